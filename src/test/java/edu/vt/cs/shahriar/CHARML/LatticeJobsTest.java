/*
 * Tests the CHARML lattice classes on a small fixture of five docs. The @Before step writes the
 * fixture files and loads three tables: the doc-ID table, its reverse (ID back to doc name), and
 * the per-doc term weights. Every lattice query in these tests takes all three tables. Some tests
 * run a class's main and check the text it prints. One test starts a LatticeServer in a child
 * process on a free port and points LatticeClient's static DEFAULT_PORT at it, then restores the
 * port afterwards.
 */
package edu.vt.cs.shahriar.CHARML;

import static org.junit.Assert.*;

import edu.vt.cs.shahriar.AStar.LatticeClient;
import edu.vt.cs.shahriar.AStar.NewAStar;
import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class LatticeJobsTest {

	Hashtable docIDHT, docIDHTReverse, weightedTermHT;

	@Before
	public void data() throws Exception {
		// The fixture files must exist before the two flat-file reads below.
		LatticeFixture.write();
		docIDHT = AbstractHelper.readIDsFromFlatFile("docIDFile.txt");
		docIDHTReverse = new Hashtable();
		// Inverts the name-to-ID table, so an ID such as 11 maps back to its doc name for the
		// distance checks.
		for (Iterator it = docIDHT.keySet().iterator(); it.hasNext();) {
			Object doc = it.next();
			docIDHTReverse.put(docIDHT.get(doc), doc);
		}
		weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile.txt");
	}

	/**
	 * Builds a fresh lattice from the two files on each call, so the neighbour and clique cursors
	 * of one test never carry over into another.
	 */
	JGraphLattice lattice() throws Exception {
		return new LatticeRetriever("cpplattice.txt", "javalattice.txt").getLattice();
	}

	@Test
	public void latticeRetrieverCountsLeavesAndNodes() throws Exception {
		// The fixture lattice has 4 leaves and 8 nodes, and main prints both counts.
		String out = LatticeFixture.stdout(LatticeRetriever.class, "cpplattice.txt", "javaLattice1.txt");
		assertTrue(out, out.contains("Number of Leaves: 4"));
		assertTrue(out, out.contains("Number of nodes in lattice 1: 8"));
	}

	@Test
	public void readJavaLatticeReadsTheSameFormat() throws Exception {
		// Writes the same lattice text under the file name that ReadJavaLattice's main reads.
		JobFiles.write("javalattice_FullDataSet_0.08.txt", LatticeFixture.LATTICE);
		String out = LatticeFixture.stdout(ReadJavaLattice.class);
		assertTrue(out, out.contains("Number of nodes: 8"));
		assertTrue(out, out.contains("Lattice read complete"));
	}

	@Test
	public void newAStarMainTruncatesItsLog() throws Exception {
		// Fills the log first, so a length of zero shows that main truncated an existing file.
		JobFiles.write("defaultLogFile.txt", "old row");
		NewAStar.main(new String[0]);
		assertEquals(0, new File("defaultLogFile.txt").length());
	}

	@Test
	public void latticeClientGetsTheNeighboursOfDoc10FromTheStandIn() throws Exception {
		// A free port keeps the child server from colliding with anything already listening.
		int port = LatticeFixture.freePort();
		Process server = LatticeFixture.startServer(port, "edu.vt.cs.shahriar.CHARML.LatticeServer", "cpplattice.txt", "" + port);
		// DEFAULT_PORT is static, so it is saved here and restored in finally to keep other tests
		// on the default.
		short oldPort = LatticeClient.DEFAULT_PORT;
		try {
			LatticeClient.DEFAULT_PORT = (short) port;
			// Strips carriage returns so the expected "\n" strings also match where println writes
			// CRLF.
			String out = LatticeFixture.stdout(LatticeClient.class).replace("\r", "");
			// d2 shares {a,b} with d1, d3 only {b}; no other doc shares a term set with d1
			assertTrue(out, out.contains("Tid: 11\n\tShared items: 1 2 \n\tClosed set: 10 11 \n"));
			// The closed set grows across the output: it holds 10 11 after Tid 11 and 10 11 12
			// after Tid 12.
			assertTrue(out, out.contains("Tid: 12\n\tShared items: 2 \n\tClosed set: 10 11 12 \n"));
			assertFalse(out, out.contains("Tid: 13"));
			assertTrue(out, out.indexOf("Tid: 11") < out.indexOf("Tid: 12") && out.endsWith("Done\n"));
		} finally {
			LatticeClient.DEFAULT_PORT = oldPort;
			// Waits for the forced kill to finish, so the port is released before the next test.
			server.destroyForcibly().waitFor();
		}
	}

	@Test
	public void neighboursComeNearestFirstThenAnEndMarker() throws Exception {
		JGraphLattice lattice = lattice();
		// d3 shares nodes with d1, d2, d4, d5: d2 and d4 at 0.5, d1 and d5 at 0.75
		Vector within = lattice.kNearestNeighboursn("d3", 3, 0.6, docIDHT, docIDHTReverse, weightedTermHT);
		// k is 3, but only d2 and d4 fall within 0.6, so the returned vector holds just those two.
		assertEquals(2, within.size());
		double last = 0;
		// The cursor walks the k=3 nearest in rising distance and never returns the query doc; the
		// third is at 0.75.
		for (int i = 0; i < 3; i++) {
			edu.vt.cs.shahriar.CoverTree.DocDistancePair y = lattice.nextNearestneighbour();
			assertTrue(y.valid);
			assertTrue(y.distance >= last);
			assertFalse(y.docName.equals("d3"));
			last = y.distance;
		}
		assertEquals(0.75, last, 1e-9);
		// Once the three are used up, each further call still returns an object, marked invalid,
		// so callers must test valid rather than null.
		for (int i = 0; i < 2; i++) {
			edu.vt.cs.shahriar.CoverTree.DocDistancePair end = lattice.nextNearestneighbour();
			assertNotNull(end);
			assertFalse(end.valid);
		}
		// the two-clique list ends at the first neighbour beyond theta
		lattice.prepareTwoCliqueNN("d3", 0.6, docIDHT, docIDHTReverse, weightedTermHT, 20);
		assertTrue(lattice.twoCliqueNextneighbour(0.6, docIDHT, docIDHTReverse, weightedTermHT).valid);
		assertTrue(lattice.twoCliqueNextneighbour(0.6, docIDHT, docIDHTReverse, weightedTermHT).valid);
		assertFalse(lattice.twoCliqueNextneighbour(0.6, docIDHT, docIDHTReverse, weightedTermHT).valid);
	}

	@Test
	public void cliquesHaveKMembersWithinThetaAndComeFromTheExpandedDoc() throws Exception {
		JGraphLattice lattice = lattice();
		HashSet closed = new HashSet();
		closed.add("d3");
		// within 0.6 of d3 are only d2 and d4 (0.5), and only node {c} holds both
		assertTrue(lattice.prepareKCliqueNN(2, "d3", 0.6, closed, docIDHT, docIDHTReverse, weightedTermHT, 20));
		Clique clique = lattice.kCliqueNextneighbour();
		// The clique records d3 (12) as the doc it was expanded from; its members are d2 (11) and
		// d4 (13), without d3.
		assertEquals(12, clique.expnadedFromDocID);
		assertEquals(new HashSet(java.util.Arrays.asList(11, 13)), clique.getDocIDList());
		// The clique cursor signals its end with null, not with an invalid object.
		assertNull(lattice.kCliqueNextneighbour());
		// With d4 closed, only d2 remains within 0.6, which is too few for a two-clique.
		closed.add("d4");
		assertFalse(lattice.prepareKCliqueNN(2, "d3", 0.6, closed, docIDHT, docIDHTReverse, weightedTermHT, 20));
		// strict: d2 and d4 are both 0.5 from d3 but 0.8 from each other
		closed = new HashSet();
		// The strict version also needs the members within theta of each other; d2 to d4 is 0.8,
		// so 0.6 fails and 0.8 passes.
		assertFalse(lattice.prepareStrictKCliqueNN_UseAllCandidates(2, "d3", "d5", 0.6, closed, docIDHT, docIDHTReverse, weightedTermHT, 20));
		assertTrue(lattice.prepareStrictKCliqueNN_UseAllCandidates(2, "d3", "d5", 0.8, closed, docIDHT, docIDHTReverse, weightedTermHT, 20));
		// the goal, when it is a candidate, seeds the first clique
		clique = lattice.kCliqueNextneighbour();
		assertTrue(clique.getDocIDList().contains(14));
		// Each remaining clique must have two members whose Soergel distance is at most the 0.8
		// theta.
		for (; clique != null; clique = lattice.kCliqueNextneighbour()) {
			Vector members = new Vector(clique.getDocIDList());
			assertEquals(2, members.size());
			String a = docIDHTReverse.get(members.get(0)).toString();
			String b = docIDHTReverse.get(members.get(1)).toString();
			assertTrue(edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder.soergelDistance(a, b, weightedTermHT) <= 0.8);
		}
	}

	@Test
	public void duplicateEdgesAndRepresentativeDocs() throws Exception {
		JGraphLattice lattice = lattice();
		// LatticeRetriever adds every edge twice (PARENTS and CHILDREN lines)
		assertEquals(9, lattice.graph.edgeSet().size());
		Node b = lattice.getNode(new HashSet(java.util.Arrays.asList(2)));
		Node ab = lattice.getNode(new HashSet(java.util.Arrays.asList(1, 2)));
		// Adding an edge that already exists leaves the count at 9.
		lattice.addEdge(b, ab);
		assertEquals(9, lattice.graph.edgeSet().size());
		assertEquals(4, lattice.countLeaves());
		// d1 (10) is only in {b} and {a,b}: {a,b} is its most specific node
		Hashtable rep = lattice.getRepDocNodeHT();
		assertEquals(1, ((HashSet) rep.get(10)).size());
		assertTrue(((HashSet) rep.get(10)).contains(ab));
		// The table has one entry per doc, five in all.
		assertEquals(5, rep.size());
		// d2 (11) and d3 (12) share terms 2 and 3.
		assertEquals(new HashSet(java.util.Arrays.asList(2, 3)), lattice.getCommonTerms(11, 12));
		assertEquals(new HashSet(java.util.Arrays.asList(1, 2, 3, 4, 5)), lattice.getLatticeTerms());
	}
}
