package edu.vt.cs.shahriar.SentenceCohesionFilter;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.StoryDb;

// Test helper for the sentence-cohesion filters and the HTML converters: four hand-made abstracts in
// newcollection, story lines in the layout the readers parse, and a hand-made story file.
public final class CohesionStories {
    private CohesionStories() {}

    // Abstract sentences and their bio terms: h1 {GM-CSF,macrophages} {}; h2 {IL-2,TNF} {GM-CSF,TNF};
    // h3 {TNF,neutrophils} {}; h4 {neutrophils,STAT3,p53}. Pair Jaccards are 1/4 each.
    public static void docs() throws Exception {
        StoryDb.model();
        StoryDb.put("h1", "GM-CSF in culture", "GM-CSF stimulates macrophages. The weather was mild.", "Doe J");
        StoryDb.put("h2", "Cytokines together", "IL-2 and TNF were measured. GM-CSF and TNF act together.", "Roe K");
        StoryDb.put("h3", "TNF and neutrophils", "TNF activates neutrophils. Spring rain fell.", "Moe L");
        StoryDb.put("h4", "STAT3 signalling", "The neutrophils carry STAT3 and p53.", "Poe M");
    }

    // start end seeds cliques story dispersion path k threshold length cost bf ms f15 [p list] p q
    public static String line(String start, String end, String story, int k, String th, String f15, String p, String q) {
        return start + "\t" + end + "\tGM+CSF+OR+CSF2\tp53\t[[a]]\t" + story + "\t0.5\t3\t" + k + "\t" + th + "\t"
                + story.split(",").length + "\t" + (k + 2.5) + "\t2\t40\t" + f15 + "\t[0.1, 0.2]\t" + p + "\t" + q;
    }

    // The story file a filter writes for h1 h2 h4, as the converters read it.
    public static void storyFile(String name) throws Exception {
        JobFiles.write(name, "PUBMED ID:\th1", "TITLE:\tGM-CSF in culture", "BIO_TERMS IN TITLE:\tGM-CSF",
                "CHOSEN_SENTENCE:\tGM-CSF stimulates macrophages.", "BIO_TERMS IN CHOSEN SENTENCE:\tGM-CSF\tmacrophages",
                "OVERLAP:\tGM-CSF", "______", "PUBMED ID:\th2", "TITLE:\tCytokines together", "BIO_TERMS IN TITLE:\t",
                "CHOSEN_SENTENCE:\tGM-CSF and TNF act together.", "BIO_TERMS IN CHOSEN SENTENCE:\tGM-CSF\tTNF",
                "OVERLAP:\tTNF", "______", "PUBMED ID:\th4", "TITLE:\tSTAT3 signalling", "BIO_TERMS IN TITLE:\tSTAT3",
                "CHOSEN_SENTENCE:\tTNF binds STAT3 \\/ p53.", "BIO_TERMS IN CHOSEN SENTENCE:\tTNF\tSTAT3\tp53");
        keywords();
    }

    public static void keywords() throws Exception {
        JobFiles.write("DocVs1SubstanceOrMeshKeyword.txt", "h1\tMacrophages", "h2\tTumor Necrosis Factor", "h3\tNeutrophils", "h4\tTumor Suppressor Protein p53");
    }
}
