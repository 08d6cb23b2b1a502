/*
 * Writes PBS batch scripts into a freshly made PBSCommandFiles directory: server.pbs, which starts
 * ServerTCPLooper with the input file and threshold, and one worker script per node number from 1
 * to totalNodes-1, each running CoverTree.AllNew. With the default of 17, that gives server.pbs
 * plus 1.pbs to 16.pbs. The static fields are read by the constructor, so main must set them
 * before constructing.
 */
package edu.vt.cs.shahriar.ServerClient;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PreparePBSCommandFiles {

    /**
     * Node count including the server's node, since the worker loop stops one below it.
     */
    private static int totalNodes = 17;
    private static String threshold = "0.96";
    private static String inputFile = "allStartEndPairs.txt";

    PreparePBSCommandFiles() throws IOException {
        // Runs before mkdir, so the scripts are written into a directory created by this run.
        AbstractHelper.delDir("PBSCommandFiles");
        File pbsDir = new File("PBSCommandFiles");
        pbsDir.mkdir();
        BufferedWriter bws = new BufferedWriter(new FileWriter("PBSCommandFiles/server.pbs"));
        bws.write("##Node: " + 1);
        bws.newLine();
        bws.write("#!/bin/bash");
        bws.newLine();
        bws.write("#PBS -q default");
        bws.newLine();
        bws.write("#PBS -l walltime=100:00:00");
        bws.newLine();
        bws.write("#PBS -l nodes=1:ppn=1");
        bws.newLine();
        bws.write("#PBS -m bea");
        bws.newLine();
        bws.write("#PBS -M pbs.user@mail.example");
        bws.newLine();
        bws.write("cd /home/user/runner_VAST11");
        bws.newLine();
        // The server gets the two values inputFile and threshold as command-line arguments, in
        // that order, and no heap flags.
        bws.write("java -cp lib/weka.jar:lib/jgraph.jar:lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar" + "  " + "edu.vt.cs.shahriar.ServerClient.ServerTCPLooper" + " " + inputFile + " " + threshold);
        bws.newLine();
        bws.flush();
        bws.close();

        // Node numbers start at 1, and each one names both the script file and the worker's
        // stories_node_<n>.txt output.
        for (int node = 1; node < totalNodes; node++) {
            BufferedWriter bw = new BufferedWriter(new FileWriter("PBSCommandFiles/" + node + ".pbs"));
            bw.write("##Node: " + node);
            bw.newLine();
            bw.write("#!/bin/bash");
            bw.newLine();
            bw.write("#PBS -q default");
            bw.newLine();
            bw.write("#PBS -l walltime=100:00:00");
            bw.newLine();
            bw.write("#PBS -l nodes=1:ppn=1");
            bw.newLine();
            bw.write("#PBS -m bea");
            bw.newLine();
            bw.write("#PBS -M pbs.user@mail.example");
            bw.newLine();
            bw.write("cd /home/user/runner_VAST11");
            bw.newLine();
            // Each worker appends its stories to its own stories_node_<n>.txt, with the heap set to
            // 1500 MB at start and 1600 MB at most.
            bw.write("java -cp lib/weka.jar:lib/jgraph.jar:lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.CoverTree.AllNew stories_node_" + node + ".txt");
            bw.newLine();
            bw.flush();
            bw.close();

        }



    }

    public static void main(String[] args) throws IOException {
        // One argument sets only the node count, and three also set threshold and input file; any
        // other count keeps all defaults. A non-numeric count throws NumberFormatException before
        // any file is touched.
        if (args.length == 1) {
            totalNodes = Integer.parseInt(args[0]);
        } else if (args.length == 3) {
            totalNodes = Integer.parseInt(args[0]);
            threshold = args[1];
            inputFile = args[2];
        }
        PreparePBSCommandFiles ppf = new PreparePBSCommandFiles();
    }
}
