/*
 * Loads the tables saved by CreateDocTermWeightHT and PreprocessOkapi and prints the weighted
 * Jaccard similarity of two fixed documents, using only the term-weight table. Those two programs
 * must have written their files first.
 */
package edu.vt.cs.shahriar.SimilarityHandler;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class is for testing purpose - internal use only 
 */
public class Tester {

	static String okapiDir = "okapiDirectory";
	
	static String tfOutFile = okapiDir+"/TFHashtable.txt";
	static String dfOutFile = okapiDir+"/DFHashtable.txt";
	static String docLengthOutFile = okapiDir+"/DocLengthHashtable.txt";
	static String averageDocLengthFile = okapiDir+"/averageDocLength.txt";
	
	static String doc1="10092052";
	static String doc2="12345";
	
	/**
	 * Gathers the union of terms across all documents; the set drops repeats, so documents {a,b}
	 * and {b,c} give {a,b,c}.
	 */
	static HashSet constructTermList(Hashtable weightedTermHashtable){
		Iterator it = weightedTermHashtable.keySet().iterator();
		HashSet termList = new HashSet();
		
		while(it.hasNext()){
			
			String docName = it.next().toString();
			
			Hashtable termWeights = (Hashtable)weightedTermHashtable.get(docName);
			
			termList.addAll(termWeights.keySet());
		}
		return termList;
	}
	
	public static void main(String args[]){
		double dist=0;
		
		Hashtable weightedTermHT = (Hashtable)AbstractHelper.readObjectFromFile("weightedTermHT.txt");
		Hashtable tfHT = (Hashtable)AbstractHelper.readObjectFromFile(tfOutFile);
		Hashtable dfHT = (Hashtable)AbstractHelper.readObjectFromFile(dfOutFile);
		Hashtable dLengthHT = (Hashtable)AbstractHelper.readObjectFromFile(docLengthOutFile);
		
		// The average was saved as a String, so it is turned back into a double here.
		double avgDocLength = Double.parseDouble((AbstractHelper.readObjectFromFile(averageDocLengthFile)).toString());
		HashSet allTerms = constructTermList(weightedTermHT);
    	
		// Only the term-weight table feeds this result; the tables loaded from okapiDirectory are
		// not passed to it.
		double similarity = SimilarityFinder.getWeightedJaccardSimilarity(doc1, doc2, weightedTermHT);
    	System.out.println("Weighted Jaccard:"+similarity);
	}
}
