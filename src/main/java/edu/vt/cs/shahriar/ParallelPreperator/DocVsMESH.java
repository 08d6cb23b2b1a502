/*
 * Picks one MESH term per document from MeshTerms.txt, whose lines hold a docID followed by
 * tab-separated MESH terms, and writes "docID<tab>term" lines to DocVs1MeshKeyword.txt. main
 * scores each term's stemmed words against the document's weighted terms with SimilarityFinder and
 * keeps the highest. getFromPubMed instead searches PubMed's esearch service once per term and
 * keeps the term under which the document appears earliest in the returned id list, picking a
 * random term when none ranks. Either way a document with no selected term gets "NULL".
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Gets DocId vs 1 of its MESH terms: the term most similar to the document's weighted terms, or
 * (getFromPubMed) the term under which the document ranks best in a PubMed search.
 */
public class DocVsMESH 
{
	
	/**
	 * getFromPubMed appends the db, term and retmax query parameters to this endpoint.
	 */
	public static final String baseUrl = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?";
	/**
	 * Serialized Hashtable mapping a stem to a value that main parses as a double idf.
	 */
	static String df_Log_Object_file = "df_Log_Object_file";
	
    public static void main(String args[]) throws FileNotFoundException, IOException
    {
		Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("tfFile_original.txt");
		System.out.println("weightedTermHT file read complete...");
		Hashtable idfFileHT = (Hashtable)AbstractHelper.readObjectFromFile(df_Log_Object_file);
		System.out.println("IDF file read complete...");
		
		BufferedReader br = new BufferedReader(new FileReader("MeshTerms.txt"));
		BufferedWriter bw = new BufferedWriter(new FileWriter("DocVs1MeshKeyword.txt"));		
		String line = "";
		int total = 0;
		while ((line = br.readLine()) != null)
	    {
			StringTokenizer stkn = new StringTokenizer(line,"\t");			
			String docID = stkn.nextToken();
			// Documents missing from the weighted term table are skipped and get no output line at
			// all.
			Hashtable doc1HT = (Hashtable)weightedTermHT.get(docID);
			if(doc1HT==null)
				continue;
			double distance = 1.1;
			// Starting below zero means the first term scoring 0 or more is selected; a document
			// whose terms all get skipped keeps the empty string and is written as NULL.
			double similarity = -.1;
			String selectedMesh = "";
			while(stkn.hasMoreTokens())
			{				
				String meshKey = stkn.nextToken();
				// Everything from "(" on is cut, so "Adolescent(x)" is scored as "Adolescent".
				if(meshKey.contains("("))
					meshKey = meshKey.substring(0,meshKey.indexOf("("));
				Vector stemmedWords = SomeStemmingWorks.getStemmedTermsFromString(meshKey);
				Hashtable termHT = new Hashtable();
				for(int i=0;i<stemmedWords.size();i++)
				{
					String stem = stemmedWords.get(i).toString();
					// termHT only decides whether the term is scored; the similarity below uses
					// all of its stemmed words, including those without an idf.
					if(idfFileHT.containsKey(stem))
					{
						double idf = Double.parseDouble(idfFileHT.get(stem).toString());
						termHT.put(stem, idf);
					}
				}
				// skip MESH terms none of whose stems has an idf
				if(termHT.size()==0 || termHT==null)
				{
					continue;
				}
				double sim = SimilarityFinder.getTermFrequenciesOrWeightMultipliedAndAveraged(new HashSet(stemmedWords), docID, weightedTermHT);
				// The comparison is strict, so on a tie the earlier term in the line is kept.
				if(sim>similarity)
				{
					similarity = sim;
					selectedMesh = meshKey;
				}
			}			
			if(selectedMesh.equals(""))
				selectedMesh = "NULL";
			bw.write(docID+"\t"+selectedMesh+"\n");
			total++;
			System.out.println(total+"\t"+docID+"\t"+selectedMesh);

			bw.flush();
		}
		bw.close();
    }
    public static void getFromPubMed()
    {
		String queryString = "Adolescent";
		int maxResults = 500;
		BufferedReader br = null;
		BufferedWriter bw = null;
    	try
    	{
	    	br = new BufferedReader(new FileReader(".\\MySQL\\Test_data\\MeshTerms.txt"));
	    	
	    	bw = new BufferedWriter(new FileWriter(".\\MySQL\\Test_data\\DocVs1MeshKeyword.txt"));
	    	SAXBuilder builder = new SAXBuilder();
	    	//tokenize and retrieve
	    	String line = "";
	    	int total = 0;
	    	while ((line = br.readLine()) != null)
	        {
	    		StringTokenizer stkn = new StringTokenizer(line,"\t");
	    		
	    		String docID = stkn.nextToken();
	    		// One past the largest possible rank, so any rank found beats it; it stays at
	    		// maxResults + 1 only if the document is in none of the result lists.
	    		int theRank = maxResults + 1;
	    		String selectedKey = "";
	    		Vector allKeys = new Vector();
	    		while(stkn.hasMoreTokens())
	    		{
	    			
	    			String meshKey = stkn.nextToken();
	    			if(meshKey.contains("("))
	    				meshKey = meshKey.substring(0,meshKey.indexOf("("));
	    			allKeys.add(meshKey);
	    			// retmax caps each result list at 500 ids, so ranks run from 0 to 499.
	    			String url = baseUrl + "db=pubmed&term=" + URLEncoder.encode(meshKey, "UTF-8") + "&retmax=" + maxResults;
	    			Document doc = null;
	    			Element root = null;
	    			Element idList = null;
	    			List ids = null;
	    			int attempts = 0;
	    			
	    			// retry the search up to 10 times
	    			while(attempts < 10)
	    			{
	    				try
	    				{
	    					doc = builder.build(new URL(url));
	    	    			root = doc.getRootElement();
	    	    			idList = root.getChild("IdList");
	    					ids = idList.getChildren("Id");
	    					// Setting attempts to 10 ends the retry loop once a response has been
	    					// parsed.
	    					attempts = 10;
	    				}
	    				catch(Exception eee)
	    				{
	    					eee.printStackTrace();
	    					attempts++;
	        				try
	        				{
	        					Thread.sleep(1000);
	        				}
	        				catch(Exception esleep)
	        				{
	        					System.out.println("Trying again: " + attempts);
	        				}	    					
	    				}	    				
	    			}
	    			
	    			// After ten failed attempts the term is skipped for ranking but stays in
	    			// allKeys for the random choice.
	    			if(ids == null)
	    				continue;
	    			Hashtable ranksHT = new Hashtable();
	    			for(int i=0; i<ids.size();i++)
	    			{
	    				Element child = (Element) ids.get(i);
	    				String docIDnew = child.getText();
	    				// The rank is the id's position in the result list, 0 for the first hit.
	    				ranksHT.put(docIDnew, i);
	    			}
	    			
	    			if(ranksHT.containsKey(docID))
	    			{
	    				int rank = Integer.parseInt(ranksHT.get(docID).toString());
	    				if(rank < theRank)
	    				{
	    					theRank = rank;
	    					selectedKey = meshKey;
	    				}	    				
	    			}	    			
	    		}	    		
	    	
	    		System.out.print(++total+"\t");
	    		// No term ranked the document, so one of its terms is picked at random; for
	    		// example, with three terms, rand is 0, 1 or 2.
	    		if(theRank == maxResults + 1 && allKeys.size() > 0)
	    		{
	    			int rand = (int)(Math.random()*allKeys.size());
	    			selectedKey = allKeys.get(rand).toString();
	    			System.out.println("Selected random key: "+selectedKey);
	    		}
	    		else
	    			System.out.println("Selected ranked key: "+selectedKey);
	    		if(selectedKey.equals(""))
	    			selectedKey = "NULL";
	    		bw.write(docID+"\t"+selectedKey+"\n");
	    		bw.flush();
	    	}
			br.close();
			bw.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		try { if(br != null) br.close(); } catch(IOException eclose) { eclose.printStackTrace(); }
    		try { if(bw != null) bw.close(); } catch(IOException eclose) { eclose.printStackTrace(); }
    	}
    }
}
