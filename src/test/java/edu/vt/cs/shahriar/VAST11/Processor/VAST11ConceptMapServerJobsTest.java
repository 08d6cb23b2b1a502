package edu.vt.cs.shahriar.VAST11.Processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.vt.cs.shahriar.JobFiles;
import edu.vt.cs.shahriar.MainOut;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

// The VAST11 pair servers with their worker, the all-pairs path jobs, the PBS scripts
// and the statistics, each through its main on small hand-made files.
public class VAST11ConceptMapServerJobsTest {

	static final String[] CONCEPT_GRAPH = {
		"Mara Lindqvist\tOskar Brenner\t1\t[d1.txt]", "Oskar Brenner\tboats\t1\t[d1.txt]",
		"boats\tIvo Sandberg\t1\t[d1.txt]", "Halden\tport\t1\t[d2.txt]" };

	static final String[] ENTITY_INFO = {
		"PERSON\tMara Lindqvist", "PERSON\tOskar Brenner", "PERSON\tIvo Sandberg", "LOCATION\tHalden", "PERSON\tNobody Here" };

	@Before
	public void clean() {
		for (String d : new String[] { "ConceptGraph", "serverResults", "CatagorizedDir", "docs_sentenceGraphs", "PBSCommandFiles" })
			AbstractHelper.delDir(d);
	}

	static HashSet lines(String file) throws Exception {
		HashSet h = new HashSet(Arrays.asList(JobFiles.read(file).split("\n")));
		h.remove("");
		return h;
	}

	static Process java(String out, String... args) throws Exception {
		String[] cmd = new String[args.length + 3];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, cmd, 3, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(out));
		return pb.start();
	}

	/** Starts the server in a child JVM, runs one worker against it, and returns the worker's results. */
	static String serveOneWorker(String server) throws Exception {
		new File("server.log").delete();
		Process p = java("server.log", server);
		Process w = null;
		try {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && !(new File("server.log").exists() && JobFiles.read("server.log").contains("Waiting for client message")))
				Thread.sleep(100);
			w = java("worker.log", "edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ConceptInputPairs", "w.txt");
			assertTrue(JobFiles.read("server.log"), w.waitFor(60, TimeUnit.SECONDS));
			// after "over" the server waits 3 s and exits
			assertTrue(JobFiles.read("server.log"), p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
			if (w != null) w.destroyForcibly();
		}
		return JobFiles.read("serverResults/w.txt");
	}

	@Test
	public void serverHandsEveryPairToTheWorker() throws Exception {
		JobFiles.write("ConceptGraph/AllDocs_ConceptGraph.txt", CONCEPT_GRAPH);
		JobFiles.write("entityinfo.txt", ENTITY_INFO);
		JobFiles.write("server.txt", "localhost");
		String out = serveOneWorker("edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ServerTCPLooper");
		// four entities are graph vertices: all 6 pairs come back, the last one too
		HashSet got = new HashSet(Arrays.asList(out.split("\n")));
		assertEquals(out, 6, got.size());
		assertTrue(out, got.contains("Ivo Sandberg\tMara Lindqvist\t3\t[(boats : Ivo Sandberg), (Oskar Brenner : boats), (Mara Lindqvist : Oskar Brenner)]")
				|| got.contains("Mara Lindqvist\tIvo Sandberg\t3\t[(Mara Lindqvist : Oskar Brenner), (Oskar Brenner : boats), (boats : Ivo Sandberg)]"));
		assertTrue(out, got.contains("Halden\tMara Lindqvist\t0\tNULL") || got.contains("Mara Lindqvist\tHalden\t0\tNULL"));
		// soFar.txt holds the last pair the server took: the worker got it
		String[] last = JobFiles.read("soFar.txt").trim().split("\t");
		assertTrue(out, out.contains(last[2] + "\t" + last[3] + "\t"));
	}

	@Test
	public void secondServerSendsTheOnlyPairOfTwoEntities() throws Exception {
		JobFiles.write("ConceptGraph/AllDocs_ConceptGraph.txt", CONCEPT_GRAPH);
		JobFiles.write("entityinfo.txt", "PERSON\tOskar Brenner", "PERSON\tIvo Sandberg");
		JobFiles.write("server.txt", "localhost");
		String out = serveOneWorker("edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient2.ServerTCPLooper");
		assertTrue(out, out.matches("(Oskar Brenner\tIvo Sandberg|Ivo Sandberg\tOskar Brenner)\t2\t\\[.*\\]\n"));
	}

	static final String PATH_MI = "1\t2\tIvo Sandberg\tMara Lindqvist\n[(boats : Ivo Sandberg), (Oskar Brenner : boats), (Mara Lindqvist : Oskar Brenner)]\n";

	@Test
	public void conceptOfNERPrintsAPathForEveryEntityPair() throws Exception {
		JobFiles.write("ConceptGraph/AllDocs_ConceptGraph.txt", CONCEPT_GRAPH);
		JobFiles.write("entityinfo.txt", ENTITY_INFO);
		// sorted vertices: Halden, Ivo Sandberg, Mara Lindqvist, Oskar Brenner, boats, port
		String out = MainOut.of(() -> ConstructConceptOfNER.main(new String[0]));
		assertTrue(out, out.contains(PATH_MI));
		assertTrue(out, out.contains("0\t1\tHalden\tIvo Sandberg\nnull\n"));
		assertEquals(6, out.split("\n\\d+\t\\d+\t").length - 1);
	}

	@Test
	public void parallelConceptMapOfNERPrintsTheSamePaths() throws Exception {
		JobFiles.write("ConceptGraph/AllDocs_ConceptGraph.txt", CONCEPT_GRAPH);
		JobFiles.write("entityinfo.txt", ENTITY_INFO);
		String out = MainOut.of(() -> edu.vt.cs.shahriar.VAST11.Processor.Parallels.ConceptMapOfNER.main(new String[0]));
		assertTrue(out, out.contains(PATH_MI));
		assertTrue(out, out.contains("2\t3\tMara Lindqvist\tOskar Brenner\n[(Mara Lindqvist : Oskar Brenner)]\n"));
	}

	@Test
	public void pbsScriptsStartTheServerAndNinetyNineWorkers() throws Exception {
		edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.PreparePBSCommandFiles.main(new String[0]);
		assertEquals(100, new File("PBSCommandFiles").list().length);
		String s = JobFiles.read("PBSCommandFiles/server.pbs");
		assertTrue(s, s.startsWith("##Node: 1\n#!/bin/bash\n") && s.endsWith("TextModeler.jar edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient.ServerTCPLooper\n"));
		assertTrue(JobFiles.read("PBSCommandFiles/99.pbs").endsWith("ServerClient.ConceptInputPairs 99.txt\n"));

		edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient2.PreparePBSCommandFiles.main(new String[0]);
		assertEquals(100, new File("PBSCommandFiles").list().length);
		String w = JobFiles.read("PBSCommandFiles/7.pbs");
		assertTrue(w, w.startsWith("##Node: 7\n") && w.contains("\ncd /home/user/runner_VAST11\n") && w.endsWith("ConceptInputPairs 7.txt\n"));
	}

	static void categories() throws Exception {
		JobFiles.write("CatagorizedDir/law_crime/d1.txt", "x");
		JobFiles.write("CatagorizedDir/law_crime/d2.txt", "x");
		JobFiles.write("CatagorizedDir/religion/d3.txt", "x");
		JobFiles.write("CatagorizedDir/unknown/d4.txt", "x");
	}

	@Test
	public void storyInputsPairEveryDocumentOnce() throws Exception {
		categories();
		PrepareInputsForLotsofStories.main(new String[0]);
		HashSet got = lines("allStartEndPairs.txt");
		assertEquals(6, got.size());
		assertTrue(got.toString(), got.contains("d3.txt\td4.txt\treligion\tunknown") || got.contains("d4.txt\td3.txt\tunknown\treligion"));
		assertTrue(got.toString(), got.contains("d1.txt\td2.txt\tlaw_crime\tlaw_crime") || got.contains("d2.txt\td1.txt\tlaw_crime\tlaw_crime"));
	}

	@Test
	public void entropyOfEachEntityOverTheCategoriesOfItsDocuments() throws Exception {
		categories();
		JobFiles.write("entityVsDocs.txt", "Halden\t[LOCATION]\t2\t[d1.txt, d3.txt]", ".Mara Lindqvist\t[PERSON, ORGANIZATION]\t2\t[d1.txt, d2.txt]");
		StatEntityVsEntropyClassBased.main(new String[0]);
		String[] halden = null, mara = null;
		for (String l : JobFiles.read("STATentityVsNoOfDocsVsEntropy.txt").split("\n")) {
			if (l.startsWith("Halden\t")) halden = l.split("\t");
			if (l.startsWith("Mara Lindqvist\t")) mara = l.split("\t");
		}
		// Halden: one doc in each of two categories (4 docs in 3 categories)
		assertEquals("2", halden[2]);
		assertEquals(1.0, Double.parseDouble(halden[4]), 1e-9);
		assertEquals(1.0, Double.parseDouble(halden[5]), 1e-9);
		assertEquals(2.0 / 3 * Math.log(3) / Math.log(2), Double.parseDouble(halden[6]), 1e-9);
		assertTrue(halden[7], halden[7].equals("[religion, law_crime]") || halden[7].equals("[law_crime, religion]"));
		// Mara Lindqvist (its leading '.' cleaned off): both docs in law_crime
		assertEquals(0.5, Double.parseDouble(mara[4]), 1e-9);
		assertEquals(0.5, Double.parseDouble(mara[5]), 1e-9);
		assertEquals(Math.log(3) / Math.log(2) / 3, Double.parseDouble(mara[6]), 1e-9);
		assertEquals("[law_crime]", mara[7]);
	}

	@Test
	public void entitiesCountedPerDocument() throws Exception {
		JobFiles.write("entityVsDocs.txt", "Halden\t[LOCATION]\t2\t[d1.txt, d3.txt]", "Mara Lindqvist\t[PERSON]\t2\t[d1.txt, d2.txt]");
		StatPrepareNoOfEntitiesInDocs.main(new String[0]);
		assertEquals(new HashSet(Arrays.asList("Doc\tNumberOfDocuments", "d1.txt\t2", "d2.txt\t1", "d3.txt\t1")), lines("STATDocVsNumberOfEntities.txt"));
	}

	@Test
	public void statCountsNodesEdgesAndSentences() throws Exception {
		JobFiles.write("docs_sentenceGraphs/a.txt", "met\tVBD\tMara\tNNP\t0\tnsubj", "met\tVBD\tOskar\tNNP\t0\tdobj", "", "met\tVBD\tMara\tNNP\t0\tnsubj", "");
		JobFiles.write("docs_sentenceGraphs/b.txt", "paid\tVBD\tIvo\tNNP\t0\tnsubj");
		String out = MainOut.of(() -> Stat.main(new String[0]));
		assertTrue(out, out.endsWith("Number of uniqueEdges: 3\nNumber of sentences: 2\nNumber of edges: 4\nNumber of uniqueEdges: 3\nNumber of unique nodes: 5\n"));
	}
}
