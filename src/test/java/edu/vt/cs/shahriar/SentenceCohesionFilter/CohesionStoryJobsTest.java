/*
 * Drives this package's sentence-cohesion filters and HTML converters on the four abstracts from
 * CohesionStories. filterInput fills the database, the serialised episode table and the shared
 * input file with five story lines. Each filter test then compares the kept lines as a set and
 * checks the h1 h4 story file with assertStory. The converter tests write story and list files
 * directly, then inspect the index, the pages, the selection file, the network file and the XML
 * rows.
 */
package edu.vt.cs.shahriar.SentenceCohesionFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.TDMiner.Episode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class CohesionStoryJobsTest {

    /**
     * All three filters read this input path, and filterInput writes it before each run.
     */
    static final String IN = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_afterPQAndContextFiltration.txt";
    /**
     * P1 to P3 share start h1 and end h4 and differ in path and in p (1E-11, 1E-12, 1E-13). P4 and
     * P5 are single pairs at threshold 0.82 and clique_k 1.
     */
    static final String P1 = CohesionStories.line("h1", "h4", "[h1, ep_1, h4]", 5, "0.88", "1", "1.0E-11", "1.0E-7");
    static final String P2 = CohesionStories.line("h1", "h4", "[h1, h2, h3, h4]", 5, "0.88", "1", "1.0E-12", "1.0E-7");
    static final String P3 = CohesionStories.line("h1", "h4", "[h1, h9, h4]", 5, "0.88", "1", "1.0E-13", "1.0E-7");
    static final String P4 = CohesionStories.line("h2", "h3", "[h2, h3]", 1, "0.82", "1", "1.0E-12", "1.0E-7");
    static final String P5 = CohesionStories.line("h3", "h4", "[h3, h4]", 1, "0.82", "1", "1.0E-20", "1.0E-7");

    /**
     * Lines are taken as a set, so output order is ignored, and String.split drops the empty piece
     * after a final newline.
     */
    static HashSet lines(String file) throws Exception {
        return new HashSet(Arrays.asList(JobFiles.read(file).split("\n")));
    }

    // ep_1 is h2 h3. For h1 h4 the lowest p with a sentence chain wins: h9 is in no table.
    static void filterInput() throws Exception {
        CohesionStories.docs();
        Hashtable episodes = new Hashtable();
        episodes.put("ep_1", new Episode("ep_1", new Vector(Arrays.asList("h2", "h3"))));
        AbstractHelper.writeObjectToFile("episodesHT_File_out.txt", episodes);
        JobFiles.write(IN, P1, P2, P3, P4, P5);
    }

    /**
     * This is the chain expected for h1 h4 once ep_1 expands to h2 h3: GM-CSF links h1 to h2, TNF
     * links h2 to h3, and neutrophils link h3 to h4. The story text serves as the failure message.
     */
    static void assertStory(String file) throws Exception {
        String story = JobFiles.read(file);
        assertTrue(story, story.startsWith("PUBMED ID:\th1\nTITLE:\tGM-CSF in culture\nBIO_TERMS IN TITLE:\tGM-CSF\n"
                + "CHOSEN_SENTENCE:\tGM-CSF stimulates macrophages.\n") && story.contains("\nOVERLAP:\tGM-CSF\n")
                && story.contains("\nCHOSEN_SENTENCE:\tGM-CSF and TNF act together.\n") && story.contains("\nOVERLAP:\tTNF\n")
                && story.contains("\nCHOSEN_SENTENCE:\tTNF activates neutrophils.\n") && story.contains("\nOVERLAP:\tneutrophils\n")
                && story.contains("\nCHOSEN_SENTENCE:\tThe neutrophils carry STAT3 and p53.\n"));
    }

    @Test(timeout = 120000)
    public void bestPValueFilterKeepsOneChainedStoryPerStartEndPair() throws Exception {
        filterInput();
        StorySentenceCohesionFilterWithBestPValueOfAStartEndPair.main(new String[0]);
        // P3 has the lowest p, 1E-13, but its h9 yields no sentences. P2 at 1E-12 then beats P1 at
        // 1E-11, although both expand to h1 h2 h3 h4.
        assertEquals(new HashSet(Arrays.asList(P2, P4, P5)), lines("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionFilter_BestpValueUniques.txt"));
        assertStory("STORIES_CS2/h1_h4.txt");
    }

    @Test(timeout = 120000)
    public void bestPValueFilterForPaperKeepsOneChainedStoryPerStartEndPair() throws Exception {
        filterInput();
        // This variant must give the same kept lines and the same story file.
        StorySentenceCohesionFilterWithBestPValueOfAStartEndPair_forpaper.main(new String[0]);
        assertEquals(new HashSet(Arrays.asList(P2, P4, P5)), lines("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionFilter_BestpValueUniques.txt"));
        assertStory("STORIES_CS2/h1_h4.txt");
    }

    // The defaults 0.88 and clique size 6 take the rows with threshold 0.88 and clique_k 5.
    @Test(timeout = 120000)
    public void thresholdsFilterTakesOneThresholdAndCliqueSize() throws Exception {
        filterInput();
        StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair.main(new String[0]);
        // P1 and P3 match the setting but lose to P2 as above, and P4 and P5, at 0.82, fall
        // outside it. The output file and the story folder both carry 0.88_6 in their names.
        assertEquals(P2 + "\n", JobFiles.read("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionAndThresholds_0.88_6.txt"));
        assertStory("STORIES_CS2_0.88_6/h1_h4.txt");
    }

    // Threshold 0.82 and clique size 2, written under their own name; every story goes to the index.
    @Test(timeout = 120000)
    public void storyGraphForThreshold082AndCliqueSize2() throws Exception {
        filterInput();
        CohesionStories.keywords();
        // A file planted under the 0.88_6 name must come through unchanged, so this job writes
        // only under its own setting.
        JobFiles.write("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionAndThresholds_0.88_6.txt", "kept");
        StoryGraphWithParticularThreshold.main(new String[0]);
        assertEquals("kept\n", JobFiles.read("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionAndThresholds_0.88_6.txt"));
        // P4 and P5 are different start-end pairs at clique_k 1, so both are kept and both are
        // listed in the index.
        assertEquals(new HashSet(Arrays.asList(P4, P5)), lines("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionAndThresholds_0.82_2.txt"));
        String dir = "STORIES_CS2_0.82_2_LEASTCOST_AND_SIGNIFICANT_HTML/";
        assertEquals(new HashSet(Arrays.asList(P4, P5)), lines(dir + "selectedStoriesInIndex.txt"));
        // In h4's sentence, the term linking it to h3 is wrapped in a red font tag.
        assertTrue(JobFiles.read(dir + "h3_h4.html").contains("<font size=3 color=\"#FF0000\">neutrophils</font> carry STAT3 and p53."));
        // Splitting on <row> and subtracting one counts the rows: one per kept story.
        assertEquals(2, JobFiles.read(dir + "XMLs/helm2_story_file.xml").split("<row>").length - 1);
    }

    // Twelve stories of one seed pair, p going up and cost going down: ten rows in each table.
    @Test(timeout = 120000)
    public void htmlIndexHasTheTopTenBySignificanceAndByCost() throws Exception {
        // For i from 0 to 11 the start is h1, then x1 to x11. Clique_k is 11 - i, so the cost k +
        // 2.5 falls from 13.5 to 2.5, while p, 1E-(20 - i), rises from 1E-20 to 1E-9. Each line
        // gets an extra 0.4 field.
        String[] in = new String[12];
        for (int i = 0; i < 12; i++) {
            String start = i == 0 ? "h1" : "x" + i;
            in[i] = CohesionStories.line(start, "h4", "[" + start + ", h2, h4]", 11 - i, "0.8", "1", "1.0E-" + (20 - i), "1.0E-7") + "\t0.4";
            // Each start gets an identical story file under STORIES_CS1, and the same call
            // rewrites the keyword file.
            CohesionStories.storyFile("STORIES_CS1/" + start + "_h4.txt");
        }
        JobFiles.write("StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt", in);
        ConvertTheSentenceStoriesToHTML.main(new String[0]);
        String index = JobFiles.read("STORIES_CS1_HTML/index.html");
        // Text before the first "least-cost stories" is the significance table and the rest is the
        // cost table. Rows are counted by their opening tag.
        String significant = index.substring(0, index.indexOf("least-cost stories"));
        String cheap = index.substring(index.indexOf("least-cost stories"));
        assertEquals(10, significant.split("<tr><td><a href").length - 1);
        assertEquals(10, cheap.split("<tr><td><a href").length - 1);
        // Lowest p takes i 0 to 9, so x9 is in but x10 is not. Lowest cost takes i 2 to 11, so x11
        // is in but x1 is not.
        assertTrue(index, significant.contains("list_uids=x9&") && !significant.contains("list_uids=x10&")
                && cheap.contains("list_uids=x11&") && !cheap.contains("list_uids=x1&"));
        String page = JobFiles.read("STORIES_CS1_HTML/h1_h4.html");
        // The story file's escaped \/ appears as a plain slash, and TNF is set in red.
        assertTrue(page, page.contains("<p><i><font size=3 color=\"#FF0000\">TNF</font> binds STAT3 / p53.</i></p>"));
    }

    // Only stories at or below p 1E-15 reach the least-cost table, the selection and the XML step.
    @Test(timeout = 120000)
    public void narenWantsIndexesTheSignificantStories() throws Exception {
        CohesionStories.docs();
        CohesionStories.storyFile("STORIES_CS2/h1_h4.txt");
        // n1 at p 1E-20 passes the 1E-15 cut and n2 at 1E-12 does not. So h2_h4 stays out of the
        // index, and the selection and XML hold n1 alone.
        String n1 = CohesionStories.line("h1", "h4", "[h1, h2, h4]", 1, "0.8", "1", "1.0E-20", "1.0E-7");
        String n2 = CohesionStories.line("h2", "h4", "[h2, h4]", 1, "0.8", "1", "1.0E-12", "1.0E-7");
        CohesionStories.storyFile("STORIES_CS2/h2_h4.txt");
        JobFiles.write("StatsOfSuccessfulStories/stories_AfterSentenceCoheshionFilter_BestpValueUniques.txt", n1, n2);
        ConvertTheSentenceStoriesToHTML_NarenWants.main(new String[0]);
        String dir = "STORIES_CS2_LEASTCOST_AND_SIGNIFICANT_HTML_1/";
        assertEquals(n1 + "\n", JobFiles.read(dir + "selectedStoriesInIndex.txt"));
        String index = JobFiles.read(dir + "index.html");
        assertTrue(index, index.contains("h1_h4.html") && !index.contains("h2_h4.html"));
        assertTrue(JobFiles.read(dir + "h1_h4.html").contains("<font size=3 color=\"#FF00FF\">h2</font>"));
        // The network file has one tab-separated edge per neighbouring pair on n1's path h1 h2 h4.
        assertEquals(new HashSet(Arrays.asList("h1\th2", "h2\th4")), lines(dir + "cytoscape/network.cyt"));
        assertEquals(1, JobFiles.read(dir + "XMLs/helm2_story_file.xml").split("<row>").length - 1);
    }
}
