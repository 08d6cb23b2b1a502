/*
 * Runs StorySentenceCohesionFilter end to end in the working folder and checks the filtered list
 * and the one story file written for the surviving start-end pair. Its inputs are four abstracts
 * put into the story database, a serialised episode table and a two-story input list.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.StoryDb;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.TDMiner.Episode;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class SentenceCohesionJobsTest {

    // The same four documents as the TDMiner filter's test, here in newcollection; ep_1 is t2 t3.
    @Test(timeout = 120000)
    public void keepsTheCohesiveStoryWithItsSentencesAndDropsTheBrokenOne() throws Exception {
        StoryDb.model();
        StoryDb.put("t1", "Study one.", "GM-CSF stimulates macrophages. The weather was mild.", "A");
        StoryDb.put("t2", "Study two.", "IL-2 and TNF were measured. GM-CSF and TNF act together.", "A");
        StoryDb.put("t3", "Study three.", "TNF activates neutrophils. Spring rain fell.", "A");
        StoryDb.put("t4", "Study four.", "The neutrophils carry STAT3 and p53.", "A");
        Hashtable episodes = new Hashtable();
        episodes.put("ep_1", new Episode("ep_1", new Vector(Arrays.asList("t2", "t3"))));
        AbstractHelper.writeObjectToFile("episodesHT_File_out.txt", episodes);
        // The first line is a header. Both stories run from t1 to t4, but the second passes
        // through t9, which was never put into the database.
        JobFiles.write("storiesWithDanasStartEnds.txt", "totalStoriesSearched: 2",
                "t1\tt4\tGM-CSF\tp53\t3\t[t1, ep_1, t4]\t0.5", "t1\tt4\tGM-CSF\tp53\t3\t[t1, t9, t4]\t0.25");
        StorySentenceCohesionFilter.main(new String[0]);
        // Only the ep_1 story is expected back, with its fifth field gone and one more value after
        // its last.
        assertEquals("t1\tt4\tGM-CSF\tp53\t[t1, ep_1, t4]\t0.5\t0.25\n", JobFiles.read("stories_AfterSentenceCoheshionFilterFile.txt"));
        // The story file must match text fixed in the TDMiner package's test, so both filters have
        // to write the same chain for t1 to t4.
        assertEquals(edu.vt.cs.shahriar.TDMiner.SentenceCohesionJobsTest.STORY_T1_T4, JobFiles.read("STORIES_CS1_Dana/t1_t4.txt"));
    }
}
