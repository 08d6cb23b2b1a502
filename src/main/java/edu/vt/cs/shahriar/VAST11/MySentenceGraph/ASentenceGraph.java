package edu.vt.cs.shahriar.VAST11.MySentenceGraph;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.jgrapht.graph.DefaultDirectedGraph;

/**
 * Holds one sentence's dependency graph and the candidate subject, noun and verb nodes taken from
 * it.
 */
public class ASentenceGraph {

    // this must be created from a dependency graph
    DefaultDirectedGraph<SentenceNode, SentenceEdge> aSentenceGraph = null;

    // this is a list of all possible subjects
    HashSet possibleSubjects = new HashSet();

    // this is a list of all possible subjects of NN* POS
    HashSet possibleNounSubjects = new HashSet();

    // this is a list of all possible and available noun type words
    HashSet allNounTypeWords = new HashSet();

    // this is a list of all possible and available verbal words
    // V*
    HashSet allVerbalWords = new HashSet();

    String documentName = "";

    public ASentenceGraph()
    {
        
    }

    public ASentenceGraph(DefaultDirectedGraph<SentenceNode, SentenceEdge> sg)
    {
        this.aSentenceGraph = sg;
    }

    public void setDocumentName(String docName)
    {
        this.documentName = docName;
    }

    public void setSentenceGraph(DefaultDirectedGraph<SentenceNode, SentenceEdge> sg)
    {
        this.aSentenceGraph = sg;
    }

    public void addPossibleSubject(String subj) {
        possibleSubjects.add(subj);
    }

    public void addANounTypeWord(String aNoun)
    {
        this.allNounTypeWords.add(aNoun);
    }

    public void addAVerbalWord(String aVerb)
    {
        this.allVerbalWords.add(aVerb);
    }

    public HashSet getPossibleSubjects()
    {
        return possibleSubjects;
    }

    public HashSet getPossibleNounSubjects()
    {
        return possibleNounSubjects;
    }

    public HashSet getNounTypeWords()
    {
        return allNounTypeWords;
    }

    public HashSet getpossibleVerbalWords()
    {
        return allVerbalWords;
    }

    // it creates a collapsed graph from this graph
    // by only retaining all NN words in the tree
    // and connecting them in the collapsed graph
    public DefaultDirectedGraph<SentenceNode, SentenceEdge> createACollapsedGraph()
    {
        // The result is empty unless prepareSubjectNounAndVerbsFromTheGraph has filled the subject
        // sets first.
        DefaultDirectedGraph<SentenceNode, SentenceEdge> cGraph = new DefaultDirectedGraph<SentenceNode, SentenceEdge>(SentenceEdge.class);

        // Shared by every start node, so each word is expanded at most once overall. Noun subjects
        // run first and claim shared nodes before pronoun subjects.
        HashSet expandedSoFar = new HashSet();

        // first search from all the NN nouns
        Iterator nit = possibleNounSubjects.iterator();
        while (nit.hasNext())
        {
            SentenceNode sn = (SentenceNode)nit.next();
            dfs(aSentenceGraph,sn,sn,cGraph,expandedSoFar);
        }

        // then search from the rest of the possible subjects
        HashSet possiblePronounSubjects = new HashSet(possibleSubjects);
        // Leaves only subjects tagged PRP* without NN*, so no start node is searched twice.
        possiblePronounSubjects.removeAll(possibleNounSubjects);

        Iterator nit1 = possiblePronounSubjects.iterator();
        while (nit1.hasNext())
        {
            Object subj = nit1.next();
            if (!(subj instanceof SentenceNode))
            {
                continue;
            }
            SentenceNode sn = (SentenceNode)subj;
            dfs(aSentenceGraph,sn,sn,cGraph,expandedSoFar);
        }

        // return this generated cGraph
        return cGraph;
    }

    /**
     * connectorNode is the last NN* node on the path. Non-noun nodes are passed through with the
     * connector unchanged, and each NN* child is linked from the connector and becomes the new
     * connector.
     */
    private void dfs(DefaultDirectedGraph<SentenceNode, SentenceEdge> originalSentenceGraph, SentenceNode connectorNode, SentenceNode comingFromNode,
            DefaultDirectedGraph<SentenceNode, SentenceEdge> cGraph, HashSet expanded)
    {
        // get all the children
        // if child is an NN
            // create an edge from current node to the node
        // else
            // just expand
        if (expanded.contains(comingFromNode))
        {
            // Also stops recursion around cycles. Equality is by word, so a repeated word is
            // expanded only at its first occurrence.
            return;
        }

        expanded.add(comingFromNode);

        Set children = getChildrenOfAVertex(comingFromNode,originalSentenceGraph);

        Iterator childit = children.iterator();
        while (childit.hasNext())
        {
            SentenceNode sn = (SentenceNode)childit.next();
            if (sn.isPOSPrefix("NN"))
            {
                if (!cGraph.containsVertex(connectorNode))
                {
                    cGraph.addVertex(connectorNode);
                }
                if (!cGraph.containsVertex(sn))
                {
                    cGraph.addVertex(sn);
                }
                SentenceEdge se = new SentenceEdge(connectorNode, sn);
                // The edge's label is empty, so a repeated connector/child word pair is an equal
                // edge and addEdge leaves the graph unchanged.
                cGraph.addEdge(connectorNode, sn, se);
                // A clone equals the original by word, so graph and set lookups still find the
                // original vertex.
                dfs(originalSentenceGraph, (SentenceNode)sn.clone(), (SentenceNode)sn.clone(), cGraph,expanded);
            }
            else
            {
                dfs(originalSentenceGraph,(SentenceNode)connectorNode.clone(),(SentenceNode)sn.clone(),cGraph,expanded);
            }
        }
    }

    // returns the children of a vertex
    private Set getChildrenOfAVertex(SentenceNode vertex, DefaultDirectedGraph<SentenceNode, SentenceEdge> cGraph)
    {
        Set children = new HashSet();
        // outgoingEdgesOf throws IllegalArgumentException for a vertex not in the graph. Lookup
        // works for clones only because equality is by word.
        Set edges = cGraph.outgoingEdgesOf(vertex);

        Iterator it = edges.iterator();
        while (it.hasNext())
        {
            SentenceEdge se = (SentenceEdge)it.next();
            // Uses the endpoint stored on the edge, not the graph's edge target.
            SentenceNode sn = se.getEndNode();
            children.add(sn);
        }

        return children;
    }

    /**
     * Returns false only when no graph is set. Both ends of every subject-type edge are
     * considered; NN* ends go into both subject sets and PRP* ends only into possibleSubjects.
     */
    public boolean prepareSubjectNounAndVerbsFromTheGraph()
    {
        if (aSentenceGraph==null)
        {
            return false;
        }

        Set edges = aSentenceGraph.edgeSet();

        Vector subjectRelatedEdges = new Vector();
        Iterator eit = edges.iterator();
        while (eit.hasNext())
        {
            SentenceEdge se = (SentenceEdge)(eit.next());
            // subjects
            if (se.edgeLabel.equals("nsubj")||se.edgeLabel.equals("nsubjpass")||se.edgeLabel.equals("csubj")||se.edgeLabel.equals("csubjpass"))
            {
                subjectRelatedEdges.add(se);
            }
        }

        // for each such possible subjectRelatedEdges add the subjects
        for (int i=0;i<subjectRelatedEdges.size();i++)
        {
            SentenceEdge se = (SentenceEdge)subjectRelatedEdges.get(i);
            // find out the NN subject from it
            SentenceNode startNode = se.getStartNode();
            SentenceNode endNode = se.getEndNode();

            HashSet startPOS = startNode.getPOS();
            boolean isNN = VASTHelper.containsPrefix(startPOS, "NN");
            boolean isPRP = VASTHelper.containsPrefix(startPOS, "PRP");
            if (isNN)
            {
                possibleNounSubjects.add(startNode);
            }
            if (isNN||isPRP)
            {
                possibleSubjects.add(startNode);
            }

            HashSet endPOS = endNode.getPOS();
            isNN = VASTHelper.containsPrefix(endPOS, "NN");
            isPRP = VASTHelper.containsPrefix(endPOS,"PRP");
            if (isNN)
            {
                possibleNounSubjects.add(endNode);
            }
            if (isNN||isPRP)
            {
                possibleSubjects.add(endNode);
            }
        }

        // now get all the NN type words
        Set vertices = aSentenceGraph.vertexSet();

        Iterator it = vertices.iterator();
        while (it.hasNext())
        {
            SentenceNode sn = (SentenceNode)it.next();
            // NN is tested first, so a node carrying both noun and V tags is recorded only as a
            // noun.
            boolean isNN = VASTHelper.containsPrefix(sn.getPOS(), "NN");
            if (isNN)
            {
                allNounTypeWords.add(sn);
            }
            else
            {
                boolean isV = VASTHelper.containsPrefix(sn.getPOS(), "V");
                if (isV)
                {
                    allVerbalWords.add(sn);
                }
            }
        }

        return true;
    }
}
