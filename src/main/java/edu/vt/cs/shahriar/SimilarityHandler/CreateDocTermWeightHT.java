/*
 * Turns a tab-separated file of per-document term weights into two tables and saves each with
 * AbstractHelper.writeObjectToFile. The constructor does all the work in one pass: each line adds
 * a term-to-weight table under its document name, plus that document's sum of squared weights.
 * main only picks the file names before constructing.
 */
package edu.vt.cs.shahriar.SimilarityHandler;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Goal:
 * Goal is to write the Hashtable to file
 * Content of this Hashtable:
 * Key: DocID
 * Value: Hashtable
 * 		Key: term
 * 		Value: weight
 * Basically control the reading, writing of the similarity file
 */
public class CreateDocTermWeightHT {

		private static String weightedTermFile="weightedTermFile.txt";
		private static String weightedTermHTFile="weightedTermHT.txt";
		
		@SuppressWarnings("unchecked")
		private Hashtable weightedTermHT = new Hashtable<String, Hashtable>();
		
		Hashtable docWeightSquaredHT = new Hashtable<String, Double>();
		String docWeightSquaredHTFile = "docWeightSquaredHT.txt";
		
		//construct the Hashtable
		CreateDocTermWeightHT(){
			
			int totalDocs = 0;
			System.out.println("Reading "+weightedTermFile);
			try(BufferedReader dataFileReader = new BufferedReader(new FileReader(weightedTermFile))){
				String line;
				while((line = dataFileReader.readLine()) != null)
				{
					StringTokenizer stkn = new StringTokenizer(line,"\t");
					// Each line is a document name followed by alternating term and weight tokens.
					// If a term has no weight after it, nextToken throws, the catch below ends the
					// whole read, and neither file is written.
					String docName=stkn.nextToken();
					Hashtable termWeightHT = new Hashtable();
					
					//sum of the squared term weights of this document
					double docWeightSquared=0;
					
					while(stkn.hasMoreTokens())
					{
						String term = stkn.nextToken();
						
						String weightS = stkn.nextToken();
						double weight = Double.parseDouble(weightS);
						// For weights 0.5 and 2 this sum is 0.25 + 4 = 4.25. A term repeated on
						// one line keeps only its last weight in the table, but every copy adds to
						// this sum.
						docWeightSquared+=(weight*weight);
						
						termWeightHT.put(term, weight);
					}
					// A document name that appears again replaces its earlier entries in both
					// tables.
					weightedTermHT.put(docName, termWeightHT);
					docWeightSquaredHT.put(docName, docWeightSquared);
					totalDocs++;
				}//end-while
			
				System.out.println("Total Docs:"+totalDocs);
				System.out.println("Read complete... now writing the Hashtable to file...");
				
				AbstractHelper.writeObjectToFile(weightedTermHTFile, weightedTermHT);
				System.out.println("Created "+weightedTermHTFile);
				
				AbstractHelper.writeObjectToFile(docWeightSquaredHTFile, docWeightSquaredHT);
				System.out.println("Created "+docWeightSquaredHTFile);
			}catch(Exception eee){eee.printStackTrace();}
		}
		
		
		public static void main(String args[]){
			if (args.length == 1){
				// Three or more arguments leave both defaults in place. The squared-weight output
				// file is never set from the command line.
				weightedTermFile = args[0];
			}
			else if (args.length == 2){
				weightedTermFile = args[0];
				weightedTermHTFile = args[1];
			}
			new CreateDocTermWeightHT();
		}
}
