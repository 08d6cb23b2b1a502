/*
 * Searches for a chain of documents that links a source to a target by growing neighbour graphs
 * from both ends at once. main loads document data once. For each threshold delta from 0.9 to 1.0,
 * it rebuilds the tree's instances with only the documents close to either end, and for each
 * branching factor from 3 to 10 it asks getTheStory for a path. getTheStory resets the search
 * state, expands both frontiers until their explored sets share a document, then pulls a path out
 * of the directed story graph with a depth-first search. The tree and parameters are static and
 * shared by every call, so init1 or init2 and then buildCoverTree must run before a search.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.ClassBasedEdgeFactory;
import org.jgrapht.graph.DefaultDirectedGraph;

public class StoryGen_Bidirectional{
    /**
     * Passed as the k of each nearest-neighbour lookup; main overwrites it on every run.
     */
    static int branchingFactor = 3; //also neighborhood size
    String coverTreeDir = ".\\MySQL\\Test_data\\CoverTreeDir";
    String coverTreeFile = coverTreeDir + "\\weka_covertree.txt";
    static double coverTreeBase = 1.01;
    public static WekaCoverTree theTree = new WekaCoverTree ();

    //Graph for constructing story.
    DirectedGraph<String, LabeledEdge> storyGraph = new DefaultDirectedGraph<String, LabeledEdge>(
            new ClassBasedEdgeFactory<String, LabeledEdge>(LabeledEdge.class));
    static String sourceDoc = "16430457";
    static String targetDoc = "1386861";

    /**
     * A value of zero or below switches the filter in buildCoverTree off, so every document is
     * kept.
     */
    static double delta = 0.95; //distance threshold from source and target documents for including a doc in the cover tree

    //constructor
    StoryGen_Bidirectional() throws Exception {
    }

    /**
     * init1 also calls doReadings, which init2 skips. main calls init1 once and copies the loaded
     * table, then calls init2 for each delta and puts the copy back, so the readings are loaded
     * only once.
     */
    static void init1() {
        theTree = new WekaCoverTree ();
        theTree.setBase(coverTreeBase);
        theTree.doReadings();
        theTree.initCache();
    }
    static void init2() {
        theTree = new WekaCoverTree ();
        theTree.setBase(coverTreeBase);
        theTree.initCache();
    }
    /**
     * Keeps a document only if it lies within delta of the source or of the target. With delta
     * 0.95, a document at 0.97 from the source and 0.90 from the target is kept, while one at 0.97
     * and 0.96 is skipped. It prints the kept count, which fills the first column of main's table.
     */
    void buildCoverTree() throws Exception {
        long s = System.currentTimeMillis();
        try{
            DocInstances insts = new DocInstances(theTree.weightedTermHT.size());
            int totalTreeDocs = 0;
            for(Iterator it = theTree.weightedTermHT.keySet().iterator();it.hasNext();) {
                String pName = it.next().toString();
                if (delta > 0) {
                    double sDist =  theTree.distance(pName, sourceDoc);
                    double tDist =  theTree.distance(pName, targetDoc);
                    if (sDist <= delta || tDist <= delta)  {
                    } else {
                        continue;
                    }
                }

                DocInstance docIns = new DocInstance(pName);
                insts.add(docIns);
                totalTreeDocs++;
            }
            System.out.print(totalTreeDocs);
            theTree.setInstances(insts);
        }catch(Exception eee) {}
        long e = System.currentTimeMillis();
    }

    //finds story graph between two documents
    public Vector getTheStory(String p1, String p2) throws Exception {
        boolean storyFound = false;
        if (!p1.equals(p2)) {
            //initialize for story graph generation
            leftDocs.clear();
            rightDocs.clear();
            storyGraph = new DefaultDirectedGraph<String, LabeledEdge>(
                                new ClassBasedEdgeFactory<String, LabeledEdge>(LabeledEdge.class));
            storyFound = buildStoryGraph(p1, p2, branchingFactor);

            if(storyFound){
                Vector story = getStory(p1, p2);
                if (story.size() > 1) {
                    return story;
                }
            }
        }
        return new Vector();
    }

    /**
     * Documents already expanded from the source side and from the target side; a story exists
     * once the two sets overlap.
     */
    HashSet leftDocs = new HashSet();
    HashSet rightDocs = new HashSet();
    /**
     * Upper bound on the expansion rounds in buildStoryGraph.
     */
    int maxStoryLength = 10;
    //builds the story graph
    private boolean buildStoryGraph(String source, String target, int e) throws Exception {
        HashSet sources = new HashSet();
        sources.add(source);
        HashSet targets = new HashSet();
        targets.add(target);

        // After the reset in getTheStory both sets are empty, so the loop runs at least once.
        HashSet commons = intersection(leftDocs, rightDocs);
        int directionFlips = 0;
        // Each round expands both frontiers by one hop and then adds those frontiers to the
        // explored sets. A document found in one round is counted only in the next round, when it
        // has become a frontier. The search fails when neither side adds anything and there is no
        // overlap, or when a round still fails after ten earlier failures, which is the eleventh
        // round with maxStoryLength 10.
        while (commons.size() == 0) {
            HashSet leftExtendedDocs = storyGraphExtendOneSide(sources, e, false);
            HashSet rightExtendedDocs = storyGraphExtendOneSide(targets, e, true);
            leftDocs.addAll(sources);
            rightDocs.addAll(targets);

            //Checking if no nodes got added by both extensions (one/both from left and/or one/both from right)
            if (leftExtendedDocs.size() == 0 && rightExtendedDocs.size() == 0 && intersection(leftDocs, rightDocs).size() == 0) {
                return false; //no story exists!
            } else {
                HashSet tempLeft = new HashSet (leftDocs);
                HashSet tempRight = new HashSet (rightDocs);
                commons = intersection(tempLeft, tempRight);
                if (commons.size() > 0) {
                    return true;
                } else {
                    sources = leftExtendedDocs;
                    targets = rightExtendedDocs;
                    directionFlips++;
                    if (directionFlips > maxStoryLength) {
                        return false;
                    }
                    continue;
                }
            }
        }
        return false;
    }

    //extends the story graph by one step on the source side (flag false) or the target side (flag true)
    private HashSet storyGraphExtendOneSide(HashSet sources, int e, boolean flag) throws Exception {
        HashSet newDocs = new HashSet ();
        for(Iterator it = sources.iterator(); it.hasNext(); ) {
            String source = it.next().toString();
            DocInstance sourceDoc = new DocInstance(source);
            NearestNeighbourSearch.NeighborList nl = theTree.findKNearest(sourceDoc, e);
            Hashtable neighbours = nl.getListInHashtable();
            neighbours.remove(sourceDoc);
            for (Iterator nit = neighbours.keySet().iterator(); nit.hasNext(); ){
                String key = nit.next().toString();
                //don't add if the doc was already explored on this side
                if (flag ? rightDocs.contains(key) : leftDocs.contains(key)) {
                        continue;
                }
                double distance = Double.parseDouble(neighbours.get(key).toString());
                boolean isIncludedDoc = distance < 1;
                if (isIncludedDoc) {
                    //add doc to graph
                    if (!storyGraph.containsVertex(source)) {
                        storyGraph.addVertex(source);
                    }
                    if (!storyGraph.containsVertex(key)) {
                        storyGraph.addVertex(key);
                    }
                    if (!flag) {
                        if (!storyGraph.containsEdge(source, key)) {
                            LabeledEdge le = new LabeledEdge(source,key,distance);
                            storyGraph.addEdge(source, key, le);
                            if(!sources.contains(key))
                                newDocs.add(key);
                        }
                    } else {
                        if (!storyGraph.containsEdge(key, source)) {
                            LabeledEdge le = new LabeledEdge(key,source,distance);
                            storyGraph.addEdge(key, source, le);
                            if(!sources.contains(key))
                                newDocs.add(key);
                        }
                    }
                }
            }
        }
        return newDocs;
    }

    /**
     * Returns the elements of h1 that h2 also holds; the work grows with the size of h1.
     */
    private HashSet intersection(HashSet h1, HashSet h2) {
        HashSet commons = new HashSet();
        for(Iterator it = h1.iterator(); it.hasNext();) {
            Object obj = it.next();
            if (h2.contains(obj)) commons.add(obj);
        }
        return commons;
    }

    //finds the story in story graph between source and target documents
    private Vector getStory(String source, String target) {
        Vector v = new Vector();
        // An empty result from DFS, or one holding only the source, gives an empty Vector.
        DFS(source, target, v, new HashSet ());
        if (v.size() > 1) return v;
        return new Vector();
    }

    //finds the story path (using DFS search) among all possible paths in the story graph
    private boolean DFS(String source, String target, Vector prev, HashSet prevH) {
        // prevH mirrors prev for fast membership checks, and it stops the search from entering a
        // document already on the current path, which breaks cycles.
        if (prevH.contains(source)) return false;
        prev.add(source);
        prevH.add(source);

        // The target is left on prev, so a successful search returns the full path from source to
        // target.
        if (source.equals(target)) return true;

        Set edges = storyGraph.outgoingEdgesOf(source);
        // Dead end: this node's push is undone, so the caller's path is unchanged.
        if (edges.size() == 0 ) {
            if (prev.size() > 0) {
                prev.remove(prev.size()-1);
            }
            prevH.remove(source);
            return false;
        } else {
            for (Iterator it = edges.iterator(); it.hasNext(); ) {
                LabeledEdge le = (LabeledEdge) it.next();
                boolean found = DFS(le.getV2().toString(), target, prev, prevH);
                // A match counts only when the path set holds more than two docs, so a lone direct
                // source-to-target edge is not returned as the story; the target is then taken off
                // the path so that longer paths can still reach it.
                if (found && prevH.size() > 2) {
                    return true;
                }
                if (found) { prev.remove(target); prevH.remove(target); }
            }
            // No outgoing edge led to an accepted path, so this node is popped before returning to
            // its caller.
            prev.remove(prev.size()-1);
            prevH.remove(source);
            return false;
        }
    }

    public static void main(String[] args) throws Exception{
        Hashtable weightedTermHT = null;
        init1();
        // The clone is put back into each fresh tree that init2 creates, so the data is not read
        // again.
        weightedTermHT = (Hashtable) theTree.getWeightedTermHT().clone();
        double sourceTargetDist = theTree.distance(sourceDoc, targetDoc);
        System.out.println("Distance between source and target: " + sourceTargetDist);
        System.out.println();
        // The constructor does nothing; the graph and explored sets are instance fields that
        // getTheStory resets.
        StoryGen_Bidirectional stgn = new StoryGen_Bidirectional(); //constructor only
        System.out.print("Total doc instances: ");

        System.out.println("totDocIns\tb\tdelta\tstryLen\tCTconsTime\tsGenTime\tStory");
        // The loop steps by 0.01, and the bound 1.00001 allows for rounding drift so the step that
        // lands near 1.0 still runs.
        for (double d = 0.9; d < 1.00001; d+=0.01) {
            delta = d;
            init2();
            theTree.weightedTermHT = weightedTermHT;
            long cst = System.currentTimeMillis();
            stgn.buildCoverTree();
            long cet = System.currentTimeMillis();
            for(int b = 3; b < 11; b++) {
                branchingFactor = b;

                System.out.print("\t"+ b + "\t" + delta + "\t");
                long start = System.currentTimeMillis();
                Vector story =  stgn.getTheStory(sourceDoc,targetDoc);
                long end = System.currentTimeMillis();
                // Columns match the header: story size, cover-tree build time, story search time,
                // then the path itself.
                System.out.println(story.size() + "\t" + (cet-cst) +  "\t" +  (end- start) + "\t" + story);
            }
        }

    }
}
