package edu.vt.cs.shahriar.VAST11.Processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

// The VAST11 concept-graph jobs, each run through its main on small hand-made files.
public class VAST11ConceptGraphJobsTest {

	static final String[] ENTITY_VS_DOCS = {
		"Mara Lindqvist\t[PERSON]\t1\t[d1.txt]",
		"Oskar Brenner\t[PERSON]\t1\t[d1.txt]",
		"Ivo Sandberg\t[PERSON]\t2\t[d1.txt, d2.txt]",
		"Halden\t[LOCATION]\t2\t[d1.txt, d2.txt]",
		"Marla Quintrell\t[PERSON]\t1\t[d3.txt]",
		"Desmond Ovalle\t[PERSON]\t2\t[d3.txt, d4.txt]" };

	@Before
	public void clean() {
		for (String d : new String[] { "docs_sentenceGraphs", "docs_sentenceGraphs_reformatted", "docs_coreferenced", "ConceptGraph" })
			AbstractHelper.delDir(d);
		new File("ConceptGraph").mkdir();
	}

	static HashSet lines(String file) throws Exception {
		HashSet h = new HashSet(Arrays.asList(JobFiles.read(file).split("\n")));
		h.remove("");
		return h;
	}

	static HashSet set(String... s) {
		return new HashSet(Arrays.asList(s));
	}

	static String stdout(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try { r.run(); } finally { System.setOut(old); }
		return b.toString();
	}

	@Test
	public void reformattedSentenceGraphsLinkTheSubjectToTheNounsUnderItsVerb() throws Exception {
		JobFiles.write("docs_sentenceGraphs/d1.txt",
			"met\tVBD\tMara Lindqvist\tNNP\t0\tnsubj", "met\tVBD\tOskar Brenner\tNNP\t0\tdobj", "met\tVBD\tHalden\tNNP\t0\tprep_in", "",
			"sold\tVBD\tboats\tNNS\t0\tdobj");
		ConstructReformatizedSentenceGraphs.main(new String[0]);
		// the second sentence has no subject, so nothing comes of it
		assertEquals(set("Mara Lindqvist\t[NNP]\tOskar Brenner\t[NNP]\t-Infinity\tcollapsedRelation",
				"Mara Lindqvist\t[NNP]\tHalden\t[NNP]\t-Infinity\tcollapsedRelation"),
				lines("docs_sentenceGraphs_reformatted/d1.txt"));
	}

	@Test
	public void conceptGraphCountsTheFilesOfEachEdge() throws Exception {
		JobFiles.write("docs_sentenceGraphs_reformatted/a.txt", "Halden\t[NNP]\tboats\t[NNS]\t-Infinity\tcollapsedRelation", "x\t[NN]\tboats\t[NNS]\t-Infinity\tc");
		JobFiles.write("docs_sentenceGraphs_reformatted/b.txt", "boats\t[NNS]\t.Halden\t[NNP]\t-Infinity\tcollapsedRelation");
		ConstructConceptGraph.main(new String[0]);
		String out = JobFiles.read("ConceptGraph/AllDocs_ConceptGraph.txt");
		// the files are read in no fixed order, so either word may come first
		assertTrue(out, out.matches("(Halden\tboats|boats\tHalden)\t2\t\\[(a.txt, b.txt|b.txt, a.txt)\\]\n"));
	}

	@Test
	public void nerGraphLinksEntitiesOneHopApart() throws Exception {
		JobFiles.write("entityVsDocs.txt", ENTITY_VS_DOCS);
		JobFiles.write("ConceptGraph/AllDocs_ConceptGraph.txt", "Mara Lindqvist\tOskar Brenner\t1\t[d1.txt]",
			"Oskar Brenner\tboats\t1\t[d1.txt]", "boats\tIvo Sandberg\t1\t[d1.txt]");
		ConstructNERConceptGraphWithDepth.entityEntityGraphFile = "ConceptGraph/entityEntityGraph";
		ConstructNERConceptGraphWithDepth.main(new String[0]);
		HashSet edges = lines("ConceptGraph/entityEntityGraph_depth1.txt");
		assertEquals(1, edges.size());
		String e = edges.iterator().next().toString();
		assertTrue(e, e.equals("Mara Lindqvist\tOskar Brenner") || e.equals("Oskar Brenner\tMara Lindqvist"));
	}

	@Test
	public void degreePruningWritesIntoTheFolderOfTheGivenDepth() throws Exception {
		// a hub of degree 4 over two linked pairs: threshold 4 keeps all, threshold 3 drops the hub
		JobFiles.write("ConceptGraph/entityEntityGraph_depth2.txt", "H\ta", "H\tb", "H\tc", "H\td", "a\tb", "c\td");
		ConstructPrunedNERGraphsWithDegree.entityEntityGraphFile = "ConceptGraph/entityEntityGraph";
		ConstructPrunedNERGraphsWithDegree.main(new String[] { "2" });
		ConstructPrunedNERGraphsWithDegree.maxDepth = 1;
		assertFalse(new File("ConceptGraph/Jumps_1").exists());
		assertEquals("maxDegree\tNoOfVertices\tNoOfEdges\tNoOfComponents\tsizeOfLargestComponent\n4\t5\t6\t1\t5\n3\t4\t2\t2\t2\n",
				JobFiles.read("ConceptGraph/Jumps_2/summary.txt"));
		assertEquals(2, lines("ConceptGraph/Jumps_2/deg3Graph.txt").size());
		assertEquals(3, lines("ConceptGraph/Jumps_2/deg3_Components.txt").size());
	}

	static void densest(String... edges) throws Exception {
		JobFiles.write("ConceptGraph/entityEntityGraph_depth1.txt", edges);
		ConstructPrunedNERGraphsWithDensedSubgraph.entityEntityGraphFile = "ConceptGraph/entityEntityGraph";
		ConstructPrunedNERGraphsWithDensedSubgraph.main(new String[0]);
	}

	@Test
	public void densestSubgraphsComeOutOneAfterAnother() throws Exception {
		// a lone triangle is itself the densest part, then the path that is left
		densest("x\ty", "y\tz", "x\tz", "p\tq", "q\tr");
		String dir = "ConceptGraph/entityEntityGraph_depth1_densedSubgraphs/";
		assertEquals(3, lines(dir + "0.txt").size());
		assertTrue(JobFiles.read(dir + "0.txt").contains("x"));
		assertEquals(2, lines(dir + "1.txt").size());
		assertEquals("densedSubgraphID\tmaxDensity\tmaxNoOfVerticesInDensedSubgraph\tNoOfEdgesInDensedSubgraph\n0\t1.0\t3\t3\n1\t0.6666666666666666\t3\t2\n",
				JobFiles.read("ConceptGraph/densedGraphSummary.txt"));
	}

	@Test
	public void densestSubgraphPeelsOffALowDegreeVertex() throws Exception {
		// K4 with a pendant: 7 edges over 5 vertices, but the K4 alone has 6 over 4
		densest("a\tb", "a\tc", "a\td", "b\tc", "b\td", "c\td", "d\te");
		assertTrue(JobFiles.read("ConceptGraph/densedGraphSummary.txt").contains("\n0\t1.5\t4\t6\n"));
	}

	@Test
	public void sentencesOfTheEdgesGoIntoTheXMLEscapedOnce() throws Exception {
		JobFiles.write("entityVsDocs.txt", ENTITY_VS_DOCS);
		JobFiles.write("docs_coreferenced/d1.txt", "Mara Lindqvist met Oskar Brenner in Halden & Moss\u0001.", "Oskar Brenner sold boats.");
		JobFiles.write("docs_coreferenced/d2.txt", "Ivo Sandberg paid <cash>.");
		JobFiles.write("ConceptGraph/entityEntityGraph_depth1.txt", "Mara Lindqvist\tOskar Brenner", "Ivo Sandberg\tHalden", "Oskar Brenner\tboats");
		PrepareDocsAndSentencesOfTheConceptGraph.entityEntityGraphFile = "ConceptGraph/entityEntityGraph";
		PrepareDocsAndSentencesOfTheConceptGraph.main(new String[0]);
		String xml = JobFiles.read("ConceptGraph/nernerGraph.xml");
		// Ivo Sandberg and Halden share d1 and d2 but no sentence, so their edge is left out; boats has no documents
		assertTrue(xml, xml.endsWith("<Node2>Oskar Brenner</Node2><Document><DocName>d1.txt</DocName>"
				+ "<Sentence>mara lindqvist met oskar brenner in halden &amp; moss.</Sentence></Document></Edge></Graph>"));
		assertFalse(xml.contains("Halden</Node"));
	}

	@Test
	public void xmlLoaderPrintsTheStoryAndWritesBackTheSameText() throws Exception {
		JobFiles.write("ConceptGraph/nernerGraph.xml", "<Graph>",
			"<Edge><EdgeSequence>0</EdgeSequence><Node1>Mara Lindqvist</Node1><Node2>Halden</Node2><Document><DocName>d1.txt</DocName>"
				+ "<Sentence>mara lindqvist left halden &amp; moss.</Sentence></Document></Edge>",
			"<Edge><EdgeSequence>1</EdgeSequence><Node1>Halden</Node1><Node2>Oskar Brenner</Node2><Document><DocName>d2.txt</DocName>"
				+ "<Sentence>oskar brenner runs halden &lt;port&gt;.</Sentence></Document></Edge>",
			"<Edge><Node1>Ivo Sandberg</Node1><Node2>Halden</Node2></Edge></Graph>");
		String out = stdout(new Runnable() { public void run() {
			edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI.ConceptMapLoader.main(new String[0]); } });
		assertTrue(out, out.contains("Path: [Mara Lindqvist, Halden, Oskar Brenner]\n"));
		assertTrue(out, out.contains("  Document 0:\td1.txt\n    Sentence 0:\tmara lindqvist left halden & moss.\n"));
		assertTrue(out, out.contains("    Sentence 0:\toskar brenner runs halden <port>.\n"));

		edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI.ConceptMapLoader loader = new edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI.ConceptMapLoader();
		loader.deleteEntityFromConceptGraph("Ivo Sandberg");
		loader.closeSession();
		String xml = JobFiles.read("ConceptGraph/nernerGraph.xml");
		assertTrue(xml, xml.contains("<Sentence>mara lindqvist left halden &amp; moss.</Sentence>"));
		assertFalse(xml.contains("Ivo"));
	}

	@Test
	public void docLevelGraphLinksEntitiesSharingADocument() throws Exception {
		JobFiles.write("entityVsDocs.txt", ENTITY_VS_DOCS);
		PrepareConceptGraphAtDocLevel.main(new String[0]);
		HashSet edges = lines("ConceptGraph/docLevelConceptMap.txt");
		assertEquals(7, edges.size());
		assertTrue(edges.contains("Desmond Ovalle\tMarla Quintrell") || edges.contains("Marla Quintrell\tDesmond Ovalle"));
		assertTrue(lines("ConceptGraph/docLevelEntityvsDocs.txt").contains("Halden\t[d1.txt, d2.txt]")
				|| lines("ConceptGraph/docLevelEntityvsDocs.txt").contains("Halden\t[d2.txt, d1.txt]"));
	}

	@Test
	public void docLevelXMLCarriesTheDensedSubgraphID() throws Exception {
		JobFiles.write("entityVsDocs.txt", ENTITY_VS_DOCS);
		JobFiles.write("ConceptGraph/entityEntityGraph_depth1_densedSubgraphs/4.txt", "Marla Quintrell\tDesmond Ovalle");
		PrepareConceptGraphAtDocLevel_XML.main(new String[0]);
		String xml = JobFiles.read("ConceptGraph/nernerGraphDocBased.xml");
		assertTrue(xml, xml.matches(".*<Node1>(Desmond Ovalle|Marla Quintrell)</Node1><Node2>(Desmond Ovalle|Marla Quintrell)</Node2>"
				+ "<DensedSubgraphID>4</DensedSubgraphID><Document><DocName>d3.txt</DocName></Document></Edge>.*"));
		assertEquals(6, xml.split("<DensedSubgraphID>-1<").length - 1);
	}

	@Test
	public void nonXMLLoaderReadsItsTwoFilesFromTheArguments() throws Exception {
		JobFiles.write("ConceptGraph/ed.txt", "Marla Quintrell\t[d3.txt]", "Kai Brun\t[d3.txt, d4.txt]", "Desmond Ovalle\t[d4.txt]");
		JobFiles.write("ConceptGraph/map.txt", "Marla Quintrell\tKai Brun", "Kai Brun\tDesmond Ovalle");
		JobFiles.write("ConceptGraph/docLevelEntityvsDocs.txt", "Marla Quintrell\t[d9.txt]");
		JobFiles.write("ConceptGraph/docLevelConceptMap.txt", "Ivo Sandberg\tHalden");
		String out = stdout(new Runnable() { public void run() {
			edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI_NonXML.ConceptMapLoader.main(new String[] { "ConceptGraph/ed.txt", "ConceptGraph/map.txt" }); } });
		edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI_NonXML.ConceptMapLoader.docLevelEntityvsDocsFile = "ConceptGraph/docLevelEntityvsDocs.txt";
		edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI_NonXML.ConceptMapLoader.docLevelConceptMapFile = "ConceptGraph/docLevelConceptMap.txt";
		assertTrue(out, out.contains("Path: [Marla Quintrell, Kai Brun, Desmond Ovalle]\n"));
		assertTrue(out, out.contains("  Document 0:\td3.txt\n"));
	}

	@Test
	public void testJobStripsPunctuationAtBothEnds() {
		String out = stdout(new Runnable() { public void run() {
			edu.vt.cs.shahriar.VAST11.Processor.Test.main(new String[0]); } });
		assertEquals("1hello World\n", out);
	}
}
