/*
 * Checks that ReadJoesResultsAndSaveStartEnds reads a top-stories XML file and a keyword XML file,
 * then writes one tab-separated line per story with its first doc, last doc and their keywords. A
 * story of one row (F) gives the same doc and keyword twice.
 */
package edu.vt.cs.shahriar.CompareWithJoesResults;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class JoesStartEndsJobsTest {

	@Test
	public void eachStoryGivesItsFirstAndLastDocWithKeywords() throws Exception {
		// stories 1: A B C, 2: D E, 3: F (one row), 4: G H
		String[][] rows = {{"1", "A"}, {"1", "B"}, {"1", "C"}, {"2", "D"}, {"2", "E"}, {"3", "F"}, {"4", "G"}, {"4", "H"}};
		List<String> stories = new ArrayList<String>();
		stories.add("<resultset>");
		for (String[] r : rows) {
			stories.add("  <row>");
			stories.add("    <field name=\"idx\">" + r[0] + "</field>");
			stories.add("    <field name=\"ctr\">0</field>");
			stories.add("    <field name=\"doc\">" + r[1] + "</field>");
			stories.add("  </row>");
		}
		stories.add("</resultset>");
		JobFiles.write("JoesResultData/helm2_top_stories.xml", stories.toArray(new String[0]));
		List<String> keywords = new ArrayList<String>();
		// B, a middle doc, gets no keyword row, since only the first and last docs of a story are
		// looked up.
		for (String d : new String[] {"A", "C", "D", "E", "F", "G", "H"}) {
			keywords.add("<row>");
			keywords.add("  <field name=\"pid\">" + d + "</field>");
			// A blank line between fields shows the keyword parser tolerates blank lines.
			keywords.add("");
			keywords.add("  <field name=\"keyword\">kw" + d + "</field>");
			keywords.add("</row>");
		}
		JobFiles.write("JoesResultData/helm2_keywords.xml", keywords.toArray(new String[0]));
		MainOut.of(() -> ReadJoesResultsAndSaveStartEnds.main(new String[0]));
		// The comparison uses sets, so the order of the story lines is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("A\tC\tkwA\tkwC", "D\tE\tkwD\tkwE", "F\tF\tkwF\tkwF", "G\tH\tkwG\tkwH")),
				new HashSet<String>(Arrays.asList(JobFiles.read("JoesStartAndEnds.txt").split("\n"))));
	}
}
