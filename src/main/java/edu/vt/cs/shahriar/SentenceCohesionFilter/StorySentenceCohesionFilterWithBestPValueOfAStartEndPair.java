/*
 * Filters candidate stories, keeping for each start-end pair the lowest-p-value story whose
 * documents can be chained sentence by sentence through shared biological terms. The constructor
 * drives everything in order: it builds the ignore list, empties the output directory, opens the
 * MySQL connection and loads the LingPipe chunker, all before any story is parsed. Each story line
 * is expanded into a document sequence, with ep_ entries resolved through the lazily loaded
 * episode table. Each abstract is split into sentences and tagged with terms. The sentences become
 * a layered graph whose cheapest path is written to storyDir. The surviving lines go to
 * storiesAfterSentenceCoheshionFilterFile.
 */
package edu.vt.cs.shahriar.SentenceCohesionFilter;

import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.util.AbstractExternalizable;

import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.vt.cs.shahriar.TDMiner.Episode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

public class StorySentenceCohesionFilterWithBestPValueOfAStartEndPair {

	/**
	 * Terms that, when they are the only term two sentences share, are not enough to link them in
	 * the sentence graph; filled by prepareIgnoreList and read only by hasOverlapWithExceptions.
	 */
	HashSet ignoreWordsIfOverlap1 = new HashSet();
	/**
	 * Emptied by cleanDir at start-up, then receives one startDoc_endDoc.txt file for each story
	 * that passes the cohesion check.
	 */
	String storyDir = "STORIES_CS2";
	String allStoriesFile = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_afterPQAndContextFiltration.txt";
	String storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/stories_AfterSentenceCoheshionFilter_BestpValueUniques.txt";


    /**
     * Maps episode IDs to Episode objects; empty until getDocsFromEpisode first needs it, then
     * loaded once from a serialized file.
     */
    Hashtable episodesHT = new Hashtable();
    public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
    public static final String DRIVER = "com.mysql.jdbc.Driver";
    public static final String USER = "root";
    public static final String PASSWORD = "<password>";
    private Connection conn = null;
    private Statement readStmt = null;
    String databaseTable="newcollection";
    /**
     * Serialized LingPipe chunker; it is read once in the constructor and must be loaded before
     * getBiologicalTerms runs.
     */
    File modelFile = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
    Chunker chunker;


    
	private void prepareIgnoreList() {
		ignoreWordsIfOverlap1.add("cell");
		ignoreWordsIfOverlap1.add("cells");
		ignoreWordsIfOverlap1.add("human");
		ignoreWordsIfOverlap1.add("mice");
		ignoreWordsIfOverlap1.add("mouse");
		ignoreWordsIfOverlap1.add("rat");
		ignoreWordsIfOverlap1.add("rats");
		ignoreWordsIfOverlap1.add("dog");
		ignoreWordsIfOverlap1.add("dogs");
		ignoreWordsIfOverlap1.add("invasion");
		ignoreWordsIfOverlap1.add("growth");
		ignoreWordsIfOverlap1.add("migration");
		ignoreWordsIfOverlap1.add("infection");
		ignoreWordsIfOverlap1.add("cancer");
		ignoreWordsIfOverlap1.add("functional");
		ignoreWordsIfOverlap1.add("alpha");
		ignoreWordsIfOverlap1.add("beta");
		ignoreWordsIfOverlap1.add("gamma");
		ignoreWordsIfOverlap1.add("delta");
		ignoreWordsIfOverlap1.add("protein");
		ignoreWordsIfOverlap1.add("assay");
		ignoreWordsIfOverlap1.add("low");
		ignoreWordsIfOverlap1.add("loop");
		ignoreWordsIfOverlap1.add("positive");
		ignoreWordsIfOverlap1.add("negative");
		ignoreWordsIfOverlap1.add("patients");
		ignoreWordsIfOverlap1.add("patient");
		ignoreWordsIfOverlap1.add("enhanced");
		ignoreWordsIfOverlap1.add("enhance");
		ignoreWordsIfOverlap1.add("blood");
		ignoreWordsIfOverlap1.add("brain");
		ignoreWordsIfOverlap1.add("primary");
		ignoreWordsIfOverlap1.add("protein");
		ignoreWordsIfOverlap1.add("secondary");
		ignoreWordsIfOverlap1.add("matrix");
		ignoreWordsIfOverlap1.add("maturation");
		ignoreWordsIfOverlap1.add("gene");
		ignoreWordsIfOverlap1.add("acute");
		ignoreWordsIfOverlap1.add("reduced");
		ignoreWordsIfOverlap1.add("reduce");
		ignoreWordsIfOverlap1.add("immune");
		ignoreWordsIfOverlap1.add("virus");
		ignoreWordsIfOverlap1.add("infection");
		ignoreWordsIfOverlap1.add("infections");
		// Kept in uppercase because hasOverlapWithExceptions tests both the term as given and its
		// lowercase form, so DNA matches only exactly.
		ignoreWordsIfOverlap1.add("DNA");
		ignoreWordsIfOverlap1.add("type");
		ignoreWordsIfOverlap1.add("biological");
        // Penn Treebank bracket tokens produced by the Stanford tokenizer; listed so a shared
        // parenthesis alone never links two sentences.
        ignoreWordsIfOverlap1.add("-RRB-");
        ignoreWordsIfOverlap1.add("-LRB-");
	}

    public StorySentenceCohesionFilterWithBestPValueOfAStartEndPair() throws SQLException, FileNotFoundException, IOException,
			ClassNotFoundException {
    	
    	// The ignore list must exist before any story is scored, and storyDir must be empty before
    	// the per-story files are written.
    	prepareIgnoreList();
        cleanDir(storyDir);
        createConnection();
    	
		System.out.println("Reading chunker from file="+modelFile);
		// Every later call to getBiologicalTerms uses this chunker, so it must be loaded before
		// the story file is read.
		chunker = (Chunker) AbstractExternalizable.readObject(modelFile);
		System.out.println("Chunker initialization complete.... ");
		
		System.out.println("Reading and processing "+allStoriesFile);
		BufferedReader br_story = new BufferedReader(new FileReader(allStoriesFile));
		/// this ensures there is only one start-end choice for each pair
		Hashtable uniqueStoriesPQ_HT = new Hashtable();
		// Holds the whole input line of the currently kept story for each start_end key, parallel
		// to the p values in uniqueStoriesPQ_HT.
		Hashtable uniqueStories_HT = new Hashtable();
		String line = "";
		while ((line = br_story.readLine()) != null) {
			line = line.trim();
			if (line.equals(""))
				continue;
			// Summary lines carry this marker instead of story columns and would break the fixed
			// token layout below.
			if (line.contains("totalStoriesSearched:"))
				continue;
			
			// Columns are tab separated: start, end, three skipped, the story list, ten skipped, p
			// value, q value; a line with fewer columns throws NoSuchElementException.
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			
			/// skip parts //
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			
			String rawStoryLine = stkn.nextToken();
			// The story column looks like [123, ep_5, 456]; the replacements below turn it into
			// 123 TAB ep_5 TAB 456 so it can be split on tabs.
			String storyLine = new String(rawStoryLine);
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			
			/// skip parts ///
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
			
			/// reached part should be the p value
			
			String pValue = stkn.nextToken();
			stkn.nextToken(); // throw q value
			double p = Double.parseDouble(pValue);
			// A story is scored only if its p value is strictly lower than the one already kept
			// for the same pair; for example, with 0.01 kept, a later 0.01 or 0.03 is skipped but
			// 0.005 is evaluated.
			if (uniqueStoriesPQ_HT.containsKey(startEntry+"_"+endEntry))
			{
				double prevPVal = ((Double)uniqueStoriesPQ_HT.get(startEntry+"_"+endEntry)).doubleValue();
				if(p >= prevPVal)
					continue;
			}
			
			Vector storyV = new Vector();
			StringTokenizer stkn_story = new StringTokenizer(storyLine, "\t");
			while(stkn_story.hasMoreTokens())
			{
				String entry = stkn_story.nextToken();
				// Entries starting with ep_ stand for episodes and are replaced in place by that
				// episode's document sequence; other entries are single document IDs.
				if (entry.indexOf("ep_") == 0) // episode //
				{
					Vector toBeAdded = this.getDocsFromEpisode(entry);
					storyV.addAll(toBeAdded);
				}
				else
				{
					storyV.add(entry);
				}
			}
			
			double avgJaccard = prepareSentenceStoryAndGetJaccard(storyV);
			
			// A negative result means the documents share no terms or no sentence chain exists, so
			// the previously kept story for this pair, if any, stays.
			if (avgJaccard < 0)
				continue;
			
			// Both tables are updated only after the cohesion check passes, so a failing lower-p
			// story never displaces an earlier passing one.
			uniqueStoriesPQ_HT.put(startEntry+"_"+endEntry, p);
			uniqueStories_HT.put(startEntry+"_"+endEntry, line);
		}
		
		br_story.close();
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAfterSentenceCoheshionFilterFile));
		// Lines come out in Hashtable iteration order, which is not the input order.
		Vector linesV = new Vector(uniqueStories_HT.values());
		for(int i=0;i<linesV.size();i++)
		{
			bw_story.write(linesV.get(i).toString());
			bw_story.newLine();
			bw_story.flush();
		}
		bw_story.close();
		
		// Closes the statement and connection only after every story has been processed, since all
		// title and abstract lookups share them.
		cleanUp();
		
    }
    
	/**
	 * Returns the average Jaccard similarity of consecutive documents' term sets, or -1 if that
	 * average is not positive or no sentence path links the first document to the last. As a side
	 * effect it writes the chosen sentence chain to storyDir.
	 */
	private double prepareSentenceStoryAndGetJaccard(Vector storyV) throws SQLException, IOException 
	{
		// One entry per document, each a vector of term sets with one set per sentence; the vector
		// position is the document sequence number.
		Vector v = new Vector();
		// Keyed by docSeq_sentenceSeq, the same IDs used as graph vertices, so path vertices can
		// be mapped back to token lists.
		Hashtable sentencesHT = new Hashtable();
		
		Vector storyOfBioTermsV = new Vector();
		
		for(int i=0;i<storyV.size();i++)
		{
			String docName = storyV.get(i).toString();
			List sentenceList = getSentences(docName);
			Vector bioTermsListPerSentenceV = new Vector();
			HashSet allBioTermsOfThisDoc = new HashSet();
			for(int j=0;j<sentenceList.size();j++)
			{
				List sentence = (List)sentenceList.get(j);
				// IDs such as 2_5 mean the sixth sentence of the third document; indices start at
				// zero.
				sentencesHT.put(i+"_"+j, sentence);
				HashSet bioTerms = getBiologicalTerms(sentence);
				bioTermsListPerSentenceV.add(bioTerms);
				allBioTermsOfThisDoc.addAll(bioTerms);
			}
			v.add(bioTermsListPerSentenceV);
			storyOfBioTermsV.add(allBioTermsOfThisDoc);
		}
		
		double avgJaccard = calculateAvgJaccard(storyOfBioTermsV);
		// Cheap pre-check before graph building: an average of zero means no neighbouring
		// documents share any term at all.
		if (avgJaccard <= 0.0)
			return -1;
		
		// Vertices are sentence IDs and edges run only from a sentence of document i to a sentence
		// of document i+1, so any path from layer 0 to the last layer visits exactly one sentence
		// per document.
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = 
            new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		for(int i=0; i<v.size()-1;i++)
		{
			Vector doc1Elements = (Vector) v.get(i);
			Vector doc2Elements = (Vector) v.get(i+1);
			
			
			for(int j=0; j<doc1Elements.size(); j++)
			{
				/// sentenceID is docSequence_sentenceSequence
				String doc1SentenceID = i+"_"+j;
				HashSet doc1BioTerms = (HashSet) doc1Elements.get(j);
				
				// Vertices are added only inside these loops, so a sentence of the last document
				// exists in the graph only if the document before it has at least one sentence.
				if(!directedGraph.containsVertex(doc1SentenceID))
					directedGraph.addVertex(doc1SentenceID);
				
				for(int k=0; k<doc2Elements.size(); k++)
				{
					String doc2SentenceID = (i+1)+"_"+k;
					HashSet doc2BioTerms = (HashSet) doc2Elements.get(k);
					
					if(!directedGraph.containsVertex(doc2SentenceID))
						directedGraph.addVertex(doc2SentenceID);
					
					// An edge is created only when the two sentences share a term that passes the
					// ignore rules; its weight is getDistance, which is below 100 whenever an
					// overlap exists.
					if(!directedGraph.containsEdge(doc1SentenceID, doc2SentenceID) && hasOverlapWithExceptions(doc1BioTerms, doc2BioTerms))
					{
						directedGraph.addEdge(doc1SentenceID, doc2SentenceID);
						
						DefaultWeightedEdge de = directedGraph.getEdge(doc1SentenceID, doc2SentenceID);
						
						double distance = getDistance(doc1BioTerms, doc2BioTerms);
						directedGraph.setEdgeWeight(de, distance);
					}
				}
			}
		}
		
		Vector doc1Elements = (Vector) v.get(0); 
		Vector startDocSentenceIDs = new Vector();
		
		for(int j=0; j<doc1Elements.size(); j++)
		{
			startDocSentenceIDs.add("0_"+j);
		}
		
		Vector lastDocElements = (Vector)v.get(v.size()-1);
		Vector endDocSentenceIDs = new Vector();
		for(int k=0;k<lastDocElements.size();k++)
		{
			endDocSentenceIDs.add((v.size()-1)+"_"+k);
		}
		
		
		List bestPath = new Vector();
		double bestPathWeight = Double.MAX_VALUE;
		// Runs Dijkstra for every start-sentence and end-sentence combination and keeps the path
		// with the smallest summed edge weight; with 3 start and 4 end sentences that is 12
		// searches.
		for(int i=0; i<startDocSentenceIDs.size(); i++)
		{
			String startSentenceID = startDocSentenceIDs.get(i).toString();
			
			for(int j=0; j<endDocSentenceIDs.size(); j++)
			{
				String endSentenceID = endDocSentenceIDs.get(j).toString();
				
				// The end vertex is checked first because DijkstraShortestPath rejects vertices
				// that are not in the graph; a null path means the two sentences are not
				// connected.
				List path = directedGraph.containsVertex(endSentenceID) ? DijkstraShortestPath.findPathBetween(directedGraph, startSentenceID, endSentenceID) : null;
				if (path != null)
				{
					double pathWeight = 0.0;
					// The returned list holds edges, not vertices, so the weight is summed edge by
					// edge.
					for(int p=0; p<path.size(); p++)
					{
						DefaultWeightedEdge de = (DefaultWeightedEdge)path.get(p);
						pathWeight += directedGraph.getEdgeWeight(de);
					}
					
					if (pathWeight < bestPathWeight)
					{
						bestPath = path;
						bestPathWeight = pathWeight;
					}
				}
			}
		}
		
		// An empty best path means no start sentence reaches any end sentence.
		if (bestPath == null || bestPath.size() == 0)
			return -1;
		
		System.out.println(bestPath);
		
		Vector sentenceIDs = new Vector();
		
		// Converts the edge path back into vertices by taking each edge's source and, for the last
		// edge only, also its target; a path with n edges yields n+1 sentence IDs.
		for(int p=0; p<bestPath.size(); p++)
		{
			DefaultWeightedEdge de = (DefaultWeightedEdge)bestPath.get(p);
			String sentenceID = directedGraph.getEdgeSource(de);
			sentenceIDs.add(sentenceID);
			if (p == bestPath.size()-1)
			{
				sentenceID = directedGraph.getEdgeTarget(de);
				sentenceIDs.add(sentenceID);
			}
		}
		
		String startDoc = storyV.get(0).toString();
		String endDoc = storyV.get(storyV.size()-1).toString();
		BufferedWriter bw = new BufferedWriter(new FileWriter(storyDir+"/"+startDoc+"_"+endDoc+".txt"));
		
		// Holds the previous chosen sentence's terms so the overlap between consecutive chosen
		// sentences can be written between their blocks.
		HashSet prev = new HashSet();
		for(int i=0; i<sentenceIDs.size(); i++)
		{
			String sentenceID = sentenceIDs.get(i).toString();
			
			int docSeq = getDocSeq(sentenceID);
			int sentenceSeq = getSentenceID(sentenceID);
			
			Vector docElements = (Vector)v.get(docSeq);
			HashSet doc1BioTerms = (HashSet) docElements.get(sentenceSeq);
			
			if (prev.size() > 0)
			{
				HashSet overlap = getOverlap(prev, doc1BioTerms);
				String overlapS = overlap.toString();
				
				// HashSet.toString gives [a, b]; stripping the first and last characters and
				// turning ", " into tabs gives a TAB b, and an empty set becomes an empty string.
				overlapS = overlapS.substring(1);
				overlapS = overlapS.substring(0, overlapS.length()-1);
				overlapS = overlapS.replaceAll(", ", "\t");
				overlapS = overlapS.trim();
				
				bw.write("OVERLAP:\t"+overlapS);
				bw.newLine();
				bw.write("___________________________________________________");
				bw.newLine();
				bw.flush();
			}
			prev = doc1BioTerms;
			
			List sentenceL = (List) sentencesHT.get(sentenceID);
			String sentence = convertListToString(sentenceL);
			sentence = sentence.replaceAll("-LRB-", "(");
			sentence = sentence.replaceAll("-RRB-", ")");
			
			// Indexing storyV by i works because the path holds one sentence per document in
			// order, so i equals docSeq here.
			String docName = storyV.get(i).toString();
			bw.write("PUBMED ID:\t"+docName);
			bw.newLine();
			
			String title = getTitle(docName);
			bw.write("TITLE:\t"+title);
			bw.newLine();
			
			// The title is written to a temporary file only so DocumentPreprocessor can tokenize
			// it into sentences for term extraction.
			BufferedWriter bwTitle = new BufferedWriter(new FileWriter("temp_title.txt"));
			bwTitle.write(title);
			bwTitle.newLine();
			bwTitle.flush();
			bwTitle.close();
			List sentenceList = getSentencesFromAFile("temp_title.txt");
			HashSet allBioTermsOfThisTitle = new HashSet();
			for(int j=0;j<sentenceList.size();j++)
			{
				List one_sentence = (List)sentenceList.get(j);
				HashSet bioTerms = getBiologicalTerms(one_sentence);
				allBioTermsOfThisTitle.addAll(bioTerms);
			}
			String allBioTermsOfTitle = allBioTermsOfThisTitle.toString();
			allBioTermsOfTitle = allBioTermsOfTitle.replace("[", "");
			allBioTermsOfTitle = allBioTermsOfTitle.replace("]", "");
			allBioTermsOfTitle = allBioTermsOfTitle.replace(", ", "\t");
			allBioTermsOfTitle = allBioTermsOfTitle.trim();
			bw.write("BIO_TERMS IN TITLE:\t"+allBioTermsOfTitle);
			bw.newLine();
			
			bw.write("CHOSEN_SENTENCE:\t"+sentence);
			bw.newLine();
			
			String doc1BioTermsS = doc1BioTerms.toString();
			doc1BioTermsS = doc1BioTermsS.substring(1);
			doc1BioTermsS = doc1BioTermsS.substring(0, doc1BioTermsS.length()-1);
			doc1BioTermsS = doc1BioTermsS.replaceAll(", ", "\t");
			doc1BioTermsS = doc1BioTermsS.trim();
			
			bw.write("BIO_TERMS IN CHOSEN SENTENCE:\t"+doc1BioTermsS);
			bw.newLine();
			bw.flush();
		}
		bw.close();
		
		return avgJaccard;
	}

	/**
	 * Averages calculateJaccard over each neighbouring pair; for term sets A, B, C it returns
	 * (J(A,B) + J(B,C)) / 2.
	 */
	public double calculateAvgJaccard(Vector storyOfBioTermsV) 
	{
		double avgJaccard = 0.0;
		for(int i=0; i<storyOfBioTermsV.size()-1; i++)
		{
			HashSet h1 = (HashSet)storyOfBioTermsV.get(i);
			HashSet h2 = (HashSet)storyOfBioTermsV.get(i+1);
			double jaccard = calculateJaccard(h1, h2);
			avgJaccard += jaccard;
		}
		avgJaccard = avgJaccard/(double)(storyOfBioTermsV.size()-1);
		return avgJaccard;
	}

	public double calculateJaccard(HashSet h1, HashSet h2)
	{
		double jaccard = 0.0;
		if (h1.size() + h1.size() == 0)
			return 0.0;
		
		// Intersection over union; for {p53, TNF} and {TNF, IL6} that is 1 / 3, about 0.33.
		int intersection = getOverlap(h1, h2).size();
		HashSet h = new HashSet();
		h.addAll(h1);
		h.addAll(h2);
		
		int union = h.size();
		jaccard = (double)intersection/(double)union;
		return jaccard;
	}
	
	/**
	 * Joins tokens with single spaces except that a period is attached directly; [p53, binds, .]
	 * becomes p53 binds.
	 */
	public String convertListToString(List sentence)
	{
		String s = new String();
		for(int i=0; i<sentence.size(); i++)
		{
			String term = sentence.get(i).toString();
			if (term.equals("."))
				s = s + term;
			else
				s = s + " " + term;
		}
		
		s = s.trim();
		return s;
	}

	private int getDocSeq(String sentenceID) 
	{
		
		// Sentence IDs have the form docSeq_sentenceSeq, so for 3_7 this returns 3 and
		// getSentenceID returns 7.
		StringTokenizer stkn = new StringTokenizer(sentenceID, "_");
		int docSeq = Integer.parseInt(stkn.nextToken());
		return docSeq;
	}
	
	private int getSentenceID(String sentenceID) 
	{
		
		StringTokenizer stkn = new StringTokenizer(sentenceID, "_");
		stkn.nextToken();
		int sentenceSeq = Integer.parseInt(stkn.nextToken());
		return sentenceSeq;
	}

	/**
	 * Returns (1 - shared / union) * 100; for {A, B} and {B, C} that is (1 - 1/3) * 100, about
	 * 66.7. An empty or null first set gives 1.0.
	 */
	private double getDistance(HashSet h1, HashSet h2) 
	{
		if (h1 == null)
			return 1.0;
		if (h1.size() == 0)
			return 1.0;
		int overlap = 0;
		String term = "";
		Iterator it = h2.iterator();
		while(it.hasNext())
		{
			term = it.next().toString();
			if (h1.contains(term))
				overlap++;
		}
		
		HashSet all = new HashSet();
		all.addAll(h1);
		all.addAll(h2);
		
		double d = 1.0 - (double)(overlap)/all.size();
		return d*100.0;
	}
	
	private boolean hasOverlapWithExceptions(HashSet h1, HashSet h2) 
	{
		HashSet overlap = new HashSet();
		overlap = getOverlap(h1, h2);
		
		if (overlap.size() == 0)
			return false;
		
		if (overlap.size() == 1)
		{
			String term = overlap.iterator().next().toString();
			if (term.equals("I") || term.equals("II") || term.equals("III") || term.equals("IV") || term.equals("V"))
				return false;
			
			term = term.trim();
			String termL = term.toLowerCase();
			if (ignoreWordsIfOverlap1.contains(term) || ignoreWordsIfOverlap1.contains(termL))
				return false;
		}
		
		return true;
	}

	/**
	 * Returns a new set of h2's elements that h1 contains, compared by their string form; neither
	 * argument is modified.
	 */
	private HashSet getOverlap(HashSet h1, HashSet h2) 
	{
		HashSet h = new HashSet();
		
		Iterator it = h2.iterator();
		while(it.hasNext())
		{
			String term = it.next().toString();
			if (h1.contains(term))
				h.add(term);
		}
		
		return h;
	}


	private HashSet getBiologicalTerms(List sentence) 
	{
		
		HashSet bioTerms = new HashSet();
		
		/// each token of the sentence is chunked on its own
		for(int j=0;j<sentence.size();j++)
		{
			// Each token is chunked on its own, so multi-token entity names are never recognized
			// as one term.
			Chunking chunking = chunker.chunk(sentence.get(j).toString());
			String chunk = chunking.toString();
			
			// A chunking with no chunks prints with an empty chunk list; otherwise the text before
			// the list, which is the token itself, is taken as a term.
			if (chunk.indexOf(": []") < 0)
			{
				chunk = chunk.substring(0, chunk.indexOf(": ["));
				chunk = chunk.trim();
				// Bracket tokens and one-character tokens are dropped even when the chunker tags
				// them.
				if (chunk.equals("-RRB-") || chunk.equals("-LRB-") || chunk.length() < 2)
					continue;
				bioTerms.add(chunk);
			}
		}
		
		return bioTerms;
	}

	private List getSentencesList(String sentence) throws SQLException, IOException {

		List l = null;
		
		try {
	        // temp.txt is shared with getSentences and overwritten on each call, so its content is
	        // read back immediately below.
	        BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
	        bw.write(sentence);
	        bw.flush();
	        bw.close();
		}catch(Exception eee)
		{
			
		}
		
        l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		return l;
	}
	
	private List getSentencesFromAFile(String docName) throws SQLException, IOException {

		List l = null;
				
        // DocumentPreprocessor yields one token list per detected sentence.
        l = new Vector(); for (List s : new DocumentPreprocessor(docName)) l.add(s);
        
		return l;
	}


	private List getSentences(String docName) throws SQLException, IOException {

		List l = null;
		// Only the abstract is split into sentences; the title is looked up separately when the
		// story file is written.
		String titleAndAbs = getAbstractOnly(docName);
		
		try {
	        BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
	        bw.write(titleAndAbs);
	        bw.flush();
	        bw.close();
		}catch(Exception eee)
		{
			
		}
		
        l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
        
		return l;
	}

	public static void cleanDir(String dirName) {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdir();
		} else {
			// Deletes only the entries directly inside the directory; nested contents are not
			// visited.
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				f.delete();
			}
		}
	}

	private Vector getDocsFromEpisode(String episodeID)
	{
		Vector docs = new Vector();
		// Loads the episode table on first use; later calls reuse it.
		if(episodesHT.isEmpty()) episodesHT=(Hashtable)edu.vt.cs.shahriar.Modeller.AbstractHelper.readObjectFromFile("episodesHT_File_out.txt");
		Episode e = (Episode)episodesHT.get(episodeID);
		// A copy of the episode's document sequence is returned, so callers changing it do not
		// alter the cached Episode.
		docs = (Vector)e.docSequence.clone();
		return docs;
	}

	// escapes a value for use inside a single-quoted SQL literal
	private static String escapeSql(String value) {
		if (value == null)
			return null;
		// Doubles backslashes and single quotes so the value cannot end the SQL string literal
		// early; it's becomes it''s.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
    
    
    public String getTitle(String doc) throws SQLException {

        // All queries share readStmt, and executing a new query on a Statement closes its previous
        // ResultSet, so each result must be fully read before the next select.
        ResultSet rs = select("title", databaseTable, "doc='" + escapeSql(doc) + "'");
        String returnee = "";
        if (rs.next())
        {
        	byte[] titleB = rs.getBytes("title");
        	// Bytes are decoded with the platform default charset; a missing row or null column
        	// gives an empty string.
        	String title = titleB == null ? "" : new String(titleB);
        	returnee = title;
        }

        return returnee;
    }

    String titleGlobalVariable = "";
    public String getTitleAndAbstract(String doc) throws SQLException {

        ResultSet rs = select("title,abstract", databaseTable, "doc='" + escapeSql(doc) + "'");
        String returnee = "";
        if (rs.next())
        {
        	byte[] titleB = rs.getBytes("title");
        	String title = titleB == null ? "" : new String(titleB);
        	// Side effect: records the last fetched title in titleGlobalVariable in addition to
        	// returning title and abstract joined by a space.
        	titleGlobalVariable = title;
        	byte[] abstractB = rs.getBytes("abstract");
        	String abs = abstractB == null ? "" : new String(abstractB);
        	returnee = title + " " + abs;
        }

        return returnee;
    }
    
    public String getAbstractOnly(String doc) throws SQLException {

        ResultSet rs = select("abstract", databaseTable, "doc='" + escapeSql(doc) + "'");
        String returnee = "";
        if (rs.next())
        {
        	byte[] abstractB = rs.getBytes("abstract");
        	String abs = abstractB == null ? "" : new String(abstractB);
        	returnee = abs;
        }

        return returnee;
    }

    
    public void createConnection() {
        try {
            System.out.println("Connecting to database...");
            // openConnection retries until it succeeds, so this call does not return without a
            // connection; if createStatement fails, readStmt stays null.
            conn = openConnection(CS1_DATABASE, USER, PASSWORD);
            readStmt = conn.createStatement();
        } catch (Exception e) {
            System.out.println("Connection failed");
        }
    }

    public ResultSet select(String columns, String table, String condition) {

        try {
            String select = "select " + columns + " from " + table;

            if (condition != null && condition.length() > 0) {
                select = select + " where " + condition;
            }

            // Returns null if the query fails, after printing the stack trace.
            return readStmt.executeQuery(select);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ResultSet select(String columns, String table, String condition, String orderBy) {

        String select = "";
        try {
            select = "select " + columns + " from " + table;

            if (condition != null && condition.length() > 0) {
                select = select + " where " + condition;
            }

            // orderBy is appended verbatim, so it must be a valid SQL ordering clause.
            select = select + " order by " + orderBy;

            return readStmt.executeQuery(select);

        } catch (Exception e) {
            System.out.println(select);
            e.printStackTrace();
        }
        return null;
    }

    public Connection openConnection(String db, String user, String password) {
        try {
            Class.forName(DRIVER);
            Connection conn = DriverManager.getConnection(db, user, password);
            // Autocommit is off; this code only reads, so nothing is ever committed.
            conn.setAutoCommit(false);
            return conn;
        } catch (Exception e) {
            // On failure it releases any previous statement and connection, waits five seconds and
            // calls itself again, retrying without limit.
            cleanUp();
            e.printStackTrace();
            System.out.println("Connection failed");
            try {
                Thread.sleep(5000);
            } catch (Exception ex) {
            }
            return openConnection(db, user, password);
        }
    }

    public void cleanUp() {
        try {
            // The statement is closed before its connection; readStmt is reset to null so a second
            // cleanup does not close it again.
            closeStatements();
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            System.out.println("Could not close connection");
        }
    }

    public void closeStatements() {
        try {
            if (readStmt != null) {
                readStmt.close();
            }
            readStmt = null;
        } catch (Exception e) {
            System.out.println("Could not close statement");
        }
    }


	public static void main(String args[]) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException 
	{
		new StorySentenceCohesionFilterWithBestPValueOfAStartEndPair();
	}

}
