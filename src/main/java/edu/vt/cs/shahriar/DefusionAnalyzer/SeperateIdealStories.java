/*
 * Copies to the ideal-stories file every line of the coefficient file whose seventh tab-separated
 * field, the appended dispersion coefficient, is effectively 1, meaning no non-adjacent pair of
 * documents in that story fell within the distance threshold.
 */
package edu.vt.cs.shahriar.DefusionAnalyzer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class SeperateIdealStories {

	/**
	 * read dispersionCoeff ==1 stories from storiesWithDispersionCoeff file, saves in the idealStories file
	 */
	String storyWithDispersion = "_outStoryCorrected_K10_withDispersionCoeff.txt";
	String idealStories = "_idealStories_K10.txt";

	double binWidth = 0.05;
	
	
	
	
	
	SeperateIdealStories() throws FileNotFoundException, IOException{
		
		// Both streams close automatically, the writer before the reader.
		try (BufferedReader br = new BufferedReader(new FileReader(storyWithDispersion));
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(idealStories))) {
		String line="";
		
		
		
		while((line=br.readLine())!=null){			
			line=line.trim();
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			
			
			// Six fields come before the coefficient; a line with fewer than seven throws
			// NoSuchElementException.
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();

			stkn.nextToken();
			String dispersion = stkn.nextToken();			
			
			double dispCoeff = Double.parseDouble(dispersion);
			
			// A story with no penalties scores exactly 1.0, and the tolerance also admits a value
			// just below it.
			if(dispCoeff>0.99999999999){
				//save the story line
				bw.write(line);				
				bw.newLine();
				bw.flush();
			}			
		}
		
		}
	}
	
	
	public static void main(String args[]) throws FileNotFoundException, IOException{
		new SeperateIdealStories();
	}
	
	

}
