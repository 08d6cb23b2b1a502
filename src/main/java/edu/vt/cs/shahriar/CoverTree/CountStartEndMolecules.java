/*
 * Prints how many document names follow each keyword in two whitespace-separated files, one
 * keyword per line, and then the total for each file; the start file is fully read before the end
 * file.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class CountStartEndMolecules {
	
	static String fileName_startmol = "Molecule_starts.txt";
	static String fileName_endmol = "Molecule_ends.txt";
	
	/**
	 * Each line's first token is the keyword and every later token counts as one document, repeats
	 * included, so "k d1 d2 d1" adds 3; an empty line throws NoSuchElementException.
	 */
	private static int count(BufferedReader br) throws IOException{
		
		String line = "";
		String line2 = "";
		
		int totalDocs = 0;
		
			while((line = br.readLine()) != null){
				StringTokenizer stkn = new StringTokenizer(line);
				String keyword = stkn.nextToken();
				
				Vector docs = new Vector();
				while(stkn.hasMoreTokens()){					
					String docName = stkn.nextToken();					
					docs.add(docName);
				}//end of while
				System.out.println(keyword+"\t"+docs.size());
				totalDocs += docs.size();
			}//end of while
		return totalDocs;
	}//end of count
	
	public static void main(String args[]) throws FileNotFoundException, IOException{
		
		BufferedReader brstart = new BufferedReader(new FileReader(fileName_startmol));
		BufferedReader brend = new BufferedReader(new FileReader(fileName_endmol));
		System.out.println("Keyword"+"\t"+"#Docs representing the keyword");
		int totalStartDocs = count(brstart);
		int totalEndDocs = count(brend);
		System.out.println("Total start docs "+totalStartDocs);
		System.out.println("Total end docs "+totalEndDocs);
		brstart.close();
		brend.close();
		
	}//end of main()

}
