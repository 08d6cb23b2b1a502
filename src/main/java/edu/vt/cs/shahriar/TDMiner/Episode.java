/*
 * Holds one mined episode: its ID, its ordered document names and its frequency. Instances are
 * serialized in the episode table that the other tools read.
 */
package edu.vt.cs.shahriar.TDMiner;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Episode implements Serializable
{
	public String episodeID = "";
	public Vector docSequence = new Vector();
	public int frequency = 0;
	
	public Episode(String epID, Vector e)
	{
		docSequence = e;
		episodeID = epID;
	}
	
	public Episode(String episodeLine, Hashtable docIDHTreverse, String epID)
	{
		episodeID= epID;
		docSequence = getAEpisodeFromString(episodeLine, docIDHTreverse);	
	}
	
	/**
	 * Example: "3-9 [x] : 12" loses its bracketed part, the frequency 12 is read from two
	 * characters past the colon, and IDs 3 and 9 become document names through the Integer-keyed
	 * reverse table.
	 */
	private Vector getAEpisodeFromString(String episodeLine, Hashtable docIDHTreverse)
	{
		String e = new String(episodeLine);
		// remove every bracketed segment
		while (e.contains("["))
		{
			String before = e.substring(0, e.indexOf("["));
			String after = e.substring(e.indexOf("]")+1);
			
			e = before+after;
		}
		String f = e.substring(e.indexOf(":")+2);
		f = f.trim();
		frequency = Integer.parseInt(f);
		
		e = e.substring(0, e.indexOf(":"));
		e = e.trim();
		Vector ep = new Vector();
		StringTokenizer stkn = new StringTokenizer(e, "-");
		while(stkn.hasMoreTokens())
		{
			String docIDS = stkn.nextToken();
			docIDS = docIDS.trim();
			int docID = Integer.parseInt(docIDS);
			String docName = docIDHTreverse.get(docID).toString();
			ep.add(docName);
		}
		return ep;
		
	}
	@Override
	public String toString()
	{
		// Strips the vector's outer brackets, so [d1, d2] becomes "d1, d2", the same form the
		// stories use.
		String episodeString = docSequence.toString();
		episodeString = episodeString.substring(1, episodeString.length()-1);
		return episodeString;
	}
}
