/*
 * Loads a serialized LingPipe chunker from a fixed model path and splits s.txt into sentences with
 * Stanford's DocumentPreprocessor. It prints the chunking of each token, then prints each sentence
 * joined back into text.
 */
package edu.vt.cs.shahriar.SentenceParser;

import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.util.AbstractExternalizable;

import edu.stanford.nlp.process.DocumentPreprocessor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Test {

    static final double CHUNK_SCORE = 1.0;

    public static void main(String[] args) throws IOException, ClassNotFoundException {
        File modelFile
                = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
        System.out.println("Reading chunker from file=" + modelFile);
        Chunker chunker
                = (Chunker) AbstractExternalizable.readObject(modelFile);
        // Each element is one sentence as a list of tokens, gathered first so the whole list can
        // be printed before any chunking.
        List l = new java.util.ArrayList(); for (List s : new DocumentPreprocessor("s.txt")) l.add(s);
        System.out.println(l);
        for (int i = 0; i < l.size(); i++) {
            List s = (List) l.get(i);
            for (int j = 0; j < s.size(); j++) {
                Chunking chunking
                        = chunker.chunk(s.get(j).toString());
                String chunk = chunking.toString();
                System.out.println("Chunking=" + chunk);
            }
            System.out.println(convertListToString(s));
        }
    }

    /**
     * Joins tokens with single spaces but attaches "." with no space. For example,
     * ["Hi","there","."] builds " Hi there." and trim() gives "Hi there."; an empty list gives "".
     */
    public static String convertListToString(List sentence) {
        String s = new String();
        for (int i = 0; i < sentence.size(); i++) {
            String term = sentence.get(i).toString();
            if (term.equals(".")) {
                s += term;
            } else {
                s += " " + term;
            }
        }
        s = s.trim();
        return s;
    }
}
