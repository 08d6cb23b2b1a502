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
