/*
 * A directed, labelled edge between two SentenceNode objects, used as the edge type of the jgrapht
 * sentence graphs. Equality and hashing cover the start node, the end node and the label, so edges
 * are compared by value.
 */
package edu.vt.cs.shahriar.VAST11.MySentenceGraph;

import java.io.Serializable;

public class SentenceEdge implements Serializable {

    SentenceNode startNode = null;
    SentenceNode endNode = null;
    /**
     * Defaults to "", so edges built with the two-argument constructor share the empty label and
     * are equal whenever their ends are equal.
     */
    String edgeLabel = "";

    public SentenceEdge()
    {

    }

    public SentenceEdge(SentenceNode startNode,SentenceNode endNode, String edgeLabel)
    {
        this.startNode = startNode;
        this.endNode = endNode;
        this.edgeLabel = edgeLabel;
    }

    public SentenceEdge(SentenceNode startNode,SentenceNode endNode)
    {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    public void setStartNode(SentenceNode startNode)
    {
        this.startNode = startNode;
    }

    public void setEndNode(SentenceNode endNode)
    {
        this.endNode = endNode;
    }

    public SentenceNode getStartNode()
    {
        return startNode;
    }

    public SentenceNode getEndNode()
    {
        return endNode;
    }

    public void setEdgeLabel(String edgeLabel)
    {
        this.edgeLabel = edgeLabel;
    }

    @Override
    public int hashCode()
    {
        // Combines start, end and label in the same way equals compares them, so equal edges hash
        // alike; a null part contributes 0.
        int hash = 3;
        hash = 97 * hash + (this.startNode != null ? this.startNode.hashCode() : 0);
        hash = 97 * hash + (this.endNode != null ? this.endNode.hashCode() : 0);
        hash = 97 * hash + (this.edgeLabel != null ? this.edgeLabel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        // Objects of different classes, subclasses included, are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SentenceEdge other = (SentenceEdge) obj;
        if (this.startNode != other.startNode && (this.startNode == null || !this.startNode.equals(other.startNode))) {
            return false;
        }
        if (this.endNode != other.endNode && (this.endNode == null || !this.endNode.equals(other.endNode))) {
            return false;
        }
        if ((this.edgeLabel == null) ? (other.edgeLabel != null) : !this.edgeLabel.equals(other.edgeLabel)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Prints, for example, "dog([NN]):barks([VBZ])-nsubj", using SentenceNode.toString for
        // both ends.
        return startNode+":"+endNode+"-"+edgeLabel;
    }
}
