/*
 * Orders DocDistancePair objects by ascending distancePlusHeuristic; pairs built without a score
 * hold -1 and sort first.
 */
package edu.vt.cs.shahriar.CHARML;

import java.util.Comparator;

class HeuristicBasedComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		DocDistancePair ddp1 = (DocDistancePair) o1;
		DocDistancePair ddp2 = (DocDistancePair) o2;

		if (ddp1.distancePlusHeuristic < ddp2.distancePlusHeuristic)
			return -1;
		else if (ddp1.distancePlusHeuristic > ddp2.distancePlusHeuristic)
			return 1;
		else
			return 0;
	}
}
