/*
 * Checks the sentence-cohesion filter end to end. It puts four abstracts into the story database,
 * writes a serialized episode table and two compressed story lines, runs
 * StorySentenceCohesionFilter.main, and then compares the scored log and the per-story text file
 * with exact expected text. The chunker model has to exist before the filter runs, so
 * StoryDb.model is called first, and the database must be reachable.
 */
package edu.vt.cs.shahriar.TDMiner;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.StoryDb;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class SentenceCohesionJobsTest {

    /**
     * Expected STORIES_CS1/t1_t4.txt: one block per document with id, title, chosen sentence and
     * the overlap term linking it to the next block, separated by rule lines. ep_1 is shown
     * expanded into t2 and t3, and the last block has no OVERLAP line.
     */
    public static final String STORY_T1_T4 = "PUBMED ID:\tt1\nTITLE:\tStudy one.\nCHOSEN_SENTENCE:\tGM-CSF stimulates macrophages.\n"
            + "OVERLAP:\t[GM-CSF]\n___________________________________________________\n"
            + "PUBMED ID:\tt2\nTITLE:\tStudy two.\nCHOSEN_SENTENCE:\tGM-CSF and TNF act together.\n"
            + "OVERLAP:\t[TNF]\n___________________________________________________\n"
            + "PUBMED ID:\tt3\nTITLE:\tStudy three.\nCHOSEN_SENTENCE:\tTNF activates neutrophils.\n"
            + "OVERLAP:\t[neutrophils]\n___________________________________________________\n"
            + "PUBMED ID:\tt4\nTITLE:\tStudy four.\nCHOSEN_SENTENCE:\tThe neutrophils carry STAT3 and p53.\n";

    // ep_1 stands for t2 t3. The doc sets {GM-CSF,macrophages} {TNF,IL-2,GM-CSF} {TNF,neutrophils}
    // {neutrophils,STAT3,p53} give Jaccard 1/4 for each pair, so (3/4)/3. The second story's
    // second-to-last document is in no table, so it has no chain and is dropped.
    @Test(timeout = 120000)
    public void keepsTheCohesiveStoryWithItsSentencesAndDropsTheBrokenOne() throws Exception {
        // StoryDb.model builds the model only when the file is absent, so repeated runs reuse it.
        StoryDb.model();
        // A null authors argument sends each row to documents_cs1. In each abstract only one
        // sentence holds the linking terms, and the expected chosen sentence is that one.
        StoryDb.put("t1", "Study one.", "GM-CSF stimulates macrophages. The weather was mild.", null);
        StoryDb.put("t2", "Study two.", "IL-2 and TNF were measured. GM-CSF and TNF act together.", null);
        StoryDb.put("t3", "Study three.", "TNF activates neutrophils. Spring rain fell.", null);
        StoryDb.put("t4", "Study four.", "The neutrophils carry STAT3 and p53.", null);
        Hashtable episodes = new Hashtable();
        // The table key matches the episode id, so the path entry ep_1 in the story line can be
        // looked up and expanded to t2, t3.
        episodes.put("ep_1", new Episode("ep_1", new Vector(Arrays.asList("t2", "t3"))));
        AbstractHelper.writeObjectToFile("episodesHT_File_out.txt", episodes);
        // Both stories have the same ends. The first goes through ep_1 with score 0.5; the second
        // passes through t9, which was never stored.
        JobFiles.write("logStoryCS1_StoriesCompressed.txt", "t1\tt4\tGM-CSF\tp53\tt1, ep_1, t4\t0.5",
                "t1\tt4\tGM-CSF\tp53\tt1, t9, t4\t0.25");
        StorySentenceCohesionFilter.main(new String[0]);
        // Only the ep_1 story is expected to remain, with its cohesion 0.25 appended as a new tab
        // field after the original 0.5.
        assertEquals("t1\tt4\tGM-CSF\tp53\tt1, ep_1, t4\t0.5\t0.25\n", JobFiles.read("logStoryCS1_StoriesCompressedAndJaccarded.txt"));
        assertEquals(STORY_T1_T4, JobFiles.read("STORIES_CS1/t1_t4.txt"));
    }
}
