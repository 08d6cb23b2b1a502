package edu.vt.cs.shahriar.ParallelPreperator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Keep only the results without any NoStory stuff, and drop duplicate stories.
 */
public class KeepStoriesWithNonNullResults
{
	String output = "stories_all_successful.txt";
	String allStoriesFile = "stories_all_combined.txt";
	String outputFileForStorySentenceCohesionFilter = "stories_all_inputForStorySentenceCohesionFilter.txt";
	//CAUTION: We include the startSeed and the endSeed in both files. 
	
	public void keep()
	{
		// Any exception is only printed. The output files may then be left partly written.
		try (BufferedReader br = new BufferedReader(new FileReader(allStoriesFile));
			BufferedWriter bw = new BufferedWriter(new FileWriter(output));	
			BufferedWriter bwf = new BufferedWriter(new FileWriter(outputFileForStorySentenceCohesionFilter)))
		{
			HashSet allStoriesH = new HashSet();
						
			int countTotalSuccessfulStories = 0;
			String line = "";
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				// Skip lines that do not contain any found story:
				// i) line.equals("")
				// ii) line contains NoStory found
				// iii) line contains totalStoriesSearched
				if(line.equals("") || line.contains("NoStory found. Time elapsed:") || line.contains("totalStoriesSearched:"))
				{	
					continue;
				}
				// Expects at least twelve tab-separated fields; the story is the sixth field and
				// dispersion the seventh.
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				String startEntry = stkn.nextToken();
				String endEntry = stkn.nextToken();
				String startSeed = stkn.nextToken();
				String endSeed = stkn.nextToken();	
				String cliques = stkn.nextToken();
				String rawStoryLine = stkn.nextToken();
				
				// format storyline: remove [ and ]
				rawStoryLine = rawStoryLine.replace("[", "");
				rawStoryLine = rawStoryLine.replace("]", "");
				String disp = stkn.nextToken();
				
				stkn.nextToken();
				String cliqueSize = stkn.nextToken();
				String threshold = stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				String branchingFactor = stkn.nextToken();
				
				// The story text and dispersion are not part of the key. Only the first line per
				// endpoints, seeds and parameters is kept.
				String storyIdentifier = startEntry+"\t"+endEntry+"\t"+startSeed+"\t"+endSeed+"\t"+cliqueSize+"\t"+threshold+"\t"+branchingFactor;
				if(allStoriesH.contains(storyIdentifier))
				{
					continue;
				}
				else
					allStoriesH.add(storyIdentifier);
									
				// The full original line goes to output. The filter file gets the seven fields
				// start entry through dispersion that StorySentenceCohesionFilter reads.
				bw.write(line);
				bw.newLine();
				bw.flush();
				countTotalSuccessfulStories++;
				bwf.write(startEntry+"\t"+endEntry+"\t"+startSeed+"\t"+endSeed+"\t"+cliques+"\t"+rawStoryLine+"\t"+disp);
				bwf.newLine();
				bwf.flush();					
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
	 * Takes two optional arguments: <allStoriesFile> <output>
	 * if not given, it takes the default values defined in this class itself.
	 */
	public static void main(String[] args)
	{
		KeepStoriesWithNonNullResults comb = new KeepStoriesWithNonNullResults();
		// Only exactly two arguments override; the filter output file always keeps its default
		// name.
		if(args.length==2)
		{
			comb.allStoriesFile = args[0];
			comb.output = args[1];
		}		
		comb.keep();
	}
}
