package edu.vt.cs.shahriar.CHARML;

import edu.vt.cs.shahriar.CoverTree.DocInstance;
import edu.vt.cs.shahriar.CoverTree.WekaCoverTree;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

/**
 * The closed item set lattice as a directed graph of Nodes: an edge runs from a node to a node
 * with a larger item set (from the PARENTS line node to the block node, and from the block node
 * to its CHILDREN). Item sets hold Integer term IDs and doc sets Integer doc IDs.
 * 
 * The searches ask it for the neighbours of a document: the documents that share a lattice node
 * (a non-empty closed item set) with it, by ascending Soergel distance.
 */
public class JGraphLattice {

	DirectedGraph<Node, DefaultEdge> graph = new DefaultDirectedGraph<Node, DefaultEdge>(DefaultEdge.class);

	// item set -> node; an item set names one node
	Hashtable itemSetNodeHT = new Hashtable();

	// Integer doc ID -> Vector of the nodes with a non-empty item set that hold the doc, largest
	// item set first; built on first use and dropped when a node is added
	Hashtable docNodesHT = null;

	boolean representativesPrepared = false;

	// what nextNearestneighbour and twoCliqueNextneighbour hand out next
	Vector nnList = new Vector();

	// what kCliqueNextneighbour hands out next
	Vector cliqueList = new Vector();

	public JGraphLattice() {

	}

	public void addNode(Node node) {
		graph.addVertex(node);
		itemSetNodeHT.put(node.getItemSet(), node);
		docNodesHT = null;
	}

	/**
	 * The node with exactly this item set, or null.
	 */
	public Node getNode(HashSet itemSet) {
		return (Node) itemSetNodeHT.get(itemSet);
	}

	/**
	 * An edge that is already there is not added again.
	 */
	public void addEdge(Node parent, Node child) {
		if (!graph.containsEdge(parent, child))
			graph.addEdge(parent, child);
	}

	/**
	 * Nodes with no child.
	 */
	public int countLeaves() {
		int leaves = 0;
		for (Iterator it = graph.vertexSet().iterator(); it.hasNext();) {
			if (graph.outDegreeOf((Node) it.next()) == 0)
				leaves++;
		}
		return leaves;
	}

	public int numberOfNodes() {
		return graph.vertexSet().size();
	}

	/**
	 * Reads a lattice in the text form LatticeRetriever reads and takes its nodes and edges. A
	 * file that cannot be read is reported and leaves this lattice as it was.
	 */
	public void readLatticeFromFile(String file) {
		try {
			JGraphLattice read = new LatticeRetriever(file, file).getLattice();
			graph = read.graph;
			itemSetNodeHT = read.itemSetNodeHT;
			docNodesHT = null;
			representativesPrepared = false;
			System.out.println("Number of nodes: " + numberOfNodes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every term ID in any node's item set.
	 */
	public HashSet getLatticeTerms() {
		HashSet terms = new HashSet();
		for (Iterator it = graph.vertexSet().iterator(); it.hasNext();) {
			terms.addAll(((Node) it.next()).getItemSet());
		}
		return terms;
	}

	/**
	 * The term IDs of the nodes that hold both documents.
	 */
	public HashSet getCommonTerms(int docID1, int docID2) {
		HashSet terms = new HashSet();
		Vector nodes = nodesOf(docID1);
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.get(i);
			if (node.getDocSet().contains(docID2))
				terms.addAll(node.getItemSet());
		}
		return terms;
	}

	/**
	 * Integer doc ID -> HashSet of the nodes the doc is representative of.
	 */
	public Hashtable getRepDocNodeHT() {
		if (!representativesPrepared)
			prepareAllRepresentativeDocSets();
		Hashtable repDocNodeHT = new Hashtable();
		for (Iterator it = graph.vertexSet().iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			for (Iterator dit = node.getRepresentativeDocSet().iterator(); dit.hasNext();) {
				Object docID = dit.next();
				HashSet nodes = (HashSet) repDocNodeHT.get(docID);
				if (nodes == null) {
					nodes = new HashSet();
					repDocNodeHT.put(docID, nodes);
				}
				nodes.add(node);
			}
		}
		return repDocNodeHT;
	}

	/**
	 * A node represents the docs of its doc set that no neighbour with a larger item set holds,
	 * i.e. the docs for which it is the most specific node.
	 */
	public void prepareAllRepresentativeDocSets() {
		for (Iterator it = graph.vertexSet().iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			node.initRepresentativeDocSet();
			Vector neighbours = new Vector(Graphs.neighborListOf(graph, node));
			for (int i = 0; i < neighbours.size(); i++) {
				Node other = (Node) neighbours.get(i);
				if (other.getItemSet().size() > node.getItemSet().size())
					node.removeFromRepresentativeDocSet(other.getDocSet());
			}
		}
		representativesPrepared = true;
	}

	/**
	 * Sorts each node's docs by their number of weighted terms, fewest first.
	 */
	public void prepareDF_SortedDocSetVector(Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		DocSetSorterComparator comparator = new DocSetSorterComparator(docIDHTReverse, weightedTermHT);
		for (Iterator it = graph.vertexSet().iterator(); it.hasNext();) {
			((Node) it.next()).constructSortedDocSetVector(comparator);
		}
	}

	/**
	 * Prepares the k nearest lattice neighbours of doc for nextNearestneighbour, and returns the
	 * names of those within theta.
	 */
	public Vector kNearestNeighboursn(String doc, int k, double theta, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		Vector candidates = candidates(doc, new HashSet(), docIDHT, docIDHTReverse, weightedTermHT);
		nnList = new Vector();
		Vector documents = new Vector();
		for (int i = 0; i < candidates.size() && i < k; i++) {
			DocDistancePair ddp = (DocDistancePair) candidates.get(i);
			nnList.add(toCoverTreePair(ddp, docIDHTReverse));
			if (ddp.distance <= theta)
				documents.add(docIDHTReverse.get(ddp.docID).toString());
		}
		return documents;
	}

	/**
	 * The next prepared neighbour; a pair with valid false when none is left.
	 */
	public edu.vt.cs.shahriar.CoverTree.DocDistancePair nextNearestneighbour() {
		if (nnList.size() == 0)
			return new edu.vt.cs.shahriar.CoverTree.DocDistancePair();
		return (edu.vt.cs.shahriar.CoverTree.DocDistancePair) nnList.remove(0);
	}

	/**
	 * Prepares every lattice neighbour of doc, nearest first, for twoCliqueNextneighbour.
	 */
	public void prepareTwoCliqueNN(String doc, double theta, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT, int branchingFactor) {
		Vector candidates = candidates(doc, new HashSet(), docIDHT, docIDHTReverse, weightedTermHT);
		nnList = new Vector();
		for (int i = 0; i < candidates.size(); i++) {
			nnList.add(toCoverTreePair((DocDistancePair) candidates.get(i), docIDHTReverse));
		}
	}

	/**
	 * The next prepared neighbour that forms a two-clique with doc, i.e. lies within theta; a pair
	 * with valid false when none is left.
	 */
	public edu.vt.cs.shahriar.CoverTree.DocDistancePair twoCliqueNextneighbour(double theta, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		edu.vt.cs.shahriar.CoverTree.DocDistancePair y = nextNearestneighbour();
		if (y.valid && y.distance > theta) {
			nnList.clear();
			return new edu.vt.cs.shahriar.CoverTree.DocDistancePair();
		}
		return y;
	}

	/**
	 * Cliques of k docs taken from the lattice nodes that hold doc: in each node, the k nearest of
	 * its docs that are within theta of doc and not in closedSet. At most n cliques, no two alike.
	 * False when there is none.
	 */
	public boolean prepareKCliqueNN(int k, String doc, double theta, HashSet closedSet, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT, int n) {
		cliqueList = new Vector();
		if (!docIDHT.containsKey(doc))
			return false;
		int docID = Integer.parseInt(docIDHT.get(doc).toString());
		Vector nodes = nodesOf(docID);
		Hashtable distances = new Hashtable();
		HashSet made = new HashSet();
		for (int i = 0; i < nodes.size() && cliqueList.size() < n; i++) {
			Vector members = new Vector();
			Vector docsV = docsOf((Node) nodes.get(i));
			for (int j = 0; j < docsV.size(); j++) {
				int otherID = (Integer) docsV.get(j);
				String other = docIDHTReverse.get(otherID).toString();
				if (otherID == docID || closedSet.contains(other))
					continue;
				Double distance = (Double) distances.get(otherID);
				if (distance == null) {
					distance = SimilarityFinder.soergelDistance(doc, other, weightedTermHT);
					distances.put(otherID, distance);
				}
				if (distance <= theta)
					members.add(new DocDistancePair(otherID, distance));
			}
			if (members.size() < k)
				continue;
			Collections.sort(members, new DocDistancePair());
			Clique clique = new Clique(docID);
			for (int j = 0; j < k; j++) {
				clique.insert((DocDistancePair) members.get(j));
			}
			if (made.add(clique.getDocIDList()))
				cliqueList.add(clique);
		}
		return cliqueList.size() > 0;
	}

	/**
	 * The next prepared clique, or null.
	 */
	public Clique kCliqueNextneighbour() {
		if (cliqueList.size() == 0)
			return null;
		return (Clique) cliqueList.remove(0);
	}

	/**
	 * Cliques of k docs whose every pair, and every doc with doc, lies within theta, grown from
	 * all lattice neighbours of doc that are not in closedSet. Clique i starts at the i-th nearest
	 * neighbour (goal first, when it is one) and takes the nearest others that keep it a clique.
	 * At most n cliques, no two alike. False when there is none.
	 */
	public boolean prepareStrictKCliqueNN_UseAllCandidates(int k, String doc, String goal, double theta, HashSet closedSet, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT, int n) {
		return prepareSemiStrictKCliqueNN_UseAllCandidates(k, doc, goal, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n, 1.0);
	}

	/**
	 * As the strict form, but a doc joins a clique when it is within theta of at least
	 * semiStrictPercentage (a fraction) of the members already in it.
	 */
	public boolean prepareSemiStrictKCliqueNN_UseAllCandidates(int k, String doc, String goal, double theta, HashSet closedSet, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT, int n,
			double semiStrictPercentage) {
		cliqueList = new Vector();
		if (!docIDHT.containsKey(doc))
			return false;
		int docID = Integer.parseInt(docIDHT.get(doc).toString());
		Vector candidates = withinTheta(candidates(doc, closedSet, docIDHT, docIDHTReverse, weightedTermHT), theta);
		for (int i = 0; i < candidates.size(); i++) {
			DocDistancePair ddp = (DocDistancePair) candidates.get(i);
			if (docIDReverseName(ddp.docID, docIDHTReverse).equals(goal)) {
				candidates.remove(i);
				candidates.add(0, ddp);
				break;
			}
		}
		growCliques(docID, candidates, k, theta, n, semiStrictPercentage, docIDHTReverse, weightedTermHT);
		return cliqueList.size() > 0;
	}

	/**
	 * As the strict form, with the candidates taken from the cover tree's nearest neighbours of
	 * doc.
	 */
	public boolean prepareKCliqueNNFromCoverTree(WekaCoverTree tree, int k, String doc, double theta, HashSet closedSet, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT, int n) {
		cliqueList = new Vector();
		if (!docIDHT.containsKey(doc))
			return false;
		int docID = Integer.parseInt(docIDHT.get(doc).toString());
		Vector candidates = new Vector();
		tree.prepareKNearestNeighbours(new DocInstance(doc), n + k);
		edu.vt.cs.shahriar.CoverTree.DocDistancePair y = tree.nextNearestNeighbour();
		while (y.valid && y.distance <= theta) {
			if (!y.docName.equals(doc) && !closedSet.contains(y.docName) && docIDHT.containsKey(y.docName))
				candidates.add(new DocDistancePair(Integer.parseInt(docIDHT.get(y.docName).toString()), y.distance));
			y = tree.nextNearestNeighbour();
		}
		growCliques(docID, candidates, k, theta, n, 1.0, docIDHTReverse, weightedTermHT);
		return cliqueList.size() > 0;
	}

	/**
	 * Lattice-node cliques as prepareKCliqueNN builds them, from the given lattice.
	 */
	public boolean prepareKCliqueNN_MixedMode(int k, String doc, double theta, JGraphLattice lattice, Hashtable minwHT, Hashtable maxwHT, Hashtable docTermsInLattice, Hashtable docMinSums,
			HashSet closedSet, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable termIDHTReverse, Hashtable weightedTermHT, int n) {
		boolean status = lattice.prepareKCliqueNN(k, doc, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
		cliqueList = lattice.cliqueList;
		return status;
	}

	/**
	 * Fills cliqueList with at most n cliques of k candidates (ascending distance to the doc).
	 */
	private void growCliques(int docID, Vector candidates, int k, double theta, int n, double share, Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		Hashtable distances = new Hashtable();
		HashSet made = new HashSet();
		for (int i = 0; i < candidates.size() && cliqueList.size() < n; i++) {
			Vector members = new Vector();
			members.add(candidates.get(i));
			for (int j = 0; j < candidates.size() && members.size() < k; j++) {
				if (j == i)
					continue;
				DocDistancePair ddp = (DocDistancePair) candidates.get(j);
				int within = 0;
				for (int m = 0; m < members.size(); m++) {
					DocDistancePair member = (DocDistancePair) members.get(m);
					if (pairDistance(ddp.docID, member.docID, distances, docIDHTReverse, weightedTermHT) <= theta)
						within++;
				}
				if (within >= share * members.size())
					members.add(ddp);
			}
			if (members.size() < k)
				continue;
			Clique clique = new Clique(docID);
			for (int m = 0; m < members.size(); m++) {
				clique.insert((DocDistancePair) members.get(m));
			}
			if (made.add(clique.getDocIDList()))
				cliqueList.add(clique);
		}
	}

	private double pairDistance(int id1, int id2, Hashtable distances, Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		String key = id1 < id2 ? id1 + "_" + id2 : id2 + "_" + id1;
		Double distance = (Double) distances.get(key);
		if (distance == null) {
			distance = SimilarityFinder.soergelDistance(docIDReverseName(id1, docIDHTReverse), docIDReverseName(id2, docIDHTReverse), weightedTermHT);
			distances.put(key, distance);
		}
		return distance;
	}

	/**
	 * The docs that share a node with a non-empty item set with doc, other than doc and those in
	 * closedSet (doc names), as CHARML pairs by ascending Soergel distance. Empty when doc has no
	 * ID.
	 */
	private Vector candidates(String doc, HashSet closedSet, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		Vector candidates = new Vector();
		if (!docIDHT.containsKey(doc))
			return candidates;
		int docID = Integer.parseInt(docIDHT.get(doc).toString());
		HashSet seen = new HashSet();
		seen.add(docID);
		Vector nodes = nodesOf(docID);
		for (int i = 0; i < nodes.size(); i++) {
			Vector docsV = docsOf((Node) nodes.get(i));
			for (int j = 0; j < docsV.size(); j++) {
				Integer otherID = (Integer) docsV.get(j);
				if (!seen.add(otherID))
					continue;
				String other = docIDReverseName(otherID, docIDHTReverse);
				if (closedSet.contains(other))
					continue;
				candidates.add(new DocDistancePair(otherID, SimilarityFinder.soergelDistance(doc, other, weightedTermHT)));
			}
		}
		Collections.sort(candidates, new DocDistancePair());
		return candidates;
	}

	private Vector withinTheta(Vector candidates, double theta) {
		Vector within = new Vector();
		for (int i = 0; i < candidates.size(); i++) {
			if (((DocDistancePair) candidates.get(i)).distance <= theta)
				within.add(candidates.get(i));
		}
		return within;
	}

	private String docIDReverseName(int docID, Hashtable docIDHTReverse) {
		return docIDHTReverse.get(docID).toString();
	}

	private edu.vt.cs.shahriar.CoverTree.DocDistancePair toCoverTreePair(DocDistancePair ddp, Hashtable docIDHTReverse) {
		edu.vt.cs.shahriar.CoverTree.DocDistancePair y = new edu.vt.cs.shahriar.CoverTree.DocDistancePair();
		y.docName = docIDReverseName(ddp.docID, docIDHTReverse);
		y.distance = ddp.distance;
		y.valid = true;
		return y;
	}

	/**
	 * The node's docs in the order prepareDF_SortedDocSetVector gave them, else as stored.
	 */
	private Vector docsOf(Node node) {
		if (node.getSortedDocSetVector() != null)
			return node.getSortedDocSetVector();
		return new Vector(node.getDocSet());
	}

	/**
	 * The nodes with a non-empty item set that hold docID, largest item set first.
	 */
	Vector nodesOf(int docID) {
		if (docNodesHT == null) {
			docNodesHT = new Hashtable();
			for (Iterator it = graph.vertexSet().iterator(); it.hasNext();) {
				Node node = (Node) it.next();
				if (node.getItemSet().size() == 0)
					continue;
				for (Iterator dit = node.getDocSet().iterator(); dit.hasNext();) {
					Object id = dit.next();
					Vector nodes = (Vector) docNodesHT.get(id);
					if (nodes == null) {
						nodes = new Vector();
						docNodesHT.put(id, nodes);
					}
					nodes.add(node);
				}
			}
			for (Iterator it = docNodesHT.values().iterator(); it.hasNext();) {
				Collections.sort((Vector) it.next(), new Comparator() {
					public int compare(Object o1, Object o2) {
						return ((Node) o2).getItemSet().size() - ((Node) o1).getItemSet().size();
					}
				});
			}
		}
		Vector nodes = (Vector) docNodesHT.get(docID);
		return nodes == null ? new Vector() : nodes;
	}

}
