/*
 * Checks three SimilarityHandler jobs by reading back the Hashtables they serialise and, for
 * Tester, the weighted Jaccard it prints. table builds the expected nested tables.
 */
package edu.vt.cs.shahriar.SimilarityHandler;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;

public class SimilarityHandlerBuildJobsTest {

	/**
	 * Arguments alternate key and value and must be even in number. A repeated key keeps its last
	 * value.
	 */
	static Hashtable table(Object... keyValues) {
		Hashtable ht = new Hashtable();
		for (int i = 0; i < keyValues.length; i += 2)
			ht.put(keyValues[i], keyValues[i + 1]);
		return ht;
	}

	@Test
	public void createDocTermWeightHTSerialisesWeightsAndSquaredSums() throws Exception {
		JobFiles.write("weightedTermFile.txt", "d1\tx\t0.5\ty\t2", "d2\tz\t3");
		new File("weightedTermHT.txt").delete();
		new File("docWeightSquaredHT.txt").delete();
		MainOut.of(() -> CreateDocTermWeightHT.main(new String[0]));
		assertEquals(table("d1", table("x", 0.5, "y", 2.0), "d2", table("z", 3.0)),
				AbstractHelper.readObjectFromFile("weightedTermHT.txt"));
		// Sums of squared weights: d1 is 0.5² + 2² = 0.25 + 4 = 4.25, and d2 is 3² = 9.
		assertEquals(table("d1", 4.25, "d2", 9.0), AbstractHelper.readObjectFromFile("docWeightSquaredHT.txt"));
	}

	@Test
	public void preprocessOkapiWritesTfDfAndCharacterLengths() throws Exception {
		JobFiles.write("input.txt", "d1\tcat\t2\tdog\t1", "d2\tdog\t3\tox\t1");
		AbstractHelper.delDir("okapiDirectory");
		MainOut.of(() -> PreprocessOkapi.main(new String[0]));
		assertEquals(table("d1", table("cat", "2", "dog", "1"), "d2", table("dog", "3", "ox", "1")),
				AbstractHelper.readObjectFromFile("okapiDirectory/TFHashtable.txt"));
		assertEquals(table("cat", "1", "dog", "2", "ox", "1"), AbstractHelper.readObjectFromFile("okapiDirectory/DFHashtable.txt"));
		// Length is term characters times frequency: d1 is 3×2 + 3×1 = 9 and d2 is 3×3 + 2×1 = 11,
		// so the average is (9 + 11) / 2 = 10.0. TF values stay strings, and DF counts documents
		// per term.
		assertEquals(table("d1", "9", "d2", "11"), AbstractHelper.readObjectFromFile("okapiDirectory/DocLengthHashtable.txt"));
		assertEquals("10.0", AbstractHelper.readObjectFromFile("okapiDirectory/averageDocLength.txt"));
	}

	@Test
	public void testerPrintsWeightedJaccardOfTheTwoFixedDocs() throws Exception {
		// Only the two fixed ids are compared, so the other entry must not change the result. The
		// expected Jaccard is cast through float to match the precision Tester prints.
		AbstractHelper.writeObjectToFile("weightedTermHT.txt",
				table("10092052", table("x", 1.0, "y", 2.0), "12345", table("x", 3.0), "other", table("x", 9.0)));
		new File("okapiDirectory").mkdir();
		AbstractHelper.writeObjectToFile("okapiDirectory/TFHashtable.txt", new Hashtable());
		AbstractHelper.writeObjectToFile("okapiDirectory/DFHashtable.txt", new Hashtable());
		AbstractHelper.writeObjectToFile("okapiDirectory/DocLengthHashtable.txt", new Hashtable());
		AbstractHelper.writeObjectToFile("okapiDirectory/averageDocLength.txt", "4.5");
		// dot 3 over 5 + 9 - 3
		assertEquals("Weighted Jaccard:" + (double) (float) (3.0 / 11.0) + "\n", MainOut.of(() -> Tester.main(new String[0])));
	}
}
