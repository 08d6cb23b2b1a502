/*
 * Filters a tab-separated story results file down to rows whose clique-size column equals a chosen
 * value, and writes each distinct story once. Marker lines for failed searches and search totals
 * are dropped, and each remaining row is split into fourteen fields. The first row for each
 * combination of start entry, end entry, seeds and clique size is copied unchanged to the output,
 * and the kept count is printed at the end.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.StringTokenizer;

public class KeepStoriesWithNonNullResultsAndSpecificK {
	String output="";
	String allStoriesFile="";
	/**
	 * Compared as a string with the ninth field, so "1" does not match "01"; main replaces it only
	 * when exactly three arguments are given.
	 */
	String whichCliqueSize="1";
	
	
	public void keep()
	{
		try (BufferedReader br = new BufferedReader(new FileReader(allStoriesFile));
			BufferedWriter bw = new BufferedWriter(new FileWriter(output)))
		{
			
			HashSet allStoriesH = new HashSet(); 
			
			/**
			 * looping over all stories 
			 */
			int countTotalSuccessfulStories=0;
			String line="";
			while( (line=br.readLine())!=null )
			{
				line=line.trim();
				if(line.equals("")==true)
					continue;
				if(line.contains("NoStory found. Time elapsed:")==true)
					continue;
				if(line.contains("totalStoriesSearched:")==true)
					continue;
				// Every field is read even though only five of them feed the filter. A row with
				// fewer than fourteen tab-separated fields makes nextToken throw, which ends the
				// whole loop in the catch below; the rows already written stay in the output
				// because each one is flushed.
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				
				String startEntry = stkn.nextToken();
				String endEntry = stkn.nextToken();
				String startSeed = stkn.nextToken();
				String endSeed = stkn.nextToken();
				String cliqes = stkn.nextToken();
				String rawStoryLine = stkn.nextToken();
				rawStoryLine = rawStoryLine.replace("[", "");
				rawStoryLine = rawStoryLine.replace("]", "");
				String timeElapsedInSeconds = stkn.nextToken();
				String endIntermediateStoryNumber = stkn.nextToken();
				String cliqueSize = stkn.nextToken();
				String totalSuccessfulNSearched = stkn.nextToken();
				String allIntermediates = stkn.nextToken();
				String allIntermediatesOriginals = stkn.nextToken();
				String allIntermediatesReducedAll = stkn.nextToken();
				String allIntermediatesOriginalsNumber = stkn.nextToken();
				
				
				if(cliqueSize.equals(whichCliqueSize)==false)
					continue;
				
				// Later rows with the same start, end, seeds and clique size are skipped, so only
				// the first occurrence survives.
				String storyIdentifier = startEntry+"\t"+endEntry+"\t"+startSeed+"\t"+endSeed+"\t"+cliqueSize;
				if(allStoriesH.contains(storyIdentifier)==true)
					continue;
				
				allStoriesH.add(storyIdentifier);
				bw.write(line);
				bw.newLine();
				bw.flush();
				
				countTotalSuccessfulStories++;
			}
			
			
			
			System.out.println("Total Successful Stories: "+countTotalSuccessfulStories);
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
	}
	
	
	/**
	 * @param args
	 * Input: an input file containing all stories
	 * Input: an output file which will contain all successfull stories
	 * Input: the clique size
	 * 		  I am interested in
	 */
	public static void main(String[] args) {
		
		KeepStoriesWithNonNullResultsAndSpecificK comb = new KeepStoriesWithNonNullResultsAndSpecificK();
		if(args.length==3)
		{
			comb.allStoriesFile = args[0];
			comb.output = args[1];
			comb.whichCliqueSize = args[2];
		}
		
		
		comb.keep();
	}

}
