/*
 * Shows how a TreeSet behaves when its comparator looks only at X: pairs with equal X count as
 * equal, so the set keeps only the first one added.
 */
package edu.vt.cs.shahriar.CHARM;

import java.util.Comparator;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

public class Tester {

	public static class XYPair {

		int X, Y;

		XYPair(int x, int y) {
			X = x;
			Y = y;
		}

		public String toString() {
			return X + "," + Y;
		}

	}

	public static class info implements Comparator {

		public int compare(Object o1, Object o2) {

			XYPair info1 = (XYPair) o1;
			XYPair info2 = (XYPair) o2;

			if (info1.X == info2.X) {
				return 0;
			} else if (info1.X < info2.X) {
				return -1;
			} else {
				return 1;
			}

		}

	}

	public static void main(String[] args) {

		HashSet hs = new HashSet();

		hs.add(1);

		// All six pairs share X = 1, so only (1,1) is stored and the printout is [1,1].
		SortedSet ss = new TreeSet(new info());

		ss.add(new XYPair(1, 1));
		ss.add(new XYPair(1, 2));
		ss.add(new XYPair(1, 3));
		ss.add(new XYPair(1, 4));
		ss.add(new XYPair(1, 5));
		ss.add(new XYPair(1, 6));

		System.out.println(ss);

	}

}
