/*
 * Serves a five-term list over local HTTP and points Test2 at it through the annotator.url
 * property. It then captures what Test2 prints and counts the terms reported.
 */
package edu.vt.cs.shahriar.SentenceParser;

import static org.junit.Assert.*;

import annotator.AnnotatorService;
import com.sun.net.httpserver.HttpServer;
import edu.vt.cs.shahriar.JobFiles;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

// Test2 posts its abstract to the local annotator stand-in (annotator.url) and prints the answer.
public class AnnotatorClientJobsTest {

    /**
     * Counts occurrences of part in s. Quote makes the part literal and limit -1 keeps trailing
     * empties, so count("a.b.", ".") is 3 - 1 = 2.
     */
    private static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void printsTheListedTermsFoundInTheAbstract() throws Exception {
        JobFiles.write("annotatorTerms.txt", "nitric oxide", "protein kinase", "mitogen-activated protein kinase",
                "spermine-NO", "insulin");
        // Port 0 takes any free port, and the real one is read back to build the URL.
        HttpServer service = AnnotatorService.start(0, "annotatorTerms.txt");
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setProperty("annotator.url",
                    "http://127.0.0.1:" + service.getAddress().getPort() + "/obs/annotator?email=example@example.org");
            System.setOut(new PrintStream(buf, true, "UTF-8"));
            Test2.main(new String[0]);
        } finally {
            // Restores System.out and stops the service even if Test2 throws, so later tests print
            // normally.
            System.setOut(old);
            service.stop(0);
        }
        String out = buf.toString("UTF-8");
        assertTrue(out, out.contains("<term>nitric oxide</term><from>5</from><to>17</to><score>1</score>"));
        assertEquals(out, 3, count(out, "<term>spermine-NO</term>"));
        assertEquals(out, 1, count(out, "<term>mitogen-activated protein kinase</term>"));
        // longestOnly: the "protein kinase" inside "p38-mitogen-activated protein kinase" is left out
        assertEquals(out, 1, count(out, "<term>protein kinase</term>"));
        // insulin is in the term list, yet it must not be reported.
        assertFalse(out, out.contains("insulin"));
    }
}
