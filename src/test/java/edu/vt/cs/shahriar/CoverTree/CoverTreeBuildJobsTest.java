/*
 * Checks that the CoverTree Test main prints 0.00002 in plain notation, with the default locale's
 * decimal separator.
 */
package edu.vt.cs.shahriar.CoverTree;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.MainOut;

import java.text.DecimalFormatSymbols;

import org.junit.Test;

public class CoverTreeBuildJobsTest {

	@Test
	public void testPrintsThePlainDecimal() throws Exception {
		String expected = "0" + DecimalFormatSymbols.getInstance().getDecimalSeparator() + "00002\n";
		assertEquals(expected, MainOut.of(() -> edu.vt.cs.shahriar.CoverTree.Test.main(new String[0])));
	}
}
