/*
 * Runs two model-building jobs through their main methods with stdout captured, and checks the
 * results against values worked out by hand. The weighting test writes a document frequency table
 * and a term count file under the names Weighting reads. The WLG test serialises a weighted table
 * and parses the matrix it prints.
 */
package edu.vt.cs.shahriar.Modeller;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;

public class ModellerBuildJobsTest {

	@Test
	public void weightingWritesCosineNormalisedLogTfIdf() throws Exception {
		Hashtable df = new Hashtable();
		df.put("cat", 1.0);
		df.put("dog", 2.0);
		df.put("fish", 0.5);
		AbstractHelper.writeObjectToFile("df_Log_Object_file", df);
		JobFiles.write("input.txt", "d1\tcat\t2\tdog\t1", "d2\tdog\t3\tfish\t1");
		new File("weightedTermFile.txt").delete();
		MainOut.of(() -> Weighting.main(new String[0]));

		Hashtable w = AbstractHelper.getDocTermTFIDFHT("weightedTermFile.txt");
		assertEquals(2, w.size());
		// Each weight is (1 + ln tf) times the term's df table value, then divided by the
		// document's Euclidean norm. In d1, cat has tf 2 and df 1.0, giving 1 + ln 2, and dog has
		// tf 1 and df 2.0, giving 2.
		double cat = 1 + Math.log(2), dog = 2, norm = Math.sqrt(cat * cat + dog * dog);
		assertEquals(cat / norm, (Double) ((Hashtable) w.get("d1")).get("cat"), 1e-6);
		assertEquals(dog / norm, (Double) ((Hashtable) w.get("d1")).get("dog"), 1e-6);
		// In d2, dog has tf 3, giving (1 + ln 3) times 2, and fish has tf 1 and df 0.5, giving
		// 0.5.
		dog = (1 + Math.log(3)) * 2;
		double fish = 0.5;
		norm = Math.sqrt(dog * dog + fish * fish);
		assertEquals(dog / norm, (Double) ((Hashtable) w.get("d2")).get("dog"), 1e-6);
		assertEquals(fish / norm, (Double) ((Hashtable) w.get("d2")).get("fish"), 1e-6);
	}

	@Test
	public void wlgPrintsTruncatedLossAndGainOfEveryPair() throws Exception {
		Hashtable wt = new Hashtable();
		for (int i = 1; i <= 8; i++) {
			Hashtable terms = new Hashtable();
			terms.put("a", (double) i);
			wt.put(Integer.toString(i), terms);
		}
		((Hashtable) wt.get("8")).put("b", 0.239);
		AbstractHelper.writeObjectToFile("weightedTermHT.txt", wt);
		String[] lines = MainOut.of(() -> WLG.main(new String[0])).split("\n");

		// The output is the document count and a blank line, then eight rows, one per document,
		// for 10 lines in all. lines[2], lines[4] and lines[9] are the rows of documents 1, 3 and
		// 8.
		assertEquals("8", lines[0]);
		assertEquals("", lines[1]);
		assertEquals("LG(0,0)\tLG(0.0,1.0)\tLG(0.0,2.0)\tLG(0.0,3.0)\tLG(0.0,4.0)\tLG(0.0,5.0)\tLG(0.0,6.0)\tLG(0.0,7.23)\t", lines[2]);
		// Each cell is LG(loss, gain) of the row document against a column document. Row 3 against
		// document 1 gives LG(2.0,0.0), and against document 8 gives gain 5 plus the 0.23 from b.
		assertEquals("LG(2.0,0.0)\tLG(1.0,0.0)\tLG(0,0)\tLG(0.0,1.0)\tLG(0.0,2.0)\tLG(0.0,3.0)\tLG(0.0,4.0)\tLG(0.0,5.23)\t", lines[4]);
		assertEquals("LG(7.23,0.0)\tLG(6.23,0.0)\tLG(5.23,0.0)\tLG(4.23,0.0)\tLG(3.23,0.0)\tLG(2.23,0.0)\tLG(1.23,0.0)\tLG(0,0)\t", lines[9]);
		assertEquals(10, lines.length);
		// Nothing is written to distribution.txt. File.length also reports 0 when the file is
		// absent.
		assertEquals(0, new File("distribution.txt").length());
	}
}
