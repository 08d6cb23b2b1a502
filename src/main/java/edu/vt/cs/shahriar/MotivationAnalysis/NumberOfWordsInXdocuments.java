/*
 * Builds a histogram of words by how many documents they appear in, reading input_original.txt. A
 * first pass counts, for each word, the lines it occurs on, and a second pass inverts that into
 * how many words share each count. Results are written to NumberOfWordsInXdocuments.txt as
 * ascending "X<TAB>words" lines.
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
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Files used: 1. tfInputFile -- file with docName <>
 * term1[TAB]f1[TAB]term2[TAB]f2... 2. NumberOfWordsInXdocuments --
 * output, this file will contain (X, number of words which present
 * in X documents)
 */
public class NumberOfWordsInXdocuments {
	String tfInputFile = "input_original.txt";
	String NumberOfWordsInXdocuments = "NumberOfWordsInXdocuments.txt";
	Hashtable wordVsNumberofDocuments = new Hashtable();

	NumberOfWordsInXdocuments() throws FileNotFoundException, IOException {

		BufferedReader dataFileReader = new BufferedReader(new FileReader(
				tfInputFile));
		BufferedWriter dataFileWriter = new BufferedWriter(new FileWriter(
				NumberOfWordsInXdocuments));
		try {

		String line = "";
		while ((line = dataFileReader.readLine()) != null) {
			// Trimming first lets blank or whitespace-only lines be skipped instead of failing on
			// the missing document name.
			line = line.trim();
			if (line.equals(""))
				continue;
			// e.g: doc1 term1 3 term5 4
			StringTokenizer stkn = new StringTokenizer(line);
			String docname = stkn.nextToken();
			while (stkn.hasMoreTokens()) {
				String word = stkn.nextToken();
				String frequency = stkn.nextToken();

				// Each occurrence adds one, so a word listed twice on the same line is counted as
				// two documents.
				if (wordVsNumberofDocuments.containsKey(word)) {
					int docCount = Integer.parseInt(wordVsNumberofDocuments
							.get(word).toString());
					wordVsNumberofDocuments.put(word, docCount + 1);
				} else {
					wordVsNumberofDocuments.put(word, 1);
				}
			}// end of while (stkn.hasMoreTokens())
		}// end of while ((line = dataFileReader.readLine()) != null)

		// Example: a in d1 and d2, b in d1, c in d2 gives a=2, b=1, c=1. This inverts to 1 -> 2
		// words and 2 -> 1 word, written as the tab-separated lines "1 2" then "2 1".
		Hashtable docCountVswordCount = new Hashtable();
		// now find for X document how many words (words present in how many
		// docments)
		Iterator it = wordVsNumberofDocuments.keySet().iterator();
		while (it.hasNext()) {
			String word = it.next().toString();
			int docCount = Integer.parseInt(wordVsNumberofDocuments.get(word)
					.toString());
			if (docCountVswordCount.containsKey(docCount)) {
				int wordInDocCount = (int) (Integer) docCountVswordCount
						.get(docCount);
				docCountVswordCount.put(docCount, wordInDocCount + 1);
			} else
				docCountVswordCount.put(docCount, 1);
		}

		Vector keys = new Vector(docCountVswordCount.keySet());
		// Integer keys sort numerically, so X ascends in the output.
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			int x = (Integer) keys.get(i);
			int countWordsinXDocuments = (int) (Integer) docCountVswordCount
					.get(x);
			dataFileWriter.write(x + "\t" + countWordsinXDocuments);
			dataFileWriter.newLine();
			dataFileWriter.flush();
		}

		} finally {
			// The nested finally still closes the reader if closing the writer throws.
			try {
				dataFileWriter.close();
			} finally {
				dataFileReader.close();
			}
		}

	}

	public static void main(String args[]) throws FileNotFoundException,
			IOException {
		NumberOfWordsInXdocuments nd = new NumberOfWordsInXdocuments();
	}

}
