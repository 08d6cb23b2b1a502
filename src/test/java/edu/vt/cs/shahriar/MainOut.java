package edu.vt.cs.shahriar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// Test helper: runs a job's main and returns what it printed on stdout.
public final class MainOut {
	private MainOut() {}

	public interface Main { void run() throws Exception; }

	public static String of(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString("UTF-8").replace("\r\n", "\n");
	}
}
