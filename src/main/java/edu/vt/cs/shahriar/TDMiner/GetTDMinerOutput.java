/*
 * Parses the mining output into Episode objects named ep_0, ep_1 and so on, then rewrites every
 * story by replacing runs of its documents that equal an episode's sequence with that episode's
 * ID. The constructor must call getAllEpisodes first, because it fills the episode table that
 * getSortedEpisodes reads. Rewritten stories go to the stories-with-episodes file, and the episode
 * table is serialized to the file the other tools load.
 */
package edu.vt.cs.shahriar.TDMiner;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class GetTDMinerOutput 
{
	String storiesFile = "logStoryCS1_K7_K10_0.95correct.txt";
	String TDMineroutput = "TDMiner_output.txt";
	String storiesAlongWithEpisodesFile = "logStoryCS1_StoriesWithEpisodes.txt";
	Hashtable episodesHT = new Hashtable();
	String episodesHT_File_out = "episodesHT_File_out.txt";
	
	public GetTDMinerOutput() throws FileNotFoundException, IOException 
	{
		getAllEpisodes();
		
		Vector supportSortedEpisodes = getSortedEpisodes();
		
		BufferedReader br_story = new BufferedReader(new FileReader( storiesFile ));
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAlongWithEpisodesFile));
		
		int totalStories = 0;
		int totalStoriesAffected = 0;
		
		String line="";
		try {
		while((line = br_story.readLine()) != null)
		{
			StringTokenizer stkn =  new StringTokenizer( line, "\t");
			
			String startDoc = stkn.nextToken();
			String endDoc = stkn.nextToken();
			String startSeed = stkn.nextToken();
			String endSeed = stkn.nextToken();
			String cliquePath = stkn.nextToken();
			
			// The clique path is copied through unchanged; only the story field is rewritten.
			String storyLine = stkn.nextToken();
			String dispersion = stkn.nextToken();
			
			// Dropping the list brackets leaves "d1, d2, d3", the form Episode.toString produces,
			// so the patterns below can match it.
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			
			boolean affected= false;
			
			// replace document runs with episode IDs, most frequent episodes first
			for(int i=0; i<supportSortedEpisodes.size(); i++)
			{
				Episode episode = (Episode)supportSortedEpisodes.get(i);
				// Replacements change the text that later episodes are matched against. An episode
				// overlapping an already replaced run no longer matches, so the frequency order
				// decides which one wins.
				// Whole entries only: "100, 200" must not match inside "1100, 2005".
				String entries = "(?<![^ ])" + java.util.regex.Pattern.quote(episode.toString()) + "(?![^,])";
				if (java.util.regex.Pattern.compile(entries).matcher(storyLine).find())
				{
					// replaceAll changes every occurrence in the story; the episode ID contains no
					// "$" or backslash, so it is inserted literally.
					storyLine = storyLine.replaceAll(entries, episode.episodeID);
					affected = true;
				}
			}
			
			// A story counts once, however many episodes replaced parts of it.
			if (affected) totalStoriesAffected++;
			
			bw_story.write(startDoc + "\t" + endDoc + "\t" + startSeed + "\t" + endSeed +"\t" + cliquePath + "\t" + storyLine + "\t" + dispersion);
			bw_story.newLine(); bw_story.flush();
			System.out.println("Story: " + storyLine);
			totalStories++;
		}
		
		} finally {
			// The nested finally closes the writer even if closing the reader throws.
			try { br_story.close(); } finally { bw_story.close(); }
		}
		
		System.out.println("Written the stories in: " + storiesAlongWithEpisodesFile);
		
		AbstractHelper.writeObjectToFile(episodesHT_File_out, episodesHT);
		System.out.println("Written the episodesHT in: " + episodesHT_File_out);
		
		System.out.println("Total stories: " +totalStories);
		System.out.println("Total effected: " +totalStoriesAffected);
		System.out.println("Total uneffected: " +(totalStories-totalStoriesAffected));
		
	}
	
	public Vector getSortedEpisodes() 
	{
		Vector episodes = new Vector();
		Enumeration e = episodesHT.elements();
		while(e.hasMoreElements())
		{
			Episode episode = (Episode)e.nextElement();
			// Single-document episodes are left out, so a lone document is never replaced by an
			// episode ID.
			if (episode.docSequence.size() > 1) episodes.add(episode);
		}
		
		// Sorts by descending frequency, e.g. 12 before 5; the sort is stable, so equal
		// frequencies keep the table's enumeration order.
		Collections.sort(episodes, new MyEpisodeComparable() );
		
		return episodes;
	}
	
	public class MyEpisodeComparable implements Comparator<Episode>
	{
		@Override
		public int compare(Episode o1, Episode o2) 
		{
			return (o1.frequency > o2.frequency ? -1 : (o1.frequency == o2.frequency ? 0 : 1));
		}
	
	}
	
	public Vector getAllEpisodes() throws FileNotFoundException, IOException
	{
		Hashtable docIDHT = (Hashtable) AbstractHelper.readObjectFromFile("docIDHT.txt");
		
		// The reverse map is keyed by Integer because Episode looks up parsed int IDs; docIDHT
		// values are read through toString, so numeric or string IDs both parse.
		Hashtable docIDHTReverse = new Hashtable();
		Iterator dIT = docIDHT.keySet().iterator();
		while(dIT.hasNext())
		{
			String doc = dIT.next().toString();
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			docIDHTReverse.put(docID,doc);
		}
		
		BufferedReader br_tdminer_output = new BufferedReader(new FileReader( TDMineroutput));
		Vector allepisodesV = new Vector();
		// Slot 0 holds null, so when size blocks appear as 1, 2, 3 in order, index k holds the
		// episodes of size k.
		allepisodesV.add(null);
		
		int epID =0;
		String line="";
		try {
		while((line = br_tdminer_output.readLine()) != null)
		{
			if (line.indexOf("Episodes of size = ")<0) continue;
			
			
			String sizeS = line.substring(line.indexOf("Episodes of size = ")+"Episodes of size = ".length());
			int size = Integer.parseInt(sizeS);
			System.out.println(size);
			
			// Skips the single line between the size header and the first episode line.
			br_tdminer_output.readLine();
			
			Vector episodesV = new Vector();
			
			line= br_tdminer_output.readLine();
			// Each block must end with a line containing "No. of"; if the file ends first, line is
			// null and indexOf throws NullPointerException.
			while(line.indexOf("No. of")<0)
			{
				Episode episode = new Episode(line, docIDHTReverse, "ep_"+epID);
				episodesHT.put(episode.episodeID,episode);
				// The counter is not reset per block, so IDs are unique across all sizes.
				epID++;
				
				episodesV.add(episode);
				System.out.println("Episode: "+ episode);
				
				line = br_tdminer_output.readLine();
			}
			
			allepisodesV.add(episodesV);
				
		}
		System.out.println("Size of allepisodesV: " + allepisodesV.size());
		System.out.println("Total episodes: "+ epID);
		
		} finally {
		br_tdminer_output.close();
		}
		return allepisodesV;
	}
		
	public static void main (String [] args) throws FileNotFoundException, IOException
	{
		new GetTDMinerOutput();
	}
}
