/*
 * Represents one lattice node: a closed itemset of integer items and the set of document IDs that
 * contain it. It also holds a set of minimal-generator item sets and a representative subset of
 * documents. Nodes are parsed from whitespace-separated item text and a bracketed document list.
 * Equality and hashing use the itemset and the document set together, and a copy of the document
 * set can be sorted by any comparator. Most getters return live sets, so changing them changes the
 * node and its hash.
 */
package edu.vt.cs.shahriar.CHARML;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class Node implements Serializable {

	private HashSet clItemSet = new HashSet();

	private HashSet docSet = new HashSet();

	Vector docSetVectorSorted;

	private HashSet representativeDocs = new HashSet();

	private HashSet mingens = new HashSet();

	/**
	 * Set to the itemset size at construction; getLevel recomputes the size from the current
	 * itemset instead.
	 */
	int level = 0;

	Node() {

	}

	Node(String clItemSetS) {

		StringTokenizer stkn = new StringTokenizer(clItemSetS);

		while (stkn.hasMoreTokens()) {

			int item = Integer.parseInt(stkn.nextToken());

			clItemSet.add(item);
		}

		level = clItemSet.size();

	}

	Node(String clItemSetS, String docSetString) {

		StringTokenizer stkn = new StringTokenizer(clItemSetS);

		while (stkn.hasMoreTokens()) {

			int item = Integer.parseInt(stkn.nextToken());

			clItemSet.add(item);
		}

		setDocSet(docSetString);

		level = clItemSet.size();
	}

	/**
	 * Takes a snapshot: later changes to docSet show up only after this is called again.
	 */
	public void constructSortedDocSetVector(Comparator c) {

		docSetVectorSorted = new Vector();

		docSetVectorSorted.addAll(docSet);

		Collections.sort(docSetVectorSorted, c);

	}

	public void setSortedDocSetVector(Vector docSetV) {
		docSetVectorSorted = docSetV;

	}

	public Vector getSortedDocSetVector() {

		return docSetVectorSorted;

	}

	public void setItemSet(HashSet itemSet) {
		clItemSet = itemSet;
	}

	/**
	 * Adds to the existing document set instead of replacing it.
	 */
	public void setDocSet(Vector docSetV) {
		docSet.addAll(docSetV);

	}

	public void setDocSet(String docSetString) {
		// the document IDs are listed between '[' and ']'
		String docSetS = docSetString.substring(docSetString.indexOf('[') + 1,
				docSetString.indexOf(']'));

		StringTokenizer stkn = new StringTokenizer(docSetS);

		while (stkn.hasMoreTokens()) {

			int doc = Integer.parseInt(stkn.nextToken());

			docSet.add(doc);

		}

	}

	/**
	 * The shallow clone lets removals leave docSet intact; before this call, removals act on the
	 * initially empty set.
	 */
	public void initRepresentativeDocSet() {
		representativeDocs = (HashSet) docSet.clone();
	}

	public void removeFromRepresentativeDocSet(HashSet parentDocSet) {

		representativeDocs.removeAll(parentDocSet);
	}

	public HashSet getRepresentativeDocSet() {
		return representativeDocs;
	}

	public void setRepresentativeDocSet(HashSet repDocs) {
		representativeDocs = repDocs;
	}

	public void addMinGen(HashSet mingen) {
		mingens.add(mingen);
	}

	public HashSet getMinGens() {
		return mingens;
	}

	public int getLevel() {
		return clItemSet.size();
	}

	public HashSet getItemSet() {
		return clItemSet;

	}

	public HashSet getDocSet() {
		return docSet;
	}

	public boolean isItemSetEqual(Node node) {
		return clItemSet.equals(node.getItemSet());
	}

	public boolean isDocSetEqual(Node node) {
		return docSet.equals(node.getDocSet());
	}

	public boolean isItemSetEqual(HashSet itemset) {
		return clItemSet.equals(itemset);
	}

	public boolean isDocSetEqual(HashSet docset) {
		return docSet.equals(docset);
	}

	/**
	 * Nodes are equal when both their itemsets and their document sets are equal; the identity
	 * checks skip equals when the two nodes share a set.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		// object must be Node at this point
		Node temp = (Node) obj;

		return clItemSet != null && docSet != null
				&& (clItemSet == temp.clItemSet ? (docSet == temp.docSet || docSet
						.equals(temp.docSet))
						: (clItemSet.equals(temp.clItemSet) && (docSet == temp.docSet || docSet
								.equals(temp.docSet))));
	}

	/**
	 * Combines the hashes of both sets, so equal nodes hash alike as long as neither set changes
	 * while the node is in a hash-based collection.
	 */
	public int hashCode() {
		int hash = 3;
		hash = 71 * hash + (this.clItemSet != null ? this.clItemSet.hashCode()
				: 0);
		hash = 71 * hash + (this.docSet != null ? this.docSet.hashCode() : 0);
		return hash;
	}

	public String toString() {

		return clItemSet.toString() + ":" + docSet.toString();

	}
}
