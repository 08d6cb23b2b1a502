/*
 * Links each entity to the other entities reachable within maxDepth hops in the concept graph, and
 * writes the resulting entity-entity edges to a file named by depth. main reads the first two
 * columns of the concept graph into an undirected graph and keeps only those entities that are
 * also vertices. It then calls traverseGraph for each one with fresh visited and output sets.
 * traverseGraph walks outward by recursion, marking vertices as visited and collecting neighbours
 * that are entities. main turns each collected entity into an edge to the start entity in a second
 * graph. With the default depth of 1, two entities are linked only when they share a concept-graph
 * edge.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ConstructNERConceptGraphWithDepth {

    public static int maxDepth = 1;
    public static String entityVsDocsFile = "entityVsDocs.txt";
    public static String conceptGraphFile = "ConceptGraph/AllDocs_ConceptGraph.txt";
    public static String entityEntityGraphFile = "ConceptGraph/entityEntityGraph";

    // Collects entities reachable from startVertext within the given number of hops.
    public static void traverseGraph(int depth, String startVertext, SimpleWeightedGraph<String, DefaultWeightedEdge> SG,
            HashSet entitiesH, HashSet alreadyTraversedVertices, HashSet neighbourEntitiesOut) {

        // Marking the start before expanding stops the walk from stepping back to it. The visited
        // set is shared by every recursive call made from one main iteration.
        alreadyTraversedVertices.add(startVertext);
        // Depth 0 only tests the vertex itself. At depth 1, neighbours are collected by the loop
        // below, and each depth-0 call just marks them visited. At maxDepth 0 the start itself
        // would be collected.
        if (depth == 0) {
            if (entitiesH.contains(startVertext)) {
                neighbourEntitiesOut.add(startVertext);
            }
            return;
        }
        // edgesOf returns edges in either direction, so the loop picks whichever endpoint is not
        // startVertext as the neighbour.
        HashSet edges = new HashSet(SG.edgesOf(startVertext));
        HashSet neighborVertices = new HashSet();
        Iterator it = edges.iterator();
        while (it.hasNext()) {
            DefaultWeightedEdge de = (DefaultWeightedEdge) it.next();
            String v1 = SG.getEdgeSource(de);
            String v2 = SG.getEdgeTarget(de);
            String neigh = v1;
            if (v1.equals(startVertext)) {
                neigh = v2;
            }
            // Skipping visited vertices keeps cycles from recursing forever. In a triangle a-b-c
            // walked from a at depth 2, b's call reaches c, but c's later call finds a and b
            // already visited and stops.
            if (alreadyTraversedVertices.contains(neigh)) {
                continue;
            }
            neighborVertices.add(neigh);
            if (entitiesH.contains(neigh)) {
                neighbourEntitiesOut.add(neigh);
            }
        }
        // Recursion starts only after the whole set of direct neighbours is gathered, so every
        // direct neighbour is recorded before any deeper vertex.
        Iterator vit = neighborVertices.iterator();
        while (vit.hasNext()) {
            String neigh = vit.next().toString();
            traverseGraph(depth - 1, neigh, SG, entitiesH, alreadyTraversedVertices, neighbourEntitiesOut);
        }

    }

    public static void main(String[] args) throws IOException {
        String resFile = new String("temp.txt");
        // With the default maxDepth of 1 this yields "ConceptGraph/entityEntityGraph_depth1.txt",
        // the name ConstructPrunedNERGraphsWithDegree builds for depth 1.
        entityEntityGraphFile = entityEntityGraphFile + "_depth" + maxDepth + ".txt";
        if (args.length < 1) {
            System.out.println("No output file mentioned ...");
            System.out.println("Running without server ...");
        } else {
            resFile = args[0];
        }
        HashSet allEntitiesH = VASTHelper.getAllEntitiesFromEntityVsDocFile(entityVsDocsFile);
        SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);
        BufferedReader br = new BufferedReader(new FileReader(conceptGraphFile));
        System.out.println("Reading the edges ...");
        String line = "";
        int count = 1;
        // Lines are parsed as in ConstructNERConceptGraph's sibling readers: the first two tab
        // fields are the endpoints, and later columns are ignored.
        while ((line = br.readLine()) != null) {
            if (line.equals("")) {
                continue;
            }
            StringTokenizer stkn = new StringTokenizer(line, "\t");
            String word1 = stkn.nextToken();
            String word2 = stkn.nextToken();
            if (!SG.containsVertex(word1) && !word1.equals("")) {
                SG.addVertex(word1);
            }
            if (!SG.containsVertex(word2) && !word2.equals("")) {
                SG.addVertex(word2);
            }
            if (!word1.equals(word2) && !word1.equals("") && !word2.equals("")) {
                System.out.println(count + "\t" + word1 + "\t" + word2);
                if (!SG.containsEdge(word1, word2)) {
                    SG.addEdge(word1, word2);
                }
                count++;
            }
        }
        br.close();
        System.out.println("COMPLETED READING THE EDGES ...");
        System.out.println(allEntitiesH.size() + " Entities ...");
        HashSet allVerticesH = new HashSet(SG.vertexSet());
        // retainAll drops entities that never appear as a concept-graph vertex. Every traversal
        // therefore starts at a vertex SG contains, since jgrapht's edgesOf rejects a vertex
        // missing from the graph. The same narrowed set decides which neighbours count as
        // entities.
        allEntitiesH.retainAll(allVerticesH);
        System.out.println(allEntitiesH.size() + " Entities after cheching SG...");
        SimpleWeightedGraph finGraph = new SimpleWeightedGraph(DefaultWeightedEdge.class);
        count = 0;
        Iterator eit = allEntitiesH.iterator();
        while (eit.hasNext()) {
            String startVertext = eit.next().toString();
            // Fresh sets per entity keep one entity's walk from hiding vertices from the next
            // entity's walk.
            HashSet alreadyTraversedVertices = new HashSet();
            HashSet neighbourEntitiesOut = new HashSet();
            traverseGraph(maxDepth, startVertext, SG, allEntitiesH, alreadyTraversedVertices, neighbourEntitiesOut);
            if (!finGraph.containsVertex(startVertext)) {
                finGraph.addVertex(startVertext);
            }
            Iterator sit = neighbourEntitiesOut.iterator();
            while (sit.hasNext()) {
                String v = sit.next().toString();
                // Drops the start vertex, which traverseGraph collects itself only when the depth
                // is 0.
                if (v.equals(startVertext)) {
                    continue;
                }
                if (!finGraph.containsVertex(v)) {
                    finGraph.addVertex(v);
                }
                // Both ends of a pair find each other in their own walks, but the undirected graph
                // keeps one edge per unordered pair. So entities a and b as neighbours give one
                // output line.
                if (!finGraph.containsEdge(startVertext, v) && !finGraph.containsEdge(v, startVertext)) {
                    finGraph.addEdge(startVertext, v);
                }
            }
            System.out.println(count + " Total neighbourEntities: " + neighbourEntitiesOut.size());
            count++;
        }
        System.out.println("Total vertices: " + finGraph.vertexSet().size());
        System.out.println("Total edges: " + finGraph.edgeSet().size());
        BufferedWriter bw = new BufferedWriter(new FileWriter(entityEntityGraphFile));
        System.out.println("Writing the final graph in file... " + entityEntityGraphFile);
        Set allEdges = finGraph.edgeSet();
        Iterator it = allEdges.iterator();
        // Each edge is written as "source<TAB>target" in finGraph's iteration order. This
        // two-column file is the input that ConstructPrunedNERGraphsWithDegree reads.
        while (it.hasNext()) {
            DefaultWeightedEdge edge = (DefaultWeightedEdge) it.next();
            String source = finGraph.getEdgeSource(edge).toString();
            String target = finGraph.getEdgeTarget(edge).toString();
            if (allEntitiesH.contains(source) && allEntitiesH.contains(target)) {
                bw.write(source + "\t" + target);
                bw.newLine();
                bw.flush();
            }
        }
        bw.close();
        System.out.println("Writing complete... " + entityEntityGraphFile);
    }
}
