/*
 * Copies a tab-separated story file to an output file, keeping only the first line for each
 * combination of start and end entry, start and end seed, clique size, threshold and branching
 * factor. Blank lines and summary lines are dropped and are not counted. The surviving lines keep
 * their input order, and the total and unique counts are printed at the end. Any exception is
 * printed rather than rethrown, which ends the run with whatever output was already written.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.StringTokenizer;

public class DeleteEntriesDouplicatedInSuccessfulStories {
	public String allStoriesFile = "stories_allSuccessfuls_78-98.txt";
	public String allStoriesOutputFile = "stories_allSuccessfuls_78-98_withUniqueParameters.txt"; 

	public void runIt() {
		try (BufferedReader br = new BufferedReader(new FileReader(allStoriesFile));
				BufferedWriter bw = new BufferedWriter(new FileWriter(allStoriesOutputFile))) {
			
			HashSet uniqueEntriesH = new HashSet();
			
			int totalEntry = 0;
			
			String line = "";
			while((line = br.readLine()) != null) {
				line = line.trim();
				
				if(line.equals("")) {
					continue;
				}
				
				// These marker lines carry no story fields, so they are skipped before counting
				// and before tokenizing.
				if(line.contains("NoStory found. Time elapsed:") || line.contains("totalStoriesSearched:")) { // skip lines without a story
					continue;
				}
				
				totalEntry++;
				
				// At least 13 fields are required, and a shorter line throws, which the catch
				// below turns into the end of the whole run.
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				
				String startEntry = stkn.nextToken();
				String endEntry = stkn.nextToken();
				String startSeed = stkn.nextToken();
				String endSeed = stkn.nextToken();
				
				String miscellaneousSeeds = stkn.nextToken();
				String rawStoryLine = stkn.nextToken();
				String taskFinishInMinutes = stkn.nextToken();
				String storyID = stkn.nextToken();
				
				String cliqueSize = stkn.nextToken();
				String threshold = stkn.nextToken();
				
				String lowSimilarityDelta = stkn.nextToken();
				String collectivePairWiseSimilarity = stkn.nextToken();
				String branchingFactor = stkn.nextToken();
				
				
				// The 13th field is the branching factor, so two lines that differ only in timing
				// or similarity fields count as duplicates.
				String key = startEntry + "\t" + endEntry + "\t" + startSeed + "\t" + endSeed + "\t" +
						cliqueSize + "\t" + threshold + "\t" + branchingFactor;
				// The first occurrence wins. The unique count printed later therefore equals the
				// number of lines written.
				if(uniqueEntriesH.contains(key)) {
					continue;
				} else {
					uniqueEntriesH.add(key);
					bw.write(line);
					bw.newLine();
					bw.flush();
				}
				
				
			}
			
			System.out.println("Total entries: " + totalEntry + " Unique entries: " + uniqueEntriesH.size());
		}catch(Exception eee) {
			eee.printStackTrace();
		}
	}
	
	
	public static void main(String args[]) {
		DeleteEntriesDouplicatedInSuccessfulStories theClass = new DeleteEntriesDouplicatedInSuccessfulStories();
		// Exactly two arguments replace both paths; any other count keeps the defaults.
		if(args.length==2) {
			theClass.allStoriesFile = args[0];
			theClass.allStoriesOutputFile = args[1];
		}
		
		theClass.runIt();
	}
}
