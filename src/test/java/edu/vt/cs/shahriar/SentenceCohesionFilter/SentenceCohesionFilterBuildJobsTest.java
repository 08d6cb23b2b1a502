/*
 * Runs the package's Test main and expects its whole printed output to be the single line true.
 */
package edu.vt.cs.shahriar.SentenceCohesionFilter;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.MainOut;

import org.junit.Test;

public class SentenceCohesionFilterBuildJobsTest {

	@Test
	public void boxedValuesShareTheirClass() throws Exception {
		assertEquals("true\n", MainOut.of(() -> edu.vt.cs.shahriar.SentenceCohesionFilter.Test.main(new String[0])));
	}
}
