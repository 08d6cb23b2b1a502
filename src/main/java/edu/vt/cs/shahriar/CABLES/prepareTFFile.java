/*
 * Builds a term frequency file for the documents in processedDir. The constructor reads each file,
 * joins its nonblank lines with spaces, counts stemmed terms through getTFHTOfADoc, and writes one
 * line per file to tfFile_original.txt. Each line is the file name followed by tab-separated term
 * and count pairs. A file with no terms still produces a line, but an empty one without its name.
 */
package edu.vt.cs.shahriar.CABLES;

import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to prepare a tf file for the
 * cable collection. The format of the file would be:
 * Document Name Term1 Frequency1 Term2 Frequency2
 *
 */
public class prepareTFFile {
	public prepareTFFile() throws IOException {
		File processedDir = new File("processedDir");
		String[] processedFiles = processedDir.list();
		BufferedWriter tfbw = new BufferedWriter(new FileWriter("tfFile_original.txt"));
		
		for (int i = 0; i < processedFiles.length; i++) {
			
			BufferedReader br = new BufferedReader(new FileReader(processedDir.getPath() + "/" + processedFiles[i]));
			
			System.out.println(i + "\t" + processedDir.getPath() + "/" + processedFiles[i]);
			String line = "", wholeCable = "";
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.equals(""))
					continue;
				wholeCable += " " + line;
			}
			
			Hashtable tfHT = getTFHTOfADoc(wholeCable);
			if (tfHT.size() != 0) {
				tfbw.write(processedFiles[i]);
				Iterator it = tfHT.keySet().iterator();
				while (it.hasNext()) {
					String term = it.next().toString();
					// Counts are stored as Integer and unboxed here.
					int tf = (Integer)tfHT.get(term);
					tfbw.write("\t" + term + "\t" + tf);
					tfbw.flush();
				}
			}
			// The newline is written even when tfHT is empty, so the output has one line per file
			// in processedDir.
			tfbw.newLine();
			tfbw.flush();
			br.close();
		}
		tfbw.close();
	}
	
	/**
	 * Counts every stemmed term that SomeStemmingWorks returns; for example, the stems a, b, a
	 * give a=2 and b=1.
	 */
	private Hashtable getTFHTOfADoc(String textOfTheDoc) {
		Hashtable ht = new Hashtable();
		Vector stemmedTerms = SomeStemmingWorks.getStemmedTermsFromString(textOfTheDoc);
		for (int i = 0; i < stemmedTerms.size(); i++) {
			String term = stemmedTerms.get(i).toString();
			if (ht.containsKey(term)) {
				int tf = (Integer)ht.get(term);
				ht.put(term, tf+1);
			} else {
				ht.put(term, 1);
			}
		}
		
		//drop a few common terms that occur fewer than 4 times
		if (ht.containsKey("thank")) {
		}
		// With threshold 4, a "thank" count of 3 is removed and a count of 4 is kept; terms that
		// are absent are left alone.
		filterHT(ht, "thank", 4);
		filterHT(ht, "bless", 4);
		filterHT(ht, "god", 4);
		filterHT(ht, "classifi", 4);
		filterHT(ht, "note", 4);
		return ht;
	}
	
	private void filterHT(Hashtable ht, String term, int threshold) {
		if (ht.containsKey(term)) {
			int count = (Integer)ht.get(term);
			if (count < threshold)
				ht.remove(term);
		}
	}
	
	/**
	 * Deletes each brace-delimited span, including nested ones; for "a{b{c}d}e" endOfCurl gives 7,
	 * so "{b{c}d}" is removed and "ae" remains. The replace call removes every copy of that span
	 * at once.
	 */
	private String removeAnyThingInCurls(String input) {
		String returnee = new String(input);
		while (returnee.contains("{")) {
			int indexOfStart = returnee.indexOf("{");
			int indexOfEnd 	 = endOfCurl(indexOfStart, returnee);
			String toBeRemoved = returnee.substring(indexOfStart, indexOfEnd+1);
			returnee = returnee.replace(toBeRemoved, "");
		}
		return returnee;
	}
	
	/**
	 * Scans from just after the opening brace, counting that brace as the first start, and returns
	 * the index where the closes equal the opens; it returns -1 if the braces never balance.
	 */
	private int endOfCurl(int start, String input) {
		int startsCount = 1;
		int endCounts   = 0;
		for (int i = start+1; i < input.length(); i++) {
			if (input.charAt(i) == '}')
				endCounts++;
			if (input.charAt(i) == '{')
				startsCount++;
			if (startsCount == endCounts)
				return i;
		}
		return -1;
	}
	
	
	
	public static void main(String[] args) throws IOException {
		System.out.println("Running ....");
		new prepareTFFile();
	}

}
