package edu.vt.cs.shahriar.VAST11.Processor;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;

import org.junit.Test;

public class NlpJobsTest {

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
}
