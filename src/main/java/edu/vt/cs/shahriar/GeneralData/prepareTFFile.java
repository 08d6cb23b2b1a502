/*
 * Builds a term-frequency file from a directory of text files, and all the work runs inside the
 * constructor. For each file in theInputDir it joins the trimmed non-blank lines into one string,
 * and getTFHTOfADoc counts the stemmed terms, with filterHT dropping a few listed terms that occur
 * rarely. One output line per file is then written to tfFile. main may overwrite both static
 * paths, so they must be set before the constructor runs.
 */
package edu.vt.cs.shahriar.GeneralData;

import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class prepareTFFile 
{
	public static String theInputDir = "processedDir";
	public static String tfFile = "tfFile_original.txt";

	public prepareTFFile() throws IOException
	{
		File processedDir = new File(theInputDir);
		// If theInputDir is missing or not a directory, list() returns null and the loop below
		// throws.
		String processedFiles[] = processedDir.list();
		
		// each output line: file name followed by tab-separated term / tf pairs
		BufferedWriter tfbw = new BufferedWriter(new FileWriter(tfFile));
		try {
		
		for(int i=0; i<processedFiles.length; i++)
		{
			BufferedReader br = new BufferedReader(new FileReader(processedDir.getPath()+"/"+processedFiles[i]));
			try {
			System.out.println(i+"\t"+processedDir.getPath()+"/"+processedFiles[i]);
			String line ="";
			String wholeCable = "";
			while((line=br.readLine())!=null)
			{
				line = line.trim();
				if(line.equals(""))
					continue;
				
				// The leading space keeps the last word of one line from joining the first word of
				// the next.
				wholeCable += " "+line;
			}//end of while
			
			/** calculate the term frequencies **/
			Hashtable tfHT = getTFHTOfADoc(wholeCable);
			if(tfHT.size() != 0)
			{
				tfbw.write(processedFiles[i]);
				// Term/tf pairs come out in Hashtable iteration order, which is not sorted.
				Iterator it = tfHT.keySet().iterator();
				while(it.hasNext())
				{
					String term = it.next().toString();
					int tf = (Integer)tfHT.get(term);
					tfbw.write("\t"+term+"\t"+tf);
					tfbw.flush();
				}
			}
			// This runs even when the table is empty, so a file with no terms yields a blank
			// output line without its name.
			tfbw.newLine();
			tfbw.flush();
			
			} finally {
			br.close();
			}
		}
		} finally {
		tfbw.close();
		}
		
		
	}
	
	/* This method returns the TF values of the stemmed terms of a document. */
	private Hashtable getTFHTOfADoc(String textOfTheDoc)
	{
		Hashtable ht = new Hashtable();
		Vector stemmedTerms = SomeStemmingWorks.getStemmedTermsFromString(textOfTheDoc);
		
		for(int i=0; i<stemmedTerms.size(); i++)
		{
			String term = stemmedTerms.get(i).toString();
			if(ht.containsKey(term))
			{
				int tf = (Integer)ht.get(term);
				ht.put(term, tf+1);
			}
			else
				ht.put(term, 1);
		}
		
		// drop these terms if counted less than 4 times
		filterHT(ht, "thank", 4); 
		filterHT(ht, "bless", 4); 
		filterHT(ht, "god", 4); 
		filterHT(ht, "classifi", 4); 
		filterHT(ht, "note", 4); 
		
		return ht;
		
	}
	
	private void filterHT(Hashtable ht, String term, int threshold)
	{
		if(ht.containsKey(term))
		{
			int count = (Integer) ht.get(term);
			// For example, "god" counted 3 times is removed, while a count of 4 is kept.
			if(count < threshold)
				ht.remove(term);
		}
		
		
	}
	
	
public static void main(String args[])  throws IOException
{	
	System.out.println("Running ....");
	 
	// With any other number of arguments, the default paths stay in use.
	if(args.length==2)
	{
		theInputDir = args[0];
		tfFile = args[1];	
	}
	System.out.println("The input dir is: "+theInputDir);
	System.out.println("The output tf file is: "+tfFile);

	prepareTFFile n = new prepareTFFile();


	
}
}
