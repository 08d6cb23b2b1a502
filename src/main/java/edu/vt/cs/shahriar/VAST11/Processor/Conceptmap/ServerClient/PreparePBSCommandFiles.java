/*
 * Generates PBS batch scripts for the distributed path run. It clears and recreates the
 * PBSCommandFiles directory and writes server.pbs, which starts ServerTCPLooper. It then writes
 * one client script for each number from 1 to totalNodes-1, each running ConceptInputPairs with
 * that number plus .txt as its output file. Every script asks for one node with one processor.
 */
package edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PreparePBSCommandFiles
{
	/**
	 * With 100, the loop writes 99 client scripts, 1.pbs through 99.pbs.
	 */
	int totalNodes=100;
	PreparePBSCommandFiles() throws IOException
	{
		// Removing the old directory first means no scripts are left over from a run with more
		// nodes.
		AbstractHelper.delDir("PBSCommandFiles");
		File pbsDir=new File("PBSCommandFiles");
		pbsDir.mkdir();
		BufferedWriter bws= new BufferedWriter(new FileWriter("PBSCommandFiles/server.pbs"));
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
		bws.write("#PBS -M researcher@mail.example");
		bws.newLine();
		bws.write("cd /home/researcher/runner_VAST11");
		bws.newLine();
		bws.write("java -cp ./lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ServerTCPLooper");
		bws.newLine();
		bws.flush();
		bws.close();		
		for(int node=1;node<totalNodes;node++)
		{
			BufferedWriter bw= new BufferedWriter(new FileWriter("PBSCommandFiles/"+node+".pbs"));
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
			bw.write("#PBS -M researcher@mail.example");
			bw.newLine();
			bw.write("cd /home/researcher/runner_VAST11");
			bw.newLine();
			// Clients get a fixed heap range, while the server line sets none.
			bw.write("java -cp ./lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ConceptInputPairs "+node+".txt");
			bw.newLine();
			bw.flush();
			bw.close();
		}
		
	}
	public static void main(String[] args) throws IOException
	{
		new PreparePBSCommandFiles();
	}
}
