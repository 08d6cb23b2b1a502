package MESH;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.StoryDb;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.junit.Test;

public class MeshJobsTest {

    // m1: a candidate shares a bio term; m2: no bio term anywhere, the first candidate stays;
    // m3: no candidate shares one, so the document's most frequent bio term is taken.
    @Test(timeout = 120000)
    public void docVsMeshPicksTheBestCandidateOrTheDocumentsTerm() throws Exception {
        StoryDb.model();
        StoryDb.put("m1", "GM-CSF and macrophages", "GM-CSF stimulates the growth of macrophages. IL-2 was not measured.", null);
        StoryDb.put("m2", "Spring weather", "The weather was mild in spring.", null);
        StoryDb.put("m3", "TNF in mice", "TNF rose within hours.", null);
        JobFiles.write("MeshTerms.txt", "m1\tInsulin (D007328)\tmacrophages (D008264)", "m2\tWeather\tSeasons", "m3\tInsulin");
        DocVsMESH.main(new String[0]);
        assertEquals("m1\tmacrophages\nm2\tWeather\nm3\tTNF\n", JobFiles.read("MeshBest.txt"));
        Hashtable ht = (Hashtable) AbstractHelper.readObjectFromFile("MeshBestHT.txt");
        assertEquals("TNF", ht.get("m3"));
        assertEquals(3, ht.size());
    }

    // s1: a two-character term beside the one found in the text; s2: substances replace the MeSH terms
    // and are counted with their alternatives; s3: no term in the text, so bio terms by sentence decide.
    @Test(timeout = 120000)
    public void docVsSubstanceOrMeshCountsTermsThenBioTerms() throws Exception {
        StoryDb.model();
        StoryDb.put("s1", "Insulin and glucose", "Insulin regulates glucose uptake in muscle.", "A");
        StoryDb.put("s2", "GM-CSF in culture", "GM-CSF stimulates macrophages. CSF2 was also measured.", "A");
        StoryDb.put("s3", "Signals", "STAT3 is active. STAT3 binds p53. STAT3 rose.", "A");
        StoryDb.put("s4", "Heparin", "Heparin was given.", "A");
        JobFiles.write("MeshTerms.txt", "s1\tAB\tInsulin", "s2\tmacrophages", "s3\tInterleukin-2\tSTAT3 Transcription Factor",
                "s4\tHeparin (N)");
        JobFiles.write("SubstanceTerms.txt", "s2\tGranulocyte-Macrophage Colony-Stimulating Factor\tInsulin");
        JobFiles.write("MESH_alternatives.txt", "Granulocyte-Macrophage Colony-Stimulating Factor\tGM-CSF\tCSF2");
        DocVsSubstanceOrMESH.main(new String[0]);
        assertEquals(new HashSet(Arrays.asList("s1\tInsulin", "s2\tGranulocyte-Macrophage Colony-Stimulating Factor",
                "s3\tSTAT3 Transcription Factor", "s4\tHeparin")),
                new HashSet(Arrays.asList(JobFiles.read("DocVs1SubstanceOrMeshKeyword.txt").split("\n"))));
    }
}
