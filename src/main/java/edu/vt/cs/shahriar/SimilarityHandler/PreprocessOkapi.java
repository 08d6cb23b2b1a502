/*
 * Reads a file of per-document term frequencies and saves, through
 * AbstractHelper.writeObjectToFile, four results into okapiDirectory: per-document term-frequency
 * tables, document frequency per term, each document's length, and the average length. The
 * constructor creates the directory and then runs the single pass that builds all four.
 */
package edu.vt.cs.shahriar.SimilarityHandler;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Calculate TF, DF, DocLengths
 */
public class PreprocessOkapi {

	String okapiDir = "okapiDirectory";
	
	String tfInputFile = "input.txt";
	/**
	 * These paths are built from okapiDir's starting value, so changing okapiDir afterwards does
	 * not move them.
	 */
	String tfOutFile = okapiDir+"/TFHashtable.txt";
	String dfOutFile = okapiDir+"/DFHashtable.txt";
	String docLengthOutFile = okapiDir+"/DocLengthHashtable.txt";
	String averageDocLengthFile = okapiDir+"/averageDocLength.txt";
	
	PreprocessOkapi(){ 
		File f = new File(okapiDir);
		f.mkdir();
		
		constructTF_DF_Hashtables();
	}
	
	@SuppressWarnings("unchecked")
	private void constructTF_DF_Hashtables(){
		Hashtable tfHT=new Hashtable();
		Hashtable dfHT=new Hashtable();
		Hashtable docLengthHT = new Hashtable();
		
		long allDocLengths=0;
		
		//read the term frequency file from the disk and store it in the hashtables
		int totalDocs = 0;
		try(BufferedReader dataFileReader = new BufferedReader(new FileReader(tfInputFile))){
			String line;
			while((line = dataFileReader.readLine()) != null)
			{
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String docName=stkn.nextToken();
				Hashtable termHT = new Hashtable();
				
				//the length of this document
				long docLength = 0;
				
				while(stkn.hasMoreTokens())
				{
					String term = stkn.nextToken();
					String frequency = stkn.nextToken();
					
					int f = Integer.parseInt(frequency);
					// Length counts characters, not terms: "cat" with frequency 2 and "dog" with
					// frequency 1 give 2*3 + 1*3 = 9.
					docLength+=(f*(term.length()));
					
					termHT.put(term, Integer.toString(f));
					
					//put into dfHT
					if(!dfHT.containsKey(term))
						dfHT.put(term,Integer.toString(1));
					else{
						int termDF=Integer.parseInt(dfHT.get(term).toString());
						dfHT.put(term, Integer.toString(termDF+1));
					}
				}
				totalDocs++;
				allDocLengths+=docLength;
				tfHT.put(docName, termHT);
				docLengthHT.put(docName, Long.toString(docLength));
			}
				System.out.println("Total Docs:"+totalDocs);
		}catch(Exception eee){eee.printStackTrace();}
		
		// These writes sit outside the try, so a failed read still saves whatever was built before
		// the failure.
		AbstractHelper.writeObjectToFile(tfOutFile, tfHT);
		AbstractHelper.writeObjectToFile(dfOutFile, dfHT);
		AbstractHelper.writeObjectToFile(docLengthOutFile, docLengthHT);
		
		// Lengths of 9 and 15 give 24/2 = 12.0. An empty input gives 0.0/0.0, which is NaN.
		double avg = (double)allDocLengths/(double)totalDocs;
		AbstractHelper.writeObjectToFile(averageDocLengthFile, Double.toString(avg));
		
	}
	
	public static void main(String args[]){
		new PreprocessOkapi();
	}
}
