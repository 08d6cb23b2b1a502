/*
 * Filters candidate stories by how well their documents' sentences chain together. It reads a
 * tab-separated story list and keeps only lines whose threshold and clique columns match this
 * instance. It expands episode entries into document sequences, pulls each document's abstract
 * from MySQL, splits it into sentences with Stanford DocumentPreprocessor, and tags biological
 * terms token by token with a LingPipe chunker. A story survives only if adjacent documents share
 * terms and a weighted sentence graph has a shortest chain from a first-document sentence to a
 * last-document sentence; that chain is written to a file in storyDir. Among survivors sharing a
 * start/end pair, the lowest p-value line is written to the output file. runIt sets up the ignore
 * list, directory, connection and chunker before any story is processed.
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
import java.sql.PreparedStatement;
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

/*
 *  Filters stories by sentence cohesion: for each story it looks for the cheapest chain of sentences,
 *  one per document, in which consecutive sentences share biological terms. Stories without such a chain
 *  are dropped; for each start/end pair only the story with the lowest p-value is kept.
 */
public class StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair
{
	/**
	 * Terms that, when they are the only shared term, do not link two sentences; filled by
	 * prepareIgnoreList and read by hasOverlapWithExceptions.
	 */
	HashSet ignoreWordsIfOverlap1 = new HashSet();
	/**
	 * Input lines are kept only if their threshold column parses to exactly this double, so the
	 * file must hold a value like 0.88.
	 */
	public double distanceThreshold = 0.88;
	/**
	 * Compared against the input clique column plus one, so a file value of 5 matches the default
	 * 6.
	 */
	public int cliqueSize = 6;
	
	/**
	 * Directory that receives one sentence-chain file per surviving story; runIt empties it first.
	 */
	String storyDir = "STORIES_CS2_"+distanceThreshold+"_"+cliqueSize;
	
	public String allStoriesFile = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_afterPQAndContextFiltration.txt";
	public String storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/stories_AfterSentenceCoheshionAndThresholds_"+distanceThreshold+"_"+cliqueSize+".txt";
	
	/**
	 * Episode ID to Episode map, loaded lazily from a serialized file on the first episode lookup.
	 */
	Hashtable episodesHT = new Hashtable();
	
	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public static final String USER = "root";
	public static final String PASSWORD = "<DB_PASSWORD>";
	
	/**
	 * conn serves the prepared statements of the title/abstract lookups; readStmt serves only the
	 * select helpers.
	 */
	private Connection conn = null;
	private Statement readStmt = null;

	/**
	 * Table holding doc, title and abstract columns for each document ID.
	 */
	String databaseTable = "newcollection";
	
	/**
	 * Serialized LingPipe chunker read by runIt; getBiologicalTerms needs it loaded first.
	 */
	File modelFile = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
	Chunker chunker;
	
	
	/**
	 * Duplicate adds such as protein and infection are harmless in a HashSet;
	 * hasOverlapWithExceptions tries each term as given and lowercased, so an entry written in
	 * capitals like DNA matches only that exact spelling.
	 */
	private void prepareIgnoreList()
	{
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
		
		ignoreWordsIfOverlap1.add("DNA");
		
		ignoreWordsIfOverlap1.add("type");
		
		ignoreWordsIfOverlap1.add("biological");
		
		// Penn Treebank bracket tokens emitted by the tokenizer for parentheses.
		ignoreWordsIfOverlap1.add("-RRB-");
		ignoreWordsIfOverlap1.add("-LRB-");
		
		
	}
	
	/**
	 * Keeps the default threshold 0.88 and clique size 6 along with the names derived from them.
	 */
	public StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair()
	{
		
	}
	
	public StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair(double distanceThreshold, int cliqueSize)
	{
		this.distanceThreshold = distanceThreshold;
		this.cliqueSize = cliqueSize;
		
		// Field initializers ran with the default values, so the directory and output file names
		// are rebuilt from the new ones.
		storyDir = "STORIES_CS2_"+distanceThreshold+"_"+cliqueSize;
		storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/stories_AfterSentenceCoheshionAndThresholds_"+distanceThreshold+"_"+cliqueSize+".txt";
	}
	
	/**
	 * The steps run in a fixed order: ignore list, directory reset, database connection, and
	 * chunker load all precede story processing. The connection is closed at the end. The input
	 * file must exist, and each data line needs at least eighteen tab-separated fields or
	 * nextToken throws.
	 */
	public void runIt() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		prepareIgnoreList();
		
		cleanDir(storyDir);
		
		createConnection();
		
		System.out.println("Reading chunker from file="+modelFile);
		chunker = (Chunker)AbstractExternalizable.readObject(modelFile);
		System.out.println("Chunker initialization complete.... ");
		
		
		System.out.println("Reading and processing "+allStoriesFile);
		BufferedReader br_story = new BufferedReader(new FileReader(allStoriesFile));
		Hashtable uniqueStoriesPQ_HT = new Hashtable();
		Hashtable uniqueStories_HT = new Hashtable();
		String line = "";
		while((line=br_story.readLine())!=null)
		{
			line = line.trim();
			if(line.equals(""))
				continue;
			
			// Summary lines carrying this marker hold no story fields.
			if(line.contains("totalStoriesSearched:"))
				continue;
			
			// Fields by position: 0 start, 1 end, 5 bracketed story, 8 clique size, 9 threshold,
			// 16 p-value; the rest are skipped.
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			
			String rawStoryLine = stkn.nextToken();
			// Turns the bracketed list into tab-separated IDs, e.g. "[12, ep_3, 45]" becomes
			// "12\tep_3\t45".
			String storyLine = new String(rawStoryLine);
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			
			stkn.nextToken();
			stkn.nextToken();
			
			String cliqueSize = stkn.nextToken();
			
			String threshold = stkn.nextToken();
			
			if(Double.parseDouble(threshold)!=distanceThreshold)
				continue;
			
			if(Integer.parseInt(cliqueSize)+1!=this.cliqueSize)
				continue;
			
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			
			
			String pValue = stkn.nextToken();
			// Consumed only to require an eighteenth field; its value is unused.
			stkn.nextToken();
			
			
			double p = Double.parseDouble(pValue);
			
			// A line is skipped before the costly cohesion check unless it strictly beats the
			// stored p; with 0.01 stored for A_B, lines at 0.01 or 0.02 are skipped, while 0.005
			// is checked and replaces it only if cohesive.
			if(uniqueStoriesPQ_HT.containsKey(startEntry+"_"+endEntry))
			{
				double prevPVal = (double)uniqueStoriesPQ_HT.get(startEntry+"_"+endEntry);
				if(p>=prevPVal)
				{
					continue;
				}
	   				
			}
			
			Vector storyV = new Vector();
			StringTokenizer stkn_story = new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens())
			{
				String entry = stkn_story.nextToken();
				
				// Entries starting with ep_ name episodes and expand into their document sequence;
				// any other entry is taken as a document ID.
				if(entry.indexOf("ep_")==0)
				{
					Vector toBeAdded = getDocsFromEpisode(entry);
					storyV.addAll(toBeAdded);
				}
				else
					storyV.add(entry);
				
			
			}
			
			// Also writes the story's sentence-chain file as a side effect when the story passes.
			double avgJaccard = prepareSentenceStoryAndGetJaccard(storyV);
			
			if(avgJaccard<0)
				continue;
			
			// Both maps are updated together under the start_end key, so the written line always
			// matches the stored best p.
			uniqueStoriesPQ_HT.put(startEntry+"_"+endEntry, p);
			uniqueStories_HT.put(startEntry+"_"+endEntry, line);
			
		}
		br_story.close();
		
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAfterSentenceCoheshionFilterFile));
		
		// Output order follows Hashtable iteration, not input order.
		Vector linesV = new Vector(uniqueStories_HT.values());
		for(int i=0;i<linesV.size();i++)
		{
			bw_story.write(linesV.get(i).toString());
			bw_story.newLine();
			bw_story.flush();
		}
		
		bw_story.close();
		
		cleanUp();
	}
	
	
	
	/**
	 * Builds per-document lists of per-sentence term sets and keys each sentence's tokens as
	 * "doc_sentence". It returns -1 when the average adjacent-document Jaccard is not positive or
	 * no sentence chain links the first and last documents. Otherwise it writes the chain file and
	 * returns the average Jaccard.
	 */
	private double prepareSentenceStoryAndGetJaccard(Vector storyV) throws SQLException, IOException
	{
		Vector v = new Vector();
		
		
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
				// Uses the same "i_j" form as the graph vertices, so chosen path vertices map
				// straight back to their token lists.
				sentencesHT.put(i+"_"+j, sentence);
				
				HashSet bioTerms = getBiologicalTerms(sentence);
				
				bioTermsListPerSentenceV.add(bioTerms);
				allBioTermsOfThisDoc.addAll(bioTerms);
			
			}
			
			v.add(bioTermsListPerSentenceV);
			storyOfBioTermsV.add(allBioTermsOfThisDoc);
		}
		
		// Cheap document-level check done first so unrelated stories skip graph construction.
		double avgJaccard = calculateAvgJaccard(storyOfBioTermsV);
		
		if(avgJaccard<=0.0)
			return -1.00;
		
		
		//Vertices are sentences ("doc_sentence"); edges link overlapping sentences of consecutive docs, weighted by distance
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		
		// Edges only go from document i to i+1, so the graph is layered and any path from a "0_j"
		// vertex to a last-document vertex visits exactly one sentence per document. Edge weights
		// come from getDistance, ranging from 0 to 100, with lower meaning more shared terms.
		for(int i=0;i<v.size()-1;i++)
		{
			
			Vector doc1Elements = (Vector) v.get(i);
			Vector doc2Elements = (Vector) v.get(i+1);
			
			for(int j=0;j<doc1Elements.size();j++)
			{
				String doc1SentenceID = i+"_"+j;
				HashSet doc1BioTerms = (HashSet)doc1Elements.get(j);
				if(!directedGraph.containsVertex(doc1SentenceID))
					directedGraph.addVertex(doc1SentenceID);
			
				
				for(int k=0;k<doc2Elements.size();k++)
				{
					String doc2SentenceID = (i+1)+"_"+k;
					HashSet doc2BioTerms = (HashSet)doc2Elements.get(k);
					
					if(!directedGraph.containsVertex(doc2SentenceID))
						directedGraph.addVertex(doc2SentenceID);
					
					if(!directedGraph.containsEdge(doc1SentenceID, doc2SentenceID))
					{
						if(hasOverlapWithExceptions(doc1BioTerms,doc2BioTerms))
						{
							directedGraph.addEdge(doc1SentenceID, doc2SentenceID);
							
							DefaultWeightedEdge de = directedGraph.getEdge(doc1SentenceID, doc2SentenceID);
							
							double distance = getDistance(doc1BioTerms,doc2BioTerms);
							
							directedGraph.setEdgeWeight(de, distance);
						}
					}
				}
			
			}
		}
		
		
		//Since we will be traveling from only first doc sentence to any last doc sentence and no two sentences of first column will be connected, so the following will work
		Vector doc1Elements = (Vector) v.get(0);
		// Every sentence of the first document is a possible start.
		Vector startDocSentenceIDs = new Vector();
		for(int j=0;j<doc1Elements.size();j++)
		{
			startDocSentenceIDs.add("0_"+j);
		}
		
		Vector lastDocElements = (Vector) v.get(v.size()-1);
		Vector endDocSentenceIDs = new Vector();
		for(int k=0;k<lastDocElements.size();k++)
		{
			endDocSentenceIDs.add((v.size()-1)+"_"+k);
		}
		
		
		
		//Traverse from each sentence of first doc to all sentences of last doc
		List bestPath = new Vector();
		double bestPathWeight = Double.MAX_VALUE;
		
		for(int i=0;i<startDocSentenceIDs.size();i++)
		{
			String startSentenceID = startDocSentenceIDs.get(i).toString();
			
			for(int j=0;j<endDocSentenceIDs.size();j++)
			{
				String endSentenceID = endDocSentenceIDs.get(j).toString();
				// Last-document vertices exist only if the previous document had a sentence, hence
				// the check; JGraphT returns null when the end is unreachable.
				List path = directedGraph.containsVertex(endSentenceID) ? DijkstraShortestPath.findPathBetween(directedGraph, startSentenceID, endSentenceID) : null;
				
				if(path!=null)
				{
					double pathWeight = 0.00;
					
					// The path is a list of edges, so its cost is the sum of their weights, e.g.
					// distances 50 and 25 give 75.
					for(int p=0;p<path.size();p++)
					{
						DefaultWeightedEdge de = (DefaultWeightedEdge)path.get(p);
						pathWeight+=directedGraph.getEdgeWeight(de);
					}
					
					// Strict comparison keeps the first pair found on ties, scanning start
					// sentences in order and then end sentences.
					if(pathWeight<bestPathWeight)
					{
						bestPath = path;
						bestPathWeight=pathWeight;
					}
				
				}
				
				
			}
		
		}
		
		//No connecting chain of sentences: reject the story
		if(bestPath==null)
			return -1.00;
		
		// An empty best path means no start/end pair was connected.
		if(bestPath.size()==0)
			return -1.00;
			
		System.out.println(bestPath);
		
		// Converts edges to vertices: each edge's source, plus the target of the last edge, so n
		// edges give n+1 sentence IDs, one per document.
		Vector sentenceIDs = new Vector();
		for(int p=0;p<bestPath.size();p++)
		{
			DefaultWeightedEdge de = (DefaultWeightedEdge)bestPath.get(p);
			
			String sentenceID = directedGraph.getEdgeSource(de);
			
			sentenceIDs.add(sentenceID);
			
			if(p==bestPath.size()-1)
			{
				sentenceID = directedGraph.getEdgeTarget(de);
				sentenceIDs.add(sentenceID);
			}
		
		}
		
		
		
		String startDoc = storyV.get(0).toString();
		String endDoc = storyV.get(storyV.size()-1).toString();
		
		
		// Named by first and last document IDs; a later story with the same pair and a lower p
		// overwrites it.
		BufferedWriter bw = new BufferedWriter(new FileWriter(storyDir+"/"+startDoc+"_"+endDoc+".txt"));
		
		// prev holds the previous chosen sentence's terms, so an OVERLAP line separates each pair
		// of consecutive sentences but precedes none for the first.
		HashSet prev = new HashSet();
		for(int i=0;i<sentenceIDs.size();i++)
		{
			String sentenceID = sentenceIDs.get(i).toString();
			
			int docSeq = getDocSeq(sentenceID);
			int sentenceSeq = getSentenceID(sentenceID);
			
			Vector docElements = (Vector)v.get(docSeq);
			HashSet doc1BioTerms = (HashSet)docElements.get(sentenceSeq);
			
			if(prev.size()>0)
			{
				HashSet overlap = getOverlap(prev,doc1BioTerms);
				String overlapS = overlap.toString();
				// Strips the set's brackets and tab-separates its elements, e.g. "[p53, BRCA1]"
				// becomes "p53\tBRCA1"; element order follows HashSet iteration.
				overlapS = overlapS.substring(1);
				overlapS = overlapS.substring(0,overlapS.length()-1);
				overlapS = overlapS.replaceAll(", ", "\t");
				overlapS = overlapS.trim();
				
				bw.write("OVERLAP:"+"\t"+overlapS);
				bw.newLine();
				bw.write("___________________________________________________");
				bw.newLine();
				bw.flush();
			
			}
			prev = doc1BioTerms;
			
			
			List sentenceL= (List) sentencesHT.get(sentenceID);
			String sentence = convertListToString(sentenceL);
			sentence = sentence.replaceAll("-LRB-", "(");
			sentence = sentence.replaceAll("-RRB-", ")");
			
			 
			// Index i into storyV lines up with the path because the path holds one sentence per
			// document in story order.
			String docName = storyV.get(i).toString();
			bw.write("PUBMED ID:"+"\t"+docName);
			bw.newLine();
			String title = getTitle(docName);
			bw.write("TITLE:"+"\t"+title);
			bw.newLine();
			
			// The title goes through a scratch file because DocumentPreprocessor is given a file
			// path; the file is overwritten for every document.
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

			bw.write("BIO_TERMS IN TITLE:"+"\t"+allBioTermsOfTitle);
			bw.newLine();
			
			bw.write("CHOSEN_SENTENCE:"+"\t"+sentence);
			bw.newLine();
			
			String doc1BioTermsS = doc1BioTerms.toString();
			doc1BioTermsS = doc1BioTermsS.substring(1);
			doc1BioTermsS = doc1BioTermsS.substring(0,doc1BioTermsS.length()-1);
			doc1BioTermsS = doc1BioTermsS.replaceAll(", ","\t");
			doc1BioTermsS = doc1BioTermsS.trim();
			bw.write("BIO_TERMS IN CHOSEN SENTENCE:"+"\t"+doc1BioTermsS);
			bw.newLine();
			
			
			
			bw.flush();
		}
		bw.close();
		
		return avgJaccard;
	}
	
	/**
	 * Mean Jaccard over adjacent document pairs; n documents give n-1 pairs, e.g. pair scores 0.2
	 * and 0.4 average to 0.3.
	 */
	public double calculateAvgJaccard(Vector storyOfBioTermsV)
	{
		double avgJaccard = 0.00;
		for(int i=0;i<storyOfBioTermsV.size()-1;i++)
		{
			HashSet h1 = (HashSet)storyOfBioTermsV.get(i);
			HashSet h2 = (HashSet)storyOfBioTermsV.get(i+1);
			
			double jaccard = calculateJaccard(h1,h2);
			
			avgJaccard+=jaccard;
		}
		
		avgJaccard = avgJaccard/(double)(storyOfBioTermsV.size()-1);
		
		return avgJaccard;
	}
	
	/**
	 * Intersection size over union size, e.g. {a,b} and {b,c} give 1/3.
	 */
	public double calculateJaccard(HashSet h1, HashSet h2)
	{
		double jaccard = 0.00;
		
		// Returns 0 when h1 is empty; otherwise the union has at least one element, so the
		// division is defined.
		if(h1.size()+h1.size()==0)
			return 0.00;
		
		int intersection = getOverlap(h1,h2).size();
		
		HashSet h = new HashSet();
		h.addAll(h1);
		h.addAll(h2);
		
		int union = h.size();
		
		jaccard = (double)(intersection)/(double)(union);
		
		return jaccard;
	}
	
	
	/**
	 * Joins tokens with single spaces but attaches "." directly, e.g. [p53, binds, DNA, .] becomes
	 * "p53 binds DNA.".
	 */
	public String convertListToString(List sentence)
	{
		String s = new String();
		for(int i=0;i<sentence.size();i++)
		{
			String term = sentence.get(i).toString();
			
			if(term.equals("."))
				s = s+term;
			else
				s = s+" "+term;
		}
		
		s = s.trim();
		
		return s;
	}
	
	/**
	 * Parses the document index before the underscore of an "i_j" ID.
	 */
	private int getDocSeq(String sentenceID)
	{
		StringTokenizer stkn = new StringTokenizer(sentenceID,"_");
		int docSeq = Integer.parseInt(stkn.nextToken());
		
		return docSeq;
	}
	
	/**
	 * Parses the sentence index after the underscore of an "i_j" ID.
	 */
	private int getSentenceID(String sentenceID)
	{
		StringTokenizer stkn = new StringTokenizer(sentenceID,"_");
		stkn.nextToken();
		
		int sentenceSeq = Integer.parseInt(stkn.nextToken());
		
		return sentenceSeq;
	}
	
	/**
	 * Scaled Jaccard distance, 100 × (1 − overlap/union); {a,b} and {b,c} give 100 × (1 − 1/3) ≈
	 * 66.67. In the graph it is only called when the sets share a term, so h1 is non-empty there.
	 */
	private double getDistance(HashSet h1, HashSet h2)
	{
		if(h1==null)
			return 1.00;
		
		if(h1.size()==0)
			return 1.00;
		
		int overlap = 0;
		String term = "";
		Iterator it = h2.iterator();
		while(it.hasNext())
		{
			term = it.next().toString();
			
			if(h1.contains(term))
				overlap++;
		}
		
		HashSet all = new HashSet();
		all.addAll(h1);
		all.addAll(h2);
		
		
		double d = 1.00 - ((double) overlap/(double)(all.size()));
		
		return d*100.0;
	}
	
	
	
	
	private boolean hasOverlapWithExceptions(HashSet h1, HashSet h2)
	{
		
		HashSet overlap = new HashSet();
		overlap = getOverlap(h1,h2);
		
		if(overlap.size()==0)
			return false;
		
		if(overlap.size()==1)
		{
			String term = overlap.iterator().next().toString();
			
			if(term.equals("I")||term.equals("II")||term.equals("III")||term.equals("IV")||term.equals("V"))
				return false;
			
			term = term.trim();
			String termL = term.toLowerCase();

			if(ignoreWordsIfOverlap1.contains(term)||ignoreWordsIfOverlap1.contains(termL))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Matches h2 elements by their toString against h1, so result elements are Strings.
	 */
	private HashSet getOverlap(HashSet h1, HashSet h2)
	{
		HashSet h = new HashSet();
		
		
		Iterator it = h2.iterator();
		while(it.hasNext())
		{
			String term = it.next().toString();
			
			if(h1.contains(term))
			{
				h.add(term);
			}
		}
		
		return h;
	}
	
	/**
	 * Chunks each token on its own, so a term is always a single token. The text before ": [" in a
	 * Chunking's string form is the chunked input, i.e. the token itself, and it is kept only if
	 * the chunk list is non-empty.
	 */
	private HashSet getBiologicalTerms(List sentence)
	{
		HashSet bioTerms = new HashSet();
		
		for(int j=0;j<sentence.size();j++)
		{
			Chunking chunking = chunker.chunk(sentence.get(j).toString());
			
			String chunk = chunking.toString();//e.g. protease in lymph node metastasis: [protease: DNA, proteases in lymph node metastasis: RNA]
			
			//An empty chunk list means no biological term in this token
			if(chunk.indexOf(": []")>=0)
				continue;
			
			chunk = chunk.substring(0,chunk.indexOf(": ["));
			chunk = chunk.trim();
			
			

			if(chunk.equals("-RRB-")||chunk.equals("-LRB-"))
				continue;

			// Single-character tokens are dropped even when tagged.
			if(chunk.length()<2)
				continue;
			
			bioTerms.add(chunk);
		}

		
		return bioTerms;
	
	}
	
	
	
	/**
	 * Writes the given text to temp.txt and splits it into token lists; a failed write is ignored
	 * and whatever temp.txt holds is read.
	 */
	private List getSentencesList(String sentence) throws SQLException, IOException
	{
		
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
			bw.write(sentence);
			bw.flush();
			bw.close();
		}
		catch(Exception eee)
		{
		
		}
		
		List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		return l;
	}
	
	/**
	 * Splits an existing file's text into sentences, each a list of tokens.
	 */
	private List getSentencesFromAFile(String docName) throws SQLException, IOException
	{
		List l = new Vector(); for (List s : new DocumentPreprocessor(docName)) l.add(s);
		return l;
	}
	
	
	/**
	 * Only the abstract is split, not the title, and the text goes through the shared temp.txt
	 * scratch file.
	 */
	private List getSentences(String docName) throws SQLException, IOException
	{
		String titleAndAbs = getAbstractOnly(docName);
		
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
			bw.write(titleAndAbs);
			bw.flush();
			bw.close();
		}
		catch(Exception eee)
		{
		
		}
		
		List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		return l;
	}
	
	
	
	
	/**
	 * Creates the directory if missing (parent must exist); otherwise deletes the files directly
	 * inside it.
	 */
	public static void cleanDir(String dirName)
	{
		File dir = new File(dirName);
		if(!dir.exists()){
			dir.mkdir();
			return;
		}
		File[] files = dir.listFiles();
		for(int i=0; i<files.length; i++){
			File f = files[i];
			f.delete();
		}
	}
	
	/**
	 * Returns a copy of the episode's document sequence. An ID not present in the map leaves
	 * episode null, and the clone call then throws.
	 */
	private Vector getDocsFromEpisode(String episodeID)
	{
		Vector v = new Vector();
		
		if(episodesHT.isEmpty()) episodesHT=(Hashtable)edu.vt.cs.shahriar.Modeller.AbstractHelper.readObjectFromFile("episodesHT_File_out.txt");
		Episode episode = (Episode)episodesHT.get(episodeID);
		
		v = (Vector)episode.docSequence.clone();
		
		
		return v;
	}
	
	/**
	 * Reads the first matching row only and decodes the bytes with the platform default charset;
	 * it returns an empty string when no row or no title exists.
	 */
	public String getTitle(String doc) throws SQLException
	{
		
		PreparedStatement ps = conn.prepareStatement("select title from "+databaseTable+" where doc=?");
		ps.setString(1, doc);
		ResultSet rs = ps.executeQuery();
		
		String returnee = "";
		
		
		if (rs.next()) {
			
			
			byte [] titleB = rs.getBytes("title");
			String title = titleB == null ? "" : new String(titleB);
			returnee = title;
	      }
		ps.close();
	      
		return returnee;
	}
	
	/**
	 * Last title seen by getTitleAndAbstract; nothing else in this class reads it.
	 */
	String titleGlobalVariable = "";
	/**
	 * Returns the title and abstract joined by a space, or an empty string if the document is
	 * absent.
	 */
	public String getTitleAndAbstract(String doc) throws SQLException
	{
		
		PreparedStatement ps = conn.prepareStatement("select title,abstract from "+databaseTable+" where doc=?");
		ps.setString(1, doc);
		ResultSet rs = ps.executeQuery();
		
		String returnee = "";
		
		
		if (rs.next()) {
			
			
			byte [] titleB = rs.getBytes("title");
			String title = titleB == null ? "" : new String(titleB);
			titleGlobalVariable = title;
			
            byte [] abstractB = rs.getBytes("abstract");
            String abs = abstractB == null ? "" : new String(abstractB);
            
			returnee = title+" "+abs;
	      }
		ps.close();
	      
		return returnee;
	}
	
	/**
	 * Same lookup as getTitle but for the abstract column; feeds getSentences.
	 */
	public String getAbstractOnly(String doc) throws SQLException
	{
		
		PreparedStatement ps = conn.prepareStatement("select abstract from "+databaseTable+" where doc=?");
		ps.setString(1, doc);
		ResultSet rs = ps.executeQuery();
		
		String returnee = "";
		
		
		if (rs.next()) {
			
			
			
            byte [] abstractB = rs.getBytes("abstract");
            String abs = abstractB == null ? "" : new String(abstractB);
            
			returnee = abs;
	      }
		ps.close();
	      
		return returnee;
	}
	
	
	
	/**
	 * openConnection keeps retrying until it connects, so this catch is mainly reached if creating
	 * the statement fails.
	 */
	public void createConnection()
	{
		try
		{
			System.out.println("Connecting to database...");
			
			conn = openConnection(CS1_DATABASE,
			                           			USER, PASSWORD);
				readStmt = conn.createStatement();
		}
		catch (Exception e)
		{
			System.out.println("Connection failed");
		}
	
	
	}
	
	 /**
     * Executes a simple select query and returns the result set
     *
     * @param columns The columns to select
     * @param table The table to select from
     * @param condition The select condition
     * @return Result set of query
     */
    public ResultSet select(String columns, String table, String condition) {
       // Builds the SQL by plain string concatenation and returns null if the query fails.
       String select = "";
       try {
          select = "select " + columns + " from " + table;
          if (condition != null && condition.length() > 0) {
             select += " where " + condition;
          }

          return readStmt.executeQuery(select);
       } catch (Exception e) {
          e.printStackTrace();
          return null;
       }
    }
    
    /**
    * Executes a simple select query and returns the result set
    *
    * @param columns The columns to select
    * @param table The table to select from
    * @param condition The select condition
    * @param orderBy What column to order by
    * @return Result set of query
    */
    public ResultSet select(String columns, String table, String condition, String orderBy) {
    // Same as the three-argument form but always appends an order by clause.
    String select = "";
       try {
          select = "select " + columns + " from " + table;
          if (condition != null && condition.length() > 0) {
             select += " where " + condition;
          }

          select += " order by " + orderBy;
          return readStmt.executeQuery(select);
       } catch (Exception e) {
          System.out.println(select);
          e.printStackTrace();
          return null;
       }
    }
    
    /**
     * Creates a connection with the database accessed over JDBC, retrying until it succeeds
     *
     * @param db The database string
     * @param user The username string
     * @param password The password string
     * @return The open connection
     */
    public Connection openConnection(String db, String user, String password) {
       // Autocommit is switched off, which does not affect the reads done here. On failure it
       // closes any existing connection, waits five seconds, and recurses without limit.
       try {
    	  
          Class.forName(DRIVER);
          Connection conn = DriverManager.getConnection(db, user,
                                                        password);

          	conn.setAutoCommit(false);   

          return conn;
       } catch (Exception e) {
    	  
    	  cleanUp(); 
          e.printStackTrace();
          System.out.println("Connection failed");
          try{
        	  Thread.sleep(5000); 
          }catch(Exception ex){
        	  
          }
          return openConnection(db, user, password);
       }
    }
    
    /**
     * Closes readStmt first, then the connection; failures are only printed.
     */
    public void cleanUp() {
        try {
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
           
           if (readStmt != null)
              readStmt.close();
           
           // Nulled so later calls skip the close.
           readStmt = null;
           
        } catch (Exception e) {
           System.out.println("Could not close statement");
        }
     }
	
	/**
	 * Runs with the default threshold 0.88 and clique size 6.
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair sscp = new StorySentenceCohesionPlustThresholdsFilterWithBestPValueOfAStartEndPair();
		sscp.runIt();
	}
	
}
