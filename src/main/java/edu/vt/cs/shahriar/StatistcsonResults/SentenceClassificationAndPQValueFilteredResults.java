/*
 * Copies lines from a tab-separated story file, keeping only stories that pass two checks. Each
 * story's p-value and q-value must not exceed their thresholds. Each pair of consecutive documents
 * must also share context vocabulary: the Jaccard overlap of stemmed terms from their "c"-tagged
 * sentences must exceed contextJaccardThreshold. runIt fills the training and test name sets
 * first, because the per-document lookup depends on them. main then points ProduceStats and
 * PQ_ContourPlot at the filtered file by overwriting their file fields before calling their runIt.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class SentenceClassificationAndPQValueFilteredResults {

	/**
	 * A story fails the pq test when its p-value or its q-value is strictly greater than its threshold.
	 */
	double pValueThreshold = 2E-5;
	double qValueThreshold = 2.5E-5;
	/**
	 * Because the comparison is "<=", a zero threshold lets a pair pass only when its overlap is
	 * above zero.
	 */
	double contextJaccardThreshold = 0;
	
	String storiesWithPQValuesFile = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_mul.txt";
	String storiesAfterAllTheseFiltrations = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_afterPQAndContextFiltration.txt";
	String trainingDir = "AllSentenceClassifications/TrainingDocsWithSentences";
	String testDir = "AllSentenceClassifications/TestDocsWithSentences_classified";
	
	HashSet allTrainingFilesH = null;
	HashSet allTestFilesH = null;
	
	
	public HashSet getDocNamesOfADir(String dir)
	{
		// File.list returns null when dir is not a readable directory, and the loop below then
		// throws a NullPointerException.
		String[] allFiles = new File(dir).list();
		HashSet allFilesH = new HashSet();
		for(int i = 0; i < allFiles.length; i++){
            allFilesH.add(allFiles[i]);
        }
		return allFilesH;	
	}
	
	public void runIt()
	{
		// Both sets must be filled before any context lookup, or
		// getAllContextSentencesOfADocInOneString dereferences null.
		allTrainingFilesH = getDocNamesOfADir(trainingDir);
		allTestFilesH = getDocNamesOfADir(testDir);
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(storiesWithPQValuesFile));
			BufferedWriter bw = new BufferedWriter(new FileWriter(storiesAfterAllTheseFiltrations));
			String line = "";
			
			int storyCount = 0;
			int storiesNotSatisfyingpqValue = 0;
			int storiesNotSatisfyingpqContextOverlap = 0;
			
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				if(line.equals("")) continue;
				// Summary lines are skipped before counting, so storyCount numbers only story
				// lines, malformed ones included.
				if(line.contains("NoStory found. Time elapsed:")) continue;
				if(line.contains("totalStoriesSearched:")) continue;
				storyCount++;
				String rawStoryLine;
				double pValue;
				double qValue;
				try {
				
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				
				// the sixth field holds the story; fields 17 and 18 hold the p and q values
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				rawStoryLine = stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				stkn.nextToken();
				
				// A line with fewer than 18 tab fields, or a non-numeric value here, throws. Such
				// a line is reported and skipped, and later stories are still processed.
				pValue = Double.parseDouble(stkn.nextToken());
				qValue = Double.parseDouble(stkn.nextToken());
				} catch (Exception malformed) {
					System.out.println("Story " + storyCount + " is malformed and skipped.");
					continue;
				}
				
				// Both checks always run, so a story can be counted in both tallies; only stories
				// passing both are written.
				boolean pqSatisfied = true;
				// Example: p 1E-5 passes, but q 3E-5 exceeds 2.5E-5, so the story fails; the same
				// message is printed whichever value caused it.
				if(pValue > this.pValueThreshold || qValue > this.qValueThreshold){
					System.out.println("Story " + storyCount + " doesn't satisfy pValue threshold.");
					storiesNotSatisfyingpqValue++;
					pqSatisfied = false;
				}
				
				//now that pq conditoin is handled
				//We now check the context (c tagged sentences of two consecutive documents)
				//and flag if the jaccard overlap is less/equal than the that threshold
				Vector storyV = ProduceStats.getStoryVFromStringVector(rawStoryLine);
				//Get jaccard overlap between each consecutive pair of docs in storyV
				boolean contextSatisfied = true;
				// A story with fewer than two documents never enters the loop and passes the
				// context check.
				for(int i = 0; i < storyV.size() - 1; i++ )
				{
					String doc1 = storyV.get(i).toString();
					String doc2 = storyV.get(i + 1).toString();
					double contextJaccard = getJaccardOfContextBetweemTwoDocuments(doc1,doc2);
					// The first pair at or below the threshold decides the result, so later pairs
					// are not read.
					if(contextJaccard <= this.contextJaccardThreshold)
					{
						contextSatisfied = false;
						break;
					}
				}
				if(!contextSatisfied){
					System.out.println("Story " + storyCount + " doesn't satisfy context overlaps.");
					storiesNotSatisfyingpqContextOverlap++;
				}
				
				if(pqSatisfied && contextSatisfied)
				{
					// The trimmed input line is written as it is, so the output keeps the input's
					// field layout for the downstream readers set up in main.
					bw.write(line);
					bw.newLine();bw.flush();
				}
			}//while loop
			System.out.println("Total " + storiesNotSatisfyingpqValue + " stories do not satisfy pqValue thresholds.");
			System.out.println("Total " + storiesNotSatisfyingpqContextOverlap + " stories do not satisfy context overlap.");
			
			br.close();bw.close();
		} catch (Exception eee) {
			eee.printStackTrace();
		}
	}
	
	public String getAllContextSentencesOfADocInOneString(String doc)
	{
		// The training directory is checked first, so a name present in both directories is read
		// from training. A name in neither leaves fileName empty, the FileReader throws, the trace
		// is printed and an empty string is returned.
		String fileName = "";
		if(this.allTrainingFilesH.contains(doc))
		{
			fileName = trainingDir + "/" + doc;
		}
		else if(this.allTestFilesH.contains(doc))
		{
			fileName = testDir + "/" + doc;
		}
		String allContextSentences = "";
		
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			String line = "";
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				if(line.equals("")) continue;
				// Each line is expected as tag, sentence and identifier separated by tabs. A line
				// with fewer fields throws, which stops reading that file but keeps the sentences
				// already gathered.
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				String tag = stkn.nextToken();
				String sentence = stkn.nextToken();
				String identifier = stkn.nextToken();
				identifier = identifier.trim();
				if(identifier.equals("c")){
					// Each sentence gets a leading space: "c" sentences "a b" and "c d" give " a b
					// c d".
					allContextSentences += " " + sentence;
				}
			}
		} catch (Exception eee) {
			eee.printStackTrace();
		}
		return allContextSentences;
	}
	
	public double getJaccardOfContextBetweemTwoDocuments(String doc1, String doc2)
	{
		String doc1Context = getAllContextSentencesOfADocInOneString(doc1);
		String doc2Context = getAllContextSentencesOfADocInOneString(doc2);
		Vector v1 = SomeStemmingWorks.getStemmedTermsFromString(doc1Context);
		Vector v2 = SomeStemmingWorks.getStemmedTermsFromString(doc2Context);
		// Putting the terms into sets drops duplicates, so a term repeated within a document
		// counts once in the ratio.
		HashSet h1 = new HashSet(v1);
		HashSet h2 = new HashSet(v2);
		return jaccard(h1, h2);
	}
	
	public static double jaccard(HashSet h1, HashSet h2){
		HashSet itersection = AbstractHelper.intersection(h1, h2);
		HashSet union = new HashSet(h1);
		union.addAll(h2);
		// An empty intersection returns 0 at once. The union check keeps the division below from
		// ever dividing by zero.
		if(itersection.size() == 0) 
			return 0;
		if(union.size() == 0) 
			return 0;
		
		// Example: {a, b, c} and {b, c, d} share 2 terms out of a union of 4, giving 0.5.
		return (double) itersection.size() / union.size();
	}
	
	public static void main(String[] args) {
		SentenceClassificationAndPQValueFilteredResults s = new SentenceClassificationAndPQValueFilteredResults();
		
		s.runIt();
		System.out.println("Filtered stories. Writen them to: " + s.storiesAfterAllTheseFiltrations);
		
		//Now get the number of stories, components, etc from this filtered file
		ProduceStats stats = new ProduceStats();
		// Overwriting these fields before runIt makes ProduceStats read the filtered file and
		// write to separate "afterPQAndContextFiltration" outputs.
		stats.allSuccessfulStories = s.storiesAfterAllTheseFiltrations;
		stats.numberOfStories_th_cliqueSize = "StatsOfSuccessfulStories/numberOfStories_th_cliqueSize_afterPQAndContextFiltration.txt";
		stats.numberOfStoriesBroken_th_cliqueSize = "StatsOfSuccessfulStories/numberOfStoriesBroken_th_cliqueSize_afterPQAndContextFiltration.txt";
		stats.numberOfComponents = "StatsOfSuccessfulStories/numberOfComponents_afterPQAndContextFiltration.txt";
		stats.runIt();
		
		//Now get the p and q value contour plots from this filtered file
		PQ_ContourPlot pq = new PQ_ContourPlot();
		pq.allStoriesWithPQValuesFile = s.storiesAfterAllTheseFiltrations;
		pq.pContourFile = "StatsOfSuccessfulStories/pValues_ContourPlot_afterPQAndContextFiltration.txt";
		pq.qContourFile = "StatsOfSuccessfulStories/qValues_ContourPlot_afterPQAndContextFiltration.txt";
		pq.runIt();
	}

}
