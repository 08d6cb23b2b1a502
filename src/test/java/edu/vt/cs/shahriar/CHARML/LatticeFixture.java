package edu.vt.cs.shahriar.CHARML;

import edu.vt.cs.shahriar.JobFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

// Test data for the lattice and story jobs: five docs d1..d5 (IDs 10..14) on a chain of terms
// a..e (IDs 1..5), with the closed item sets of support 2 of their term sets.
public final class LatticeFixture {
	private LatticeFixture() {}

	public static final String[] LATTICE = {
		" - [10 11 12 13 14]", "2 - [10 11 12]", "1 2 - [10 11]", "3 - [11 12 13]", "2 3 - [11 12]",
		"4 - [12 13 14]", "3 4 - [12 13]", "4 5 - [13 14]",
		"NODE :  (5)", "PARENTS :", "CHILDREN : 2 (3) , 3 (3) , 4 (3) , ", "MINGENS : ",
		"NODE : 2 (3)", "PARENTS : (5) , ", "CHILDREN : 1 2 (2) , 2 3 (2) , ", "MINGENS : 2 , ",
		"NODE : 1 2 (2)", "PARENTS : 2 (3) , ", "CHILDREN :", "MINGENS : 1 , ",
		"NODE : 3 (3)", "PARENTS : (5) , ", "CHILDREN : 2 3 (2) , 3 4 (2) , ", "MINGENS : 3 , ",
		"NODE : 2 3 (2)", "PARENTS : 2 (3) , 3 (3) , ", "CHILDREN :", "MINGENS : 2 3 , ",
		"NODE : 4 (3)", "PARENTS : (5) , ", "CHILDREN : 3 4 (2) , 4 5 (2) , ", "MINGENS : 4 , ",
		"NODE : 3 4 (2)", "PARENTS : 3 (3) , 4 (3) , ", "CHILDREN :", "MINGENS : 3 4 , ",
		"NODE : 4 5 (2)", "PARENTS : 4 (3) , ", "CHILDREN :", "MINGENS : 5 , " };

	/** cpplattice.txt, weightedTermFile.txt, docIDFile.txt and termIDFile.txt. */
	public static void write() throws Exception {
		JobFiles.write("cpplattice.txt", LATTICE);
		JobFiles.write("weightedTermFile.txt", "d1\ta\t1\tb\t1", "d2\ta\t1\tb\t1\tc\t1", "d3\tb\t1\tc\t1\td\t1",
				"d4\tc\t1\td\t1\te\t1", "d5\td\t1\te\t1");
		JobFiles.write("docIDFile.txt", "d1\t10", "d2\t11", "d3\t12", "d4\t13", "d5\t14");
		JobFiles.write("termIDFile.txt", "a\t1", "b\t2", "c\t3", "d\t4", "e\t5");
	}

	/** Runs main with args and returns what it printed. */
	public static String stdout(Class<?> job, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			job.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	static boolean free(int port) {
		try (ServerSocket s = new ServerSocket(port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A free TCP port below 32768 (LatticeClient keeps its port in a short). */
	public static int freePort() {
		int port = 15562;
		while (!free(port))
			port++;
		return port;
	}

	/** Starts a main class in a child JVM in this folder and waits (at most 30 s each) for the port to be free, then until it listens on it. */
	public static Process startServer(int port, String... mainAndArgs) throws Exception {
		String[] cmd = new String[mainAndArgs.length + 3];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		System.arraycopy(mainAndArgs, 0, cmd, 3, mainAndArgs.length);
		long end = System.currentTimeMillis() + 30000;
		// a fixed port may still be held by another run's server for a while
		while (!free(port) && System.currentTimeMillis() < end)
			Thread.sleep(200);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File("server_" + port + ".log")).start();
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				if (!p.isAlive())
					throw new IllegalStateException("port " + port + " is taken");
				return p;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		p.destroyForcibly();
		throw new IllegalStateException("server did not start on " + port);
	}
}
