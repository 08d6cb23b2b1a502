/*
 * Prints, for each episode ID in a fixed list, the episode's document names and the best term of
 * each document. The serialized episode table and the term file are both loaded in the constructor
 * before the loop that needs them.
 */
package edu.vt.cs.shahriar.TDMiner;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FindEpisodeDescription 
{	
	Hashtable episodesHT = new Hashtable();
	String episodesHT_File = "episodesHT_File_out.txt";
	
	String docBestMeshFile = "MeshBest.txt";
	Hashtable docBestMeshHT = new Hashtable();
	
	/**
	 * Each ID must be a key of the episode table, or getDocsFromEpisode throws
	 * NullPointerException.
	 */
	String[] episodes = {"ep_5207", "ep_4538"};
	public FindEpisodeDescription () throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{	
		System.out.println("Reading " + episodesHT_File + " ......");
		episodesHT = (Hashtable)AbstractHelper.readObjectFromFile(episodesHT_File);
		System.out.println("Read complete.");
		
		docBestMeshHT = getDocBestMeshHT(docBestMeshFile);
		
		for(int i=0; i<episodes.length; i++)
		{
			Vector documentsV =  getDocsFromEpisode(episodes[i]);
			System.out.println("Episode: " +episodes[i]);
			System.out.println("Documents: " + documentsV);
			System.out.print("Mesh: " );
			for(int j=0; j<documentsV.size(); j++)
			{
				// Every document of a listed episode needs an entry in the term file; terms print
				// comma-separated with no trailing comma.
				String mesh = docBestMeshHT.get(documentsV.get(j).toString()).toString();
				System.out.print(mesh);
				if (j!=documentsV.size()-1) System.out.print(", ");
			}
			System.out.println();
			System.out.println("________________________________________");
		}
	}
		
	/**
	 * Returns a clone, so the stored episode's sequence is not shared with the caller.
	 */
	private Vector getDocsFromEpisode(String episodeID)
	{
		Vector v = new Vector();
		Episode episode = (Episode)episodesHT.get(episodeID);
		v = (Vector)episode.docSequence.clone();
		return v;
	}
		
	/**
	 * A missing file stops reading, and the error is printed. A line with one field gives an empty
	 * term, and a term is cut at its first "(".
	 */
	private Hashtable getDocBestMeshHT(String file)
	{
		Hashtable b = new Hashtable();
		// The try-with-resources closes the reader whether reading ends normally or through the
		// caught exception.
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
		
			String line="";
			while((line=br.readLine())!=null)
			{
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				String docName = stkn.nextToken();
				String mesh = stkn.hasMoreTokens() ? stkn.nextToken() : "";
				if (mesh.indexOf("(")>=0) mesh = mesh.substring(0,mesh.indexOf("("));
				mesh = mesh.trim();
				// A document name that appears on several lines keeps the term from its last line.
				b.put(docName, mesh );
			}
		}catch(Exception eee)
		{ eee.printStackTrace(); }
		
		return b;
	}
	public static void main(String [] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{
		new FindEpisodeDescription();
	}
}
