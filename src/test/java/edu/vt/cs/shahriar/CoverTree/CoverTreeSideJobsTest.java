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
		JobFiles.write("testStory.txt", STORY);
		ConstructMoleculeGraphData.main(new String[0]);
		// the first junction is the start doc itself, then a (in [s a] but not in [a b]), then the goal
		assertEquals("s\ts\ta\tg\n", JobFiles.read("cyt_stories.txt"));
		assertEquals("s\tedge\ts\ns\tedge\ta\na\tedge\tg\n", JobFiles.read("cyt_stories2Columns.txt"));
		assertEquals(set("s\tStart\tKS", "a\tIntermediate\tMa", "g\tGoal\tKG"), lines("cyt_nodeattributes.txt"));
		assertEquals(set("KS\t1\tMa", "KG\t1\tMa"), lines("cyt_NodeLabelonlyNetwork.txt"));
		assertEquals(set("KS\tStart", "Ma\tIntermediate", "KG\tEnd"), lines("cyt_NodeLabelonlyNodeAttributes.txt"));
	}

	@Test
	public void pValuesConvertTheStoryAndGiveOneValuePerStory() throws Exception {
		writeDocIDs();
		JobFiles.write("logStoryCS1_0.95.txt", STORY);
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
		assertEquals("s\ts\ta\tg\n", JobFiles.read("logStoryCS1_0.95_converted.txt"));
		String[] p = JobFiles.read("log_pValuesFile.txt").split("\n");
		assertEquals(1, p.length);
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
		JobFiles.write("docTitle.txt", "\"d1\",\"A title, with a comma\"", "\"d2\",\"B\"");
		DocTitle.main(new String[0]);
		assertEquals("d1\tA title, with a comma\nd2\tB\n", JobFiles.read("docTitles.txt"));
	}
}
