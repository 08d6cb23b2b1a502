/*
 * Rewrites each compressed story so that an episode ID at its first or last position is expanded
 * back into that episode's documents, while middle entries stay unchanged. Each output line starts
 * with the new first and last document, followed by the seeds, the rewritten story, and the
 * dispersion and Jaccard value from the input.
 */
package edu.vt.cs.shahriar.TDMiner;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FirstAndLastEpisodeCollapsed 
{
	String storiesAfterEpisodeCompressionAndJaccardedFile = "logStoryCS1_StoriesCompressedAndJaccarded.txt";
	String storiesAfterLastAndFirstEpisodeCollapsed = "logStoryCS1_StoriesLastAndFirstEpisodeCollapsed.txt";
	Hashtable episodesHT = new Hashtable();
	String episodesHT_File = "episodesHT_File_out.txt";
	
	public FirstAndLastEpisodeCollapsed () throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{	
		System.out.println("Reading " + episodesHT_File + " ......");
		episodesHT = (Hashtable)AbstractHelper.readObjectFromFile(episodesHT_File);
		System.out.println("Read complete.");
	
		BufferedReader br_story = new BufferedReader(new FileReader( storiesAfterEpisodeCompressionAndJaccardedFile));
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAfterLastAndFirstEpisodeCollapsed));
		
		String line ="";
		try {
		while((line = br_story.readLine()) != null)
		{
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			// The line carries seven tab-separated fields: two skipped ones, the seeds, the story,
			// the dispersion and the Jaccard value.
			stkn.nextToken();stkn.nextToken(); 
			String startSeed = stkn.nextToken();
			String endSeed = stkn.nextToken();
		
			String rawStoryLine = stkn.nextToken();
			String disp = stkn.nextToken();
			
			String j = stkn.nextToken();
			// The value is parsed and reprinted as a double, so "1" is written as "1.0".
			double avgJaccard = Double.parseDouble(j);
			
			String storyLine = new String(rawStoryLine);
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
		
			Vector storyV =  new Vector ();
			StringTokenizer stkn_story = new StringTokenizer(storyLine, "\t");
			while(stkn_story.hasMoreTokens())
			{
				String entry= stkn_story.nextToken();
				storyV.add(entry);
			}
			
			Vector newStoryV = new Vector();
			String firstEntry = storyV.get(0).toString();
			if (firstEntry.indexOf("ep_")>=0)
			{
				newStoryV.addAll(getDocsFromEpisode(firstEntry));
				// The line's first document becomes the episode's first document, not the episode
				// ID.
				firstEntry = newStoryV.get(0).toString();
			}
			else newStoryV.add(firstEntry);
			
			// With a one-entry story that entry is both first and last, so it is added only once.
			for(int i=1; i<storyV.size()-1; i++)
			{
				String entry = storyV.get(i).toString();
				newStoryV.add(entry);
			}
			// Example: "ep_3, 17, ep_9" with ep_3 = [4, 5] and ep_9 = [8, 2] becomes 4, 5, 17, 8,
			// 2, with first entry 4 and last entry 2.
			String lastEntry = storyV.size() > 1 ? storyV.get(storyV.size()-1).toString() : newStoryV.get(newStoryV.size()-1).toString();
			if (storyV.size() > 1)
			{
				if (lastEntry.indexOf("ep_")>=0)
				{
					newStoryV.addAll(getDocsFromEpisode(lastEntry));
					lastEntry = newStoryV.get(newStoryV.size()-1).toString();
				}
				else newStoryV.add(lastEntry);
			}
			// Vector.toString joins elements with ", ", so after the brackets are dropped the
			// story keeps the input's comma-space form.
			storyLine = newStoryV.toString();
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			
			bw_story.write(firstEntry+"\t"+lastEntry+"\t"+startSeed+"\t"+endSeed+"\t" + storyLine+"\t"+disp+"\t"+avgJaccard);
			bw_story.newLine();bw_story.flush();
		
		}
		
		} finally {
		br_story.close(); bw_story.close();
		}
		
	}
	/**
	 * Any episode ID found at either end of a story must be in the loaded table, or this throws
	 * NullPointerException.
	 */
	private Vector getDocsFromEpisode(String episodeID)
	{
		Vector v = new Vector();
		Episode episode = (Episode)episodesHT.get(episodeID);
		v = (Vector)episode.docSequence.clone();
		return v;
	}
	public static void main(String [] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{
		new FirstAndLastEpisodeCollapsed();
	}
}
