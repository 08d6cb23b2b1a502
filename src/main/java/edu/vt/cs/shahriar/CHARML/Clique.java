/*
 * Groups documents, each with a distance, under the document the group was expanded from, and
 * ignores repeated document IDs. Each insert updates the running total, the average, the minimum
 * and the maximum distance. Two of the three insert overloads also track the smallest
 * distance-plus-heuristic. Members are kept in a HashSet for membership tests and in a Vector of
 * DocDistancePair that can be sorted by ascending or descending distance.
 */
package edu.vt.cs.shahriar.CHARML;

import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

public class Clique {

	public int expnadedFromDocID = -1;

	/**
	 * minDist starts at MAX_VALUE and maxDist at -1, so the first insert sets both; avgDist stays
	 * 0.0 until then.
	 */
	double avgDist = 0.0, minDist = Double.MAX_VALUE, maxDist = -1;

	public double minDistPlusHeuristic = Double.MAX_VALUE;

	HashSet docIDList;

	Vector docIDV = new Vector(); // to facilitate sort it is added as a

	// Vector

	private double totDistance = 0.0;

	public Clique(int docID) {
		docIDList = new HashSet();
		expnadedFromDocID = docID;
	}

	public void insert(DocDistancePair ddp) {
		int docID = ddp.docID;

		// A repeated ID returns before any statistic changes, so each document counts once in the
		// average.
		if (docIDList.contains(docID))
			return;

		docIDList.add(docID);

		docIDV.add(ddp);

		totDistance = totDistance + ddp.distance;
		// Inserting distances 2.0 and then 4.0 gives a total of 6.0, an average of 3.0, a minimum
		// of 2.0 and a maximum of 4.0.
		avgDist = totDistance / docIDV.size();

		if (ddp.distance < minDist)
			minDist = ddp.distance;

		if (ddp.distance > maxDist)
			maxDist = ddp.distance;

		if (ddp.distancePlusHeuristic < minDistPlusHeuristic)
			minDistPlusHeuristic = ddp.distancePlusHeuristic;

	}

	/**
	 * This overload leaves minDistPlusHeuristic unchanged; the stored pair keeps
	 * distancePlusHeuristic at -1.
	 */
	public void insert(int docID, double distance) {
		if (docIDList.contains(docID))
			return;

		docIDList.add(docID);

		DocDistancePair ddp = new DocDistancePair(docID, distance);
		docIDV.add(ddp);

		totDistance = totDistance + distance;
		avgDist = totDistance / docIDV.size();

		if (ddp.distance < minDist)
			minDist = ddp.distance;
		if (ddp.distance > maxDist)
			maxDist = ddp.distance;

	}

	public void insert(int docID, double distance, double distancePlusHeuristic) {
		if (docIDList.contains(docID))
			return;

		docIDList.add(docID);

		DocDistancePair ddp = new DocDistancePair(docID, distance);
		ddp.distancePlusHeuristic = distancePlusHeuristic;

		docIDV.add(ddp);

		totDistance = totDistance + distance;
		avgDist = totDistance / docIDV.size();

		if (ddp.distance < minDist)
			minDist = ddp.distance;
		if (ddp.distance > maxDist)
			maxDist = ddp.distance;

		if (ddp.distancePlusHeuristic < minDistPlusHeuristic)
			minDistPlusHeuristic = ddp.distancePlusHeuristic;

	}

	/**
	 * DocDistancePair also acts as the comparator and sorts by ascending distance.
	 */
	DocDistancePair comparator = new DocDistancePair();

	public void sortCliqueVectorAccordingToDistance() {

		Collections.sort(docIDV, comparator);

	}

	/**
	 * Sorts the same Vector by descending distance.
	 */
	DocMaxDistanceSorter comparatorMaxDist = new DocMaxDistanceSorter();

	public void sortCliqueVectorAccordingToMaxDistance() {

		Collections.sort(docIDV, comparatorMaxDist);

	}

	public boolean contains(int docID) {

		return docIDList.contains(docID);
	}

	/**
	 * Returns the live set; changes to it skip the statistics and the Vector.
	 */
	public HashSet getDocIDList() {

		return docIDList;
	}

	public Vector getDocDistV() {

		return docIDV;
	}

	public String toString() {
		return docIDList.toString();
	}

}
