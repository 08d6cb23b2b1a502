/*
 * Expands collapsed episodes in a file of stories, all inside the constructor. It first loads a
 * serialized Hashtable mapping episode IDs to Episode objects, since every expansion reads it.
 * Each tab-separated story line is then parsed, and every story entry containing "ep_" is replaced
 * in place by that episode's document sequence. The line is rewritten with the new first and last
 * documents, the original two seeds, the expanded story and the last two fields.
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

public class AlltEpisodeCollapsed {
	
	String storiesAfterEpisodeCompressionAndJaccardedFile = "logStoryCS1_StoriesCompressedAndJaccarded.txt";
	String storiesAfterLastAndFirstEpisodeCollapsed = "logStoryCS1_StoriesAllEpisodeCollapsed.txt";			
	
	Hashtable episodesHT = new Hashtable();
	String episodesHT_File = "episodesHT_File_out.txt";
	
	@SuppressWarnings({ "unchecked", "unchecked" })
	public AlltEpisodeCollapsed() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException{
		
		System.out.println("Reading " + episodesHT_File + " ......");
		episodesHT = (Hashtable)AbstractHelper.readObjectFromFile(episodesHT_File);
		System.out.println("Read complete.");
		
		BufferedReader br_story = new BufferedReader(new FileReader(storiesAfterEpisodeCompressionAndJaccardedFile));
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAfterLastAndFirstEpisodeCollapsed));
		String line = "";
		try {
		while((line = br_story.readLine()) != null){
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			stkn.nextToken();//first
			stkn.nextToken();//last
			// The first two fields are discarded because expansion can change which documents
			// start and end the story; they are rebuilt from newStoryV at the write.
			String startSeed = stkn.nextToken();
			String endSeed = stkn.nextToken();
			String rawStoryLine = stkn.nextToken();
			String disp = stkn.nextToken();
			String j = stkn.nextToken();
			// The value is written back as a double, so an input such as "0.50" comes out as
			// "0.5".
			double avgJaccard = Double.parseDouble(j);
			
			String storyLine = new String(rawStoryLine);
			// The story field is a comma-and-space list such as "d1, ep_7, d2"; dropping commas
			// and turning spaces into tabs gives the tokens d1, ep_7 and d2.
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			Vector storyV = new Vector();
			StringTokenizer stkn_story = new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens()){
				String entry = stkn_story.nextToken();
				storyV.add(entry);
			}
			
			//Now go over and decollapse the episodes
			Vector newStoryV = new Vector();
			for(int i = 0; i < storyV.size(); i++){
				String entry = storyV.get(i).toString();
				if(entry.indexOf("ep_") >= 0){//this is an episode
					// An ID missing from episodesHT makes getDocsFromEpisode throw a
					// NullPointerException; nothing catches it, so the constructor stops after the
					// finally block closes both files.
					newStoryV.addAll(getDocsFromEpisode(entry));
				}
				else{//this is a normal doc
					newStoryV.add(entry);
				}
			}
			//Now restring
			storyLine = newStoryV.toString();
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			// get(0) throws if the expanded story is empty, for example when the only entry is an
			// episode with no documents.
			bw_story.write(newStoryV.get(0).toString() + "\t" + newStoryV.get(newStoryV.size() - 1).toString() + "\t" + startSeed + "\t" + endSeed + "\t" + storyLine + "\t" + disp + "\t" + avgJaccard);bw_story.newLine();bw_story.flush();					
		}
		} finally {
			br_story.close();bw_story.close();
		}
	}//class constructor
	
	private Vector getDocsFromEpisode(String episodeID){
		Vector v = new Vector();
		Episode episode = (Episode)episodesHT.get(episodeID);
		// The clone is a shallow copy, so adding to or removing from the returned vector leaves
		// the stored episode's sequence unchanged.
		v = (Vector) episode.docSequence.clone();
		return v;
	}
	
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
		new AlltEpisodeCollapsed();
	}

}
