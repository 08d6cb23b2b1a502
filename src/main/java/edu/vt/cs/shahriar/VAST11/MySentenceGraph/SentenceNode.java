/*
 * A word with a set of part-of-speech tags, used as the vertex type of the jgrapht sentence
 * graphs. Equality and hashing use only the word and the DUMMY string, never the tags. Nodes with
 * the same word are therefore interchangeable as graph vertices, whatever their tags.
 */
package edu.vt.cs.shahriar.VAST11.MySentenceGraph;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

import java.io.Serializable;
import java.util.HashSet;

public class SentenceNode implements Serializable 
{
    String word="";
    /**
     * getPOS returns this set itself, so callers that change it change the node.
     */
    HashSet wordPOS = new HashSet();

    /**
     * Holds the same value in every instance; it feeds equals and hashCode and does not tell nodes
     * apart.
     */
    String DUMMY = "SENTENCENODE";

    public SentenceNode(){}

    public SentenceNode(String word)
    {
        this.word = word;
    }

    public void setWord(String word)
    {
        this.word = word;
    }

    public String getWord()
    {
        return this.word;
    }

    public void addPOS(String POS)
    {
        wordPOS.add(POS);
    }

    public HashSet getPOS()
    {
        return wordPOS;
    }

    public void removePOS(String POS)
    {
        wordPOS.remove(POS);
    }

    public boolean isPOS(String POS)
    {
        return wordPOS.contains(POS);
    }

    // prefix its an issue because we want to capture all NN*, PRP*
    // so it will contain that particular prefix
    public boolean isPOSPrefix(String prefix)
    {
        return VASTHelper.containsPrefix(wordPOS, prefix);
    }

    @Override
    public Object clone()
    {
        // The copy has its own tag set, so adding tags to it leaves this node unchanged. The copy
        // is still equal to this node because the word matches.
        SentenceNode newSentenceNode = new SentenceNode();
        newSentenceNode.setWord(new String(word));
        newSentenceNode.wordPOS.addAll(wordPOS);

        return newSentenceNode;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 17 * hash + (this.word != null ? this.word.hashCode() : 0);
        hash = 17 * hash + (this.DUMMY != null ? this.DUMMY.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SentenceNode other = (SentenceNode) obj;
        if ((this.word == null) ? (other.word != null) : !this.word.equals(other.word)) {
            return false;
        }
        if ((this.DUMMY == null) ? (other.DUMMY != null) : !this.DUMMY.equals(other.DUMMY)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return word+"("+wordPOS+")";
    }
}
