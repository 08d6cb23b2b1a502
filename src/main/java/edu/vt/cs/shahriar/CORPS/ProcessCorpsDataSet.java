/*
 * Splits raw transcript files into one file per speech and records term counts for each speech.
 * The constructor empties or creates prcesseDdir and scans every file in rawdata for text between
 * {speech} and {/speech} markers, stripping nested brace blocks. Each non-empty speech is written
 * to its own file, with a source-to-output line in fileMap.txt and a line of stemmed term counts
 * in input.txt. getTFHTOfADoc does the counting, and filterHT drops a few listed terms when they
 * are rare.
 */
package edu.vt.cs.shahriar.CORPS;

import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ProcessCorpsDataSet {

    public ProcessCorpsDataSet() throws IOException {

        File prcesseDdir = new File("prcesseDdir");
        if (prcesseDdir.exists()) {
            String[] processedFiles = prcesseDdir.list();
            for (int i = 0; i < processedFiles.length; i++) {
                new File(prcesseDdir + "/" + processedFiles[i]).delete();
            }
        } else {
            prcesseDdir.mkdir();
        }

        File rawDir = new File("rawdata");
        String[] rawFiles = rawDir.list();

        BufferedWriter bwFileMap = new BufferedWriter(new FileWriter("fileMap.txt"));
        BufferedWriter tfbw = new BufferedWriter(new FileWriter("input.txt"));
        // Shared across all raw files and advanced only for non-empty speeches, so each output
        // name (raw file name, underscore, counter) stays distinct.
        int speechCounter = 0;

        for (int i = 0; i < rawFiles.length; i++) {
            BufferedReader br = new BufferedReader(new FileReader(rawDir + "/" + rawFiles[i]));
            System.out.println(rawDir + "/" + rawFiles[i]);
            String line = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("")) {
                    continue;
                }
                // Text on the opening marker line is dropped. The following lines are joined with
                // newlines until the closing line, whose remaining text is joined with a space.
                // Without a closing marker, the rest of the file is taken.
                if (line.contains("{speech}")) {
                    String speech = "";
                    while ((line = br.readLine()) != null) {
                        if (line.contains("{/speech}")) {
                            line = line.replace("{/speech}", "");
                            line = line.trim();
                            speech += " " + line.trim();
                            break;
                        }
                        speech += "\n" +line.trim();
                    }
                    speech = removeAnyThingInCurls(speech);
                    speech = speech.trim();

                    if (speech.equals("")) {
                        continue;
                    }
                    String outFileName = rawFiles[i] + "_" + speechCounter++;

                    bwFileMap.write(rawFiles[i] + "\t" + outFileName);
                    bwFileMap.newLine();
                    bwFileMap.flush();
                    BufferedWriter bw = new BufferedWriter(new FileWriter(prcesseDdir.getName() + "/" + outFileName));
                    bw.write(speech);
                    bw.newLine();
                    bw.flush();
                    bw.close();
                    Hashtable tfHT = getTFHTOfADoc(speech);
                    // A speech with no stemmed terms still gets its own file and map entry, but no
                    // input.txt line.
                    if (tfHT.size() == 0) {
                        continue;
                    }
                    // Writes the name followed by tab-separated term/count pairs, one line per
                    // speech.
                    tfbw.write(outFileName);
                    Iterator it = tfHT.keySet().iterator();
                    while (it.hasNext()) {
                        String term = it.next().toString();
                        int tf = (Integer) tfHT.get(term);
                        tfbw.write("\t" + term + "\t" + tf);
                        tfbw.flush();
                    }
                    tfbw.newLine();
                    tfbw.flush();

                }
            }
            br.close();
        }
        bwFileMap.close();
        tfbw.close();
    }

    private Hashtable getTFHTOfADoc(String textOfTheDoc) {
        Hashtable ht = new Hashtable();
        Vector stemmedTerms = SomeStemmingWorks.getStemmedTermsFromString(textOfTheDoc);
        for (int i = 0; i < stemmedTerms.size(); i++) {
            String term = stemmedTerms.get(i).toString();
            if (ht.containsKey(term)) {
                int tf = (Integer) ht.get(term);
                ht.put(term, tf + 1);
            } else {
                ht.put(term, 1);
            }
        }
        if(ht.containsKey("thank"))
        {
        }
        // Removes thank, bless and god when they appear fewer than four times, so a count of 3 is
        // dropped and a count of 4 is kept.
        filterHT(ht,"thank",4);
        filterHT(ht,"bless",4);
        filterHT(ht,"god",4);
        return ht;
    }

    private void filterHT(Hashtable ht, String term, int threshold) {
        if(ht.containsKey(term))
        {
            int count=(Integer)ht.get(term);
            if(count<threshold)
                ht.remove(term);
        }
    }

    /**
     * Repeatedly takes the first '{' and its matching '}' and deletes every copy of that block, so
     * "a {b {c}} d" becomes "a  d".
     */
    private String removeAnyThingInCurls(String input) {
        String returnee = new String(input);
        
        while (returnee.contains("{")) {
            
            int indexOfStart = returnee.indexOf("{");
            int indexOfEnd = endOfCurl(indexOfStart, returnee);
            String toBeRemoved = returnee.substring(indexOfStart, indexOfEnd + 1);
            returnee = returnee.replace(toBeRemoved, "");
            
        }

        return returnee;
    }

    /**
     * Counts opening and closing braces from start until the two counts are equal at the matching
     * close; in "a {b {c}} d" with start 2 it returns 8. Returns -1 when no match is found.
     */
    private int endOfCurl(int start, String input) {
        int startsCount = 1;
        int endCounts = 0;
        for (int i = start + 1; i < input.length(); i++) {

            if (input.charAt(i) == '}') {
                endCounts++;
            }
            if (input.charAt(i) == '{') {
                startsCount++;
            }
            if (startsCount == endCounts) {
                return i;
            }

        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Running ....");
        ProcessCorpsDataSet proc = new ProcessCorpsDataSet();
    }
}
