package edu.vt.cs.shahriar;

import static edu.vt.cs.shahriar.JobFiles.read;
import static edu.vt.cs.shahriar.JobFiles.write;
import static org.junit.Assert.*;

import edu.vt.cs.shahriar.CABLES.HTML;
import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;
import edu.vt.cs.shahriar.STEMMINGWorks.StopRemovalAndOthers;
import edu.vt.cs.shahriar.VAST.Preprocess.Stemmer;
import edu.vt.cs.shahriar.VAST.Preprocess.StringUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

// The rules the text-preparation jobs rest on (stop words, stems, line structure).
public class TextPreparationRulesTest {

	@Test
	public void porterStemsOfKnownWordsAlikeThroughEveryEntry() {
		String[][] known = {{"connections", "connect"}, {"running", "run"}, {"ponies", "poni"},
				{"caresses", "caress"}, {"generalization", "gener"}, {"relational", "relat"}};
		Stemmer s = new Stemmer();
		for (String[] k : known) {
			assertEquals(k[1], Stemmer.stemWord(k[0]));
			// one instance, reused: only the letters added since the last stem() count
			for (char c : k[0].toCharArray()) s.add(c);
			s.stem();
			assertEquals(k[1], s.toString());
		}
		assertArrayEquals(new String[] {"receptors", "interferon", "gamma"}, StringUtil.stem("Receptors, Interferon-gamma"));
	}

	@Test
	public void stopWordsAndNumbersAreDroppedBeforeStemming() {
		HashSet stop = StringUtil.getStopWords();
		assertTrue(stop.containsAll(Arrays.asList("the", "and", "were", "of", "again")));
		assertFalse(stop.contains("protein"));
		for (Object w : stop) assertEquals(w.toString().toLowerCase(), w);
		assertEquals(Arrays.asList("protein", "bind", "bind"),
				SomeStemmingWorks.getStemmedTermsFromString("The 2 proteins were binding, and binding again!"));
	}

	@Test
	public void stemMainKeepsEveryLineAndTheDocumentHeaders() throws Exception {
		write("stemIn.txt", "*P1", "running", "ponies", "*P2", "connections");
		Stemmer.stemMain("stemIn.txt", "stemOut.txt");
		assertEquals("*p1\nrun\nponi\n*p2\nconnect\n", read("stemOut.txt"));
	}

	// n=2: each pair of term lines is one term, and a document's odd last term stays alone
	@Test
	public void writeTFInputJoinsNTermsWithinADocument() throws Exception {
		write("ngramIn.txt", "*d1", "a", "b", "c", "*d2", "d", "e");
		SomeStemmingWorks.writeTFInput("ngramIn.txt", "ngramOut1.txt", 2);
		StopRemovalAndOthers.writeTFInput("ngramIn.txt", "ngramOut2.txt", 2);
		for (String out : new String[] {"ngramOut1.txt", "ngramOut2.txt"}) {
			String tf = read(out);
			assertTrue(tf, tf.equals("d1\ta b\t1\tc\t1\nd2\td e\t1\n") || tf.equals("d1\tc\t1\ta b\t1\nd2\td e\t1\n"));
		}
	}

	// no documents: an empty TF file, and the averages do not divide by zero
	@Test
	public void writeTFInputTakesAnEmptyFile() throws Exception {
		write("emptyIn.txt");
		SomeStemmingWorks.writeTFInput("emptyIn.txt", "emptyOut.txt", 1);
		assertEquals("", read("emptyOut.txt"));
	}

	@Test
	public void html2textBreaksLinesAtLineTagsAndDecodesEntities() {
		String text = HTML.html2text("<html><head><style>p {}</style></head><body><p>a &amp; b</p>x<br/>y&#x000A;z&#65;"
				+ "<b>&lt;c&gt;</b></body></html>");
		HashSet lines = new HashSet();
		for (String l : text.split("\n")) if (!l.trim().isEmpty()) lines.add(l.trim());
		assertEquals(new HashSet(Arrays.asList("a & b", "x", "y", "zA<c>")), lines);
	}
}
