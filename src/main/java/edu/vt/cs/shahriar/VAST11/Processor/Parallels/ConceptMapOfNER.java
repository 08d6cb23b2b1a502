package edu.vt.cs.shahriar.VAST11.Processor.Parallels;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.alg.BellmanFordShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ConceptMapOfNER {
	public static String entityInfoFile = "entityinfo.txt";
	public static String conceptGraphFile = "ConceptGraph/AllDocs_ConceptGraph.txt";
	public static String conceptGraphNERFile = "ConceptGraph/AllDocs_NERConceptGraph.txt";
	public static void main(String args[]) throws IOException{
		
		//put entities from entityinfo file to Hash
		HashSet allEntitiesH = VASTHelper.getAllEntitiesInAHashSet(entityInfoFile);
		
	//create a simplegraph
		SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);
		
		HashSet allVertices = new HashSet();
		
		
		BufferedReader br = new BufferedReader(new FileReader(conceptGraphFile));
		
		System.out.println("Reading the edges ...");
		String line = "";
		int count = 1;
		while ((line = br.readLine()) != null) {
			if (line.equals(""))
				continue;
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String word1 = stkn.nextToken();

			String word2 = stkn.nextToken();
			if (!SG.containsVertex(word1)&&!word1.equals(""))
				SG.addVertex(word1);
			if (!SG.containsVertex(word2)&&!word2.equals(""))
				SG.addVertex(word2);
			// Self-pairs still add their vertex, but no edge or allVertices entry, because a
			// simple graph rejects loops.
			if (word1.equals(word2) || word1.equals("") || word2.equals(""))
				continue;
			System.out.println(count + "\t" + word1 + "\t" + word2);
			
			allVertices.add(word1);
			allVertices.add(word2);
			
			if (!SG.containsEdge(word1, word2))
				SG.addEdge(word1, word2);
			count++;
		}
		br.close();
				

		System.out.println("COMPLETED READING THE EDGES ...");
		
		//create a graph to hold shortest path information
    	SimpleWeightedGraph NERCSG= new SimpleWeightedGraph(DefaultWeightedEdge.class); //Named entity shortest path graph
    	
    	

    	//traverse all entities and find the shrotest path between wach of them by using BellmanFordShortestPath
    	//if the entity is not in SG then leave it since it is not having any path
		Set verticesS = SG.vertexSet();
    	
		//put them into a vector and sort
		Vector verticesV = new Vector(verticesS);
		// Sorting fixes the pair order, so i and j mean the same pair on every run.
		Collections.sort(verticesV);
    	// j starts after i, so each unordered pair of entities is visited once. Vertices that are
    	// not entities are skipped.
    	for(int i=0;i<verticesV.size();i++){
    		
			 String vert1 = verticesV.get(i).toString();
			
    		if(allEntitiesH.contains(vert1)){
    			BellmanFordShortestPath bfsp = new BellmanFordShortestPath(SG,vert1,20);
    			for(int j=i+1;j<verticesV.size();j++){
    				String vert2 = verticesV.get(j).toString();
    				if(allEntitiesH.contains(vert2)){
    					// Each call runs a new search from vert1. The result is a list of edges,
    					// printed as null when vert2 is unreachable.
    					List path = BellmanFordShortestPath.findPathBetween(SG, vert1, vert2);
    					System.out.println(i+"\t"+j+"\t"+vert1+"\t"+vert2);    					
    					System.out.println(path);
    					
    				}
    			}
    		}
    	}
    	
		
		
	}
}
