/*
 * Turns two XML exports into a tab-separated list of story endpoints with their keywords.
 * getJoesStartEnds scans helm2_top_stories.xml and collects, for each story, its first and last
 * doc as a "start\tend" pair. getJoeskeywordsAgainstDocs maps each pid in helm2_keywords.xml to
 * its keyword. The constructor calls both, then writes one line per pair to JoesStartAndEnds.txt.
 */
package edu.vt.cs.shahriar.CompareWithJoesResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class ReadJoesResultsAndSaveStartEnds {
	public ReadJoesResultsAndSaveStartEnds(){
		HashSet allStartEndsH = getJoesStartEnds();
		Hashtable docVsKeyword = getJoeskeywordsAgainstDocs();
		System.out.println("Documents in the docVsKeyword hashtable: "+docVsKeyword.size());
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter("JoesStartAndEnds.txt"));
			
			Iterator it = allStartEndsH.iterator();
			while(it.hasNext()){
				String startEndPair = it.next().toString();
				String start = startEndPair.substring(0, startEndPair.indexOf("\t"));
				String end = startEndPair.substring(startEndPair.indexOf("\t")+1);
				// Each output line has the form "start\tend\tstartKeyword\tendKeyword", with both
				// keywords looked up by doc id in the pid map.
				bw.write(start+"\t"+end+"\t"+docVsKeyword.get(start).toString()+"\t"+docVsKeyword.get(end).toString());
				bw.newLine(); bw.flush();
			}
			bw.close();
		}catch(IOException ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Finds each pid field, then reads forward to the next keyword field and takes it as that
	 * doc's keyword. A later row for the same pid overwrites the earlier one. Lines outside this
	 * pattern leave doc empty and add nothing.
	 */
	public Hashtable getJoeskeywordsAgainstDocs(){
		Hashtable docVskeywordHT = new Hashtable();
		try{
			BufferedReader br = new BufferedReader(new FileReader("JoesResultData/helm2_keywords.xml"));
			String line="";
			while((line = br.readLine())!=null){
				line = line.trim();
				if(line.equals("")) continue;
				String doc = "", keyword = "";
				if(line.contains("<field name=\"pid\">")){
					doc = line.substring(line.indexOf("<field name=\"pid\">")+"<field name=\"pid\">".length());
					doc = doc.substring(0, doc.indexOf("</field>"));
					
					while((line = br.readLine())!=null){
						line = line.trim();
						if(!line.equals("") && line.contains("<field name=\"keyword\">")){
							break;
						}
					}
					keyword = line.substring(line.indexOf("<field name=\"keyword\">")+"<field name=\"keyword\">".length());
					keyword = keyword.substring(0, keyword.indexOf("</field>"));
					
				}
				if(!doc.equals("")) docVskeywordHT.put(doc, keyword);
				
				
			} // while new line
			
			br.close();
		}catch(IOException ex){
			throw new RuntimeException(ex);
		}
		
		return docVskeywordHT;
	}
	
	/**
	 * Every doc line updates end, so end always holds the last doc seen. A new idx value closes
	 * the previous story and reads ahead to the new story's first doc. The HashSet removes
	 * duplicate pairs.
	 */
	public HashSet getJoesStartEnds(){
		HashSet allStartEnds = new HashSet();
		try{
			BufferedReader br = new BufferedReader(new FileReader("JoesResultData/helm2_top_stories.xml"));
			String line = "", prevStoryID = "";
			int totalStories = 0;
			String start = "", end="", prevStart = "";
			while((line = br.readLine())!=null){
				line = line.trim();
				if(line.equals("")) continue;
				if(line.contains("<field name=\"doc\">")){
					end = line.substring(line.indexOf("<field name=\"doc\">")+"<field name=\"doc\">".length());
					end = end.substring(0, end.indexOf("</field>"));
				}
				boolean newStoryID = false;
				if(line.contains("<field name=\"idx\">")){
					String storyID = line.substring(line.indexOf("<field name=\"idx\">")+"<field name=\"idx\">".length());
					storyID = storyID.substring(0, storyID.indexOf("</field>"));
					// Every row repeats its story's idx, so only a change of value marks a new
					// story.
					if(!storyID.equals(prevStoryID)){
						newStoryID = true;
						prevStoryID = storyID;
						System.out.println(storyID);
						totalStories++;
					}
				}
				if(newStoryID){
					// prevStart keeps the start of the story that is being closed, because start
					// is about to be overwritten.
					if(!start.equals("")) prevStart = new String(start);
					// the first doc of the new story becomes the next start
					while((line = br.readLine())!=null){
						line = line.trim();
						if(!line.equals("") && line.contains("<field name=\"doc\">")){
							break;
						}
					}
					// This read-ahead consumes the first row's doc line, so the outer loop never
					// sees it.
					start = line.substring(line.indexOf("<field name=\"doc\">")+"<field name=\"doc\">".length());
					start = start.substring(0, start.indexOf("</field>"));
					
					System.out.println(prevStart+" vs "+end);
					// Here end is the last doc read by the outer loop, which is that story's last doc.
					if(!prevStart.equals("") && !end.equals("")) allStartEnds.add(prevStart+"\t"+end);
					// Without this, a one-doc story would keep the previous story's last doc as
					// its end, because its only doc line was consumed above.
					end = start;
					
				}// if newStoryID
				
			} // while new line
			System.out.println(start+" vs "+end);
			// The final story has no later idx change to close it, so it is added here from the
			// current start and end.
			if(!start.equals("") && !end.equals("")) allStartEnds.add(start+"\t"+end); // if some remaining stuff exists in the file
			System.out.println("Total stories: "+totalStories);
			br.close();
		}catch(IOException ex){
			ex.printStackTrace();
		}
		System.out.println("Total stories in the hash: "+allStartEnds.size());
		return allStartEnds;
	}
	
	public static void main(String[] args) {
		new ReadJoesResultsAndSaveStartEnds();

	}

}
