/*
 * Estimates, from tab-separated training files where each non-blank line is a sentence with its
 * class in the third field, the probabilities a two-class sentence classifier needs: the class
 * priors, the chance that a sentence of each class sits in each relative-position bin of its
 * document, and the chance that it contains each listed phrase. trainBins fills the bin arrays and
 * the sentence totals that the prior getters divide, so it must run before those getters.
 * trainPhrases fills the phrase tables and the static validPhrasesH. The static helpers map a new
 * document's sentences to the same bins and a new sentence to the trained phrases it holds, and
 * findPhraseFrequenciesOfSentence throws until trainPhrases has set validPhrasesH.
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

public class Training
{
	/**
	 * Read only by main, which passes both values to the training methods.
	 */
	public String workingDir = "AllSentenceClassifications";
	public String dirOfDocsWithSentencesToTrain = "TrainingDocsWithSentences";
	 
	/**
	 * Indexed by bin from 0; each entry is the share of that class's sentences falling in the bin,
	 * set by trainBins.
	 */
	public double[] pOfBinGivenClassC = null; 
	public double[] pOfBinGivenClassR = null;
	/**
	 * Maps each phrase seen in training to the share of class "c" sentences containing it, filled
	 * by trainPhrases.
	 */
	public Hashtable pOfPhraseGivenClassC = null;  
	public Hashtable pOfPhraseGivenClassR = null;
	
	/**
	 * Set by trainBins: a sentence whose class is "c" counts as C, and any other class counts as
	 * R.
	 */
	public int totalNumberOfClassCSentencesInTrainingSet = 0;
	public int totalNumberOfClassRSentencesInTrainingSet = 0;
	
	/**
	 * Static, so one trainPhrases call sets it for every instance and for the static helpers.
	 */
	public static HashSet validPhrasesH = null;
	
	public double [] getClassCBinProbabilities() 
	{
		return pOfBinGivenClassC;
	}
	public double [] getClassRBinProbabilities() 
	{
		return pOfBinGivenClassR;
	}	
	public Hashtable getClassCPhraseProbabilities()
	{
		return pOfPhraseGivenClassC;
	}
	public Hashtable getClassRPhraseProbabilities()
	{
		return pOfPhraseGivenClassR;
	}
	
	/**
	 * With 30 C and 70 R sentences this gives 0.3; before trainBins runs both totals are 0 and the
	 * result is NaN.
	 */
	public double getClassCProbability() 
	{
		return (double)totalNumberOfClassCSentencesInTrainingSet/(totalNumberOfClassCSentencesInTrainingSet+totalNumberOfClassRSentencesInTrainingSet);
	}
	public double getClassRProbability() 
	{
		return (double)totalNumberOfClassRSentencesInTrainingSet/(totalNumberOfClassCSentencesInTrainingSet+totalNumberOfClassRSentencesInTrainingSet);
	}
	
	/**
	 * Each non-blank line must hold at least three tab-separated fields, the third being the
	 * class. A shorter line throws, and the catch below skips the rest of that file.
	 */
	public void trainBins(String workingDir, String directoryOfTrainingDocs, int numberOfBins) 
	{
		// If the directory does not exist, list returns null and the loop below throws without
		// being caught.
		String[] traineeFiles = (new File(workingDir+"/"+directoryOfTrainingDocs)).list(); 
		
		int[] numberOfSentencesOfClassCInBin = new int[numberOfBins];
		int[] numberOfSentencesOfClassRInBin = new int[numberOfBins];
		// Totals are reset so a second call doesn't add to the first.
		totalNumberOfClassCSentencesInTrainingSet=0;
		totalNumberOfClassRSentencesInTrainingSet=0;
		
		for(int i=0; i<traineeFiles.length; i++)
		{
			BufferedReader br = null;
			try
			{
				br = new BufferedReader(new FileReader(workingDir+"/"+directoryOfTrainingDocs+"/"+traineeFiles[i]));
				String line = "";
				int sentenceID = 0;
				// Classes are kept in document order so the bin pass below knows each sentence's
				// position and the document's length.
				Vector sentenceClassesV = new Vector();
				while((line=br.readLine())!=null)
				{
					line = line.trim();
					if(line.equals(""))
						continue;
					StringTokenizer stkn = new StringTokenizer(line, "\t");
					stkn.nextToken();
					stkn.nextToken();
					String theSentenceClass = stkn.nextToken();
					sentenceClassesV.add(theSentenceClass);
					if(theSentenceClass.equals("c"))
					{
						totalNumberOfClassCSentencesInTrainingSet++;
					}
					else
					{
						totalNumberOfClassRSentencesInTrainingSet++;
					}
					sentenceID++;
				}
				int totalSentences = sentenceID+1;
				
				// Assign each sentence to a bin by its relative position in the document
				for(int s=0; s<sentenceClassesV.size(); s++)
				{
					String theClassOfThisSentence = sentenceClassesV.get(s).toString().trim();
					int preceddeing = s;
					// The relative position s/n is always below 1, so some bin is always found.
					// With 10 bins and 20 sentences, s=3 gives 0.15, which exceeds bin 0's limit
					// 0.1 and lands in bin 1; a position exactly on a limit goes to the lower bin.
					double dft = (double)preceddeing/sentenceClassesV.size();
					double binWidth = (double)1/numberOfBins;
					for(int bin=0; bin<numberOfBins; bin++)
					{
						if(dft <= bin*binWidth+binWidth)
						{
							// Only "c" and "r" sentences are counted into bins.
							if(theClassOfThisSentence.equals("c"))
							{
								numberOfSentencesOfClassCInBin[bin]++;
							}
							else
								if(theClassOfThisSentence.equals("r"))
								{
									numberOfSentencesOfClassRInBin[bin]++;
								}
							break;
						}					
					}
				}
				
				br.close();
			}
			catch(Exception eee)
			{
				// Sentences read before a throw stay in the totals, but that file adds nothing to
				// the bin counts, since binning follows reading.
				eee.printStackTrace();
			}
			finally
			{
				if(br != null) try { br.close(); } catch(Exception e) {}
			}
		}
		
		pOfBinGivenClassC = new double[numberOfBins];
		pOfBinGivenClassR = new double[numberOfBins];
		
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(workingDir+"/binProbabilities_fromTraining.txt"));
			bw.write("binID\tpOfBinGivenClassC\tpOfBinGivenClassR");
			bw.newLine();bw.flush();
			
			for(int bin=0; bin<numberOfBins; bin++)
			{
				// This is the share of the class's sentences that fall in the bin. A class with
				// no sentences gives 0/0, which is NaN.
				pOfBinGivenClassC[bin] = (double)numberOfSentencesOfClassCInBin[bin]/totalNumberOfClassCSentencesInTrainingSet;
				pOfBinGivenClassR[bin] = (double)numberOfSentencesOfClassRInBin[bin]/totalNumberOfClassRSentencesInTrainingSet;
				System.out.println(pOfBinGivenClassC[bin]+"\t"+pOfBinGivenClassR[bin]);
				// Bin IDs in the file start at 1, while the arrays start at 0.
				bw.write((bin+1)+"\t"+pOfBinGivenClassC[bin]+"\t"+pOfBinGivenClassR[bin]);
				bw.newLine();bw.flush();
			}
			bw.close();
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
		
		System.out.println("Total context sentesences in the training set: "+totalNumberOfClassCSentencesInTrainingSet);
		System.out.println("Total result sentesences in the training set: "+totalNumberOfClassRSentencesInTrainingSet);
	}
	
	public void trainPhrases(String workingDir, String directoryOfTrainingDocs, String phrasesFileName)
	{
		// Both lists go into one set, so a phrase listed twice, or under both types, is counted
		// once.
		HashSet contextPhrasesH = new HashSet(readPhrases(workingDir, phrasesFileName, "Context:"));
		HashSet resultPhrasesH = new HashSet(readPhrases(workingDir, phrasesFileName, "Result:"));
		
		HashSet allPhrasesH = new HashSet();
		allPhrasesH.addAll(contextPhrasesH);
		allPhrasesH.addAll(resultPhrasesH);
		
		String[] traineeFiles = (new File(workingDir+"/"+directoryOfTrainingDocs)).list(); 
		
		Hashtable numberOfSentencesOfClassCInPhrase = new Hashtable();
		Hashtable numberOfSentencesOfClassRInPhrase = new Hashtable();
		// Unlike the trainBins totals, these local counts include only "c" and "r" sentences, and
		// they are the denominators below.
		int sentencesOfClassC = 0;
		int sentencesOfClassR = 0;
		Iterator it = allPhrasesH.iterator();
		while(it.hasNext())
		{			
			String phrase = it.next().toString().trim();
			// Every phrase starts at 0 so the later casts to Integer never meet a missing key.
			numberOfSentencesOfClassCInPhrase.put(phrase, 0);
			numberOfSentencesOfClassRInPhrase.put(phrase, 0);
		}
		
		for(int i=0; i<traineeFiles.length; i++)
		{
			BufferedReader br = null;
			try
			{
				br = new BufferedReader(new FileReader(workingDir+"/"+directoryOfTrainingDocs+"/"+traineeFiles[i]));
				String line = "";
				Vector sentenceClassesV = new Vector();
				while((line=br.readLine())!=null)
				{
					line = line.trim();
					if(line.equals(""))
						continue;
					StringTokenizer stkn = new StringTokenizer(line, "\t");
					stkn.nextToken();
					String sentecne = stkn.nextToken();
					String theSentenceClass = stkn.nextToken();
					if(theSentenceClass.equals("c"))
						sentencesOfClassC++;
					else if(theSentenceClass.equals("r"))
						sentencesOfClassR++;
					
					sentenceClassesV.add(theSentenceClass);
					
					// Count this sentence for every phrase it contains
					Iterator it1 = allPhrasesH.iterator();
					while(it1.hasNext())
					{
						String phrase = it1.next().toString().trim();
												
						if(sentecne.contains(phrase))
						{
							if(theSentenceClass.equals("c"))
							{
								IncreaseValueOfKeyOfHashtable(numberOfSentencesOfClassCInPhrase, phrase);
							}
							else
							if(theSentenceClass.equals("r"))
							{
								IncreaseValueOfKeyOfHashtable(numberOfSentencesOfClassRInPhrase, phrase);
							}
						}
					}
				}
				
				br.close();
			}
			catch(Exception eee)
			{
				eee.printStackTrace();
			}
			finally
			{
				if(br != null) try { br.close(); } catch(Exception e) {}
			}
		}
		
		/**
		 * Remove the phrases that appear in no training sentence
		 */
		HashSet phrasesRemoved = new HashSet();
		Iterator it1 = allPhrasesH.iterator();
		while(it1.hasNext())
		{
			String phrase = it1.next().toString().trim();
			
			// Keys were preset for every phrase, so get never returns null here.
			int sentencesOfClassCwithThisPhrase = (Integer)numberOfSentencesOfClassCInPhrase.get(phrase);
			int sentencesOfClassRwithThisPhrase = (Integer)numberOfSentencesOfClassRInPhrase.get(phrase);		
			
			// Phrases seen in no sentence are dropped from the tables.
			if(sentencesOfClassCwithThisPhrase==0 && sentencesOfClassRwithThisPhrase==0)
			{				
				numberOfSentencesOfClassCInPhrase.remove(phrase);
				numberOfSentencesOfClassRInPhrase.remove(phrase);
				phrasesRemoved.add(phrase);			
				
			}
		}
		
		
		// Compute the probabilities
		pOfPhraseGivenClassC = new Hashtable();
		pOfPhraseGivenClassR = new Hashtable();
		
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(workingDir+"/phraseProbabilities_fromTraining.txt"));
			bw.write("Phrase\tpOfPhraseGivenClassC\tpOfPhraseGivenClassR");
			bw.newLine();bw.flush();
			
			Iterator it2 = allPhrasesH.iterator();
			while(it2.hasNext())
			{
				String phrase = it2.next().toString().trim();
				if(phrasesRemoved.contains(phrase))
					continue;
				int sentencesOfClassCwithThisPhrase = (Integer)numberOfSentencesOfClassCInPhrase.get(phrase);
				int sentencesOfClassRwithThisPhrase = (Integer)numberOfSentencesOfClassRInPhrase.get(phrase);
				
				// With 12 of 40 "c" sentences holding the phrase, probabilityC is 0.3. If a class
				// has no sentences, its phrase count is also 0 and the result is NaN.
				double probabilityC = sentencesOfClassCwithThisPhrase/(double)sentencesOfClassC;
				double probabilityR = sentencesOfClassRwithThisPhrase/(double)sentencesOfClassR;
				
				pOfPhraseGivenClassC.put(phrase, probabilityC);
				pOfPhraseGivenClassR.put(phrase, probabilityR);				
				
				System.out.println(phrase+"\t"+probabilityC+"\t"+probabilityR);
				
				bw.write(phrase+"\t"+probabilityC+"\t"+probabilityR);
				bw.newLine();bw.flush();
			}
			
			bw.close();
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
		
		// The clone leaves allPhrasesH unchanged; the static set then holds just the phrases seen
		// in training, the same keys as the probability tables.
		validPhrasesH = (HashSet)allPhrasesH.clone();
		validPhrasesH.removeAll(phrasesRemoved);
	
	}
	
	/**
	 * A missing key starts at 1; in trainPhrases every key is preset to 0, so only the first
	 * branch runs there.
	 */
	public void IncreaseValueOfKeyOfHashtable(Hashtable ht, String key)
	{		
		if(ht.containsKey(key)) 
		{
			int v = (Integer)ht.get(key);
			ht.put(key, v+1);
		}
		else 
		{
			ht.put(key, 1);
		}
	}
	
	/**
	 * Skips to the first line containing the indicator, then gathers each trimmed non-blank line
	 * until one containing "-End of type" or end of file. If no line holds the indicator, the
	 * result is empty; on a read error it holds the phrases gathered so far.
	 */
	public Vector readPhrases(String workingDir, String phraseFile, String typeOfPhraseIndicator)
	{
		Vector phrasesV = new Vector();
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(workingDir+"/"+phraseFile));
			String line = "";
			
			while((line=br.readLine())!=null)
			{
				line = line.trim();
				if(line.equals(""))
					continue;
				if(line.contains(typeOfPhraseIndicator))
				{
					break;
				}
			}
			
			while((line=br.readLine())!=null)
			{
				line = line.trim();
				if(line.equals(""))
					continue;
				
				if(line.contains("-End of type"))
				{
					break;
				}
				else
				{
					phrasesV.add(line);
				}
			}
			br.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return phrasesV;
	}
	
	/**
	 * Returns the 0-based bin of each sentence in file order, using the same s/n rule as trainBins
	 * so the bins line up with the trained probabilities. A non-blank line with fewer than two
	 * tab-separated fields throws before any bin is added, and the vector comes back empty.
	 */
	public static Vector findBinIndexOfSentencesOfADocument(String fileName, int numberOfBins)
	{
		Vector binsOfSentencesOfADocument = new Vector();
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			String line = "";
			int totalSentences = 0;
			while((line=br.readLine())!=null)
			{
				line = line.trim();
				if(line.equals(""))
					continue;
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				stkn.nextToken();
				stkn.nextToken();
				totalSentences++;
			}
			br.close();
			
			for(int s=0; s<totalSentences; s++)
			{
				int preceddeing = s;
				// With 10 bins and 3 sentences the positions 0, 0.333 and 0.667 give bins 0, 3 and
				// 6.
				double dft = (double)preceddeing/totalSentences;
				double binWidth = (double)1/numberOfBins;
				
				for(int bin=0; bin<numberOfBins; bin++)
				{
					if(dft <= bin*binWidth+binWidth)
					{
						binsOfSentencesOfADocument.add(bin);
						break;
					}					
				}
			} 
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
		
		return binsOfSentencesOfADocument;
	}
	
	/**
	 * Each valid phrase contained in the sentence maps to 1, not to its count, using the same
	 * substring test as training; phrases absent from the sentence get no key.
	 */
	public static Hashtable findPhraseFrequenciesOfSentence(String sentence)
	{
		Hashtable phraseFrqHT = new Hashtable();
		
		// Find all phrases of this sentence
		Iterator it = validPhrasesH.iterator();
		while(it.hasNext())
		{
			String phrase = it.next().toString();
			
			if(sentence.contains(phrase))
			{
				phraseFrqHT.put(phrase, 1);				
			}	
		}
		
		return phraseFrqHT;
	}
	
	public static void main(String arg[])
	{
		// Bins are trained first because the priors below divide the totals that trainBins sets.
		Training training = new Training();
		training.trainBins(training.workingDir, training.dirOfDocsWithSentencesToTrain, 10);
		training.trainPhrases(training.workingDir, training.dirOfDocsWithSentencesToTrain, "ContextResultPhrases.txt");
		
		double P_c = training.getClassCProbability();
		double P_r = training.getClassRProbability();
		
		System.out.println("P(C=\"c\")="+P_c);
		System.out.println("P(C=\"r\")="+P_r);
	}
}
