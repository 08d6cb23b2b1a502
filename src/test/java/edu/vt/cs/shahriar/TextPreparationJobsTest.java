/*
 * Runs each text-preparation job through its main on small inputs written into the working folder,
 * then compares the files or standard output it produces. freshDir empties an input folder so
 * leftovers from an earlier run cannot leak in. lines, termLines and terms parse the tab-separated
 * "doc, term, value, term, value…" lines the jobs write. stdoutOf captures System.out around a
 * Runnable, and unchecked adapts jobs whose main throws checked exceptions. sentenceTraining,
 * corpsPairsInput and tfInput build inputs shared by several tests.
 */
package edu.vt.cs.shahriar;

import static edu.vt.cs.shahriar.JobFiles.read;
import static edu.vt.cs.shahriar.JobFiles.write;
import static org.junit.Assert.*;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.*;

import org.junit.Test;

// Each text-preparation job run through its main on small hand-made input.
public class TextPreparationJobsTest {

	/**
	 * Deletes and recreates the folder. mkdirs also creates missing parents, such as
	 * AllSentenceClassifications for its subfolders.
	 */
	static void freshDir(String dir) {
		AbstractHelper.delDir(dir);
		new File(dir).mkdirs();
	}

	/** Lines of a file, without blank ones. */
	static List<String> lines(String file) throws Exception {
		List<String> l = new ArrayList<>();
		// The trim also drops lines made only of whitespace.
		for (String s : read(file).split("\n"))
			if (!s.trim().isEmpty()) l.add(s);
		return l;
	}

	/** "doc\tterm\tvalue..." lines as doc -> term -> value. */
	static Map<String, Map<String, String>> termLines(String file) throws Exception {
		Map<String, Map<String, String>> docs = new HashMap<>();
		// Keyed by the first field, so a later line for the same document replaces an earlier one.
		for (String line : lines(file)) docs.put(line.split("\t")[0], terms(line));
		return docs;
	}

	static Map<String, String> terms(String line) {
		String[] f = line.split("\t");
		Map<String, String> terms = new HashMap<>();
		// Reads fields from index 1 on as term/value pairs. The i + 1 < f.length bound skips a
		// trailing term that has no value, so "d\ta\t1\tb" gives {a=1}.
		for (int i = 1; i + 1 < f.length; i += 2) terms.put(f[i], f[i + 1]);
		return terms;
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<>();
		// Arguments alternate key, value and must come in an even number.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * The previous stream is restored in finally even if r throws. Autoflush ensures everything
	 * printed is in buf by the time it is read.
	 */
	static String stdoutOf(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try { r.run(); } finally { System.setOut(old); }
		return buf.toString();
	}

	/**
	 * Lets a lambda throw checked exceptions. unchecked rethrows them wrapped in RuntimeException
	 * so that a failure keeps its cause.
	 */
	interface Job { void run() throws Exception; }

	static Runnable unchecked(Job j) {
		return () -> { try { j.run(); } catch (Exception e) { throw new RuntimeException(e); } };
	}

	@Test
	public void cablesPreprocessKeepsTheTextAfterTheMarkerAndCutsTheSignatureAtTheEndOnly() throws Exception {
		freshDir("originalCables");
		write("originalCables/sub/one.html", "<html><head><title>Cable</title></head><body><pre>UNCLAS ONE 000001&#x000A;"
				+ "SUBJECT: MARKET&#x000A;REF: A. STATE 1234&#x000A;1. FOOD PRICES ROSE IN THE CAPITAL &amp; THE PORTS.",
				"<br>2. OFFICIALS EXPECT PRICES TO FALL.<br>RICE", "</pre></body></html>");
		write("originalCables/two.html", "<html><body><pre>REF: B. STATE 99<br>1. RAIN FELL IN THE", "NORTH.<br>SMITH</pre></body></html>");
		edu.vt.cs.shahriar.CABLES.Preprocess.main(new String[0]);
		// Header lines before the first numbered paragraph are dropped, &#x000A; and <br> act as
		// line breaks, and &amp; becomes &. The final line (RICE, SMITH) is cut as a signature,
		// while NORTH., continuing a sentence after a file line break, stays.
		assertEquals("1. FOOD PRICES ROSE IN THE CAPITAL & THE PORTS.\n2. OFFICIALS EXPECT PRICES TO FALL.\n",
				read("processedDir/one.txt"));
		assertEquals("1. RAIN FELL IN THE\nNORTH.\n", read("processedDir/two.txt"));
	}

	@Test
	public void cablesPrepareTFFileCountsStemsPerCable() throws Exception {
		freshDir("processedDir");
		write("processedDir/a.txt", "The proteins bind.", "Proteins were binding 12 times.");
		write("processedDir/b.txt", "Market prices rose.");
		edu.vt.cs.shahriar.CABLES.prepareTFFile.main(new String[0]);
		Map<String, Map<String, String>> tf = termLines("tfFile_original.txt");
		// Case is folded and variants merge: The/Proteins/proteins become protein (2) and
		// bind/binding become bind (2). the, were and 12 do not appear.
		assertEquals(map("protein", "2", "bind", "2", "time", "1"), tf.get("a.txt"));
		assertEquals(map("market", "1", "price", "1", "rose", "1"), tf.get("b.txt"));
	}

	@Test
	public void cablesPrepareStartEndPairsWrites500UnrelatedPairs() throws Exception {
		freshDir("processedDir");
		List<String> weighted = new ArrayList<>();
		for (int i = 0; i < 25; i++) {
			write("processedDir/c" + i + ".txt", "x");
			weighted.add("c" + i + ".txt\tterm" + i + "\t1.0");
		}
		// x1 and x2 are the same cable: never a pair
		for (String x : new String[] {"x1.txt", "x2.txt"}) {
			write("processedDir/" + x, "x");
			weighted.add(x + "\tshared\t0.6\tcommon\t0.8");
		}
		write("weightedTermFile_original.txt", weighted.toArray(new String[0]));
		edu.vt.cs.shahriar.CABLES.PrepareStartEndPairs.main(new String[0]);
		List<String> pairs = lines("allStartEndPairs.txt");
		// 27 documents give 27 × 26 = 702 ordered pairs, or 700 with x1/x2 excluded. The 500
		// distinct lines exceed the 350 unordered pairs, so both directions of a pair may appear.
		assertEquals(500, pairs.size());
		assertEquals(500, new HashSet<>(pairs).size());
		for (String p : pairs) {
			String[] f = p.split("\t");
			assertNotEquals(f[0], f[1]);
			assertFalse(p, f[0].startsWith("x") && f[1].startsWith("x"));
			assertEquals("RAND1", f[2]);
			assertEquals("RAND2", f[3]);
		}
	}

	@Test
	public void corpsProcessCorpsDataSetWritesOneTFLinePerSpeech() throws Exception {
		freshDir("rawdata");
		write("rawdata/bobama1.txt", "{title} Two speeches {/title}", "{speech} opening line is dropped",
				"We will rebuild the economy {applause} and create jobs.", "Jobs matter.{/speech}",
				"{speech}", "Health care reform protects families.", "{/speech}");
		edu.vt.cs.shahriar.CORPS.ProcessCorpsDataSet.main(new String[0]);
		List<String> tf = lines("input.txt");
		assertEquals(2, tf.size());
		assertTrue(tf.get(0).startsWith("bobama1.txt_0\t") && tf.get(1).startsWith("bobama1.txt_1\t"));
		// Text on the {speech} line itself is ignored, {applause} is removed, and Jobs/jobs count
		// as job (2). Words such as we, will, the and and are absent.
		assertEquals(map("rebuild", "1", "economi", "1", "creat", "1", "job", "2", "matter", "1"), terms(tf.get(0)));
		assertEquals(map("health", "1", "care", "1", "reform", "1", "protect", "1", "famili", "1"), terms(tf.get(1)));
		// Each speech is also saved as plain text, named after its file plus _index.
		assertEquals("Health care reform protects families.\n", read("prcesseDdir/bobama1.txt_1"));
		assertEquals(2, lines("fileMap.txt").size());
	}

	@Test
	public void corpsPrepareModelFilesWeighsInputTxtWithLtc() throws Exception {
		freshDir("prcesseDdir");
		write("input.txt", "d1\ta\t2\tb\t1", "d2\tb\t1\tc\t1", "d3\tc\t3\td\t1");
		edu.vt.cs.shahriar.CORPS.PrepareModelFiles.main(new String[0]);
		Hashtable idf = (Hashtable) AbstractHelper.readObjectFromFile("df_Log_Object_file");
		// idf is ln(N/df) with N = 3: a is in one document, giving ln 3, and b is in two, giving
		// ln 1.5.
		assertEquals(Math.log(3), (Double) idf.get("a"), 1e-12);
		assertEquals(Math.log(1.5), (Double) idf.get("b"), 1e-12);
		// Weights are ltc: (1 + ln tf) × idf, then divided by the vector length. For d1, a has tf
		// 2 and b has tf 1, so b's raw weight is 1 × ln 1.5.
		double a = (1 + Math.log(2)) * Math.log(3), b = Math.log(1.5), norm = Math.sqrt(a * a + b * b);
		Map<String, String> d1 = termLines("weightedTermFile.txt").get("d1");
		assertEquals(a / norm, Double.parseDouble(d1.get("a")), 1e-6);
		assertEquals(b / norm, Double.parseDouble(d1.get("b")), 1e-6);
		Hashtable ht = (Hashtable) AbstractHelper.readObjectFromFile("weightedTermHT.txt");
		// One inner term table per document, three here, holding the same weights as the text
		// file.
		assertEquals(3, ht.size());
		assertEquals(a / norm, Double.parseDouble(((Hashtable) ht.get("d1")).get("a").toString()), 1e-6);
	}

	/** bobama1 and jmccain1 are the same text; every other pair shares nothing. */
	static void corpsPairsInput() throws Exception {
		freshDir("prcesseDdir");
		for (String d : new String[] {"bobama1.txt", "bobama2.txt", "bobama3.txt", "jmccain1.txt", "jmccain2.txt"})
			write("prcesseDdir/" + d, "x");
		write("weightedTermFile_original.txt", "bobama1.txt\teconomi\t0.6\tjob\t0.8", "bobama2.txt\thealth\t1.0",
				"bobama3.txt\twar\t1.0", "jmccain1.txt\teconomi\t0.6\tjob\t0.8", "jmccain2.txt\ttax\t1.0");
	}

	@Test
	public void corpsPrepareStartEndPairsPairsDocsOfDifferentPersonsThatShareNothing() throws Exception {
		corpsPairsInput();
		edu.vt.cs.shahriar.CORPS.PrepareStartEndPairs.main(new String[0]);
		Set<String> pairs = new HashSet<>();
		for (String line : lines("allStartEndPairs.txt")) {
			String[] f = line.split("\t");
			// Fields 2 and 3 are the person prefixes of the start and end documents. Each pair is
			// stored in sorted order so that either direction counts once.
			assertTrue(f[0].startsWith(f[2]) && f[1].startsWith(f[3]));
			pairs.add(f[0].compareTo(f[1]) < 0 ? f[0] + " " + f[1] : f[1] + " " + f[0]);
		}
		// 3 × 2 = 6 cross-person pairs, minus bobama1/jmccain1, which share economi and job,
		// leaves five.
		assertEquals(new HashSet<>(Arrays.asList("bobama1.txt jmccain2.txt", "bobama2.txt jmccain1.txt",
				"bobama2.txt jmccain2.txt", "bobama3.txt jmccain1.txt", "bobama3.txt jmccain2.txt")), pairs);
	}

	@Test
	public void corpsPrepareBarakObamaStartEndsPairsObamaDocsOnly() throws Exception {
		corpsPairsInput();
		edu.vt.cs.shahriar.CORPS.PrepareBarakObamaStartEnds.main(new String[0]);
		List<String> pairs = lines("bObamaStartEndPairs.txt");
		// three unrelated docs: each ordered pair once
		assertEquals(6, pairs.size());
		for (String p : pairs) {
			String[] f = p.split("\t");
			assertTrue(f[0].startsWith("bobama") && f[1].startsWith("bobama") && !f[0].equals(f[1]));
			assertEquals("OBAMA1\tOBAMA2", f[2] + "\t" + f[3]);
		}
	}

	@Test
	public void generalDataPrepareTFFileTakesDirAndFileAndDropsRareCommonStems() throws Exception {
		freshDir("gdDocs");
		write("gdDocs/a.txt", "Thanks, thank you. Notes: note, note, note.", "God bless the markets!");
		edu.vt.cs.shahriar.GeneralData.prepareTFFile.main(new String[] {"gdDocs", "gdTF.txt"});
		// thank (2), god and bless (1) are under 4 and go; note (4) stays
		assertEquals(map("note", "4", "market", "1"), termLines("gdTF.txt").get("a.txt"));
	}

	static void tfInput() throws Exception {
		// d2 is written with spaces, not tabs. The expected counts below treat it as holding the
		// word a, so a is in d1, d2, d3, b in d1, d3, d4, and c in d3, d4.
		write("input_original.txt", "d1\ta\t3\tb\t1", "d2 a 1", "d3\ta\t2\tb\t2\tc\t1", "d4\tb\t1\tc\t5");
	}

	@Test
	public void motivationFeatureCountPrintsDistinctWords() throws Exception {
		tfInput();
		String out = stdoutOf(unchecked(() -> edu.vt.cs.shahriar.MotivationAnalysis.FeatureCount.main(new String[0])));
		assertTrue(out, out.contains("Taotal words: 3"));
	}

	@Test
	public void motivationNumberOfDocsContainingXWords() throws Exception {
		tfInput();
		edu.vt.cs.shahriar.MotivationAnalysis.NumberOfDocsContainingXWords.main(new String[0]);
		// Words per document → number of documents: d2 has one word, d1 and d4 have two, and d3
		// has three.
		assertEquals("1\t1\n2\t2\n3\t1\n", read("NumberOfDocsContainingXWords.txt"));
	}

	@Test
	public void motivationNumberOfWordsInXdocuments() throws Exception {
		tfInput();
		edu.vt.cs.shahriar.MotivationAnalysis.NumberOfWordsInXdocuments.main(new String[0]);
		// Document frequency → number of words: c is in two documents, while a and b are each in
		// three.
		assertEquals("2\t1\n3\t2\n", read("NumberOfWordsInXdocuments.txt"));
	}

	@Test
	public void motivationNumberOfMoviesRatedByXPeople() throws Exception {
		write("netflix_Sep12\\moviedIDvsUsercount.csv", "movieID,users", "1,10", "2,3", "3,10");
		edu.vt.cs.shahriar.MotivationAnalysis.NumberOfMoviesRatedByXPeople.main(new String[0]);
		// The header row is skipped. User counts 10, 3, 10 give 3 → 1 movie and 10 → 2 movies, in
		// ascending order.
		assertEquals("3\t1\n10\t2\n", read("netflix_Sep12\\NumberOfMoviesRatedByXPeople.txt"));
	}

	@Test
	public void motivationNumberOfPeopleWhoRatedXMovies() throws Exception {
		write("netflix_Sep12\\userIDvsMoviecount.csv", "userID,movies", "1,4", "2,4", "3,1");
		edu.vt.cs.shahriar.MotivationAnalysis.NumberOfPeopleWhoRatedXMovies.main(new String[0]);
		assertEquals("1\t1\n4\t2\n", read("netflix_Sep12\\NumberOfPeopleWhoRatedXMovies.txt"));
	}

	@Test
	public void naiveBayesTrainerPrintsAddOneProbabilitySums() throws Exception {
		freshDir("NSF_TFOutDir");
		write("NSF_TFOutDir/a_tfFile.txt", "dir/x_d1.txt\tx\t2\ty\t1");
		write("NSF_TFOutDir/b.txt", "d2.txt\ty\t3");
		new File("NSF_TFOutDir/c.txt").createNewFile(); // an empty class file is skipped
		String out = stdoutOf(unchecked(() -> edu.vt.cs.shahriar.MyNaiveBayesSentenceClassifier.Trainer.main(new String[0])));
		Map<String, Double> sums = new HashMap<>();
		// Only two-field lines whose first field is x or y are read as per-term sums; the rest of
		// the printed report is ignored.
		for (String line : out.split("\n")) {
			String[] f = line.trim().split("\t");
			if (f.length == 2 && (f[0].equals("x") || f[0].equals("y"))) sums.put(f[0], Double.parseDouble(f[1]));
		}
		// V=2, 3 tokens per class: x (2+1)/5+(0+1)/5, y (1+1)/5+(3+1)/5
		assertEquals(0.8, sums.get("x"), 1e-9);
		assertEquals(1.2, sums.get("y"), 1e-9);
		assertTrue(out.contains("Total terms in vucabulary: 2"));
	}

	@Test
	public void nsfHandleRawDatasetRunsTheWholeChain() throws Exception {
		freshDir("NSF_2005");
		write("NSF_2005/a0501.txt", "Mining frequent patterns in large graphs.", "Graphs are mined.");
		write("NSF_2005/a0502.txt", "Protein networks and protein interactions.");
		edu.vt.cs.shahriar.NSF.HandleRawDataset.main(new String[0]);
		// Stemmer input and output must match line for line.
		assertEquals(lines("stemmingInput.txt").size(), lines("stemmedOutput.txt").size());
		Map<String, Map<String, String>> tf = termLines("tfFile_2005.txt");
		// mining and mined both become mine (2), and Graphs/graphs become graph (2).
		assertEquals(map("mine", "2", "frequent", "1", "pattern", "1", "larg", "1", "graph", "2"), tf.get("a0501.txt"));
		assertEquals(map("protein", "2", "network", "1", "interact", "1"), tf.get("a0502.txt"));
		// A stem's original forms may be listed in either order.
		assertTrue(lines("NSF_StemmedVsOriginal_2005.txt").contains("mine\tmined\tmining")
				|| lines("NSF_StemmedVsOriginal_2005.txt").contains("mine\tmining\tmined"));
		Map<String, String> w = termLines("weightedTermFile_2005.txt").get("a0502.txt");
		double p = 1 + Math.log(2), one = 1;
		// a0502 has protein with tf 2 and network and interact with tf 1. With two documents
		// sharing no term, every idf is ln 2 and cancels in the normalization, leaving (1 + ln 2)
		// / √((1 + ln 2)² + 1 + 1).
		assertEquals(p / Math.sqrt(p * p + 2 * one), Double.parseDouble(w.get("protein")), 1e-6);
	}

	/**
	 * Base folder for all sentence-classifier inputs and outputs.
	 */
	static final String SC = "AllSentenceClassifications";

	/** Two training docs of three sentences (bins 0, 3, 6) and the phrase list. */
	static void sentenceTraining() throws Exception {
		// Each line is sentence index, text and label c or r. The phrase file groups phrases under
		// a type heading ended by "-End of type".
		freshDir(SC + "/TrainingDocsWithSentences");
		write(SC + "/TrainingDocsWithSentences/1", "0\tWe studied the role of A.\tc", "1\tA is known to show that B.\tc",
				"2\tThe data show that A rises.\tr");
		write(SC + "/TrainingDocsWithSentences/2", "0\tWe studied B.\tc", "1\tTests show that B falls.\tr",
				"2\tB falls.\tr");
		write(SC + "/ContextResultPhrases.txt", "Context:", "We studied", "-End of type", "Result:", "show that",
				"never used", "-End of type");
	}

	@Test
	public void sentenceClassifierTrainingWritesBinAndPhraseProbabilities() throws Exception {
		sentenceTraining();
		String out = stdoutOf(() -> edu.vt.cs.shahriar.SentenceClassifier.Training.main(new String[0]));
		List<String> bins = lines(SC + "/binProbabilities_fromTraining.txt");
		assertEquals(11, bins.size());
		// Bins hold P(bin | class) over three c and three r sentences. Both first sentences are c,
		// giving 2/3 for c. The middle sentences split one each, giving 1/3 and 1/3. Both last
		// sentences are r, giving 2/3 for r.
		assertEquals("1\t" + (2 / 3.0) + "\t0.0", bins.get(1));
		assertEquals("2\t0.0\t0.0", bins.get(2));
		assertEquals("4\t" + (1 / 3.0) + "\t" + (1 / 3.0), bins.get(4));
		assertEquals("7\t0.0\t" + (2 / 3.0), bins.get(7));
		Set<String> phrases = new HashSet<>(lines(SC + "/phraseProbabilities_fromTraining.txt"));
		// A phrase's value is the share of a class's sentences containing it: "We studied" is in 2
		// of 3 c sentences, and "show that" is in 1 c and 2 r sentences. "never used" matches
		// nothing and gets no row.
		assertEquals(new HashSet<>(Arrays.asList("Phrase\tpOfPhraseGivenClassC\tpOfPhraseGivenClassR",
				"We studied\t" + (2 / 3.0) + "\t0.0", "show that\t" + (1 / 3.0) + "\t" + (2 / 3.0))), phrases);
		// Three of six training sentences are c, giving 0.5.
		assertTrue(out.contains("P(C=\"c\")=0.5"));
	}

	@Test
	public void sentenceClassifierClassifyLabelsTestSentences() throws Exception {
		sentenceTraining();
		freshDir(SC + "/TestDocsWithSentences");
		AbstractHelper.delDir(SC + "/TestDocsWithSentences_classified");
		write(SC + "/TestDocsWithSentences/9", "0\tWe studied the model.", "1\tA middle sentence.",
				"2\tIt is seen to show that it works.");
		stdoutOf(() -> edu.vt.cs.shahriar.SentenceClassifier.Classify.main(new String[0]));
		// Output lines carry the input fields, the label and further tab fields, hence the
		// startsWith checks below.
		List<String> out = lines(SC + "/TestDocsWithSentences_classified/9");
		assertEquals(3, out.size());
		// a tie in the middle bin goes to r
		String[] want = {"0\tWe studied the model.\tc", "1\tA middle sentence.\tr", "2\tIt is seen to show that it works.\tr"};
		for (int i = 0; i < 3; i++)
			assertTrue(out.get(i), out.get(i).startsWith(want[i] + "\t"));
	}

	@Test
	public void sentenceClassifierCopyRandomDocumentsSplitsHundredForTraining() throws Exception {
		freshDir("crIn");
		for (int i = 0; i < 103; i++) write("crIn/d" + i, "0\ts" + i);
		stdoutOf(() -> edu.vt.cs.shahriar.SentenceClassifier.CopyRandomDocumentsWithSentencesToADirectory
				.main(new String[] {"crIn", "crTrain", "crTest"}));
		String[] train = new File("crTrain").list(), test = new File("crTest").list();
		// 103 documents split into 100 for training and the remaining 3 for testing, with no file
		// in both.
		assertEquals(100, train.length);
		assertEquals(3, test.length);
		Set<String> all = new HashSet<>(Arrays.asList(train));
		all.addAll(Arrays.asList(test));
		assertEquals(103, all.size());
		// d7 may land in either folder, with its content unchanged.
		assertEquals("0\ts7\n", read((new File("crTest/d7").exists() ? "crTest" : "crTrain") + "/d7"));
	}
}
