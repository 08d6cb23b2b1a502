/*
 * Each test writes the exact input files a job reads by fixed name into the working folder, runs
 * that job's main with its output discarded, and compares what it writes with sets or strings
 * worked out by hand. Shared builders make the recurring inputs: fifteen-field search result
 * lines, keyword-to-document lists with term weights, cohesion-filtered stories with one MeSH term
 * per document, and serialised weight and ID tables. Line sets are compared where the test does
 * not pin the line order.
 */
package edu.vt.cs.shahriar;

import static edu.vt.cs.shahriar.JobFiles.read;
import static edu.vt.cs.shahriar.JobFiles.write;
import static edu.vt.cs.shahriar.TextPreparationJobsTest.freshDir;
import static edu.vt.cs.shahriar.TextPreparationJobsTest.lines;
import static org.junit.Assert.*;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.*;

import org.junit.Test;

// Parallel preparation, dispersion and clique jobs run through their mains on hand-made input.
public class ParallelPreparationJobsTest {

	/**
	 * Lets a lambda wrap a main that throws checked exceptions.
	 */
	interface Job { void run() throws Exception; }

	/** Runs a job with its (very verbose) stdout thrown away. */
	static void quiet(Job j) throws Exception {
		PrintStream old = System.out;
		// The stream swap is undone in finally even when the job throws, so later tests and JUnit
		// still print normally.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try { j.run(); } finally { System.setOut(old); }
	}

	static Set<String> set(String... s) { return new HashSet<>(Arrays.asList(s)); }

	static Set<String> lineSet(String file) throws Exception { return new HashSet<>(lines(file)); }

	/**
	 * Arguments alternate key and value and go into a raw Hashtable.
	 */
	static Hashtable table(Object... kv) {
		Hashtable t = new Hashtable();
		for (int i = 0; i < kv.length; i += 2) t.put(kv[i], kv[i + 1]);
		return t;
	}

	/** A search-result line: start, end, seeds, cliques, story, dispersion, path, k, threshold, length, cost, branching, ms, limit. */
	static String story(String start, String end, String cliques, String story, String k) {
		// Both seed fields are fixed at IFN and CREB. Only the ends, cliques, story and k vary
		// between lines.
		return start + "\t" + end + "\tIFN\tCREB\t" + cliques + "\t" + story + "\t0.8\tpath\t" + k + "\t0.95\t3\t1.2\t10\t99\t60000";
	}

	@Test
	public void combineStoriesFromClustersJoinsAllResultFiles() throws Exception {
		freshDir("ResultsFromBaobab_CS1_Full");
		write("ResultsFromBaobab_CS1_Full/h1_Stories.txt", "a\tb\tline1", "", "totalStoriesSearched: 2");
		write("ResultsFromBaobab_CS1_Full/h2_Stories.txt", "c\td\tNoStory found. Time elapsed: 5");
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.CombineStoriesFromClusters.main(new String[0]));
		// Lines are copied as they stand, including a NoStory line, while the blank line and the
		// totalStoriesSearched summary are left out.
		assertEquals(set("a\tb\tline1", "c\td\tNoStory found. Time elapsed: 5"), lineSet("stories_all_combined.txt"));
	}

	@Test
	public void keepStoriesWithNonNullResultsWritesTheSevenFieldsTheCohesionFilterReads() throws Exception {
		String s1 = story("d1", "d3", "[[7], [8]]", "[d1, d2, d3]", "4");
		String again = story("d1", "d3", "[[9], [8]]", "[d1, d5, d3]", "4");
		// again repeats s1's start, end and k with other cliques, and the last d1 d3 line has k 5.
		// The two survivors are s1 and the k 5 line, so again, the NoStory line and the summary
		// are dropped.
		write("stories_all_combined.txt", s1, "d1\td4\tNoStory found. Time elapsed: 7", again, story("d1", "d3", "[[7]]", "[d1, d3]", "5"),
				"totalStoriesSearched: 4");
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.KeepStoriesWithNonNullResults.main(new String[0]));
		assertEquals(2, lines("stories_all_successful.txt").size());
		assertEquals(s1, lines("stories_all_successful.txt").get(0));
		List<String> filter = lines("stories_all_inputForStorySentenceCohesionFilter.txt");
		// The filter input keeps the first seven fields, with the story's brackets stripped:
		// start, end, both seeds, cliques, story and dispersion.
		assertEquals("d1\td3\tIFN\tCREB\t[[7], [8]]\td1, d2, d3\t0.8", filter.get(0));
		// read as the cohesion filter does: field 6 is the story, field 7 the dispersion
		StringTokenizer stkn = new StringTokenizer(filter.get(1), "\t");
		for (int i = 0; i < 5; i++) stkn.nextToken();
		assertEquals("d1, d3", stkn.nextToken());
		assertEquals("0.8", stkn.nextToken());
	}

	@Test
	public void keepStoriesWithSpecificKKeepsOneLinePerStoryOfThatCliqueSize() throws Exception {
		String k4 = story("d1", "d3", "[[7]]", "[d1, d3]", "4");
		// There are four lines: k 5, k4, the same d1 d3 story at k 4 with clique [[8]], and d2 d3.
		// Only k4 and the d2 d3 line survive, in input order, so a story keeps its first line at
		// the requested k.
		write("allStoriesK.txt", story("d1", "d3", "[[7]]", "[d1, d3]", "5"), k4, story("d1", "d3", "[[8]]", "[d1, d3]", "4"),
				story("d2", "d3", "[[8]]", "[d2, d3]", "4"));
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.KeepStoriesWithNonNullResultsAndSpecificK
				.main(new String[] {"allStoriesK.txt", "keptK.txt", "4"}));
		assertEquals(Arrays.asList(k4, story("d2", "d3", "[[8]]", "[d2, d3]", "4")), lines("keptK.txt"));
	}

	@Test
	public void reformatCliquePathsToRealChainNamesTheCliqueDocsWithTheirStoryNeighbours() throws Exception {
		// These are the document IDs, so the cliques [[1, 2], [3]] below mean d1 and d2, then d3.
		write("docIDFile.txt", "d1\t1", "d2\t2", "d3\t3");
		write("storiesReformat.txt", story("A", "C", "[[1, 2], [3]]", "[A, B, C]", "2"), "x\ty\tNoStory found. Time elapsed: 3");
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.ReformatCliquePathsToRealChain.main(new String[] {"storiesReformat.txt", "reformatted.txt"}));
		List<String> out = lines("reformatted.txt");
		assertEquals(1, out.size());
		String[] f = out.get(0).split("\t");
		assertEquals(15, f.length);
		// The outer brackets are stripped and the text is split between cliques. Each clique
		// becomes its documents plus the story documents on either side: the first clique sits
		// between A and B, the second between B and C. The NoStory line yields no output.
		String[] cliques = f[4].substring(2, f[4].length() - 2).split("\\], \\[");
		assertEquals(set("A", "d1", "d2", "B"), set(cliques[0].split(", ")));
		assertEquals(set("B", "d3", "C"), set(cliques[1].split(", ")));
		assertEquals("[A, B, C]", f[5]);
	}

	/**
	 * These are the ten end keywords in the form the keyword file uses. keywordsInput gives
	 * documents only to the first.
	 */
	static final String[] PREPARE_ENDS = {"NF-KB+OR+NF-kappa-B", "CREB+OR+Cyclic-AMP+response+element+binding+protein",
			"JunD+OR+jun+D+proto-oncogene", "ATF2+OR+activating+transcription+factor+2", "ATF3+OR+activating+transcription+factor+3",
			"STAT1+OR+signal+transducer+and+activator+of+transcription+1",
			"STAT2+OR+signal+transducer+and+activator+of+transcription+2", "c-jun+OR+c-jun+transcription+factor", "c-fos",
			"BRCA1+OR+breast+cancer+1"};
	static final String POLY = "poly-ADP-ribose+OR+pADP+ribose";

	/** NF-KB: e1, e2; poly: p1; IFN: s1, s2 (and x, which has no terms); s1 shares a term with e1. */
	static void keywordsInput() throws Exception {
		List<String> kw = new ArrayList<>(Arrays.asList(PREPARE_ENDS));
		// A keyword line is the keyword followed by its documents, tab separated. The other nine
		// end keywords list none.
		kw.set(0, PREPARE_ENDS[0] + "\te1\te2");
		kw.add(POLY + "\tp1");
		kw.add("IFN-gamma\ts1\tx\ts2");
		write("KeywordVsDocsPubmedRanked.txt", kw.toArray(new String[0]));
		// The terms are: e1 has a, e2 has b, p1 has c, s1 has a and d, s2 has d. x has no weight
		// line.
		write("weightedTermFile_original.txt", "e1\ta\t1.0", "e2\tb\t1.0", "p1\tc\t1.0", "s1\ta\t0.5\td\t0.5", "s2\td\t1.0");
	}

	@Test
	public void prepareWritesStartEndPairsThatShareNoTerm() throws Exception {
		keywordsInput();
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.Prepare.main(new String[0]));
		String nf = PREPARE_ENDS[0];
		// Every IFN-gamma or poly-ADP-ribose document is paired with each NF-KB document, except
		// s1 and e1, which share term a. x is absent. A line is start, end, start keyword, end
		// keyword.
		assertEquals(set("s2\te1\tIFN-gamma\t" + nf, "p1\te1\t" + POLY + "\t" + nf, "s1\te2\tIFN-gamma\t" + nf,
				"s2\te2\tIFN-gamma\t" + nf, "p1\te2\t" + POLY + "\t" + nf), lineSet("allStartEndPairs.txt"));
	}

	@Test
	public void prepare2PairsEveryOtherKeywordWithThePolyADPRiboseDocs() throws Exception {
		keywordsInput();
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.Prepare2.main(new String[0]));
		String nf = PREPARE_ENDS[0];
		// Here p1 is the end of every pair, and the NF-KB and IFN-gamma documents are the starts.
		assertEquals(set("e1\tp1\t" + nf + "\t" + POLY, "e2\tp1\t" + nf + "\t" + POLY, "s1\tp1\tIFN-gamma\t" + POLY,
				"s2\tp1\tIFN-gamma\t" + POLY), lineSet("allStartEndPairs.txt"));
	}

	@Test
	public void prepareHostCommandFilesSplitsThePairsOverTheHosts() throws Exception {
		// There are five pairs once the blank line is skipped, and hosts2.txt names two hosts.
		write("allStartEndPairs.txt", "a\tb", "c\td", "", "e\tf", "g\th", "i\tj");
		write("hosts2.txt", "node1", "node2");
		// Both output folders are created here, before the job runs.
		new File("dataFilesForRLogInClusters").mkdir();
		new File("clusterCommandFiles").mkdir();
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.PrepareHostCommandFiles.main(new String[0]));
		// 5 pairs over 2 hosts: (int)(5/2)+1 = 3 per host
		assertEquals("a\tb\nc\td\ne\tf\n", read("dataFilesForRLogInClusters/node1.rlogin_StartEnds.txt"));
		assertEquals("g\th\ni\tj\n", read("dataFilesForRLogInClusters/node2.rlogin_StartEnds.txt"));
		// Each host's command file enters the runner folder and starts AllNew in the background on
		// that host's pair file, writing host_Stories.txt.
		assertEquals("cd runnerNewCollectionCS1\nnohup java -cp lib/*:TextModeler.jar -Xms1800m -Xmx1900m edu.vt.cs.shahriar.CoverTree.AllNew "
				+ "dataFilesForRLogInClusters/node2.rlogin_StartEnds.txt node2_Stories.txt &", read("clusterCommandFiles/node2_run.txt"));
	}

	@Test
	public void preparePBSCommandFilesWritesOneScriptPerNodeOverConsecutiveLines() throws Exception {
		write("pbsPairs.txt", "1", "2", "3", "", "4", "5", "6", "7");
		// The arguments are node count, threshold and pair file. The stale 9.pbs must be gone
		// afterwards, so the job empties the folder first.
		write("PBSCommandFiles/9.pbs", "old");
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.PreparePBSCommandFiles.main(new String[] {"3", "0.9", "pbsPairs.txt"}));
		assertEquals(set("1.pbs", "2.pbs", "3.pbs"), set(new File("PBSCommandFiles").list()));
		// 7 queries on 3 nodes: (int)(7/3+1) = 3 each, node 3 starts at line 7
		List<String> pbs = lines("PBSCommandFiles/3.pbs");
		assertEquals("##Node: 3", pbs.get(0));
		// The trailing 7 and 3 are node 3's first line and the per-node count.
		assertEquals("java -cp lib/*:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.CoverTree.AllNew 0.9 pbsPairs.txt 7 3",
				pbs.get(pbs.size() - 1));
	}

	/** Stories after the cohesion filter: the story field keeps its brackets. */
	static void filteredStories() throws Exception {
		// In these five stories, d2 sits in the middle of three and d3 in two. All end at d9
		// except d7 to d8.
		write("stories_AfterSentenceCoheshionFilterFile.txt",
				"d1\td9\tIFN\tCREB\t[d1, d2, d9]\t0.9\t0.3",
				"d5\td9\tIFN\tCREB\t[d5, d2, d9]\t1.0\t0.2",
				"d6\td9\tIFN\tCREB\t[d6, d3, d9]\t1.0\t0.25",
				"d7\td8\tIFN\tCREB\t[d7, d2, d8]\t0.7\t0.1",
				"d4\td9\tTNF\tCREB\t[d4, d3, d9]\t0.8\t0.4");
		write("DocVs1MeshKeyword.txt", "d1\tInterferons (4)", "d2\tApoptosis (12)", "d3\tApoptosis", "d4\tTumor Necrosis",
				"d5\tInterferons", "d6\tInterferons", "d7\tInterferons", "d8\tCREB Protein", "d9\tCREB Protein");
	}

	@Test
	public void createFinalStoryGraphCountsConsecutiveEntries() throws Exception {
		filteredStories();
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.CreateFinalStoryGraph.main(new String[0]));
		// Each consecutive pair in a story is one edge, counted across stories. d2 to d9 occurs in
		// the d1 and d5 stories, giving 2.0, and d3 to d9 in the d6 and d4 stories.
		assertEquals(set("d1\td2\t1.0", "d2\td9\t2.0", "d5\td2\t1.0", "d6\td3\t1.0", "d3\td9\t2.0", "d7\td2\t1.0", "d2\td8\t1.0",
				"d4\td3\t1.0"), lineSet("cyt_finalStoryGraphFile.txt"));
		assertTrue(lineSet("cyt_finalStoryGraphFileWeightAttribute.txt").contains("d2 (pp) d9\t200"));
	}

	@Test
	public void bestEdgeWidthNetworkUsesTheDocumentsWithoutBrackets() throws Exception {
		filteredStories();
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.BestEdgeWidthNetwork.main(new String[0]));
		assertEquals(set("d1\td2\t1", "d2\td9\t2", "d5\td2\t1", "d6\td3\t1", "d3\td9\t2", "d7\td2\t1", "d2\td8\t1", "d4\td3\t1"),
				lineSet("cyt_BestEdgeWidth0_net.txt"));
		Set<String> widths = lineSet("cyt_BestEdgeWidth0_edgeWidth.txt");
		// In both asserted edges the width is 25 per occurrence: 2 gives 50 and 1 gives 25.
		assertTrue(widths.contains("d2 (pp) d9 = 50") && widths.contains("d1 (pp) d2 = 25"));
		Set<String> labels = lineSet("cyt_BestEdgeWidth0_nodelabel.txt");
		// Start and end documents are labelled with their seed term, and middle documents with
		// their MeSH term without its bracketed count.
		assertTrue(labels.containsAll(set("d1 = IFN", "d4 = TNF", "d9 = CREB", "d2 = Apoptosis")));
		Set<String> types = lineSet("cyt_BestEdgeWidth0_nodetype.txt");
		assertTrue(types.containsAll(set("d1 = START", "d9 = END", "d3 = INTERMEDIATE")));
		// A degree here equals the number of stories a node appears in: d9 ends four stories and
		// d2 sits in three.
		assertTrue(lineSet("cyt_BestEdgeWidth0_nodeDegree.txt").containsAll(set("d9 = 4", "d2 = 3")));
	}

	@Test
	public void createTermNetworkVisualizationLinksSeedsAndMeshTerms() throws Exception {
		filteredStories();
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.CreateTermNetworkVisualization.main(new String[0]));
		// IFN -> Apoptosis 4 times, Apoptosis -> CREB 5 times; TNF -> Apoptosis once is under the threshold 4
		assertEquals(set("IFN\tApoptosis\t4.0", "Apoptosis\tCREB\t5.0"), lineSet("cyt_TermNetwork_net.txt"));
		// Both widths are 14 per occurrence: 4 gives 56 and 5 gives 70.
		assertTrue(lineSet("cyt_TermNetwork_edgeWidth.txt").containsAll(set("IFN (pp) Apoptosis = 56", "Apoptosis (pp) CREB = 70")));
		// TNF keeps a degree of 1 although its only edge falls under the threshold.
		assertTrue(lineSet("cyt_TermNetwork_nodeDegree.txt").contains("TNF = 1"));
	}

	@Test
	public void docVsMESHPicksTheMeshWhoseStemsWeighMostInTheDoc() throws Exception {
		write("tfFile_original.txt", "p1\tapoptosi\t3\tcell\t1", "p2\tdeath\t2", "p3\tcell\t1");
		AbstractHelper.writeObjectToFile("df_Log_Object_file", table("apoptosi", 1.0, "cell", 0.5, "death", 0.7));
		write("MeshTerms.txt", "p1\tCell Death (5)\tApoptosis\tNeoplasms", "p2\tNeoplasms\tCell Death (5)", "p3\tNeoplasms",
				"p4\tApoptosis");
		quiet(() -> edu.vt.cs.shahriar.ParallelPreperator.DocVsMESH.main(new String[0]));
		// p1 picks Apoptosis, which matches its stem apoptosi with tf 3. p2 picks Cell Death with
		// the bracketed count dropped but a trailing space left. p3's only candidate gives NULL,
		// and p4 has no tf line, so it gets no output.
		assertEquals("p1\tApoptosis\np2\tCell Death \np3\tNULL\n", read("DocVs1MeshKeyword.txt"));
	}

	/** a and c are the same document; b and d share nothing with anyone. */
	static void dispersionTables() {
		AbstractHelper.writeObjectToFile("weightedTermHT.txt", table("a", table("x", 1.0), "b", table("y", 1.0), "c", table("x", 1.0),
				"d", table("z", 1.0)));
		AbstractHelper.writeObjectToFile("docIDHT.txt", table("a", 1, "b", 2, "c", 3, "d", 4));
		AbstractHelper.writeObjectToFile("termIDHT.txt", table("x", 1, "y", 2, "z", 3));
	}

	@Test
	public void constructDispersionPlotAppendsTheDispersionCoefficient() throws Exception {
		dispersionTables();
		// The third story, a to a, has a single document and gets no output line.
		write("_outStoryCorrected_K10.txt", "a\td\tS\tE\t[[1]]\t[a, b, c, d]", "a\tc\tS\tE\t[[1]]\t[a, c]", "a\ta\tS\tE\t[[1]]\t[a]");
		quiet(() -> edu.vt.cs.shahriar.DefusionAnalyzer.ConstructDispersionPlot.main(new String[0]));
		// n=4: only the gap-2 pair (a, c) is close, costing (1/2)/2
		assertEquals("a\td\tS\tE\t[[1]]\t[a, b, c, d]\t0.75\na\tc\tS\tE\t[[1]]\t[a, c]\t1.0\n",
				read("_outStoryCorrected_K10_withDispersionCoeff.txt"));
		List<String> plot = lines("dispersionPlots_K10/a_d.txt");
		// There is one line per document pair by story position, six for four documents, plus one
		// more line. a (0) and c (2) have distance 0.0 and flag 1, while b (1) and d (3) have 1.0
		// and flag 0.
		assertEquals(7, plot.size());
		assertTrue(plot.contains("0\t2\t0.0\t1") && plot.contains("1\t3\t1.0\t0"));
		assertTrue(new File("dispersionPlots_K10/a_c.txt").exists());
	}

	@Test
	public void dispersionDistributionCountsCoefficientsPerBin() throws Exception {
		write("_outStoryCorrected_K10_withDispersionCoeff.txt", "a\td\tS\tE\t[[1]]\t[a, b, d]\t0.75", "a\tc\tS\tE\t[[1]]\t[a, c]\t1.0",
				"b\tc\tS\tE\t[[1]]\t[b, a, c]\t0.76");
		String out = TextPreparationJobsTest.stdoutOf(TextPreparationJobsTest.unchecked(
				() -> edu.vt.cs.shahriar.DefusionAnalyzer.DispersionDistribution.main(new String[0])));
		int[] counts = new int[21];
		for (String line : out.split("\n")) {
			// Only stdout lines of three tab fields that start with a bin number are read, and the
			// third field is the count.
			String[] f = line.trim().split("\t");
			if (f.length == 3 && f[0].matches("\\d+")) counts[Integer.parseInt(f[0])] = Integer.parseInt(f[2]);
		}
		int[] want = new int[21];
		// Bins are 0.05 wide and computed with the same double division, so 0.75 and 0.76 land
		// wherever floating point puts them. A coefficient of 1.0 falls in the last bin, 20.
		want[(int) (0.75 / 0.05)]++;
		want[(int) (0.76 / 0.05)]++;
		want[20]++;
		assertArrayEquals(want, counts);
	}

	@Test
	public void seperateIdealStoriesKeepsCoefficientOne() throws Exception {
		write("_outStoryCorrected_K10_withDispersionCoeff.txt", "a\td\tS\tE\t[[1]]\t[a, b, d]\t0.75", "a\tc\tS\tE\t[[1]]\t[a, c]\t1.0");
		edu.vt.cs.shahriar.DefusionAnalyzer.SeperateIdealStories.main(new String[0]);
		// Only the coefficient 1.0 story is kept.
		assertEquals("a\tc\tS\tE\t[[1]]\t[a, c]\t1.0\n", read("_idealStories_K10.txt"));
	}

	@Test
	public void meshTermSorterRanksMeshTermsBySoergelDistance() throws Exception {
		AbstractHelper.writeObjectToFile("weightedTermHT.txt", table("p1", table("apoptosi", 0.9, "cell", 0.1), "p2", table("kinas", 1.0)));
		AbstractHelper.writeObjectToFile("docIDHT.txt", table("p1", 1, "p2", 2));
		AbstractHelper.writeObjectToFile("termIDHT.txt", table("apoptosi", 1, "cell", 2, "kinas", 3));
		AbstractHelper.writeObjectToFile("df_Log_Object_file", table("apoptosi", 1.0, "cell", 0.5, "death", 2.0, "kinas", 1.0));
		// "Kinases" is Porter-stemmed once, as the corpus terms are
		write("MeshTerms.txt", "p1\tCell Death\tApoptosis (12)", "p2\tCell Death\tProtein Kinases", "p3");
		quiet(() -> edu.vt.cs.shahriar.CliqueAnalyzer.MeshTermSorter.main(new String[0]));
		// Each document's terms are reordered closest first and keep their bracketed counts. p3,
		// with no terms, keeps its bare line.
		assertEquals("p1\tApoptosis (12)\tCell Death\np2\tProtein Kinases\tCell Death\np3\n", read("MeshTermsSorted.txt"));
		// one line per document, in Hashtable order
		assertEquals(new HashSet<>(Arrays.asList("p1\tApoptosis (12)", "p2\tProtein Kinases")), new HashSet<>(lines("MeshBest.txt")));
		// Apoptosis: |0.9-1| + 0.1 over 1 + 0.1
		Object best = ((Hashtable) AbstractHelper.readObjectFromFile("MeshBestHT.txt")).get("p1");
		assertEquals(0.2 / 1.1, ((edu.vt.cs.shahriar.CliqueAnalyzer.MeshTermWithDistance) best).getDistanceWithTheDoc(), 1e-9);
	}

	/**
	 * The first and last story documents name the output files, as the prefix below shows.
	 */
	static final String[] CLIQUE_STORY = {"19634716", "17303073", "19265145", "7679692", "6203975", "8980284", "19135030", "15020601",
			"18515078", "19191321"};
	static final int[] CLIQUE_IDS = {148584, 28271, 6434, 6640, 24313, 113166, 83698, 150385, 86747, 72086, 119306, 5177, 4348, 137747,
			64689, 142086, 33124, 78158, 174550, 109668, 170150, 81200, 142294, 113670, 173874, 74318, 122475, 119932, 176051, 104609, 11210,
			17175, 126910, 143681, 77237, 24805, 33823};

	@Test
	public void constructStorygraphWithCliqueWritesTheStoryCliqueGraphAndHierarchies() throws Exception {
		// the story is written in the job; each clique id is document "c<id>", every document has weights and mesh terms
		Hashtable weights = new Hashtable(), ids = new Hashtable();
		List<String> mesh = new ArrayList<>();
		for (String d : CLIQUE_STORY) {
			weights.put(d, table("apoptosi", 1.0));
			// Story documents weigh only apoptosi and list Apoptosis first. Clique documents weigh
			// cell and death and list Cell Death first.
			mesh.add(d + "\tApoptosis\tCell Death");
		}
		for (int id : CLIQUE_IDS) {
			// Only the clique documents get numeric IDs, under the name c followed by the ID.
			ids.put("c" + id, id);
			weights.put("c" + id, table("cell", 1.0, "death", 1.0));
			mesh.add("c" + id + "\tCell Death\tApoptosis");
		}
		AbstractHelper.writeObjectToFile("weightedTermHT.txt", weights);
		AbstractHelper.writeObjectToFile("docIDHT.txt", ids);
		AbstractHelper.writeObjectToFile("termIDHT.txt", table("apoptosi", 1, "cell", 2, "death", 3));
		AbstractHelper.writeObjectToFile("df_Log_Object_file", table("apoptosi", 1.0, "cell", 1.0, "death", 1.0));
		write("MeshTermsSorted.txt", mesh.toArray(new String[0]));
		quiet(() -> edu.vt.cs.shahriar.CliqueAnalyzer.ConstructStorygraphWithClique.main(new String[0]));

		String prefix = "_K6_19634716_19191321";
		List<String> edges = lines(prefix + ".cyt");
		int story = 0;
		for (String e : edges) {
			String[] f = e.split("\t");
			// The fifth field marks an edge as Story or NonStory. The nine story edges join ten
			// story documents, each labelled with both ends' first MeSH term.
			if (f[4].equals("Story")) {
				story++;
				assertEquals("Apoptosis\tApoptosis", f[2] + "\t" + f[3]);
			}
		}
		assertEquals(9, story);
		// A story document links to a clique document as a NonStory edge, with each end labelled
		// by its own first MeSH term.
		assertTrue(edges.contains("19634716\tc148584\tApoptosis\tCell Death\tNonStory"));
		// 9 cliques of 7 documents: 8 backbone edges between the clique roots
		int backbone = 0;
		for (String e : lines(prefix + "_hierarchyNet.cyt")) if (e.endsWith("\tBackBone")) backbone++;
		assertEquals(8, backbone);
		assertTrue(new File(prefix + "_hierarchyNodeCollapsed.cyt").exists());
		// The XML form uses the document names as node ids.
		assertTrue(read(prefix + ".cyt.xml").contains("<node id=\"c148584\">"));
	}
}
