package edu.vt.cs.shahriar.FinalFilterings_New;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.STEMMINGWorks.SomeStemmingWorks;
import edu.vt.cs.shahriar.StatistcsonResults.ProduceStats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs two filters in a fixed order: p/q-value filtering, then context overlap between consecutive
 * documents of each story.
 */
public class SentenceClassificationAndPQValueFilteredResults 
{
	double pValueThreshold = 1e-10;
	double qValueThreshold = 5e-06;
	public double contextJaccardThreshold = 0.1;
	
	/**
	 * The first filter writes storiesAfterPQFiltration and the second reads it, so the two stages
	 * stay linked only while these paths match.
	 */
	String storiesWithPQValuesFile = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_mul.txt";
	String storiesAfterPQFiltration ="StatsOfSuccessfulStories/1_allSuccessfulStoriesWithPQvalues_afterPQ.txt";
	String storiesAfterContextFiltration = "StatsOfSuccessfulStories/2_allSuccessfulStoriesWithPQvalues_afterContextFiltration.txt";
	
	String trainingDir = "AllSentenceClassifications/TrainingDocsWithSentences";
	String testDir = "AllSentenceClassifications/TestDocsWithSentences_classified";
	HashSet allTrainingFilesH = null;
	HashSet allTestFilesH = null;
	
	public HashSet getDocNamesOfADir(String dir)
	{
		// The directory must exist: list() returns null otherwise and the loop throws.
		String allFiles[] = new File(dir).list();
		HashSet allFilesH = new HashSet();
		for(int i=0; i<allFiles.length; i++)
		{
			allFilesH.add(allFiles[i]);
		}
		
		return allFilesH;
	}
	public void runIt() 
	{
		/** first do pq filtration, then do the Context filtration **/
		
		int no_ofStories_afterPQ =0;
		// Must run first, because doContextFiltration reads the file this call writes.
		no_ofStories_afterPQ = doPQFiltration(storiesWithPQValuesFile, storiesAfterPQFiltration);
		System.out.println("Number of stories after PQ filtration: "+no_ofStories_afterPQ);
		
		int no_ofStories_afterContext = 0;
		no_ofStories_afterContext = doContextFiltration(storiesAfterPQFiltration, storiesAfterContextFiltration);
		System.out.println("Number of stories after context filtration: "+no_ofStories_afterContext);

		System.out.println("pValueThreshold="+pValueThreshold+" qValueThreshold="+qValueThreshold);
		System.out.println("Number of stories after PQ filtration: "+no_ofStories_afterPQ);
		System.out.println("contextJaccardThreshold="+contextJaccardThreshold);
		System.out.println("Number of stories after context filtration: "+no_ofStories_afterContext);
		
		
	}
	/**
	 * Keeps a story only when both pValue <= pValueThreshold and qValue <= qValueThreshold. Values
	 * equal to a threshold pass. Returns the number of unique stories written.
	 */
	public int doPQFiltration(String inputFile, String outputFile) 
	{
		int totalOutputStories = 0;
		try (BufferedReader br = new BufferedReader(new FileReader(inputFile)))
		{

			//for pq filtering
			Hashtable uniqueStoriesPQ_HT = new Hashtable(); // raw story is the key, best p-value is the value
			Hashtable uniqueStories_HT = new Hashtable(); // raw story is the key, the whole line is the value

			String line = "";
			int storyCount = 0;
			while ((line = br.readLine()) != null) 
			{
				line = line.trim();
				if (line.equals(""))
					continue;
		
				/**
				 * Story found. Time elapsed: 44 ms	List of relevant documents: [abu_dhabi.txt.text, abu_dhabi.txt.text]	Story with highest tf-idfs: [List of docs: [abu_dhabi.txt.text, abu_dhabi.txt.text]]	TF-IDF value: 8.661993874348321	
				 * [List of docs: [abu_dhabi.txt.text]]	TF-IDF value: 4.330996937174161	List of docs: [abu_dhabi.txt.text, abu_dhabi.txt.text]	TF-IDF value: 8.661993874348321	
				 * [List of docs: [abu_dhabi.txt.text2]]	TF-IDF value: 4.330996937174161] ts_post: 0.1495449790723914
				  It's a story. So track the number of stories ...
				**/
				
				if (line.contains("NoStory found. Time elapsed:")
						|| line.contains("totalStoriesSearched:")) 
				{
					continue;
				}
				

				storyCount++;
				String rawStoryLine;
				double pValue;
				double qValue;
				try
				{
				// Lines are tab-separated. p and q are the 17th and 18th tokens, so a line with
				// fewer tokens, or a non-numeric value there, throws. Such a line is reported and
				// skipped, and later stories are still processed.
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				stkn.nextToken(); // Story found....
				stkn.nextToken(); // List of relevant ....
				stkn.nextToken(); // [List of relevant...]
				stkn.nextToken(); // Story with highest tf-idfs...
				stkn.nextToken(); // [List of docs...]]
				// The 6th token identifies the story for duplicate removal.
				rawStoryLine = stkn.nextToken(); //rawstory. We keep one story each from multiple ones.
				stkn.nextToken(); // TF-IDF value...
				stkn.nextToken(); // tfidf value (0.66)				
				stkn.nextToken(); // any story...
				stkn.nextToken(); // rawstory from any story...
				stkn.nextToken(); // tfidf value...
				stkn.nextToken(); // value of tfidf
				stkn.nextToken(); // [List of docs ...]
				stkn.nextToken(); // rawstory from that list of docs
				stkn.nextToken(); // tfidf...
				stkn.nextToken(); // value of tfidf
				pValue = Double.parseDouble(stkn.nextToken());
				qValue = Double.parseDouble(stkn.nextToken());
				}
				catch (Exception malformed)
				{
					System.out.println("Story " + storyCount + " is malformed and skipped.");
					continue;
				}
				
				boolean pqSatisfied = true;
				if(pValue > pValueThreshold || qValue > qValueThreshold)
				{
					System.out.println("Story "+storyCount+" doesn't satisfy pValue threshold.");
					pqSatisfied = false;
				}

				if(pqSatisfied == false)
					continue;
				
				/**
				 * this is a story and pvalue is satisfied according to the user
				 **/

				// use the rawstory for filtering dups.
				if (uniqueStoriesPQ_HT.containsKey(rawStoryLine)) 
				{
					double prevPVal = (Double) uniqueStoriesPQ_HT.get(rawStoryLine);
					// Among duplicates the smaller p-value wins. On a tie the first one read
					// stays.
					if (pValue >= prevPVal)
					{
						System.out.println("The better story is already there...");
						continue;
					}
				
					System.out.println("This is a better story than previous");
				
				} 
				else
				{
					System.out.println("This is a new story");
				}
				
				// update/insert the story
				uniqueStoriesPQ_HT.put(rawStoryLine, pValue);
				uniqueStories_HT.put(rawStoryLine, line);

			}
			br.close();
			
			//now write the unique stories
			BufferedWriter bw = new BufferedWriter(new FileWriter(
					outputFile));
			// Output order follows Hashtable iteration, not input order.
			Vector linesV = new Vector(
					uniqueStories_HT.values());
			for (int i = 0; i < linesV.size(); i++) 
			{
				bw.write(linesV.get(i).toString());
				bw.newLine();
				bw.flush();
				
				//since the pq filtration is over, lets count the total stories...
				totalOutputStories++;
			}

			bw.close();
		
		} 
		catch (Exception eee) 
		{
			eee.printStackTrace();
			throw new RuntimeException(eee);
		}
		
		return totalOutputStories;		
		
	}
	/**
	 * Tests every adjacent pair of documents in a story. One pair at or below
	 * contextJaccardThreshold rejects the story. With threshold 0.1, a pair scoring exactly 0.1
	 * fails.
	 */
	public int doContextFiltration(String inputFile, String outputFile) 
	{
		int storiesSatisfyingpqContextOverlap = 0;
		
		// These sets must be filled before getAllContextSentencesOfADocInOneString runs, because
		// it looks documents up in them.
		allTrainingFilesH = getDocNamesOfADir(trainingDir);
		allTestFilesH = getDocNamesOfADir(testDir);

		try (BufferedReader br = new BufferedReader(new FileReader(inputFile));
				BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile)))
		{

			String line = "";
			int storyCount = 0;
			int storiesNotSatisfyingpqValue  = 0;
			while ((line = br.readLine()) != null) 
			{
				line = line.trim();
				if (line.equals(""))
					continue;
		
				/**
				 * Story found. Time elapsed: 44 ms	List of relevant documents: [abu_dhabi.txt.text, abu_dhabi.txt.text]	Story with highest tf-idfs: [List of docs: [abu_dhabi.txt.text, abu_dhabi.txt.text]]	TF-IDF value: 8.661993874348321	
				 * [List of docs: [abu_dhabi.txt.text]]	TF-IDF value: 4.330996937174161	List of docs: [abu_dhabi.txt.text, abu_dhabi.txt.text]	TF-IDF value: 8.661993874348321	
				 * [List of docs: [abu_dhabi.txt.text2]]	TF-IDF value: 4.330996937174161] ts_post: 0.1495449790723914
				  It's a story. So track the number of stories ...
				**/
				
				if (line.contains("NoStory found. Time elapsed:")
						|| line.contains("totalStoriesSearched:")) 
				{
					continue;
				}
				

				storyCount++;
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				stkn.nextToken(); // Story found....
				stkn.nextToken(); // List of relevant ....
				stkn.nextToken(); // [List of relevant...]
				stkn.nextToken(); // Story with highest tf-idfs...
				stkn.nextToken(); // [List of docs...]]
				String rawStoryLine = stkn.nextToken(); //rawstory. We keep one story each from multiple ones.
				stkn.nextToken(); // TF-IDF value...
				stkn.nextToken(); // tfidf value (0.66)				
				stkn.nextToken(); // any story...
				stkn.nextToken(); // rawstory from any story...
				stkn.nextToken(); // tfidf value...
				stkn.nextToken(); // value of tfidf
				stkn.nextToken(); // [List of docs ...]
				stkn.nextToken(); // rawstory from that list of docs
				stkn.nextToken(); // tfidf...
				stkn.nextToken(); // value of tfidf
				double pValue = Double.parseDouble(stkn.nextToken());
				double qValue = Double.parseDouble(stkn.nextToken());
				
				/** Now work with context overlaps **/
				Vector storyV = ProduceStats.getStoryVFromStringVector(rawStoryLine);
				boolean contextSatisfied = true;
				double contextJaccard = 0;
				// A story with fewer than two documents skips the loop. It passes and is written
				// with contextJaccard 0.
				for(int i=0; i<storyV.size()-1; i++)
				{
					String doc1 = storyV.get(i).toString();
					String doc2 = storyV.get(i+1).toString();
					
					contextJaccard = getJaccardOfContextBetweemTwoDocuments(doc1, doc2);
					if(contextJaccard <= contextJaccardThreshold)
					{
						contextSatisfied = false;
						break;
					}
				}
				
				if(contextSatisfied == false)
				{
					System.out.println("Story "+storyCount+" doesn't satisfy context overlaps.");
				}
				else
					storiesSatisfyingpqContextOverlap++;
				
				/** write the story if it passed all the filterings **/
				if(contextSatisfied == true)
				{
					// The appended value is the score of the last pair checked, not a minimum or
					// an average.
					bw.write(line+"\t"+contextJaccard);
					bw.newLine();
					bw.flush();
						
				}
				
			}
			
		
		} 
		catch (Exception eee) 
		{
			eee.printStackTrace();
		}
		
		return storiesSatisfyingpqContextOverlap;
		
	}
	
	/**
	 * Joins the sentences labelled "c" into one space-separated string. Each line must hold at
	 * least three tab-separated tokens: doc name, sentence, label.
	 */
	public String getAllContextSentencesOfADocInOneString(String doc)
	{
		String fileName = "";
		
		// The training directory is checked first, so a name found in both directories is read
		// from training.
		if (allTrainingFilesH.contains(doc))
		{
			fileName = trainingDir + "/" + doc;
		} 

		else if (allTestFilesH.contains(doc))
		{
			fileName = testDir + "/" + doc;
		}
		
		String allContextSentences = "";
		// A document in neither directory leaves fileName empty. Opening it throws, the
		// exception is printed, and nothing is collected.
		try (BufferedReader br = new BufferedReader(new FileReader(fileName)))
		{
			String line = "";
			while ((line = br.readLine()) != null)
			{
				line = line.trim();
				if(line.equals(""))
					continue;
				
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String docName = stkn.nextToken();
				String sentence = stkn.nextToken();
				String identifier = stkn.nextToken();
				identifier = identifier.trim();
				
				if(identifier.equals("c"))
				{
					allContextSentences = allContextSentences+" "+sentence;
				}
			}
		}
		catch(Exception eee)
		{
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
		
		HashSet h1 = new HashSet(v1);
		HashSet h2 = new HashSet(v2);
		return jaccard(h1,h2);
	}
	/**
	 * Set overlap |h1 ∩ h2| / |h1 ∪ h2|. For example, {a,b,c} vs {b,c,d} gives 2/4 = 0.5. A pair
	 * with nothing in common returns 0, which includes two empty sets.
	 */
	public static double jaccard(HashSet h1, HashSet h2)
	{
		HashSet itersection = AbstractHelper.intersection(h1, h2);
		HashSet union = new HashSet(h1);
		union.addAll(h2);
		
		if(itersection.size() == 0)
			return 0;
		if(union.size() == 0)
			return 0;
		
		return (double)itersection.size()/(double)union.size();
	}

	public static void main(String args[])
	{
		SentenceClassificationAndPQValueFilteredResults s = new SentenceClassificationAndPQValueFilteredResults();
		// A single argument overrides contextJaccardThreshold. Any other argument count keeps the
		// default.
		if(args.length == 1)
		{
			s.contextJaccardThreshold = Double.parseDouble(args[0]);
		}
		s.runIt();
	}

}
