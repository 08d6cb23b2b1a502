/*
 * Orders DocDistancePair objects by descending distance, the reverse of DocDistancePair.compare;
 * distances 1.0, 3.0, 2.0 sort to 3.0, 2.0, 1.0.
 */
package edu.vt.cs.shahriar.CHARML;

import java.util.Comparator;

public class DocMaxDistanceSorter implements Comparator {

	public int compare(Object o1, Object o2) {

		DocDistancePair dd1 = (DocDistancePair) o1;
		DocDistancePair dd2 = (DocDistancePair) o2;

		if (dd1.getDistance() < dd2.getDistance()) {
			return 1;
		} else if (dd1.getDistance() > dd2.getDistance()) {
			return -1;
		}

		return 0;
	}

}
