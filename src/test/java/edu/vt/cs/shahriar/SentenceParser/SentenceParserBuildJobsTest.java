/*
 * Runs Test3's main and expects exactly one printed line, true.
 */
package edu.vt.cs.shahriar.SentenceParser;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.MainOut;

import org.junit.Test;

public class SentenceParserBuildJobsTest {

	@Test
	public void digitIsLetterOrDigit() throws Exception {
		assertEquals("true\n", MainOut.of(() -> Test3.main(new String[0])));
	}
}
