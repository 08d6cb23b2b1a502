/*
 * Builds a directed, weighted graph from story lines in a tab-separated file and writes it out as
 * Cytoscape network, edge width, node type and node label files. All the work runs in the
 * constructor. It loads an episode table and a document-to-label table, then groups story lines by
 * their start and end seed pair. For each pair it keeps up to `top` stories with the highest
 * average Jaccard and adds every step between neighbouring entries of a kept story as an edge,
 * whose weight counts how often that step occurs. getTopJaccardStories ranks the stories and
 * setEntryLabel assigns node labels.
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

public class BestJaccardTopStories {

	//Cytoscape networkFiles
	int top=1000;
	//comment the next 4 lines
	String networkFile="cyt_net_top"+top+".txt";
	/**
	 * Field initializers run in declaration order, so `top` is already set here and the names come
	 * out as, for example, "cyt_nodelabel_top1000.txt".
	 */
	String nodeLabelFile="cyt_nodelabel_top"+top+".txt";
	String nodeTypeFile="cyt_nodetype_top"+top+".txt";	
	String edgeWidthFile="cyt_edgeWidth_top"+top+".txt";
	
	//stories to consider
	String inputFileThatContainsJaccards="logStoryCS1_StoriesLastAndFirstEpisodeCollapsed.txt";
	
	//episodesHT has episodeID and episode. Note that, each episode has a seedPair (may be for different stories). 
	//That seedPair can be found in relateDoc. Therefore, relateDoc can be obtained from episodesHT.
	Hashtable episodesHT=new Hashtable();
	String episodesHT_File="episodesHT_File_out.txt";
	
	//read docBestMesh
	String docBestMeshFile="MeshBest.txt";
	/**
	 * Maps a document name to its label text, with anything from "(" onward removed; the
	 * constructor replaces this empty table.
	 */
	Hashtable docBestMeshHT=new Hashtable();
	
	public BestJaccardTopStories() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {

		//read episodesHT	
		System.out.println("Reading "+episodesHT_File+" ......");	
		// The result is cast to Hashtable, so the file must hold one or a ClassCastException ends
		// the constructor.
		episodesHT=(Hashtable)AbstractHelper.readObjectFromFile(episodesHT_File);
		System.out.println("Read complete.");
		
		//read docBestMeshHT
		docBestMeshHT=getDocBestMeshHT(docBestMeshFile);
		
		//read story from file
		BufferedReader br_story=new BufferedReader(new FileReader(inputFileThatContainsJaccards));
		String line="";
		Vector dispersionsV=new Vector();
		Vector jaccardsV=new Vector();
		Vector storyLinesV=new Vector();
		// Key is "startSeed\tendSeed"; the value lists story IDs, and a story ID is the zero-based
		// line index that also indexes storyLinesV, dispersionsV and jaccardsV.
		Hashtable seedVsstoryIDHT=new Hashtable();
		
		int storyID=0;
		try {
		while((line=br_story.readLine())!=null)
		{
			// A line needs at least seven tab-separated fields in this order: length, start time,
			// start seed, end seed, story, dispersion, average Jaccard; fewer fields throw
			// NoSuchElementException.
			StringTokenizer stkn=new StringTokenizer(line,"\t");
			String len=stkn.nextToken();
			String startTime=stkn.nextToken();
			String startSeed=stkn.nextToken();
			String endSeed=stkn.nextToken();
			
			String key=startSeed+"\t"+endSeed;
			if(seedVsstoryIDHT.containsKey(key))
			{
				Vector storyIDsV=(Vector)seedVsstoryIDHT.get(key);
				storyIDsV.add(storyID);
				seedVsstoryIDHT.put(key, storyIDsV);
			}
			else
			{
				Vector storyIDsV=new Vector();
				storyIDsV.add(storyID);
				seedVsstoryIDHT.put(key, storyIDsV);
			}
			String rawStoryLine=stkn.nextToken();
			
			String storyLine=rawStoryLine;
			// A story field such as "d1, d2, ep_3" becomes "d1\td2\tep_3" and yields the entries
			// d1, d2 and ep_3.
			storyLine=storyLine.replace(",", "");
			storyLine=storyLine.replace(" ", "\t");
			Vector storyV=new Vector();
			StringTokenizer stkn_story=new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens())
			{
				String entry=stkn_story.nextToken();
				storyV.add(entry);
			}
			storyLinesV.add(storyV);
			
			String disp=stkn.nextToken();
			// A malformed number throws NumberFormatException and aborts the constructor; the
			// finally block still closes the reader.
			double dispersion=Double.parseDouble(disp);
			dispersionsV.add(dispersion);
			
			String j=stkn.nextToken();
			double avgJaccard=Double.parseDouble(j);
			jaccardsV.add(avgJaccard);
				
			storyID++;
		
		}//while
		} finally {
			br_story.close();
		}

		//create graph
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		HashSet startDocsH=new HashSet();
		HashSet endDocsH=new HashSet();
		
		Hashtable entryLabelHT=new Hashtable();
		
		//For each seed(pair), sort the stories in decreasing order
		Iterator it=seedVsstoryIDHT.keySet().iterator();
		while(it.hasNext())
		{
			String seedPair=it.next().toString();
			String startSeed=seedPair.substring(0,seedPair.indexOf("\t"));
			String endSeed=seedPair.substring(seedPair.indexOf("\t")+1);
			
			//Sort
			Vector storiesV=(Vector)seedVsstoryIDHT.get(seedPair);
			
			// Holds at most `top` story IDs for this seed pair, ordered by decreasing average
			// Jaccard.
			Vector topStoryIDs=getTopJaccardStories(storiesV,jaccardsV,top);
			
			//Get top (TOP) story(s) for this seed
			for(int i=0;i<topStoryIDs.size();i++)
			{
		
				int story_id=(Integer)topStoryIDs.get(i);
				
				Vector storyV=(Vector)storyLinesV.get(story_id);
					
				// A first or last entry is labelled with its seed, and a later story that reuses
				// the entry overwrites that label; a story with no entries fails here with an
				// index exception.
				entryLabelHT.put(storyV.get(0).toString(), startSeed);
				// For a one-entry story both puts hit the same key, so the end seed wins, and the
				// loop below adds no edge.
				entryLabelHT.put(storyV.get(storyV.size()-1).toString(), endSeed);
				
				startDocsH.add(storyV.get(0).toString());
				endDocsH.add(storyV.get(storyV.size()-1).toString());
				
				for(int s=0;s<storyV.size()-1;s++)
				{
					String entry1=storyV.get(s).toString();
					String entry2=storyV.get(s+1).toString();
					
					
					if(!directedGraph.containsVertex(entry1))
					directedGraph.addVertex(entry1);
					if(!directedGraph.containsVertex(entry2))
					directedGraph.addVertex(entry2);

					
					// Repeated steps only raise the weight, so a step a→b found in three kept
					// stories ends with weight 3.
					if(directedGraph.containsEdge(entry1, entry2))
					{
						DefaultWeightedEdge de=directedGraph.getEdge(entry1, entry2);
						//entry1 (pp) entry2 = 2.0
						double weight=directedGraph.getEdgeWeight(de);
						directedGraph.setEdgeWeight(de, weight+1);						
					}
					else
						{
							directedGraph.addEdge(entry1, entry2);
							DefaultWeightedEdge de=directedGraph.getEdge(entry1, entry2);
							directedGraph.setEdgeWeight(de, 1);
						}	
					}
				}//for i (top stories)		
		
		}//while it(seeds)
		
		//write graph in a file to feed cytoscape	
		BufferedWriter bw_network=new BufferedWriter(new FileWriter(networkFile));
		
		BufferedWriter bw_edgeWidthFile=new BufferedWriter(new FileWriter(edgeWidthFile));
		bw_edgeWidthFile.write("edge.lineWidth (class=java.lang.String)");
		bw_edgeWidthFile.newLine();
		bw_edgeWidthFile.flush();
		Set edges=directedGraph.edgeSet();
		Iterator it1=edges.iterator();
		while(it1.hasNext())
		{
			DefaultWeightedEdge de=(DefaultWeightedEdge)it1.next();
			String entry1=directedGraph.getEdgeSource(de);
			String entry2=directedGraph.getEdgeTarget(de);
			// Weights only grow by whole numbers, so the int cast loses nothing.
			int weight=(int)directedGraph.getEdgeWeight(de);
			
			//map numeric docID to label
			setEntryLabel(entryLabelHT,docBestMeshHT,entry1);
			// Entries already labelled as a start or end keep their seed label; only unlabelled
			// entries get a new one.
			setEntryLabel(entryLabelHT,docBestMeshHT,entry2);
			
			// The edge width file scales the weight by 1/100 and rounds it, so 149 gives 1, 150
			// gives 2, and any weight below 50 gives 0.
			bw_network.write(entry1+"\t"+entry2+"\t"+weight);
			bw_network.newLine();
			bw_network.flush();
			
			//cut weight to support cytoscape
			bw_edgeWidthFile.write(entry1+" (pp) "+entry2+" = "+(int)((weight/100.0)+0.5));
				bw_edgeWidthFile.newLine();
				bw_edgeWidthFile.flush();
		}
		bw_network.close();
		bw_edgeWidthFile.close();
		
		//create 2 node metadata files
		BufferedWriter bw_node_type=new BufferedWriter(new FileWriter(nodeTypeFile));
		bw_node_type.write("node.type (class=java.lang.String)");
		bw_node_type.newLine();
		bw_node_type.flush();
		BufferedWriter bw_node_label=new BufferedWriter(new FileWriter(nodeLabelFile));
		bw_node_label.write("node.label (class=java.lang.String)");
		bw_node_label.newLine();
		bw_node_label.flush();
		
		// Covers the start and end entries of every kept story plus every entry that ends up on an
		// edge.
		Iterator it2=entryLabelHT.keySet().iterator();
		while(it2.hasNext())
		{
			//type
			String entry=it2.next().toString();
			String label=entryLabelHT.get(entry).toString();
			
			String type="INTERMEDIATE";
			// START takes precedence, so an entry that is both a start and an end is typed START.
			if(startDocsH.contains(entry)) type="START";
			else if(endDocsH.contains(entry)) type="END";
			
			bw_node_type.write(entry+" = "+type);
			bw_node_type.newLine();
			bw_node_type.flush();
			
			bw_node_label.write(entry+" = "+label);
			bw_node_label.newLine();
			bw_node_label.flush();
		}
		bw_node_type.close();
		bw_node_label.close();
		//comment up to here
		
		System.out.println("Total Edges:"+directedGraph.edgeSet().size());
		System.out.println("Total vertices:"+directedGraph.vertexSet().size());
	}//const

	/**
	 * Labels are never overwritten; an entry containing "ep_" is labelled with itself, and any
	 * other entry missing from docBestMeshHT makes get return null and toString throw
	 * NullPointerException.
	 */
	private void setEntryLabel(Hashtable entryLabelHT, Hashtable docBestMeshHT,String entry) 
	{
			//if entry already in entryLabelHT, then return
			if(entryLabelHT.containsKey(entry)) return;
			
			//if episode, add and return
			if(entry.indexOf("ep_")>=0)
			{
				entryLabelHT.put(entry,entry);
				return;
			}
			
			String mesh=docBestMeshHT.get(entry).toString();
			entryLabelHT.put(entry,mesh);
	}//setEntryLabel

	//cp storiesV (to sorted from storiesV) and jaccardsV (used only for sorting)
	private Vector getTopJaccardStories(Vector storiesVector,Vector jaccardsVector, int top) {
		// storiesVector is cloned because the loop swaps its elements, which would otherwise
		// reorder the Vector stored in seedVsstoryIDHT.
		Vector returnee=new Vector();
		Vector storiesV=(Vector)storiesVector.clone();
		Vector jaccardsV=(Vector)jaccardsVector.clone();
		// This is a partial selection sort: pass i swaps in any later story with a higher Jaccard,
		// so slot i ends up holding the best remaining story. For IDs [0,1,2] with Jaccards 0.2,
		// 0.5 and 0.4, the passes give [1,0,2] and then [1,2,0], and the method returns 1, 2, 0.
		for(int i=0;i<top && i<storiesV.size();i++)
		{
			int storyID_i=(Integer)storiesV.get(i);
			double jaccard_i=(Double)jaccardsV.get(storyID_i);
			for(int j=i+1;j<storiesV.size();j++)
			{
				int storyID_j=(Integer)storiesV.get(j);
				double jaccard_j=(Double)jaccardsV.get(storyID_j);
				
				if(jaccard_i<jaccard_j)
				{
					//swap i & j storis
					storiesV.setElementAt(storyID_j, i);
					storiesV.setElementAt(storyID_i, j);
					//position i now holds story j
					storyID_i=storyID_j;
					jaccard_i=jaccard_j;
				}//if
			}//for j
			
			//add current best story into returnee
			returnee.add((Integer)storiesV.get(i));
		}//for i
		
		//sanity check
		System.out.println("Sorted jaccards:");
		for(int i=0;i<returnee.size();i++)
		{
			System.out.println(returnee.get(i).toString()+"\t"+jaccardsV.get(((Integer)returnee.get(i)).intValue()).toString());
		}

		return returnee;
	}

	/**
	 * Each line is "docName\tlabel", and a missing label field becomes "". For example, "Neoplasms
	 * (C04)" is stored as "Neoplasms".
	 */
	private Hashtable getDocBestMeshHT(String file) {
		Hashtable b=new Hashtable();
		BufferedReader br=null;
		try
		{
		br=new BufferedReader(new FileReader(file));
		String line="";
		while((line=br.readLine())!=null)
		{
			StringTokenizer stkn=new StringTokenizer(line,"\t");
			String docName=stkn.nextToken();
			String mesh=stkn.hasMoreTokens()?stkn.nextToken():"";
			// The text from "(" on, if any, is cut off.
			if(mesh.indexOf("(")>=0)
			mesh=mesh.substring(0,mesh.indexOf("("));
			mesh=mesh.trim();
			b.put(docName,mesh);
		}
		}
		catch(Exception eee)
		{
			// Any failure, including a missing file or a blank line (nextToken throws), stops
			// reading and returns the entries read so far instead of failing the constructor.
			eee.printStackTrace();
		}
		finally
		{
			// Errors while closing the reader are ignored.
			try{ if(br!=null) br.close(); }catch(IOException e){}
		}
		return b;
	}

	private Vector getDocsFromEpisode(String episodeID) {
		Vector v=new Vector();
		Episode episode=(Episode)episodesHT.get(episodeID);
		// Vector.clone gives a shallow copy, so the caller can change the returned list without
		// changing the episode's docSequence; an unknown episodeID makes episode null and throws
		// NullPointerException.
		v=(Vector)episode.docSequence.clone();
		return v;
	}//getDocsFromEpisode

	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
	// The command-line arguments are ignored, and all input and output files are resolved against
	// the working directory.
	new BestJaccardTopStories();
	}
}
