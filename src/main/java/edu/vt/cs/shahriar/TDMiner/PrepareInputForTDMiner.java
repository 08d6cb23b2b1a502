/*
 * Reads a tab-separated story file and turns it into CSV rows of the form storyID,docID,timestamp,
 * with one row per document in each story. The story is the sixth field, a bracketed,
 * comma-separated list of document names. Each name is mapped to an integer through a hashtable
 * loaded from docIDHT.txt. Story IDs count input lines from 1. A single timestamp is shared by all
 * stories and rises after every row written.
 */
package edu.vt.cs.shahriar.TDMiner;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

// This class reads the generated stories
// then it writes the input TDMiner

public class PrepareInputForTDMiner {
	
	String storiesFile = "logStoryCS1_K7_K10_0.95correct.txt";
	String inputTDMiner = "TDMiner_input.csv";

	public PrepareInputForTDMiner() throws FileNotFoundException, IOException {
		//read the document name to document ID table
		Hashtable docIDHT = (Hashtable) AbstractHelper.readObjectFromFile("docIDHT.txt"); 
		
		//storyID,eventID,timeStamp
		System.out.println("ID " + docIDHT.get("19522765"));
		BufferedReader br = new BufferedReader(new FileReader(storiesFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(inputTDMiner));
		String line = "";
		int storyID = 1;
		double time = 0.01;
		try {
		while ((line = br.readLine()) != null) {
			// Five tab-separated fields come before the story, so a line with fewer than six
			// fields makes nextToken throw NoSuchElementException.
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			stkn.nextToken(); //storyID_ts_llrRatio
			stkn.nextToken();//start
			stkn.nextToken(); //end
			stkn.nextToken(); //start seed
			stkn.nextToken(); //end seed
			String storyLine = stkn.nextToken(); //story
			// Removing brackets and commas and turning spaces into tabs leaves one name per token,
			// e.g. "[a, b]" becomes "a\tb".
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			stkn = new StringTokenizer(storyLine);
			while(stkn.hasMoreTokens()){
				String docName = stkn.nextToken();
				
				System.out.print("Document " + docName);
				// A name missing from the table makes get return null, and the unboxing then
				// throws NullPointerException.
				int docID = ((Integer)docIDHT.get(docName)).intValue();
				System.out.println(" docID " + docID);
				bw.write(storyID +","+ docID +","+ time);
				bw.newLine();
				// Flushing each row keeps the rows written so far on disk if a later lookup
				// throws.
				bw.flush();
				//advance the time stamp and truncate it to two decimals
				time += 0.019;
				time*=100;
				int t = (int)time;
				time = t/100.0;
			}
			storyID++;
		}
		System.out.println("Total stories " + (storyID-1));
		System.out.println("The output is written in " + inputTDMiner);
		} finally {
			br.close();
			bw.close();
		}
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {
		new PrepareInputForTDMiner();

	}

}
