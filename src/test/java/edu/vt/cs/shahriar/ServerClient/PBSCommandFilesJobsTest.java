/*
 * Runs PreparePBSCommandFiles for 3 nodes with threshold 0.9 and a pair file, then checks the
 * scripts in the folder. Each script is a node label, a shared PBS header and a java command.
 */
package edu.vt.cs.shahriar.ServerClient;

import static org.junit.Assert.assertEquals;

import edu.vt.cs.shahriar.JobFiles;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PBSCommandFilesJobsTest {

	private static final String HEAD = "#!/bin/bash\n#PBS -q default\n#PBS -l walltime=100:00:00\n#PBS -l nodes=1:ppn=1\n"
			+ "#PBS -m bea\n#PBS -M pbs.user@mail.example\ncd /home/user/runner_VAST11\n";
	private static final String CP = "java -cp lib/weka.jar:lib/jgraph.jar:lib/jgrapht-jdk1.5-0.7.3.jar:TextModeler.jar";

	@Test
	public void oneServerScriptAndOneWorkerScriptPerOtherNode() throws Exception {
		// A stale 9.pbs must disappear, so the folder is emptied before writing.
		JobFiles.write("PBSCommandFiles/9.pbs", "from an earlier run");
		PreparePBSCommandFiles.main(new String[] {"3", "0.9", "pairs.txt"});
		assertEquals(new HashSet<String>(Arrays.asList("server.pbs", "1.pbs", "2.pbs")),
				new HashSet<String>(Arrays.asList(new File("PBSCommandFiles").list())));
		// The server script is labelled node 1 and is passed the pair file and threshold. Worker
		// node 2 gets heap flags and its own stories_node_2.txt.
		assertEquals("##Node: 1\n" + HEAD + CP + "  edu.vt.cs.shahriar.ServerClient.ServerTCPLooper pairs.txt 0.9\n",
				JobFiles.read("PBSCommandFiles/server.pbs"));
		assertEquals("##Node: 2\n" + HEAD + CP + " -Xms1500m -Xmx1600m edu.vt.cs.shahriar.CoverTree.AllNew stories_node_2.txt\n",
				JobFiles.read("PBSCommandFiles/2.pbs"));
	}
}
