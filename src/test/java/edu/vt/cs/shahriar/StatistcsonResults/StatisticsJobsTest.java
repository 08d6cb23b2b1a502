/*
 * Runs the statistics jobs through their mains in the working folder on small story lines built by
 * story, and compares the files or output they produce. The distributed server and client run as
 * child JVMs, with startServer retrying until the server listens. Two tests instead call the
 * client's p-value methods directly on the LatticeFixture lattice. Throughout, clique size is
 * clique_k plus one: 1 becomes 2, 2 becomes 3, and 3 becomes 4.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;
import edu.vt.cs.shahriar.CHARML.LatticeFixture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// The statistics jobs, each run through its main in the scratch folder.
public class StatisticsJobsTest {

	/** A story line as the search writes it: 15 tab fields, the story at 5, clique_k at 8, threshold at 9, branching at 12. */
	static String story(String start, String end, String docs, int k, String th, int branching) {
		// The documents land in brackets at field 5, so story("s1", "e1", "a, b", 2, "0.9", 3)
		// gives [a, b]. The other fields stay fixed.
		return start + "\t" + end + "\tkwA\tkwB\t[[1], [2]]\t[" + docs + "]\t0.5\t1.2\t" + k + "\t" + th + "\t3\t0.7\t" + branching + "\t12\t60000";
	}

	/**
	 * Output lines are taken as a set, ignoring order and a final newline.
	 */
	static Set<String> lines(String file) throws Exception {
		return new HashSet<String>(Arrays.asList(JobFiles.read(file).split("\n")));
	}

	static Set<String> set(String... lines) {
		return new HashSet<String>(Arrays.asList(lines));
	}

	@Test
	public void compareHeuristicPairsRunsBySeedsCliqueAndThreshold() throws Exception {
		new File("Stats").mkdir(); // the job writes into Stats/ and does not create it
		String heuA = story("s1", "e1", "a, b", 2, "0.9", 3), heuB = story("s2", "e2", "c, d", 2, "0.9", 3);
		String nonA = story("s1", "e1", "a, x, b", 2, "0.9", 5);
		JobFiles.write("stories_all_successful_95-81_reformatted.txt", heuA, "", heuB);
		JobFiles.write("stories_all_successful_95-81_noheurostic.txt", nonA, story("s1", "e1", "a, b", 3, "0.9", 3));
		CompareHeoristicAndNonHeuristicMethod.main(new String[0]);
		// heuA pairs with nonA through the same start, end, clique_k and threshold. The other s1
		// line has clique_k 3 and is not picked. heuB has no partner, so it gets
		// NoNonHeuristicStoryFound. The empty line is skipped.
		assertEquals(set(heuA + "\t" + nonA, heuB + "\tNoNonHeuristicStoryFound"), lines("Stats/HeuAndNonHeu_AllSuccessfuls.txt"));
	}

	@Test
	public void deleteDuplicatesKeepsTheFirstLineOfEachSetting() throws Exception {
		String first = story("s1", "e1", "a, b", 2, "0.9", 3), other = story("s1", "e1", "a, b", 2, "0.9", 4);
		JobFiles.write("stories_allSuccessfuls_78-98.txt", first, story("s1", "e1", "a, c, b", 2, "0.9", 3), other,
				"s3\te3\tNoStory found. Time elapsed: 4", "totalStoriesSearched: 3");
		String out = MainOut.of(() -> DeleteEntriesDouplicatedInSuccessfulStories.main(new String[0]));
		// The a, c, b line repeats first's setting with other documents and is dropped, while
		// other differs in branching (4). The no-story line and the header are not entries, which
		// gives 3 total and 2 unique.
		assertTrue(out, out.contains("Total entries: 3 Unique entries: 2"));
		assertEquals(first + "\n" + other + "\n", JobFiles.read("stories_allSuccessfuls_78-98_withUniqueParameters.txt"));
	}

	@Test
	public void maxAndProductOfEachStorysPValues() throws Exception {
		JobFiles.write("StatsOfSuccessfulStories/allSuccessfulStoriesWithPvaluesAddedInLastTwoColumns.txt",
				story("s1", "e1", "a, b", 2, "0.9", 3) + "\t[0.3, 0.0, 0.01]", story("s2", "e2", "c, d", 2, "0.9", 3) + "\t[0.00001]");
		GetMaxPValueForEachCliquePath.main(new String[0]);
		assertEquals("0.3\n2.0E-5\n", JobFiles.read("StatsOfSuccessfulStories/pValuesOnly.txt"));
		// The expected files show a 0.0 entry counted as 2.0E-5 in the product, and the max for
		// [0.00001] written as 2.0E-5.
		assertEquals((1.0 * 0.3 * 0.00002 * 0.01) + "\n" + (1.0 * 0.00001) + "\n", JobFiles.read("StatsOfSuccessfulStories/pValuesOnly_mul.txt"));
	}

	@Test
	public void contourPlotAveragesPAndQPerThresholdAndSize() throws Exception {
		String pre = "s\te\tkwA\tkwB\t[[1]]\t[a, b]\t0.5\t1.2\t";
		JobFiles.write("StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues.txt",
				pre + "2\t0.9\t3\t0.7\t3\t12\t60000\t[0.1]\t0.1\t0.2", pre + "2\t0.9\t3\t0.7\t3\t12\t60000\t[0.3]\t0.3\t0.4",
				pre + "3\t0.8\t3\t0.7\t3\t12\t60000\t[0.5]\t0.5\t0.6");
		JobFiles.write("StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_mul.txt", pre + "1\t0.85\t3\t0.7\t3\t12\t60000\t[0.1]\t0.01\t0.02");
		PQ_ContourPlot.main(new String[0]);
		// Rows group by threshold and clique size. For p, the 0.9 row averages (0.1 + 0.3) / 2,
		// and for q it averages (0.2 + 0.4) / 2. Here the _mul file gives only a q table.
		assertEquals(set("threshold\tcliqueSize\tAveragepValue", "0.9\t3\t" + (0.1 + 0.3) / 2, "0.8\t4\t0.5"),
				lines("StatsOfSuccessfulStories/pValues_ContourPlot.txt"));
		assertEquals(set("threshold\tcliqueSize\tAverageqValue", "0.9\t3\t" + (0.2 + 0.4) / 2, "0.8\t4\t0.6"),
				lines("StatsOfSuccessfulStories/qValues_ContourPlot.txt"));
		assertEquals("threshold\tcliqueSize\tAverageqValue\n0.85\t2\t0.02\n", JobFiles.read("StatsOfSuccessfulStories/qValues_ContourPlot_mul.txt"));
	}

	@Test
	public void pbsScriptsOneServerAndTheRestClients() throws Exception {
		JobFiles.write("PBSCommandFiles_ForStat/9.pbs", "stale");
		PreparePBSCommandFiles.main(new String[] {"3"});
		// The stale 9.pbs is removed, leaving a server script plus client scripts for nodes 1 and
		// 2.
		assertEquals(set("server.pbs", "1.pbs", "2.pbs"), set(new File("PBSCommandFiles_ForStat").list()));
		assertTrue(JobFiles.read("PBSCommandFiles_ForStat/server.pbs").endsWith("StatistcsonResults.ProduceStatsDistributedServer\n"));
		String client = JobFiles.read("PBSCommandFiles_ForStat/2.pbs");
		assertTrue(client, client.startsWith("##Node: 2\n#!/bin/bash\n") && client.endsWith("StatistcsonResults.ProduceStatsDistributedClient\n"));
	}

	@Test
	public void rOutputBecomesTabSeparatedWithNaNQAsZero() throws Exception {
		String r[] = {"> qobj <- qvalue(p)", "> write.table(cbind(p, q))", "p-value q-value", "0.01 0.02", "", "0.5 NaN"};
		JobFiles.write("StatsOfSuccessfulStories/pqValuesFromR.txt", r);
		JobFiles.write("StatsOfSuccessfulStories/pqValuesFromR_mul.txt", "p-value q-value", "1e-07 3e-07");
		ReformatTheOutputOfR.main(new String[0]);
		// Lines starting with > and empty lines are dropped, spaces become tabs, and a NaN q
		// becomes 0. 1e-07 keeps its written form.
		assertEquals("p-value\tq-value\n0.01\t0.02\n0.5\t0\n", JobFiles.read("StatsOfSuccessfulStories/pqValuesFromR_reformatted.txt"));
		assertEquals("p-value\tq-value\n1e-07\t3e-07\n", JobFiles.read("StatsOfSuccessfulStories/pqValuesFromR_mul_reformatted.txt"));
	}

	/** Runs a main class in a child JVM in this folder, its output going to the log. */
	static Process java(Class<?> main, String log, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName()));
		cmd.addAll(Arrays.asList(args));
		// The old log is deleted first, so startServer never reads a previous run's lines.
		new File(log).delete();
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(log)).start();
	}

	/** Starts the server and waits until it listens; retries while another run holds port 7777. */
	static Process startServer(String... args) throws Exception {
		// Makes up to 20 attempts. Each polls up to 200 times, 100 ms apart, leaves early on
		// BindException, then kills the process and waits 3 s.
		for (int attempt = 0; attempt < 20; attempt++) {
			Process server = java(ProduceStatsDistributedServer.class, "server.log", args);
			for (int i = 0; i < 200; i++) {
				String log = new File("server.log").exists() ? JobFiles.read("server.log") : "";
				if (log.contains("BindException")) break;
				if (log.contains("Waiting for client to connect")) return server;
				Thread.sleep(100);
			}
			server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
			Thread.sleep(3000);
		}
		throw new AssertionError("port 7777 stayed busy");
	}

	@Test
	public void serverAndClientAddPValuesReusedOnlyForTheSameStoryAndSetting() throws Exception {
		LatticeFixture.write();
		JobFiles.write("server.txt", "localhost");
		// d2's candidates are d1..d3 (largest distance 0.75), d3's d2..d4 (0.8): with clique size 2 all are drawn
		String l1 = story("s1", "e1", "d2, d3, d4", 2, "0.9", 3), l2 = story("s2", "e2", "d2, d3, d4", 2, "0.78", 3);
		String l3 = story("s3", "e3", "d2, d3, d4", 2, "0.9", 3);
		// l1 and l3 differ only in start and end, and l2 has the same documents at threshold 0.78.
		// The header line sits between them.
		JobFiles.write("ps_stories.txt", l1, l2, "totalStoriesSearched: 3", l3);
		JobFiles.write("allStartEndPairs.txt", "s1\te1\tkwA\tkwB", "s2\te2\tkwA\tkwB", "s3\te3\tkwA\tkwB", "s4\te4\tkwA\tkwB");
		new File("ps_withStat.txt").delete();
		Process server = startServer("ps_stories.txt", "ps_withStat.txt"), client = null;
		try {
			client = java(ProduceStatsDistributedClient.class, "client.log");
			assertTrue(client.waitFor(120, TimeUnit.SECONDS));
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		} finally {
			server.destroyForcibly();
			if (client != null) client.destroyForcibly();
		}
		// At 0.9 both largest distances, 0.75 and 0.8, fit, giving 1.0 each. At 0.78 only d2's
		// 0.75 fits, so d3 gets 0.0. l3 gets l1's values.
		assertEquals(set(l1 + "\t[1.0, 1.0]", l2 + "\t[1.0, 0.0]", l3 + "\t[1.0, 1.0]"), lines("ps_withStat.txt"));
		assertTrue(JobFiles.read("server.log").contains("Story already there"));
		// In the clique size 3 row, the stories at 0.90 are s1 and s3, and at 0.78 only s2. Broken
		// counts are the four listed pairs minus these: 4 − 2 = 2 and 4 − 1 = 3.
		assertEquals("CliqueSize\t0.90\t0.78\t\n3\t2\t1\t\n", JobFiles.read("StatsOfSuccessfulStories/numberOfStories_th_cliqueSize.txt"));
		assertEquals("CliqueSize\t0.90\t0.78\t\n3\t2\t3\t\n", JobFiles.read("StatsOfSuccessfulStories/numberOfStoriesBroken_th_cliqueSize.txt"));
	}

	@Test
	public void produceStatsCountsStoriesBrokenSearchesAndComponents() throws Exception {
		JobFiles.write("allStartEndPairs.txt", "s1\te1\tkwA\tkwB", "s2\te2\tkwA\tkwB", "s3\te3\tkwA\tkwB");
		JobFiles.write("stories_allSuccessfuls_78-98.txt", story("s1", "e1", "d1, d2, d3", 1, "0.9", 3), story("s2", "e2", "d4, d5", 1, "0.9", 3),
				"s3\te3\tNoStory found. Time elapsed: 4", story("s1", "e1", "d1, d2", 2, "0.8", 3), "totalStoriesSearched: 3");
		// The expected component table satisfies: with isolated vertices = components + big-graph
		// vertices − story-graph vertices. That gives 2 + 9 − 5 = 6 at 0.9 and 1 + 9 − 2 = 8 at
		// 0.8.
		ProduceStats.main(new String[0]);
		// a setting without stories leaves its cell empty, so each count stays under its threshold
		assertEquals("CliqueSize\t0.90\t0.80\t\n2\t2\t\t\n3\t\t1\t\n", JobFiles.read("StatsOfSuccessfulStories/numberOfStories_th_cliqueSize.txt"));
		// Broken is the three listed pairs minus those with a story: 3 − 2 = 1 at 0.90 with size
		// 2, and 3 − 1 = 2 at 0.80 with size 3.
		assertEquals("CliqueSize\t0.90\t0.80\t\n2\t1\t\t\n3\t\t2\t\n", JobFiles.read("StatsOfSuccessfulStories/numberOfStoriesBroken_th_cliqueSize.txt"));
		// the big graph holds the start and end entries and every story's documents, isolated ones being components
		assertEquals(set("Threshold\tCliqueSize\tNumberOfComponentsInStoryGraph\tNumberOfComponentsInStoryGraph(IncludesIsolatedVertices)"
				+ "\tNumberOfVerticesInStoryGraphj\tNumberOfEdgesInStoryGraph\tNumberOfVerticesInStoryGraphBig\tNumberOfEdgesInStoryGraphBig",
				"0.9\t2\t2\t6\t5\t3\t9\t3", "0.8\t3\t1\t8\t2\t1\t9\t1"), lines("StatsOfSuccessfulStories/numberOfComponents.txt"));
	}

	@Test
	public void pValueOfADocIsTheShareOfRandomCliquesOfItsLatticeNeighboursWithinTheThreshold() throws Exception {
		LatticeFixture.write();
		ProduceStatsDistributedClient client = new ProduceStatsDistributedClient();
		// Both direct tests build the client and call coveraTreeInit, then retrieveLattice, before
		// asking for p-values.
		client.coveraTreeInit();
		client.retrieveLattice();
		// clique size 1 draws 2 of d2's candidates d1, d2, d3; only {d1, d3} (+ d2) has a pair (d1-d3, 0.75) above 0.6.
		// The same holds for d3 with d2, d3, d4 (d2-d4, 0.8). The last document gets no p-value.
		Vector p = client.getPValueOfStory(new Vector(Arrays.asList("d2", "d3", "d4")), 1, 0.6);
		// Three documents give two p-values, and each is checked against 2/3 with a 0.02 margin.
		assertEquals(2, p.size());
		assertEquals(2.0 / 3, (Double) p.get(0), 0.02);
		assertEquals(2.0 / 3, (Double) p.get(1), 0.02);
	}

	/**
	 * With the timeout, a draw that never completes fails the test instead of hanging it.
	 */
	@Test(timeout = 60000)
	public void pValueDrawsAllCandidatesWhenFewerThanTheCliqueNeeds() throws Exception {
		LatticeFixture.write();
		ProduceStatsDistributedClient client = new ProduceStatsDistributedClient();
		client.coveraTreeInit();
		client.retrieveLattice();
		// clique size 3 needs 4 documents but d2 has only d1, d2, d3: all are drawn, their largest distance being 0.75
		assertEquals(1.0, (Double) client.getPValueOfStory(new Vector(Arrays.asList("d2", "d3")), 3, 0.8).get(0), 0);
	}

	@Test
	public void filterKeepsStoriesWithinPAndQWhoseNeighboursShareContext() throws Exception {
		JobFiles.write("AllSentenceClassifications/TrainingDocsWithSentences/d1", "t\tThe kinase binds its receptor.\tc", "t\tMethods.\tm");
		JobFiles.write("AllSentenceClassifications/TestDocsWithSentences_classified/d2", "t\tA receptor of the cell.\tc");
		JobFiles.write("AllSentenceClassifications/TestDocsWithSentences_classified/d4", "t\tThe receptor was cloned.\tm");
		JobFiles.write("allStartEndPairs.txt", "s1\te1\tkwA\tkwB");
		// kept has p 1E-5 and q 2E-5. The second line's q of 3E-5 and the third line's p of 3E-5
		// fail, making the two pq failures.
		String kept = story("s1", "e1", "d1, d2", 1, "0.9", 3) + "\t[0]\t1.0E-5\t2.0E-5";
		JobFiles.write("StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_mul.txt", kept,
				story("s1", "e1", "d1, d2", 1, "0.9", 3) + "\t[0]\t1.0E-5\t3.0E-5", story("s1", "e1", "d1, d2", 1, "0.9", 3) + "\t[0]\t3.0E-5\t1.0E-5",
				story("s1", "e1", "d1, d2, d4", 1, "0.9", 3) + "\t[0]\t0\t0");
		String out = MainOut.of(() -> SentenceClassificationAndPQValueFilteredResults.main(new String[0]));
		// The fourth line passes p and q at 0 but is the one context failure. Its extra neighbour
		// d4 has only an m-labelled sentence, while d1 and d2 share receptor in their c sentences.
		assertTrue(out, out.contains("Total 2 stories do not satisfy pqValue thresholds.") && out.contains("Total 1 stories do not satisfy context overlap."));
		assertEquals(kept + "\n", JobFiles.read("StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_afterPQAndContextFiltration.txt"));
		// The one kept story, clique_k 1 at 0.9, fills the size 2 cell, and its p of 1.0E-5 is the
		// whole average.
		assertEquals("CliqueSize\t0.90\t\n2\t1\t\n", JobFiles.read("StatsOfSuccessfulStories/numberOfStories_th_cliqueSize_afterPQAndContextFiltration.txt"));
		assertEquals("threshold\tcliqueSize\tAveragepValue\n0.9\t2\t1.0E-5\n", JobFiles.read("StatsOfSuccessfulStories/pValues_ContourPlot_afterPQAndContextFiltration.txt"));
	}
}
