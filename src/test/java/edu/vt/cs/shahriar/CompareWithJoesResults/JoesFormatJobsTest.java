/*
 * Tests two writers that turn a story file into XML result files. input() stores three docs in
 * StoryDb and writes one story line from j1 to j3 through j2, with a seed keyword for each end,
 * along with a doc-to-MeSH table. The first test passes the story file and an output folder; the
 * second runs with no arguments and reads fixed file names. Both tests check the top-stories rows.
 * They also check the keyword rows, which take the MeSH term for each doc and the seed for the
 * start and end docs.
 */
package edu.vt.cs.shahriar.CompareWithJoesResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.StoryDb;

import org.junit.Test;

public class JoesFormatJobsTest {

    /**
     * The expected row for j2 (idx 1, ctr 2). The "&" in its stored title and authors comes out as
     * "AND" and "And".
     */
    static final String ROWS = "\t<row>\n\t\t<field name=\"idx\">1</field>\n\t\t<field name=\"ctr\">2</field>\n"
            + "\t\t<field name=\"similarity\">0.534246292407214</field>\n\t\t<field name=\"significance\">0</field>\n"
            + "\t\t<field name=\"title\">GM-CSF AND TNF</field>\n\t\t<field name=\"authors\">Roe And Poe</field>\n"
            + "\t\t<field name=\"doc\">j2</field>\n\t</row>\n";

    /**
     * j4 appears in the MeSH table but in no story, so no output file may mention it.
     */
    static void input() throws Exception {
        StoryDb.put("j1", "GM-CSF in culture", "GM-CSF stimulates macrophages.", "Doe J");
        StoryDb.put("j2", "GM-CSF & TNF", "GM-CSF and TNF act together.", "Roe & Poe");
        StoryDb.put("j3", "TNF signalling", "TNF activates neutrophils.", "Moe K");
        // After the totalStoriesSearched header, each story line has tab-separated fields: start
        // doc, end doc, start seed, end seed, a count, and the doc list.
        JobFiles.write("storiesWithJoesStartEnds.txt", "totalStoriesSearched: 1", "j1\tj3\tGM+CSF+OR+CSF2\tTNF\t2\t[j1, j2, j3]");
        JobFiles.write("DocVs1SubstanceOrMeshKeyword.txt", "j1\tMacrophages", "j2\tTumor Necrosis Factor", "j3\tNeutrophils", "j4\tInsulin");
    }

    // Each doc gets its MeSH row, and then the start and end docs a row with their seed.
    @Test(timeout = 120000)
    public void writesTheStoriesAsThreeXmlFiles() throws Exception {
        input();
        // The arguments are the story file and the folder that receives the XML files.
        WriteMyResultsInJoesFormat.main(new String[] {"storiesWithJoesStartEnds.txt", "joes1"});
        String top = JobFiles.read("joes1/helm2_top_stories.xml");
        assertTrue(top, top.contains(ROWS));
        assertTrue(top, top.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ROOT>\n") && top.endsWith("</ROOT>\n"));
        // The single story row gives the GM-CSF keyword, an average similarity of 0.5 and an
        // average between-similarity of 0.25.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ROOT>\n\t<row>\n\t\t<field name=\"idx\">1</field>\n"
                + "\t\t<field name=\"keyword\">GM-CSF</field>\n\t\t<field name=\"avg_similarity\">0.5</field>\n"
                + "\t\t<field name=\"avg_between_similarity\">0.25</field>\n\t</row>\n</ROOT>\n",
                JobFiles.read("joes1/helm2_story_file.xml"));
        String kw = JobFiles.read("joes1/helm2_keywords.xml");
        // Splitting on "<row>" gives one more piece than there are rows. The 5 rows are three MeSH
        // rows plus the seed rows for j1 and j3.
        assertEquals(5, kw.split("<row>").length - 1);
        assertTrue(kw, kw.contains("\"pid\">j1</field>\n\t\t<field name=\"keyword\">Macrophages<")
                && kw.contains("\"pid\">j1</field>\n\t\t<field name=\"keyword\">GM-CSF<")
                && kw.contains("\"pid\">j3</field>\n\t\t<field name=\"keyword\">TNF<") && !kw.contains("j4"));
    }

    // One row per doc: the seed for the start and end docs, the MeSH term for the others.
    @Test(timeout = 120000)
    public void uniqueKeywordWritesOneKeywordPerDoc() throws Exception {
        input();
        WriteMyResultsInJoesFormatUniqueKeyword.main(new String[0]);
        assertTrue(JobFiles.read("myStoriesInJoesFormat/helm2_top_stories.xml").contains(ROWS));
        String kw = JobFiles.read("myStoriesInJoesFormat/helm2_keywords.xml");
        // Three rows, one per doc: the start and end docs take their seed in place of their MeSH
        // term.
        assertEquals(3, kw.split("<row>").length - 1);
        assertTrue(kw, kw.contains("\"pid\">j1</field>\n\t\t<field name=\"keyword\">GM-CSF<")
                && kw.contains("\"pid\">j2</field>\n\t\t<field name=\"keyword\">Tumor Necrosis Factor<")
                && kw.contains("\"pid\">j3</field>\n\t\t<field name=\"keyword\">TNF<"));
    }
}
