/*
 * Rewrites the clique column of story result rows so that each clique becomes a set of document
 * names, with the story's own documents added, instead of a list of IDs. A reverse ID-to-document
 * map is built from docIDFile.txt, and marker lines are skipped. Each row is rebuilt from its
 * first four fields, then the rewritten chain, then the story line and all remaining fields
 * unchanged.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ReformatCliquePathsToRealChain {
	static String inputFile="stories_allSuccessfuls_81-95.txt";
	static String outputFile="stories_allSuccessfuls_81-95_reformatted.txt";
	
	public ReformatCliquePathsToRealChain() throws FileNotFoundException, IOException
	{
		Hashtable docIDHT = AbstractHelper.readIDsFromFlatFile("docIDFile.txt");
		
		// Maps each ID back to its document; if two documents share an ID, the one iterated last
		// wins.
		Hashtable docIDHTReverse = new Hashtable(); 
		Iterator it = docIDHT.keySet().iterator();
		while(it.hasNext()==true)
		{
			String doc = it.next().toString();
			String id = docIDHT.get(doc).toString();
			
			docIDHTReverse.put(id, doc);
		}
		
		BufferedReader br = new BufferedReader(new FileReader(inputFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile));
		
		String line="";
		while( (line=br.readLine() )!=null)
		{
			line=line.trim();
			if(line.equals(""))
				continue;
			if(line.contains("NoStory found. Time elapsed:"))
				continue;
			if(line.contains("totalStoriesSearched:"))
				continue;
			
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			String startEntry = stkn.nextToken();
			String firstPart=startEntry;
			
			firstPart=startEntry;
			String endEntry = stkn.nextToken();
			firstPart+="\t"+endEntry;
			String startSeed = stkn.nextToken();
			firstPart+="\t"+startSeed;
			String endSeed = stkn.nextToken();
			firstPart+="\t"+endSeed;
			String cliques = stkn.nextToken();
			
			String rawStoryLine = stkn.nextToken();
			cliques = prepareFullCliqueChain(cliques,rawStoryLine, docIDHT,docIDHTReverse);
			
			String lastPart="";
			lastPart=rawStoryLine;
			while(stkn.hasMoreTokens()==true)
			{
				String token = stkn.nextToken();
				lastPart+="\t"+token;
			}
			
			bw.write(firstPart+"\t"+cliques+"\t"+lastPart);
			bw.newLine();
			bw.flush();
		}
		
		br.close();
		bw.close();
	}
	
	/**
	 * Expects a bracketed comma list of n story documents and a bracketed list of n-1 bracketed ID
	 * lists. Each inner story document i is added to cliques i-1 and i, the first document is
	 * added to the first clique and the last to the last. Example: story [A, B, C] with cliques
	 * [[1], [2]] yields {doc1, A, B} and {doc2, B, C}, printed in HashSet order.
	 */
	private String prepareFullCliqueChain(String cliques, String storyLine, Hashtable docIDHT, Hashtable docIDHTReverse)
	{
		String sLine = new String(storyLine);
		
		sLine = sLine.replace("[", "");
		sLine = sLine.replace("]", "");
		sLine = sLine.replace(" ", "");
		sLine = sLine.replace(",", "\t");
		
		StringTokenizer stkn = new StringTokenizer(sLine,"\t");
		
		Vector storLineV = new Vector();
		while(stkn.hasMoreTokens())
		{
			String doc = stkn.nextToken();
			storLineV.add(doc);
		}
		
		
		String chain = new String(cliques);

		// Turning "]," into a tab before stripping brackets keeps the clique boundaries while
		// commas still separate IDs, so "[[1, 2], [3]]" becomes "1,2\t3".
		chain = chain.replace("],", "\t");
		chain = chain.replace(" ", "");
		chain = chain.replace("[", "");
		chain = chain.replace("]", "");
		
		Vector chainV = new Vector();
		
		stkn = new StringTokenizer(chain,"\t");
		while(stkn.hasMoreTokens())
		{
			String clique = stkn.nextToken();
			
			clique = clique.replace(",", "\t");
			
			StringTokenizer cstkn = new StringTokenizer(clique,"\t");		
			HashSet cliqueH = new HashSet();
			while(cstkn.hasMoreTokens())
			{
				String docID = cstkn.nextToken();
				// Every ID must be in the reverse map; otherwise get returns null and toString
				// throws, which stops the run.
				String theDoc = docIDHTReverse.get(docID).toString();
				
				cliqueH.add(theDoc);
			}
			
			chainV.add(cliqueH);
		}

		for(int i=1;i<storLineV.size()-1;i++)  //all except first and last story documents
		{
			String doc = storLineV.get(i).toString();
			
			HashSet cliqueHprev = (HashSet)chainV.get(i-1);
			HashSet cliqueHnext = (HashSet)chainV.get(i);
			
			cliqueHprev.add(doc);
			cliqueHnext.add(doc);	
		}
		

		HashSet cliqueHFirst = (HashSet)chainV.get(0);
		HashSet cliqueHLast = (HashSet)chainV.get(chainV.size()-1);
		
		String startDoc = storLineV.get(0).toString();
		String lastDoc = storLineV.get(storLineV.size()-1).toString();

		cliqueHFirst.add(startDoc);
		cliqueHLast.add(lastDoc);
		
		return chainV.toString();
		
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException
	{
		if(args.length==2)
		{
			inputFile = args[0];
			outputFile=args[1];
		}
		
		new ReformatCliquePathsToRealChain();
	}
}
