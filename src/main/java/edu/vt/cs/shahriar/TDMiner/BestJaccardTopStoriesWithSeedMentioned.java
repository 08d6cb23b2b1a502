/*
 * Turns a log of stories into a weighted directed graph and writes it out as several attribute
 * files. It keeps only story lines whose start and end seeds are both in a fixed seed set. It
 * groups those stories by ordered seed pair and, for each pair, keeps the stories with the highest
 * average Jaccard. Consecutive entries of each kept story become edges, and an edge's weight
 * counts how often that step occurs. From the graph it writes a network file, an edge-width file,
 * node type and label files and a node-degree file. Start and end entries are labelled with their
 * seed, "ep_" entries with their own name, and other entries with their best mesh term.
 */
package edu.vt.cs.shahriar.TDMiner;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

public class BestJaccardTopStoriesWithSeedMentioned {

	/**
	 * Percentage of each seed pair's stories to keep. The output file names below are built from
	 * it during field initialisation, before the constructor body runs.
	 */
	int 	top=20;
	HashSet seedsTermsH = new HashSet ();
	
	// output files
	String networkFile = "cyt_top"+top+"_net.txt";
	String nodeLabelFile = "cyt_top"+top+"_nodelabel.txt";
	String nodeTypeFile = "cyt_top"+top+"_nodetype.txt";
	String edgeWidthFile = "cyt_top"+top+"_edgeWidth.txt";
	String nodeDegreeFile = "cyt_top"+top+"_nodedegree.txt";
	
	/**
	 * Each line holds tab-separated fields in this order: start entry, end entry, start seed, end
	 * seed, story text, dispersion and average Jaccard.
	 */
	String inputFileThatContainsJaccards = "logStoryCS1_StoriesAllEpisodeCollapsed.txt";
	Hashtable episodesHT = new Hashtable();
	String episodesHT_File = "episodesHT_File_out.txt";
	
	String docBestMeshFile = "MeshBest.txt";
	/**
	 * Maps a document name to its trimmed mesh term, and is used to label graph vertices that are
	 * neither seeds nor episodes.
	 */
	Hashtable docBestMeshHT = new Hashtable();
	
	/**
	 * Seed strings must equal the third and fourth input columns exactly, including the "+"-joined
	 * query forms.
	 */
	private void addSeeds (){
		
		seedsTermsH.add("CD38");
		seedsTermsH.add("IGF-1");
		seedsTermsH.add("IL-6");
		seedsTermsH.add("IL-8");
		seedsTermsH.add("MCP-1");
		seedsTermsH.add("MMP12");
		seedsTermsH.add("MMP3");
		seedsTermsH.add("SFRP1");
		seedsTermsH.add("matrix+metalloproteinase");
		seedsTermsH.add("poly-ADP-ribose");
		seedsTermsH.add("serpinB2+OR+plasminogen+activator+inhibitor-2+OR+PAI-2");
		seedsTermsH.add("CXCL1");
		seedsTermsH.add("IL-1beta");
		seedsTermsH.add("IL-13");
		seedsTermsH.add("IL-24");
		seedsTermsH.add("MCP-2");
		seedsTermsH.add("IFN-gamma");
		seedsTermsH.add("nicotinamide");
		seedsTermsH.add("stanniocalcin");
		
	}
	
	

	public BestJaccardTopStoriesWithSeedMentioned() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
		
		addSeeds();
		
		System.out.println("Reading "+episodesHT_File+" ......");
		// Loaded before any story is read; the cast throws ClassCastException if the stored object
		// is not a Hashtable.
		this.episodesHT = (Hashtable) AbstractHelper.readObjectFromFile(episodesHT_File);
		System.out.println("Read complete.");
		
		
		docBestMeshHT = getDocBestMeshHT(docBestMeshFile);
		
		
		
		BufferedReader br_story = new BufferedReader (new FileReader (inputFileThatContainsJaccards));
		String line = "";
		
		Vector dispersionsV		= new Vector ();		// dispersions of all stories 
		Vector jaccardsV		= new Vector ();		// avg jaccards of all stories
		Vector storyLinesV		= new Vector (); 	// True story line, not (...,...)
		
		
		// Maps the key "startSeed<TAB>endSeed" to the ids of its stories, in input order.
		Hashtable seedVsstoryIDHT 	= new Hashtable (); 	
		
		// Counts kept lines only, so it is the common index into storyLinesV, dispersionsV and
		// jaccardsV, which grow in step.
		int storyID =0;
		
		try {
		while ((line=br_story.readLine())!=null){
			
			StringTokenizer stkn = new StringTokenizer (line, "\t");
			
			String startEntry = stkn.nextToken();
			String endEntry   = stkn.nextToken();
			String startSeed  = stkn.nextToken();
			String endSeed    = stkn.nextToken();
			
			// A skipped line takes no id. A line with fewer than four tab tokens throws
			// NoSuchElementException before this check.
			if (! (seedsTermsH.contains(startSeed) && seedsTermsH.contains(endSeed)) )
				continue;
			
			
			// The key is ordered, so stories from A to B and from B to A are grouped and ranked
			// separately.
			String key= startSeed+"\t"+endSeed;
			
			if (seedVsstoryIDHT.containsKey(key)){
				Vector storyIDsV = (Vector) seedVsstoryIDHT.get(key);
				storyIDsV.add(storyID);
				seedVsstoryIDHT.put(key, storyIDsV);
			}
			else{
				Vector storyIDsV = new Vector ();
				storyIDsV.add(storyID);
				seedVsstoryIDHT.put(key, storyIDsV);
			}
			
			// A story such as "d1, ep_3, d7" loses its commas and has its spaces turned into tabs,
			// which yields the entries d1, ep_3 and d7.
			String rawStoryLine = stkn.nextToken();
			
			String storyLine = rawStoryLine;
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			
			
			
			Vector storyV = new Vector ();
			
			StringTokenizer stkn_story = new StringTokenizer (storyLine, "\t");
			
			while (stkn_story.hasMoreTokens()){
				
				String entry = stkn_story.nextToken();
				storyV.add(entry);
			}
			
			storyLinesV.add(storyV);
			
			

			String disp = stkn.nextToken();
			double dispersion = Double.parseDouble(disp);
			dispersionsV.add(dispersion);
			
			

			String j = stkn.nextToken();
			double avgJaccard = Double.parseDouble(j);
			jaccardsV.add(avgJaccard);
			
			
			storyID++;
		
		}
		
		} finally {
			br_story.close();
		}
		
		
		ListenableDirectedWeightedGraph <String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph <String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		
		HashSet startDocsH = new HashSet();
		HashSet endDocsH   = new HashSet();
		
		Hashtable entryLabelHT = new Hashtable ();
		
		int totalTopStories =0;
		
		Iterator it=seedVsstoryIDHT.keySet().iterator();
		while (it.hasNext()){
			
			String seedPair = it.next().toString();
			String startSeed = seedPair.substring(0, seedPair.indexOf("\t"));
			String endSeed   = seedPair.substring(seedPair.indexOf("\t")+1);
			
			Vector storiesV = (Vector) seedVsstoryIDHT.get(seedPair);
			// Each story id belongs to exactly one seed pair, so a story is selected at most once
			// overall.
			Vector topStoryIDs = getTopJaccardStories(storiesV, jaccardsV);
			
			totalTopStories  +=topStoryIDs.size();
			
			for (int i=0;i<topStoryIDs.size();i++){
				
				int story_id = (Integer)topStoryIDs.get(i);
				Vector storyV = (Vector) storyLinesV.get(story_id);
				
				
				// The first and last entries get seed labels. If an entry closes stories of
				// several pairs, the last put wins.
				entryLabelHT.put(storyV.get(0).toString(), startSeed);
				entryLabelHT.put(storyV.get(storyV.size()-1).toString(), endSeed);
				
				
				
				// These sets decide each entry's node type in the type file.
				startDocsH.add(storyV.get(0).toString());
				endDocsH.add(storyV.get(storyV.size()-1).toString());
				
				
				
				
				// Links each adjacent pair of entries. A story with a single entry adds no vertex
				// or edge, yet it still gets a label and a type.
				for (int s=0;s<storyV.size()-1;s++){
					
					String entry1 = storyV.get(s).toString(); 
					String entry2 = storyV.get(s+1).toString();
					
					
					if (!directedGraph.containsVertex(entry1)) {
						directedGraph.addVertex(entry1);
					}
	
					if (!directedGraph.containsVertex(entry2)) {
						directedGraph.addVertex(entry2);
					}
	
					// A repeated step raises the weight by 1, so a step used by three kept stories
					// ends with weight 3.
					if (directedGraph.containsEdge(entry1, entry2)) {
	
						DefaultWeightedEdge de = directedGraph.getEdge(entry1, entry2);
						double weight = directedGraph.getEdgeWeight(de);
						weight++;
						directedGraph.setEdgeWeight(de, weight);
					} 
					
					else {
						directedGraph.addEdge(entry1, entry2);
						DefaultWeightedEdge de = directedGraph.getEdge(entry1, entry2);
						directedGraph.setEdgeWeight(de, 1);
					}
					
					
					
					
				} // end of inner for s
				
			} // end of outer for i
			
		} // end of while
		
		
		
		BufferedWriter bw_network = new BufferedWriter (new FileWriter (networkFile));
		
		BufferedWriter bw_edgeWidthFile = new BufferedWriter (new FileWriter (edgeWidthFile));
		// Each attribute file starts with a header line naming the attribute and its value class.
		bw_edgeWidthFile.write("edge.width (class=java.lang.Integer)");
		bw_edgeWidthFile.newLine();
		bw_edgeWidthFile.flush();

		Set edges = directedGraph.edgeSet();
		Iterator it1 = edges.iterator();

		while (it1.hasNext()) {

			DefaultWeightedEdge de = (DefaultWeightedEdge) it1.next();

			String entry1 = directedGraph.getEdgeSource(de);
			String entry2 = directedGraph.getEdgeTarget(de);
			// Weights are whole counts, so the int cast loses nothing.
			int weight = (int) directedGraph.getEdgeWeight(de);

			// Only edge endpoints get a label here. Entries already holding a seed label keep it.
			setEntryLabel(entryLabelHT, docBestMeshHT, entry1);
			setEntryLabel(entryLabelHT, docBestMeshHT, entry2);
			
			
			bw_network.write(entry1 + "\t" + entry2 + "\t" + weight);
			bw_network.newLine();
			bw_network.flush();

			bw_edgeWidthFile.write(entry1 + " (pp) " + entry2 + " = " + weight);
			bw_edgeWidthFile.newLine();
			bw_edgeWidthFile.flush();

		}

		bw_network.close();
		bw_edgeWidthFile.close();
		
		
		
		
		BufferedWriter bw_node_type = new BufferedWriter (new FileWriter (this.nodeTypeFile));
		bw_node_type.write("node.type (class=java.lang.String)");
		bw_node_type.newLine();
		bw_node_type.flush();
		
		
		
		BufferedWriter bw_node_label = new BufferedWriter (new FileWriter (this.nodeLabelFile));
		bw_node_label.write("node.label (class=java.lang.String)");
		bw_node_label.newLine();
		bw_node_label.flush();
		
		
		
		
		Iterator it2 = entryLabelHT.keySet().iterator();
		while (it2.hasNext()){
			
			String entry = it2.next().toString();
			String label = entryLabelHT.get(entry).toString(); 
			String          type = "INTERMEDIATE";
			
			// START is checked first, so an entry that both starts and ends stories is typed
			// START.
			if (startDocsH.contains(entry))
				type = "START";
			
			else if (endDocsH.contains(entry))
				type = "END";
			
			
			bw_node_type.write(entry+" = "+type);
			bw_node_type.newLine();
			bw_node_type.flush();
			
			
			bw_node_label.write(entry+" = "+label);
			bw_node_label.newLine();
			bw_node_label.flush();
		}
		
		bw_node_type.close();

		bw_node_label.close();
		
		
		BufferedWriter bw_vertexDegreeFile = new BufferedWriter (new FileWriter (nodeDegreeFile));
		bw_vertexDegreeFile.write("node.degree (class=java.lang.Integer)");
		bw_vertexDegreeFile.newLine();
		bw_vertexDegreeFile.flush();
		
		
		Set vertices = directedGraph.vertexSet();
		Iterator it3 = vertices.iterator();
		
		while (it3.hasNext()) {
			
			String vertex = it3.next().toString();

			int degree = 0;

			Set incomingEdges = directedGraph.incomingEdgesOf(vertex);
			Set outgoingEdges = directedGraph.outgoingEdgesOf(vertex);

			// Exclusively incoming or exclusively outgoing vertices sum those weights. A vertex
			// with both sums every edge weight and halves it with integer division, so incoming 3
			// and outgoing 2 gives 5/2 = 2.
			if (incomingEdges != null && incomingEdges.size() != 0
					&& (outgoingEdges == null || outgoingEdges.size() == 0)) {

				// if these edges are exclusively incoming
				Iterator eit = incomingEdges.iterator();
				while (eit.hasNext()) {
					DefaultWeightedEdge de = (DefaultWeightedEdge) eit.next();
					degree += (int) directedGraph.getEdgeWeight(de);
				}

			} else if (outgoingEdges != null && outgoingEdges.size() != 0
					&& (incomingEdges == null || incomingEdges.size() == 0)) {

				// if these edges are exclusively outgoing
				Iterator eit = outgoingEdges.iterator();
				while (eit.hasNext()) {
					DefaultWeightedEdge de = (DefaultWeightedEdge) eit.next();
					degree += (int) directedGraph.getEdgeWeight(de);
				}

			} else {

				// if there are both kinds
				Set edgesOfVertex = directedGraph.edgesOf(vertex);
				Iterator eit = edgesOfVertex.iterator();
				while (eit.hasNext()) {
					DefaultWeightedEdge de = (DefaultWeightedEdge) eit.next();
					degree += (int) directedGraph.getEdgeWeight(de);
				}

				degree = degree / 2;
			}

			bw_vertexDegreeFile.write(vertex + " = " + degree);
			bw_vertexDegreeFile.newLine();
			bw_vertexDegreeFile.flush();

		}
		
		bw_vertexDegreeFile.close();
		System.out.println("Total Edges:"+directedGraph.edgeSet().size());
		System.out.println("Total vertices:"+directedGraph.vertexSet().size());
		// Counts only stories whose two seeds were both in the set.
		System.out.println ("Total Stories "+storyID);
		// Each pair contributes at least three stories when it has them, so this can exceed 20% of
		// the total.
		System.out.println ("Total Stories(top "+top+"%): "+totalTopStories);
		
		
	}
	
	/**
	 * Skips entries that already have a label. Any other entry without "ep_" must be a key in
	 * docBestMeshHT, because get returns null and toString then throws NullPointerException.
	 */
	private void setEntryLabel (Hashtable entryLabelHT, Hashtable docBestMeshHT, String entry) {
		
		if (entryLabelHT.containsKey(entry))
			return;
		
		else if (entry.indexOf("ep_")>=0){
			
			entryLabelHT.put(entry, entry);
			return;
		}
		
		String mesh = docBestMeshHT.get(entry).toString();
		
		entryLabelHT.put(entry, mesh);
		
	}
	
	/**
	 * Keeps top% of the group, with a minimum of 3. Because the loop runs while i < top, fractions
	 * round up: 40 stories give 8 and 16 stories give 3.2, so 4 are kept. Groups of fewer than
	 * three are returned whole. Each outer step is a selection-sort pass that swaps the highest
	 * remaining Jaccard into position i, so the result is in descending order. The clones leave
	 * the caller's vectors in their original order.
	 */
	private Vector getTopJaccardStories (Vector storiesVector, Vector jaccardsVector){
		
		double top=  this.top*storiesVector.size()/100.0;

		if(top<3)	top=3;
		
		Vector returnee = new Vector ();
		
		Vector storiesV  = (Vector) storiesVector.clone();
		Vector jaccardsV = (Vector) jaccardsVector.clone();
		
		for (int i=0;i<top && i<storiesV.size();i++){
			
			
			// for each story, we have its id, and jaccard is fetched
			int    storyID_i = (Integer)storiesV.get(i);
			// jaccardsVector is indexed by global story id, not by position in the group.
			double jaccard_i = (Double) jaccardsV.get(storyID_i);
			
			// move the highest remaining jaccard story to position i
			for (int j=i+1;j<storiesV.size();j++){
				
				int storyID_j    = (Integer)storiesV.get(j);
				double jaccard_j = (Double) jaccardsV.get(storyID_j);
				
				// Strict comparison means a tie leaves the story already at position i in place.
				if (jaccard_i < jaccard_j){// if the ith story is not great as jth
					
					storiesV.setElementAt(storyID_j, i);
					storiesV.setElementAt(storyID_i, j);
					storyID_i = storyID_j;
					jaccard_i = jaccard_j;
					
				}
				
			}
			returnee.add((Integer)storiesV.get(i));
		}
		
		
		System.out.println("Sorted jaccards:");
		for (int i=0;i<returnee.size();i++)
			System.out.println(returnee.get(i).toString() + "\t" + jaccardsV.get((Integer)returnee.get(i)).toString() );
		
		return returnee;
		
	}
	
	/**
	 * Reads "docName<TAB>mesh" lines and cuts the mesh text at its last "(": "Neoplasms (12)"
	 * becomes "Neoplasms". A line with one token gives an empty term. Any exception ends reading, is
	 * printed and keeps what was read so far.
	 */
	private Hashtable getDocBestMeshHT (String file){
		
		Hashtable b = new Hashtable ();
		BufferedReader br = null;
		try {
			
			br = new BufferedReader (new FileReader (file));
			String line = "";
			
			while ((line=br.readLine())!=null){
				
				StringTokenizer stkn = new StringTokenizer (line, "\t");
				String docName = stkn.nextToken();
				String mesh = stkn.hasMoreTokens() ? stkn.nextToken() : "";
				
				if (mesh.lastIndexOf("(")>=0)
					mesh = mesh.substring(0, mesh.lastIndexOf("("));
				
				
				mesh = mesh.trim(); 
				
				
				// A repeated document name keeps the mesh term from its last line.
				b.put(docName, mesh);
				
			}
			
		}
		
		catch (Exception eee){ eee.printStackTrace(); }
		finally {
			if (br != null)
				try { br.close(); } catch (IOException e) {}
		}
		
		
		return b;	
	}
	
	/**
	 * Returns a clone of the stored episode's docSequence. An id missing from episodesHT makes get
	 * return null, and the field access then throws.
	 */
	private Vector getDocsFromEpisode(String episodeID) {

		Vector v = new Vector();

		Episode episode = (Episode) episodesHT.get(episodeID);

		v = (Vector) episode.docSequence.clone();

		return v;
	}
	
	/**
	 * All reading, graph building and writing happens in the constructor.
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {

		new BestJaccardTopStoriesWithSeedMentioned ();		
	}

}
