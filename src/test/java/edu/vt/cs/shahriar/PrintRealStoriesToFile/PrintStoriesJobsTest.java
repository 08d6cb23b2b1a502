/*
 * Checks that ReadSuccessfulsWriteStories, given a results file, a raw-text folder and an output
 * folder, replaces the folder's contents with one file per story. Each file holds every document's
 * text and, between neighbours, the terms they share.
 */
package edu.vt.cs.shahriar.PrintRealStoriesToFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class PrintStoriesJobsTest {

	@Test
	public void eachStoryGetsAFileWithTextsAndSharedTerms() throws Exception {
		JobFiles.write("rs_out/old.txt", "from an earlier run");
		JobFiles.write("rs_raw/d1", "text one");
		JobFiles.write("rs_raw/d2", "text two");
		JobFiles.write("rs_raw/d3", "text three");
		// This file gives the Small overlap of neighbours: d1-d2 is [t1] and d2-d3 is [t3]. The
		// original file gives the Full overlap: [x] and [t3].
		JobFiles.write("weightedTermFile.txt", "d1\tt1\t0.5\tt2\t0.3", "d2\tt1\t0.2\tt3\t0.1", "d3\tt3\t0.4");
		JobFiles.write("weightedTermFile_original.txt", "d1\tx\t1\tt1\t1", "d2\tx\t1\tt3\t1", "d3\tt3\t1");
		// The empty first line is skipped. The file name is built from the first two fields, the
		// last field and the one before it: d1 d3 0.3 4.
		JobFiles.write("rs_results.txt", "", "d1\td3\t0.5\t0.9\t0.1\t[d1, d2, d3]\t2\t1\t4\t0.3");
		MainOut.of(() -> ReadSuccessfulsWriteStories.main(new String[] {"rs_results.txt", "rs_raw", "rs_out"}));
		String bar = "_______________________________________________________\n";
		assertEquals("FileName: d1\ntext one\n\n"
				+ "\n" + bar + "Small overlap: [t1]\nFull overlap: [x]\n" + bar + "FileName: d2\ntext two\n\n"
				+ "\n" + bar + "Small overlap: [t3]\nFull overlap: [t3]\n" + bar + "FileName: d3\ntext three\n\n",
				JobFiles.read("rs_out/d1 d3 0.3 4.txt"));
		assertEquals(Arrays.asList("d1 d3 0.3 4.txt"), Arrays.asList(new File("rs_out").list()));
	}
}
