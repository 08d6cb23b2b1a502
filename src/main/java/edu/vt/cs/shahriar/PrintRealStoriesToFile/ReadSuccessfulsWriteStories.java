/*
 * Turns each line of a tab-separated results file into one text file for a story, which is a chain
 * of documents. The files go into an output directory that is emptied first. main may replace the
 * three static paths from its arguments, and it must do so before the constructor runs, because
 * the constructor reads them directly. The constructor loads two document-to-term tables and
 * splits each line's story field with getStoryVector. It then writes each document's text from the
 * raw-data directory, and between consecutive documents it writes the terms the two share in each
 * table.
 */
package edu.vt.cs.shahriar.PrintRealStoriesToFile;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReadSuccessfulsWriteStories {
	/**
	 * Static paths read by the constructor; main overwrites all three when given exactly three
	 * arguments.
	 */
	static String successfulStoriesFile = "AllSuccessfulResults.txt";
	
	static String outDir = "StoriesDir";
	static String textDocumentInDir = "rawdata";
	
	public ReadSuccessfulsWriteStories() throws FileNotFoundException, IOException
	{
		File outD = new File(outDir);
		
		if(!outD.exists())
			outD.mkdir();
		
		else //remove all files
		{
			// An existing directory is emptied rather than recreated; only its direct entries are
			// deleted, so a non-empty subdirectory would remain.
			String[] allFiles = outD.list();			
			for(int i=0;i<allFiles.length;i++)
			{
				File theFile = new File(outDir + "/" + allFiles[i]);
				theFile.delete();				
			}		
		}
		
		//read the weighted term file
		Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile.txt");
		// Each table is used as a map from a document name to a table whose keys are that
		// document's terms; only those keys are read below.
		Hashtable weightedTermFullHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile_original.txt");
		
		BufferedReader br = new BufferedReader(new FileReader(this.successfulStoriesFile));		
		try {
		String line="";
		int count=0;
		while((line = br.readLine())!=null)
		{
			line = line.trim();
			if(line.equals("")) continue;
			// A line needs at least ten tab-separated fields; with fewer, nextToken throws
			// NoSuchElementException and the whole run stops.
			StringTokenizer stkn =new StringTokenizer(line, "\t");
			
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			stkn.nextToken(); //avgW
			stkn.nextToken(); //maxW
			stkn.nextToken(); //alpha
			
			String rawStoryLine = stkn.nextToken(); //the actual story
			
			stkn.nextToken(); //number of links			
			stkn.nextToken(); //s
			
			String cliqueSize = stkn.nextToken();
			
			String threshold = stkn.nextToken();
			
			// The name joins start, end, threshold and clique size, so start a, end b, threshold
			// 0.5 and size 3 give "a b 0.5 3.txt"; lines sharing these four values overwrite the
			// same file.
			String fileName = startEntry + " " + endEntry + " " + threshold + " " + cliqueSize + ".txt";

			fileName = this.outDir + "/" + fileName;

			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			try {
			//get the story and print to this file...
			
			Vector storyV = this.getStoryVector(rawStoryLine);
			
			bw.write("FileName: " + storyV.get(0).toString());
			bw.newLine();			
			bw.write(AbstractHelper.getContentOfAFileAsString(this.textDocumentInDir + "/" + storyV.get(0).toString()));
			bw.newLine();
			bw.flush();
			
			// Starts at 1 because each block compares a document with the one before it; every
			// document in a story must be a key in both tables.
			for(int i=1;i<storyV.size();i++)
			{
				//write the relevant information about overlap here...
				String thisDoc = storyV.get(i).toString();
				String prevDoc = storyV.get(i-1).toString();
				
				Hashtable thisTermHT = (Hashtable) weightedTermHT.get(thisDoc);
				Hashtable prevTermHT = (Hashtable) weightedTermHT.get(prevDoc);
				
				Hashtable thisTermFullHT = (Hashtable) weightedTermFullHT.get(thisDoc);
				Hashtable prevTermFullHT = (Hashtable) weightedTermFullHT.get(prevDoc);
				
				// Small overlap comes from the first table and full overlap from the second; each
				// is printed as a set string such as [a, b].
				HashSet overlapH = AbstractHelper.intersection(new HashSet(thisTermHT.keySet()), new HashSet(prevTermHT.keySet()));
				
				HashSet overlapFullH = AbstractHelper.intersection(new HashSet(thisTermFullHT.keySet()), new HashSet(prevTermFullHT.keySet()));
				
				bw.newLine();
				bw.write("_______________________________________________________");
				bw.newLine();
				bw.write("Small overlap: " + overlapH.toString());
				bw.newLine();
				
				bw.write("Full overlap: " + overlapFullH.toString());
				bw.newLine();
				bw.write("_______________________________________________________");
				bw.newLine();
				
				bw.write("FileName: " + storyV.get(i).toString());
				bw.newLine();
				bw.write(AbstractHelper.getContentOfAFileAsString(this.textDocumentInDir + "/" + storyV.get(i).toString()));
				bw.newLine();
				bw.flush();
				
			}
				
			} finally {
			bw.close();
			}
			count++;
			System.out.println("Written " + count + " stories so far.");
			
		}
		} finally {
		br.close();
		}
	}
	
	/**
	 * Parses a story printed as a list: for "[d1.txt, d2.txt]" the brackets and every space are
	 * removed and commas become tabs, giving the entries d1.txt and d2.txt in order.
	 */
	private Vector getStoryVector(String rawStoryLine)
	{
		String storyLine = new String(rawStoryLine);
		storyLine = storyLine.replace("[", "");
		storyLine = storyLine.replace("]", "");
		storyLine = storyLine.replace(" ", "");
		storyLine = storyLine.replace(",", "\t");
		
		StringTokenizer stkn = new StringTokenizer(storyLine, "\t");
		Vector storyV = new Vector();
		
		while(stkn.hasMoreTokens())
		{
			String token = stkn.nextToken();			
			storyV.add(token);			
		}		
		
		return storyV;	
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		// Exactly three arguments replace all defaults; any other count keeps them.
		if(args.length == 3)
		{
			successfulStoriesFile = args[0];
			textDocumentInDir = args[1];
			outDir = args[2];
		}
		else
			System.out.println("using default arguments ...");
		
		System.out.println("successfulStoriesFile = " + successfulStoriesFile);
		System.out.println("textDocumentInDir =" + textDocumentInDir);
		System.out.println("outDir =" + outDir);
		
		new ReadSuccessfulsWriteStories();

	}

}
