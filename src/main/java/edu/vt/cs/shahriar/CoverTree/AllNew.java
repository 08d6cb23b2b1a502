/*
 * Loads a weighted document-term table through the cover tree, reads document and term ID maps
 * plus a lattice from files in dir, derives per-document weight statistics, and then runs NewAStar
 * clique-chain searches between document pairs. The searches are driven from a console command
 * loop, from pairs files in batch, or from pairs handed out by a server over TCP or UDP. Every
 * search receives the same shared state: the static theTree and docIDHTReverse, plus the instance
 * maps filled by retrieveLattice and prepareMinwMaxw. coveraTreeInit has to run first, because
 * every later step reads theTree.weightedTermHT. Found stories are rebuilt into junction paths and
 * weighted graphs and compared with a Bellman-Ford shortest path.
 */
package edu.vt.cs.shahriar.CoverTree;

import edu.vt.cs.shahriar.AStar.NewAStar;
import edu.vt.cs.shahriar.CHARML.Clique;
import edu.vt.cs.shahriar.CHARML.JGraphLattice;
import edu.vt.cs.shahriar.CHARML.LatticeRetriever;
import edu.vt.cs.shahriar.DefusionAnalyzer.ConstructDispersionPlot;
import edu.vt.cs.shahriar.DefusionAnalyzer.DispersionHelper;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.WeightedGraph;
import org.jgrapht.alg.BellmanFordShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * An updated class for all the required methods to implement clique chains
 * between documents.
 * 
 */

public class AllNew {
	/**
	 * Folder that holds the inputs read by coveraTreeInit and retrieveLattice. Files named inside
	 * CommandParser and main, such as allmovies.txt or server.txt, are opened relative to the
	 * working directory instead.
	 */
	public String dir = ".";
	/**
	 * Static, so every AllNew instance and the static main share one tree, and coveraTreeInit
	 * replaces it with a fresh instance. Its weightedTermHT maps a document name to a Hashtable of
	 * term weights; it is the weight source handed to every search and distance call below.
	 */
	public static WekaCoverTree theTree = new WekaCoverTree();
	//Base of coverTree
	double coverTreeBase = 1.005;

	// To enable/disable threshold
	boolean enableThresholding = true;

	// Distance threshold used by the cover tree and the searches
	public float threshold = 0.90f;
	/**
	 * Passed as the branching factor to the cover-tree and lattice searches and as
	 * howManyNeighbours to the strict-clique searches. main sets it to 20 before any batch run,
	 * and the bf command changes it.
	 */
	int branchingFactor = 30;
	// Maximum depth allowed for the searches
	int depthThreshold = 50;
	/**
	 * Clique size given to the K-clique searches. Some callers pass clique_k - 1 instead, and
	 * noheu and storiesOneGivenPairMultipleK overwrite the field, so after those calls it holds
	 * the last size they tried.
	 */
	public int clique_k = 10;
	// When more than one stories were required at command prompt
	int howManyCliques = 20;

	/**
	 * A fresh instance until retrieveLattice replaces it with the lattice read from disk; a
	 * lattice search started before that receives this fresh instance.
	 */
	JGraphLattice lattice = new JGraphLattice();

	/**
	 * Maps document names with docIDs
	 */
	Hashtable docIDHT = new Hashtable();
	//Maps doc IDs to document names
	static Hashtable docIDHTReverse = new Hashtable();

	/**
	 * Maps dimention names with dimention ids
	 */
	Hashtable termIDHT = new Hashtable();
	/**
	 * Maps dimention ids with dimention names
	 */
	Hashtable termIDHTReverse = new Hashtable();

	/**
	 * Maps each document to the set of its terms that exist in the lattice
	 */
	Hashtable docTermsInLattice = new Hashtable();

	/**
	 * Smallest term weight of each document, keyed by document name; prepareMinwMaxw fills it and
	 * the lattice searches receive it.
	 */
	Hashtable minwHT = new Hashtable();
	/**
	 * Largest term weight of each document, filled in the same pass as minwHT.
	 */
	Hashtable maxwHT = new Hashtable();

	//It will contain docName and the running sums of its (at most 100) smallest sorted weights
	Hashtable docMinSums = new Hashtable();

	/**
	 * Maps document ids to a title or a single term, used as node labels
	 */
	
	Hashtable docVs1MeshTermHT = new Hashtable();

	/**
	 * Constructor of the AllNew class.
	 * @param optional
	 */
	public AllNew(boolean optional) {
	}

	/**
	 * It will do everything from constructing the cover tree to prepare the
	 * lattice
	 * @throws Exception 
	 * @throws IOException 
	 */

	public void runAll() throws IOException, Exception {
		// Skips coveraTreeInit, so theTree must already hold weights; CommandParser calls
		// coveraTreeInit before it reads its first command. It also leaves out the
		// representative-doc preparation that doAllinits performs.
		constructCoverTree();
		retrieveLattice();
		prepareMinwMaxw();
	}

	/**
	 * It will do everything from constructing the cover tree to prepare the
	 * lattice
	 * @throws Exception 
	 * @throws IOException 
	 */

	public void doAllinits() throws IOException, Exception {
		// The order matters: the tree must be loaded before constructCoverTree and retrieveLattice
		// walk weightedTermHT, and the two lattice preparations need the lattice and the
		// docIDHTReverse that retrieveLattice fills.
		coveraTreeInit();
		constructCoverTree();
		retrieveLattice();
		lattice.prepareAllRepresentativeDocSets();
		lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
		prepareMinwMaxw();
	}

	/**
	 * Initialises the coverTree
	 */
	private void coveraTreeInit() {
		// Initialise the cover tree with the required parameters
		theTree = new WekaCoverTree();
		// The path is set before doReadings is called, so the weight file is taken from dir.
		theTree.weightedTermFile = dir+"/"+"weightedTermFile.txt";
		theTree.setBase(coverTreeBase);
		System.out.println("CoverTree base: " + coverTreeBase);
		theTree.doReadings();
		theTree.initCache();
		theTree.enableThreshold(enableThresholding);
		// Copies the current threshold into the tree at this point only. A later th command
		// changes the field passed to the searches, but the tree keeps its own value until
		// coveraTreeInit runs again.
		theTree.setThreshold(threshold);
		System.out.println("enableThresholding: " + theTree.getThresholdStatus());
		System.out.println("Threshold: " + theTree.getThreshold());
	}

	/**
	 * To construct the cover tree
	 * @throws Exception 
	 */
	private void constructCoverTree() throws Exception {
		DocInstances insts;
		DocInstance docIns;
		int totalTreeDocs = 0;

		// Sized to the number of documents in the weight table, which is also the number of
		// instances added below.
		insts = new DocInstances(theTree.weightedTermHT.size());

		// One DocInstance per document name, added in the Hashtable's key order; the constructor
		// receives only the name.
		for (Iterator it = theTree.weightedTermHT.keySet().iterator(); it.hasNext();) {
			String dName = it.next().toString();
			docIns = new DocInstance(dName);
			insts.add(docIns);
			totalTreeDocs++;
		}

		System.out.println("Total documents:" + totalTreeDocs);
		// Only setInstances is timed, so the printed construction time excludes building the
		// instance list.
		long start = System.currentTimeMillis();
		theTree.setInstances(insts);
		long end = System.currentTimeMillis();
		System.out.println("CoverTree construction time:" + (end - start));
	}

	//Retrieves the lattice from the javalattice.txt and cpplattice.txt files in dir
	private void retrieveLattice() throws FileNotFoundException, IOException {
		//first read docIDHT and termIDHT
		System.out.println("Reading docIDHT and termIDHT for lattice");
		// Both files map a name to an ID. The values are turned into ints through toString, so
		// each must hold a decimal integer or parseInt throws NumberFormatException.
		docIDHT = AbstractHelper.readIDsFromFlatFile(dir+"/"+"docIDFile.txt");
		termIDHT = AbstractHelper.readIDsFromFlatFile(dir+"/"+"termIDFile.txt");

		// Builds the reverse map from ID to term. The table is not cleared first, so running
		// lattice again keeps entries whose IDs no longer appear, and a duplicate ID keeps the
		// last term put.
		Iterator tIT = termIDHT.keySet().iterator();
		//Let's reverse and prepare termIDHTReverse
		while (tIT.hasNext()) {
			String term = tIT.next().toString();
			int termID = Integer.parseInt(termIDHT.get(term).toString());
			termIDHTReverse.put(termID, term);
		}

		// docIDHTReverse is static and shared with main and every search. Its keys are boxed
		// Integers, which is why later lookups pass int IDs such as expnadedFromDocID.
		Iterator dIT = docIDHT.keySet().iterator();
		while (dIT.hasNext()) {
			String doc = dIT.next().toString();
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			docIDHTReverse.put(docID, doc);
		}
		System.out.println("Complete reading docIDHT and termIDHT");

		System.out.println("Retrieving lattice");
		LatticeRetriever latticeRetriever = new LatticeRetriever(dir+"/"+"cpplattice.txt", dir+"/"+"javalattice.txt");
		lattice = latticeRetriever.getLattice();
		System.out.println("lattice retrieval complete........");
		// contains is called with an int that autoboxes to Integer, so a term is kept only when
		// the set holds its ID as an Integer.
		HashSet termIDsInLattice = lattice.getLatticeTerms();

		//Now find only those terms which actuall existed in the lattice for corresponding documents
		Hashtable termWeights;

		// Every document in the weight table gets an entry, which is an empty set when none of its
		// terms is in the lattice. Each term must exist in termIDHT; for a missing term get
		// returns null and toString throws NullPointerException.
		for (Iterator dIT1 = theTree.weightedTermHT.keySet().iterator(); dIT1.hasNext();) {
			String docName = dIT1.next().toString();
			termWeights = (Hashtable) theTree.weightedTermHT.get(docName);
			Set terms = termWeights.keySet();
			HashSet inLattice = new HashSet();
			Iterator tIT1 = terms.iterator();
			while (tIT1.hasNext()) {
				//First get the term
				String term = tIT1.next().toString();
				int termID = Integer.parseInt(termIDHT.get(term).toString());
				//Now check, whether termID is in lattice or not 
				if (termIDsInLattice.contains(termID)) //means, term exists in lattice
					inLattice.add(term);
			}

			docTermsInLattice.put(docName, inLattice);
		}

	}

	private void prepareMinwMaxw() {
		// Both tables are emptied and then replaced with new ones. docMinSums is not reset, but
		// the entry for each document is overwritten below.
		minwHT.clear();
		maxwHT.clear();
		minwHT = new Hashtable();
		maxwHT = new Hashtable();

		Hashtable weightedTermHT = theTree.weightedTermHT;
		for (Iterator dIT = weightedTermHT.keySet().iterator(); dIT.hasNext();) {
			String docName = dIT.next().toString();
			Hashtable docWeights = (Hashtable) weightedTermHT.get(docName);
			// These start values let the first weight set both bounds. A document with no terms
			// keeps min = Double.MAX_VALUE and max = -1 and gets an empty list of running sums.
			double min = Double.MAX_VALUE;
			double max = -1;
			Vector allWeights = new Vector();

			for (Iterator tIT = docWeights.keySet().iterator(); tIT.hasNext();) {
				String term = tIT.next().toString();
				// Weights are parsed from their string form, so the stored value only needs a
				// numeric toString.
				double termWeight = Double.parseDouble(docWeights.get(term).toString());
				allWeights.add(termWeight);
				if (termWeight <= min)
					min = termWeight;
				if (termWeight >= max)
					max = termWeight;
			}

			minwHT.put(docName, min);
			maxwHT.put(docName, max);
			// Sorts the boxed Doubles in ascending order, so the running sums below start from the
			// smallest weight.
			Collections.sort(allWeights);

			//Replace the smallest weights by their running sums, keeping at most 100
			if (allWeights.size() > 100) {
				double sum = 0;
				for (int i = 0; i < 100; i++) {
					double weight = Double.parseDouble(allWeights.get(i).toString());
					sum = sum + weight;
					allWeights.set(i, sum);
				}

				// size is read once, so the loop removes exactly size - 100 elements from the end
				// and leaves 100 entries.
				int size = allWeights.size();
				for (int i = 100; i < size; i++) {
					allWeights.remove(allWeights.size() - 1);
				}
			}

			else {
				// With 100 or fewer weights, every entry is replaced by its running sum and
				// nothing is removed.
				double sum = 0;
				for (int i = 0; i < allWeights.size(); i++) {
					double weight = Double.parseDouble(allWeights.get(i).toString());
					sum = sum + weight;
					allWeights.set(i, sum);
				}
			}

			docMinSums.put(docName, allWeights);
		}
	}

	//Prints the commands for the help command
	private void printCommands() {
		// Lists only the first few commands; the parser below accepts many more.
		System.out.println("	Commands:");
		System.out.println("	runall	Runs everything");
		System.out.println("	ct	Constructs the cover tree");
		System.out.println("	lattice	Retrieves the lattice and refractors leaf documents");
		System.out.println("	minmax	Prepare minimum and maximum weights");
		System.out.println("	help	Explains the commands");
		System.out.println("	quit	Quit");
	}

	//it has a long list of command parser, mostly used for debugging and exploaration
	public void CommandParser() throws IOException, Exception {
		// Reads commands from standard input until quit or its end. Branches are tested in order with
		// startsWith, so a new command must not begin with the name of an earlier one. An
		// exception not caught inside a branch leaves this method.
		byte[] commandLine;
		String command = "Hello";
		// Runs once before the loop. runall, ct, lattice and minmax depend on the tree it loads.
		coveraTreeInit();
		while (true) {
			// Takes a fresh 100-byte buffer each time. A longer input line is split across reads,
			// and its remainder is taken as the next command. When input is piped, a single read
			// may return several lines at once.
			commandLine = new byte[100];
			System.out.print(":");
			// The console ends at the end of its input.
			if (System.in.read(commandLine) == -1) return;
			// Decodes with the platform charset. trim drops the newline and the unused zero bytes,
			// because it strips every char at or below U+0020.
			command = new String(commandLine);
			command = command.trim();
			// The exact-match commands come first. The prefix commands follow and are tested with
			// startsWith, so they can take arguments after a space.
			if (command.equals("runall")) {
				runAll();
			}

			else if (command.equals("ct")) {
				constructCoverTree();
			}

			else if (command.equals("lattice")) {
				retrieveLattice();

			}

			else if (command.equals("minmax")) {
				prepareMinwMaxw();
			}

			//set threshold
			else if (command.startsWith("th")) {
				// The first token is the command name and is skipped; the value comes from the
				// second token. A non-numeric value makes parseFloat throw.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String th = "";
				if (stkn.hasMoreTokens()) {
					th = stkn.nextToken();
					threshold = Float.parseFloat(th);
					System.out.println("Threshold set to: " + threshold);
				} else
					System.out.println("Missing threshold");
			}

			else if (command.startsWith("howmany")) {
				// Sets howManyCliques, which only the getStory search receives as its count; the
				// other searches pass fixed counts such as 20.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String th = "";
				if (stkn.hasMoreTokens()) {
					th = stkn.nextToken();
					howManyCliques = Integer.parseInt(th);
					System.out.println("Threshold set to: " + howManyCliques);
				} else
					System.out.println("Missing number");
			}

			//set dth
			else if (command.startsWith("dth")) {
				// Sets the maximum search depth passed to every search started afterwards.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String th = "";
				if (stkn.hasMoreTokens()) {
					th = stkn.nextToken();
					depthThreshold = Integer.parseInt(th);
					System.out.println("Depth threshold set to: " + depthThreshold);
				} else
					System.out.println("Missing threshold");
			}

			//set branching factor
			else if (command.startsWith("bf")) {
				// Takes effect on the next search; the value is not copied into the tree.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String bf = "";
				if (stkn.hasMoreTokens()) {
					bf = stkn.nextToken();
					branchingFactor = Integer.parseInt(bf);
					System.out.println("Bramching factor set to: " + branchingFactor);
				} else
					System.out.println("Missing threshold");
			}

			//set clique_k
			else if (command.startsWith("changek")) {
				// Sets the clique size used by the K-clique commands; comedyaction and storyprint
				// use one less than this value.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String k = "";
				if (stkn.hasMoreTokens()) {
					k = stkn.nextToken();
					clique_k = Integer.parseInt(k);
					System.out.println("Bramching factor set to: " + clique_k);
				} else
					System.out.println("Missing clique size");
			}

			else if (command.startsWith("stc")) {
				// stc searches over the cover tree itself, without the lattice, using threshold,
				// branchingFactor and depthThreshold as they stand now.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						Vector story = search.NewAStar(start, goal, theTree, theTree.weightedTermHT, threshold, branchingFactor, depthThreshold, docIDHTReverse);
						System.out.println("The story is: " + story);
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing start");
			}

			else if (command.startsWith("stl")) {
				// stl runs the depth-limited lattice search. It receives the lattice, the ID maps
				// and the weight statistics built by retrieveLattice and prepareMinwMaxw, so those
				// steps must have run.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						Vector story = search.NewAStarWithDepth(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
								branchingFactor, depthThreshold, docIDHTReverse);
						System.out.println("The story is: " + story);
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing start");
			}

			else if (command.startsWith("st2")) {
				// st2 is the two-clique variant and takes the same inputs as stl.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						Vector story = search.NewAStarWithTwoClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,
								threshold, branchingFactor, depthThreshold, docIDHTReverse);
						System.out.println("The story is: " + story);
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing start");
			}

			else if (command.startsWith("stk")) {
				// stk fixes the count at 20 and the clique size at 4 instead of using clique_k.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						Vector story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
								branchingFactor, depthThreshold, docIDHTReverse, 20, 4);
						System.out.println("The story is: " + story);
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing start");
			}

			else if (command.startsWith("random")) {
				// random takes a story count and a log file name. The log writer goes to the
				// search through setFileWriter and is closed after all stories. Documents are
				// drawn from docIDHT's names, while cheat and cheat2 draw from the weight table's
				// names.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String noOfStories = "";
				String fileName = "";

				//Get number of stories
				if (stkn.hasMoreTokens()) {
					noOfStories = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						fileName = stkn.nextToken();

						int totStories = Integer.parseInt(noOfStories);
						NewAStar search = new NewAStar();
						FileWriter fw = new FileWriter(fileName);
						search.setFileWriter(fw);
						Vector allDocs = new Vector(docIDHT.keySet());

						for (int i = 0; i < totStories; i++) {
							// (int)(r * size) maps Math.random's [0, 1) onto 0 .. size - 1. Start
							// and goal are drawn independently, so they can be the same document.
							// An empty docIDHT makes get throw.
							double random1 = Math.random();
							double random2 = Math.random();
							int randomIndex1 = (int) (random1 * allDocs.size());
							int randomIndex2 = (int) (random2 * allDocs.size());
							String start = allDocs.get(randomIndex1).toString();
							String goal = allDocs.get(randomIndex2).toString();
							// In double arithmetic, 0.86 - 0.01 is not greater than 0.85, so this
							// loop runs once, with d = 0.86 and clique size 6.
							for (double d = 0.86; d > 0.85; d -= 0.01) {
								Vector story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, d,
										branchingFactor, depthThreshold, docIDHTReverse, 20, 6);
								System.out.println("The story is: " + story);
							}

						}
						fw.close();

					} else
						System.out.println("Missing log file name");

				} else
					System.out.println("Missing number of stories");
			}

			else if (command.startsWith("cheat ")) {
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String noOfStories = "";
				String fileName = "";
				String threshold = "";

				//Get number of stories
				if (stkn.hasMoreTokens()) {
					noOfStories = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						fileName = stkn.nextToken();

						if (stkn.hasMoreTokens()) {
							threshold = stkn.nextToken();
							int totStories = Integer.parseInt(noOfStories);
							double th = Double.parseDouble(threshold);
							NewAStar search = new NewAStar();
							FileWriter fw = new FileWriter(fileName);
							search.setFileWriter(fw);
							Vector allDocs = new Vector(theTree.weightedTermHT.keySet());

							//Let's pick two random docs, then collect all docs within the given soergel distance of the first one
							double random1 = Math.random();
							double random2 = Math.random();
							int randomIndex1 = (int) (random1 * allDocs.size());
							int randomIndex2 = (int) (random2 * allDocs.size());
							String randomDoc1 = allDocs.get(randomIndex1).toString();
							String randomDoc2 = allDocs.get(randomIndex2).toString();
							double randomDoc1vs2Dis = SimilarityFinder.soergelDistance(randomDoc1, randomDoc2, theTree.weightedTermHT);
							Vector docV1 = new Vector();
							Vector wtList = new Vector();
							// Scans every document once and computes its Soergel distance to
							// randomDoc1. The two picked documents are left out, so docV1 can be
							// empty, and the random picks below then throw.
							for (int i = 0; i < allDocs.size(); i++) {
								String doc = allDocs.get(i).toString();
								if (doc.equals(randomDoc1) || doc.equals(randomDoc2)) continue;
								Double dist1 = SimilarityFinder.soergelDistance(randomDoc1, doc, theTree.weightedTermHT);
								if (dist1 <= th) docV1.add(doc);
							}

							System.out.println("Vector sizes: " + docV1.size());

							// The answer is read from the same standard input. Only an exact n
							// cancels; continue then returns to the command prompt after the log
							// is closed.
							System.out.println("Do you want to proceed?y/n: ");
							byte[] yesno = new byte[100];
							System.in.read(yesno);
							String yn = new String(yesno);
							yn = yn.trim();
							if (yn.equals("n")) {
								fw.close();
								continue;
							}

							// Each iteration picks a start and a goal from docV1. It then lowers
							// the threshold from 0.98 in steps of 0.02 while it stays above 0.85,
							// and stops at the first threshold with no story.
							for (int i = 0; i < totStories; i++) {
								random1 = Math.random();
								random2 = Math.random();
								randomIndex1 = (int) (random1 * docV1.size());
								randomIndex2 = (int) (random2 * docV1.size());
								String start = docV1.get(randomIndex1).toString();
								String goal = docV1.get(randomIndex2).toString();
								boolean allNull = true;
								Vector story = null;
								for (double d = 0.98; d > 0.85; d -= 0.02) {
									story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
											docMinSums, d, branchingFactor, depthThreshold, docIDHTReverse, 20, 6);
									if (story != null) allNull = false;
									else break;
									System.out.println("The story is: " + story);
								}

								// When the first threshold gives no story, i is decremented so
								// that the pair does not count. The loop therefore ends only after
								// totStories pairs have each produced a story at 0.98.
								if (allNull == true) i--;
							}
							fw.close();
						} else
							System.out.println("Missing threshold");
					} else
						System.out.println("Missing log file name");

				} else
					System.out.println("Missing number of stories");
			}

			else if (command.startsWith("cheat2")) {
				// cheat2 first finds a story between two random documents, then searches many
				// pairs drawn from that story's documents.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String noOfStories = "";
				String fileName = "";

				//Get number of stories
				if (stkn.hasMoreTokens()) {
					noOfStories = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						fileName = stkn.nextToken();

						int totStories = Integer.parseInt(noOfStories);
						NewAStar search = new NewAStar();
						FileWriter fw = new FileWriter(fileName);
						search.setFileWriter(fw);
						Vector allDocs = new Vector(theTree.weightedTermHT.keySet());
						int total = 0;
						while (total < totStories) {
							double random1 = Math.random();
							double random2 = Math.random();
							int randomIndex1 = (int) (random1 * allDocs.size());
							int randomIndex2 = (int) (random2 * allDocs.size());
							String start = allDocs.get(randomIndex1).toString();
							String goal = allDocs.get(randomIndex2).toString();
							Vector story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,
									threshold, branchingFactor, depthThreshold, docIDHTReverse, 20, 8);
							System.out.println(story);

							// A null story restarts the while loop without counting, so total
							// grows only when a story is found.
							if (story == null) continue;

							total++;

							//Now pick two random docs of the found story and search again between them
							int storyLen = story.size();
							HashSet docs = new HashSet();

							// Collects the name of every document in every clique of the story;
							// the HashSet removes documents that neighbouring cliques share.
							for (int i = 0; i < storyLen; i++) {
								Clique clique = (Clique) story.get(i);
								HashSet docIDs = clique.getDocIDList();
								for (Iterator it = docIDs.iterator(); it.hasNext();) {
									int docid = (Integer) it.next();
									String docName = docIDHTReverse.get(docid).toString();
									docs.add(docName);
								}
							}

							Vector docsV = new Vector(docs);
							// Tries up to twice as many random pairs as there are story documents.
							// For example, 5 documents allow 10 pairs, and each pair counts once
							// if any clique size gives it a story.
							for (int j = 0; j < docsV.size() + docsV.size(); j++) {
								random1 = Math.random();
								random2 = Math.random();
								randomIndex1 = (int) (random1 * docsV.size());
								randomIndex2 = (int) (random2 * docsV.size());
								start = docsV.get(randomIndex1).toString();
								goal = docsV.get(randomIndex2).toString();
								story = null;
								boolean allNull = true;
								// Tries clique sizes 14, 12, ..., 2 and stops at the first size
								// that finds no story; the threshold stays fixed.
								for (int d = 14; d > 1; d -= 2) {
									story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
											docMinSums, threshold, branchingFactor, depthThreshold, docIDHTReverse, 20, d);
									System.out.println("The story is: " + story);
									if (story != null) allNull = false;
									else break;
								}

								if (allNull == false) total++;
								// Leaves the inner loop as soon as the target is reached; the
								// outer while condition then ends the whole run.
								if (total >= totStories) break;
							}
						}
						fw.close();
					} else
						System.out.println("Missing log file name");

				} else
					System.out.println("Missing number of stories");
			}

			else if (command.startsWith("cheat3")) {
				// cheat3 replays pairs from a file. Each line gives start and goal first, then six
				// fields that are skipped, then a depth as the ninth field.
				StringTokenizer stkn = new StringTokenizer(command);
				String fileName = "";
				String outputLogFile = "";

				stkn.nextToken();

				//Get input file name
				if (stkn.hasMoreTokens()) {
					fileName = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						outputLogFile = stkn.nextToken();
						NewAStar search = new NewAStar();
						FileWriter fw = new FileWriter(outputLogFile);
						search.setFileWriter(fw);
						Vector allDocs = new Vector(theTree.weightedTermHT.keySet());

						//read given pairs
						BufferedReader br = null;
						try {
							FileReader fr = new FileReader(fileName);
							br = new BufferedReader(fr);
							String line = "";
							HashSet pairsHT = new HashSet();
							while ((line = br.readLine()) != null) {
								stkn = new StringTokenizer(line);
								String start = stkn.nextToken();
								String goal = stkn.nextToken();

								// A repeated start/goal pair is searched only once; the key joins
								// the two names with an underscore.
								if (pairsHT.contains(start + "_" + goal)) continue;
								pairsHT.add(start + "_" + goal);

								System.out.println(start + "_" + goal);

								stkn.nextToken();
								stkn.nextToken();
								stkn.nextToken();
								stkn.nextToken();
								stkn.nextToken();
								stkn.nextToken();
								// A line with fewer than nine fields makes nextToken throw. The
								// catch below then ends the whole file, not only that line.
								int theDepth = Integer.parseInt(stkn.nextToken().trim());

								//only considers non-zero depth
								if (theDepth <= 0) continue;

								boolean allNull = true;
								Vector story = null;
								// Tries thresholds from 0.95 down in steps of 0.05 while they stay
								// above 0.69, that is about 0.95 to 0.70, with clique_k, and stops
								// at the first threshold without a story.
								for (double d = 0.95; d > 0.69; d -= 0.05) {
									story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
											docMinSums, d, branchingFactor, depthThreshold, docIDHTReverse, 20, clique_k);
									System.out.println("The story is: " + story);
									if (story != null) allNull = false;
									else break;
								}
							}
						} catch (Exception eeee) {
							eeee.printStackTrace();
						} finally {
							if (br != null) br.close();
							fw.close();
						}
					} else
						System.out.println("Missing output file name");
				} else
					System.out.println("Missing input file name");
			}

			else if (command.startsWith("molecular")) {
				// molecular does the same work as commandMolecular, written inline.
				StringTokenizer stkn = new StringTokenizer(command);
				String fileName_startmol = "";
				String fileName_endmol = "";
				String outputLogFile = "";
				String storyOutputFile = "";

				stkn.nextToken();

				//Get the four file names
				if (stkn.hasMoreTokens()) {
					fileName_startmol = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						fileName_endmol = stkn.nextToken();

						if (stkn.hasMoreTokens()) {
							outputLogFile = stkn.nextToken();

							if (stkn.hasMoreTokens()) {
								storyOutputFile = stkn.nextToken();

								//Now actually prepare the story
								NewAStar search = new NewAStar();
								FileWriter fw = new FileWriter(outputLogFile);
								search.setFileWriter(fw);
								FileWriter fwstory = new FileWriter(storyOutputFile);
								BufferedReader brstart = null;
								BufferedReader brend = null;

								try {
									brstart = new BufferedReader(new FileReader(fileName_startmol));
									String line = "";
									while ((line = brstart.readLine()) != null) {
										stkn = new StringTokenizer(line, "\t");
										String startKeyword = stkn.nextToken();
										Vector startDocs = new Vector();
										while (stkn.hasMoreTokens()) {
											String docName = stkn.nextToken();
											startDocs.add(docName);
										}

										// The end file is reopened and read in full for every line
										// of the start file, so each start keyword is paired with
										// every end keyword.
										brend = new BufferedReader(new FileReader(fileName_endmol));
										String line2 = "";
										while ((line2 = brend.readLine()) != null) {
											stkn = new StringTokenizer(line2, "\t");
											String endKeyword = stkn.nextToken();
											Vector endDocs = new Vector();
											while (stkn.hasMoreTokens()) {
												String docName = stkn.nextToken();
												endDocs.add(docName);
											}

											//Search a story for every start and end document pair
											for (int i = 0; i < startDocs.size(); i++) {
												String start = startDocs.get(i).toString();
												for (int j = 0; j < endDocs.size(); j++) {
													String goal = endDocs.get(j).toString();
													Vector story = null;
													story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
															docMinSums, threshold, branchingFactor, depthThreshold, docIDHTReverse, 20, clique_k);
													System.out.println("The story is: " + story);
													// Stories with zero or one clique are printed but
													// not written to the story file.
													if (story == null || story.size() <= 1) continue;
													fwstory.write(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\t" + story + "\n");
													fwstory.flush();
												}
											}
										}

										brend.close();
									}

									fwstory.close();
									brstart.close();
								} catch (Exception eeeee) {
									eeeee.printStackTrace();
								} finally {
									if (brstart != null) brstart.close();
									if (brend != null) brend.close();
									fwstory.close();
									fw.close();
								}
							} else
								System.out.println("Missing story output file name");
						} else
							System.out.println("Missing output log file name");
					} else
						System.out.println("Missing end molecule file");

				} else
					System.out.println("Missing start molecule file");
			}

			else if (command.startsWith("correct")) {
				// correct reruns the search for every start/goal pair of a tab-separated file and
				// writes each found story with its junction path and dispersion.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String rLoginCombined = "";
				String newRloginCombined = "";

				//Get input file name
				if (stkn.hasMoreTokens()) {
					rLoginCombined = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						newRloginCombined = stkn.nextToken();
						BufferedReader br = new BufferedReader(new FileReader(rLoginCombined));
						BufferedWriter bw = new BufferedWriter(new FileWriter(newRloginCombined));
						String line = "";
						while ((line = br.readLine()) != null) {
							StringTokenizer token = new StringTokenizer(line, "\t");
							String start = token.nextToken();
							String goal = token.nextToken();
							String startLabel = token.nextToken();
							String endLabel = token.nextToken();
							NewAStar search = new NewAStar();

							Vector story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,
									threshold, branchingFactor, depthThreshold, docIDHTReverse, 20, clique_k);

							// Null stories and single-clique stories are skipped and produce no
							// output line.
							if (story == null || story.size() < 2) continue;
							Vector storyJunctions = new Vector();
							// The path is rebuilt by adding the goal first, then each clique's
							// source document from the last clique back. For example, cliques
							// expanded from s, a and b give [goal, b, a, s]. The walk stops at s,
							// and reverseVector turns the list into [s, a, b, goal]. If no source
							// equals start, every source is added.
							storyJunctions.add(goal);
							//first, add the expanded doc of the last clique, then goes backward
							for (int i = story.size() - 1; i >= 0; i--) {
								Clique clique = (Clique) story.get(i);
								int cameFromDocID = clique.expnadedFromDocID;
								String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
								storyJunctions.add(cameFromDocName);
								if (cameFromDocName.equals(start)) {
									System.out.println("Reverse Story: " + storyJunctions);
									break;
								}
							}

							storyJunctions = reverseVector(storyJunctions);
							double d = threshold;
							// The dispersion is computed on the ordered junction path, so the
							// reversal above must come first. The float threshold is widened to a
							// double.
							double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
							System.out.println("The story is: " + storyJunctions);
							System.out.println("The story cliques: " + story);
							// Writes tab-separated fields: start, goal, both labels, the clique
							// list and the junction list in their Vector toString form, then the
							// dispersion.
							bw.write(start + "\t" + goal + "\t" + startLabel + "\t" + endLabel + "\t" + story + "\t" + storyJunctions + "\t" + dispersion);
							bw.newLine();
							bw.flush();
						}

						br.close();
						bw.close();
					} else
						System.out.println("Missing newRloginCombined");
				} else
					System.out.println("Missing rLoginCombined");
			}

			else if (command.startsWith("getStory") && !command.startsWith("getStoryNoHeu")) {
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						// 300000 is five minutes in the millisecond unit of the batch methods' 3 *
						// 60 * 1000 budget.
						search.timeThreshold = 300000;

						// Unlike the other K-clique calls, this one passes howManyCliques as the
						// count, which the howmany command sets.
						Vector story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
								branchingFactor, depthThreshold, docIDHTReverse, howManyCliques, clique_k);
						if (story == null) {
							System.out.println("No story found");
							continue;
						}

						// Single-clique stories are reported and skipped, like missing ones.
						if (story.size() < 2) {
							System.out.println("Story size is smaller than 2");
							continue;
						}

						Vector storyJunctions = new Vector();
						storyJunctions.add(goal);
						//first, add the expanded doc of the last clique, then goes backward
						for (int i = story.size() - 1; i >= 0; i--) {
							Clique clique = (Clique) story.get(i);
							int cameFromDocID = clique.expnadedFromDocID;
							String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
							storyJunctions.add(cameFromDocName);
							if (cameFromDocName.equals(start)) {
								System.out.println("Reverse Story: " + storyJunctions);
								break;
							}
						}

						storyJunctions = reverseVector(storyJunctions);
						double d = threshold;
						double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
						System.out.println("The story is: " + storyJunctions);
						System.out.println("The story cliques: " + story);
						System.out.println("Dispersion: " + dispersion);
						System.out.println("The cliqueSize is: " + clique_k);
						System.out.println("The threshold is: " + threshold);
						System.out.println("The story length is: " + storyJunctions.size());
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing Start and end");
			}

			else if (command.startsWith("getStrictStory")) {
				// getStrictStory runs the strict K-clique search with branchingFactor as the
				// neighbour count and a ten-minute limit. It then compares the story's path cost
				// with a Bellman-Ford shortest path over the documents the story touched.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						search.timeThreshold = 600000;
						int howManyNeighbours = branchingFactor;

						Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,
								threshold, depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
						// latestStory.txt is truncated as soon as the search returns, so a failed
						// search leaves it empty rather than holding the previous story.
						BufferedWriter latestBW = new BufferedWriter(new FileWriter("latestStory.txt"));
						if (story == null) {
							System.out.println("No story found");
							latestBW.close();
							continue;
						}

						if (story.size() < 2) {
							System.out.println("Story size is smaller than 2");
							latestBW.close();
							continue;
						}

						Vector storyJunctions = new Vector();
						storyJunctions.add(goal);
						//first, add the expanded doc of the last clique, then goes backward
						for (int i = story.size() - 1; i >= 0; i--) {
							Clique clique = (Clique) story.get(i);
							int cameFromDocID = clique.expnadedFromDocID;
							String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
							storyJunctions.add(cameFromDocName);
							if (cameFromDocName.equals(start)) {
								System.out.println("Reverse Story: " + storyJunctions);
								break;
							}
						}

						// An undirected simple graph allows no self-loops and one edge per pair,
						// so containsEdge(a, b) also covers (b, a). A clique that lists its own
						// source document makes addEdge throw IllegalArgumentException.
						WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

						g.addVertex(start);
						g.addVertex(goal);

						// Source-to-member edges take the distance stored in the clique, and
						// member-to-member edges take a freshly computed Soergel distance. When
						// several cliques share an edge, the first weight set is kept.
						for (int i = story.size() - 1; i >= 0; i--) {
							Clique clique = (Clique) story.get(i);
							int cameFromDocID = clique.expnadedFromDocID;
							String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
							if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

							for (int c = 0; c < clique.getDocDistV().size(); c++) {
								edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
								int docID = ddp.getDocID();
								String docName = docIDHTReverse.get(docID).toString();
								if (!g.containsVertex(docName)) g.addVertex(docName);

								if (!g.containsEdge(cameFromDocName, docName)) //add edge
								{
									g.addEdge(cameFromDocName, docName);
									g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
								}
							}

							// Every unordered pair of members, with c < t, is visited once. A
							// clique of m members yields m(m-1)/2 pairs, for example 6 pairs for m
							// = 4.
							for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
								edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
								int docID1 = ddp1.getDocID();
								String docName1 = docIDHTReverse.get(docID1).toString();
								if (!g.containsVertex(docName1)) g.addVertex(docName1);

								for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
									edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
									int docID2 = ddp2.getDocID();
									String docName2 = docIDHTReverse.get(docID2).toString();
									if (!g.containsVertex(docName2)) g.addVertex(docName2);

									if (!g.containsEdge(docName1, docName2)) //add edge
									{
										g.addEdge(docName1, docName2);
										Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
										g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
									}
								}
							}
						}

						storyJunctions = reverseVector(storyJunctions);
						double d = threshold;
						double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
						double cost = 0;
						// The story's path cost is the sum of the Soergel distances between
						// consecutive junctions. For example, [s, a, g] with distances 0.4 and 0.5
						// costs 0.9.
						for (int i = 0; i < storyJunctions.size() - 1; i++) {
							String docName1 = storyJunctions.get(i).toString();
							String docName2 = storyJunctions.get(i + 1).toString();
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							cost = cost + dist;
						}

						// Runs Bellman-Ford from start over the story graph. getPathEdgeList and
						// getCost give the cheapest start-to-goal route through the same
						// documents, for comparison with the story's own cost.
						BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
						List l = bell.getPathEdgeList(goal);

						System.out.println("The story is: " + storyJunctions);
						System.out.println("The story cliques: " + story);
						System.out.println("The shortest bellman path: " + l);
						System.out.println("Dispersion: " + dispersion);
						System.out.println("The cliqueSize is: " + clique_k);
						System.out.println("The threshold is: " + threshold);
						System.out.println("The story length is: " + storyJunctions.size());
						System.out.println("The story path cost is: " + cost);
						System.out.println("The shortest bellman cost: " + bell.getCost(goal));
						// Saves only the junction list, as one line in its Vector toString form.
						latestBW.write(storyJunctions.toString());
						latestBW.newLine();
						latestBW.close();
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing Start and end");
			}

			else if (command.startsWith("getStoryNoHeu")) {
				// getStoryNoHeu is getStrictStory with the no-heuristic search, and it does not
				// write latestStory.txt.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						search.timeThreshold = 600000;
						int howManyNeighbours = branchingFactor;

						Vector story = search.NewAStarWithKStrictCliqueNoHeuristic(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
								docMinSums, threshold, depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
						if (story == null) {
							System.out.println("No story found");
							continue;
						}

						if (story.size() < 2) {
							System.out.println("Story size is smaller than 2");
							continue;
						}

						Vector storyJunctions = new Vector();
						storyJunctions.add(goal);
						//first, add the expanded doc of the last clique, then goes backward
						for (int i = story.size() - 1; i >= 0; i--) {
							Clique clique = (Clique) story.get(i);
							int cameFromDocID = clique.expnadedFromDocID;
							String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
							storyJunctions.add(cameFromDocName);
							if (cameFromDocName.equals(start)) {
								System.out.println("Reverse Story: " + storyJunctions);
								break;
							}
						}

						WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

						g.addVertex(start);
						g.addVertex(goal);

						for (int i = story.size() - 1; i >= 0; i--) {
							Clique clique = (Clique) story.get(i);
							int cameFromDocID = clique.expnadedFromDocID;
							String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
							if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

							for (int c = 0; c < clique.getDocDistV().size(); c++) {
								edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
								int docID = ddp.getDocID();
								String docName = docIDHTReverse.get(docID).toString();
								if (!g.containsVertex(docName)) g.addVertex(docName);

								if (!g.containsEdge(cameFromDocName, docName)) //add edge
								{
									g.addEdge(cameFromDocName, docName);
									g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
								}
							}

							for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
								edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
								int docID1 = ddp1.getDocID();
								String docName1 = docIDHTReverse.get(docID1).toString();
								if (!g.containsVertex(docName1)) g.addVertex(docName1);

								for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
									edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
									int docID2 = ddp2.getDocID();
									String docName2 = docIDHTReverse.get(docID2).toString();
									if (!g.containsVertex(docName2)) g.addVertex(docName2);

									if (!g.containsEdge(docName1, docName2)) //add edge
									{
										g.addEdge(docName1, docName2);
										Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
										g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
									}
								}
							}
						}

						storyJunctions = reverseVector(storyJunctions);
						double d = threshold;
						double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
						double cost = 0;
						for (int i = 0; i < storyJunctions.size() - 1; i++) {
							String docName1 = storyJunctions.get(i).toString();
							String docName2 = storyJunctions.get(i + 1).toString();
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							cost = cost + dist;
						}

						BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
						List l = bell.getPathEdgeList(goal);

						System.out.println("The story is: " + storyJunctions);
						System.out.println("The story cliques: " + story);
						System.out.println("The shortest bellman path: " + l);
						System.out.println("Dispersion: " + dispersion);
						System.out.println("The cliqueSize is: " + clique_k);
						System.out.println("The threshold is: " + threshold);
						System.out.println("The story length is: " + storyJunctions.size());
						System.out.println("The story path cost is: " + cost);
						System.out.println("The shortest bellman cost: " + bell.getCost(goal));
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing Start and end");
			}

			else if (command.startsWith("noheu")) {
				// noheu reruns the no-heuristic search for every story line of a batch output
				// file, taking the clique size, threshold and neighbour count from each line.
				// Missing arguments make nextToken throw, and the exception leaves CommandParser.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				//Get input and output file names
				String inputFile = new String(stkn.nextToken());

				String outFile = new String(stkn.nextToken());

				System.out.println("Input: " + inputFile);
				System.out.println("Output: " + outFile);
				BufferedReader br = new BufferedReader(new FileReader(inputFile));
				BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
				String line = "";

				while ((line = br.readLine()) != null) {
					line = line.trim();
					// Blank and whitespace-only lines are skipped, and so are the no-story and
					// summary lines of the batch output.
					if (line.equals("")) continue;
					if (line.indexOf("NoStory found.") >= 0 || line.startsWith("totalStoriesSearched:")) continue;
					System.out.println("Line: " + line);
					// The tab fields follow the layout written by storiesForGivenPairs: start,
					// goal, two seeds, clique list, junction list, dispersion, Bellman-Ford path,
					// clique size, threshold, path length, cost and neighbour count.
					// StringTokenizer skips empty fields, so consecutive tabs count as one
					// separator.
					stkn = new StringTokenizer(line, "\t");
					String start = stkn.nextToken();
					String goal = stkn.nextToken();
					String startSeed = stkn.nextToken();
					String endSeed = stkn.nextToken();
					stkn.nextToken();
					String rawStoryLine = stkn.nextToken();
					rawStoryLine = rawStoryLine.replace("[", "");
					rawStoryLine = rawStoryLine.replace("]", "");

					stkn.nextToken();
					stkn.nextToken();
					// These are the ninth, tenth and thirteenth fields. The locals threshold and
					// branchingFactor shadow the fields of the same names, so those fields stay
					// unchanged.
					String cliqueSize = stkn.nextToken();
					String threshold = stkn.nextToken();
					stkn.nextToken();
					stkn.nextToken();
					String branchingFactor = stkn.nextToken();

					NewAStar search = new NewAStar();

					search.timeThreshold = 600000;
					int howManyNeighbours = Integer.parseInt(branchingFactor);

					long startTime = System.currentTimeMillis();
					// Unlike threshold and branchingFactor, clique_k is the field itself, so the
					// last line's clique size remains after the command ends.
					clique_k = Integer.parseInt(cliqueSize);
					Vector story = search.NewAStarWithKStrictCliqueNoHeuristic(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
							docMinSums, Double.parseDouble(threshold), depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
					long endTime = System.currentTimeMillis();
					if (story == null) {
						System.out.println("No story found");
						// A no-story line puts clique size, threshold, neighbour count and the two
						// times in the same columns as a found story's line and fills the result
						// columns with placeholder text.
						bw.write(start + "\t" + goal + "\t" + startSeed + "\t" + endSeed + "\tNo story found\tNo story found\tNo story found" + "\tNo story found\t" + clique_k + "\t" + threshold
								+ "\tNo story found" + "\tNo story found\t" + "\t" + branchingFactor + "\t" + (endTime - startTime) + "\t" + search.timeThreshold);
						bw.newLine();
						bw.flush();
						continue;
					}

					if (story.size() < 2) {
						System.out.println("Story size is smaller than 2");
						System.out.println("No story found");
						bw.write(start + "\t" + goal + "\t" + startSeed + "\t" + endSeed + "\tNo story found\tNo story found\tNo story found" + "\tNo story found\t" + clique_k + "\t" + threshold
								+ "\tNo story found" + "\tNo story found\t" + "\t" + branchingFactor + "\t" + (endTime - startTime) + "\t" + search.timeThreshold);
						bw.newLine();
						bw.flush();
						continue;
					}

					Vector storyJunctions = new Vector();
					storyJunctions.add(goal);
					//first, add the expanded doc of the last clique, then goes backward
					for (int i = story.size() - 1; i >= 0; i--) {
						Clique clique = (Clique) story.get(i);
						int cameFromDocID = clique.expnadedFromDocID;
						String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
						storyJunctions.add(cameFromDocName);
						if (cameFromDocName.equals(start)) {
							System.out.println("Reverse Story: " + storyJunctions);
							break;
						}
					}

					WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

					g.addVertex(start);
					g.addVertex(goal);

					for (int i = story.size() - 1; i >= 0; i--) {
						Clique clique = (Clique) story.get(i);
						int cameFromDocID = clique.expnadedFromDocID;
						String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
						if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

						for (int c = 0; c < clique.getDocDistV().size(); c++) {
							edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
							int docID = ddp.getDocID();
							String docName = docIDHTReverse.get(docID).toString();
							if (!g.containsVertex(docName)) g.addVertex(docName);

							if (!g.containsEdge(cameFromDocName, docName)) //add edge
							{
								g.addEdge(cameFromDocName, docName);
								g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
							}
						}

						for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
							edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
							int docID1 = ddp1.getDocID();
							String docName1 = docIDHTReverse.get(docID1).toString();
							if (!g.containsVertex(docName1)) g.addVertex(docName1);

							for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
								edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
								int docID2 = ddp2.getDocID();
								String docName2 = docIDHTReverse.get(docID2).toString();
								if (!g.containsVertex(docName2)) g.addVertex(docName2);

								if (!g.containsEdge(docName1, docName2)) //add edge
								{
									g.addEdge(docName1, docName2);
									Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
									g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
								}
							}
						}
					}

					storyJunctions = reverseVector(storyJunctions);
					// The per-line threshold is used for the dispersion as well, the same value
					// the search received.
					double d = Double.parseDouble(threshold);
					double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
					double cost = 0;
					for (int i = 0; i < storyJunctions.size() - 1; i++) {
						String docName1 = storyJunctions.get(i).toString();
						String docName2 = storyJunctions.get(i + 1).toString();
						Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
						cost = cost + dist;
					}

					BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
					List l = bell.getPathEdgeList(goal);

					System.out.println("The story is: " + storyJunctions);
					System.out.println("The story cliques: " + story);
					System.out.println("The shortest bellman path: " + l);
					System.out.println("Dispersion: " + dispersion);
					System.out.println("The cliqueSize is: " + clique_k);
					System.out.println("The threshold is: " + threshold);
					System.out.println("The story length is: " + storyJunctions.size());
					System.out.println("The story path cost is: " + cost);
					System.out.println("The shortest bellman cost: " + bell.getCost(goal));

					// Writes the same columns as the input plus the run time and the time limit;
					// the empty field between cost and neighbour count comes from the doubled tab.
					bw.write(start + "\t" + goal + "\t" + startSeed + "\t" + endSeed + "\t" + story + "\t" + storyJunctions + "\t" + dispersion + "\t" + l + "\t" + clique_k + "\t" + threshold
							+ "\t" + storyJunctions.size() + "\t" + cost + "\t" + "\t" + branchingFactor + "\t" + (endTime - startTime) + "\t" + search.timeThreshold);
					bw.newLine();
					bw.flush();
				}

				br.close();
				bw.close();
			}

			else if (command.startsWith("checkIdeals")) {
				// checkIdeals reruns each pair of a tab-separated file and keeps only the stories
				// whose dispersion exceeds 0.9999999999, that is, 1 up to rounding.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String idelasFile = "";
				String idealsWithReducedK = "";

				//Get input file name
				if (stkn.hasMoreTokens()) {
					idelasFile = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						idealsWithReducedK = stkn.nextToken();
						BufferedReader br = new BufferedReader(new FileReader(idelasFile));
						BufferedWriter bw = new BufferedWriter(new FileWriter(idealsWithReducedK));

						String line = "";
						while ((line = br.readLine()) != null) {
							StringTokenizer token = new StringTokenizer(line, "\t");
							String start = token.nextToken();
							String goal = token.nextToken();
							String startLabel = token.nextToken();
							String endLabel = token.nextToken();

							NewAStar search = new NewAStar();

							Vector story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,
									threshold, branchingFactor, depthThreshold, docIDHTReverse, 20, clique_k);

							if (story == null || story.size() < 2) continue;
							Vector storyJunctions = new Vector();
							storyJunctions.add(goal);
							//first, add the expanded doc of the last clique, then goes backward
							for (int i = story.size() - 1; i >= 0; i--) {
								Clique clique = (Clique) story.get(i);
								int cameFromDocID = clique.expnadedFromDocID;
								String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
								storyJunctions.add(cameFromDocName);
								if (cameFromDocName.equals(start)) {
									System.out.println("Reverse Story: " + storyJunctions);
									break;
								}
							}

							storyJunctions = reverseVector(storyJunctions);
							double d = threshold;
							double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
							System.out.println("The story is: " + storyJunctions);
							System.out.println("The story cliques: " + story);
							if (dispersion > 0.9999999999) {
								bw.write(start + "\t" + goal + "\t" + startLabel + "\t" + endLabel + "\t" + story + "\t" + storyJunctions + "\t" + dispersion);
								bw.newLine();
								bw.flush();
							}
						}

						br.close();
						bw.close();
					} else
						System.out.println("Missing output idealFile");

				} else
					System.out.println("Missing input ideal files");
			}

			else if (command.startsWith("comedyaction")) {
				// comedyaction searches random comedy-to-action pairs drawn from three files in
				// the working directory.
				StringTokenizer stkn = new StringTokenizer(command);
				String fileName = "";
				String outputLogFile = "";
				String totalStories = "";
				int total = 0;

				stkn.nextToken();

				//Get number of stories
				if (stkn.hasMoreTokens()) {
					totalStories = stkn.nextToken();
					total = Integer.parseInt(totalStories);
					if (stkn.hasMoreTokens()) {
						outputLogFile = stkn.nextToken();

						//First, let's read all the movies and create an allmovies Hashtable
						FileReader mfr = new FileReader("allmovies.txt");
						BufferedReader mbr = new BufferedReader(mfr);
						String line = "";
						Hashtable moviesHT = new Hashtable();

						// Lines of allmovies.txt hold an ID and then a name, separated by a tab.
						// The map goes from name to ID, so when two lines share a name the later
						// line wins.
						while ((line = mbr.readLine()) != null) {
							StringTokenizer mtkn = new StringTokenizer(line, "\t");
							String mids = mtkn.nextToken().trim();
							String mname = mtkn.nextToken().trim();

							moviesHT.put(mname, mids);
						}

						mfr.close();
						mbr.close();

						//read the comedy genre
						mfr = new FileReader("comedy.txt");
						mbr = new BufferedReader(mfr);
						line = "";
						HashSet comedies = new HashSet();
						while ((line = mbr.readLine()) != null) {
							String movieName = line.trim();
							// Only names present in allmovies.txt are kept, and their IDs are
							// stored; those ID strings become the start and goal documents.
							if (moviesHT.containsKey(movieName)) comedies.add(moviesHT.get(movieName).toString());
						}

						mfr.close();
						mbr.close();

						//read the action genre
						mfr = new FileReader("action.txt");
						mbr = new BufferedReader(mfr);
						line = "";
						HashSet actions = new HashSet();
						while ((line = mbr.readLine()) != null) {
							String movieName = line.trim();
							if (moviesHT.containsKey(movieName)) actions.add(moviesHT.get(movieName).toString());
						}

						mfr.close();
						mbr.close();

						//Now both comedy and action genre are read
						Vector comedyV = new Vector(comedies);
						Vector actionV = new Vector(actions);

						NewAStar search = new NewAStar();
						FileWriter fw = new FileWriter(outputLogFile);
						search.setFileWriter(fw);
						Vector allDocs = new Vector(theTree.weightedTermHT.keySet());
						HashSet pairsHT = new HashSet();
						int count = 0;

						// Runs total searches, since count starts at 0 and the test is <. An
						// empty genre set makes get throw.
						while (count < total) {
							//Pick a random comedy and action pair
							int random1 = (int) (Math.random() * comedyV.size());
							int random2 = (int) (Math.random() * actionV.size());
							String start = comedyV.get(random1).toString();
							String goal = actionV.get(random2).toString();

							// A repeated pair is drawn again without counting, so the loop ends
							// only if there are at least total distinct comedy-action pairs.
							if (pairsHT.contains(start + "_" + goal)) continue;
							pairsHT.add(start + "_" + goal);
							System.out.println(start + "_" + goal);

							boolean allNull = true;
							Vector story = null;
							// branchingFactor is also passed as the count, and the clique size is
							// clique_k - 1.
							story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
									branchingFactor, depthThreshold, docIDHTReverse, branchingFactor, clique_k - 1);
							System.out.println("The story is: " + story);
							count++;
						}

						fw.close();
					} else
						System.out.println("Missing output file name");

				} else
					System.out.println("Missing number of stories");
			}

			else if (command.startsWith("storyprint")) {
				// storyprint runs a K-clique search with printing turned on and writes to three
				// files whose names start with printFile.
				StringTokenizer stkn = new StringTokenizer(command);
				String start = "";
				String goal = "";
				String printFile = "";

				stkn.nextToken();

				//Get start, goal and print file name
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();

						if (stkn.hasMoreTokens()) {
							printFile = stkn.nextToken();

							FileReader fr = new FileReader("allmovies.txt");
							BufferedReader br = new BufferedReader(fr);
							String line = "";
							Hashtable moviesHT = new Hashtable();

							while ((line = br.readLine()) != null) {
								StringTokenizer mtkn = new StringTokenizer(line, "\t");
								String mids = mtkn.nextToken();
								String mname = "";
								if (mtkn.hasMoreTokens()) mname = mtkn.nextToken().trim();

								// Here the map goes from ID to name, the reverse of comedyaction;
								// a line with no second field maps to an empty name.
								moviesHT.put(mids, mname);
							}

							fr.close();
							br.close();

							// Both IDs must be document names known to docIDHT, and this is
							// checked before any output file is created.
							if (docIDHT.containsKey(start) && docIDHT.containsKey(goal)) {
								FileWriter pw = new FileWriter(printFile);
								FileWriter pwmv = new FileWriter(printFile + "nameversion.txt");
								FileWriter storyFW = new FileWriter(printFile + "StorySequence.txt");

								//Now actually prepare the story
								NewAStar search = new NewAStar();

								// The three writers and the ID-to-name map are handed to the
								// search, and they are closed right after it returns.
								Vector story = search.NewAStarWithKCliqueWithPrintOption(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice,
										docMinSums, threshold, branchingFactor, depthThreshold, docIDHTReverse, branchingFactor, clique_k - 1, pw, pwmv, storyFW, moviesHT);

								pw.close();
								pwmv.close();
								storyFW.close();
								System.out.println(story);
							} else
								System.out.println("No such doc.... No story found");
						} else
							System.out.println("Missing printfile name");
					} else
						System.out.println("Missing goal id");
				} else
					System.out.println("Missing start id");
			}

			else if (command.startsWith("docvsoneterm")) {
				// docvsoneterm loads the node-label map that cliqueChainprint needs. The first tab
				// field is the key and the trimmed second field is the label, or an empty label if
				// that field is absent. The previous map is replaced, not merged.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String docVs1MeshTermFile = "";

				if (stkn.hasMoreTokens()) {
					docVs1MeshTermFile = stkn.nextToken();

					FileReader fr = new FileReader(docVs1MeshTermFile);
					BufferedReader br = new BufferedReader(fr);
					String line = "";
					docVs1MeshTermHT = new Hashtable();

					while ((line = br.readLine()) != null) {
						StringTokenizer mtkn = new StringTokenizer(line, "\t");
						String mids = mtkn.nextToken();
						String mname = "";
						if (mtkn.hasMoreTokens()) mname = mtkn.nextToken().trim();

						docVs1MeshTermHT.put(mids, mname);
					}

					fr.close();
					br.close();
				}

				else
					System.out.println("Missing docVs1MeshTermFile");
			}

			else if (command.startsWith("cliqueChainprint")) {
				// cliqueChainprint finds a strict story, then writes its graph as an edge list,
				// two node-label files and a dispersion plot.
				StringTokenizer stkn = new StringTokenizer(command);
				String start = "";
				String goal = "";
				String printFile = "";

				stkn.nextToken();

				//Get start, goal and print file name
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						if (stkn.hasMoreTokens()) {
							printFile = stkn.nextToken();

							if (docIDHT.containsKey(start) && docIDHT.containsKey(goal)) {
								//Now actually prepare the story
								NewAStar search = new NewAStar();
								search.timeThreshold = 600000;
								int howManyNeighbours = branchingFactor;

								Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,
										threshold, depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
								if (story == null) {
									System.out.println("No story found");
									continue;
								}

								// Builds the same vertex and edge set as the inline graphs in
								// getStrictStory.
								WeightedGraph cliquePathGraph = getCliquePathGraphFromStory(start, goal, story);

								BufferedWriter pwmv = new BufferedWriter(new FileWriter(printFile + "_netWork.cyt"));
								Set vertices = cliquePathGraph.vertexSet();
								Vector verticesV = new Vector();

								for (Iterator it = vertices.iterator(); it.hasNext();) {
									String vertex = it.next().toString();
									verticesV.add(vertex);
								}

								HashSet edgesH = new HashSet();
								// Each unordered vertex pair is tested once, with i < j. edgesH
								// holds lines of the form a, tab, b, and the check in both orders
								// keeps an edge from being written twice. The lines are written in
								// HashSet order, not vertex order.
								for (int i = 0; i < verticesV.size() - 1; i++) {
									String doc1 = verticesV.get(i).toString();
									for (int j = i + 1; j < verticesV.size(); j++) {
										String doc2 = verticesV.get(j).toString();

										if (cliquePathGraph.containsEdge(doc1, doc2)) {
											if (edgesH.contains(doc1 + "\t" + doc2) || edgesH.contains(doc2 + "\t" + doc1)) continue;
											else edgesH.add(doc1 + "\t" + doc2);
										}
									}
								}

								for (Iterator it1 = edgesH.iterator(); it1.hasNext();) {
									String edgeLine = it1.next().toString();
									pwmv.write(edgeLine);
									pwmv.newLine();
									pwmv.flush();
								}

								pwmv.close();

								//Write node labels now
								//First, use docVsOneTerm to prepare node labels....
								if (docVs1MeshTermHT.size() == 0) {
									System.out.println("docVs1MeshTermHT is not loaded");
									continue;
								}

								BufferedWriter nodeLabelWriter = new BufferedWriter(new FileWriter(printFile + "_nodeLabels.cyt"));
								BufferedWriter nodeLabelWriter2 = new BufferedWriter(new FileWriter(printFile + "_nodeLabels2.cyt"));

								// Both label files start with the same header line. In the second
								// file, each label carries the ID and a literal backslash followed
								// by n, since \\ in Java source is a single backslash.
								nodeLabelWriter.write("node.label (class=java.lang.String)");
								nodeLabelWriter2.write("node.label (class=java.lang.String)");

								nodeLabelWriter.newLine();
								nodeLabelWriter2.newLine();
								nodeLabelWriter.flush();
								nodeLabelWriter2.flush();

								for (int i = 0; i < verticesV.size(); i++) {
									String vertex = verticesV.get(i).toString();
									// Every vertex needs an entry in docVs1MeshTermHT; for a
									// missing one get returns null and toString throws.
									String titleOr1Term = docVs1MeshTermHT.get(vertex).toString();
									nodeLabelWriter.write(vertex + " = " + titleOr1Term);
									nodeLabelWriter.newLine();
									nodeLabelWriter.flush();
									nodeLabelWriter2.write(vertex + " = ID:" + vertex + "\\n" + titleOr1Term + "");
									nodeLabelWriter2.newLine();
									nodeLabelWriter2.flush();
								}

								nodeLabelWriter.close();
								nodeLabelWriter2.close();

								Vector storyJunctions = new Vector();
								storyJunctions.add(goal);
								//first, add the expanded doc of the last clique, then goes backward
								for (int i = story.size() - 1; i >= 0; i--) {
									Clique clique = (Clique) story.get(i);
									int cameFromDocID = clique.expnadedFromDocID;
									String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
									storyJunctions.add(cameFromDocName);
									if (cameFromDocName.equals(start)) {
										System.out.println("Reverse Story: " + storyJunctions);
										break;
									}
								}

								storyJunctions = reverseVector(storyJunctions);
								//prepare dispersionPlot
								ConstructDispersionPlot.prepareDispersionPlot(printFile + "_dispPlot.txt", threshold, storyJunctions, theTree.weightedTermHT);

								System.out.println(story);
							} else
								System.out.println("No such doc.... No story found");
						} else
							System.out.println("Missing printfile name");
					} else
						System.out.println("Missing goal id");
				} else
					System.out.println("Missing start id");
			}

			else if (command.startsWith("sts")) {
				// sts calls the socket-based search, which takes no lattice argument.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				String start = "";
				String goal = "";

				//Get starting point
				if (stkn.hasMoreTokens()) {
					start = stkn.nextToken();

					if (stkn.hasMoreTokens()) {
						goal = stkn.nextToken();
						NewAStar search = new NewAStar();

						Vector story = search.NewAStarWithSocket(start, goal, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
								branchingFactor, depthThreshold, docIDHTReverse);
						System.out.println("The story is: " + story);
					} else
						System.out.println("Missing end");

				} else
					System.out.println("Missing start");
			}

			else if (command.startsWith("nnc")) {
				// nnc queries the cover tree for the neighbours of one document in three ways. It
				// steps with nextNearestNeighbour after prepareKNearestNeighbours, then makes two
				// kNearestNeighbours calls, one by name and one by instance, each with k = 100.
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				if (!stkn.hasMoreTokens()) {
					System.out.println("Missing document");
					continue;
				}
				String doc = stkn.nextToken();
				DocInstance dins = new DocInstance(doc);
				theTree.prepareKNearestNeighbours(dins, 100);
				// prepareKNearestNeighbours must run before these calls. This DocDistancePair is
				// the class from this package, with docName and distance fields, not the CHARML
				// class used for clique members.
				DocDistancePair ddp = theTree.nextNearestNeighbour();
				System.out.println(ddp.docName + " " + ddp.distance);
				ddp = theTree.nextNearestNeighbour();
				System.out.println(ddp.docName + " " + ddp.distance);
				ddp = theTree.nextNearestNeighbour();
				System.out.println(ddp.docName + " " + ddp.distance);
				System.out.println(theTree.kNearestNeighbours(doc, 100));
				DocInstances dinsts = theTree.kNearestNeighbours(dins, 100);
				System.out.println("Total instances:" + dinsts.numInstances());
			}

			else if (command.startsWith("rd")) {
				// rd repeats the two lattice preparations of doAllinits; docIDHTReverse must
				// already be filled by the lattice command.
				System.out.println("Setting representative docs..... for each node");
				lattice.prepareAllRepresentativeDocSets();
				lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
				System.out.println();
			}

			else if (command.startsWith("nnl")) {
				StringTokenizer stkn = new StringTokenizer(command);
				stkn.nextToken();
				// countTokens counts what remains after the command name, so both the document and
				// k must be present.
				if (stkn.countTokens() < 2) {
					System.out.println("Missing document or number");
					continue;
				}
				String doc = stkn.nextToken();
				int k = Integer.parseInt(stkn.nextToken());
				Vector documents = lattice.kNearestNeighboursn(doc, k, threshold, docIDHT, docIDHTReverse, theTree.weightedTermHT);
				System.out.println("Documents: " + documents);
			}

			else if (command.equals("help")) printCommands();

			else if (command.equals("quit")) return;

			else System.out.println("Invalid command");
		}
	}

	//Takes a Vector and returns the reverse one
	private Vector reverseVector(Vector v) {
		// Builds a new Vector in reverse order and leaves v unchanged; for example, [g, b, a, s]
		// becomes [s, a, b, g].
		Vector temp = new Vector();
		for (int i = v.size() - 1; i >= 0; i--) {
			Object o = v.get(i);
			temp.add(o);
		}

		return temp;
	}

	public void commandMolecular(String fileName_startmol, String fileName_endmol, String outputLogFile, String storyOutputFile) throws IOException {
		// Reads keyword groups from two tab-separated files, searches every start document against
		// every end document, and appends found stories to storyOutputFile. Exceptions inside the
		// try are printed and stop the run. The writers are opened before the try, so a failure to
		// open them reaches the caller.
		NewAStar search = new NewAStar();
		FileWriter fw = new FileWriter(outputLogFile);
		search.setFileWriter(fw);
		FileWriter fwstory = new FileWriter(storyOutputFile);
		BufferedReader brstart = null;
		BufferedReader brend = null;

		try {
			brstart = new BufferedReader(new FileReader(fileName_startmol));
			String line = "";
			while ((line = brstart.readLine()) != null) {
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				// Each line holds a keyword, then any number of document names, all separated by
				// tabs; a line with only a keyword yields no searches.
				String startKeyword = stkn.nextToken();
				Vector startDocs = new Vector();
				while (stkn.hasMoreTokens()) {
					String docName = stkn.nextToken();
					startDocs.add(docName);
				}

				// brend is reassigned for each start line and closed at its end; the finally block
				// closes only the last one.
				brend = new BufferedReader(new FileReader(fileName_endmol));
				String line2 = "";
				while ((line2 = brend.readLine()) != null) {
					stkn = new StringTokenizer(line2, "\t");
					String endKeyword = stkn.nextToken();
					Vector endDocs = new Vector();
					while (stkn.hasMoreTokens()) {
						String docName = stkn.nextToken();
						endDocs.add(docName);
					}

					//Search a story for every start and end document pair
					for (int i = 0; i < startDocs.size(); i++) {
						String start = startDocs.get(i).toString();
						for (int j = 0; j < endDocs.size(); j++) {
							String goal = endDocs.get(j).toString();
							Vector story = null;
							story = search.NewAStarWithKClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
									branchingFactor, depthThreshold, docIDHTReverse, 20, clique_k);
							System.out.println("The story is: " + story);
							if (story == null || story.size() <= 1) continue;
							// Writes start, goal, both keywords and the clique list, separated by
							// tabs, and flushes after each story so earlier results are already on
							// disk.
							fwstory.write(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\t" + story + "\n");
							fwstory.flush();
						}
					}
				}

				brend.close();
			}

			fwstory.close();
			brstart.close();
		} catch (Exception eeeee) {
			eeeee.printStackTrace();
		} finally {
			if (brstart != null) brstart.close();
			if (brend != null) brend.close();
			fwstory.close();
			fw.close();
		}
	}

	//Given start and goal, it will return the path graph
	private WeightedGraph getCliquePathGraphFromStory(String start, String goal, Vector story) {
		// The vertices are start, goal, each clique's source document and each member.
		// Source-to-member edges carry the clique's stored distance, and member pairs carry their
		// Soergel distance. The cliques are visited from last to first, so when an edge appears in
		// two cliques, the weight from the later clique is kept.
		WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

		g.addVertex(start);
		g.addVertex(goal);

		for (int i = story.size() - 1; i >= 0; i--) {
			Clique clique = (Clique) story.get(i);
			int cameFromDocID = clique.expnadedFromDocID;
			String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
			if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

			for (int c = 0; c < clique.getDocDistV().size(); c++) {
				edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
				int docID = ddp.getDocID();
				String docName = docIDHTReverse.get(docID).toString();
				if (!g.containsVertex(docName)) g.addVertex(docName);

				if (!g.containsEdge(cameFromDocName, docName)) //add edge
				{
					g.addEdge(cameFromDocName, docName);
					g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
				}
			}

			for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
				edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
				int docID1 = ddp1.getDocID();
				String docName1 = docIDHTReverse.get(docID1).toString();
				if (!g.containsVertex(docName1)) g.addVertex(docName1);

				for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
					int docID2 = ddp2.getDocID();
					String docName2 = docIDHTReverse.get(docID2).toString();
					if (!g.containsVertex(docName2)) g.addVertex(docName2);

					if (!g.containsEdge(docName1, docName2)) //add edge
					{
						g.addEdge(docName1, docName2);
						Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
						g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
					}
				}
			}
		}

		return g;
	}

	/**
	 * Finds stories for all pairs of docs listed in the given pairs file.
	 * The story format is: {start doc} \t {goal doc} \t {start tag} \t {end tag} \t {story} \t {story without loops} \t {dispersion} \t 
	 * {shortest story with bellman} \t {cliquesize} \t {threshold} \t {story length} \t {bellman cost} \t {neighbours} \t {time} \t {time threshold} \n
	 * @param givenPairsFile
	 * @param storyOutputFile
	 * @throws IOException
	 * @throws Exception
	 * 								
	 */
	public void storiesForGivenPairs(String givenPairsFile, String storyOutputFile) throws IOException, Exception
	{
		// Pairs already present in storyOutputFile, keyed as start, tab, goal, are skipped, and
		// the file is opened in append mode, so an interrupted run can resume.
		HashSet alreadyDiscoveredPairsH = AbstractHelper.getAlreadyDiscoveredPairs(storyOutputFile);
		System.out.println(alreadyDiscoveredPairsH.size() + " pairs are already discovered.");
		BufferedReader br = new BufferedReader(new FileReader(givenPairsFile));
		BufferedWriter bwstories = new BufferedWriter(new FileWriter(storyOutputFile, true));
		// totalPairs sets the step of the shrinking budget. For example, 100 non-empty lines give
		// a step of 900 ms, so pair 1 gets 179100 ms and pair 100 gets 90000 ms.
		int totalPairs = AbstractHelper.countNonEmptyLines(givenPairsFile);
		int currentPair = 0;
		// The time budget is in milliseconds, 180000 at most and 90000 at least.
		long maxTimeAllowed = 3 * 60 * 1000;
		long minTimeAllowed = (long) (1.5 * 60 * 1000);
		double allowedTimeReduction = (double) (maxTimeAllowed - minTimeAllowed) / totalPairs; //will cause a decrease of max 3/2 minutes in allowed time
		String line = "";
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.equals("")) continue;
			// Counted before the duplicate check, so pairs that are skipped still shrink the
			// budget of the pairs after them.
			currentPair++;
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String start = stkn.nextToken();
			String goal = stkn.nextToken();

			//if pair is already discovered, ignore it....
			if (alreadyDiscoveredPairsH.contains(start + "\t" + goal)) continue;

			// The keywords are read only after the duplicate check, so a line that is already done
			// needs only its first two fields.
			String startKeyword = stkn.nextToken();
			String endKeyword = stkn.nextToken();

			//here, we have start and goal in hand, now prepare the story...
			NewAStar search = new NewAStar();
			//The allowed time shrinks from 180 seconds as more pairs are processed
			search.timeThreshold = maxTimeAllowed - (long) (currentPair * allowedTimeReduction);
			int howManyNeighbours = branchingFactor;

			long startTime = System.currentTimeMillis();
			Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
					depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
			long endTime = System.currentTimeMillis();
			if (story == null) {
				// A no-story line carries the elapsed time and the limit; readers of the file
				// recognise it by the NoStory found. text.
				bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\tNoStory found. Time elapsed: \t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");

				bwstories.flush();
				continue;
			}

			Vector storyJunctions = new Vector();
			storyJunctions.add(goal);
			//first, add the expanded doc of the last clique, then goes backward
			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				storyJunctions.add(cameFromDocName);
				if (cameFromDocName.equals(start)) {
					System.out.println("Reverse Story: " + storyJunctions);
					break;
				}
			}

			WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

			g.addVertex(start);
			g.addVertex(goal);

			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

				for (int c = 0; c < clique.getDocDistV().size(); c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID = ddp.getDocID();
					String docName = docIDHTReverse.get(docID).toString();
					if (!g.containsVertex(docName)) g.addVertex(docName);

					if (!g.containsEdge(cameFromDocName, docName)) //add edge
					{
						g.addEdge(cameFromDocName, docName);
						g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
					}
				}

				for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID1 = ddp1.getDocID();
					String docName1 = docIDHTReverse.get(docID1).toString();
					if (!g.containsVertex(docName1)) g.addVertex(docName1);

					for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
						edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
						int docID2 = ddp2.getDocID();
						String docName2 = docIDHTReverse.get(docID2).toString();
						if (!g.containsVertex(docName2)) g.addVertex(docName2);

						if (!g.containsEdge(docName1, docName2)) //add edge
						{
							g.addEdge(docName1, docName2);
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
						}
					}
				}
			}

			storyJunctions = reverseVector(storyJunctions);
			double d = threshold;
			double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
			double cost = 0;
			for (int i = 0; i < storyJunctions.size() - 1; i++) {
				String docName1 = storyJunctions.get(i).toString();
				String docName2 = storyJunctions.get(i + 1).toString();
				Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
				cost = cost + dist;
			}

			BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
			List l = bell.getPathEdgeList(goal);

			System.out.println("The story is: " + storyJunctions);
			System.out.println("The story cliques: " + story);
			System.out.println("The shortest bellman path: " + l);
			System.out.println("Dispersion: " + dispersion);
			System.out.println("The cliqueSize is: " + clique_k);
			System.out.println("The threshold is: " + threshold);
			System.out.println("The story length is: " + storyJunctions.size());
			System.out.println("The story path cost is: " + cost);
			System.out.println("The shortest bellman cost: " + bell.getCost(goal));
			// The columns follow the javadoc above. The cost column holds bell.getCost(goal); the
			// summed path cost is only printed.
			bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\t" + story + "\t" + storyJunctions + "\t" + dispersion + "\t" + l + "\t" + clique_k + "\t" + threshold
					+ "\t" + storyJunctions.size() + "\t" + bell.getCost(goal) + "\t" + howManyNeighbours + "\t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");
			bwstories.flush();
		}

		br.close();
		bwstories.close();
	}

	/**
	 * Finds stories for the pairs in the given line range of the pairs file.
	 * The output goes to stories_{startLine}_{startLine+totalAllotedPairs}.txt
	 * @param givenPairsFile
	 * @param startLine
	 * @param totalAllotedPairs
	 * @throws IOException
	 * @throws Exception
	 */
	public void storiesForGivenPairs(String givenPairsFile, long startLine, long totalAllotedPairs) throws IOException, Exception {
		String storyOutputFile = "stories_" + startLine + "_" + (startLine + totalAllotedPairs) + ".txt";
		HashSet alreadyDiscoveredPairsH = AbstractHelper.getAlreadyDiscoveredPairs(storyOutputFile);
		BufferedReader br = new BufferedReader(new FileReader(givenPairsFile));
		BufferedWriter bwstories = new BufferedWriter(new FileWriter(storyOutputFile, true));
		int currentPair = 0;
		long maxTimeAllowed = 3 * 60 * 1000;
		long minTimeAllowed = (long) (1.5 * 60 * 1000);
		double allowedTimeReduction = (double) (maxTimeAllowed - minTimeAllowed) / totalAllotedPairs; //will cause a decrease of max 3/2 minutes in allowed time
		int totalStoriesSearched = 0;
		String line = "";
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.equals("")) continue;
			currentPair++;
			// currentPair numbers the non-empty lines from 1. Lines before startLine are passed
			// over, and the loop stops at startLine + totalAllotedPairs, which is excluded.
			if (currentPair < startLine) continue;

			//Now if current pair is equal or greater than the final allowed pair
			if (currentPair >= (startLine + totalAllotedPairs)) break;

			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String start = stkn.nextToken();
			String goal = stkn.nextToken();

			//if pair is already discovered, ignore it....
			if (alreadyDiscoveredPairsH.contains(start + "\t" + goal)) continue;

			String startKeyword = stkn.nextToken();
			String endKeyword = stkn.nextToken();

			//here, we have start and goal in hand, now prepare the story...
			NewAStar search = new NewAStar();

			//If we go at most 180 second, the max timeThreshold should be 180 seconds.
			search.timeThreshold = maxTimeAllowed;
			int howManyNeighbours = branchingFactor;

			long startTime = System.currentTimeMillis();
			// Counts every pair that reaches the search, including those without a story; the
			// count is written as the summary line at the end.
			totalStoriesSearched++;
			if (alreadyDiscoveredPairsH.contains(start + "\t" + goal)) continue;
			Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
					depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
			long endTime = System.currentTimeMillis();
			if (story == null) {
				bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\tNoStory found. Time elapsed: \t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");

				bwstories.flush();
				continue;
			}

			Vector storyJunctions = new Vector();
			storyJunctions.add(goal);
			//first, add the expanded doc of the last clique, then goes backward
			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				storyJunctions.add(cameFromDocName);
				if (cameFromDocName.equals(start)) {
					System.out.println("Reverse Story: " + storyJunctions);
					break;
				}
			}

			WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

			g.addVertex(start);
			g.addVertex(goal);

			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

				for (int c = 0; c < clique.getDocDistV().size(); c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID = ddp.getDocID();
					String docName = docIDHTReverse.get(docID).toString();
					if (!g.containsVertex(docName)) g.addVertex(docName);

					if (!g.containsEdge(cameFromDocName, docName)) //add edge
					{
						g.addEdge(cameFromDocName, docName);
						g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
					}
				}

				for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID1 = ddp1.getDocID();
					String docName1 = docIDHTReverse.get(docID1).toString();
					if (!g.containsVertex(docName1)) g.addVertex(docName1);

					for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
						edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
						int docID2 = ddp2.getDocID();
						String docName2 = docIDHTReverse.get(docID2).toString();
						if (!g.containsVertex(docName2)) g.addVertex(docName2);

						if (!g.containsEdge(docName1, docName2)) //add edge
						{
							g.addEdge(docName1, docName2);
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
						}
					}
				}
			}

			storyJunctions = reverseVector(storyJunctions);
			double d = threshold;
			double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
			double cost = 0;
			for (int i = 0; i < storyJunctions.size() - 1; i++) {
				String docName1 = storyJunctions.get(i).toString();
				String docName2 = storyJunctions.get(i + 1).toString();
				Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
				cost = cost + dist;
			}

			BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
			List l = bell.getPathEdgeList(goal);

			System.out.println("The story is: " + storyJunctions);
			System.out.println("The story cliques: " + story);
			System.out.println("The shortest bellman path: " + l);
			System.out.println("Dispersion: " + dispersion);
			System.out.println("The cliqueSize is: " + clique_k);
			System.out.println("The threshold is: " + threshold);
			System.out.println("The story length is: " + storyJunctions.size());
			System.out.println("The story path cost is: " + cost);
			System.out.println("The shortest bellman cost: " + bell.getCost(goal));
			bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\t" + story + "\t" + storyJunctions + "\t" + dispersion + "\t" + l + "\t" + clique_k + "\t" + threshold
					+ "\t" + storyJunctions.size() + "\t" + bell.getCost(goal) + "\t" + howManyNeighbours + "\t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");
			bwstories.flush();
		}

		// The summary line starts with totalStoriesSearched:, the prefix that noheu and
		// storiesForGivenPairsFromPreviousStories skip when they read this file back.
		bwstories.write("\ntotalStoriesSearched: " + totalStoriesSearched + "\n");
		bwstories.flush();
		br.close();
		bwstories.close();
	}

	/**
	 * Given a start and goal, it will return all the cliques in the chain as Vector field
	 * @param start
	 * @param goal
	 * @return
	 */
	public Vector FindStoryOfAGivenPair(String start, String goal) {
		// Returns one HashSet of document names per clique, holding the clique's members plus the
		// document it was expanded from. The sets come in reverse story order, last clique first,
		// because the loop runs backward. An empty Vector means there was no story or an exception
		// occurred; the other results are only printed.
		try {
			//here, we have start and goal in hand, now prepare the story...
			NewAStar search = new NewAStar();
			int howManyNeighbours = branchingFactor;

			Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
					depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);

			if (story == null) {
				System.out.println("No story found");
				return new Vector();
			}

			Vector storyJunctions = new Vector();
			storyJunctions.add(goal);
			//first, add the expanded doc of the last clique, then goes backward
			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				storyJunctions.add(cameFromDocName);
				if (cameFromDocName.equals(start)) {
					System.out.println("Reverse Story: " + storyJunctions);
					break;
				}
			}

			WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

			g.addVertex(start);
			g.addVertex(goal);

			// Filled in the same backward pass that builds the graph, so index 0 holds the last
			// clique.
			Vector cliqueChain = new Vector();

			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);
				HashSet fullCliqueH = new HashSet();

				for (int c = 0; c < clique.getDocDistV().size(); c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID = ddp.getDocID();
					String docName = docIDHTReverse.get(docID).toString();
					if (!g.containsVertex(docName)) g.addVertex(docName);

					if (!g.containsEdge(cameFromDocName, docName)) //add edge
					{
						g.addEdge(cameFromDocName, docName);
						g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
					}

					// Every member goes in the set, whether or not its edge to the source is new.
					fullCliqueH.add(docName);
				}

				//Also put cameFromDocName in fullCliqueH
				fullCliqueH.add(cameFromDocName);
				cliqueChain.add(fullCliqueH);

				for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID1 = ddp1.getDocID();
					String docName1 = docIDHTReverse.get(docID1).toString();
					if (!g.containsVertex(docName1)) g.addVertex(docName1);

					for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
						edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
						int docID2 = ddp2.getDocID();
						String docName2 = docIDHTReverse.get(docID2).toString();
						if (!g.containsVertex(docName2)) g.addVertex(docName2);

						if (!g.containsEdge(docName1, docName2)) //add edge
						{
							g.addEdge(docName1, docName2);
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
						}
					}
				}
			}

			storyJunctions = reverseVector(storyJunctions);
			double d = threshold;
			double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
			double cost = 0;
			for (int i = 0; i < storyJunctions.size() - 1; i++) {
				String docName1 = storyJunctions.get(i).toString();
				String docName2 = storyJunctions.get(i + 1).toString();
				Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
				cost = cost + dist;
			}

			// The Bellman-Ford result and the costs are only printed; the method returns the
			// clique chain.
			BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
			List l = bell.getPathEdgeList(goal);

			System.out.println("The story is: " + storyJunctions);
			System.out.println("The story cliques: " + story);
			System.out.println("The shortest bellman path: " + l);
			System.out.println("Dispersion: " + dispersion);
			System.out.println("The cliqueSize is: " + clique_k);
			System.out.println("The threshold is: " + threshold);
			System.out.println("The story length is: " + storyJunctions.size());
			System.out.println("The story path cost is: " + cost);
			System.out.println("The shortest bellman cost: " + bell.getCost(goal));

			return cliqueChain;
		} catch (Exception eee) {
			eee.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * Finds stories for the pairs of a previous story file, skipping the lines
	 * without a story, and appends them to storyOutputFile.
	 * @param givenPairsFile
	 * @param storyOutputFile
	 * @param startLine
	 * @param totalAllotedPairs
	 * @throws IOException
	 * @throws Exception
	 */
	public void storiesForGivenPairsFromPreviousStories(String givenPairsFile, String storyOutputFile, long startLine, long totalAllotedPairs) throws IOException, Exception {
		// Reads a previous story file as its list of pairs and appends to storyOutputFile,
		// skipping pairs already present there.
		HashSet alreadyDiscoveredPairsH = AbstractHelper.getAlreadyDiscoveredPairs(storyOutputFile);
		BufferedReader br = new BufferedReader(new FileReader(givenPairsFile));
		BufferedWriter bwstories = new BufferedWriter(new FileWriter(storyOutputFile, true));
		int currentPair = 0;
		long maxTimeAllowed = 3 * 60 * 1000;
		long minTimeAllowed = (long) (1.5 * 60 * 1000);
		double allowedTimeReduction = (double) (maxTimeAllowed - minTimeAllowed) / totalAllotedPairs; //will cause a decrease of max 3/2 minutes in allowed time
		int totalStoriesSearched = 0;
		String line = "";
		while ((line = br.readLine()) != null) {
			line = line.trim();
			if (line.equals("")) continue;
			// Tested before counting, so startLine and the pair count refer only to lines that
			// hold a story; the summary line of an earlier run is skipped too.
			if (line.indexOf("NoStory found.") >= 0 || line.startsWith("totalStoriesSearched:")) continue;
			currentPair++;
			// Here startLine and the count refer to story lines only. For example, startLine 1
			// with Integer.MAX_VALUE pairs, the inf argument, processes every story line, and the
			// sum is a long, so it does not overflow.
			if (currentPair < startLine) continue;

			//Now if current pair is equal or greater than the final allowed pair
			if (currentPair >= (startLine + totalAllotedPairs)) break;

			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String start = stkn.nextToken();
			String goal = stkn.nextToken();

			//if pair is already discovered, ignore it....
			if (alreadyDiscoveredPairsH.contains(start + "\t" + goal)) continue;

			// Fields three and four of a story line are its seed labels, reused as the keywords of
			// the new line.
			String startKeyword = stkn.nextToken();
			String endKeyword = stkn.nextToken();

			//here, we have start and goal in hand, now prepare the story...
			NewAStar search = new NewAStar();

			//If we go at most 180 second, the max timeThreshold should be 180 seconds.
			search.timeThreshold = maxTimeAllowed;
			int howManyNeighbours = branchingFactor;

			long startTime = System.currentTimeMillis();
			totalStoriesSearched++;
			if (alreadyDiscoveredPairsH.contains(start + "\t" + goal)) continue;
			Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
					depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
			long endTime = System.currentTimeMillis();
			if (story == null) {
				bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\tNoStory found. Time elapsed: \t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");

				bwstories.flush();
				continue;
			}

			Vector storyJunctions = new Vector();
			storyJunctions.add(goal);
			//first, add the expanded doc of the last clique, then goes backward
			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				storyJunctions.add(cameFromDocName);
				if (cameFromDocName.equals(start)) {
					System.out.println("Reverse Story: " + storyJunctions);
					break;
				}
			}

			WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

			g.addVertex(start);
			g.addVertex(goal);

			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

				for (int c = 0; c < clique.getDocDistV().size(); c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID = ddp.getDocID();
					String docName = docIDHTReverse.get(docID).toString();
					if (!g.containsVertex(docName)) g.addVertex(docName);

					if (!g.containsEdge(cameFromDocName, docName)) //add edge
					{
						g.addEdge(cameFromDocName, docName);
						g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
					}
				}

				for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID1 = ddp1.getDocID();
					String docName1 = docIDHTReverse.get(docID1).toString();
					if (!g.containsVertex(docName1)) g.addVertex(docName1);

					for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
						edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
						int docID2 = ddp2.getDocID();
						String docName2 = docIDHTReverse.get(docID2).toString();
						if (!g.containsVertex(docName2)) g.addVertex(docName2);

						if (!g.containsEdge(docName1, docName2)) //add edge
						{
							g.addEdge(docName1, docName2);
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
						}
					}
				}
			}

			storyJunctions = reverseVector(storyJunctions);
			double d = threshold;
			double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
			double cost = 0;
			for (int i = 0; i < storyJunctions.size() - 1; i++) {
				String docName1 = storyJunctions.get(i).toString();
				String docName2 = storyJunctions.get(i + 1).toString();
				Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
				cost = cost + dist;
			}

			BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
			List l = bell.getPathEdgeList(goal);

			System.out.println("The story is: " + storyJunctions);
			System.out.println("The story cliques: " + story);
			System.out.println("The shortest bellman path: " + l);
			System.out.println("Dispersion: " + dispersion);
			System.out.println("The cliqueSize is: " + clique_k);
			System.out.println("The threshold is: " + threshold);
			System.out.println("The story length is: " + storyJunctions.size());
			System.out.println("The story path cost is: " + cost);
			System.out.println("The shortest bellman cost: " + bell.getCost(goal));
			bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\t" + story + "\t" + storyJunctions + "\t" + dispersion + "\t" + l + "\t" + clique_k + "\t" + threshold
					+ "\t" + storyJunctions.size() + "\t" + bell.getCost(goal) + "\t" + howManyNeighbours + "\t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");
			bwstories.flush();
		}

		bwstories.write("\ntotalStoriesSearched: " + totalStoriesSearched + "\n");
		bwstories.flush();
		br.close();
		bwstories.close();
	}

	/**
	 * Given a start and goal, finds stories for the clique sizes 1, 3, ..., 23,
	 * stopping at the first size without a story.
	 * @param start
	 * @param goal
	 * @param startKeyword
	 * @param endKeyword
	 * @param storyOutputFile
	 * @throws IOException
	 * @throws Exception
	 */
	public void storiesOneGivenPairMultipleK(String start, String goal, String startKeyword, String endKeyword, String storyOutputFile) throws IOException, Exception {
		// For k = 1, 3, ..., 23, twelve sizes, runs the strict search and appends one line per
		// size. The clique_k field is overwritten and keeps the last size tried.
		BufferedWriter bwstories = new BufferedWriter(new FileWriter(storyOutputFile, true));
		int currentPair = 0;
		long maxTimeAllowed = 3 * 60 * 1000;
		long minTimeAllowed = (long) (1.5 * 60 * 1000);
		int totalStoriesSearched = 0;
		String line = "";

		for (int k = 1; k < 25; k += 2) {
			clique_k = k;

			//here, we have start and goal in hand, now prepare the story...
			NewAStar search = new NewAStar();

			//If we go at most 180 second, the max timeThreshold should be 180 seconds.
			search.timeThreshold = maxTimeAllowed;
			int howManyNeighbours = branchingFactor;

			long startTime = System.currentTimeMillis();
			totalStoriesSearched++;
			Vector story = search.NewAStarWithKStrictClique(start, goal, lattice, theTree.weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, threshold,
					depthThreshold, docIDHTReverse, clique_k, howManyNeighbours);
			long endTime = System.currentTimeMillis();
			// The first size without a story writes a line that also records the threshold and k,
			// then closes the file and returns, so the summary line is written only when all
			// twelve sizes succeed.
			if (story == null) {
				bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\tNoStory found. Time elapsed: \t" + (endTime - startTime) + "\t" + search.timeThreshold + "\t"
						+ threshold + "\t" + clique_k + "\n");
				bwstories.flush();
				bwstories.close();
				return; //nothing to do more
			}

			Vector storyJunctions = new Vector();
			storyJunctions.add(goal);
			//first, add the expanded doc of the last clique, then goes backward
			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				storyJunctions.add(cameFromDocName);
				if (cameFromDocName.equals(start)) {
					System.out.println("Reverse Story: " + storyJunctions);
					break;
				}
			}

			WeightedGraph<String, DefaultWeightedEdge> g = (WeightedGraph) new SimpleWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);

			g.addVertex(start);
			g.addVertex(goal);

			for (int i = story.size() - 1; i >= 0; i--) {
				Clique clique = (Clique) story.get(i);
				int cameFromDocID = clique.expnadedFromDocID;
				String cameFromDocName = docIDHTReverse.get(cameFromDocID).toString();
				if (!g.containsVertex(cameFromDocName)) g.addVertex(cameFromDocName);

				for (int c = 0; c < clique.getDocDistV().size(); c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID = ddp.getDocID();
					String docName = docIDHTReverse.get(docID).toString();
					if (!g.containsVertex(docName)) g.addVertex(docName);

					if (!g.containsEdge(cameFromDocName, docName)) //add edge
					{
						g.addEdge(cameFromDocName, docName);
						g.setEdgeWeight(g.getEdge(cameFromDocName, docName), ddp.getDistance());
					}
				}

				for (int c = 0; c < clique.getDocDistV().size() - 1; c++) {
					edu.vt.cs.shahriar.CHARML.DocDistancePair ddp1 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(c);
					int docID1 = ddp1.getDocID();
					String docName1 = docIDHTReverse.get(docID1).toString();
					if (!g.containsVertex(docName1)) g.addVertex(docName1);

					for (int t = c + 1; t < clique.getDocDistV().size(); t++) {
						edu.vt.cs.shahriar.CHARML.DocDistancePair ddp2 = (edu.vt.cs.shahriar.CHARML.DocDistancePair) clique.getDocDistV().get(t);
						int docID2 = ddp2.getDocID();
						String docName2 = docIDHTReverse.get(docID2).toString();
						if (!g.containsVertex(docName2)) g.addVertex(docName2);

						if (!g.containsEdge(docName1, docName2)) //add edge
						{
							g.addEdge(docName1, docName2);
							Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
							g.setEdgeWeight(g.getEdge(docName1, docName2), dist);
						}
					}
				}
			}

			storyJunctions = reverseVector(storyJunctions);
			double d = threshold;
			double dispersion = DispersionHelper.getDispersionCoeffcient(storyJunctions, d, theTree.weightedTermHT);
			double cost = 0;
			for (int i = 0; i < storyJunctions.size() - 1; i++) {
				String docName1 = storyJunctions.get(i).toString();
				String docName2 = storyJunctions.get(i + 1).toString();
				Double dist = SimilarityFinder.soergelDistance(docName1, docName2, theTree.weightedTermHT);
				cost = cost + dist;
			}

			BellmanFordShortestPath bell = new BellmanFordShortestPath(g, start);
			List l = bell.getPathEdgeList(goal);

			System.out.println("The story is: " + storyJunctions);
			System.out.println("The story cliques: " + story);
			System.out.println("The shortest bellman path: " + l);
			System.out.println("Dispersion: " + dispersion);
			System.out.println("The cliqueSize is: " + clique_k);
			System.out.println("The threshold is: " + threshold);
			System.out.println("The story length is: " + storyJunctions.size());
			System.out.println("The story path cost is: " + cost);
			System.out.println("The shortest bellman cost: " + bell.getCost(goal));
			bwstories.append(start + "\t" + goal + "\t" + startKeyword + "\t" + endKeyword + "\t" + story + "\t" + storyJunctions + "\t" + dispersion + "\t" + l + "\t" + clique_k + "\t" + threshold
					+ "\t" + storyJunctions.size() + "\t" + bell.getCost(goal) + "\t" + howManyNeighbours + "\t" + (endTime - startTime) + "\t" + search.timeThreshold + "\n");
			bwstories.flush();
		}

		bwstories.write("\ntotalStoriesSearched: " + totalStoriesSearched + "\n");
		bwstories.flush();
		bwstories.close();
	}

	/**
	 * Sends a give request to the server over UDP, receives a pair and finds its stories
	 * @param server_socket
	 * @param port
	 * @param send_data
	 * @param ServerAddress
	 * @param client_socket
	 * @param storyOutputFile
	 * @return false when the server has no more pairs
	 * @throws Exception 
	 */
	public boolean sendGiveToServer(DatagramSocket server_socket, int port, byte[] send_data, InetAddress ServerAddress, DatagramSocket client_socket, String storyOutputFile) throws Exception {
		// Asks the server at port 5000 for a pair with a give message that names the reply port,
		// waits on server_socket for the answer, and processes the pair with
		// storiesOneGivenPairMultipleK. An IOException is printed and the method still returns
		// true.
		try {
			byte[] receive_data = new byte[2048];

			DatagramPacket receive_packet = new DatagramPacket(receive_data, receive_data.length);

			String data = "give" + "\t" + port;
			// The send_data argument is replaced by the encoded request.
			send_data = data.getBytes();

			DatagramPacket send_packet = new DatagramPacket(send_data, send_data.length, ServerAddress, 5000);

			client_socket.send(send_packet);

			System.out.println("Sent command: " + data + " to " + ServerAddress + ":" + 5000);

			//get response
			server_socket.receive(receive_packet);

			// This String constructor takes a high byte of 0, so each received byte becomes one
			// char; only the first getLength bytes are used.
			String received_data = new String(receive_packet.getData(), 0, 0, receive_packet.getLength());
			System.out.println("received_data: " + received_data);

			// over is the server's answer when no work is left. Any other reply must hold five
			// tab-separated fields; otherwise nextToken throws NoSuchElementException, which is
			// not an IOException and so leaves the method.
			if (received_data.equals("over")) return false;

			StringTokenizer stkn = new StringTokenizer(received_data, "\t");
			String start = stkn.nextToken();
			String goal = stkn.nextToken();
			String startKeyword = stkn.nextToken();
			String endKeyword = stkn.nextToken();
			String thresholdS = stkn.nextToken();

			// The threshold field is set from the reply and keeps that value for later calls.
			threshold = Float.parseFloat(thresholdS);
			storiesOneGivenPairMultipleK(start, goal, startKeyword, endKeyword, storyOutputFile);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return true;
	}

	/**
	 * TCP form of the request: it connects to port 7777, sends give, reads one String reply and
	 * runs storiesOneGivenPairMultipleK for the pair. It returns false on over or on any exception
	 * and true after a pair is processed; main loops on this result.
	 */
	public boolean sendGiveToServerTCP(InetAddress ServerAddress, String storyOutputFile) throws Exception {
		Socket socket = null;
		try {
			socket = new Socket(ServerAddress.getHostName(), 7777);

			// The output stream is built and written before the input stream is constructed,
			// because ObjectInputStream's constructor blocks until the peer's stream header
			// arrives.
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			oos.writeObject("give");

			ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
			// The filter admits java.lang.String and rejects every other class, so any other
			// object makes readObject throw, and the catch then returns false.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
			String message = (String) ois.readObject();
			System.out.println("Message: " + message);

			// Closing a socket's stream also closes the socket, per java.net.Socket, so the
			// connection ends here, before the long story search runs.
			ois.close();
			oos.close();

			if (message.equals("over")) return false;

			StringTokenizer stkn = new StringTokenizer(message, "\t");
			String start = stkn.nextToken();
			String goal = stkn.nextToken();
			String startKeyword = stkn.nextToken();
			String endKeyword = stkn.nextToken();
			String thresholdS = stkn.nextToken();

			threshold = Float.parseFloat(thresholdS);
			storiesOneGivenPairMultipleK(start, goal, startKeyword, endKeyword, storyOutputFile);

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (socket != null) socket.close();
			System.out.println("An exception occured. Probably there is nothing more to do and hence the server exited.");
		}

		return false;
	}

	/**
	 * @param args
	 * @throws Exception 
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException, Exception {
		// The argument count picks the mode; any count other than one to six starts the console.
		AllNew theClass = new AllNew(true);
		if (args.length == 1) //Story output file is needed as input to run on server mode.
		{
			// The first line of server.txt in the working directory gives the server host. For an
			// empty file readLine returns null and trim throws.
			BufferedReader br = new BufferedReader(new FileReader("server.txt"));
			String serverName = br.readLine().trim();
			System.out.println("Server name: " + serverName);
			InetAddress IPAddress = InetAddress.getByName(serverName);
			
			// Each batch mode sets the search parameters, then loads the tree, the lattice, the
			// representative sets and the weight statistics in that order; these paths do not call
			// constructCoverTree.
			theClass.branchingFactor = 20;
			theClass.coveraTreeInit();
			theClass.retrieveLattice();
			System.out.println("Setting representative docs..... for each node");
			theClass.lattice.prepareAllRepresentativeDocSets();
			theClass.lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
			System.out.println();
			theClass.prepareMinwMaxw();

			boolean anyMoreWorkToDo;
			do {
				anyMoreWorkToDo = theClass.sendGiveToServerTCP(IPAddress, args[0]);
			} while (anyMoreWorkToDo);
		} else if (args.length == 2) { //pairs file and story output file
			// threshold must be set before coveraTreeInit, which copies it into the tree.
			theClass.threshold = 0.95f;
			theClass.clique_k = 5;
			theClass.branchingFactor = 20;
			theClass.coveraTreeInit();
			theClass.retrieveLattice();
			System.out.println("Setting representative docs..... for each node");
			theClass.lattice.prepareAllRepresentativeDocSets();
			theClass.lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
			System.out.println();
			theClass.prepareMinwMaxw();
			theClass.storiesForGivenPairs(args[0], args[1]);
		} else if (args.length == 3) { //pairs file, start line and number of pairs
			// Three arguments: pairs file, first line and pair count, with threshold 0.98 and
			// clique size 1.
			theClass.threshold = 0.98f;
			theClass.clique_k = 1;
			theClass.branchingFactor = 20;
			theClass.coveraTreeInit();
			theClass.retrieveLattice();
			System.out.println("Setting representative docs..... for each node");
			theClass.lattice.prepareAllRepresentativeDocSets();
			theClass.lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
			System.out.println();
			theClass.prepareMinwMaxw();
			long startLine = Long.parseLong(args[1]);
			long totalAllotedPairs = Long.parseLong(args[2]);
			theClass.storiesForGivenPairs(args[0], startLine, totalAllotedPairs);
		} else if (args.length == 4) { //threshold, pairs file, start line and number of pairs
			// Four arguments: the threshold first, then the pairs file, the first line and the
			// count.
			theClass.threshold = Float.parseFloat(args[0]);
			theClass.clique_k = 1;
			theClass.branchingFactor = 20;
			theClass.coveraTreeInit();
			theClass.retrieveLattice();
			System.out.println("Setting representative docs..... for each node");
			theClass.lattice.prepareAllRepresentativeDocSets();
			theClass.lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
			System.out.println();
			theClass.prepareMinwMaxw();
			long startLine = Long.parseLong(args[2]);
			long totalAllotedPairs = Long.parseLong(args[3]);
			theClass.storiesForGivenPairs(args[1], startLine, totalAllotedPairs);
		} else if (args.length == 5) { //threshold, clique size, pairs file, start line and number of pairs
			// Five arguments add the clique size after the threshold.
			theClass.threshold = Float.parseFloat(args[0]);
			theClass.clique_k = Integer.parseInt(args[1]);
			theClass.branchingFactor = 20;
			theClass.coveraTreeInit();
			theClass.retrieveLattice();
			System.out.println("Setting representative docs..... for each node");
			theClass.lattice.prepareAllRepresentativeDocSets();
			theClass.lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
			System.out.println();
			theClass.prepareMinwMaxw();
			long startLine = Long.parseLong(args[3]);
			long totalAllotedPairs = Long.parseLong(args[4]);
			theClass.storiesForGivenPairs(args[2], startLine, totalAllotedPairs);
		} else if (args.length == 6) { //threshold, clique size, previous stories file, start line, number of pairs (or inf) and output file
			theClass.threshold = Float.parseFloat(args[0]);
			theClass.clique_k = Integer.parseInt(args[1]);
			theClass.branchingFactor = 20;
			theClass.coveraTreeInit();
			theClass.retrieveLattice();
			System.out.println("Setting representative docs..... for each node");
			theClass.lattice.prepareAllRepresentativeDocSets();
			theClass.lattice.prepareDF_SortedDocSetVector(docIDHTReverse, theTree.weightedTermHT);
			System.out.println();
			theClass.prepareMinwMaxw();
			long startLine = Long.parseLong(args[3]);
			long totalAllotedPairs;
			// inf sets no practical limit on the number of story lines.
			if (args[4].equals("inf")) totalAllotedPairs = Integer.MAX_VALUE;
			else totalAllotedPairs = Long.parseLong(args[4]);
			theClass.storiesForGivenPairsFromPreviousStories(args[2], args[5], startLine, totalAllotedPairs);
		} else {
			// With no arguments or more than six, the interactive console runs, and it loads the
			// tree itself.
			theClass.CommandParser();
		}
	}
}
