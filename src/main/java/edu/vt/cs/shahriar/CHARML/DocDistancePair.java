/*
 * Pairs a document ID with its distance and an optional distance-plus-heuristic score, all
 * defaulting to -1. The class is also a Comparator that orders pairs by ascending distance. The
 * no-argument constructor exists to make a comparator instance.
 */
package edu.vt.cs.shahriar.CHARML;

import java.util.Comparator;

public class DocDistancePair implements Comparator {

	int docID = -1;

	double distance = -1;

	public double distancePlusHeuristic = -1;

	DocDistancePair() {

	}

	DocDistancePair(int did, double dist) {
		docID = did;
		distance = dist;

	}

	public double getDistance() {
		return distance;
	}

	public int getDocID() {
		return docID;
	}

	/**
	 * Equal distances return 0; a NaN distance is neither less nor greater, so it also returns 0.
	 */
	public int compare(Object o1, Object o2) {

		DocDistancePair dd1 = (DocDistancePair) o1;
		DocDistancePair dd2 = (DocDistancePair) o2;

		if (dd1.getDistance() < dd2.getDistance()) {
			return -1;
		} else if (dd1.getDistance() > dd2.getDistance()) {
			return 1;
		}

		return 0;
	}

	public String toString() {
		return docID + "_" + distance;
	}

}
