package edu.vt.cs.shahriar.Modeller;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

// handleWeight() method is used, which calculates a weight to each term, and 
// make the Weighted Term Vector

public class Weighting {
String tfInputFile="input.txt"; // need docName  term1	f1  term2   f2...
String weightedTermFile="weightedTermFile.txt"; // output of this class(docName   term1  tf*idf1  term2 tf*idf2...)
String df_Log_Object_file="df_Log_Object_file"; // <term, df> object which is written in file 
Hashtable DF=new Hashtable(); // stores docFreq

/**
 * The three-character operator string sets these in the order TF, DF, normalization.
 */
char termFrequency='l'; // l=logarithm, a=augmented normalized TF, n=no change, b=binary, otherwise LM-TF
char docFrequency='t'; // document frequency scheme
char normalization='c'; // c=cosine normalization, j=divide by sum of squared weights, otherwise no change

long totalDocs=0;// total document in the data cloud

Weighting(){
	handleWeight();
}  

/**
 * operator needs at least three characters or charAt throws; every constructor runs the whole
 * weighting immediately.
 */
Weighting(String operator){
	termFrequency=operator.charAt(0);
	docFrequency=operator.charAt(1);
	normalization=operator.charAt(2);
	handleWeight();
}

Weighting(String operator,String tfInFile, String wOutFile){
	termFrequency=operator.charAt(0);
	docFrequency=operator.charAt(1);
	normalization=operator.charAt(2);
	tfInputFile=tfInFile;
	weightedTermFile=wOutFile;
	handleWeight();
}
/**
 * Reads one document per line (docName, then tab-separated term and count pairs) and writes
 * docName followed by term and weight pairs. Any exception is printed and ends the run; lines
 * already flushed stay in the output.
 */
private void handleWeight(){
		
    BufferedReader dataFileReader = null;
    BufferedWriter dataFileWriter = null;
    try {
    	dataFileReader = new BufferedReader(new FileReader(tfInputFile)); // input from tfInputFile
	    dataFileWriter = new BufferedWriter(new FileWriter(weightedTermFile)); // output to weightedTermFile
	    System.out.println("Constructing new file: "+weightedTermFile);
	    
	    
	    // Every input term must have an entry here, otherwise toString on the missing value
	    // throws.
	    DF=(Hashtable)AbstractHelper.readObjectFromFile(df_Log_Object_file); // holds df of all terms
	    
	    String line;
	    while((line=dataFileReader.readLine())!=null){
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String docName=stkn.nextToken();
			
			dataFileWriter.append(docName);
					
			Hashtable docTerms=new Hashtable(); // keeps term frequency for every doc	
			int maxTF=0; // required for Augmented normalized TF
			long totalTF=0; // required for LM parameter estimation
			while(stkn.hasMoreTokens()){
				String term=stkn.nextToken();
				// Tokens after docName must come in pairs; an odd count throws
				// NoSuchElementException.
				String frequency=stkn.nextToken();
				int f=Integer.parseInt(frequency);
								
				// A term repeated within a line keeps its last count here, but totalTF adds every
				// count.
				docTerms.put(term,f);
				totalTF += f;
				if(f>maxTF)
					maxTF=f;
			}
			
			// From here the local table hides the char field of the same name; getTermFrequency
			// still reads the field.
			Hashtable termFrequency=new Hashtable(); // stores term frequency. Will be required for normalization
			// find normalize TF
			Set s=docTerms.keySet();
			Iterator it=s.iterator();
			while(it.hasNext()){
				String term= it.next().toString();
				
				float f=(float) getTermFrequency(term,docTerms, maxTF, totalTF); // term frequency can be normalized using variety of techniques below
			
				
				termFrequency.put(term,f);
			}
			
			// normalized TF*IDF, then Normalize using cosine or byte
			s=docTerms.keySet();
			it=s.iterator();
			while(it.hasNext()){
				String term= it.next().toString();
				
				double f=Float.parseFloat(termFrequency.get(term).toString()); // read term frequency	
				double df=Float.parseFloat(DF.get(term).toString());
				// The factor depends on the whole document, so all terms of a line share it.
				double normilizer=getNormalizationFactor(termFrequency);
				
				// find final term weight. 
				float weight=(float) (f*df*normilizer);
				dataFileWriter.append("\t"+term+"\t"+Float.toString(weight));// append the terms with weight
				
			}
			
			dataFileWriter.newLine(); // append new doc
			dataFileWriter.flush();
		}
    	
    	
    
		dataFileReader.close();
		dataFileWriter.close();

	} catch (Exception eee) {
		eee.printStackTrace();
	} finally {
		try { if(dataFileReader!=null) dataFileReader.close(); } catch (Exception e) { e.printStackTrace(); }
		try { if(dataFileWriter!=null) dataFileWriter.close(); } catch (Exception e) { e.printStackTrace(); }
	}	
   
}

/**
 * For 'a' the expression runs in double, so count 2 with maxTF 4 gives 0.5+0.5*2/4 = 0.75. In the
 * LM branch a term whose count equals the document average gets 1.
 */
private double getTermFrequency(String term,Hashtable docTerms, int maxTF, long totalTF){
	if(termFrequency=='n'){ // return TF as it is
		int f=Integer.parseInt(docTerms.get(term).toString());
		return f*1.0;
	}else if(termFrequency=='a'){ // return normalized TF, where max is 0.5+0.5. others are fraction less than the maxTF
		double f=0.5+0.5*Integer.parseInt(docTerms.get(term).toString())/maxTF;
		return f;
	}else if(termFrequency=='l'){  // return log_e(TF)+1
		double f=1+Math.log(Integer.parseInt(docTerms.get(term).toString()));
		return f;
	}else if(termFrequency=='b'){  // return 0 or 1
		int freq=Integer.parseInt(docTerms.get(term).toString());
		double f=0;
		if(freq>0)
			f=1;
		return f;
	}else{ // return LM-TF
		double avgTF=(double)totalTF/docTerms.size();
		
		double tf=Integer.parseInt(docTerms.get(term).toString());
		double f=(1+Math.log(tf))/(1+Math.log(avgTF));

		return f;
	}
}

/**
 * Same formulas as the private version, but the scheme comes from the argument instead of the
 * field.
 */
public double getTermFrequency(String term,Hashtable docTerms, int maxTF, long totalTF, char termFrequency){
	if(termFrequency=='n'){ // return TF as it is
		int f=Integer.parseInt(docTerms.get(term).toString());
		return f*1.0;
	}else if(termFrequency=='a'){ // return normalized TF, where max is 0.5+0.5. others are fraction less than the maxTF
		double f=0.5+0.5*Integer.parseInt(docTerms.get(term).toString())/maxTF;
		return f;
	}else if(termFrequency=='l'){  // return log_e(TF)+1
		double f=1+Math.log(Integer.parseInt(docTerms.get(term).toString()));
		return f;
	}else if(termFrequency=='b'){  // return 0 or 1
		int freq=Integer.parseInt(docTerms.get(term).toString());
		double f=0;
		if(freq>0)
			f=1;
		return f;
	}else{ // return LM-TF
		double avgTF=(double)totalTF/docTerms.size();
		
		double tf=Integer.parseInt(docTerms.get(term).toString());
		double f=(1+Math.log(tf))/(1+Math.log(avgTF));

		return f;
	}
}

/**
 * Example: two terms with tf*df of 3 and 4 give a squared sum of 25, so 'c' returns 1/5 and 'j'
 * returns 1/25. A document with no terms never reaches this call.
 */
private double getNormalizationFactor(Hashtable termFrequency){
	if(normalization=='c'){ // cosine normalization. will return 1/{SUM (wi)^2}'1/2
		double divisor=0;
		Set s=termFrequency.keySet();
		Iterator it=s.iterator();
		while(it.hasNext()){
			String term=it.next().toString();
			float tf=Float.parseFloat(termFrequency.get(term).toString()); // read term frequency
			float df=Float.parseFloat(DF.get(term).toString()); // read term doc frequency
			
			divisor+=(tf*df)*(tf*df);
		}
		divisor=Math.sqrt(divisor); // square root of wi quared sum
		return 1/divisor;
	}else if(normalization=='j'){ // will return 1/SUM (wi)^2
		double divisor=0;

		Set s=termFrequency.keySet();
		Iterator it=s.iterator();
		while(it.hasNext()){
			String term=it.next().toString();
			float tf=Float.parseFloat(termFrequency.get(term).toString()); // read term frequency
			float df=Float.parseFloat(DF.get(term).toString()); // read term doc frequency
			
			
			divisor+=(tf*df)*(tf*df);
		}
		return 1/divisor;
	}else{ // no normalization
		return 1;
	}
}

/**
 * Only reports the outcome; a failed delete does not throw.
 */
private void deleteFileIfExists(String fileName){
	File outFile = new File(fileName);
	if(outFile.exists()){
		if(outFile.delete())
			System.out.println("Deleted the old file: "+fileName);
		else
			System.out.println("Couldn't delete the old file: "+fileName);
	}
}

/**
 * Runs with the field defaults: schemes 'l', 't', 'c' and the default file names.
 */
public static void main(String args[]){
	Weighting w = new Weighting();
}
}
