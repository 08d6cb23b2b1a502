/*
 * Builds a histogram of documents by how many word entries they have. It reads input_original.txt
 * line by line and writes ascending "X<TAB>count" lines to NumberOfDocsContainingXWords.txt.
 */
package edu.vt.cs.shahriar.MotivationAnalysis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Files used: 1. tfInputFile -- file with docName <>
 * term1[TAB]f1[TAB]term2[TAB]f2... 2. NumberOfDocsContainingXWords --
 * output, this file will contain (X, number of document containing
 * X words).
 */
public class NumberOfDocsContainingXWords {
	String tfInputFile = "input_original.txt";
	String NumberOfDocsContainingXWords = "NumberOfDocsContainingXWords.txt";
	/**
	 * Maps a per-line word-pair count to the number of lines that have that count; keys and values
	 * are autoboxed Integers.
	 */
	Hashtable docWordCountHT = new Hashtable();

	NumberOfDocsContainingXWords() throws FileNotFoundException, IOException {

		BufferedReader dataFileReader = new BufferedReader(new FileReader(
				tfInputFile));
		BufferedWriter dataFileWriter = new BufferedWriter(new FileWriter(
				NumberOfDocsContainingXWords));

		String line = "";
		while ((line = dataFileReader.readLine()) != null) {
			// e.g: doc1 term1 3 term5 4
			StringTokenizer stkn = new StringTokenizer(line);
			String docname = stkn.nextToken();
			int wordCount = 0;
			// Counts pairs, not distinct words, so a word repeated on a line counts twice, and a
			// line holding only the name is recorded under 0.
			while (stkn.hasMoreTokens()) {
				String word = stkn.nextToken();
				String frequency = stkn.nextToken();
				wordCount++;
			}// end of while (stkn.hasMoreTokens())

			// Example: lines "d1 a 3 b 4" and "d2 c 1 e 2" both count 2, so key 2 goes to 1 and
			// then to 2.
			if (docWordCountHT.containsKey(wordCount)) {
				int numberOfDocs = (int) (Integer) docWordCountHT
						.get(wordCount);
				docWordCountHT.put(wordCount, numberOfDocs + 1);
			} else {
				docWordCountHT.put(wordCount, 1);
			}
		}// end of while ((line = dataFileReader.readLine()) != null)

		Vector keys = new Vector(docWordCountHT.keySet());
		// Integer keys sort numerically, so the output runs from the smallest X upward.
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			int x = (Integer) keys.get(i);
			int numberOfDocs = (int) (Integer) docWordCountHT.get(x);
			dataFileWriter.write(x + "\t" + numberOfDocs);
			dataFileWriter.newLine();
			dataFileWriter.flush();
		}

		dataFileWriter.close();
		dataFileReader.close();

	}

	public static void main(String args[]) throws FileNotFoundException,
			IOException {
		NumberOfDocsContainingXWords nd = new NumberOfDocsContainingXWords();
	}

}
