/*
 * Loads the first two columns of the concept graph as an undirected graph. Then, for each pair of
 * vertices that are also listed as entities, it prints the path returned by the Bellman-Ford
 * helper. Entities come from VASTHelper.getAllEntitiesInAHashSet on the entity info file. Vertices
 * are sorted, and each pair is visited once with j running past i. So n matching vertices give
 * n(n-1)/2 path searches.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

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

public class ConstructConceptOfNER {

    public static String entityInfoFile = "entityinfo.txt";
    public static String conceptGraphFile = "ConceptGraph/AllDocs_ConceptGraph.txt";
    public static String conceptGraphNERFile = "ConceptGraph/AllDocs_NERConceptGraph.txt";

    public static void main(String[] args) throws IOException {
        HashSet allEntitiesH = VASTHelper.getAllEntitiesInAHashSet(entityInfoFile);
        SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);
        HashSet allVertices = new HashSet();
        BufferedReader br = new BufferedReader(new FileReader(conceptGraphFile));
        System.out.println("Reading the edges ...");
        String line = "";
        int count = 1;
        while ((line = br.readLine()) != null) {
            if (line.equals("")) {
                continue;
            }
            // Only the first two tab fields are read; the count and file-set columns written by
            // ConstructConceptGraph are skipped.
            StringTokenizer stkn = new StringTokenizer(line, "\t");
            String word1 = stkn.nextToken();
            String word2 = stkn.nextToken();
            if (!SG.containsVertex(word1) && !word1.equals("")) {
                SG.addVertex(word1);
            }
            if (!SG.containsVertex(word2) && !word2.equals("")) {
                SG.addVertex(word2);
            }
            // Same filter as when the graph was built: no loops and no empty names. count only
            // advances for accepted lines, so the printed numbers run 1, 2, 3 over real edges.
            if (!word1.equals(word2) && !word1.equals("") && !word2.equals("")) {
                System.out.println(count + "\t" + word1 + "\t" + word2);
                allVertices.add(word1);
                allVertices.add(word2);
                if (!SG.containsEdge(word1, word2)) {
                    SG.addEdge(word1, word2);
                }
                count++;
            }
        }
        br.close();
        System.out.println("COMPLETED READING THE EDGES ...");
        SimpleWeightedGraph entityEntityGraph = new SimpleWeightedGraph(DefaultWeightedEdge.class);
        Set verticesS = SG.vertexSet();
        Vector verticesV = new Vector(verticesS);
        // Natural String order gives a fixed visiting order, and starting j at i+1 visits each
        // unordered pair exactly once.
        Collections.sort(verticesV);
        
        for(int i = 0;  i< verticesV.size(); i++){
            String vert1 = verticesV.get(i).toString();
            // Vertices not in the entity set are still part of SG, so paths may pass through
            // ordinary concept words.
            if(allEntitiesH.contains(vert1)){
                BellmanFordShortestPath bf = new BellmanFordShortestPath(SG, vert1, 20);
                for(int j = i+1;  j< verticesV.size(); j++){
                    String vert2 = verticesV.get(j).toString();
                    if(allEntitiesH.contains(vert2)){
                        // A separate search is run for every pair, so the cost grows with the
                        // square of the number of entity vertices.
                        List path = BellmanFordShortestPath.findPathBetween(SG, vert1, vert2);
                        System.out.println(i+"\t"+j+"\t"+vert1+"\t"+vert2);
                        System.out.println(path);
                    }
                }
            }
        }
    }
}
