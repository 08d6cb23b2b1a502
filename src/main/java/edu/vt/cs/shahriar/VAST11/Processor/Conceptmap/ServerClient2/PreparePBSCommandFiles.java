/*
 * Rebuilds the PBSCommandFiles directory and fills it with PBS batch scripts: server.pbs, which
 * launches ServerTCPLooper, and numbered client scripts that each run ConceptInputPairs on the
 * same-numbered input file. All the work happens in the constructor, so main only instantiates the
 * class.
 */
package edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient2;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PreparePBSCommandFiles {
	
	int totalNodes=100;
	PreparePBSCommandFiles() throws IOException{
		//remove directory
		AbstractHelper.delDir("PBSCommandFiles");
		// recreate directory
		File pbsDir = new File( "PBSCommandFiles" );
		pbsDir.mkdir();
		
		//Prepare server file
		BufferedWriter bws = new BufferedWriter(new FileWriter("PBSCommandFiles/server.pbs"));
		// The server script is tagged node 1, the same tag the first client script gets.
		bws.write("##Node: 1");
		bws.newLine();bws.write("#!/bin/bash");
		
		bws.newLine();bws.write("#PBS -q default");
		bws.newLine();bws.write("#PBS -l walltime=100:00:00");
		bws.newLine();bws.write("#PBS -l nodes=1:ppn=1");
		bws.newLine();bws.write("#PBS -m bea");
		bws.newLine();bws.write("#PBS -M user@mail.example");
		
		bws.newLine();bws.write("cd /home/user/runner_VAST11");
		bws.newLine();bws.write("java -cp ./lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ServerTCPLooper");
		bws.newLine();bws.flush();bws.close();
		
		// Starting at 1 and stopping below totalNodes writes 1.pbs through 99.pbs, which is 99
		// client scripts for totalNodes=100.
		for(int node=1;node<totalNodes;node++){
			
			BufferedWriter bw = new BufferedWriter(new FileWriter("PBSCommandFiles/"+node+".pbs"));
			bw.write("##Node: "+node);
			bw.newLine();bw.write("#!/bin/bash");
			
			bw.newLine();bw.write("#PBS -q default");
			bw.newLine();bw.write("#PBS -l walltime=100:00:00");
			bw.newLine();bw.write("#PBS -l nodes=1:ppn=1");
			bw.newLine();bw.write("#PBS -m bea");
			bw.newLine();bw.write("#PBS -M user@mail.example");
			
			bw.newLine();bw.write("cd /home/user/runner_VAST11");
			// Node 7 reads 7.txt; only client scripts set the heap limits.
			bw.newLine();bw.write("java -cp ./lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar -Xms1500m -Xmx1600m edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ConceptInputPairs "+node+".txt");
			bw.newLine();bw.flush();bw.close();
		}
		
		
	}
	
	
	public static void main(String args[])throws IOException{
		new PreparePBSCommandFiles();
	}
	
	

}
