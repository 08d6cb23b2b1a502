/*
 * Writes one PBS batch script per cluster node into a freshly recreated PBSCommandFiles directory,
 * and each script runs the story search over its own consecutive block of the query file. The node
 * count, threshold and input file default to the static fields and can be overridden from the
 * command line.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PreparePBSCommandFiles {
	private static int totalNodes=17;
	private static String threshold = "0.96";
	private static String inputFile = "allStartEndPairs.txt";
	PreparePBSCommandFiles() throws IOException
	{
		int totalQueries = AbstractHelper.countNonEmptyLines(inputFile);
		
		AbstractHelper.delDir("PBSCommandFiles");
		File pbsDir = new File("PBSCommandFiles");
		pbsDir.mkdir();
		
		// Example: 100 queries over 17 nodes give 100/17 + 1 = 6.88, which is cast to 6. Node 1
		// then starts at query 1, node 2 at 7 and node 17 at 97, and each node is given 6 queries.
		int perNodeQueries = (int) ((double)totalQueries/totalNodes + 1);
		
		for(int node=1;node<=totalNodes;node++)
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter("PBSCommandFiles/"+node+".pbs") );
			
			bw.write("##Node: "+node);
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
			bw.write("#PBS -M pbs-user@mail.example");
			bw.newLine();
			bw.write("cd /home/user/runner_CORPS");
			bw.newLine();
			
			int start = (node-1)*perNodeQueries+1;
			int totalAllotedForthisNode = perNodeQueries;
					
			bw.write("java -cp lib/*:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.CoverTree.AllNew "+threshold+" "+inputFile+" "+start+" "+totalAllotedForthisNode);
			bw.newLine();
			
			bw.flush();
			
			
			bw.close();
		}
		
	}
	
	/**
	 * @param args
	 * Input :: totalNodes
	 * Input :: threshold
	 * Input :: inputFile
	 */
	public static void main(String[] args) throws IOException {
		// One argument sets only the node count, and three arguments set node count, threshold and
		// input file in that order. Any other count keeps all defaults.
		if(args.length==1)
		{
			totalNodes=Integer.parseInt(args[0]);
		}
		else if (args.length==3) 
		{
			totalNodes=Integer.parseInt(args[0]);
			threshold = args[1];
			inputFile = args[2];
		}
		
		
		new PreparePBSCommandFiles();
		
	}

}
