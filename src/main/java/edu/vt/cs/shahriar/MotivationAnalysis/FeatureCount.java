/*
 * Counts the distinct words in input_original.txt and prints the total. Each whitespace-separated
 * line is a document name followed by word and frequency pairs, and the frequencies are read but
 * ignored.
 */
package edu.vt.cs.shahriar.MotivationAnalysis;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;

public class FeatureCount {

	String tfInputFile = "input_original.txt";

	FeatureCount() throws FileNotFoundException, IOException {
		BufferedReader dataFileReader = new BufferedReader(new FileReader(
				tfInputFile));
		HashSet wordList = new HashSet();
		String line = "";
		try {
		while ((line = dataFileReader.readLine()) != null) {
			StringTokenizer stkn = new StringTokenizer(line);
			String docname = stkn.nextToken();
			// Each pass takes a word and its frequency, so an odd token count after the name
			// throws NoSuchElementException on the frequency read.
			while (stkn.hasMoreTokens()) {
				String word = stkn.nextToken();
				String frequency = stkn.nextToken();
				wordList.add(word);
			}
		}
		} finally {
			dataFileReader.close();
		}
		System.out.println("Taotal words: " + wordList.size());

	}

	public static void main(String args[]) throws FileNotFoundException,
			IOException {
		FeatureCount fc = new FeatureCount();
	}
}
