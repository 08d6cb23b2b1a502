/*
 * Loads a serialized cover tree, walks it level by level to record, for each document name, the
 * shallowest depth and the node found there, then compares two neighbour sets for one fixed query
 * document. The constructor drives the whole run: it prepares the tree, takes levelWiseHT from it,
 * fills docLevels and docNodes through the breadth-first walk, and then prints the tree's
 * k-nearest result with each distance. findNearest depends on docNodes already being filled,
 * because it starts from the node recorded for the query name.
 */
package edu.vt.cs.shahriar.CoverTree;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.ClassBasedEdgeFactory;
import org.jgrapht.graph.DefaultDirectedGraph;

public class NN_Test {
    int branchingFactor = 5;
    int storyLength = 20;
    double distanceThreshold = 0.93;

    String coverTreeDir = ".\\MySQL\\Test_data\\CoverTreeDir";
    String coverTreeFile = coverTreeDir + "\\weka_covertree.txt";

    /**
     * Field initializers run before the constructor body, so the tree is already loaded when the
     * constructor calls doReadings.
     */
    WekaCoverTree theTree = (WekaCoverTree) AbstractHelper.readObjectFromFile(coverTreeFile);

    DirectedGraph<String, LabeledEdge> storyGraph = new DefaultDirectedGraph<String, LabeledEdge>(
            new ClassBasedEdgeFactory<String, LabeledEdge>(LabeledEdge.class));

    String rootSource = "10101015";
    Hashtable levelWiseHT = new Hashtable ();
    /**
     * Both tables are keyed by document name. docLevels holds the smallest depth seen for that
     * name, and docNodes holds the node found at that depth; the traversals always update the two
     * together.
     */
    Hashtable docLevels = new Hashtable ();
    Hashtable docNodes = new Hashtable();

    NN_Test() throws Exception {
        theTree.doReadings();

        // The timed span covers the level walk, including its printing, as well as the k-nearest
        // query.
        long start = System.currentTimeMillis();
        levelWiseHT  = theTree.getLevelWiseHT();

        HashSet topLevelHash = new HashSet ();
        topLevelHash.add(theTree.m_Root);
        // The root set is depth 0, and each recursive call handles one whole level.
        traverseForConstructionBFS(0,topLevelHash);
        System.out.println("Total Docs:" + docLevels.size());

        String queryDoc = "10099214";
        Hashtable nearests = theTree.kNearestNeighbours(queryDoc, 5);
        long end = System.currentTimeMillis();
        System.out.println("Time: " + (end-start));
        System.out.println(nearests);
        Iterator kit = nearests.keySet().iterator();
        while (kit.hasNext()) {
            String doc = kit.next().toString();
            System.out.print(doc + ":" +  theTree.distance(queryDoc, doc) + " ");
        }
        System.out.println();

        // Hashtable.get gives null here if the query name never appeared during the walk.
        System.out.println("Level of query: " + docLevels.get(queryDoc) );
        HashSet bottomNearets = findNearest(queryDoc);
        Iterator it = bottomNearets.iterator();
        while (it.hasNext()) {
            WekaCoverTree.CoverTreeNode n = (WekaCoverTree.CoverTreeNode) it.next();
            System.out.print(n.p().docName + " ");
            System.out.print(theTree.distance(queryDoc, n.p().docName) + "\t");
        }
    }

    /**
     * Collects every leaf under the node stored for docName, then adds whatever levelWiseHT holds
     * under key 6. The HashSet keeps one copy of any entry that comes from both sources.
     */
    HashSet findNearest(String docName) {
        HashSet nearests = new HashSet ();
        WekaCoverTree.CoverTreeNode docNode = (WekaCoverTree.CoverTreeNode) docNodes.get(docName);
        getLastLeafNodes(docNode, nearests);
        HashSet levelData =  (HashSet) levelWiseHT.get(6);
        nearests.addAll(levelData);
        return nearests;
    }

    /**
     * Depth-first recursion in which a node with no children is itself collected, so calling it on
     * a leaf yields just that leaf.
     */
    private void getLastLeafNodes(WekaCoverTree.CoverTreeNode topNode, HashSet nearests) {
        if (topNode.numOfChildren() == 0) {
            nearests.add(topNode);
            return;
        }else {

            for (int i = 0; i < topNode.numOfChildren(); i++) {
                WekaCoverTree.CoverTreeNode child = topNode.getChildren().element(i);
                getLastLeafNodes (child, nearests);
            }
        }
    }

    /**
     * Breadth-first walk done by recursion over levels. Each call prints and records every node in
     * topNodes at the given depth, gathers all their children into nextNodes, and recurses with
     * depth + 1. It stops when a level is empty.
     */
    private void traverseForConstructionBFS(int depth, HashSet topNodes) {
        if (topNodes.size() == 0) {
            return;
        } else {
            HashSet nextNodes = new HashSet ();
            Iterator it = topNodes.iterator();
            while (it.hasNext()) {
                WekaCoverTree.CoverTreeNode topNode = (WekaCoverTree.CoverTreeNode) it.next();
                printSpaces(depth);
                System.out.print("Top: " + topNode.p().docName + " Ref:" + topNode);
                // One document name can reach several nodes. Only the smallest depth is kept: a
                // name first seen at depth 2 and again at depth 5 stays at 2, together with the
                // depth-2 node.
                if (!docLevels.containsKey(topNode.p().docName)) {
                    docLevels.put(topNode.p().docName, depth);
                    docNodes.put(topNode.p().docName, topNode);
                    System.out.print(" NEW");
                } else {
                    int docDepth = Integer.parseInt(docLevels.get(topNode.p().docName).toString());
                    if (depth < docDepth) {
                        docLevels.put(topNode.p().docName, depth);
                        docNodes.put(topNode.p().docName, topNode);
                    }
                }
                for (int i = 0; i < topNode.numOfChildren(); i++) {
                    WekaCoverTree.CoverTreeNode child = topNode.getChildren().element(i);
                    nextNodes.add(child);
                }
                System.out.println();
            }
            traverseForConstructionBFS(depth+1, nextNodes);
        }
    }

    /**
     * Depth-first form of the same bookkeeping. Here a name may be reached deeper first, so the
     * depth < docDepth branch can replace an entry. Only nodes that have children are printed.
     */
    private void traverseForConstruction(int depth, WekaCoverTree.CoverTreeNode topNode) {

        if (!docLevels.containsKey(topNode.p().docName)) {
            docLevels.put(topNode.p().docName, depth);
            docNodes.put(topNode.p().docName, topNode);
        } else {
            int docDepth = Integer.parseInt(docLevels.get(topNode.p().docName).toString());
            if (depth < docDepth) {
                docLevels.put(topNode.p().docName, depth);
                docNodes.put(topNode.p().docName, topNode);
            }
        }

        if (topNode.numOfChildren() > 0) {
            printSpaces(depth);
            System.out.println("Top: " + topNode.p().docName + " Ref:" + topNode);
            for (int i = 0; i < topNode.numOfChildren(); i++) {
                WekaCoverTree.CoverTreeNode child = topNode.getChildren().element(i);
                traverseForConstruction(depth + 1, child);
            }
        }
    }



    /**
     * Indents the printed tree by one space per level.
     */
    void printSpaces(int count) {
        for (int i = 0; i < count; i++) {
            System.out.print(" ");
        }
    }

    public static void main(String[] args) throws Exception
    {
        new NN_Test();
    }
}
