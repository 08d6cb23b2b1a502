package edu.vt.cs.shahriar.CoverTree;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the neighbour list that WekaCoverTree.findKNearest returns.
 */
public class NearestNeighbourSearch {

	/**
	 * Documents with their distances to the query, nearest first.
	 */
	public static class NeighborList implements Serializable {

		Vector docNames = new Vector();

		Vector distances = new Vector();

		void add(String docName, double distance) {
			docNames.add(docName);
			distances.add(distance);
		}

		/**
		 * Doc name -> Double distance.
		 */
		public Hashtable getListInHashtable() {
			Hashtable list = new Hashtable();
			for (int i = 0; i < docNames.size(); i++) {
				list.put(docNames.get(i), distances.get(i));
			}
			return list;
		}
	}
}
