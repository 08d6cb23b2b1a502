/*
 * Reads the entity-entity graph for one depth and, for a falling series of degree caps, writes the
 * subgraph left after dropping high-degree vertices, together with its connected components and a
 * summary row. maxDepth and an optional step come from args. The output directory
 * ConceptGraph/Jumps_<depth>/ is deleted and recreated on every run. For each cap, starting at the
 * largest degree, it keeps the vertices whose degree in the full graph is at most the cap and the
 * edges whose ends are both kept. ConnectivityInspector and HComp then rank the components by
 * size. Every cap adds a summary line, but edge and component files are written only when the edge
 * count differs from the previous cap's.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ConstructPrunedNERGraphsWithDegree {

    /**
     * Default depth used when no arguments are given; main replaces it from args[0].
     */
    public static int maxDepth = 1;
    public static String entityInfoFile = "entityinfo.txt";
    /**
     * Base name only; main appends "_depth<maxDepth>.txt" so it matches the file
     * ConstructNERConceptGraphWithDepth writes.
     */
    public static String entityEntityGraphFile = "ConceptGraph/entityEntityGraph";
    /**
     * Built when the class loads from the default maxDepth of 1, and again in main from the depth
     * given in args.
     */
    public static String reducedGraphPrefix = "ConceptGraph/Jumps_" + maxDepth + "/";

    // Orders components by size, largest first.
    public static class HComp implements Comparator {

        /**
         * Returns 1 when the second set is larger, so sorting puts bigger components first. Equal
         * sizes compare as 0, and Collections.sort is stable, so ties keep the inspector's order.
         */
        public int compare(Object o1, Object o2) {
            HashSet h1 = (HashSet) o1;
            HashSet h2 = (HashSet) o2;
            if (h2.size() == h1.size()) {
                return 0;
            } else if (h2.size() > h1.size()) {
                return 1;
            }
            return -1;
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int gap = 1;
        // One argument sets the depth. Two set the depth and the step between caps. Any other
        // count keeps depth 1 and step 1. For example, "2 5" reads
        // ConceptGraph/entityEntityGraph_depth2.txt and tries caps max, max-5, and so on.
        if (args.length == 1) {
            maxDepth = Integer.parseInt(args[0]);
        }
        if (args.length == 2) {
            maxDepth = Integer.parseInt(args[0]);
            maxDepth = Integer.parseInt(args[0]);
            gap = Integer.parseInt(args[1]);
        }
        // Rebuilt here because the static initializer ran with the default depth before args were
        // read.
        reducedGraphPrefix = "ConceptGraph/Jumps_" + maxDepth + "/";
        AbstractHelper.delDir(reducedGraphPrefix);
        Thread.sleep(1000);
        (new File(reducedGraphPrefix)).mkdir();
        entityEntityGraphFile = entityEntityGraphFile + "_depth" + maxDepth + ".txt";
        BufferedReader br = new BufferedReader(new FileReader(entityEntityGraphFile));
        SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);
        System.out.println("Reading the edges ...");
        String line = "";
        int count = 1;
        while ((line = br.readLine()) != null) {
            if (line.equals("")) {
                continue;
            }
            StringTokenizer stkn = new StringTokenizer(line, "\t");
            String entity1 = stkn.nextToken();
            String entity2 = stkn.nextToken();
            // Same filter as the other graph readers: empty names and self-pairs never become
            // edges, and duplicate pairs in either order collapse into one edge.
            if (!SG.containsVertex(entity1) && !entity1.equals("")) {
                SG.addVertex(entity1);
            }
            if (!SG.containsVertex(entity2) && !entity2.equals("")) {
                SG.addVertex(entity2);
            }
            if (!entity1.equals(entity2) && !entity1.equals("") && !entity2.equals("")) {
                System.out.println(count + "\t" + entity1 + "\t" + entity2);
                if (!SG.containsEdge(entity1, entity2)) {
                    SG.addEdge(entity1, entity2);
                }
                count++;
            }
        }
        br.close();
        System.out.println("COMPLETED READING THE ENTITY ENTITY EDGES ...");
        Set vertices = SG.vertexSet();
        // Starting at 0 means an empty graph gives a maximum of 0, so the cap loop below never
        // runs and the summary holds only its header.
        int maxDegree = 0;
        Iterator it = vertices.iterator();
        while (it.hasNext()) {
            String v = it.next().toString();
            if (SG.degreeOf(v) > maxDegree) {
                maxDegree = SG.degreeOf(v);
            }
        }
        System.out.println("Maximum degree is: " + maxDegree);
        BufferedWriter summarybw = new BufferedWriter(new FileWriter(reducedGraphPrefix + "summary.txt"));
        summarybw.write("maxDegree\tNoOfVertices\tNoOfEdges\tNoOfComponents\tsizeOfLargestComponent");
        summarybw.newLine();
        summarybw.flush();
        int prevNumOfEdges = 0;
        // Caps fall by gap while they stay above 2. maxDegree 10 with gap 3 tries 10, 7 and 4,
        // then stops at 1. A cap of 2 or less is never tried.
        for (int hiDegree = maxDegree; hiDegree > 2; hiDegree -= gap) {
            SimpleWeightedGraph reducedGraph = new SimpleWeightedGraph(DefaultWeightedEdge.class);
            vertices = SG.vertexSet();
            it = vertices.iterator();
            while (it.hasNext()) {
                String v = it.next().toString();
                // Degrees are read from the full SG, not the shrinking subgraph, and each cap
                // rebuilds from SG. A kept vertex can therefore end up with fewer edges than its
                // original degree.
                if (SG.degreeOf(v) <= hiDegree) {
                    reducedGraph.addVertex(v);
                }
            }
            Set edges = SG.edgeSet();
            Iterator it2 = edges.iterator();
            while (it2.hasNext()) {
                DefaultWeightedEdge e = (DefaultWeightedEdge) it2.next();
                String source = SG.getEdgeSource(e).toString();
                String target = SG.getEdgeTarget(e).toString();
                // Requiring both ends keeps every reduced edge among kept vertices. Since SG has
                // at most one edge per pair, each edge is added once.
                if (reducedGraph.containsVertex(source) && reducedGraph.containsVertex(target)) {
                    reducedGraph.addEdge(source, target);
                }
            }
            Set redVertices = reducedGraph.vertexSet();
            edges = reducedGraph.edgeSet();
            ConnectivityInspector connectivity = new ConnectivityInspector(reducedGraph);
            List conList = connectivity.connectedSets();
            Collections.sort(conList, new HComp());
            int sizeOfLargestComponent = 0;
            // An empty reduced graph has no components, so the largest size stays 0.
            if (conList.size() > 0) {
                sizeOfLargestComponent = ((HashSet) conList.get(0)).size();
            }
            summarybw.write(hiDegree + "\t" + redVertices.size() + "\t" + edges.size() + "\t" + conList.size() + "\t" + sizeOfLargestComponent);
            summarybw.newLine();
            summarybw.flush();
            // Each cap keeps a subset of the previous cap's vertices, so its edges are a subset of
            // the previous edges. An equal count therefore means an identical edge set, and its
            // files are skipped. If caps 10 and 9 both leave 40 edges, only deg10 files are
            // written. The first cap is also skipped when it has no edges, since the count starts
            // at 0.
            if (prevNumOfEdges == edges.size()) {
                prevNumOfEdges = edges.size();
                continue;
            }
            prevNumOfEdges = edges.size();
            System.out.println("Degree: " + hiDegree + " Number of edges: " + edges.size());
            // One file per written cap, e.g. "ConceptGraph/Jumps_1/deg7Graph.txt", holding
            // "source<TAB>target" lines.
            BufferedWriter bw = new BufferedWriter(new FileWriter(reducedGraphPrefix + "deg" + hiDegree + "Graph.txt"));
            it2 = edges.iterator();
            while (it2.hasNext()) {
                DefaultWeightedEdge e = (DefaultWeightedEdge) it2.next();
                String source = reducedGraph.getEdgeSource(e).toString();
                String target = reducedGraph.getEdgeTarget(e).toString();
                bw.write(source + "\t" + target);
                bw.newLine();
                bw.flush();
            }
            bw.close();
            BufferedWriter componentBW = new BufferedWriter(new FileWriter(reducedGraphPrefix + "deg" + hiDegree + "_Components.txt"));
            componentBW.write("SerialNo.\tSizeOfComponent\tEntities(TabSeperated)");
            componentBW.newLine();
            componentBW.flush();
            // Serial numbers start at 1 and follow HComp's size order, so row 1 is the largest
            // component. Its entities follow in set iteration order, one per tab field.
            for (int l = 0; l < conList.size(); l++) {
                HashSet oneComponent = (HashSet) conList.get(l);
                componentBW.write((l + 1) + "\t" + oneComponent.size());
                Iterator cit = oneComponent.iterator();
                while (cit.hasNext()) {
                    componentBW.write("\t" + cit.next().toString());
                }
                componentBW.newLine();
                componentBW.flush();
            }
            componentBW.close();
        }
        summarybw.close();
    }
}
