package edu.vt.cs.shahriar.VAST11.Processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class NlpJobsTest {

	@BeforeClass
	public static void makeModels() throws Exception {
		MakeEnglishPCFGModel.main(new String[0]);
		MakeOpenNLPNameModels.main(new String[0]);
		models.MakeGeniaChunkerModel.main(new String[0]);
	}

	@Test
	public void processMixedWritesTitlePlusSentencesAndTheEntityTables() throws Exception {
		AbstractHelper.delDir("MC3");
		JobFiles.write("MC3/d1.txt", "Police arrest John Smith", "2011-05-02",
				"John Smith met the lawyer in New York on Monday. Police arrested him at 10 pm after he stole $500 from First National Bank in Boston.",
				"seen by a clerk");
		JobFiles.write("MC3/d2.txt", "Mary Jones in Boston", "2011-05-03", "Mary Jones works for Acme Corp in Boston. She met John Smith there. Robert King, a lawyer from Houston, joined Acme Corp.");
		ProcessMixed.main(new String[0]);
		assertEquals("Police arrest John Smith.\nJohn Smith met the lawyer in New York on Monday.\n"
				+ "Police arrested him at 10 pm after he stole $500 from First National Bank in Boston.\n", JobFiles.read("MC3_titlePlusDesc/d1.txt"));
		assertTrue(JobFiles.read("AllDocs.txt").contains("d2.txt\tMary Jones in Boston.\t2011-05-03\tMary Jones works for Acme Corp in Boston. She met John Smith there. Robert King, a lawyer from Houston, joined Acme Corp.\t\n"));
		String entityVsDocs = JobFiles.read("entityVsDocs.txt");
		assertTrue(entityVsDocs.contains("Boston\t[location]\t2\t[d1.txt, d2.txt]\n"));
		assertTrue(entityVsDocs.contains("Acme Corp\t[organization]\t1\t[d2.txt]\n"));
		// the last sentence ends in an abbreviation and is kept all the same
		assertTrue(entityVsDocs.contains("Houston\t[location]\t1\t[d2.txt]\n"));
		assertTrue(JobFiles.read("entityinfo.txt").contains("money\t$500\n"));
		assertTrue(!JobFiles.read("entityinfo.txt").contains("time\t"));
	}

	@Test
	public void constructSentenceGraphsWritesTheEdgesOfSentencesWithEntities() throws Exception {
		AbstractHelper.delDir("docs_coreferenced");
		JobFiles.write("docs_coreferenced/d1.txt", "John Smith met the lawyer in New York .", "", "The weather was fine .");
		ConstructSentenceGraphs.main(new String[0]);
		String edges = "met\tVBD\tJohn Smith\tPRP\t-Infinity\tnsubj\nlawyer\tNN\tthe\tDT\t-Infinity\tdet\n"
				+ "met\tVBD\tlawyer\tNN\t-Infinity\tdobj\nmet\tVBD\tNew York\tNNP\t-Infinity\tprep_in\n";
		assertEquals(edges + "\n", JobFiles.read("docs_sentenceGraphs/d1.txt"));
		assertEquals(edges, JobFiles.read("AllDocs_sentenceGraph.txt"));
	}

	/** A CoreNLP XML sentence of the given words. */
	static String sentence(String... words) {
		String s = "<sentence><tokens>";
		for (int i = 0; i < words.length; i++)
			s += "<token id=\"" + (i + 1) + "\"><word>" + words[i] + "</word></token>";
		return s + "</tokens></sentence>";
	}

	static String mention(boolean rep, int sentence, int start, int end) {
		return "<mention" + (rep ? " representative=\"true\"" : "") + "><sentence>" + sentence + "</sentence><start>"
				+ start + "</start><end>" + end + "</end><head>" + start + "</head></mention>";
	}

	@Test
	public void coreferReplacesMentionsByTheirRepresentativeLongestFirst() throws Exception {
		JobFiles.write("outCoref/doc1.xml", "<?xml version=\"1.0\"?><root><document><sentences>",
				sentence("John", "Smith", "arrested", "."),
				sentence("Police", "said", "his", "wife", "saw", "him", "."),
				sentence("Mary", "Smith", "spoke", "."),
				"</sentences><coreference>",
				"<coreference>" + mention(true, 1, 1, 3) + mention(false, 2, 3, 4) + mention(false, 2, 6, 7) + "</coreference>",
				"<coreference>" + mention(false, 2, 3, 5) + mention(true, 3, 1, 3) + "</coreference>",
				"</coreference></document></root>");
		Corefer.main(new String[0]);
		assertEquals("John Smith arrested .\nPolice said Mary Smith saw John Smith .\nMary Smith spoke .\n",
				JobFiles.read("docs_coreferenced/doc1.txt"));
		assertEquals("doc1.txt\tJohn Smith arrested .\tDATE_FORGOT\t Police said Mary Smith saw John Smith . Mary Smith spoke .\n",
				JobFiles.read("AllDocs_corefed.txt"));
	}

	@Test
	public void constructSentenceGraphPrintsTheEdgesOfTheDemoSentence() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ConstructSentenceGraph.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("makes-VBZ --- Bell-NNP label: nsubj\n"));
		assertTrue(buf.toString().contains("based-VBN --- Los Angeles-NNP label: prep_in\n"));
	}

	@Test
	public void categorizeDocumentsFilesEachDocUnderItsCategoryAndReusesTheCache() throws Exception {
		AbstractHelper.delDir("docs_coreferenced");
		AbstractHelper.delDir("CatagorizedDir");
		new java.io.File("CategoriesOfDocs.txt").delete();
		JobFiles.write("api_key.txt", "KEY");
		JobFiles.write("docs_coreferenced/a.txt", "Police arrest man .");
		JobFiles.write("docs_coreferenced/b.txt", "Church opens .", "The priest led the prayer in the church .");
		JobFiles.write("docs_coreferenced/c.txt", "Weather is fine today .");
		CategorizeDocuments.main(new String[0]);
		HashSet lines = new HashSet(Arrays.asList(JobFiles.read("CategoriesOfDocs.txt").split("\n")));
		assertEquals(new HashSet(Arrays.asList("a.txt\tlaw_crime\t0.6666666666666666", "b.txt\treligion\t0.4", "c.txt\tunknown\t1.0")), lines);
		assertEquals("Church opens .\nThe priest led the prayer in the church .\n\n", JobFiles.read("CatagorizedDir/religion/b.txt"));
		// a rerun asks nothing again and puts back a missing copy from the cache
		new java.io.File("CatagorizedDir/law_crime/a.txt").delete();
		CategorizeDocuments.main(new String[0]);
		assertEquals(3, JobFiles.read("CategoriesOfDocs.txt").split("\n").length);
		assertEquals("Police arrest man .\n\n", JobFiles.read("CatagorizedDir/law_crime/a.txt"));
	}

	@Test
	public void overlappingEntitiesLeaveLaterEntitiesWhole() {
		HashSet entities = new HashSet(Arrays.asList("New York", "York", "Los Angeles"));
		assertEquals(Arrays.asList("He", "flew", "from", "New York", "to", "Los Angeles", "."),
				VASTHelper.prepareSentenceInAList("He flew from New York to Los Angeles.", entities));
	}
}
