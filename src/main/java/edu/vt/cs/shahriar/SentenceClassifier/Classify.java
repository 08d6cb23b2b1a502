/*
 * Classifies each sentence of the test documents as "c" or "r" with a naive Bayes score. The score
 * is built from a log class prior, the probability of the sentence's bin and the probabilities of
 * its phrases, all taken from a Training model. train must run before classifyAllInADirectory,
 * which reads the model from the training field. Results are appended per sentence to same-named
 * files in an output directory, and documents whose name is already there are skipped.
 */
package edu.vt.cs.shahriar.SentenceClassifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class Classify {
	
	public String workingDir = "AllSentenceClassifications";
	public String dirOfDocsWithSentencesToTrain = "TrainingDocsWithSentences";
	public String dirOfDocsWithSentencesToClassify = "TestDocsWithSentences";
	/**
	 * Computed once, when the object is built, from the field's initial value. Assigning
	 * dirOfDocsWithSentencesToClassify later does not change it.
	 */
	public String dirOfDocsWithSentencesAfterClassification = dirOfDocsWithSentencesToClassify + "_classified";
	
	Training training = null;
	
	public Classify(){}
	
	/**
	 * Trains on Training's own directory fields rather than this class's, using 10 bins and the
	 * phrase list in ContextResultPhrases.txt.
	 */
	public void train(){
		training = new Training();
		training.trainBins(training.workingDir, training.dirOfDocsWithSentencesToTrain, 10);
		training.trainPhrases(training.workingDir, training.dirOfDocsWithSentencesToTrain, "ContextResultPhrases.txt");
		double P_c = training.getClassCProbability();
		double P_r = training.getClassRProbability();
		System.out.println("P(C=\"c\")="+P_c);
		System.out.println("P(C=\"r\")="+P_r);
		System.out.println("Training complete.");
	}
	
	/**
	 * Any document name already present in the output directory is treated as done, which lets a
	 * rerun continue where an earlier one stopped.
	 */
	public void classifyAllInADirectory(){
		HashSet alreadyClassifiedFiles = new HashSet();
		
		if(new File(workingDir+"/"+dirOfDocsWithSentencesAfterClassification).exists()){
			String[] files = new File(workingDir+"/"+dirOfDocsWithSentencesAfterClassification).list();
			for(int i=0; i<files.length; i++){
				alreadyClassifiedFiles.add(files[i]);
			}
		}
		else{
			new File(workingDir+"/"+dirOfDocsWithSentencesAfterClassification).mkdir();
		}
		
		String[] documentsWhoNeedSentenceClassification = new File(workingDir+"/"+dirOfDocsWithSentencesToClassify).list();
		
		try{
			for(int i=0; i<documentsWhoNeedSentenceClassification.length; i++){
				if(alreadyClassifiedFiles.contains(documentsWhoNeedSentenceClassification[i])){
					continue;
				}
				System.out.println(i+"\t"+documentsWhoNeedSentenceClassification[i]);
				// Bin indexes come back in sentence order. sentenceID counts non-blank lines
				// below, so the n-th non-blank line reads the n-th entry.
				Vector sentenceBinsV = training.findBinIndexOfSentencesOfADocument(workingDir+"/"+dirOfDocsWithSentencesToClassify+"/"+documentsWhoNeedSentenceClassification[i], 10);
				
				BufferedReader br = new BufferedReader(new FileReader(workingDir+"/"+dirOfDocsWithSentencesToClassify+"/"+documentsWhoNeedSentenceClassification[i]));
				try{
				String line = "";
				Vector sentences = new Vector();
				int sentenceID = 0;
				while((line = br.readLine())!=null){
					line = line.trim();
					if(line.equals(""))
						continue;
					StringTokenizer stkn = new StringTokenizer(line, "\t");
					// The first tab field is skipped and the second is the sentence text.
					stkn.nextToken();
					String sentence = stkn.nextToken();
					
					double sumOfLogProbabilitiesC = Math.log(training.getClassCProbability());
					double sumOfLogProbabilitiesR = Math.log(training.getClassRProbability());
					int binOfThisSentence = ((Integer)sentenceBinsV.get(sentenceID)).intValue();
					
					// Probabilities below 1e-49 are raised to 1e-49 so the log stays finite. A
					// zero probability adds ln(1e-49), about -112.8, instead of negative infinity.
					double pOfBinGivenClassC = 1e-49;
					if(training.pOfBinGivenClassC[binOfThisSentence]>=pOfBinGivenClassC){
						pOfBinGivenClassC = training.pOfBinGivenClassC[binOfThisSentence];
					}
					sumOfLogProbabilitiesC += Math.log(pOfBinGivenClassC);
					
					double pOfBinGivenClassR = 1e-49;
					if(training.pOfBinGivenClassR[binOfThisSentence]>=pOfBinGivenClassR){
						pOfBinGivenClassR = training.pOfBinGivenClassR[binOfThisSentence];
					}
					sumOfLogProbabilitiesR += Math.log(pOfBinGivenClassR);
					
					Hashtable phraseFreqsOfThisSentenceHT = training.findPhraseFrequenciesOfSentence(sentence);
					if(phraseFreqsOfThisSentenceHT.size()>0){
						Iterator kit = phraseFreqsOfThisSentenceHT.keySet().iterator();
						// Each distinct phrase adds its log probability once, whatever frequency
						// the hashtable holds for it. Phrase probabilities are floored in the same
						// way as bins.
						while(kit.hasNext()){
							String phrase = kit.next().toString();
							
							double pOfPhraseGivenClassC = ((Double)training.pOfPhraseGivenClassC.get(phrase)).doubleValue();
							if(pOfPhraseGivenClassC<1e-49)
								pOfPhraseGivenClassC=1e-49;
							sumOfLogProbabilitiesC += Math.log(pOfPhraseGivenClassC);

							double pOfPhraseGivenClassR = ((Double)training.pOfPhraseGivenClassR.get(phrase)).doubleValue();
							if(pOfPhraseGivenClassR<1e-49)
								pOfPhraseGivenClassR=1e-49;
							sumOfLogProbabilitiesR += Math.log(pOfPhraseGivenClassR);
						}
					}
					String theClassOfThisSentence = "r";//Actually not r, it can be everything other than c
					// Ties go to "r".
					if(sumOfLogProbabilitiesC>sumOfLogProbabilitiesR){
						theClassOfThisSentence = "c";
					}
					
					try{
						// Opens the output file in append mode for each sentence. Write errors are
						// ignored, so the next sentence is still tried.
						BufferedWriter bw = new BufferedWriter(new FileWriter(workingDir+"/"+dirOfDocsWithSentencesAfterClassification+"/"+documentsWhoNeedSentenceClassification[i], true));
						bw.append(sentenceID+"\t"+sentence+"\t"+theClassOfThisSentence+"\t"+sumOfLogProbabilitiesC+"\t"+sumOfLogProbabilitiesR+"\n");
						bw.flush();
						bw.close();
					}
					catch(Exception eee){}
					
					sentenceID++;
				}
				}
				finally{
					br.close();
				}
			}
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	public static void main(String[] args){
		Classify classifier = new Classify();
		classifier.train();
		classifier.classifyAllInADirectory();
	}
}
