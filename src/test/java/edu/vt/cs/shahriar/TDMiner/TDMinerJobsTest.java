/*
 * Runs each TDMiner pipeline step through its main in the working folder and checks the files that
 * step writes. writeDocIDs and writeEpisodes serialize the shared document-number and episode
 * tables that several steps read. lines and set compare outputs as unordered line sets wherever
 * row order is not part of what is checked. Each test writes the inputs it needs before calling
 * main, so the shared file names carry nothing from one test into another.
 */
package edu.vt.cs.shahriar.TDMiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

// The TDMiner episode jobs, each run through its main in the scratch folder, in pipeline order.
public class TDMinerJobsTest {

	/**
	 * Miner output as parsed by GetTDMinerOutput: size-1 episodes, then size-2 episodes written as
	 * eventA-[interval]-eventB : count. Through writeDocIDs, event 1 is 19522765, 2 is 100 and 3
	 * is 200, so the pairs are 100→200 seen 3 times and 19522765→100 seen twice.
	 */
	private static final String MINER_OUTPUT[] = {
		"Episodes of size = 1", "--------------------", "2 : 3", "3 : 3", "No. of episodes = 2",
		"Episodes of size = 2", "--------------------", "2-[0.0-0.02]-3 : 3", "1-[0.0-0.02]-2 : 2", "No. of episodes = 2"};

	/**
	 * Maps document id to integer event number and serializes the table to docIDHT.txt. These
	 * numbers are the event ids used in TDMiner_input.csv and in MINER_OUTPUT.
	 */
	private static void writeDocIDs() {
		Hashtable ids = new Hashtable();
		ids.put("19522765", 1); ids.put("100", 2); ids.put("200", 3); ids.put("300", 4);
		AbstractHelper.writeObjectToFile("docIDHT.txt", ids);
	}

	/**
	 * Each argument is "id doc doc ..." split on single spaces. The first token is both the table
	 * key and the Episode id, and the rest form its document sequence, so "ep_1 d2 d3" gives ep_1
	 * → [d2, d3]. Each call replaces episodesHT_File_out.txt.
	 */
	private static void writeEpisodes(String... idsAndDocs) {
		Hashtable episodes = new Hashtable();
		for (String s : idsAndDocs) {
			String[] parts = s.split(" ");
			episodes.put(parts[0], new Episode(parts[0], new Vector(Arrays.asList(parts).subList(1, parts.length))));
		}
		AbstractHelper.writeObjectToFile("episodesHT_File_out.txt", episodes);
	}

	/**
	 * Duplicate lines collapse and order is ignored. A trailing newline adds no empty element
	 * because split drops trailing empty strings.
	 */
	private static Set<String> lines(String file) throws Exception {
		return new HashSet<String>(Arrays.asList(JobFiles.read(file).split("\n")));
	}

	private static Set<String> set(String... lines) {
		return new HashSet<String>(Arrays.asList(lines));
	}

	@Test
	public void prepareInputNumbersStoriesAndKeepsTheClockRunning() throws Exception {
		writeDocIDs();
		JobFiles.write("logStoryCS1_K7_K10_0.95correct.txt",
				"s1\t1\t2\tIL-6\tCD38\t[19522765, 100, 200]\t0.5",
				"s2\t1\t2\tIL-6\tCD38\t[100, 300]\t0.4");
		PrepareInputForTDMiner.main(new String[0]);
		// Each story's documents become events tagged with the story number: s1 maps 19522765,
		// 100, 200 to events 1, 2, 3, and s2 maps 100, 300 to 2, 4. The time column keeps rising
		// by 0.01 across stories instead of restarting, giving 0.01 to 0.05.
		assertEquals("1,1,0.01\n1,2,0.02\n1,3,0.03\n2,2,0.04\n2,4,0.05\n", JobFiles.read("TDMiner_input.csv"));
	}

	@Test
	public void minerOutputReplacesDocumentRunsMostFrequentFirst() throws Exception {
		writeDocIDs();
		JobFiles.write("TDMiner_output.txt", MINER_OUTPUT);
		JobFiles.write("logStoryCS1_K7_K10_0.95correct.txt", "a\tb\tIL-6\tCD38\tc\t[19522765, 100, 200, 300]\t0.5");
		GetTDMinerOutput.main(new String[0]);
		// ep_2 (100, 200: 3) goes before ep_3 (19522765, 100: 2), which then no longer matches
		assertEquals("a\tb\tIL-6\tCD38\tc\t19522765, ep_2, 300\t0.5\n", JobFiles.read("logStoryCS1_StoriesWithEpisodes.txt"));
		Hashtable episodes = (Hashtable) AbstractHelper.readObjectFromFile("episodesHT_File_out.txt");
		// One episode per entry in MINER_OUTPUT, four in all. ep_2 and ep_3 are the size-2 entries
		// in the order they are listed.
		assertEquals(set("ep_0", "ep_1", "ep_2", "ep_3"), episodes.keySet());
		Episode ep3 = (Episode) episodes.get("ep_3");
		// The 1-...-2 line is translated back to document ids through docIDHT, and its count
		// becomes the frequency.
		assertEquals(Arrays.asList("19522765", "100"), ep3.docSequence);
		assertEquals(2, ep3.frequency);
	}

	@Test
	public void minerEpisodeMatchesWholeDocumentsOnly() throws Exception {
		writeDocIDs();
		JobFiles.write("TDMiner_output.txt", MINER_OUTPUT);
		// 1100 and 2005 contain 100 and 200 as substrings.
		JobFiles.write("logStoryCS1_K7_K10_0.95correct.txt", "a\tb\tIL-6\tCD38\tc\t[1100, 2005, 100, 200]\t0.5");
		GetTDMinerOutput.main(new String[0]);
		// Only the whole documents 100, 200 at the end of the path are replaced.
		assertEquals("a\tb\tIL-6\tCD38\tc\t1100, 2005, ep_2\t0.5\n", JobFiles.read("logStoryCS1_StoriesWithEpisodes.txt"));
	}

	@Test
	public void compressionKeepsTheMostDispersedStoryPerEndsAboveThreshold() throws Exception {
		JobFiles.write("logStoryCS1_StoriesWithEpisodes.txt",
				"a\tb\tS1\tE1\tc\td1, ep_2, d3\t0.5",
				"a\tb\tS1\tE1\tc\td1, d9, d3\t0.7",
				"a\tx\tS2\tE2\tc\td1, d5, d3\t0.6",
				"p\tq\tS3\tE3\tc\tep_2, d7\t0.1",
				"p\tr\tS4\tE4\tc\tep_2, d8\t0.3");
		StoryCompression.main(new String[0]);
		// Stories are grouped by the first and last document of their path, whatever their other
		// fields. For d1…d3 the 0.7 story beats 0.6 and 0.5. ep_2→d7 at 0.1 is expected to drop
		// out, while ep_2→d8 at 0.3 stays. Output lines leave out the first, second and fifth
		// input fields and start with the two path ends.
		assertEquals(set("d1\td3\tS1\tE1\td1, d9, d3\t0.7", "ep_2\td8\tS4\tE4\tep_2, d8\t0.3"),
				lines("logStoryCS1_StoriesCompressed.txt"));
	}

	@Test
	public void finalStoryGraphCountsSteps() throws Exception {
		JobFiles.write("logStoryCS1_StoriesCompressed.txt",
				"d1\td3\tS1\tE1\td1, ep_2, d3\t0.5",
				"d1\td4\tS1\tE2\td1, ep_2, d4\t0.4");
		CreateFinalStoryGraph.main(new String[0]);
		// Each consecutive pair in a path becomes an edge weighted by the number of stories using
		// it: d1→ep_2 occurs in both stories, giving 2.0, and each distinct ending gives 1.0.
		assertEquals(set("d1\tep_2\t2.0", "ep_2\td3\t1.0", "ep_2\td4\t1.0"), lines("cyt_finalStoryGraphFile.txt"));
	}

	@Test
	public void firstAndLastEpisodesAreExpanded() throws Exception {
		writeEpisodes("ep_1 d2 d3", "ep_2 d5 d6");
		JobFiles.write("logStoryCS1_StoriesCompressedAndJaccarded.txt",
				"ep_1\td9\tS1\tE1\tep_1, ep_2, d9\t0.5\t0.25",
				"d1\tep_2\tS1\tE1\td1, ep_1, ep_2\t0.5\t1",
				"ep_1\tep_1\tS1\tE1\tep_1\t0.5\t0.5");
		FirstAndLastEpisodeCollapsed.main(new String[0]);
		// Only the first and last path entries are expanded, so ep_2 in the middle of the first
		// story and ep_1 in the second stay as ids, and the end fields become the first and last
		// expanded documents. A one-entry path ep_1 is both first and last but is expanded once,
		// to d2, d3. The last field is written as a double, so 1 becomes 1.0.
		assertEquals("d2\td9\tS1\tE1\td2, d3, ep_2, d9\t0.5\t0.25\nd1\td6\tS1\tE1\td1, ep_1, d5, d6\t0.5\t1.0\n"
				+ "d2\td3\tS1\tE1\td2, d3\t0.5\t0.5\n",
				JobFiles.read("logStoryCS1_StoriesLastAndFirstEpisodeCollapsed.txt"));
	}

	@Test
	public void allEpisodesAreExpanded() throws Exception {
		writeEpisodes("ep_1 d2 d3", "ep_2 d5 d6");
		JobFiles.write("logStoryCS1_StoriesCompressedAndJaccarded.txt",
				"ep_1\td9\tS1\tE1\tep_1, ep_2, d9\t0.5\t0.25",
				"d1\tep_2\tS1\tE1\td1, ep_1, ep_2\t0.5\t1");
		AlltEpisodeCollapsed.main(new String[0]);
		// Every episode in the path is expanded in place, including middle ones such as ep_2 in
		// the first story.
		assertEquals("d2\td9\tS1\tE1\td2, d3, d5, d6, d9\t0.5\t0.25\nd1\td6\tS1\tE1\td1, d2, d3, d5, d6\t0.5\t1.0\n",
				JobFiles.read("logStoryCS1_StoriesAllEpisodeCollapsed.txt"));
	}

	@Test
	public void bestJaccardTopStoriesWritesTheNetwork() throws Exception {
		writeEpisodes("ep_4 d7");
		// a document without a term does not end the reading
		JobFiles.write("MeshBest.txt", "d0\t", "d1\tNeoplasms (5)", "d2\tApoptosis (3)", "d3\tMice (2)");
		JobFiles.write("logStoryCS1_StoriesLastAndFirstEpisodeCollapsed.txt",
				"x\tx\tIL-6\tCD38\td1, d2, ep_4\t0.5\t0.2",
				"x\tx\tIL-6\tCD38\td1, d2, d3\t0.5\t0.9",
				"x\tx\tIL-8\tMMP3\td5, d6\t0.5\t0.3");
		BestJaccardTopStories.main(new String[0]);
		// d1→d2 appears in both IL-6/CD38 stories, so its count is 2; every other edge is used
		// once.
		assertEquals(set("d1\td2\t2", "d2\tep_4\t1", "d2\td3\t1", "d5\td6\t1"), lines("cyt_net_top1000.txt"));
		// Each width is count / 100, rounded, so 2 and 1 both give 0.
		assertEquals(set("edge.lineWidth (class=java.lang.String)", "d1 (pp) d2 = 0", "d2 (pp) ep_4 = 0",
				"d2 (pp) d3 = 0", "d5 (pp) d6 = 0"), lines("cyt_edgeWidth_top1000.txt"));
		// Start nodes take the seed term and end nodes the end term, ep_4 included. Only
		// intermediate nodes take their MeSH term, with the trailing "(n)" count removed. d1's
		// Neoplasms is therefore unused because d1 is a start.
		assertEquals(set("node.label (class=java.lang.String)", "d1 = IL-6", "d2 = Apoptosis", "ep_4 = CD38",
				"d3 = CD38", "d5 = IL-8", "d6 = MMP3"), lines("cyt_nodelabel_top1000.txt"));
		assertEquals(set("node.type (class=java.lang.String)", "d1 = START", "d2 = INTERMEDIATE", "ep_4 = END",
				"d3 = END", "d5 = START", "d6 = END"), lines("cyt_nodetype_top1000.txt"));
	}

	@Test
	public void bestJaccardTopStoriesTakesMeshWithoutBracketsAndRoundsWidths() throws Exception {
		writeEpisodes("ep_4 d7");
		JobFiles.write("MeshBest.txt", "d1\tNeoplasms", "d2\tApoptosis");
		// Sixty identical stories give d1→d2 a count of 60, so its width crosses the rounding
		// boundary.
		String[] stories = new String[60];
		Arrays.fill(stories, "x\tx\tIL-6\tCD38\td1, d2, d3\t0.5\t0.5");
		JobFiles.write("logStoryCS1_StoriesLastAndFirstEpisodeCollapsed.txt", stories);
		BestJaccardTopStories.main(new String[0]);
		// A MeshBest entry with no "(n)" suffix is used as written.
		assertTrue(lines("cyt_nodelabel_top1000.txt").contains("d2 = Apoptosis"));
		// weight 60 / 100 = 0.6, rounded to 1
		assertTrue(lines("cyt_edgeWidth_top1000.txt").contains("d1 (pp) d2 = 1"));
	}

	@Test
	public void seedMentionedKeepsTopFifthButAtLeastThreeStoriesOfListedSeeds() throws Exception {
		writeEpisodes("ep_4 d7");
		JobFiles.write("MeshBest.txt", "d0\t", "dB\tT cell (CD4) (2)", "dC\tApoptosis", "dD\tMice (1)");
		JobFiles.write("logStoryCS1_StoriesAllEpisodeCollapsed.txt",
				"d1\td9\tIL-6\tCD38\td1, dA, d9\t0.5\t0.1",
				"d1\td9\tIL-6\tCD38\td1, dB, d9\t0.5\t0.4",
				"d7\td8\tfoo\tCD38\td7, d8\t0.5\t0.9",
				"d1\td9\tIL-6\tCD38\td1, dC, d9\t0.5\t0.3",
				"d1\td9\tIL-6\tCD38\td1, dD, d9\t0.5\t0.2");
		BestJaccardTopStoriesWithSeedMentioned.main(new String[0]);
		// For the four IL-6/CD38 stories a fifth rounds to none, so the floor of three applies.
		// The three highest Jaccard values (0.4, 0.3, 0.2) stay, and dA's 0.1 story is dropped.
		// The foo/CD38 story is left out despite its 0.9, since foo is not among the listed seeds.
		assertEquals(set("d1\tdB\t1", "d1\tdC\t1", "d1\tdD\t1", "dB\td9\t1", "dC\td9\t1", "dD\td9\t1"),
				lines("cyt_top20_net.txt"));
		assertTrue(lines("cyt_top20_edgeWidth.txt").contains("d1 (pp) dB = 1"));
		// Only the final "(n)" count is cut, so "T cell (CD4) (2)" keeps its inner parentheses.
		assertEquals(set("node.label (class=java.lang.String)", "d1 = IL-6", "d9 = CD38", "dB = T cell (CD4)",
				"dC = Apoptosis", "dD = Mice"), lines("cyt_top20_nodelabel.txt"));
		assertTrue(lines("cyt_top20_nodetype.txt").contains("dC = INTERMEDIATE"));
		// d1 and d9 each have three kept edges, one to each of dB, dC and dD.
		assertEquals(set("node.degree (class=java.lang.Integer)", "d1 = 3", "d9 = 3", "dB = 1", "dC = 1", "dD = 1"),
				lines("cyt_top20_nodedegree.txt"));
	}

	@Test
	public void bestEdgeWidthNetworkCountsEveryStoryOnce() throws Exception {
		writeEpisodes("ep_4 d7");
		JobFiles.write("MeshBest.txt", "d0\t", "d5\tApoptosis (3)");
		// sorting by Jaccard 0.1, 0.9, 0.5 must keep all three stories
		JobFiles.write("logStoryCS1_StoriesAllEpisodeCollapsed.txt",
				"d1\td2\tIL-6\tCD38\td1, d2\t0.5\t0.1",
				"d3\td4\tIL-6\tCD38\td3, d5, d4\t0.5\t0.9",
				"d1\td2\tIL-6\tCD38\td1, d2\t0.5\t0.5");
		BestEdgeWidthNetwork.main(new String[0]);
		// Only d1→d2, used by two stories, reaches the network file. The one-story edges around d5
		// still show up in the degree, label and type files, where d5 is labeled by its MeSH term.
		assertEquals("d1\td2\t2\n", JobFiles.read("cyt_BestEdgeWidth2_net.txt"));
		assertEquals("edge.lineWidth (class=java.lang.String)\nd1 (pp) d2 = 50\n", JobFiles.read("cyt_BestEdgeWidth2_edgeWidth.txt"));
		assertEquals(set("node.degree (class=java.lang.Integer)", "d1 = 2", "d2 = 2", "d3 = 1", "d5 = 1", "d4 = 1"),
				lines("cyt_BestEdgeWidth2_nodeDegree.txt"));
		assertEquals(set("node.label (class=java.lang.String)", "d1 = IL-6", "d2 = CD38", "d3 = IL-6", "d5 = Apoptosis",
				"d4 = CD38"), lines("cyt_BestEdgeWidth2_nodelabel.txt"));
		assertTrue(lines("cyt_BestEdgeWidth2_nodetype.txt").contains("d4 = END"));
	}

	@Test
	public void termNetworkJoinsSeedsTermsAndEpisodes() throws Exception {
		writeEpisodes("ep_3 d7");
		JobFiles.write("MeshBest.txt", "d0\t", "d1\tNeoplasms (5)", "d2\tApoptosis (3)", "d4\tMice", "d5\tCell Line");
		String story = "x\tx\tIL-6\tCD38\td1, d2, ep_3, d4\t0.5\t0.3";
		JobFiles.write("logStoryCS1_StoriesCompressedAndJaccarded.txt", story, story, story, story,
				"x\tx\tIL-8\tCD38\td5, d4\t0.5\t0.3");
		CreateTermNetworkVisualization.main(new String[0]);
		// Documents are replaced by terms: the first by the seed, the last by the end term, middle
		// ones by their MeSH term, while episodes keep their id. Four copies of one story
		// therefore give each edge weight 4.0, and IL-8→CD38, used once, is absent from the net
		// file.
		assertEquals(set("IL-6\tApoptosis\t4.0", "Apoptosis\tep_3\t4.0", "ep_3\tCD38\t4.0"),
				lines("cyt_TermNetwork_net.txt"));
		assertTrue(lines("cyt_TermNetwork_edgeWidth.txt").contains("IL-6 (pp) Apoptosis = 70"));
		// Degree adds up edge uses across all stories, the single IL-8 one included: CD38 is 4 + 1
		// = 5, and the middle nodes are 4 + 4 = 8.
		assertEquals(set("node.degree (class=java.lang.Integer)", "IL-6 = 4", "Apoptosis = 8", "ep_3 = 8", "CD38 = 5",
				"IL-8 = 1"), lines("cyt_TermNetwork_nodeDegree.txt"));
	}

	@Test
	public void episodeDescriptionPrintsDocumentsAndTerms() throws Exception {
		writeEpisodes("ep_5207 d1 d2", "ep_4538 d3");
		JobFiles.write("MeshBest.txt", "d0\t", "d1\tNeoplasms (5)", "d2\tApoptosis", "d3\tMice (2)");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is restored in finally so later output goes to the console again even if the
		// job throws.
		System.setOut(new PrintStream(out, true));
		try {
			FindEpisodeDescription.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString();
		// MeSH terms are printed without their counts, in document order, joined by ", ".
		assertTrue(printed, printed.contains("Episode: ep_5207\nDocuments: [d1, d2]\nMesh: Neoplasms, Apoptosis\n"));
		assertTrue(printed, printed.contains("Episode: ep_4538\nDocuments: [d3]\nMesh: Mice\n"));
	}
}
