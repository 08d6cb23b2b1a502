/*
 * Recreates the PBSCommandFiles_ForStat directory and fills it with batch job scripts. It writes
 * one server.pbs that launches ProduceStatsDistributedServer, plus client scripts 1.pbs through
 * (totalNodes-1).pbs that each launch ProduceStatsDistributedClient. Every script asks for one
 * node with one processor and a 100-hour walltime, requests mail on begin, end and abort, changes
 * into a fixed working directory, and runs java with lib jars and TextModeler.jar on the
 * classpath.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PreparePBSCommandFiles {
	/**
	 * With the default of 31, client files 1 to 30 are written. An argument n yields n-1 client
	 * files, and any value of 1 or less yields none.
	 */
	private static int totalNodes = 31;
	private static String inputFile = "allStartEndPairs.txt";

	PreparePBSCommandFiles() throws IOException {

		// The directory is passed to AbstractHelper.delDir and then recreated. The result of mkdir
		// is not checked, so a failure to create the directory surfaces as an IOException from the
		// first FileWriter.
		AbstractHelper.delDir("PBSCommandFiles_ForStat");
		File pbsDir = new File("PBSCommandFiles_ForStat");
		pbsDir.mkdir();

		BufferedWriter bws = new BufferedWriter(new FileWriter("PBSCommandFiles_ForStat/server.pbs"));
		bws.write("##Node: 1");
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
		bws.write("#PBS -M user@mail.example");
		bws.newLine();
		bws.write("cd /home/user1/runnerNewCollectionCS2");
		bws.newLine();
		bws.write("java -cp lib/*:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.StatistcsonResults.ProduceStatsDistributedServer");
		bws.newLine();
		
		bws.flush();
		bws.close();

		// Numbering starts at 1, so the client files never collide with server.pbs.
		for(int node=1;node<totalNodes;node++) {
			BufferedWriter bw = new BufferedWriter(new FileWriter("PBSCommandFiles_ForStat/" + node + ".pbs"));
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
			bw.write("#PBS -M user@mail.example");
			bw.newLine();
			bw.write("cd /home/user1/runnerNewCollectionCS2");
			bw.newLine();
			
			bw.write("java -cp lib/*:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.StatistcsonResults.ProduceStatsDistributedClient");
			bw.newLine();
						
			bw.flush();
			bw.close();
		}
	}

	public static void main(String args[]) throws IOException{
		// Exactly one argument overrides the count, and a non-integer argument throws
		// NumberFormatException before any file is written.
		if(args.length==1) {
			totalNodes = Integer.parseInt(args[0]);
		}
		new PreparePBSCommandFiles();
	}
}
