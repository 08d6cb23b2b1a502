/*
 * Reads a tab-separated file of successful story searches and groups each story line by its
 * threshold and clique-size fields. From those groups it writes three tables under
 * StatsOfSuccessfulStories: story counts per pair, counts of start/end pairs with no story, and
 * connected-component and size figures for graphs built from the stories. runIt drives this path.
 * readAllStartEndPairs supplies the pair total, and getStoryVFromStringVector turns a bracketed
 * story field into document names. A separate sampling path, getPValueOfStory with
 * checkIfCliqueSatisfiesDistanceThresholds, reads the shared static tree, the lattice and the ID
 * tables, so coveraTreeInit and retrieveLattice must run before it; main runs only runIt.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import edu.vt.cs.shahriar.CHARML.JGraphLattice;
import edu.vt.cs.shahriar.CHARML.LatticeRetriever;
import edu.vt.cs.shahriar.CHARML.Node;
import edu.vt.cs.shahriar.CoverTree.DocInstance;
import edu.vt.cs.shahriar.CoverTree.DocInstances;
import edu.vt.cs.shahriar.CoverTree.WekaCoverTree;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.UndirectedGraph;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.SimpleGraph;

// Produces stats on successful story searches
public class ProduceStats {
	/**
	 * Each line's first four tab fields (start entry, end entry, start seed, end seed) form one
	 * pair key in readAllStartEndPairs.
	 */
	public String allStartEndPairsFile = "allStartEndPairs.txt";
	/**
	 * Fields runIt reads by position: 1-2 start/end entries, 6 the bracketed story, 7-8 seeds, 9
	 * clique size, 10 threshold, 11-13 empirical p-values; a line with fewer fields throws
	 * NoSuchElementException.
	 */
	public String allSuccessfulStories = "stories_allSuccessfuls_78-98.txt";
	
	/**
	 * All output paths sit in the directory runIt creates first; opening a FileWriter here fails
	 * if that directory is missing.
	 */
	public String numberOfStories_th_cliqueSize = "StatsOfSuccessfulStories/numberOfStories_th_cliqueSize.txt";
	public String numberOfStoriesBroken_th_cliqueSize = "StatsOfSuccessfulStories/numberOfStoriesBroken_th_cliqueSize.txt";
	public String numberOfComponents = "StatsOfSuccessfulStories/numberOfComponents.txt";
	
	/**
	 * Identical pair lines collapse in the HashSet, so the returned size counts distinct pairs;
	 * any malformed line aborts the read as a RuntimeException.
	 */
	public HashSet readAllStartEndPairs(){
		HashSet allStartEndPairsH = new HashSet();
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(allStartEndPairsFile));
			String line="";
			while((line = br.readLine())!=null){			
				line = line.trim();
				if(line.equals("")) continue;
				// Status lines that report a failed search or a running total carry no pair and
				// are skipped.
				if(line.contains("NoStory found. Time elapsed:") ||line.contains("totalStoriesSearched:")) continue;
				
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String startEntry = stkn.nextToken();
				String endEntry = stkn.nextToken();
				
				String startSeed = stkn.nextToken();
				String endSeed = stkn.nextToken();
				
				
				allStartEndPairsH.add(startEntry+"\t"+endEntry+"\t"+startSeed+"\t"+endSeed);				
			}	
		}catch(Exception eee){
			throw new RuntimeException(eee);
		}finally{
			try{
				if(br!=null) br.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		
		return allStartEndPairsH;
	}
	
	public void runIt(){
		new File("StatsOfSuccessfulStories").mkdir();
		
		HashSet uniqueStoriesH = new HashSet();
		
		// The size of this set is the per-cell total that the broken-stories table subtracts from.
		HashSet allStartEndsH = readAllStartEndPairs();
		
		//threshold_cliqueSize
		Hashtable th_cliqueSizeHT = new Hashtable();
		// totalStories counts every parsed story line, including repeats, while uniqueStoriesH
		// counts distinct story fields, so the two printed numbers can differ.
		int totalStories = 0;
		BufferedReader br = null;
		BufferedWriter bw = null;
		try{
			br = new BufferedReader(new FileReader(allSuccessfulStories));
			
			UndirectedGraph<String, DefaultEdge> bigStoryGraph = new SimpleGraph<String, DefaultEdge>(DefaultEdge.class);
			String line="";
			while((line = br.readLine())!=null){			
				line = line.trim();
				if(line.equals("")) continue;
				
				if(line.contains("NoStory found. Time elapsed:") ||line.contains("totalStoriesSearched:")) continue;
				
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String startEntry = stkn.nextToken();
				String endEntry = stkn.nextToken();
				
				if(!bigStoryGraph.containsVertex(startEntry)) bigStoryGraph.addVertex(startEntry);
				if(!bigStoryGraph.containsVertex(endEntry)) bigStoryGraph.addVertex(endEntry);
				
				// Skips fields 3 to 5, which this pass does not need.
				stkn.nextToken();
				stkn.nextToken();
				
				stkn.nextToken();
				
				String rawStoryLine = stkn.nextToken();
				
				uniqueStoriesH.add(rawStoryLine);
				
				stkn.nextToken();
				stkn.nextToken();
				
				String cliqueSize = stkn.nextToken();
				String threshold = stkn.nextToken();
				
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				
				// The key is the raw threshold and clique-size text, e.g. "0.85_4", and each entry
				// holds every story line for that pair.
				if(th_cliqueSizeHT.containsKey(threshold+"_"+cliqueSize)){
					Vector linesV = (Vector)th_cliqueSizeHT.get(threshold+"_"+cliqueSize);
					linesV.add(line);
					th_cliqueSizeHT.put(threshold+"_"+cliqueSize, linesV);
				}else{
					Vector linesV = new Vector();
					linesV.add(line);
					th_cliqueSizeHT.put(threshold+"_"+cliqueSize, linesV);
				}
				totalStories++;
			}
			br.close();
			System.out.println("totalStories: " +totalStories);
			System.out.println("uniqueStoriesH: " +uniqueStoriesH.size());
			
			bw = new BufferedWriter(new FileWriter(numberOfStories_th_cliqueSize));
		
			HashSet cliqueSizesH = new HashSet();
			HashSet thresholdsH = new HashSet();
			
			String topLine = "CliqueSize\t";
			
			// Probes clique sizes 1 to 24 against thresholds 0.99 down to 0.77. For multiples of
			// ten the key drops the trailing zero, so j=90 looks up "0.9_4", matching how such
			// thresholds appear in the file, while thresholdsH still stores 90.
			for(int i=1;i<25;i++){
				for(int j=99;j>76;j--){
					if(j%10 != 0){
						if(th_cliqueSizeHT.containsKey("0."+j+"_"+i)){
							cliqueSizesH.add(i);
							thresholdsH.add(j);
						}
					}else{
						if(th_cliqueSizeHT.containsKey("0."+j/10+"_"+i)){
							cliqueSizesH.add(i);
							thresholdsH.add(j);
						}
					}
				}
			}
			
			// Sorting ascending and walking backward orders the header columns from the highest to
			// the lowest threshold; j=90 is printed as "0.90".
			Vector thresholdsV = new Vector(thresholdsH);
			Collections.sort(thresholdsV);
						
			for(int i=thresholdsV.size()-1;i>=0;i--){
				int j = Integer.parseInt(thresholdsV.get(i).toString());
				topLine+="0."+j+"\t";
			}
			
			bw.write(topLine);
			bw.newLine();
			bw.flush();
			
			HashSet th_cliqueSizeH = new HashSet();
				
			for(int i=1;i<25;i++){
			
				if(!cliqueSizesH.contains(i)) continue;
				// Row labels are the clique-size field plus one, so a stored 3 is shown as 4.
				bw.write((i+1)+"\t");
				
				for(int j=99;j>76;j--){
					if(j%10 != 0){
						if(th_cliqueSizeHT.containsKey("0."+j+"_"+i)){
							Vector linesV = (Vector)th_cliqueSizeHT.get("0."+j+"_"+i);
							bw.write(linesV.size()+"\t");
						
							// Records the pair in "threshold<TAB>cliqueSize" form, which the
							// component pass compares against each line.
							th_cliqueSizeH.add("0."+j+"\t"+i);
						}else if(thresholdsH.contains(j)){
							// An empty cell keeps the row aligned with the header when this
							// threshold occurs only for other clique sizes; thresholds never seen
							// get no column.
							bw.write("\t");
						}
					}else{
						if(th_cliqueSizeHT.containsKey("0."+j/10+"_"+i)){
							Vector linesV = (Vector)th_cliqueSizeHT.get("0."+j/10+"_"+i);
							bw.write(linesV.size()+"\t");
							th_cliqueSizeH.add("0."+j/10+"\t"+i);
						}else if(thresholdsH.contains(j)){
							bw.write("\t");
						}
					}
				}
				bw.newLine();
				bw.flush();		
			}			
			bw.close();
			
			
			bw = new BufferedWriter(new FileWriter(numberOfStoriesBroken_th_cliqueSize));
			
			topLine = "CliqueSize\t";
			
			for(int i=thresholdsV.size()-1;i>=0;i--){
				int j = Integer.parseInt(thresholdsV.get(i).toString());
				topLine+="0."+j+"\t";
			}
			
			bw.write(topLine);
			bw.newLine();
			bw.flush();
			
			for(int i=1;i<25;i++){
				if(!cliqueSizesH.contains(i)) continue;
				bw.write((i+1)+"\t");
				
				for(int j=99;j>76;j--){
					if(j%10 != 0){
						if(th_cliqueSizeHT.containsKey("0."+j+"_"+i)){
							Vector linesV = (Vector)th_cliqueSizeHT.get("0."+j+"_"+i);
							
							// The cell is the number of distinct start/end pairs minus the stories
							// found for this cell, e.g. 120 pairs and 45 stories give 75.
							bw.write((allStartEndsH.size() - linesV.size())+"\t");
						}else if(thresholdsH.contains(j)){
							bw.write("\t");
						}
					}else{
						if(th_cliqueSizeHT.containsKey("0."+j/10+"_"+i)){
							Vector linesV = (Vector)th_cliqueSizeHT.get("0."+j/10+"_"+i);
							
							bw.write((allStartEndsH.size() - linesV.size())+"\t");
						}else if(thresholdsH.contains(j)){
							bw.write("\t");
						}
					}
				}
				bw.newLine();
				bw.flush();		
			}			
			bw.close();
			
			//now number of components stats
			bw = new BufferedWriter(new FileWriter(numberOfComponents));
			// The same header goes to the console and to the file, which adds four columns of
			// vertex and edge counts.
			System.out.println("Threshold\tCliqueSize\tNumberOfComponentsInStoryGraph\tNumberOfComponentsInStoryGraph(IncludesIsolatedVertices)");
			bw.write("Threshold\tCliqueSize\tNumberOfComponentsInStoryGraph\tNumberOfComponentsInStoryGraph(IncludesIsolatedVertices)");
			bw.write("\tNumberOfVerticesInStoryGraphj\tNumberOfEdgesInStoryGraph\tNumberOfVerticesInStoryGraphBig\tNumberOfEdgesInStoryGraphBig");
			bw.newLine();
			bw.flush();
			
			// Each pair rereads the whole story file. HashSet iteration order decides the row
			// order.
			Iterator it = th_cliqueSizeH.iterator();
			while(it.hasNext()){
				String th_cliqueSize = it.next().toString();
				
				//create the story graphs
				br = new BufferedReader(new FileReader(allSuccessfulStories));
				UndirectedGraph<String, DefaultEdge> storyGraph = new SimpleGraph<String, DefaultEdge>(DefaultEdge.class);
				UndirectedGraph<String, DefaultEdge> storyGraphbig = new SimpleGraph<String, DefaultEdge>(DefaultEdge.class);
				
				line="";
				Hashtable cliques_freqHT = new Hashtable();	
							
				while((line = br.readLine())!=null){			
					line = line.trim();
					if(line.equals("")) continue;			
					if(line.contains("NoStory found. Time elapsed:") ||line.contains("totalStoriesSearched:")) continue;
					
					StringTokenizer stkn = new StringTokenizer(line,"\t");
					String startEntry = stkn.nextToken();
					String endEntry = stkn.nextToken();
					
					// The big graph takes vertices from every story line, whatever its pair,
					// before the pair filter below.
					if(!storyGraphbig.containsVertex(startEntry)) storyGraphbig.addVertex(startEntry);
					if(!storyGraphbig.containsVertex(endEntry)) storyGraphbig.addVertex(endEntry);
					
					stkn.nextToken();
					stkn.nextToken();
					
					stkn.nextToken();
					
					String rawStoryLine = stkn.nextToken();
					
					Vector storyV = this.getStoryVFromStringVector(rawStoryLine);
					
					String startSeed = stkn.nextToken();
					String endSeed = stkn.nextToken();
											
					String cliqueSize = stkn.nextToken();
					String threshold = stkn.nextToken();
					
					for(int s=0;s<storyV.size();s++){
						String doc = storyV.get(s).toString();
						
						if(!storyGraphbig.containsVertex(doc)) storyGraphbig.addVertex(doc);					
					}
					
					
					// Lines for other pairs stop here, having contributed only vertices to the big
					// graph.
					if(!th_cliqueSize.equals(threshold+"\t"+cliqueSize))continue;
	
					String pEmpirical = stkn.nextToken();
					String pEmpirical26s = stkn.nextToken();
					String pEmpirical51s = stkn.nextToken();
					
					for(int s=0;s<storyV.size();s++){
						String doc = storyV.get(s).toString();
						
						if(!storyGraph.containsVertex(doc)) storyGraph.addVertex(doc);					
					}
					
					// Consecutive story documents are linked, e.g. [a, b, c] gives edges a-b and
					// b-c. SimpleGraph rejects loops, so a document repeated back to back makes
					// addEdge throw and ends the whole run through the outer catch.
					for(int s=0;s<storyV.size()-1;s++){
						String doc1 = storyV.get(s).toString();
						String doc2 = storyV.get(s+1).toString();
	
						if(storyGraph.containsEdge(doc1, doc2)||storyGraph.containsEdge(doc2, doc1)) continue;
						
						storyGraph.addEdge(doc1, doc2);
						
						// The big graph gets an edge only when the pair graph newly received it,
						// so its edges are exactly those of the matching stories.
						if(storyGraphbig.containsEdge(doc1, doc2)||storyGraphbig.containsEdge(doc2, doc1)) continue;
						
						storyGraphbig.addEdge(doc1, doc2);
					}
				}
			
				
				// storyGraph holds only matching stories' documents, while storyGraphbig also
				// holds every other story's documents as isolated vertices, which raises its
				// component count.
				ConnectivityInspector inspector = new ConnectivityInspector(storyGraph);				
				List connectedSets = inspector.connectedSets();
				
				ConnectivityInspector inspectorBig = new ConnectivityInspector(storyGraphbig);				
				List connectedSetsBig = inspectorBig.connectedSets();
	
				System.out.println(th_cliqueSize+"\t"+connectedSets.size()+"\t"+connectedSetsBig.size());
				
				// Splits the pair key back apart, e.g. "0.85<TAB>4" gives "0.85" and 4, written as
				// clique size 5.
				String thresholdS = th_cliqueSize.substring(0,th_cliqueSize.indexOf("\t"));
				int cliqueSize = Integer.parseInt(th_cliqueSize.substring(th_cliqueSize.indexOf("\t")+1));
				
				bw.write(thresholdS+"\t"+(cliqueSize+1)+"\t"+connectedSets.size()+"\t"+connectedSetsBig.size());
				bw.write("\t"+storyGraph.vertexSet().size()+"\t"+storyGraph.edgeSet().size()+"\t"+storyGraphbig.vertexSet().size()+"\t"+storyGraphbig.edgeSet().size());
				bw.newLine();
				bw.flush();
				br.close();
			}
			bw.close();
		}catch(Exception eee){
			eee.printStackTrace();
		}finally{
			try{
				if(br!=null) br.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
			try{
				if(bw!=null) bw.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}		
	}

//	Convert to vector<string> of documentIDs
	public static Vector getStoryVFromStringVector(String rawStory){
		// Example: "[d1, d2, d3]" loses its brackets and spaces to become "d1,d2,d3", then commas
		// become tabs, giving [d1, d2, d3]. An empty or bracket-only field yields an empty vector.
		Vector storyV = new Vector();
		rawStory = rawStory.replace("[", "");
		rawStory = rawStory.replace("]", "");
		rawStory = rawStory.replace(" ", "");
		
		rawStory = rawStory.replace(",","\t");
		StringTokenizer stkn = new StringTokenizer(rawStory,"\t");
		while (stkn.hasMoreTokens()) {
			String docName = stkn.nextToken();
			storyV.add(docName);
		}
		
		return storyV;
	}
	
	//now do p-value of the story based on empirical distributions
	public Vector getPValueOfStory(Vector storyV, int cliqueSize, double th){
		
		// Each p-value is the share of 50000 random draws that pass, e.g. 1200 passes give 0.024.
		int repeatHowManyTimes = 50000;
		
		Vector pValuesV = new Vector();
		Hashtable repDocNodeHT = lattice.getRepDocNodeHT();
		
		// The last story document gets no value, so the result holds one fewer entry than the
		// story.
		for(int i=0;i<storyV.size()-1;i++){
			String doc = storyV.get(i).toString();
			//get all nodes of first doc
									
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			// The candidate pool is the union of document IDs over all lattice nodes that
			// repDocNodeHT maps to this document's ID.
			HashSet docNodes = (HashSet)repDocNodeHT.get(docID);
						
			HashSet docs = new HashSet();
			Iterator nit = docNodes.iterator();
			while(nit.hasNext()){
				Node node = (Node)nit.next();
				docs.addAll(node.getDocSet());
			}
			
			Vector docsV = new Vector(docs);
			
			int successHowManyTimes = 0;
			for(int h=0;h<repeatHowManyTimes;h++){
				int k = 0;
				HashSet selectedDocsH = new HashSet();
				// Draws cliqueSize+1 distinct documents. If fewer distinct candidates exist, all of
				// them are drawn.
				while(k<=(cliqueSize) && k<docsV.size()){
					// rand falls in [0, size). Drawing a document already chosen retries without
					// advancing k.
					int rand = (int) (Math.random() * (docsV.size())); 
					int randDocID = (Integer)docsV.get(rand);
					String randDoc = docIDHTReverse.get(randDocID).toString();
					
					if(selectedDocsH.contains(randDoc)) continue;
					selectedDocsH.add(randDoc);
					k++;
				}
				
				// The story document joins the sample. If it was drawn already, the set size does
				// not change.
				selectedDocsH.add(doc);
				if(checkIfCliqueSatisfiesDistanceThresholds(selectedDocsH,th)){
					successHowManyTimes++;
				}
			}
			
			double pValue = (successHowManyTimes+0.0)/repeatHowManyTimes;
			pValuesV.add(pValue);
		}
		
		return pValuesV;
	}
	
	/**
	 * Tests every unordered pair and returns false at the first Soergel distance above the
	 * threshold. A set of zero or one document always passes.
	 */
	public boolean checkIfCliqueSatisfiesDistanceThresholds(HashSet documentsH, double threshold){
		boolean satisfies = true;
		
		Vector documentsV = new Vector(documentsH);
		for(int i=0;i<documentsV.size()-1;i++){
			String doc1 = documentsV.get(i).toString();
			for(int j=i+1;j<documentsV.size();j++){
				String doc2 = documentsV.get(j).toString();
				
				double distance = SimilarityFinder.soergelDistance(doc1, doc2, theTree.weightedTermHT);
			
				if(distance > threshold) return false;
			}
		}
		
		return satisfies;
	}
	
	/**
	 * Static and shared by every instance. coveraTreeInit replaces it, and the distance check and
	 * retrieveLattice read its weightedTermHT.
	 */
	public static WekaCoverTree theTree = new WekaCoverTree();
	double coverTreeBase = 1.005;
	
	JGraphLattice lattice = new JGraphLattice();
	Hashtable docIDHT = new Hashtable();
	/**
	 * Maps integer document IDs back to names for the sampling loop. It is static, so every
	 * instance sees entries added by retrieveLattice.
	 */
	static Hashtable docIDHTReverse = new Hashtable();
	
	Hashtable termIDHT = new Hashtable();
	Hashtable termIDHTReverse = new Hashtable();
	
	/**
	 * Maps each document name to the set of its weighted terms whose IDs occur in the lattice.
	 */
	Hashtable docTermsInLattice = new Hashtable();
	
	/**
	 * Must run before retrieveLattice and constructCoverTree, since both read theTree's
	 * weightedTermHT.
	 */
	public void coveraTreeInit(){
		theTree = new WekaCoverTree();
		theTree.setBase(coverTreeBase);
		System.out.println("CoverTree base: " + coverTreeBase);
		theTree.doReadings();
		theTree.initCache();
	}
	
	/**
	 * Builds the reverse ID maps, loads the lattice from two files, then filters each document's
	 * weighted terms to those in the lattice. A weighted term absent from termIDFile.txt makes
	 * termIDHT.get return null and throws.
	 */
	public void retrieveLattice() throws FileNotFoundException, IOException{
		//reading docIDHT and termIDHT
		System.out.println("Reading docIDHT and termIDHT for lattice");
		docIDHT = AbstractHelper.readIDsFromFlatFile("docIDFile.txt");
		termIDHT = AbstractHelper.readIDsFromFlatFile("termIDFile.txt");

		Iterator tIT = termIDHT.keySet().iterator();
		while(tIT.hasNext()){
			String term = tIT.next().toString();
			int termID = Integer.parseInt(termIDHT.get(term).toString());
			termIDHTReverse.put(termID,term);
		}
		
		Iterator dIT = docIDHT.keySet().iterator();
		while(dIT.hasNext()){
			String doc = dIT.next().toString();
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			
			docIDHTReverse.put(docID, doc);
		}
		
		System.out.println("Complete reading docIDHT and termIDHT");
		//now load lattice
		System.out.println("Retrieving lattice");
		LatticeRetriever latticeRetriever = new LatticeRetriever("cpplattice.txt","javalattice.txt");		
		lattice = latticeRetriever.getLattice();	
		
		System.out.println("lattice retrieval complete........");
		
		//retrieving all terms in the lattice
		HashSet termIDsInLattice = lattice.getLatticeTerms();
		
		//weightedTermHT = Hashtable<docName,Hashtable<term,weight>>
		Iterator dIT1 = theTree.weightedTermHT.keySet().iterator();
		while(dIT1.hasNext()){
			String docName = dIT1.next().toString();
			Hashtable termWeights = (Hashtable)theTree.weightedTermHT.get(docName);
			
			Set terms = termWeights.keySet();
			
			HashSet inLattice = new HashSet();
			Iterator tIT1 = terms.iterator();
			while(tIT1.hasNext()){
				String term = tIT1.next().toString();
				
				int termID = Integer.parseInt(termIDHT.get(term).toString());
				
				if(termIDsInLattice.contains(termID)) inLattice.add(term);
			}
			
			docTermsInLattice.put(docName,inLattice);
		}
	}
	
	public void constructCoverTree() throws Exception{
		
		// Wraps every document name in weightedTermHT as one instance before handing the set to
		// the tree and timing that step.
		DocInstances insts = new DocInstances(theTree.weightedTermHT.size());
  			
		int totalTreeDocs = 0;
		//retrieve all documents
		Iterator it = theTree.weightedTermHT.keySet().iterator();
		while(it.hasNext()){
			String dName = it.next().toString();						
		
			DocInstance docIns = new DocInstance(dName);
			insts.add(docIns);
			totalTreeDocs++;
		}
		System.out.println("Total documents:"+totalTreeDocs);
		
		long start = System.currentTimeMillis();
		theTree.setInstances(insts);
		long end = System.currentTimeMillis();
		System.out.println("CoverTree construction time:"+(end-start));
		
	}
	
	public static void main(String[] args) {
		
		try {
			ProduceStats stats = new ProduceStats();
			// Exactly one argument replaces the story file; any other count keeps the default.
			if(args.length==1) stats.allSuccessfulStories = args[0];
						
			stats.runIt();			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
