/*
 * Runs the sentence-cohesion filter with the fixed arguments 0.82 and 2, converts its stories to
 * HTML, and then passes the HTML step's index file and XML folder to
 * WriteMyResultsInJoesFormatUniqueKeyword.main. Each step reads paths that the step before it set,
 * so the three steps must run in this order.
 */
package edu.vt.cs.shahriar.SentenceCohesionFilter;

import edu.vt.cs.shahriar.CompareWithJoesResults.WriteMyResultsInJoesFormatUniqueKeyword;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

public class StoryGraphWithParticularThreshold {

    public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
        StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair sscptfwpa = new StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair(0.82,2);
        sscptfwpa.runIt();
        ConvertTheSentenceStoriesToHTML_NarenWants convert = new ConvertTheSentenceStoriesToHTML_NarenWants();
        // These fields are read only after sscptfwpa.runIt() returns, so the converter gets the
        // directory and result file as the filter left them.
        convert.storyDir = sscptfwpa.storyDir;
        convert.htmlSentenceStories = convert.storyDir + "_LEASTCOST_AND_SIGNIFICANT_HTML";
        convert.storiesAfterSentenceCoheshionFilterFile = sscptfwpa.storiesAfterSentenceCoheshionFilterFile;
        convert.SIGNIFICANCE_LEVEL = 1.1;
        convert.HOW_MANY_TOP_STORIES = 250000;
        convert.runIt();
        new WriteMyResultsInJoesFormatUniqueKeyword();
        // Both paths come from htmlSentenceStories. For example, a storyDir of "out" gives
        // "out_LEASTCOST_AND_SIGNIFICANT_HTML/selectedStoriesInIndex.txt" and
        // "out_LEASTCOST_AND_SIGNIFICANT_HTML/XMLs".
        String[] theArgs = new String[]{convert.htmlSentenceStories + "/selectedStoriesInIndex.txt", convert.htmlSentenceStories + "/XMLs"};
        WriteMyResultsInJoesFormatUniqueKeyword.main(theArgs);
    }
}
