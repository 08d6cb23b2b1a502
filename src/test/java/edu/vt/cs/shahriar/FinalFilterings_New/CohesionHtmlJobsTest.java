/*
 * Runs the late pipeline stages through their main methods on small hand-written inputs in the
 * working folder, then checks the files each stage leaves behind. The stages are chained by file
 * names: the PQ and context stage writes the file numbered 2, filterInput rewrites that file with
 * fixed scored stories for the two cohesion filters, which write file 3, and the HTML tests write
 * their own file 3 before converting it. Comparisons use line sets where the expected output order
 * is not pinned, and exact strings where it is.
 */
package edu.vt.cs.shahriar.FinalFilterings_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SentenceCohesionFilter.CohesionStories;
import edu.vt.cs.shahriar.TDMiner.Episode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class CohesionHtmlJobsTest {

    /**
     * Reads a whole output file as a set of its lines, so the assertion ignores line order. The
     * trailing line break adds no empty element because String.split drops trailing empty strings,
     * but duplicate lines collapse into one.
     */
    static HashSet lines(String file) throws Exception {
        return new HashSet(Arrays.asList(JobFiles.read(file).split("\n")));
    }

    // p and q are the 17th and 18th fields. a1 and a2 have the same context sentence (Jaccard 1),
    // a5 shares nothing with a1, a one-document story passes with 0.
    @Test(timeout = 120000)
    public void pqThenContextFiltration() throws Exception {
        // l2 repeats the a1 a2 story with the higher p 1.0E-11, and l3 has p 0.001 and q 0.01. The
        // expected afterPQ set keeps only l1, l4 and l5, so both of these are dropped.
        String l1 = CohesionStories.line("a1", "a2", "[a1, a2]", 1, "0.8", "1", "1.0E-12", "1.0E-7");
        String l2 = CohesionStories.line("a1", "a2", "[a1, a2]", 2, "0.8", "1", "1.0E-11", "1.0E-7");
        String l3 = CohesionStories.line("a3", "a4", "[a3, a4]", 1, "0.8", "1", "0.001", "0.01");
        String l4 = CohesionStories.line("a1", "a5", "[a1, a5]", 1, "0.8", "1", "1.0E-12", "1.0E-7");
        String l5 = CohesionStories.line("a6", "a6", "[a6]", 1, "0.8", "1", "1.0E-12", "1.0E-7");
        // The summary line sits in the middle of the stories, and it is absent from the expected
        // afterPQ set as well.
        JobFiles.write("StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_mul.txt", l1, l2, l3, "totalStoriesSearched: 5", l4, l5);
        // Sentence lines are number, sentence and a label, tab separated. a1's second sentence is
        // labelled r, not c, and the expected Jaccard of 1.0 for a1 and a2 holds only if that
        // sentence is left out of the comparison.
        JobFiles.write("AllSentenceClassifications/TrainingDocsWithSentences/a1", "1\tGranulocyte colony signalling drives growth.\tc", "2\tWe found nothing.\tr");
        JobFiles.write("AllSentenceClassifications/TrainingDocsWithSentences/a2", "1\tGranulocyte colony signalling drives growth.\tc");
        // a5 and a6 are read from the classified test folder rather than the training folder, so
        // the job must look in both.
        JobFiles.write("AllSentenceClassifications/TestDocsWithSentences_classified/a5", "1\tRainfall patterns over mountains.\tc");
        JobFiles.write("AllSentenceClassifications/TestDocsWithSentences_classified/a6", "1\tRainfall patterns over mountains.\tc");
        SentenceClassificationAndPQValueFilteredResults.main(new String[0]);
        assertEquals(new HashSet(Arrays.asList(l1, l4, l5)), lines("StatsOfSuccessfulStories/1_allSuccessfulStoriesWithPQvalues_afterPQ.txt"));
        // The context score is appended to the line as one more tab field. l4 passes the first
        // stage but is dropped here.
        assertEquals(new HashSet(Arrays.asList(l1 + "\t1.0", l5 + "\t0.0")),
                lines("StatsOfSuccessfulStories/2_allSuccessfulStoriesWithPQvalues_afterContextFiltration.txt"));
    }

    /**
     * These are stories already carrying a context score of 1.0, as the context stage writes them.
     * A's chain passes through ep_1, which filterInput maps to h2 and h3. C differs from A only in
     * h9, and B2 repeats B1's story with a larger p.
     */
    static final String A = CohesionStories.line("h1", "h4", "[h1, ep_1, h4]", 1, "0.8", "50", "1.0E-12", "1.0E-7") + "\t1.0";
    static final String B1 = CohesionStories.line("h2", "h3", "[h2, h3]", 1, "0.8", "50", "1.0E-12", "1.0E-7") + "\t1.0";
    static final String B2 = CohesionStories.line("h2", "h3", "[h2, h3]", 2, "0.8", "10", "1.0E-11", "1.0E-7") + "\t1.0";
    static final String C = CohesionStories.line("h1", "h4", "[h1, h9, h4]", 1, "0.8", "50", "1.0E-12", "1.0E-7") + "\t1.0";

    /**
     * Builds the cohesion filters' input: the documents from CohesionStories.docs, a serialised
     * Hashtable from episode name to Episode under the name the filters read, and the four scored
     * stories as the stage-2 file.
     */
    static void filterInput() throws Exception {
        CohesionStories.docs();
        Hashtable episodes = new Hashtable();
        episodes.put("ep_1", new Episode("ep_1", new Vector(Arrays.asList("h2", "h3"))));
        AbstractHelper.writeObjectToFile("episodesHT_File_out.txt", episodes);
        JobFiles.write("StatsOfSuccessfulStories/2_allSuccessfulStoriesWithPQvalues_afterContextFiltration.txt", A, B1, B2, C);
    }

    // Per raw story the lowest p (field 17) that has a sentence chain is kept; h9 is in no table,
    // so the last story has none. Doc sets of h1..h4 give Jaccard 1/4 per pair: (3/4)/3, (1/4)/1.
    @Test(timeout = 120000)
    public void cohesionFilterKeepsTheBestChainedStoryOfEachRawStory() throws Exception {
        filterInput();
        StorySentenceCohesionFilter_forpaper.main(new String[0]);
        assertEquals(new HashSet(Arrays.asList(A + "\t0.25", B1 + "\t0.25")),
                lines("StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt"));
        // Story files are named start_end. The first block is h1's record: its ID, its title, the
        // bio terms in that title and its chosen sentence. Each later chosen sentence follows an
        // OVERLAP line naming the term it shares with the previous sentence, and a line of
        // underscores.
        String story = JobFiles.read("STORIES_CS2/h1_h4.txt");
        assertTrue(story, story.startsWith("PUBMED ID:\th1\nTITLE:\tGM-CSF in culture\nBIO_TERMS IN TITLE:\tGM-CSF\n"
                + "CHOSEN_SENTENCE:\tGM-CSF stimulates macrophages.\n"));
        assertTrue(story, story.contains("\nOVERLAP:\tGM-CSF\n____") && story.contains("\nCHOSEN_SENTENCE:\tGM-CSF and TNF act together.\n")
                && story.contains("\nOVERLAP:\tTNF\n") && story.contains("\nCHOSEN_SENTENCE:\tTNF activates neutrophils.\n")
                && story.contains("\nOVERLAP:\tneutrophils\n") && story.contains("PUBMED ID:\th4\nTITLE:\tSTAT3 signalling\nBIO_TERMS IN TITLE:\tSTAT3\n"
                + "CHOSEN_SENTENCE:\tThe neutrophils carry STAT3 and p53.\n"));
    }

    // Every story with a chain is written, in input order.
    @Test(timeout = 120000)
    public void obsoleteFilterKeepsEveryChainedStory() throws Exception {
        filterInput();
        Obsolete_StorySentenceCohesionFilterWithBestPValueOfSameStory_forpaper.main(new String[0]);
        // B2 is written beside B1, so this variant does no per-raw-story selection, while C is
        // still dropped for lacking a chain.
        assertEquals(A + "\t0.25\n" + B1 + "\t0.25\n" + B2 + "\t0.25\n",
                JobFiles.read("StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt"));
        assertTrue(JobFiles.read("STORIES_CS2/h2_h3.txt").contains("CHOSEN_SENTENCE:\tTNF activates neutrophils.\n"));
    }

    /**
     * This is the expected fragment of the h1 h2 h4 page. The sentence's term shared with the next
     * sentence is wrapped in a blue font tag. The next document's list item then links by its ID
     * and is followed by its bio term in brackets and its bold title.
     */
    static final String PAGE = "<p><i><font size=3 color=\"#0000FF\">GM-CSF</font> stimulates macrophages.</i></p>\n\t\t</li>\n"
            + "\t\t<li>\n\t\t<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids=h2"
            + "&query_hl=1&itool=pubmed_docsum\">h2</a>(Tumor Necrosis Factor): <b>Cytokines together</b>\n";

    // Twelve stories of one seed pair: the index shows the ten lowest p; the page of h1 h2 h4 colours
    // the terms shared with the next sentence blue, with the previous one red.
    @Test(timeout = 120000)
    public void htmlPagesAndTheTopTenIndex() throws Exception {
        CohesionStories.storyFile("STORIES_CS2/h1_h4.txt");
        String[] in = new String[12];
        // in[0] has p 1.0E-20, the lowest, and in[i] has p 1.0E-(20-i), so x1 has 1.0E-19 and x11
        // has 1.0E-9. The ten lowest are in[0] through x9, which is why x9 is indexed and x10 is
        // not.
        in[0] = CohesionStories.line("h1", "h4", "[h1, h2, h4]", 1, "0.8", "1", "1.0E-20", "1.0E-7") + "\t1.0\t0.4";
        for (int i = 1; i < 12; i++) {
            in[i] = CohesionStories.line("x" + i, "h4", "[x" + i + ", h4]", 1, "0.8", "1", "1.0E-" + (20 - i), "1.0E-7") + "\t1.0\t0.4";
            // Every story line gets a story file under the start_end name.
            CohesionStories.storyFile("STORIES_CS2/x" + i + "_h4.txt");
        }
        JobFiles.write("StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt", in);
        ConvertTheSentenceStoriesToHTML.main(new String[0]);
        String index = JobFiles.read("STORIES_CS2_HTML_2/index.html");
        // Splitting on the row opening yields one more piece than there are rows, hence the minus
        // one.
        assertEquals(10, index.split("<tr><td><a href").length - 1);
        // The link text joins the bio terms of h1, h2 and h4 with arrow entities, with GM-CSF
        // shown as GM CSF, and the page title repeats it.
        assertTrue(index, index.contains("list_uids=x9&") && !index.contains("list_uids=x10&")
                && index.contains("<td>2</td><td>0.8</td><td>3</td><td>3.5</td><td>1.0E-20</td><td><a href=\"h1_h4.html\">"
                + "GM CSF&rarr;Tumor Necrosis Factor&rarr;p53</a></td></tr>"));
        String page = JobFiles.read("STORIES_CS2_HTML_2/h1_h4.html");
        // The middle sentence carries both colours. The last sentence has only a red term, since
        // no sentence follows it.
        assertTrue(page, page.startsWith("<html>\n\t<head><title>GM CSF&rarr;Tumor Necrosis Factor&rarr;p53</title></head>")
                && page.contains(PAGE) && page.contains("<p><i><font size=3 color=\"#FF0000\">GM-CSF</font> and "
                + "<font size=3 color=\"#0000FF\">TNF</font> act together.</i></p>")
                && page.contains("<p><i><font size=3 color=\"#FF0000\">TNF</font> binds STAT3 / p53.</i></p>"));
    }

    // The cut is on p (field 17): only h1 h2 h4 is significant; the XML step gets that story.
    @Test(timeout = 120000)
    public void topSignificantsSelectsBySignificance() throws Exception {
        CohesionStories.docs();
        CohesionStories.storyFile("STORIES_CS2/h1_h4.txt");
        String ts1 = CohesionStories.line("h1", "h4", "[h1, h2, h4]", 1, "0.8", "1", "1.0E-12", "1.0E-7") + "\t1.0\t0.4";
        // ts2 has 1.0E-12 as its sixth argument but 0.001 as p, so a small value elsewhere in the
        // line does not make it significant.
        String ts2 = CohesionStories.line("h2", "h3", "[h2, h3]", 1, "0.8", "1.0E-12", "0.001", "1.0E-7") + "\t1.0\t0.4";
        JobFiles.write("StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt", ts1, ts2);
        ConvertTheSentenceStoriesToHTMLTopSignificants.main(new String[0]);
        // The selected lines are written back unchanged, one per line.
        assertEquals(ts1 + "\n", JobFiles.read("STORIES_CS2_HTML_1/selectedStoriesInIndex.txt"));
        String index = JobFiles.read("STORIES_CS2_HTML_1/index.html");
        assertTrue(index, index.contains("<td>1.0E-12</td>") && !index.contains("list_uids=h3&"));
        // There is one tab-separated edge for each consecutive pair in the chain h1, h2, h4.
        assertEquals(new HashSet(Arrays.asList("h1\th2", "h2\th4")), lines("STORIES_CS2_HTML_1/cytoscape/network.cyt"));
        String page = JobFiles.read("STORIES_CS2_HTML_1/h1_h4.html");
        // On this page the middle document's link text is bold italic magenta, unlike the plain
        // link that PAGE expects from the other converter.
        assertTrue(page, page.contains("<b><i><font size=3 color=\"#FF00FF\">h2</font></i></b></a>(Tumor Necrosis Factor)")
                && page.contains("list_uids=h4&query_hl=1&itool=pubmed_docsum\">h4</a>(p53)"));
        // The XML export pairs each document ID with its bio term as a keyword field.
        String kw = JobFiles.read("STORIES_CS2_HTML_1/XMLs/helm2_keywords.xml");
        assertTrue(kw, kw.contains("\"pid\">h2</field>\n\t\t<field name=\"keyword\">Tumor Necrosis Factor<"));
    }
}
