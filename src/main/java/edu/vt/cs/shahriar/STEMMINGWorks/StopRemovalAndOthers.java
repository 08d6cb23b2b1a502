/*
 * Turns tab-separated documents into per-document term-frequency lines in three file-to-file
 * steps. writeStemmingInput writes a "*id" line per document followed by one filtered token per
 * line. stemMain rewrites each run of letters through the Stemmer and copies every other character
 * unchanged, so the "*" markers and line breaks survive. writeTFInput reads that marker-and-term
 * layout, counts n-grams per document, and prints corpus totals plus a histogram of distinct terms
 * per document. getTokens, isNumber and getRidOfUnprintablesAndUnicode are helpers for the first
 * step, and main does nothing.
 */
package edu.vt.cs.shahriar.STEMMINGWorks;

import edu.vt.cs.shahriar.VAST.Preprocess.Stemmer;
import edu.vt.cs.shahriar.VAST.Preprocess.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class StopRemovalAndOthers {

	public static void main(String[] args) {
	}

	/**
	 * Reads lines of the form "id<TAB>text" and writes "*id" followed by the kept tokens of the
	 * text, one per line. Blank lines and lines with nothing after the id produce no output. The
	 * two sets only feed the distinct-term counts printed at the end.
	 */
	public static void writeStemmingInput(String inFile, String outfile) {
		HashSet allTerms = new HashSet();
		HashSet stopTerms = new HashSet();
		BufferedReader dataFileReader = null;
		Writer writer = null;
		try {
			dataFileReader = new BufferedReader(new FileReader(
					inFile));
			OutputStream out = new FileOutputStream(outfile);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			String line, pid, abstr;
			StringTokenizer stkn;
			HashSet stopwords = StringUtil.getStopWords();
			System.out.println("Stop word list size: " + stopwords.size());
			while (true) {
				line = dataFileReader.readLine();
				if (line == null)
					break;
				stkn = new StringTokenizer(line, "\t");
				if (!stkn.hasMoreTokens())
					continue;
				pid = stkn.nextToken();
				// Cuts by the id's length rather than taking the next token, so tabs inside the
				// text stay part of the text; trim then drops the separating tab.
				abstr = line.substring(pid.length());

				if (abstr == null)
					break;
				abstr = abstr.trim();
				// skip documents that have nothing after the id
				if (abstr.length() == 0)
					continue;

				// The "*" prefix is what writeTFInput uses to tell a document id from a term.
				writer.write("*" + pid + "\n");
				writer.flush();
				ArrayList abstrTokens = getTokens(abstr);
				for (int i = 0; i < abstrTokens.size(); i++) {
					String token = (String) abstrTokens.get(i);
					token = getRidOfUnprintablesAndUnicode(token);
					token = token.trim();
					// A token is dropped if it parses as a number, contains any of these
					// three-letter runs, or is in the stop-word set. The test runs after
					// unprintables are stripped, so the stop-word lookup sees the cleaned form.
					if ((isNumber(token)) || token.indexOf("aaa") != -1
							|| token.indexOf("ccc") != -1
							|| token.indexOf("ggg") != -1
							|| token.indexOf("ttt") != -1
							|| token.indexOf("uuu") != -1
							|| stopwords.contains(token)) {
						stopTerms.add(token);
						continue;
					}
					writer.write(token + "\n");
					writer.flush();
					allTerms.add(token);
				}
			}
			writer.close();
			dataFileReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
			}
			try {
				if (dataFileReader != null)
					dataFileReader.close();
			} catch (IOException e) {
			}
		}
		// Both counts are of distinct tokens, since they come from sets.
		System.out.println("Total unique terms (without stopwords):"
				+ allTerms.size());
		System.out.println("Total stopwords:" + stopTerms.size());
	}

	/**
	 * Relies on Double.parseDouble, so forms such as "1e5", "2.5f", "NaN" and "Infinity" also
	 * count as numbers.
	 */
	public static boolean isNumber(String token) {
		try {
			Double.parseDouble(token);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Lowercases the input, splits it on spaces, underscores and common punctuation and brackets,
	 * then handles dashes per piece. Numbers and tokens shorter than two characters are removed at
	 * the end.
	 */
	private static ArrayList getTokens(String input) {
		ArrayList tokenList = new ArrayList();
		String[] tokens = input.toLowerCase().split(
				"[+ _@~$#%/*/.'\"/\\[/\\]/(/)/{/},:;<>=!?///]");
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			String[] dashSplit = token.split("-");

			int numNumbers = 0;

			// Counts the dash-separated parts that parse as numbers, to tell mixed tokens from
			// plain ones.
			for (int j = 0; j < dashSplit.length; j++) {
				String split = dashSplit[j].trim();
				try {
					Double.parseDouble(split);
					numNumbers++;
				} catch (NumberFormatException nfe) {
				}
			}

			// Example: "covid-19" splits into "covid" and "19", so numNumbers is 1 of 2 and
			// "covid-19" is kept whole.
			if (numNumbers != 0 && numNumbers != dashSplit.length) {
				// a mix of numeric and non-numeric parts: keep the dashed
				// token whole, only dropping a leading or trailing dash
				if (token.length() > 0) {
					if (token.startsWith("-"))
						tokenList.add(token.substring(1).trim());
					else if (token.endsWith("-"))
						tokenList.add(
								token.substring(0, token.length() - 1).trim());
					else
						tokenList.add(token.trim());
				}
			} else {
				// otherwise split the token on its dashes
				for (int j = 0; j < dashSplit.length; j++) {
					// Example: "state-of-art" has no numeric part and becomes "state", "of",
					// "art". "3-4" is all numeric and becomes "3" and "4", which the later filter
					// then drops.
					if (token.length() > 0) {
						if (dashSplit[j].startsWith("-"))
							tokenList.add(dashSplit[j].substring(1).trim());
						else if (dashSplit[j].endsWith("-"))
							tokenList.add(dashSplit[j]
									.substring(0, dashSplit[j].length() - 1)
									.trim());
						else
							tokenList.add(dashSplit[j].trim());
					}
				}
			}
		}

		// inner crude filtering of number and length of token < 2
		ArrayList finalList = new ArrayList();
		// Empty strings left by split, single letters and numeric pieces are all removed here.
		for (int i = 0; i < tokenList.size(); i++) {
			if (isNumber(((String) tokenList.get(i))))
				;
			else {
				if (((String) tokenList.get(i)).length() > 1)
					finalList.add(tokenList.get(i));
			}
		}
		return finalList;
	}

	/**
	 * Copies the input file character by character. Each maximal run of letters is lowercased, fed
	 * to the Stemmer one character at a time, and replaced in the output by the Stemmer's
	 * toString. All other characters are written as read.
	 */
	public static void stemMain(String input, String output) {
		char[] w = new char[501];
		Stemmer s = new Stemmer();

		try {
			int ch;
			FileInputStream in = new FileInputStream(input);
			FileOutputStream out = new FileOutputStream(output);
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out));

			try {
				while (true) {
					ch = in.read();
					if (Character.isLetter((char) ch)) {
						int j = 0;
						while (true) {
							ch = Character.toLowerCase((char) ch);
							w[j] = (char) ch;
							// j stops at 500, so a word longer than 500 letters passes only its
							// first 500 letters to the Stemmer. Later letters are still read but
							// overwrite w[500], which is never added.
							if (j < 500)
								j++;
							ch = in.read();
							if (!Character.isLetter((char) ch)) {
								// The first non-letter ends the word. It stays in ch and is
								// written by the code after the inner loop.
								for (int c = 0; c < j; c++) {
									s.add(w[c]);
								}

								s.stem();
								{
									String u;

									u = s.toString();

									writer.print(u);
									writer.flush();
								}
								break;
							}
						}
					}
					// The character that ended a word, or any non-letter read at the top, is
					// printed here. A negative read means end of stream and stops the copy.
					if (ch < 0)
						break;

					writer.print((char) ch);
					writer.flush();
				}
			} catch (IOException e) {
				System.out.println("error reading " + input);
			}
			in.close();
			out.close();
			writer.close();
		} catch (FileNotFoundException e) {
			System.out.println("file " + input + " not found");
		} catch (Exception e) {
			System.out.println("error closing in, out stream");
		}
	}

	/**
	 * Keeps only characters from 32 to 128 inclusive, which drops control characters such as tabs
	 * and newlines and everything above that range. Empty input gives an empty string.
	 */
	public static String getRidOfUnprintablesAndUnicode(String inpString) {
		String outputs = "";
		char lowChar = (char) 32;
		char highChar = (char) 128;
		char ch;

		for (int jj = 0; jj < inpString.length(); jj++) {
			ch = inpString.charAt(jj);
			if (ch >= lowChar && ch <= highChar) {
				outputs += Character.toString(ch);
			}
		}
		return outputs;
	}

	/**
	 * Reads the "*id" and one-term-per-line layout and writes one line per document: the id
	 * without "*", then a tab, term, tab and count for each distinct n-gram. It then prints corpus
	 * totals and the number of documents for each distinct-term count. The input must begin with a
	 * "*" line.
	 */
	public static void writeTFInput(String infile, String outfile, int n) {
		HashSet allTerms = new HashSet();
		long totalDocs = 0;
		long totalTF = 0;
		long uniqueTermsTotal = 0;
		Hashtable powerLawData = new Hashtable();
		try {
			InputStream in = new FileInputStream(infile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			// Setting every printable ASCII character as a word character makes each line,
			// including any spaces, digits and dashes, come back as one word token. The line
			// breaks keep their default whitespace role and separate the tokens.
			StreamTokenizer st = new StreamTokenizer(reader);
			st.eolIsSignificant(false);
			st.ordinaryChars(45, 57);
			st.wordChars(32, 126);
			st.whitespaceChars(0, 9);
			OutputStream out = new FileOutputStream(outfile);
			Writer writer = new BufferedWriter(new OutputStreamWriter(out));
			st.nextToken();
			// The first token is taken as the first document's "*id" line; the outer loop strips
			// its "*" via sval.
			String myToken = new String(st.sval.getBytes());
			myToken = myToken.trim();
			while (st.ttype != StreamTokenizer.TT_EOF) {
				String doc = st.sval.substring(1);
				HashMap termCounts = new HashMap();
				st.nextToken();
				myToken = new String(st.sval.getBytes());
				myToken = myToken.trim();
				while (st.ttype != StreamTokenizer.TT_EOF
						&& !myToken.startsWith("*")) {
					String token = myToken;
					// Joins up to n consecutive terms with spaces. Groups do not overlap. Example
					// with n=2 and terms a, b, c: "a b" is counted, then "c" alone, because the
					// next token starts with "*".
					for (int tokensRead = 1; tokensRead < n; tokensRead++) {
						st.nextToken();
						if (st.ttype == StreamTokenizer.TT_EOF || (st.sval != null && st.sval.trim().startsWith("*"))) {
							// Puts back a "*" line or end of stream so the outer loop sees it as
							// the next document's start or the end of input.
							st.pushBack();
							break;
						}
						if (st.sval != null)
							myToken = new String(st.sval.getBytes()).trim();
						token = token + " " + myToken;
					}
					if (termCounts.containsKey(token)) {
						termCounts.put(token, new Integer(((Integer) termCounts
								.get(token)).intValue() + 1));
					} else {
						termCounts.put(token, new Integer(1));
					}
					st.nextToken();
					if (st.sval != null) {
						if (st.ttype != StreamTokenizer.TT_EOF) {
							myToken = new String(st.sval.getBytes());
							myToken = myToken.trim();
						}
					}
				}
				// termCounts is a HashMap, so terms on a line appear in no fixed order.
				writer.write(doc);
				writer.flush();
				totalDocs++;
				Iterator it = termCounts.keySet().iterator();
				String term;
				int count;
				while (it.hasNext()) {
					term = (String) it.next();
					count = ((Integer) termCounts.get(term)).intValue();
					writer.write("\t" + term + "\t" + count);
					writer.flush();
					allTerms.add(term);
					totalTF += count;
					uniqueTermsTotal++;
				}
				// Keys are the distinct-term counts as strings, for example "3" for a document
				// with three distinct n-grams.
				incrementTermDocCount(Integer.toString(termCounts.size()),
						powerLawData);
				writer.write("\n");
				writer.flush();
			}
			writer.close();
			out.close();
			reader.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Infile is " + infile);
			System.out.println("Outfile is " + outfile);
			System.exit(-1);
		}

		System.out.println("Total number of unique terms: " + allTerms.size());
		System.out.println("Total docs: " + totalDocs);
		System.out.println("Total term frequency: " + totalTF);
		System.out.println("Average term count per document: " + (totalTF / totalDocs));
		System.out.println("Average unique term count per document: " + (uniqueTermsTotal / totalDocs));

		// Prints every size from 1 to the largest seen, filling gaps with 0. The keys are strings,
		// so they are parsed to find the maximum.
		Set set = powerLawData.keySet();
		Iterator it = set.iterator();

		Integer size;
		int max = 0;
		while (it.hasNext()) {
			size = Integer.parseInt(it.next().toString());
			if (size > max)
				max = size;
		}
		for (size = 1; size <= max; size = size + 1) {
			String s = Integer.toString(size);
			if (powerLawData.containsKey(s)) {
				System.out.println(size + "\t" + powerLawData.get(s).toString());
			} else {
				System.out.println(size + "\t" + 0);
			}
		}
	}

	/**
	 * Keeps counts in a Hashtable keyed by string and starts a new key at 1.
	 */
	private static void incrementTermDocCount(String size, Hashtable ht) {
		if (ht.containsKey(size)) {
			int docCount = Integer.parseInt(ht.get(size).toString());
			ht.put(size, docCount + 1);
		} else {
			ht.put(size, 1);
		}
	}
}
