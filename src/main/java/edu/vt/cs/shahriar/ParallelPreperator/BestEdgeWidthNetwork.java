/*
 * Turns stories into a weighted directed network and writes it with node and edge attribute files.
 * Each input line holds, tab-separated: doc count, duration, start seed, end seed, a bracketed
 * list of entries, dispersion and average Jaccard. Stories are grouped by their start and end seed
 * pair, and up to top of each group are chosen by Jaccard. Each consecutive pair of entries in a
 * chosen story becomes an edge whose weight counts the chosen stories that use that step. All the
 * work runs in the constructor. The MeSH table must be loaded first, because edge endpoints are
 * labelled from it while the edges are written.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import edu.vt.cs.shahriar.TDMiner.Episode;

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

public class BestEdgeWidthNetwork {
	
	/**
	 * Edges lighter than this are left out of the network and width files; at 0 nothing is
	 * dropped, since every weight is at least 1. The value is also part of each output file name.
	 */
	int edgeWidthThreshold=0;
	int top=Integer.MAX_VALUE;	//All the stories are taken
	String networkFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_net.txt";
	String nodeLabelFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_nodelabel.txt";
	String nodeTypeFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_nodetype.txt";
	String nodeDegreeFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_nodeDegree.txt";
	String edgeWidthFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_edgeWidth.txt";
	String edgeOriginalWidthFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_OriginalEdgeWidth.txt";
	String inputFileThatContainsJaccards="stories_AfterSentenceCoheshionFilterFile.txt";	
	Hashtable episodesHT=new Hashtable();
	
	String docBestMeshFile="DocVs1MeshKeyword.txt";
	Hashtable docBestMeshHT=new Hashtable();
	public BestEdgeWidthNetwork()throws  SQLException, FileNotFoundException, IOException, ClassNotFoundException{			
		// Loaded first: setEntryLabel looks up every entry that is neither a story endpoint nor an
		// "ep_" entry in this table.
		docBestMeshHT=getDocBestMeshHT(docBestMeshFile);
		BufferedReader br_story=new BufferedReader(new FileReader(inputFileThatContainsJaccards));
		String line="";
		Vector dispersionsV=new Vector();
		Vector jaccardsV=new Vector();
		// storyLinesV, jaccardsV and dispersionsV each get one element per input line, so position
		// i in each belongs to story ID i.
		Vector storyLinesV=new Vector();	//Each Line is a VEctor of: Ep_i, doc_j, doc_k, .... doc_m, Ep_l					
		
		// Maps "startSeed\tendSeed" to the IDs of all stories that share those seeds.
		Hashtable seedVsstoryIDHT=new Hashtable();
		
		int storyID=0;
		while((line=br_story.readLine())!=null){
			StringTokenizer stkn=new StringTokenizer(line,"\t");
			stkn.nextToken();	//number of docs
			stkn.nextToken();	//story duration
			String startSeed=stkn.nextToken();
			String endSeed=stkn.nextToken();
			
			String key=startSeed+"\t"+endSeed;
			if(seedVsstoryIDHT.containsKey(key)){
				Vector storyIDsV=(Vector)seedVsstoryIDHT.get(key);
				storyIDsV.add(storyID);
				seedVsstoryIDHT.put(key,storyIDsV);
			}else{
				Vector storyIDsV=new Vector();
				storyIDsV.add(storyID);
				seedVsstoryIDHT.put(key,storyIDsV);
			}
		
			// The fifth field is the bracketed entry list, which is split into a Vector below.
			String rawStoryLine=stkn.nextToken();
			String storyLine=rawStoryLine;
			// Example: "[ep_1, d5, ep_2]" becomes "ep_1\td5\tep_2", giving three entries.
			storyLine=storyLine.replace("[","");
			storyLine=storyLine.replace("]","");
			storyLine=storyLine.replace(",","");
			storyLine=storyLine.replace(" ","\t");
			
			Vector storyV=new Vector();
			StringTokenizer stkn_story=new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens()){
				String entry=stkn_story.nextToken(); 
				storyV.add(entry);
			}
			
			String disp=stkn.nextToken();
			storyLinesV.add(storyV);
			
			double dispersion=Double.parseDouble(disp);			
			dispersionsV.add(dispersion);
			String j=stkn.nextToken();
			double avgJaccard=Double.parseDouble(j);
			jaccardsV.add(avgJaccard);
			// Incremented only after all three vectors have this story's element, which keeps the
			// positions aligned with the IDs stored in seedVsstoryIDHT.
			storyID++;
		}		
		br_story.close();
		
		ListenableDirectedWeightedGraph directedGraph=new ListenableDirectedWeightedGraph( DefaultWeightedEdge.class );		
		
		HashSet startDocsH=new HashSet();
		HashSet endDocsH=new HashSet();	
		
		Hashtable entryLabelHT=new Hashtable();
		// Raised only when an existing edge is reinforced, so if every edge has weight 1 it stays
		// 1 and every scaled width is 50.
		double maxEdgeWeight=1;
		Iterator it=seedVsstoryIDHT.keySet().iterator();
		while(it.hasNext()){
			String seedPair=it.next().toString();
			// Split at the first tab; the seeds contain none, because they were themselves
			// tab-delimited tokens.
			String startSeed=seedPair.substring(0,seedPair.indexOf("\t"));	//Start Doc Label
			String endSeed=seedPair.substring(seedPair.indexOf("\t")+1);	//End Doc Label

			
			Vector storiesV=(Vector)seedVsstoryIDHT.get(seedPair);
			
			Vector topStoryIDs=getTopJaccardStories(storiesV,jaccardsV,top);			
			for(int i=0;i<topStoryIDs.size();i++){
				
				int story_id=(Integer)topStoryIDs.get(i);
				Vector storyV=(Vector)storyLinesV.get(story_id);
				
				// The seed names label the first and last entries. A later story with the same
				// endpoint entry overwrites the label, and setEntryLabel never replaces a label
				// that already exists, so seed names take precedence over MeSH terms.
				entryLabelHT.put(storyV.get(0).toString(),startSeed); //Vector's 'first' element is always I_0
				entryLabelHT.put(storyV.get(storyV.size()-1).toString(),endSeed); //Vector's 'last' element is always I_n+1
				
				// An entry can be in both sets; the type pass below then calls it START.
				startDocsH.add(storyV.get(0).toString());	//Vector's 'first' element is always I_0
				endDocsH.add(storyV.get(storyV.size()-1).toString());//Vector's 'last' element is always I_n+1 
				
				// A story of n entries adds n-1 edges. Vertices come only from these pairs, so a
				// one-entry story is labelled but adds no vertex.
				for(int s=0;s<storyV.size()-1;s++){
					String entry1=storyV.get(s).toString();
					String entry2=storyV.get(s+1).toString();					
					if(!directedGraph.containsVertex(entry1))
						directedGraph.addVertex(entry1);
					if(!directedGraph.containsVertex(entry2))
						directedGraph.addVertex(entry2);					
					
					if(directedGraph.containsEdge(entry1,entry2)){//add, not add new
						DefaultWeightedEdge de = (DefaultWeightedEdge)directedGraph.getEdge(entry1,entry2);
						double weight=directedGraph.getEdgeWeight(de);
						directedGraph.setEdgeWeight(de,weight+1);	
						if((weight+1)>maxEdgeWeight)maxEdgeWeight=(weight+1);
					}else{
						// A new edge's weight is set explicitly to 1, so a step used by three
						// chosen stories ends with weight 3.
						directedGraph.addEdge(entry1,entry2); 
						DefaultWeightedEdge de = (DefaultWeightedEdge)directedGraph.getEdge(entry1,entry2);
						directedGraph.setEdgeWeight(de,1);					
					}				
				}					
			}				
		}
		
		//Pass 1: create net file
		BufferedWriter bw_network=new BufferedWriter (new FileWriter(networkFile));
		BufferedWriter bw_edgeWidthFile=new BufferedWriter(new FileWriter(edgeWidthFile));
		BufferedWriter bw_edgeOriginalWidthFile=new BufferedWriter(new FileWriter(edgeOriginalWidthFile));
		bw_edgeWidthFile.write("edge.theWidth (class=java.lang.Integer)");
		bw_edgeWidthFile.newLine();
		bw_edgeWidthFile.flush();
		
		bw_edgeOriginalWidthFile.write("edge.theOriginalWidth (class=java.lang.Integer)");
		bw_edgeOriginalWidthFile.newLine();
		bw_edgeOriginalWidthFile.flush();
		
		Set edges=directedGraph.edgeSet();
		it=edges.iterator();
		while(it.hasNext()){
			DefaultWeightedEdge de= (DefaultWeightedEdge)it.next();
			String entry1=(String)directedGraph.getEdgeSource(de);
			String entry2=(String)directedGraph.getEdgeTarget(de);
			int weight=(int)directedGraph.getEdgeWeight(de);			
			// Labels are set before the threshold check, so the node files also cover entries
			// whose edges are filtered out. An entry that is not an endpoint and has no "ep_" must
			// be in the MeSH table, or the lookup's null fails.
			setEntryLabel(entryLabelHT,docBestMeshHT,entry1);
			setEntryLabel(entryLabelHT,docBestMeshHT,entry2);
			
			if(weight<edgeWidthThreshold)continue;
			bw_network.write(entry1+"	"+entry2+"	"+weight);
			bw_network.newLine();
			bw_network.flush();							
			
			// The weight is divided by a double, then rounded half up. For example, weight 3 with
			// maximum 6 gives 3/6*50+0.5 = 25.5, which becomes 25. The heaviest edge gets 50, and
			// weight 1 against a maximum of 200 gets 0.
			int edgeWidth=(int)(weight/maxEdgeWeight*50+0.5);	//Force MAX width to be: 50			
			bw_edgeWidthFile.write(entry1+" (pp) "+entry2+" = "+edgeWidth);
			bw_edgeWidthFile.newLine();
			bw_edgeWidthFile.flush();
			
			bw_edgeOriginalWidthFile.write(entry1+" (pp) "+entry2+" = "+weight);
			bw_edgeOriginalWidthFile.newLine();
			bw_edgeOriginalWidthFile.flush();
		}	
		bw_network.close();
		bw_edgeWidthFile.close();
		bw_edgeOriginalWidthFile.close();
		
		
		
		BufferedWriter bw_node_type=new BufferedWriter(new FileWriter(nodeTypeFile));
		bw_node_type.write("node.type (class=java.lang.String)");
		bw_node_type.newLine();
		bw_node_type.flush();
		
		BufferedWriter bw_node_label=new BufferedWriter(new FileWriter(nodeLabelFile));
		bw_node_label.write("node.label (class=java.lang.String)");
		bw_node_label.newLine();
		bw_node_label.flush();
		
		// Entries come from the label table: every edge endpoint plus every chosen story's first
		// and last entry.
		it=entryLabelHT.keySet().iterator();
		while(it.hasNext()){
			String entry=it.next().toString();
			String label=entryLabelHT.get(entry).toString();
			String type="INTERMEDIATE";
			if(startDocsH.contains(entry)){
				type="START";
			}else if(endDocsH.contains(entry)){
				type="END";
			}
			
			bw_node_type.write(entry+" = "+type);
			bw_node_type.newLine();
			bw_node_type.flush();
			
			bw_node_label.write(entry+" = "+label);
			bw_node_label.newLine();			
			bw_node_label.flush();
		}
		bw_node_type.close();
		bw_node_label.close();
				
		//Pass 2: Create node degree (sum of the weights of the edges touching an entry)
		BufferedWriter bw_vertexDegreeFile=new BufferedWriter(new FileWriter(nodeDegreeFile));
		bw_vertexDegreeFile.write("node.degree (class=java.lang.Integer)");
		bw_vertexDegreeFile.newLine();
		bw_vertexDegreeFile.flush();
		Set vertices=directedGraph.vertexSet();
		it=vertices.iterator();
		while(it.hasNext()){
			String vertex=it.next().toString();
			int degree=0;
			Set incomingEdges=directedGraph.incomingEdgesOf(vertex);
			Set outgoingEdges=directedGraph.outgoingEdgesOf(vertex);
			// A vertex with only outgoing or only incoming edges sums just those weights. A vertex
			// with both sums every edge touching it and halves the total.
			if(incomingEdges==null || incomingEdges.size()==0){
				Iterator eit=outgoingEdges.iterator();
				while(eit.hasNext()){
					DefaultWeightedEdge de=(DefaultWeightedEdge)eit.next();
					degree=degree+(int)directedGraph.getEdgeWeight(de);	//add the edge weight, not increment
				}
			}else if(outgoingEdges==null|| outgoingEdges.size()==0){
				Iterator eit=incomingEdges.iterator();
				while(eit.hasNext()){
					DefaultWeightedEdge de=(DefaultWeightedEdge)eit.next();
					degree=degree+(int)directedGraph.getEdgeWeight(de);	//add the edge weight, not increment
				}				
			}else{
				Set edgesOfVertex=directedGraph.edgesOf(vertex);//Should gove the set aof incoming & outgoing
				Iterator eit=edgesOfVertex.iterator();
				while(eit.hasNext()){
					DefaultWeightedEdge de=(DefaultWeightedEdge)eit.next();
					degree=degree+(int)directedGraph.getEdgeWeight(de);	//add the edge weight, not increment
				}
				// Integer division truncates: incoming weight 4 plus outgoing weight 3 gives 7/2 =
				// 3.
				degree=degree/2;
			}
			bw_vertexDegreeFile.write(vertex+" = "+degree);
			bw_vertexDegreeFile.newLine();
			bw_vertexDegreeFile.flush();			
		}
		bw_vertexDegreeFile.close();
		System.out.println("Total Edges:"+directedGraph.edgeSet().size());
		System.out.println("Total vertices:"+directedGraph.vertexSet().size());		
	}
	
	/**
	 * The first label set for an entry wins. Entries containing "ep_" are labelled with their own
	 * name, and any other entry with its MeSH term. A document missing from docBestMeshHT gives
	 * null, and toString then throws.
	 */
	private void setEntryLabel(Hashtable entryLabelHT,Hashtable docBestMeshHT,String entry){
		if(entryLabelHT.containsKey(entry))return;
		if(entry.indexOf("ep_")>=0){
			entryLabelHT.put(entry,entry);
			return;
		}		
		String mesh=docBestMeshHT.get(entry).toString();
		entryLabelHT.put(entry,mesh);
	}
	
	/**
	 * A partial selection sort on a copy of the IDs: each position i up to top is swapped with the
	 * highest-Jaccard ID after it. jaccardsVector is indexed by story ID, not by position.
	 * Example: IDs [4,9,2] with Jaccards 0.2, 0.5 and 0.3 return [9,2,4]. Ties do not swap, so the
	 * earlier ID stays first. At most top IDs are returned.
	 */
	private Vector getTopJaccardStories(Vector storiesVector,Vector jaccardsVector,int top){
		Vector returnee=new Vector();
		// The sort reorders this copy, so the ID vector stored in seedVsstoryIDHT keeps its input
		// order.
		Vector storiesV=(Vector)storiesVector.clone();
		Vector jaccardsV=(Vector)jaccardsVector.clone();
		
		for(int i=0;i<top && i<storiesV.size();i++){
			  int storyID_i=(Integer)storiesV.get(i);
			  double jaccard_i=(Double)jaccardsV.get(storyID_i);
			  for(int j=i+1;j<storiesV.size();j++){
				  int storyID_j=(Integer)storiesV.get(j);
				  double jaccard_j=(Double)jaccardsV.get(storyID_j);
				  if(jaccard_i<jaccard_j){
					  storiesV.setElementAt(storyID_j, i);
					  storiesV.setElementAt(storyID_i, j);
					  storyID_i=storyID_j;
					  jaccard_i=jaccard_j;
				  }				  
			  }
			  returnee.add((Integer)storiesV.get(i));
		}
		//Print for Debugging
		System.out.println("Sorted jaccards:");
		for(int i=0;i<returnee.size();i++){
			System.out.println(returnee.get(i).toString()+"	"+jaccardsV.get((Integer)returnee.get(i)).toString());
		}
		return returnee;
	}

	/**
	 * Each line is doc name, tab, MeSH term. Text from the first "(" is cut: "Neoplasms (12)"
	 * gives "Neoplasms". Any exception ends reading, is printed and returns the entries read so far.
	 */
	private Hashtable getDocBestMeshHT(String file){
		Hashtable b=new Hashtable();
		String line="";
		BufferedReader br=null;
		try{
			br=new BufferedReader(new FileReader(file));
			while((line=br.readLine())!=null){
				StringTokenizer stkn=new StringTokenizer(line,"	");
				String docName=stkn.nextToken();
				String mesh=stkn.nextToken();
				if(mesh.indexOf("(")>=0){
					mesh=mesh.substring(0,mesh.indexOf("("));
				}
				mesh=mesh.trim();
				// If a document name appears again, the later line's term replaces the earlier
				// one.
				b.put(docName,mesh);
			}			
		}catch(Exception eee){
			eee.printStackTrace();
		}finally{
			try{
				if(br!=null)br.close();
			}catch(IOException ioe){
			}
		}
		return b;
	}
	
	/**
	 * Returns a copy of the episode's docSequence Vector. An ID missing from episodesHT gives
	 * null, and the field access then throws.
	 */
	private Vector getDocsFromEpisode(String episodeID){
		Vector v=new Vector();
		Episode episode=(Episode)episodesHT.get(episodeID);
		v=(Vector)episode.docSequence.clone();
		return v;
	}
	
	public static void main(String[] args)throws  SQLException, FileNotFoundException, IOException, ClassNotFoundException{
		new BestEdgeWidthNetwork();
		
	}

}
