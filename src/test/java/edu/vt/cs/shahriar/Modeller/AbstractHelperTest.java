/*
 * Checks the shared helpers that the pipeline jobs use to read tab-separated flat files, pass
 * serialised tables between jobs and remove output folders. Each test uses a small file it writes,
 * or deletes, in the working folder. Together the tests pin the edge cases callers rely on: blank
 * lines are skipped, numbers are parsed into boxed types, the inputs are left unmodified, and a
 * missing file or folder gives an empty or null result.
 */
package edu.vt.cs.shahriar.Modeller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class AbstractHelperTest {

	@Test
	public void flatFileReadersSkipBlankLinesAndGiveNumbers() throws Exception {
		// The blank middle line must be skipped, giving two documents. After the ID, each line
		// alternates term and weight, and the integer-looking weight 2 comes back as the Double
		// 2.0.
		JobFiles.write("ah_weights.txt", "d1\tx\t0.5\ty\t2", "", "d2\tz\t3");
		Hashtable docs = AbstractHelper.getDocTermTFIDFHT("ah_weights.txt");
		assertEquals(2, docs.size());
		assertEquals(Double.valueOf(2.0), ((Hashtable) docs.get("d1")).get("y"));
		assertEquals(Double.valueOf(3.0), ((Hashtable) docs.get("d2")).get("z"));

		// The second field is parsed as an Integer value, and the blank line again adds no entry.
		JobFiles.write("ah_ids.txt", "alpha\t7", "", "beta\t12");
		Hashtable ids = AbstractHelper.readIDsFromFlatFile("ah_ids.txt");
		assertEquals(2, ids.size());
		assertEquals(Integer.valueOf(12), ids.get("beta"));
	}

	@Test
	public void keysSortAscendingByValue() {
		Hashtable ht = new Hashtable();
		// Keys come back ordered by ascending value: 0.01, 0.3 and 2.5 give c d, a b, e f.
		ht.put("a\tb", 0.3);
		ht.put("c\td", 0.01);
		ht.put("e\tf", 2.5);
		assertEquals(new Vector(Arrays.asList("c\td", "a\tb", "e\tf")), AbstractHelper.getKeysSortedbyValues(ht));
	}

	@Test
	public void intersectionLeavesItsArgumentsAlone() {
		HashSet a = new HashSet(Arrays.asList("x", "y", "z"));
		HashSet b = new HashSet(Arrays.asList("y", "z", "w"));
		assertEquals(new HashSet(Arrays.asList("y", "z")), AbstractHelper.intersection(a, b));
		// Both inputs still hold three elements, so the result must be a new set rather than one
		// of the arguments narrowed in place.
		assertEquals(3, a.size());
		assertEquals(3, b.size());
	}

	@Test
	public void delDirRemovesNestedFoldersAndIgnoresAMissingOne() throws Exception {
		JobFiles.write("ah_dir/sub/f.txt", "x");
		JobFiles.write("ah_dir/g.txt", "y");
		AbstractHelper.delDir("ah_dir");
		assertFalse(new File("ah_dir").exists());
		// A second call on the folder, now missing, must return without throwing.
		AbstractHelper.delDir("ah_dir");
		assertFalse(new File("ah_dir").exists());
	}

	@Test
	public void discoveredPairsAreEmptyForANewFileAndSkipSummaryLines() throws Exception {
		// Deleting first makes the file absent, and an absent file must give an empty set rather
		// than an error.
		new File("ah_stories.txt").delete();
		assertTrue(AbstractHelper.getAlreadyDiscoveredPairs("ah_stories.txt").isEmpty());
		JobFiles.write("ah_stories.txt", "s1\te1\tk1\tk2\t[[1]]\t[s1, e1]", "s2\te2\tNoStory found. Time elapsed: 5", "",
				"totalStoriesSearched: 2");
		// Each pair is the first two fields, whether or not a story was found. The blank line and
		// the totalStoriesSearched line add nothing.
		assertEquals(new HashSet(Arrays.asList("s1\te1", "s2\te2")), AbstractHelper.getAlreadyDiscoveredPairs("ah_stories.txt"));
	}

	@Test
	public void objectsRoundTripAndAMissingFileGivesNull() {
		Hashtable ht = new Hashtable();
		ht.put("d1", new Hashtable());
		ht.put("d2", 1.5);
		AbstractHelper.writeObjectToFile("ah_object.txt", ht);
		assertEquals(ht, AbstractHelper.readObjectFromFile("ah_object.txt"));
		// A missing file yields null instead of an exception.
		assertNull(AbstractHelper.readObjectFromFile("ah_no_such_file.txt"));
	}
}
