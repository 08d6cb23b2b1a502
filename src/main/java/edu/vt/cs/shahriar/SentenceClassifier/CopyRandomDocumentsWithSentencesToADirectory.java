package edu.vt.cs.shahriar.SentenceClassifier;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Splits a directory of documents into a random training set of up to 100 distinct files and a
 * test set holding all the others. Both output directories are deleted and recreated first.
 */
public class CopyRandomDocumentsWithSentencesToADirectory {
	
	String inputDir = "AllSentenceClassifications/AllDocsWithSentences_Original";
	String outputTrainDir = "AllSentenceClassifications/TrainingDocsWithSentences";
	String outputTestDir = "AllSentenceClassifications/TestDocsWithSentences";
	
	public CopyRandomDocumentsWithSentencesToADirectory(){}
	
	public void runit(){
		AbstractHelper.delDir(outputTrainDir);
		(new File(outputTrainDir)).mkdir();
		
		AbstractHelper.delDir(outputTestDir);
		(new File(outputTestDir)).mkdir();
		
		String[] inputFiles = (new File(inputDir)).list();
		HashSet filesPickedH = new HashSet();
		
		// pick up to 100 distinct files for training
		for(int i=0; i<100 && i<inputFiles.length; i++){
			// When a file is drawn a second time, i is decremented so the draw repeats. The
			// i<inputFiles.length bound stops the loop once every file is picked in a directory of
			// fewer than 100 files.
			int rand = (int)(Math.random()*inputFiles.length);
			String fileName = inputFiles[rand];
			if(filesPickedH.contains(fileName))
				i--;
			else filesPickedH.add(fileName);
		}
		int c = 1;
		Iterator it = filesPickedH.iterator();
		while(it.hasNext()){
			String fileName = it.next().toString();
			AbstractHelper.copyFileToDestination(inputDir+"/"+fileName, outputTrainDir+"/"+fileName);
			System.out.println("Copying train file number: "+c+" FileName: "+fileName);
			c++;
		}
		c = 0;
		// Every file not picked for training is copied to the test directory, so the two sets
		// never overlap.
		for(int i=0; i<inputFiles.length; i++){
			if(!filesPickedH.contains(inputFiles[i])){
				AbstractHelper.copyFileToDestination(inputDir+"/"+inputFiles[i], outputTestDir+"/"+inputFiles[i]);
				System.out.println("Copying test file number: "+c+" FileName: "+inputFiles[i]);
				c++;
			}
		}
		
	}
	public static void main(String[] args){
		
		CopyRandomDocumentsWithSentencesToADirectory crdwstad = new 
		CopyRandomDocumentsWithSentencesToADirectory();
		// Exactly three arguments replace the input, training and test paths; any other count
		// keeps the defaults.
		if(args.length==3){
			crdwstad.inputDir = args[0];
			crdwstad.outputTrainDir = args[1];
			crdwstad.outputTestDir = args[2];
		}
		
		crdwstad.runit();
	}
}
