/*
 * Orders Integer document IDs by how many terms each document has, fewest first. Each ID is mapped
 * back to a name through docIDHTReverse, and the size of that name's inner table in weightedTermHT
 * is the sort key.
 */
package edu.vt.cs.shahriar.CHARML;

import java.util.Comparator;
import java.util.Hashtable;

public class DocSetSorterComparator implements Comparator {

	Hashtable weightedTermHT;

	Hashtable docIDHTReverse;

	DocSetSorterComparator(Hashtable docIDHTReverse, Hashtable weightedTermHT) {

		this.docIDHTReverse = docIDHTReverse;

		this.weightedTermHT = weightedTermHT;
	}

	public int compare(Object o1, Object o2) {
		int d1 = (Integer) o1;
		int d2 = (Integer) o2;

		String d1S = docIDHTReverse.get(d1).toString();
		String d2S = docIDHTReverse.get(d2).toString();

		int s1 = ((Hashtable) weightedTermHT.get(d1S)).size();

		int s2 = ((Hashtable) weightedTermHT.get(d2S)).size();

		// Both sizes are non-negative ints, so the subtraction cannot overflow.
		return s1 - s2;

	}

}
