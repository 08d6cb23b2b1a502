/*
 * Compresses stories in two passes that both keep, for each key, only the line with the highest
 * dispersion. makeSureNoTwoStoriesWithSameStartEndDoc reads the episodes file and drops stories
 * whose dispersion is not above the threshold. It keys each remaining story by its start and end
 * document fields and writes the winners to "temp". The constructor then reads "temp" and re-keys
 * each story by the first and last names in its own document list. It writes the survivors to the
 * compressed file. In both passes, dispersion and seeds sit in vectors indexed by line number. Two
 * hashtables map each key to the winning line number and its raw story text.
 */
package edu.vt.cs.shahriar.TDMiner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

//keeps, for each pair of first and last document of a story,
//only the story with the highest dispersion.
public class StoryCompression {
	/**
	 * Applied only in the first pass; a story whose dispersion equals 0.1 is dropped.
	 */
	double dispersionThreshold = 0.1;
	String storiesAlongWithEpisodesFile = "logStoryCS1_StoriesWithEpisodes.txt";
	String storiesAfterEpisodeCompressionFile = "logStoryCS1_StoriesCompressed.txt";

	public StoryCompression() throws FileNotFoundException, IOException {
		// This must run first because it creates the "temp" file read on the next line.
		makeSureNoTwoStoriesWithSameStartEndDoc();
		// Each "temp" line has six fields, the two start and end documents, the two seeds, the
		// story and the dispersion, as written by the first pass.
		BufferedReader br_story = new BufferedReader(new FileReader("temp"));
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAfterEpisodeCompressionFile));
		String line = "";
		int storyID = 1;
		Vector dispersionsV = new Vector(); //dispersion value
		// The null in slot 0 lets storyID, which starts at 1, index these vectors directly.
		dispersionsV.add(null);
		Vector startSeedsV = new Vector();
		startSeedsV.add(null);
		Vector endSeedsV = new Vector();
		endSeedsV.add(null);
		Hashtable storiesHT = new Hashtable();
		Hashtable stoeisIDHT = new Hashtable();//doc1name\tdoc2name\tstoryID
		try {
		while ((line = br_story.readLine()) != null) {
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			stkn.nextToken(); //start
			stkn.nextToken(); //end
			String startSeed = stkn.nextToken(); //start seed
			String endSeed = stkn.nextToken(); //end seed
			String rawStoryLine = stkn.nextToken(); //story
			// rawStoryLine is written out unchanged, while this copy is stripped down only to find
			// its first and last names.
			String storyLine = new String(rawStoryLine);
			String dispersion = stkn.nextToken();

			double disp = Double.parseDouble(dispersion);
			dispersionsV.add(disp);
			startSeedsV.add(startSeed);
			endSeedsV.add(endSeed);

			//Start Document Name
			storyLine = storyLine.replace(",", "").replace("[", "").replace("]", "");
			storyLine = storyLine.replace(" ", "\t");
			StringTokenizer stknStory = new StringTokenizer(storyLine, "\t");
			String firstEntry = stknStory.nextToken();
			//Last Document Name
			String nextEntry = "";
			// The loop leaves the last token in nextEntry; a story with a single name gets an
			// empty last entry, so its key ends in a tab.
			while(stknStory.hasMoreTokens()){
				nextEntry = stknStory.nextToken();
			}
			String lastEntry = nextEntry;

			String storyName = firstEntry + "\t" + lastEntry;
			if(storiesHT.containsKey(storyName)){
				int id = (Integer) stoeisIDHT.get(storyName);
				double d = (Double)dispersionsV.get(id);
				// The strict comparison lets an equal dispersion keep the earlier story, e.g.
				// dispersions 0.3, 0.5 and 0.5 for one key keep the second line.
				if(disp > d){
					stoeisIDHT.put(storyName, storyID);
					storiesHT.put(storyName, rawStoryLine);
				}
			}
			else{
				stoeisIDHT.put(storyName, storyID);
				storiesHT.put(storyName, rawStoryLine);
			}
			storyID++;
		}

		//write from hashtable to file
		Iterator it = storiesHT.keySet().iterator();
		while(it.hasNext()){
			String storyName = it.next().toString();
			String storyLine = storiesHT.get(storyName).toString(); //story
			int story_id = (Integer)stoeisIDHT.get(storyName);
			// The stored line number retrieves the dispersion and seeds that belong to the winning
			// story, not to the last one read.
			String dispersion = dispersionsV.get(story_id).toString();
			String startSeed = startSeedsV.get(story_id).toString();
			String endSeed = endSeedsV.get(story_id).toString();
			bw_story.write(storyName +"\t"+ startSeed + "\t" + endSeed + "\t" + storyLine + "\t" + dispersion);
			bw_story.newLine();
			bw_story.flush();
		}
		} finally {
			br_story.close();
			bw_story.close();
		}
		System.out.println("Written the compressed stories in: "+storiesAfterEpisodeCompressionFile);
		// storyID-1 counts every line read, while the size of storiesHT counts one survivor per
		// key.
		System.out.println("Total stories with episodes: "+(storyID-1));
		System.out.println("Total stories survived: "+storiesHT.size());
	}

	public void makeSureNoTwoStoriesWithSameStartEndDoc() throws FileNotFoundException, IOException {
		//keeps stories above the dispersion threshold and, for each start and end document,
		//only the one with the highest dispersion; the result is written to temp.
		BufferedReader br_story = new BufferedReader(new FileReader(storiesAlongWithEpisodesFile));
		BufferedWriter bw_story = new BufferedWriter(new FileWriter("temp"));
		String line = "";
		int storyID = 1;
		Vector dispersionsV = new Vector(); //dispersion value
		dispersionsV.add(null);
		Vector startSeedsV = new Vector();
		startSeedsV.add(null);
		Vector endSeedsV = new Vector();
		endSeedsV.add(null);
		Hashtable storiesHT = new Hashtable();
		Hashtable stoeisIDHT = new Hashtable();//doc1name\tdoc2name\tstoryID
		try {
		while ((line = br_story.readLine()) != null) {
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String startDoc = stkn.nextToken(); //start
			String endDoc = stkn.nextToken(); //end
			String startSeed = stkn.nextToken(); //start seed
			String endSeed = stkn.nextToken(); //end seed
			// The input has one more field than "temp", and it is skipped here.
			stkn.nextToken(); //stories not needed
			String rawStoryLine = stkn.nextToken(); //story
			String storyLine = new String(rawStoryLine);
			String dispersion = stkn.nextToken();

			double disp = Double.parseDouble(dispersion);
			// Values are recorded even for stories below the threshold, so vector indexes stay
			// equal to line numbers.
			dispersionsV.add(disp);
			startSeedsV.add(startSeed);
			endSeedsV.add(endSeed);
		
			String storyName = startDoc + "\t" + endDoc;
			// Stories at or below the threshold never enter the tables, so they can't displace a
			// kept story.
			if(disp > dispersionThreshold){
				if(storiesHT.containsKey(storyName)){
					int id = (Integer) stoeisIDHT.get(storyName);
					double d = (Double)dispersionsV.get(id);
					if(disp > d){
						stoeisIDHT.put(storyName, storyID);
						storiesHT.put(storyName, rawStoryLine);
					}
				}
				else{
					stoeisIDHT.put(storyName, storyID);
					storiesHT.put(storyName, rawStoryLine);
				}
			}
			storyID++;
		}

		//write from hashtable to file
		Iterator it = storiesHT.keySet().iterator();
		while(it.hasNext()){
			String storyName = it.next().toString();
			String storyLine = storiesHT.get(storyName).toString(); //story
			int story_id = (Integer)stoeisIDHT.get(storyName);
			String dispersion = dispersionsV.get(story_id).toString();
			String startSeed = startSeedsV.get(story_id).toString();
			String endSeed = endSeedsV.get(story_id).toString();
			bw_story.write(storyName +"\t"+ startSeed + "\t" + endSeed + "\t" + storyLine + "\t" + dispersion);
			bw_story.newLine();
			bw_story.flush();
		}
		} finally {
			br_story.close();
			bw_story.close();
		}
		System.out.println("Written the compressed stories in: "+"temp");
		System.out.println("Total stories with episodes: "+(storyID-1));
		System.out.println("Total stories survived: "+storiesHT.size());
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		new StoryCompression();
	}
}
