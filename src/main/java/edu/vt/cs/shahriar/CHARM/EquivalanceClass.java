/*
 * Holds a prefix set and a term set as two TreeSets, printed as prefix:terms.
 */
package edu.vt.cs.shahriar.CHARM;

import java.util.TreeSet;

public class EquivalanceClass {

	TreeSet prefix = new TreeSet();

	TreeSet terms = new TreeSet();

	EquivalanceClass(TreeSet terms) {

		this.terms = terms;

	}

	/**
	 * Seeds the prefix with one term ID; the other constructors store the given set references as
	 * they are.
	 */
	EquivalanceClass(int termID, TreeSet terms) {
		prefix.add(termID);

		this.terms = terms;

	}

	EquivalanceClass(TreeSet prefix, TreeSet terms) {
		this.prefix = prefix;

		this.terms = terms;
	}

	public String toString() {

		return prefix.toString() + ":" + terms.toString();

	}

}
