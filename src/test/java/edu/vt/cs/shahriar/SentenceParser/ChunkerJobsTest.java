/*
 * Runs the package's Test main on a two-sentence s.txt after StoryDb.model(), capturing standard
 * output. The checks cover the token lists, the chunks found for each token, and each sentence
 * printed on its own line.
 */
package edu.vt.cs.shahriar.SentenceParser;

import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.StoryDb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ChunkerJobsTest {

    @Test
    public void chunksEachTokenAndPrintsEachSentence() throws Exception {
        StoryDb.model();
        JobFiles.write("s.txt", "GM-CSF stimulates macrophages. The weather was mild.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            edu.vt.cs.shahriar.SentenceParser.Test.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String s = out.toString("UTF-8");
        assertTrue(s, s.contains("[[GM-CSF, stimulates, macrophages, .], [The, weather, was, mild, .]]"));
        // GM-CSF, at 0-6, gets a chunk labelled protein, while weather gets an empty chunk list.
        assertTrue(s, s.contains("Chunking=GM-CSF : [0-6:protein@"));
        assertTrue(s, s.contains("Chunking=weather : []"));
        assertTrue(s, s.contains("\nGM-CSF stimulates macrophages.\n") && s.contains("\nThe weather was mild.\n"));
    }
}
