/*
 * Reads two tab-separated story result files into tables keyed by start entry, end entry, clique
 * size and threshold, then writes one output line for each key of the first table. Each output
 * line holds that key's line from the first file, a tab, and the matching line from the second
 * file, or the text NoNonHeuristicStoryFound when the second file has no such key. The constructor
 * does all of this work, so main must set the two static paths before constructing. The Stats
 * directory must already exist, because FileWriter cannot create missing directories.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CompareHeoristicAndNonHeuristicMethod {
	/**
	 * Static so that main can replace both paths before the constructor reads them.
	 */
	static String allSuccessfulsWithHeu = "stories_all_successful_95-81_reformatted.txt";
	static String allSuccessfulsWithoutHeu = "stories_all_successful_95-81_noheurostic.txt";
	
	public CompareHeoristicAndNonHeuristicMethod() throws FileNotFoundException, IOException {
		String heuLine = "";
		String nonHeuLine = "";
		
		// When two lines share a key, the later line replaces the earlier one, so each table keeps
		// only the last line read for each key.
		Hashtable heuDataHT = prepareHTData(allSuccessfulsWithHeu);
		Hashtable nonHeuDataHT = prepareHTData(allSuccessfulsWithoutHeu);
		
		BufferedWriter bw = new BufferedWriter(new FileWriter("Stats/HeuAndNonHeu_AllSuccessfuls.txt"));
		
		// Hashtable iteration order is unspecified, so output rows do not follow input order. Keys
		// found only in the second file are never written.
		Iterator it = heuDataHT.keySet().iterator();
		while(it.hasNext()){
			String key = it.next().toString();
			heuLine = heuDataHT.get(key).toString();
			nonHeuLine = "NoNonHeuristicStoryFound";
			if(nonHeuDataHT.containsKey(key)) {
				nonHeuLine = nonHeuDataHT.get(key).toString();
			}
			bw.write(heuLine + "\t" + nonHeuLine);
			bw.newLine();
			bw.flush();
		}
		
		bw.close();
	}
	
	/**
	 * Each non-blank line needs at least 13 tab-separated fields, and fewer throws
	 * NoSuchElementException. StringTokenizer merges consecutive tabs, so an empty field shifts
	 * every later column left. The stored value is the whole trimmed line, not the
	 * bracket-stripped story field.
	 */
	private Hashtable prepareHTData(String fileName)  throws FileNotFoundException, IOException {
		Hashtable ht = new Hashtable();
		
		BufferedReader br = new BufferedReader(new FileReader(fileName));
		String line = "";
		
		try {
		while((line = br.readLine()) !=null) {
			line = line.trim();
			if(line.equals("")) {
				continue;
			}
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			
			String startSeed  = stkn.nextToken();
			String endSeed = stkn.nextToken();
			String miscellaneousSeeds = stkn.nextToken();
			String rawStoryLine = stkn.nextToken();
			rawStoryLine = rawStoryLine.replace("[", "");
			rawStoryLine = rawStoryLine.replace("]", "");
			
			String taskTime = stkn.nextToken();
			
			String storyRank = stkn.nextToken();
			String cliqueSize = stkn.nextToken();
			String threshold = stkn.nextToken();
			
			String avgWt = stkn.nextToken();
			String minWt = stkn.nextToken();
			String maxWt = stkn.nextToken();
			
			// For example, fields A, B, 3 and 0.5 give the key "A\tB\t3\t0.5".
			String key = startEntry + "\t" + endEntry + "\t" +  cliqueSize + "\t" + threshold;
			ht.put(key, line);
		}
		} finally {
		br.close();	
		}
		return ht;
	}
	
	public static void main (String args []) throws FileNotFoundException, IOException{
		// Both arguments are needed; a single argument is ignored and the defaults are kept.
		if(args.length>1) {
			allSuccessfulsWithHeu = args[0];
			allSuccessfulsWithoutHeu = args[1];
		}
		new CompareHeoristicAndNonHeuristicMethod();

	}
}
