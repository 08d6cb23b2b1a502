/*
 * Runs two model-building steps in a fixed order, Process.main and then
 * CreateDocTermWeightHT.main, both with empty arguments.
 */
package edu.vt.cs.shahriar.CORPS;

import edu.vt.cs.shahriar.SimilarityHandler.CreateDocTermWeightHT;

import java.io.File;

public class PrepareModelFiles {

    public static String tfFile = "input.txt";
    public double termAppearingAboveThisIsIgnorable = 60;
    public static String inputDir = "prcesseDdir/";

    public PrepareModelFiles() {
        int totalDocs= new File(inputDir).list().length;
        String[] emptyArgs=new String[0];
        edu.vt.cs.shahriar.Modeller.Process.main(emptyArgs);
        CreateDocTermWeightHT.main(emptyArgs);
    }

    public static void main(String[] args) {
        // Exactly two arguments replace the input directory and the term-frequency file name
        // before construction; any other count keeps the defaults.
        if (args.length == 2) {
            inputDir = args[0];
            tfFile = args[1];
        }
        PrepareModelFiles prep = new PrepareModelFiles();
    }
}
