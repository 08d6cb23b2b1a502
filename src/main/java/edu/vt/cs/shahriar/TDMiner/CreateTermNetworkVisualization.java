/*
 * Turns the compressed stories file into a directed weighted graph of term transitions and writes
 * it out as three text files. Each story is split into entries. An entry containing "ep_" keeps
 * its own name as its label, any other entry is labelled with its document's best term, and the
 * story's first and last labels are replaced by its start and end seeds. Each consecutive pair of
 * labels adds one to the weight of the edge between them, so a weight counts how often that
 * transition occurs across all stories. The graph is written as a thresholded edge list, an
 * edge-width attribute file and a node-degree attribute file.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

public class CreateTermNetworkVisualization 
{
	/**
	 * Edges lighter than this are left out of the network and edge-width files, but their weight
	 * still counts in the node degrees.
	 */
	int edgeWidthThreshold = 4;
	int top = Integer.MAX_VALUE;
	String networkFile = "cyt_TermNetwork_net.txt";
	String nodeDegreeFile = "cyt_TermNetwork_nodeDegree.txt";
	String edgeWidthFile = "cyt_TermNetwork_edgeWidth.txt";
	
	String inputFileThatContainsJaccards = "logStoryCS1_StoriesCompressedAndJaccarded.txt";
	Hashtable episodesHT = new Hashtable();
	String episodesHT_File = "episodesHT_File_out.txt";
	
	String docBestMeshFile = "MeshBest.txt";
	Hashtable docBestMeshHT = new Hashtable();
	
	public CreateTermNetworkVisualization () throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{	
		System.out.println("Reading " + episodesHT_File + " ......");
		episodesHT = (Hashtable)AbstractHelper.readObjectFromFile(episodesHT_File);
		System.out.println("Read complete.");
		
		docBestMeshHT = getDocBestMeshHT(docBestMeshFile);
		
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>( DefaultWeightedEdge.class );
		
		BufferedReader br_story = new BufferedReader(new FileReader( inputFileThatContainsJaccards));
		// Starts at 1 and rises only when an existing edge is incremented, so it is the heaviest
		// weight seen and is never zero when used as a divisor below.
		int maxEdgeWeight =1;
		String line ="";
		int storyID = 0 ;
		try {
		while((line = br_story.readLine()) != null)
		{
					
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			// Input lines are tab separated: two skipped fields, start seed, end seed, the
			// comma-separated story, dispersion and average Jaccard; a line with fewer fields
			// throws NoSuchElementException.
			stkn.nextToken();stkn.nextToken(); 
			String startSeed = stkn.nextToken();
			String endSeed = stkn.nextToken();
			String key= startSeed +"\t" +endSeed ;
		
			String rawStoryLine = stkn.nextToken();
			String storyLine = rawStoryLine;
			// "d1, ep_4, d9" becomes "d1<TAB>ep_4<TAB>d9", so the tokenizer below yields one entry
			// per story element.
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
		
			Vector storyV =  new Vector ();
			StringTokenizer stkn_story = new StringTokenizer(storyLine, "\t");
			while(stkn_story.hasMoreTokens())
			{
				String entry= stkn_story.nextToken();
				storyV.add(entry);
			}
			
			String disp = stkn.nextToken();
			double dispersion = Double.parseDouble(disp);
			
			String j = stkn.nextToken();
			double jaccard = Double.parseDouble(j);
				
			// A story of n entries yields n-1 transitions, and a one-entry story adds no vertex or
			// edge.
			for(int i=1; i<storyV.size(); i++)
			{
				String entry1 = storyV.get(i-1).toString();
				String entry2 = storyV.get(i).toString();
				
				String label1 = "", label2="";

				// Both labels are looked up before the seed replacement, so every non-episode
				// entry, including the first and last, needs a key in the term table or toString
				// throws NullPointerException.
				if (entry1.indexOf("ep_")>=0) label1 = entry1;
				else label1 = docBestMeshHT.get(entry1).toString();
				if (entry2.indexOf("ep_")>=0) label2 = entry2;
				else label2 = docBestMeshHT.get(entry2).toString();

				// Example: entries d1, d2, d3 give startSeed to term(d2), then term(d2) to
				// endSeed; in a two-entry story the single pair is both first and last, giving one
				// edge from start seed to end seed.
				if (i==1) label1 = startSeed;
				if (i==storyV.size()-1) label2 = endSeed;
				
				if (i!=1 && i!=storyV.size()-1)
				{
					if (entry2.indexOf("ep_")>=0) label2 = entry2;
					else label2 = docBestMeshHT.get(entry2).toString();
					if (entry1.indexOf("ep_")>=0) label1 = entry1;
					else label1 = docBestMeshHT.get(entry1).toString();
				}
				
				if (!directedGraph.containsVertex(label1)) directedGraph.addVertex(label1);
				if (!directedGraph.containsVertex(label2)) directedGraph.addVertex(label2);
				
				// Labels are the vertex keys, so different documents sharing a best term merge
				// into one vertex and their transitions add to the same edge.
				if(directedGraph.containsEdge(label1, label2))
				{
					DefaultWeightedEdge de = directedGraph.getEdge(label1, label2);
					int w = (int)directedGraph.getEdgeWeight(de);
					directedGraph.setEdgeWeight(de, w+1);
					if (w+1>maxEdgeWeight) maxEdgeWeight=w+1;
				}
				else
				{
					directedGraph.addEdge(label1,label2);
					DefaultWeightedEdge de = directedGraph.getEdge(label1, label2 );
					directedGraph.setEdgeWeight(de, 1);
				}
			}
					
		}
		
		} finally {
			br_story.close();
		}
		
		BufferedWriter bw_network = new BufferedWriter(new FileWriter(networkFile));
		
		BufferedWriter bw_edgeWidthFile = new BufferedWriter(new FileWriter(edgeWidthFile));
		// The first line names the attribute and its value class; each later line has the form
		// "source (pp) target = width".
		bw_edgeWidthFile.write("edge.lineWidth (class=java.lang.String)"); bw_edgeWidthFile.newLine();bw_edgeWidthFile.flush();
		
		Set edges = directedGraph.edgeSet();
		Iterator it = edges.iterator();
		while(it.hasNext())
		{
			DefaultWeightedEdge de = (DefaultWeightedEdge)it.next();
			
			String entry1 = directedGraph.getEdgeSource(de);  
			String entry2 = directedGraph.getEdgeTarget(de);
			
			double weight = directedGraph.getEdgeWeight(de);
			// With the threshold of 4, an edge of weight 3 is skipped and one of weight 4 is
			// written as "a<TAB>b<TAB>4.0".
			if(weight<edgeWidthThreshold) continue;
			bw_network.write(entry1+"\t"+entry2+"\t"+weight);
			bw_network.newLine();bw_network.flush();
			
			// scale the weight relative to the heaviest edge
			double edgeWidth = (weight/maxEdgeWeight)*70 + 0.5;
			
			// The +0.5 before the int cast rounds to nearest: weight 4 against a maximum of 10
			// gives 28.5, written as 28, and the heaviest edge always gets 70.
			bw_edgeWidthFile.write(entry1 +" (pp) "+ entry2 +" = " + (int)edgeWidth);
			bw_edgeWidthFile.newLine();bw_edgeWidthFile.flush();
		}
		bw_network.close();
		bw_edgeWidthFile.close();
		
		BufferedWriter bw_vertexDegreeFile = new BufferedWriter(new FileWriter(nodeDegreeFile));
		bw_vertexDegreeFile.write("node.degree (class=java.lang.Integer)"); bw_vertexDegreeFile.newLine();bw_vertexDegreeFile.flush();
		
		Set vertices = directedGraph.vertexSet();
		Iterator it1 = vertices.iterator();
		while(it1.hasNext())
		{
			String vertex = it1.next().toString();
			// Degree is weighted: edgesOf returns both incoming and outgoing edges, and each adds
			// its full weight, including edges below the threshold; an in-edge of 2 and an
			// out-edge of 5 give 7.
			Set edgesOfVertex = directedGraph.edgesOf(vertex);
			int degree = 0;
			Iterator eit = edgesOfVertex.iterator();
			while(eit.hasNext())
			{
				DefaultWeightedEdge de = (DefaultWeightedEdge)eit.next();
				degree += (int)directedGraph.getEdgeWeight(de);
			}
			bw_vertexDegreeFile.write(vertex +" = "+degree); bw_vertexDegreeFile.newLine();bw_vertexDegreeFile.flush();
		}
		
		bw_vertexDegreeFile.close();
		System.out.println("Total Edges:" + directedGraph.edgeSet().size());
		System.out.println("Total vertices:" + directedGraph.vertexSet().size());
		
	}
	/**
	 * Caches one label per entry: an "ep_" entry is its own label and any other entry gets its
	 * best term; an entry already in the table is left unchanged.
	 */
	private void setEntryLabel(Hashtable entryLabelHT, Hashtable docBestMeshHT, String entry)
	{
		
		
		if(entryLabelHT.containsKey(entry)) return;
		
		if (entry.indexOf("ep_")>=0) 
		{
			entryLabelHT.put(entry, entry);
			return;
		}
		
		String mesh = docBestMeshHT.get(entry).toString();
		entryLabelHT.put(entry, mesh);
	}
	
	/**
	 * Partial selection sort: for each of the first top positions it swaps in the remaining story
	 * with the highest Jaccard and records it, so the result holds up to top story IDs in
	 * descending Jaccard. The Jaccard vector is indexed by story ID, not by position.
	 */
	private Vector getTopJaccardStories(Vector storiesVector, Vector jaccardsVector, int top)
	{
		Vector returnee = new Vector();
		
		Vector storiesV = (Vector)storiesVector.clone();
		Vector jaccardsV = (Vector)jaccardsVector.clone();
		
		for(int i=0; i<top && i<storiesV.size(); i++)
		{
			int storyID_i = (Integer)storiesV.get(i);
			double jaccard_i = (Double)jaccardsV.get(storyID_i);
			for(int j=i+1; j<storiesV.size(); j++)
			{
				int storyID_j = (Integer)storiesV.get(j);
				double jaccard_j = (Double)jaccardsV.get(storyID_j);
				if(jaccard_i<jaccard_j) 
				{
					storiesV.setElementAt(storyID_j, i);
					storiesV.setElementAt(storyID_i, j);
				}
			}
			returnee.add((int)(Integer)storiesV.get(i));
		}
		
		//Output test
		System.out.println("Sorted jaccards:");
		for(int i=0; i<returnee.size(); i++)
		{
			System.out.println(returnee.get(i).toString() + "\t" +jaccardsV.get((Integer)returnee.get(i)).toString());
		}
		
		return returnee;
	}
	/**
	 * Reads "docName<TAB>term" lines and cuts the term at its first "(", then trims it: "Neoplasms
	 * (12)" becomes "Neoplasms". A one-field line gives an empty term. Any exception, such
	 * as a missing file, ends reading, is printed and keeps the entries read so far.
	 */
	private Hashtable getDocBestMeshHT(String file)
	{
		Hashtable b = new Hashtable();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(file));
		
			String line="";
			while((line=br.readLine())!=null)
			{
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				String docName = stkn.nextToken();
				String mesh = stkn.hasMoreTokens() ? stkn.nextToken() : "";
				
				if (mesh.indexOf("(")>=0) mesh = mesh.substring(0,mesh.indexOf("("));
				mesh = mesh.trim();
				
				b.put(docName, mesh );
			}
		}catch(Exception eee)
		{ eee.printStackTrace(); }
		finally
		{
			if (br != null) try { br.close(); } catch (IOException e) {}
		}
		
		return b;
	}
	/**
	 * Returns a copy of the episode's document sequence; an ID not in the table gives
	 * NullPointerException.
	 */
	private Vector getDocsFromEpisode(String episodeID)
	{
		Vector v = new Vector();
		Episode episode = (Episode)episodesHT.get(episodeID);
		v = (Vector)episode.docSequence.clone();
		return v;
	}
	public static void main(String [] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{
		new CreateTermNetworkVisualization();
	}
}
