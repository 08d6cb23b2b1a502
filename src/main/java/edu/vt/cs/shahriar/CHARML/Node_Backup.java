/*
 * Holds one lattice node: a set of Integer items parsed from a whitespace-separated string, an
 * optional set of Integer document ids parsed from the bracketed part of a second string, and
 * links to parent nodes, child nodes and a collection of item sets stored as generators. The
 * constructors and setDocSet fill the two sets, and addParent, addChild and addMinGen attach the
 * graph data afterward. Equality and hashing depend only on the item set and document set. Two
 * nodes with the same contents therefore collapse into one entry in a parents or children set,
 * even when their links differ.
 */
package edu.vt.cs.shahriar.CHARML;

import java.io.Serializable;
import java.util.HashSet;
import java.util.StringTokenizer;

public class Node_Backup implements Serializable {

    private HashSet clItemSet = new HashSet();
    private HashSet docSet = new HashSet();
    private HashSet parents = new HashSet();
    private HashSet children = new HashSet();
    private HashSet mingens = new HashSet();
    /**
     * Set to the item count at construction; getLevel recomputes the size instead of reading this
     * field.
     */
    int level=0;

    /**
     * Parses each whitespace-separated token as an int, so "3 7 3" gives {3, 7} and level 2. A
     * non-numeric token throws NumberFormatException.
     */
    Node_Backup(String clItemSetS) {
        StringTokenizer stkn = new StringTokenizer(clItemSetS);
        while (stkn.hasMoreTokens()) {
            int item = Integer.parseInt(stkn.nextToken());
            this.clItemSet.add(item);
        }
        level = this.clItemSet.size();
    }

    Node_Backup(String clItemSetS, String docSetString) {
        StringTokenizer stkn = new StringTokenizer(clItemSetS);
        while (stkn.hasMoreTokens()) {
            int item = Integer.parseInt(stkn.nextToken());
            this.clItemSet.add(item);
        }
        setDocSet(docSetString);
        level = this.clItemSet.size();
    }

    /**
     * Reads only the text between the first '[' and the first ']', so "x [4 9]" adds 4 and 9. Ids
     * are added to any already present, and a string without ']' makes the substring call throw.
     */
    public void setDocSet(String docSetString) {
        String docSetS = docSetString.substring(docSetString.indexOf('[') + 1,
                docSetString.indexOf(']'));
        StringTokenizer stkn = new StringTokenizer(docSetS);
        while (stkn.hasMoreTokens()) {
            int doc = Integer.parseInt(stkn.nextToken());
            this.docSet.add(doc);
        }
    }

    public void addChild(Node_Backup node) {
        this.children.add(node);
    }

    public HashSet getChildren() {
        return this.children;
    }

    public int getNumberOfChildren() {
        return this.children.size();
    }

    public void addParent(Node_Backup node) {
        this.parents.add(node);
    }

    public HashSet getParent() {
        return this.parents;
    }

    public int getNumberOfParents() {
        return this.parents.size();
    }

    public void addMinGen(HashSet mingen) {
        this.mingens.add(mingen);
    }

    public HashSet getMinGens() {
        return this.mingens;
    }

    public int getLevel() {
        return this.clItemSet.size();
    }

    public HashSet getItemSet() {
        return this.clItemSet;
    }

    public HashSet getDocSet() {
        return this.docSet;
    }

    public boolean isItemSetEqual(Node_Backup node) {
        return this.clItemSet.equals(node.getItemSet());
    }

    public boolean isDocSetEqual(Node_Backup node) {
        return this.docSet.equals(node.getDocSet());
    }

    public boolean isItemSetEqual(HashSet itemset) {
        return this.clItemSet.equals(itemset);
    }

    public boolean isDocSetEqual(HashSet docset) {
        return this.docSet.equals(docset);
    }

    /**
     * Compares the item set, then the document set, by content; the identity checks only short-cut
     * the same comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        Node_Backup temp = (Node_Backup) obj;
        if (this.clItemSet != null && this.docSet != null) {
            if (this.clItemSet == temp.clItemSet) {
                if (this.docSet == temp.docSet || this.docSet.equals(temp.docSet)) {
                    return true;
                } else {
                    return false;
                }
            } else if (this.clItemSet.equals(temp.clItemSet) && (this.docSet == temp.docSet || this.docSet.equals(temp.docSet))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Combines the same two sets that equals compares, so equal nodes hash alike. Links are
     * excluded, so adding parents or children does not change a node's hash.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 71 * hash + (this.clItemSet != null ? this.clItemSet.hashCode() : 0);
        hash = 71 * hash + (this.docSet != null ? this.docSet.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return this.clItemSet.toString() + ":" + this.docSet.toString();
    }
}
