/*
 * Reads a text dump of an itemset lattice and rebuilds it as a JGraphLattice of Node objects. A
 * line containing '-' defines a node, with the itemset before the dash and the document set after
 * it. Any other line starts a record of four lines (NODE, PARENTS, CHILDREN, MINGENS) that adds
 * edges and minimal generators. Records find nodes by itemset, so each node's definition line must
 * come before any record that refers to it.
 */
package edu.vt.cs.shahriar.CHARML;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;

public class LatticeRetriever {

	/**
	 * Defaults, used when main gets neither 2 nor 4 arguments.
	 */
	static String inputFileName1 = "cppLattice1.txt";

	static String inputFileName2 = "cppLattice2.txt";

	static String outputFileName1 = "javaLattice1.txt";

	static String outputFileName2 = "javaLattice2.txt";

	public JGraphLattice lattice;

	public LatticeRetriever() {

	}

	public LatticeRetriever(String inputFileName, String outputFileName)
			throws FileNotFoundException, IOException {

		BufferedReader br = new BufferedReader(new FileReader(inputFileName));
		try {

		lattice = new JGraphLattice();

		String line;

		// count numbers records and nodeCount numbers node lines; both only feed the progress
		// output.
		int count = 1;
		int nodeCount = 1;

		while ((line = br.readLine()) != null) {

			if (line.contains("-"))
			{

				// The itemset ends one character before the dash and the document set starts two
				// characters after it, so "1 4 - [3 7]" yields "1 4" and "[3 7]".
				String clItemsetS = line.substring(0, line.indexOf('-') - 1);

				String docSetS = line.substring(line.indexOf('-') + 2);

				Node node = new Node(clItemsetS, docSetS);

				lattice.addNode(node);

				System.out.print("Node Read: " + nodeCount + "  ");
				// The backspaces move the console cursor back so the next progress message
				// overwrites this one.
				System.out
						.print("\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b");

				nodeCount++;

			} else {

				// The first record prints a newline so that the node counter stays on its own
				// line.
				if (count == 1) {
					System.out.println();
				}
				System.out.print("Node: " + count + "    ");

				System.out
						.print("\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b\b");

				count++;

				// Takes the text from one character past "NODE :" up to the first "("; "NODE : 1 4
				// (2)" gives "1 4 ", which parses to {1, 4}.
				String itemSetS = line.substring("NODE :".length() + 1, line
						.indexOf("("));

				HashSet itemSet = toIntHashSet(itemSetS);
				Node node = lattice.getNode(itemSet);

				// The next line must be this node's PARENTS line.
				line = br.readLine();

				// Drops the "PARENTS : " prefix and the last three characters of the line. A bare
				// "PARENTS :" line means no parents.
				String parentsS = line.trim().equals("PARENTS :") ? "" : line.substring("PARENTS :".length() + 1, line
						.length() - 3);

				StringTokenizer stkn = new StringTokenizer(parentsS, ",");

				while (stkn.hasMoreTokens()) {

					itemSetS = stkn.nextToken();

					itemSetS = itemSetS.trim();

					// Keeps the text that ends one character before "(", so "2 5 (3)" becomes "2
					// 5"; an entry that starts with "(" becomes empty and is skipped below.
					itemSetS = itemSetS.indexOf("(") == 0 ? "" : itemSetS
							.substring(0, itemSetS.indexOf("(") - 1);

					itemSet = toIntHashSet(itemSetS);

					Node parent = lattice.getNode(itemSet);

					// The edge runs from the parent to this node, which matches the node-to-child
					// direction used for CHILDREN.
					if (itemSet.size() > 0) {
						if (node == null) System.out.println("Null");
						lattice.addEdge(parent, node);
					}

				}

				// now Children
				line = br.readLine();

				String childrenS = line.trim().equals("CHILDREN :") ? "" : line
						.substring("CHILDREN :".length() + 1, line.length() - 3);

				stkn = new StringTokenizer(childrenS, ",");

				while (stkn.hasMoreTokens()) {
					itemSetS = stkn.nextToken().trim();

					itemSetS = itemSetS.indexOf("(") == 0 ? "" : itemSetS
							.substring(0, itemSetS.indexOf("(") - 1);

					itemSet = toIntHashSet(itemSetS);

					Node child = lattice.getNode(itemSet);

					if (itemSet.size() > 0) {
						lattice.addEdge(node, child);
					}

				}

				// now mingens
				line = br.readLine();

				// MINGENS entries have no parenthesised suffix, so each whole entry is parsed as
				// an item list.
				String mingensS = line.trim().equals("MINGENS :") ? "" : line
						.substring("MINGENS :".length() + 1, line.length() - 3);

				stkn = new StringTokenizer(mingensS, ",");

				while (stkn.hasMoreTokens()) {
					itemSetS = stkn.nextToken().trim();

					itemSet = toIntHashSet(itemSetS);

					// The current node must have been found by itemset, since its earlier
					// definition line created it.
					if (itemSet.size() > 0)
						node.addMinGen(itemSet);

				}

			}

		}// end of while

		} finally {
			br.close();
		}

		System.out.println();
		System.out.println("Number of Leaves: " + lattice.countLeaves());

	}

	public JGraphLattice getLattice() {
		return lattice;
	}

	/**
	 * Splits on whitespace and parses each token as an int; a blank string gives an empty set, and
	 * a non-numeric token throws NumberFormatException.
	 */
	private HashSet toIntHashSet(String itemSetS) {
		StringTokenizer stkn = new StringTokenizer(itemSetS);

		HashSet itemSet = new HashSet();

		while (stkn.hasMoreTokens()) {
			String itemS = stkn.nextToken();

			int item = Integer.parseInt(itemS);

			itemSet.add(item);

		}
		return itemSet;
	}

	public static void main(String[] args) throws FileNotFoundException,
			IOException {

		// Four arguments set both file pairs, two set only the first pair, and only the first
		// lattice is built.
		if (args.length == 4) {
			inputFileName1 = args[0];
			outputFileName1 = args[1];
			inputFileName2 = args[2];
			outputFileName2 = args[3];
		} else if (args.length == 2) {
			inputFileName1 = args[0];
			outputFileName1 = args[1];
		}

		System.out.println();

		JGraphLattice lattice1 = new LatticeRetriever(inputFileName1,
				outputFileName1).getLattice();

		System.out.println();
		System.out.println("Number of nodes in lattice 1: "
				+ lattice1.numberOfNodes());
	}

}
