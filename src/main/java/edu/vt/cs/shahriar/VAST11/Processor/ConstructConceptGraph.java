/*
 * Builds one undirected concept graph from all the reformatted sentence-graph files and writes
 * each edge with the number and set of source files it appears in. Each non-empty input line has
 * at least three tab-separated columns. The first and third are cleaned with VASTHelper.cleanWord
 * and become vertices; the middle one is ignored. A table keyed by jgrapht edge objects gathers
 * the file names for each edge across all files. The final pass over the graph's edge set reads
 * that table back to write "source<TAB>target<TAB>count<TAB>[files]".
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ConstructConceptGraph {

    public static String refortazedSentenceGraphs = "docs_sentenceGraphs_reformatted";
    public static String conceptGraphFile = "ConceptGraph/AllDocs_ConceptGraph.txt";

    public static void main(String[] args) throws IOException {
        (new File("ConceptGraph")).mkdir();
        SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);
        String[] fileNames = (new File(refortazedSentenceGraphs)).list();
        HashSet allVertices = new HashSet();
        Hashtable edgeVsDocsHT = new Hashtable();
        for (int i = 0; i < fileNames.length; i++) {
            BufferedReader br = new BufferedReader(new FileReader(refortazedSentenceGraphs + "/" + fileNames[i]));
            boolean sentenceRunning = true;
            String line = "";
            while ((line = br.readLine()) != null) {
                if(line.equals("")){
                    continue;
                }
                StringTokenizer stkn = new StringTokenizer(line, "\t");
                String word1 = stkn.nextToken();
                // skip the middle column
                stkn.nextToken();
                String word2 = stkn.nextToken();
                word1 = VASTHelper.cleanWord(word1);
                word2 = VASTHelper.cleanWord(word2);
                // Cleaned words shorter than two characters are blanked, which keeps them out of
                // both the vertices and the edges below.
                if (word1.length() < 2) {
                    word1 = "";
                }
                if (word2.length() < 2) {
                    word2 = "";
                }
                if (!SG.containsVertex(word1) && !word1.equals("")) {
                    SG.addVertex(word1);
                }
                if (!SG.containsVertex(word2) && !word2.equals("")) {
                    SG.addVertex(word2);
                }
                // Self-pairs are dropped because the simple graph takes no loops. allVertices only
                // gets words that form an edge, so a line like "x<TAB>y<TAB>x" adds vertex x to SG
                // but not to allVertices.
                if (!word1.equals(word2) && !word1.equals("") && !word2.equals("")) {
                    System.out.println(word1 + "\t" + word2);
                    allVertices.add(word1);
                    allVertices.add(word2);
                    // On this undirected graph containsEdge matches either direction, so "a b" and
                    // a later "b a" share one edge and one file set.
                    if (!SG.containsEdge(word1, word2)) {
                        SG.addEdge(word1, word2);
                        DefaultWeightedEdge edge = (DefaultWeightedEdge) SG.getEdge(word1, word2);
                        HashSet docs = new HashSet();
                        docs.add(fileNames[i]);
                        edgeVsDocsHT.put(edge, docs);
                    } else {
                        DefaultWeightedEdge edge = (DefaultWeightedEdge) SG.getEdge(word1, word2);
                        HashSet docs = (HashSet) edgeVsDocsHT.get(edge);
                        docs.add(fileNames[i]);
                        edgeVsDocsHT.put(edge, docs);
                    }
                }
            }
            br.close();
        }
        BufferedWriter allDocsbw = new BufferedWriter(new FileWriter(conceptGraphFile));
        Set edges = SG.edgeSet();
        Iterator it = edges.iterator();
        while (it.hasNext()) {
            DefaultWeightedEdge de = (DefaultWeightedEdge) it.next();
            HashSet docs = (HashSet) edgeVsDocsHT.get(de);
            // Endpoints print in the order of first insertion. The file set prints through
            // HashSet.toString, e.g. "[d1.txt, d2.txt]", in no fixed order.
            allDocsbw.write(SG.getEdgeSource(de).toString() + "\t"
                    + SG.getEdgeTarget(de).toString() + "\t" + docs.size() + "\t" + docs);
            allDocsbw.newLine();
            allDocsbw.flush();
        }
        allDocsbw.close();
        // This total can be smaller than SG's vertex count, because it leaves out words that were
        // only ever seen paired with themselves.
        System.out.println("Total vertices in the concept graph: " + allVertices.size());
        System.out.println("Total edges in the concept graph: " + edges.size());
    }
}
