/*
 * Reads every compressed story line, with no seed filtering, and merges consecutive entries of all
 * stories into one weighted directed graph. An edge's weight counts how many times that step
 * occurs across stories. The graph is written as "source<TAB>target<TAB>weight" lines. Entries are
 * also counted as unique documents or unique episodes, depending on whether their name contains
 * "ep".
 */
package edu.vt.cs.shahriar.TDMiner;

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

public class CreateFinalStoryGraph {

	String finalStoryGraphFile 						= "cyt_finalStoryGraphFile.txt";
	String storiesAfterEpisodeCompressionFile 		= "logStoryCS1_StoriesCompressed.txt";
	
	/**
	 * All work runs in the constructor, which reads the whole input before writing the output
	 * file.
	 */
	public CreateFinalStoryGraph () throws SQLException, FileNotFoundException, IOException, ClassNotFoundException{
		
		System.out.println("Reading and processing "+this.storiesAfterEpisodeCompressionFile);
		
		BufferedReader br_story = new BufferedReader (new FileReader (this.storiesAfterEpisodeCompressionFile));
		ListenableDirectedWeightedGraph <String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph <String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		
		HashSet unique_documents = new HashSet ();
		HashSet unique_episodes  = new HashSet ();
		
		String line ="";
		
		Hashtable entryWiseSeedHT = new Hashtable ();
		
		
		try {
		while ((line=br_story.readLine())!=null){
			
			StringTokenizer stkn = new StringTokenizer (line, "\t");
			
			// Each line needs at least six tab-separated tokens, or nextToken throws. Any tokens
			// after the sixth are ignored.
			String startEntry = stkn.nextToken();
			String endEntry   = stkn.nextToken();
			String startSeed  = stkn.nextToken();
			String endSeed    = stkn.nextToken();
			
			String rawStoryLine = stkn.nextToken();
			String disp = stkn.nextToken();
			
			
			
			// Commas are removed and spaces become tabs, so "d1, ep_2, d5" splits into three
			// entries.
			String storyLine = new String (rawStoryLine);
			
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			
			entryWiseSeedHT.put(startEntry, startSeed);
			entryWiseSeedHT.put(endEntry, endSeed);
			
			
			StringTokenizer stkn_story = new StringTokenizer (storyLine, "\t");
			Vector storyV = new Vector ();
			
			while (stkn_story.hasMoreTokens()){
				
				storyV.add(stkn_story.nextToken());
			}
			
			
			// Each entry is counted as entry1, except the last, which the i+1 check catches. A
			// single-entry story never enters the loop and is not counted at all.
			for (int i=0;i<storyV.size()-1;i++){
				
				String entry1 = storyV.get(i).toString();
				String entry2 = storyV.get(i+1).toString();
				
				// The test is a plain substring match, so any name containing "ep" anywhere counts
				// as an episode.
				if (entry1.indexOf("ep")<0){
					
					unique_documents.add(entry1);
				}
				
				else {
					unique_episodes.add(entry1);
				}
				
				if (i+1==storyV.size()-1){
					
					if (entry2.indexOf("ep")<0){
						
						unique_documents.add(entry2);
					}
					
					else {
						unique_episodes.add(entry2);
					}
				}
				
				if (!directedGraph.containsVertex(entry1))
					directedGraph.addVertex(entry1);
				
				if (!directedGraph.containsVertex(entry2))
					directedGraph.addVertex(entry2);
				
				// A step already present gains 1 in weight. A new step starts at 1.
				if (directedGraph.containsEdge(entry1, entry2)){
					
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
				
			} // end of for i
			
		} // end of while
		} finally {
			br_story.close();
		}
		
		
		
		
		
		// we then write the story graph into cyt file format
		
		
		Set edges = directedGraph.edgeSet();
		BufferedWriter bw_story = new BufferedWriter (new FileWriter (this.finalStoryGraphFile));
		
		Iterator it = edges.iterator();
		while (it.hasNext()){
			
			DefaultWeightedEdge de = (DefaultWeightedEdge) it.next();
			
			// The weight is written as a double, so a count of 3 appears as "3.0".
			bw_story.write(directedGraph.getEdgeSource(de)+"\t"+directedGraph.getEdgeTarget(de)+"\t"+directedGraph.getEdgeWeight(de));
			bw_story.newLine();
			bw_story.flush();
		}
		
		
		bw_story.close();
		
		System.out.println("graph written in: "+this.finalStoryGraphFile);
		System.out.println("Total unique documents: "+unique_documents.size());
		System.out.println("Total unique episodes: "+unique_episodes.size());
		
	}
	
	
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {

		new CreateFinalStoryGraph ();		
	}
}
