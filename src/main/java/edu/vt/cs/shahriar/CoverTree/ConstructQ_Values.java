/*
 * Reads p-value and q-value pairs from a text file and prints three tables to standard output:
 * each distinct p-value with its q-value, and then, for each distinct p-value and each distinct
 * q-value taken as a threshold, how many of all the read values are at or below it. The pairs are
 * kept in parallel vectors, in two sets that drop duplicates, and in a table from p to q that the
 * first table reads.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConstructQ_Values{

	String qValuesFile = "qvalues.txt";//three header lines, then one p-value and q-value pair per line
	
	int totalSimulations = 50000;//If this eqauls, say 10^6, and if the process was repeated 10^3 times, p-values' precision will be 9 decimal points
	
	ConstructQ_Values()throws FileNotFoundException, IOException{
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(10);
		BufferedReader br = new BufferedReader(new FileReader(qValuesFile));
		
		// The header lines must be consumed before the loop, because Double.parseDouble would
		// throw NumberFormatException on non-numeric text.
		br.readLine();
		br.readLine();
		br.readLine();
		
		Hashtable pqHT = new Hashtable();
		String line = "";
		HashSet pHash = new HashSet();//to remove duplicate values
		HashSet qHash = new HashSet();
		Vector pVector = new Vector();
		Vector qVector = new Vector();
		
		while((line=br.readLine()) != null){
			// Tokens are split on whitespace, and only the first two are used; a line with fewer
			// than two tokens throws NoSuchElementException.
			StringTokenizer stkn = new StringTokenizer(line);
			String pString = stkn.nextToken();
			String qString = stkn.nextToken();
			
			double p = Double.parseDouble(pString);
			double q = Double.parseDouble(qString);
			
			pVector.add(p);
			qVector.add(q);
			// When the same p appears on several lines, the table keeps only the q from the last
			// of those lines.
			pqHT.put(p, q);
			
			pHash.add(p);
			qHash.add(q);
		}
		br.close();
		
		Vector pUniqueSortedV = new Vector(pHash);
		Vector qUniqueSortedV = new Vector(qHash);
		// Doubles sort in ascending natural order, so the thresholds below go from smallest to
		// largest.
		Collections.sort(pUniqueSortedV);
		Collections.sort(qUniqueSortedV);
		System.out.println("p-value"+"\t"+"q-value");
		for(int i=0; i<pUniqueSortedV.size(); i++){
			double p = (Double) pUniqueSortedV.get(i);
			double q = (Double) pqHT.get(p);
			System.out.println(p+"\t"+q);
		}
		
		System.out.println("--------------------------------------");
		System.out.println("pThreshold"+"\t"+"totalSignificant");
		for(int i=0; i<pUniqueSortedV.size(); i++){
			double pThreshold = (Double)pUniqueSortedV.get(i);
			int totalSignificant = 0;
			// Counts run over every read line, duplicates included, so the counts are cumulative:
			// p-values 0.01, 0.02, 0.02 give 0.01 → 1 and 0.02 → 3.
			for(int j=0; j<pVector.size(); j++){
				double p = (Double)pVector.get(j);
				if(p <= pThreshold)
					totalSignificant++;
			}
			System.out.println(pThreshold+"\t"+totalSignificant);
		}
		//-----------------------------------
		System.out.println("--------------------------------------");
		System.out.println("qThreshold"+"\t"+"totalSignificant");
		for(int i=0; i<qUniqueSortedV.size(); i++){
			double qThreshold = (Double)qUniqueSortedV.get(i);
			int totalSignificant = 0;
			for(int j=0; j<qVector.size(); j++){
				double q = (Double)qVector.get(j);
				if(q <= qThreshold)
					totalSignificant++;
			}
			System.out.println(qThreshold+"\t"+totalSignificant);
		}
		
		//--------------------------------------------------------------------
		
	}//end of constructor 1
	
	
	public static void main(String args[]) throws FileNotFoundException, IOException{
		
		new ConstructQ_Values();
		
	}//end of main()
	
}
