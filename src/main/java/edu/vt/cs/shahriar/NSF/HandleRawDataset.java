package edu.vt.cs.shahriar.NSF;

import edu.vt.cs.shahriar.VAST.Preprocess.Stemmer;
import edu.vt.cs.shahriar.VAST.Preprocess.StorytellingDatabase;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HandleRawDataset {
	/**
	 * The year feeds the input directory and every output name.
	 */
	int year=2005;
	/**
	 * Files are opened as rawDocumentsDir + name, so it ends with the separator.
	 */
	String rawDocumentsDir="NSF_"+year+"/";	
	String stemmedVsOriginalTermsList="NSF_StemmedVsOriginal_"+year+".txt";	
	
	String stemmingInputFile="stemmingInput.txt";
	String stemmedOutputFile="stemmedOutput.txt";
	String tfFile="tfFile_"+year+".txt";
	
	
	/**
	 * Each step reads the file the step before it wrote, so the order cannot change.
	 */
	HandleRawDataset() throws FileNotFoundException, IOException{
		StorytellingDatabase.writeStemmingInputFromDir(rawDocumentsDir, stemmingInputFile);		
		Stemmer.stemMain(stemmingInputFile,stemmedOutputFile);		
		//Create a list of: stemmed/original term pair
		new CreateStemmedVsOriginalTermsList(stemmingInputFile,stemmedOutputFile,stemmedVsOriginalTermsList);		
		//Write the input file of TF weighting
		StorytellingDatabase.writeTFInput(stemmedOutputFile,tfFile,1);
		
		// Passed as a command-line style array: the TF file first, then the weighted term file
		// name.
		String[] args=new String[2];
		args[0]=tfFile;
		args[1]="weightedTermFile_"+year+".txt";
		edu.vt.cs.shahriar.Modeller.Process.main(args);
	}
	
	
	public static void main(String[] args)throws FileNotFoundException, IOException {
		new HandleRawDataset();
	}
}
