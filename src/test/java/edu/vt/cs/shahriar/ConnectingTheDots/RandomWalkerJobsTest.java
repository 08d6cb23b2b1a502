/*
 * Runs RandomWalker's main with no input and checks its seven printed lines: the two edges of the
 * shortest path, the path as a list, and a score for each of the four vertices.
 */
package edu.vt.cs.shahriar.ConnectingTheDots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.MainOut;

import org.junit.Test;

public class RandomWalkerJobsTest {

	@Test
	public void shortestPathGoesThroughTwoAndEachVertexGetsItsScore() throws Exception {
		String[] out = MainOut.of(() -> RandomWalker.main(new String[0])).split("\n");
		assertEquals(7, out.length);
		// 1->2->3 costs 0.5 + 0.1, less than the direct 0.7
		assertEquals("1 2 0.5", out[0]);
		assertEquals("2 3 0.1", out[1]);
		assertEquals("[1 2 0.5, 2 3 0.1]", out[2]);
		double[] score = new double[4];
		for (int v = 1; v <= 4; v++) {
			assertTrue(out[2 + v].startsWith("Score of v" + v + ": "));
			// Each score is read by stripping its "Score of vN: " prefix.
			score[v - 1] = Double.parseDouble(out[2 + v].substring(("Score of v" + v + ": ").length()));
		}
		// vertex 4 has no edges, so only the random jumps reach it
		for (int v = 0; v < 3; v++) assertTrue(score[3] < score[v]);
	}
}
