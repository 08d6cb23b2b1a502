package edu.vt.cs.shahriar.ParallelPreperator;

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

/** This class will create the story graph from the stories in storiesAfterEpisodeCompressionFile.
 *  
 *  Every pair of consecutive entries of a story becomes a directed edge; the edge weight is the number
 *  of stories that contain that pair.
 *  
 *  Output files:
 *  #1: finalStoryGraphFile: source, target and weight of each edge
 *  #2: finalStoryGraphFileWeightAttribute: each edge in ''source (pp) target'' form with its weight times 100,
 *      to be imported to Cytoscape
 *  
 *  USAGE: java CreateFinalStoryGraph <stories file> <output graph file> <output weight attribute file>
 */
public class CreateFinalStoryGraph
{
	/**
	 * Weight per edge, one line per edge: source, target and the raw weight as a double (e.g.
	 * "a\tb\t3.0").
	 */
	public String finalStoryGraphFile = "cyt_finalStoryGraphFile.txt"; 
	public String finalStoryGraphFileWeightAttribute = "cyt_finalStoryGraphFileWeightAttribute.txt";
	public String storiesAfterEpisodeCompressionFile = "stories_AfterSentenceCoheshionFilterFile.txt";
	
	/**
	 * Reads the whole stories file into one graph, then writes both output files. Entry names are
	 * used unchanged as vertex names.
	 */
	public void runit() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		System.out.println("Reading and processing "+storiesAfterEpisodeCompressionFile);
		BufferedReader br_story = new BufferedReader(new FileReader(storiesAfterEpisodeCompressionFile));
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph(DefaultWeightedEdge.class); 
		HashSet unique_documents = new HashSet();
		HashSet unique_episodes = new HashSet();
		Hashtable entryWiseSeedHT = new Hashtable();
		String line = "";
		try {
		while((line = br_story.readLine()) != null)
		{
			line = line.trim();
			// Blank lines and the summary line are not stories and would break the fixed token
			// layout below.
			if(line.equals("") || line.contains("totalStoriesSearched:"))
				continue;
			
			// Needs at least six tab-separated fields; a shorter line throws
			// NoSuchElementException and ends the run.
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			String startSeed = stkn.nextToken();
			String endSeed = stkn.nextToken();
			String rawStoryLine = stkn.nextToken();		
			// The sixth field is not used, but it must be present.
			stkn.nextToken();
			String storyLine = new String(rawStoryLine);

			// format storyline: drop [ ] and commas, separate entries by \t
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");			
			// E.g. "[d1, ep_2, d3]" becomes "d1\tep_2\td3". Entry names must not contain spaces,
			// commas or brackets.
			storyLine = storyLine.replace(" ", "\t");	
			
			entryWiseSeedHT.put(startEntry,startSeed);
			entryWiseSeedHT.put(endEntry,endSeed);
			
			StringTokenizer stkn_story = new StringTokenizer(storyLine, "\t");
			Vector storyV = new Vector();
			while(stkn_story.hasMoreTokens())
			{
				storyV.add(stkn_story.nextToken());
			}
			
			// A story with fewer than two entries adds no vertex, no edge and no count.
			for(int i=0; i < storyV.size()-1; i++)
			{
				String entry1 = storyV.get(i).toString(); 
				String entry2 = storyV.get(i+1).toString();
				// Any entry containing "ep" anywhere counts as an episode.
				if(entry1.indexOf("ep")<0)
					unique_documents.add(entry1);
				else
					unique_episodes.add(entry1);
				
				// The last entry is never an entry1, so it is classified here, on the final pair
				// only.
				if(i+1 == storyV.size()-1)
					if(entry2.indexOf("ep")<0)
						unique_documents.add(entry2);
					else
						unique_episodes.add(entry2);
								
				if(!directedGraph.containsVertex(entry1))
				{
					directedGraph.addVertex(entry1);
				}
				if(!directedGraph.containsVertex(entry2))
				{
					directedGraph.addVertex(entry2);
				}
				// The weight is incremented rather than a parallel edge added. It counts every
				// occurrence of the pair, so a story repeating a pair adds more than 1.
				if(directedGraph.containsEdge(entry1, entry2))
				{
					DefaultWeightedEdge de = directedGraph.getEdge(entry1, entry2);
					double weight = directedGraph.getEdgeWeight(de);
					weight += 1;
					directedGraph.setEdgeWeight(de, weight);
				}
				else
				{
					directedGraph.addEdge(entry1, entry2);
					DefaultWeightedEdge de = directedGraph.getEdge(entry1, entry2);
					directedGraph.setEdgeWeight(de, 1);
				}				
			}			
		}
		
		} finally { br_story.close(); }
		Set edges = directedGraph.edgeSet();				
				
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(finalStoryGraphFile));
		BufferedWriter bw_story_att = new BufferedWriter(new FileWriter(finalStoryGraphFileWeightAttribute));
		Iterator it = edges.iterator();
		while (it.hasNext())
		{
			DefaultWeightedEdge de = (DefaultWeightedEdge)it.next();
			bw_story.write(directedGraph.getEdgeSource(de) +"\t"+directedGraph.getEdgeTarget(de)+"\t"+directedGraph.getEdgeWeight(de));
			bw_story.newLine();
			bw_story.flush();
			
			// The cast applies to the weight before multiplying, e.g. 3.0 gives "a (pp) b\t300".
			bw_story_att.write(directedGraph.getEdgeSource(de)+" (pp) "+directedGraph.getEdgeTarget(de)+"\t"+(int)directedGraph.getEdgeWeight(de)*100);
			bw_story_att.newLine();
			bw_story_att.flush();
		}
							
		bw_story.close();
		bw_story_att.close();
		System.out.println("graph written in: "+finalStoryGraphFile);
		System.out.println("Total unique documents: "+unique_documents.size());
		System.out.println("Total unique episodes: "+unique_episodes.size());
	}
	
	/**
	 * @param args: see class comments for details: this takes three arguments OR (by default) uses three default variables of the class
	 * @throws SQLException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{		
		CreateFinalStoryGraph cfg = new CreateFinalStoryGraph();
		// Only exactly three arguments override the defaults; any other count runs with the
		// defaults.
		if(args.length==3)
		{
			cfg.storiesAfterEpisodeCompressionFile = args[0];
			cfg.finalStoryGraphFile = args[1];
			cfg.finalStoryGraphFileWeightAttribute = args[2];			
		}
		cfg.runit();
	}
}
