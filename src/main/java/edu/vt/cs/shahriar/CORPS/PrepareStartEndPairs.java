/*
 * Pairs documents that belong to different people, where a person is the leading letters of a
 * processed file name. Files in prcesseDdir are grouped by that prefix, and every unordered pair
 * of distinct prefixes is visited once. For each name pair, the document pairs that
 * doTheyHaveOverlap judges non-overlapping are written to allStartEndPairs.txt together with both
 * names, up to five per name pair. Term weights come from weightedTermFile_original.txt, keyed by
 * document name.
 */
package edu.vt.cs.shahriar.CORPS;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class PrepareStartEndPairs {

    public PrepareStartEndPairs() throws IOException {
        Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile_original.txt");
        Hashtable fileNamesAgainstPersonHT = new Hashtable();

        File prcesseDdir = new File("prcesseDdir");
        String[] processedFiles = prcesseDdir.list();
        HashSet namesH = new HashSet();
        // Groups files by prefix, so "ab1", "ab2" and "cd7" give ab -> [ab1, ab2] and cd -> [cd7].
        for (int i = 0; i < processedFiles.length; i++) {
            String name = personNameFromFile(processedFiles[i]);
            namesH.add(name);
            if (fileNamesAgainstPersonHT.containsKey(name)) {
                Vector fileNamesV = (Vector) fileNamesAgainstPersonHT.get(name);
                fileNamesV.add(processedFiles[i]);
                fileNamesAgainstPersonHT.put(name, fileNamesV);
            } else {
                Vector fileNamesV = new Vector();
                fileNamesV.add(processedFiles[i]);
                fileNamesAgainstPersonHT.put(name, fileNamesV);
            }
        }
        System.out.println("Total names: " + namesH.size());

        BufferedWriter bw = new BufferedWriter(new FileWriter("allStartEndPairs.txt"));
        // Name order comes from the Hashtable key set, so the output order is not tied to the
        // directory listing. Starting j at i + 1 avoids pairing a name with itself and writing
        // reversed repeats.
        Vector namesV = new Vector(fileNamesAgainstPersonHT.keySet());
        for (int i = 0; i < namesV.size(); i++) {
            Vector docsV1 = (Vector) fileNamesAgainstPersonHT.get(namesV.get(i).toString());
            for (int j = i + 1; j < namesV.size(); j++) {
                Vector docsV2 = (Vector) fileNamesAgainstPersonHT.get(namesV.get(j).toString());

                // The count resets for each name pair, and the breaks on the inner and middle
                // loops stop the work after the fifth written pair.
                int pairReachMax = 5;
                int pairCount = 0;
                for(int m=0;m<docsV1.size();m++)
                {
                    String doc1=docsV1.get(m).toString();
                    for(int n=0;n<docsV2.size();n++)
                    {
                        System.out.println(i+"\t"+j);
                        String doc2=docsV2.get(n).toString();

                        boolean hasOverlap=doTheyHaveOverlap(doc1, doc2, weightedTermHT);
                        if(!hasOverlap)
                        {
                            bw.write(doc1+"\t"+doc2+"\t"+namesV.get(i).toString()+"\t"+namesV.get(j).toString());
                            bw.newLine();
                            bw.flush();
                            pairCount++;
                            if(pairCount>=pairReachMax) break;
                        }
                    }
                    if(pairCount>=pairReachMax) break;
                }

            }
        }

        bw.close();
    }

    /**
     * Reports no overlap when the documents share no term or when their Soergel distance exceeds
     * 0.995; for example 0.996 qualifies and 0.99 does not.
     */
    private boolean doTheyHaveOverlap(String doc1, String doc2, Hashtable weightedHT) {
        Hashtable ht1 = (Hashtable) weightedHT.get(doc1);
        Hashtable ht2 = (Hashtable) weightedHT.get(doc2);
        System.out.println(doc1 + "\t" + doc2);
        HashSet terms1 = new HashSet(ht1.keySet());
        HashSet terms2 = new HashSet(ht2.keySet());
        terms1.retainAll(terms2);
        if (terms1.isEmpty()) {
            return false;
        } else {
            double dist = SimilarityFinder.soergelDistance(doc1, doc2, weightedHT);
            System.out.println(dist);
            if (dist > 0.995) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the letters before the first non-letter, so digits and separators end the name, and
     * a file name starting with a non-letter gives an empty string.
     */
    private String personNameFromFile(String fileName) {
        String name = "";
        for (int i = 0; i < fileName.length(); i++) {
            if (Character.isLetter(fileName.charAt(i))) {
                name += fileName.charAt(i);
            } else {
                return name;
            }
        }
        return name;
    }

    public static void main(String[] args) throws IOException {
        PrepareStartEndPairs prep = new PrepareStartEndPairs();
    }
}
