/*
 * Exercises AllNew in each argument-count mode (one to six arguments), its console commands, and
 * WekaCoverTree directly. @Before writes the lattice fixture and pairs.txt with two start-goal
 * pairs. Tests delete their output files first, because an AllNew run skips pairs already present
 * in its output. console() feeds commands through a replaced System.in and captures stdout. The
 * one-argument runs get their work from a server in a child JVM on port 7777. The lattice searches
 * start a LatticeServer on a free port and point LatticeClient's static port at it for the run.
 */
package edu.vt.cs.shahriar.CoverTree;

import static org.junit.Assert.*;

import edu.vt.cs.shahriar.AStar.LatticeClient;
import edu.vt.cs.shahriar.CHARML.LatticeFixture;
import edu.vt.cs.shahriar.JobFiles;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

// AllNew in each mode and console command family, the TCP work servers with AllNew as client,
// and the cover tree the console searches rest on. Data: LatticeFixture (d1..d5 on a term chain).
public class CoverTreeJobsTest {

	@Before
	public void data() throws Exception {
		LatticeFixture.write();
		// Each pair line holds start doc, goal doc and their two keywords. The blank line is
		// skipped, so d2-d4 becomes the second line of the output.
		JobFiles.write("pairs.txt", "d1\td5\tK1\tK5", "", "d2\td4\tK2\tK4");
	}

	/**
	 * Missing files are ignored, since File.delete just returns false.
	 */
	static void delete(String... names) {
		for (String name : names)
			new File(name).delete();
	}

	/** Runs the console with one command per read, as typed. */
	static String console(String... commands) throws Exception {
		InputStream old = System.in;
		// Each bulk read hands over exactly one command plus a newline, then -1 after the last
		// one. The single-byte read throws, so the console must read through the bulk method.
		System.setIn(new InputStream() {
			int next = 0;
			public int read() {
				throw new UnsupportedOperationException();
			}
			public int read(byte[] b, int off, int len) {
				if (next == commands.length)
					return -1;
				byte[] line = (commands[next++] + "\n").getBytes();
				System.arraycopy(line, 0, b, off, line.length);
				return line.length;
			}
		});
		try {
			return LatticeFixture.stdout(AllNew.class);
		} finally {
			// Restored in finally so later tests get the real standard input back.
			System.setIn(old);
		}
	}

	static String[] fields(String file, int line) throws Exception {
		// The limit of -1 keeps trailing empty fields, so field counts such as 15 stay exact.
		return JobFiles.read(file).split("\n")[line].split("\t", -1);
	}

	@Test(timeout = 60000)
	public void twoArgsResumesAndWritesNoStoryLinesWithShrinkingLimits() throws Exception {
		delete("s2.txt");
		AllNew.main(new String[] { "pairs.txt", "s2.txt" });
		// k=5 needs cliques of five docs besides the expanded one: five docs make none
		assertArrayEquals(new String[] { "d1", "d5", "K1", "K5", "NoStory found. Time elapsed: ", fields("s2.txt", 0)[5], "135000" }, fields("s2.txt", 0));
		// The time limit shrinks from one pair to the next: 135000 for the first, 90000 for the
		// second.
		assertEquals("90000", fields("s2.txt", 1)[6]);
		String before = JobFiles.read("s2.txt");
		// A second run over the same output resumes, finds both pairs done, and leaves the file
		// byte for byte unchanged.
		AllNew.main(new String[] { "pairs.txt", "s2.txt" });
		assertEquals(before, JobFiles.read("s2.txt"));
	}

	@Test(timeout = 60000)
	public void threeArgsFindsAStoryOfFifteenFields() throws Exception {
		delete("stories_1_2.txt");
		// With arguments pairs file, start line and count, the output is named
		// stories_<start>_<start+count>: here 1 and 1 give stories_1_2.txt, covering the first
		// pair only.
		AllNew.main(new String[] { "pairs.txt", "1", "1" });
		String[] f = fields("stories_1_2.txt", 0);
		assertEquals(15, f.length);
		assertEquals("d1 d5 K1 K5 [[11], [13], [14]] [d1, d2, d4, d5]", String.join(" ", java.util.Arrays.copyOf(f, 6)).replace("\t", " "));
		// Field 7 lists the consecutive doc pairs of the story in field 5.
		assertEquals("[(d1 : d2), (d2 : d4), (d4 : d5)]", f[7]);
		// Fields 8 to 10 are clique size 1, threshold 0.98 and the 4 docs of the story.
		assertEquals("1 0.98 4", f[8] + " " + f[9] + " " + f[10]);
		// Field 11 equals 1/3 + 0.8 + 1/3, one term for each of the three pairs in field 7.
		assertEquals(1 / 3.0 + 0.8 + 1 / 3.0, Double.parseDouble(f[11]), 1e-9);
		assertEquals("20", f[12]);
		assertEquals("180000", f[14]);
		assertTrue(JobFiles.read("stories_1_2.txt").endsWith("\ntotalStoriesSearched: 1\n"));
	}

	@Test(timeout = 60000)
	public void fourArgsTakesTheThresholdAndTheLineRange() throws Exception {
		delete("stories_2_3.txt");
		AllNew.main(new String[] { "0.9", "pairs.txt", "2", "1" });
		String[] f = fields("stories_2_3.txt", 0);
		assertEquals("d2 d4 [[13]] [d2, d4] 0.9", f[0] + " " + f[1] + " " + f[4] + " " + f[5] + " " + f[9]);
	}

	@Test(timeout = 60000)
	public void fiveArgsTakesTheCliqueSize() throws Exception {
		delete("stories_1_11.txt");
		// Threshold, clique size, pairs file, start, count. A count of 10 past the end of the file
		// still covers both pairs, and the clique size lands in field 8.
		AllNew.main(new String[] { "0.98", "2", "pairs.txt", "1", "10" });
		String[] f = fields("stories_1_11.txt", 0);
		// cliques of two: d1 -> {d2,d3}, d2 -> {d3,d4}, d4 -> {d3,d5}
		assertEquals("d1 d5 [[11, 12], [12, 13], [12, 14]] [d1, d2, d4, d5] 2", f[0] + " " + f[1] + " " + f[4] + " " + f[5] + " " + f[8]);
		assertEquals("[[12, 13]]", fields("stories_1_11.txt", 1)[4]);
	}

	@Test(timeout = 60000)
	public void sixArgsSkipsNoStoryAndSummaryLinesOfTheEarlierOutput() throws Exception {
		// In this earlier output, the first line is a NoStory row and the last is a summary;
		// neither one names a pair to redo, so only d2-d4 is searched.
		JobFiles.write("earlier.txt", "d1\td5\tK1\tK5\tNoStory found. Time elapsed: \t3\t180000", "d2\td4\tK2\tK4\t[[13]]", "", "totalStoriesSearched: 2");
		delete("again.txt");
		// "inf" as the count runs to the end of the input, and the sixth argument names the output
		// file.
		AllNew.main(new String[] { "0.98", "1", "earlier.txt", "1", "inf", "again.txt" });
		String out = JobFiles.read("again.txt");
		assertTrue(out, out.startsWith("d2\td4\tK2\tK4\t[[13]]\t[d2, d4]\t"));
		assertFalse(out.contains("d1\td5"));
		assertTrue(out.endsWith("\ntotalStoriesSearched: 1\n"));
	}

	/** One-argument workers against a TCP work server in a child JVM (it exits after "over"). */
	void worker(String server, String out) throws Exception {
		// The one-argument worker reads the server host from server.txt. The server gets the one
		// pair and a threshold of 0.92.
		JobFiles.write("server.txt", "localhost");
		JobFiles.write("onepair.txt", "d2\td4\tK2\tK4");
		delete(out);
		Process p = LatticeFixture.startServer(7777, "edu.vt.cs.shahriar.ServerClient." + server, "onepair.txt", "0.92");
		try {
			AllNew.main(new String[] { out });
			// The server exiting within 20 seconds shows the worker finished the exchange.
			assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		} finally {
			// Also runs when the test fails, so no server process outlives the test.
			p.destroyForcibly().waitFor();
		}
	}

	@Test(timeout = 90000)
	public void oneArgWorksThePairsOfServerTCP() throws Exception {
		worker("ServerTCP", "node_1.txt");
		String[] lines = JobFiles.read("node_1.txt").split("\n");
		// clique size 1 finds the story, 3 does not, and the pair ends there
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("d2\td4\tK2\tK4\t[[13]]\t[d2, d4]\t"));
		assertEquals("0.92", lines[0].split("\t")[9]);
		// The NoStory row ends with the time limit, the 0.92 threshold and clique size 3.
		assertTrue(lines[1].endsWith("NoStory found. Time elapsed: \t" + lines[1].split("\t")[5] + "\t180000\t0.92\t3"));
	}

	@Test(timeout = 90000)
	public void oneArgWorksEachThresholdOfServerTCPLooper() throws Exception {
		worker("ServerTCPLooper", "node_2.txt");
		String out = JobFiles.read("node_2.txt");
		// the line is handed out six times, 0.92 down to 0.82
		assertEquals(6, out.split("\\[\\[13\\]\\]").length - 1);
		assertTrue(out.contains("\t0.82\t3\n"));
	}

	@Test(timeout = 60000)
	public void consoleSetupCommands() throws Exception {
		String out = console("ct", "lattice", "minmax", "runall", "quit");
		// ct and lattice each print once by themselves and once more under runall.
		assertEquals(2, out.split("Total documents:5").length - 1);
		assertEquals(2, out.split("lattice retrieval complete").length - 1);
		assertFalse(out.contains("Invalid command"));
	}

	@Test(timeout = 60000)
	public void consoleSettings() throws Exception {
		// howmany reports through the same "Threshold set to" message, changek through the
		// branching-factor one, and a bare th reports a missing value.
		String out = console("th 0.5", "howmany 3", "dth 7", "bf 4", "changek 2", "th");
		assertTrue(out.contains("Threshold set to: 0.5"));
		assertTrue(out.contains("Threshold set to: 3"));
		assertTrue(out.contains("Depth threshold set to: 7"));
		assertTrue(out.contains("Bramching factor set to: 4"));
		assertTrue(out.contains("Bramching factor set to: 2"));
		assertTrue(out.contains("Missing threshold"));
	}

	@Test(timeout = 60000)
	public void consoleStorySearches() throws Exception {
		int port = LatticeFixture.freePort();
		Process server = LatticeFixture.startServer(port, "edu.vt.cs.shahriar.CHARML.LatticeServer", "cpplattice.txt", "" + port);
		short oldPort = LatticeClient.DEFAULT_PORT;
		LatticeClient.DEFAULT_PORT = (short) port;
		String out;
		try {
			out = console("runall", "stc d1 d5", "stl d1 d5", "st2 d1 d5", "stk d1 d5", "changek 1", "getStory d1 d5", "getStrictStory d1 d5", "getStoryNoHeu d1 d5", "sts d1 d5");
		} finally {
			LatticeClient.DEFAULT_PORT = oldPort;
			server.destroyForcibly().waitFor();
		}
		// There are eight story commands, so the split yields nine pieces; piece 0 is the text
		// before the first story, and piece i belongs to the i-th story command.
		String[] stories = out.split("The story is: ");
		assertEquals(9, stories.length);
		assertTrue(stories[1].startsWith("[d3, d5]")); // cover tree, one hop per neighbour
		assertTrue(stories[2].startsWith("[d2, d4, d5]")); // lattice neighbours
		assertTrue(stories[3].startsWith("[d2, d4, d5]")); // two-cliques
		assertTrue(stories[4].startsWith("null")); // four-cliques: none in five docs
		// With changek 1, getStory walks all five docs.
		assertTrue(stories[5].startsWith("[d1, d2, d3, d4, d5]"));
		assertTrue(stories[6].startsWith("[d1, d2, d4, d5]"));
		// The later sts story [d2, d4, d5] does not change this file.
		assertEquals("[d1, d2, d4, d5]\n", JobFiles.read("latestStory.txt"));
		// no heuristic: the cheapest path, and the Bellman lines only getStoryNoHeu prints after it
		assertTrue(stories[7].startsWith("[d1, d2, d4, d5]"));
		assertTrue(stories[7].contains("The shortest bellman path"));
		assertTrue(stories[8].startsWith("[d2, d4, d5]")); // through the lattice server stand-in
	}

	@Test(timeout = 60000)
	public void consoleRandomAndCheatRuns() throws Exception {
		// The first cheat run is declined with "n", so chn.log stays empty; the second is
		// confirmed with "y".
		String out = console("lattice", "random 2 r.log", "cheat 1 chn.log 0.9", "n", "cheat 1 ch.log 0.9", "y", "cheat2 1 ch2.log");
		String[] rows = JobFiles.read("r.log").split("\n");
		assertEquals(2, rows.length);
		// random 2 writes two rows; the first carries threshold 0.86 in field 2, and the second
		// ends with kClique and clique size 6.
		assertTrue(rows[0].split("\t")[2].equals("0.86") && rows[1].endsWith("kClique\t6"));
		assertTrue(out.contains("Do you want to proceed?y/n"));
		assertEquals(0, new File("chn.log").length());
		// no six- or eight-clique exists, so only a pair drawn twice (an empty story) ends a run
		assertTrue(sameStartAndGoal(JobFiles.read("ch.log"), "\t6"));
		assertTrue(sameStartAndGoal(JobFiles.read("ch2.log"), "\t8"));
	}

	static boolean sameStartAndGoal(String log, String k) {
		// Looks for a row whose start and goal fields match and which ends with the given
		// clique-size field.
		for (String row : log.split("\n")) {
			String[] f = row.split("\t");
			if (f[0].equals(f[1]) && row.endsWith(k))
				return true;
		}
		return false;
	}

	@Test(timeout = 60000)
	public void consoleFileBatches() throws Exception {
		// cheat3 reads space-separated job lines; the d2-d4 line's depth field is 0, so it writes
		// no row.
		JobFiles.write("cheat3in.txt", "d1 d5 0.9 20 50 10 1.5 4 3 4 kClique 1", "d2 d4 0.9 20 50 10 1.5 4 0 4 kClique 1");
		JobFiles.write("startMol.txt", "KS\td1\td2");
		JobFiles.write("twopairs.txt", "d1\td5\tK1\tK5", "d2\td4\tK2\tK4");
		JobFiles.write("endMol.txt", "KE\td5");
		JobFiles.write("batch.txt", "d1\td5\tK1\tK5\t[[11]]\t[d1, d5]\t1.0\t[]\t1\t0.98\t2\t1.0\t20\t5\t180000",
				"d2\td4\tK2\tK4\tNoStory found. Time elapsed: \t1\t180000", "", "totalStoriesSearched: 2");
		console("lattice", "changek 1", "cheat3 cheat3in.txt c3.log", "molecular startMol.txt endMol.txt mol.log mol.txt", "correct twopairs.txt corr.txt", "th 0.6",
				"checkIdeals twopairs.txt ideals.txt", "noheu batch.txt noheu.txt");
		// d1 to d5 holds at 0.95 down to 0.70 (every step is 0.5 or less); the depth-0 row is skipped
		String[] c3 = JobFiles.read("c3.log").split("\n");
		assertEquals(6, c3.length);
		assertTrue(c3[0].startsWith("d1\td5\t0.95\t") && c3[5].startsWith("d1\td5\t0.69"));
		// Each start doc from startMol.txt is paired with the end doc, under the KS and KE
		// keywords.
		assertEquals("d1\td5\tKS\tKE\t[[11], [12], [13], [14]]\nd2\td5\tKS\tKE\t[[12], [13], [14]]\n", JobFiles.read("mol.txt"));
		String[] corr = fields("corr.txt", 0);
		assertEquals("[d1, d2, d3, d4, d5]", corr[5]);
		// The d1-d5 correction scores 2/3; the d2-d4 one gives story [d2, d3, d4] and 0.0.
		assertEquals(2 / 3.0, Double.parseDouble(corr[6]), 1e-9);
		assertEquals("[d2, d3, d4]\t0.0", String.join("\t", java.util.Arrays.copyOfRange(fields("corr.txt", 1), 5, 7)));
		// at 0.6 no two docs of these stories but neighbours are close: dispersion 1
		String ideals = JobFiles.read("ideals.txt");
		assertEquals(2, ideals.split("\n").length);
		assertTrue(ideals.contains("[d1, d2, d3, d4, d5]\t1.0\n"));
		// noheu skips the NoStory and summary lines of batch.txt, leaving one row.
		String[] noheu = JobFiles.read("noheu.txt").split("\n");
		assertEquals(1, noheu.length);
		assertEquals("d1 d5 [d1, d2, d4, d5] 1 0.98 20 600000", String.join(" ", new String[] { noheu[0].split("\t")[0], noheu[0].split("\t")[1], noheu[0].split("\t")[5],
				noheu[0].split("\t")[8], noheu[0].split("\t")[9], noheu[0].split("\t")[13], noheu[0].split("\t")[15] }));
	}

	@Test(timeout = 60000)
	public void consoleMovieAndLabelOutputs() throws Exception {
		JobFiles.write("allmovies.txt", "d1\tAlpha", "d2\tBravo", "d3\tCharlie", "d4\tDelta", "d5\tEcho");
		JobFiles.write("comedy.txt", "Alpha", "Bravo");
		JobFiles.write("action.txt", "Echo");
		JobFiles.write("labels.txt", "d1\tapple", "d2\tbanana", "d3\tcherry", "d4\tdate", "d5\telder");
		console("lattice", "changek 2", "comedyaction 1 ca.log", "storyprint d1 d5 sp", "docvsoneterm labels.txt", "cliqueChainprint d1 d5 cc");
		String[] ca = JobFiles.read("ca.log").split("\n");
		// One row, because the run count is 1.
		assertEquals(1, ca.length);
		// one comedy-action pair, drawn at random: d1 to d5 in 4 cliques, or d2 to d5 in 3
		assertTrue(ca[0].startsWith("d1\td5\t") && ca[0].endsWith("\t4\t5\tkClique\t1") || ca[0].startsWith("d2\td5\t") && ca[0].endsWith("\t3\t4\tkClique\t1"));
		// The sp prefix also names the files with movie names and with the doc sequence below.
		assertEquals("d1\td2\tstory\nd2\td3\tstory\nd3\td4\tstory\nd4\td5\tstory\n", JobFiles.read("sp"));
		assertEquals("Alpha\tBravo\tstory\nBravo\tCharlie\tstory\nCharlie\tDelta\tstory\nDelta\tEcho\tstory\n", JobFiles.read("spnameversion.txt"));
		assertEquals("d1\tAlpha\nd2\tBravo\nd3\tCharlie\nd4\tDelta\nd5\tEcho\n", JobFiles.read("spStorySequence.txt"));
		// strict two-cliques d1 -> {d2,d3}, d2 -> {d3,d4}, d4 -> {d3,d5}: seven edges in all
		assertEquals(7, JobFiles.read("cc_netWork.cyt").split("\n").length);
		assertTrue(JobFiles.read("cc_nodeLabels.cyt").contains("d3 = cherry\n"));
		// The second label file adds an ID line before the label, joined with a literal
		// backslash-n.
		assertTrue(JobFiles.read("cc_nodeLabels2.cyt").contains("d3 = ID:d3\\ncherry\n"));
		assertTrue(JobFiles.read("cc_dispPlot.txt").contains("\n1\t2\t0.8\t1\t1\n"));
	}

	@Test(timeout = 60000)
	public void consoleNearestNeighbours() throws Exception {
		String out = console("ct", "nnc d1", "lattice", "rd", "nnl d3 3");
		// the tree's threshold 0.9 leaves d4 and d5 (1.0 from d1) out; d1 itself comes first
		assertTrue(out, out.contains(":d1 0.0\nd2 0.3333333333333333\nd3 0.75\n"));
		// nnl d3 3 returns three instances, in the order d2, d4, d1.
		assertTrue(out.contains("Total instances:3"));
		assertTrue(out.contains("Documents: [d2, d4, d1]"));
	}

	@Test(timeout = 60000)
	public void consoleHelpQuitAndEndOfInput() throws Exception {
		// quit ends the loop, so the ct after it never runs.
		String out = console("help", "quit", "ct");
		assertTrue(out.contains("\tCommands:"));
		assertFalse(out.contains("Total documents"));
		out = console("nothing");
		// An unknown command prints the error and prompts again; the end of input then stops the
		// loop.
		assertTrue(out.endsWith("Invalid command\n:"));
	}

	@Test
	public void treeNeighboursAreTheNearestInOrderWithinTheThreshold() throws Exception {
		WekaCoverTree tree = new WekaCoverTree();
		// Base, readings and cache are set before the instances go in.
		tree.setBase(1.005);
		tree.doReadings();
		tree.initCache();
		// The docs go in out of name order, so the neighbour order below cannot come from
		// insertion order.
		String[] docs = { "d3", "d1", "d5", "d2", "d4" };
		DocInstances insts = new DocInstances(docs.length);
		for (String d : docs)
			insts.add(new DocInstance(d));
		tree.setInstances(insts);
		for (String q : docs) {
			// brute force: the three nearest by (distance, name)
			java.util.List<String> all = new java.util.ArrayList<String>(java.util.Arrays.asList(docs));
			// Brute-force reference order: by distance, with ties broken by doc name.
			all.sort((a, b) -> tree.distance(q, a) != tree.distance(q, b) ? Double.compare(tree.distance(q, a), tree.distance(q, b)) : a.compareTo(b));
			tree.prepareKNearestNeighbours(new DocInstance(q), 3);
			for (int i = 0; i < 3; i++) {
				DocDistancePair y = tree.nextNearestNeighbour();
				assertEquals(all.get(i), y.docName);
				assertEquals(tree.distance(q, all.get(i)), y.distance, 0);
			}
			// After exactly three neighbours the cursor gives a non-null, invalid pair.
			assertFalse(tree.nextNearestNeighbour().valid);
			assertNotNull(tree.nextNearestNeighbour());
		}
		tree.enableThreshold(true);
		tree.setThreshold(0.6f);
		Hashtable near = tree.findKNearest(new DocInstance("d3"), 5).getListInHashtable();
		// At a threshold of 0.6, d3 itself (0), d2 and d4 (0.5) remain, three in all.
		assertEquals(3, near.size());
		assertEquals(0.5, (Double) near.get("d4"), 1e-9);
		assertEquals(3, tree.kNearestNeighbours(new DocInstance("d3"), 5).numInstances());
		// Each of the five docs sits in exactly one level set.
		int nodes = 0;
		for (Object level : tree.getLevelWiseHT().values())
			nodes += ((java.util.HashSet) level).size();
		assertEquals(5, nodes);
	}
}
