package edu.vt.cs.shahriar.CoverTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.junit.Test;

// The cover-tree side jobs, each run through its main in the scratch folder.
public class CoverTreeSideJobsTest {

	// docs s, a, b, g with ids 1..4; the story's cliques are [s a], [a b], [b g]
	private static final String STORY = "s\tg\tKS\tKG\t[[1, 2], [2, 3], [3, 4]]";

	private static void writeDocIDs() {
		Hashtable ids = new Hashtable();
		ids.put("s", 1); ids.put("a", 2); ids.put("b", 3); ids.put("g", 4);
		AbstractHelper.writeObjectToFile("docIDHT.txt", ids);
	}

	private static Set<String> lines(String file) throws Exception {
		return new HashSet<String>(Arrays.asList(JobFiles.read(file).split("\n")));
	}

	private static Set<String> set(String... lines) {
		return new HashSet<String>(Arrays.asList(lines));
	}

	@Test
	public void moleculeGraphDataWritesTheChainAndLabelsTheGoal() throws Exception {
		writeDocIDs();
		JobFiles.write("DocVs1MeshKeyword.txt", "s\tMs", "a\tMa", "b\tMb", "g\tMg");
		// the first story's cliques run out before the goal
		JobFiles.write("testStory.txt", "s\tg\tKS\tKG\t[[1, 2]]", STORY);
		ConstructMoleculeGraphData.main(new String[0]);
		// the first junction is the start doc itself, then a (in [s a] but not in [a b]), then the goal
		assertEquals("s\ns\ts\ta\tg\n", JobFiles.read("cyt_stories.txt"));
		assertEquals("s\ns\tedge\ts\ns\tedge\ta\na\tedge\tg\n", JobFiles.read("cyt_stories2Columns.txt"));
		assertEquals(set("s\tStart\tKS", "a\tIntermediate\tMa", "g\tGoal\tKG"), lines("cyt_nodeattributes.txt"));
		assertEquals(set("KS\t1\tMa", "KG\t1\tMa"), lines("cyt_NodeLabelonlyNetwork.txt"));
		assertEquals(set("KS\tStart", "Ma\tIntermediate", "KG\tEnd"), lines("cyt_NodeLabelonlyNodeAttributes.txt"));
	}

	@Test
	public void pValuesConvertTheStoryAndGiveOneValuePerStory() throws Exception {
		writeDocIDs();
		// the second story is one clique holding both ends
		JobFiles.write("logStoryCS1_0.95.txt", STORY, "s\tg\tKS\tKG\t[[1, 4]]");
		Hashtable weights = new Hashtable();
		String[] docs = {"s", "a", "b", "g"};
		for (int i = 0; i < docs.length; i++) {
			Hashtable terms = new Hashtable();
			terms.put("t" + i, 0.5);
			terms.put("t" + (i + 1), 0.5);
			weights.put(docs[i], terms);
		}
		AbstractHelper.writeObjectToFile("weightedTermHT.txt", weights);
		ConstructP_Values.main(new String[0]);
		assertEquals("s\ts\ta\tg\ns\tg\n", JobFiles.read("logStoryCS1_0.95_converted.txt"));
		String[] p = JobFiles.read("log_pValuesFile.txt").split("\n");
		assertEquals(2, p.length);
		double value = NumberFormat.getInstance().parse(p[0]).doubleValue();
		// one success is always counted, and at most every one of the 100000 chains succeeds
		assertTrue(value >= 0.00001 && value <= 1.00001);
	}

	@Test
	public void qValuesCountEntriesAtOrBelowEachThreshold() throws Exception {
		JobFiles.write("qvalues.txt", "h1", "h2", "h3", "0.01 0.02", "0.05\t0.04", "0.01 0.02");
		String out = MainOut.of(() -> ConstructQ_Values.main(new String[0]));
		assertEquals("p-value\tq-value\n0.01\t0.02\n0.05\t0.04\n"
				+ "--------------------------------------\npThreshold\ttotalSignificant\n0.01\t2\n0.05\t3\n"
				+ "--------------------------------------\nqThreshold\ttotalSignificant\n0.02\t2\n0.04\t3\n", out);
	}

	@Test
	public void startEndMoleculesAreCountedPerKeywordAndFile() throws Exception {
		JobFiles.write("Molecule_starts.txt", "IL-6 d1 d2", "CD38\td3");
		JobFiles.write("Molecule_ends.txt", "TNF d4 d5 d6");
		String out = MainOut.of(() -> CountStartEndMolecules.main(new String[0]));
		assertEquals("Keyword\t#Docs representing the keyword\nIL-6\t2\nCD38\t1\nTNF\t3\n"
				+ "Total start docs 3\nTotal end docs 3\n", out);
	}

	@Test
	public void docTitlesLoseTheirQuotes() throws Exception {
		JobFiles.write("docTitle.txt", "\"d1\",\"A title, with a comma\"", "", "\"d2\",\"B\"");
		DocTitle.main(new String[0]);
		assertEquals("d1\tA title, with a comma\nd2\tB\n", JobFiles.read("docTitles.txt"));
	}

	@Test
	public void bidirectionalStoryGoesThroughTheMiddleDocForEveryDeltaAndBranching() throws Exception {
		// s-m 0.67, m-t 0.6, s-t 0.95 (a direct edge, visited before s-m), q is 0.955 from s and 1 from the rest
		JobFiles.write("weightedTermFile.txt", "16430457\ta\t1\tb\t1", "9999\tb\t1\tc\t1",
				"1386861\tc\t1\tb\t0.2\td\t1", "q\ta\t0.135\te\t1");
		String[] out = MainOut.of(() -> StoryGen_Bidirectional.main(new String[0])).split("\n");
		assertEquals("Distance between source and target: 0.95", out[1]);
		assertEquals(4 + 11 * 8, out.length);
		for (int row = 0; row < 11 * 8; row++) {
			String[] f = out[4 + row].split("\t");
			int delta = row / 8, b = 3 + row % 8;
			// q joins the tree once delta reaches 0.96
			assertEquals(b == 3 ? (delta < 6 ? "3" : "4") : "", f[0]);
			assertEquals(String.valueOf(b), f[1]);
			assertEquals("3", f[3]);
			assertEquals("[16430457, 9999, 1386861]", f[6]);
		}
	}

	@Test
	public void nnTestPrintsTheTreeAndTheQueryNeighbours() throws Exception {
		// six copies of the query doc chain the tree down to depth 6; b is 0.5 from them and hangs under a2
		JobFiles.write("weightedTermFile.txt", "10099214\ta\t1\tb\t1", "a1\ta\t1\tb\t1", "a2\ta\t1\tb\t1",
				"a3\ta\t1\tb\t1", "a4\ta\t1\tb\t1", "a5\ta\t1\tb\t1", "a6\ta\t1\tb\t1", "b\ta\t1");
		MakeCoverTreeFile.main(new String[0]);
		String[] out = MainOut.of(() -> NN_Test.main(new String[0])).split("\n");
		// breadth first, one space a depth; the order within a depth is the node set's
		assertEquals(set("Top: 10099214 Ref:10099214_scale:0 NEW", " Top: a1 Ref:a1_scale:-1 NEW", "  Top: a2 Ref:a2_scale:-2 NEW",
				"   Top: a3 Ref:a3_scale:-3 NEW", "   Top: b Ref:b_scale:-3 NEW", "    Top: a4 Ref:a4_scale:-4 NEW",
				"     Top: a5 Ref:a5_scale:-5 NEW", "      Top: a6 Ref:a6_scale:-6 NEW"), set(Arrays.copyOfRange(out, 1, 9)));
		assertEquals("Total Docs:8", out[9]);
		// the five nearest: distance 0, ties by name
		assertEquals(set("10099214:0.0", "a1:0.0", "a2:0.0", "a3:0.0", "a4:0.0"), set(out[12].split(" ")));
		assertEquals("Level of query: 0", out[13]);
		// leaves under the root, with the nodes at depth 6
		assertEquals(set("a6 0.0", "b 0.5"), set(out[14].split("\t")));
	}
}
