package edu.vt.cs.shahriar.ParallelPreperator;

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

/** This class will create the term network from the stories in inputFileThatContainsJaccards.
 * 
 * Basic outline: document entries are replaced by their best MESH term from docBestMeshFile, episode entries
 * keep their names, and the first and last entries of a story are labelled with the start and end seeds.
 * Edge weights count how often a pair of labels follows each other in the stories.
 *  
 *  Output files: the network (edges with weight of at least edgeWidthThreshold), the edge line widths and
 *  the node degrees, to be imported to cytoscape.
 */
public class CreateTermNetworkVisualization
{
	// Edges with a smaller weight are not written to the network and lineWidth files
	int edgeWidthThreshold = 4;
	int top = Integer.MAX_VALUE;
	
	String networkFile = "cyt_TermNetwork_net.txt";
	String nodeDegreeFile = "cyt_TermNetwork_nodeDegree.txt";
	String edgeWidthFile = "cyt_TermNetwork_edgeWidth.txt";
	String inputFileThatContainsJaccards = "stories_AfterSentenceCoheshionFilterFile.txt";
	String docBestMeshFile = "DocVs1MeshKeyword.txt";
	Hashtable docBestMeshHT = new Hashtable();
	
	public CreateTermNetworkVisualization() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		// Every document entry in the stories must have a row here, or the label lookups below
		// throw NullPointerException.
		docBestMeshHT = getDocBestMeshHT(docBestMeshFile);
		System.out.println("Read complete.");
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph(DefaultWeightedEdge.class);
		
		BufferedReader br_story = new BufferedReader(new FileReader(inputFileThatContainsJaccards));		
		int maxEdgeWeight = 1;
		String line = "";
		int storyID = 0;
		while((line = br_story.readLine()) != null)
		{
			// Layout: two skipped fields, start seed, end seed, story, dispersion, Jaccard.
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			stkn.nextToken();
			stkn.nextToken();			
			String startSeed = stkn.nextToken();
			String endSeed = stkn.nextToken();
			String key = startSeed+"\t"+endSeed;
			String rawStoryLine = stkn.nextToken();
			String storyLine = rawStoryLine;
			
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");			
			storyLine = storyLine.replace(" ", "\t");	
			
			Vector storyV = new Vector();			
			StringTokenizer stkn_story = new StringTokenizer(storyLine, "\t");
			while(stkn_story.hasMoreTokens())
			{
				String entry = stkn_story.nextToken();
				storyV.add(entry);
			}
			String disp = stkn.nextToken(); 			
			// Dispersion and Jaccard are parsed only as a format check; a non-numeric value aborts
			// the run.
			Double.parseDouble(disp);
			
			String j = stkn.nextToken();
			Double.parseDouble(j);
			
			// Each step handles the pair (i-1, i), so a story of n entries gives n-1 edges.
			for(int i=1;i<storyV.size();i++)
			{
				String entry1 = storyV.get(i-1).toString(); 
				String entry2 = storyV.get(i).toString();
				String label1 = "";
				String label2 = "";
				if(entry1.indexOf("ep_")>=0)
					label1 = entry1;
				else
					label1 = docBestMeshHT.get(entry1).toString();
				if(entry2.indexOf("ep_")>=0)
					label2 = entry2;
				else
					label2 = docBestMeshHT.get(entry2).toString();
				
				// The story's first entry is shown as the start seed and its last as the end seed.
				// A two-entry story gives a single edge from startSeed to endSeed.
				if(i==1)
					label1 = startSeed;
				if(i==storyV.size()-1)
					label2 = endSeed;
				
				if(i==1 || i==storyV.size()-1)
				{
										
				}
				else
				{
					label2 = "";
					label1 = "";
					if(entry2.indexOf("ep_")>=0)
						label2 = entry2;
					else
						label2 = docBestMeshHT.get(entry2).toString();
					if(entry1.indexOf("ep_")>=0)
						label1 = entry1;
					else
						label1 = docBestMeshHT.get(entry1).toString();					
				}
				
				if(!directedGraph.containsVertex(label1))
				{
					directedGraph.addVertex(label1);
				}
				if(!directedGraph.containsVertex(label2))
				{
					directedGraph.addVertex(label2);
				}
				// Documents with the same MESH term share one vertex, so their transitions add up
				// on one edge.
				if(directedGraph.containsEdge(label1, label2))
				{
					DefaultWeightedEdge de = directedGraph.getEdge(label1, label2);
					int w = (int) directedGraph.getEdgeWeight(de);
					directedGraph.setEdgeWeight(de, w + 1);					
					// The maximum only changes on an increment. It starts at 1, so it is never 0
					// in the width division.
					if(w+1 > maxEdgeWeight)
						maxEdgeWeight = w + 1;					
				}
				else
				{
					directedGraph.addEdge(label1, label2);
					DefaultWeightedEdge de = directedGraph.getEdge(label1, label2);
					directedGraph.setEdgeWeight(de, 1);					
				}				
			}			
		}
		br_story.close();
		
		BufferedWriter bw_network = new BufferedWriter(new FileWriter(networkFile));
		BufferedWriter bw_edgeWidthFile = new BufferedWriter(new FileWriter(edgeWidthFile));
		bw_edgeWidthFile.write("edge.lineWidth (class=java.lang.String)");
		bw_edgeWidthFile.newLine();
		bw_edgeWidthFile.flush();
		
		Set edges = directedGraph.edgeSet();
		
		//Write only edges not below the edgeWidth threshold
		Iterator it = edges.iterator();
		while (it.hasNext())
		{
			DefaultWeightedEdge de = (DefaultWeightedEdge)it.next();
			String entry1 = directedGraph.getEdgeSource(de);
			String entry2 = directedGraph.getEdgeTarget(de);			
			double weight = directedGraph.getEdgeWeight(de);
			// The threshold filters the network and width files only. The degree file below still
			// counts every vertex and edge.
			if(weight<edgeWidthThreshold)
				continue;
			bw_network.write(entry1 +"\t"+entry2+"\t"+weight);
			bw_network.newLine();
			bw_network.flush();
			// Scaled so the heaviest edge gets width 70. E.g. weight 4 with max 8 gives 4/8*70+.5
			// = 35.5, written as 35.
			double edgeWidth = (weight/maxEdgeWeight)*70+.5;
			bw_edgeWidthFile.write(entry1+" (pp) "+entry2+" = "+(int)edgeWidth);
			bw_edgeWidthFile.newLine();
			bw_edgeWidthFile.flush();
		}
							
		bw_network.close();
		BufferedWriter bw_vertexDegreeFile = new BufferedWriter(new FileWriter(nodeDegreeFile));
		bw_vertexDegreeFile.write("node.degree (class=java.lang.Integer)");
		bw_vertexDegreeFile.newLine();
		bw_vertexDegreeFile.flush();
		Set vertices = directedGraph.vertexSet();
		Iterator it1 = vertices.iterator();
		int degree;
		while(it1.hasNext())
		{
			degree = 0;
			String vertex = it1.next().toString();			
			// Includes both incoming and outgoing edges. The degree is the sum of their weights,
			// not the number of edges.
			Set edgesOfVertex = directedGraph.edgesOf(vertex);
			for(Iterator eit = edgesOfVertex.iterator();eit.hasNext();)
			{
				DefaultWeightedEdge de = (DefaultWeightedEdge)eit.next();
				degree += (int)directedGraph.getEdgeWeight(de);
			}
			bw_vertexDegreeFile.write(vertex+" = "+degree);
			bw_vertexDegreeFile.newLine();
			bw_vertexDegreeFile.flush();
		}
		System.out.println("Total Edges:"+directedGraph.edgeSet().size());
		System.out.println("Total vertices:"+directedGraph.vertexSet().size());
	}
	/** Stores the label of an entry: episodes are labelled by themselves, documents by their best MESH term.
	 * 
	 * @param entryLabelHT
	 * @param docBestMeshHT
	 * @param entry
	 */
	private void setEntryLabel(Hashtable entryLabelHT, Hashtable docBestMeshHT, String entry)
	{
		// The first label stored for an entry is kept.
		if(entryLabelHT.containsKey(entry))
			return;
		else if(entry.indexOf("ep_")>=0)
		{
			entryLabelHT.put(entry,entry);
			return;
		}
		else		
		{			
			String mesh = docBestMeshHT.get(entry).toString();
			entryLabelHT.put(entry,mesh);
		}
	}
	/**
	 * Returns up to top story IDs in descending order of Jaccard. jaccardsVector is indexed by
	 * story ID, not by position. Works on clones, so the caller's vectors stay unchanged.
	 */
	private Vector getTopJaccardStories(Vector storiesVector, Vector jaccardsVector, int top)
	{
		Vector returnee = new Vector();
		Vector storiesV = (Vector)storiesVector.clone();
		Vector jaccardsV = (Vector)jaccardsVector.clone();
		// Partial selection sort: position i receives the largest remaining Jaccard. Ties keep
		// their current order.
		for(int i=0; i<top && i<storiesV.size();i++)
		{
			int storyID_i = (Integer) storiesV.get(i);
			double jaccard_i = (Double) jaccardsV.get(storyID_i);
			for(int j=i+1;j<storiesV.size();j++)
			{
				int storyID_j = (Integer) storiesV.get(j);
				double jaccard_j = (Double) jaccardsV.get(storyID_j);
				
				if(jaccard_i < jaccard_j)
				{
					storiesV.setElementAt(storyID_j, i);
					storiesV.setElementAt(storyID_i, j);
				}
			}
			returnee.add((Integer)storiesV.get(i));
		}
		System.out.println("Sorted jaccards:");
		for(int i=0; i<returnee.size();i++)
		{
			System.out.println(returnee.get(i).toString()+"\t"+jaccardsV.get((Integer) returnee.get(i)).toString());
		}
		return returnee;
	}
	/**
	 * Any read error is printed; the table holds whatever rows were read before it (empty if the
	 * file can't be opened).
	 */
	private Hashtable getDocBestMeshHT(String file)
	{
		//Read docId vs MESH term, dropping anything from "(" on
		Hashtable b = new Hashtable();
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(file));
			String line = "";
			while((line=br.readLine())!=null)
			{
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String docName = stkn.nextToken();
				String mesh = stkn.nextToken();
				if(mesh.indexOf("(")>=0)
				{
					// E.g. "Term (x)" becomes "Term" after the trim below.
					mesh = mesh.substring(0,mesh.indexOf("("));
				}
				mesh = mesh.trim();
				b.put(docName,mesh);
				
			}
		}catch(Exception eee){eee.printStackTrace();}
		finally
		{
			if(br!=null) try{br.close();}catch(IOException e){}
		}
		return b;
	}
	/**
	 * @param args
	 * @throws SQLException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{		
		// All the work runs in the constructor; command-line arguments are ignored.
		CreateTermNetworkVisualization ttv = new CreateTermNetworkVisualization();
	}
}
