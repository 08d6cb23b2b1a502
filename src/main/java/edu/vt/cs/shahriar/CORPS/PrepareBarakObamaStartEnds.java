/*
 * Builds a list of document pairs with little shared content, taken from the processed files whose
 * names begin with "bobama". Each pair is tested by doTheyHaveOverlap against per-document term
 * weights loaded from weightedTermFile_original.txt. Pairs judged non-overlapping are written as
 * tab-separated lines to bObamaStartEndPairs.txt, followed by two fixed label columns.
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

public class PrepareBarakObamaStartEnds {

    public PrepareBarakObamaStartEnds() throws IOException {
        Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile_original.txt");
        File prcesseDdir = new File("prcesseDdir");
        String[] processedFiles = prcesseDdir.list();
        Vector bobamaFilesV = new Vector();
        for (int i = 0; i < processedFiles.length; i++) {

            if (processedFiles[i].startsWith("bobama")) {
                bobamaFilesV.add(processedFiles[i]);
            }
        }

        BufferedWriter bw = new BufferedWriter(new FileWriter("bObamaStartEndPairs.txt"));
        int count=0;
        // Visits ordered pairs, so the same two files may be written in both orders. Once count
        // passes 100 both loops stop, giving at most 101 lines.
        for(int index1=0;index1<bobamaFilesV.size();index1++)
        {
            for(int index2=bobamaFilesV.size()-1;index2>=0;index2--)
            {
                if(index1==index2) continue;
                String doc1=bobamaFilesV.get(index1).toString();
                String doc2=bobamaFilesV.get(index2).toString();
                boolean hasOverlap=doTheyHaveOverlap(doc1, doc2, weightedTermHT);
                if(!hasOverlap)
                {
                    bw.write(doc1+"\t"+doc2+"\t"+"OBAMA1"+"\t"+"OBAMA2");
                    bw.newLine();
                    bw.flush();
                    count++;
                }
                if(count>100) break;
            }

            if(count>100) break;
        }
        bw.close();
    }

    /**
     * Returns false when the two documents share no term or when their Soergel distance exceeds
     * 0.99; for example 0.995 counts as no overlap and 0.98 as overlap. A name missing from the
     * table makes the keySet call throw.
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
            if (dist > 0.99) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns the leading run of letters, so "abc_3" gives "abc".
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
        PrepareBarakObamaStartEnds prep = new PrepareBarakObamaStartEnds();
    }
}
