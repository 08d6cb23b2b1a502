/*
 * Reads candidate stories from a tab-separated file, where each story is a chain of document IDs
 * and episode IDs that expand to document sequences, and writes each accepted story line with its
 * average Jaccard score appended. For each story, every document's abstract is fetched from the
 * database and split into sentences with the Stanford preprocessor. Each token is then run through
 * a LingPipe chunker to collect biological terms. Stories whose consecutive documents share no
 * terms on average are rejected. Otherwise a layered JGraphT graph links sentences of each
 * document to sentences of the next that share terms, and the cheapest source-to-sink path picks
 * one sentence per document, which is written to a per-story file. All work runs in the
 * constructor, which needs the connection and chunker ready before the first story is read, and it
 * closes the connection at the end.
 */
package edu.vt.cs.shahriar.FinalFilterings_New;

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

public class StorySentenceCohesionFilter_forpaper 
{	
	/**
	 * hasOverlapWithExceptions checks this set against the single shared term both as-is and
	 * lowercased, so the mixed-case entries "DNA", "-RRB-" and "-LRB-" still match exactly.
	 */
	HashSet ignoreWordsIfOverlap1 = new HashSet();//to be ignored if only one single word is the overlap between 2 sentences and this particular word is one of this stopwords
	/**
	 * The constructor wipes this directory, then it receives one file per accepted story, named
	 * startDoc_endDoc.txt; a later accepted story with the same first and last documents
	 * overwrites that file.
	 */
	String storyDir = "STORIES_CS"+VARIABLES.CASESTUDY;
	String allStoriesFile = "StatsOfSuccessfulStories/2_allSuccessfulStoriesWithPQvalues_afterContextFiltration.txt";
	String storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt"; 
	/**
	 * Maps episode ID to Episode; stays empty until the first episode lookup loads it from a
	 * serialized file.
	 */
	Hashtable episodesHT = new Hashtable();
	//DB variables:
   public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling"; 
   public static final String DRIVER = "com.mysql.jdbc.Driver"; 
   public static final String USER = "root";
   public static final String PASSWORD = "<DB_PASSWORD>";
   private Connection conn = null;
   /**
    * Every select runs on this one Statement; under JDBC rules a new query closes the previous
    * ResultSet, so each result must be read before the next select.
    */
   private Statement readStmt = null;
   String databaseTable = "newcollection";
   
   //Chunker variables:
   File modelFile = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
   /**
    * Set in the constructor; getBiologicalTerms calls it for every token, so it must exist before
    * any story is processed.
    */
   Chunker chunker;
	
	/**
	 * "protein" and "infection" are added twice, which has no effect because the target is a set.
	 */
	private void prepareIgnoreList() //to be ignored if only one word is the overlap between 2 sentences and this one is one of these stop words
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
		
		ignoreWordsIfOverlap1.add("-RRB-");
		ignoreWordsIfOverlap1.add("-LRB-");
	}
	
	
	public StorySentenceCohesionFilter_forpaper()throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		prepareIgnoreList();
		// Runs before any story is processed so that story files from an earlier run do not mix
		// with this run's output.
		cleanDir(storyDir);
		// getSentences reads abstracts through readStmt, so the connection must be open before the
		// reading loop.
		createConnection();//Important!! 
		
		
		System.out.println("Reading chunker from file="+modelFile);
		chunker = (Chunker) AbstractExternalizable.readObject(modelFile); 
		System.out.println("Chunker initialization complete.... ");
		System.out.println("Reading and processing "+allStoriesFile);
		//read stories file to process and select some files:
		BufferedReader br_story = new BufferedReader(new FileReader(allStoriesFile));
		// Raw story line mapped to the lowest p value among the accepted versions seen so far.
		Hashtable uniqueStoriesPQ_HT = new Hashtable();
		Hashtable uniqueStories_HT = new Hashtable();//story,fullInfo
		int totalInputStories = 0;
		int totalOfAvgJaccCalculated = 0;
		int totalOfAvgJaccFailed = 0;
		int totalOutputStories = 0; 
		
		String line = "";
		// Each line needs at least 17 tab-separated fields. The 6th is the story and the 17th is
		// the p value; fewer fields throw NoSuchElementException.
		while((line=br_story.readLine())!=null)
		{	
			line = line.trim();
			if(line.equals("") == true) continue;
			// Skips summary lines mixed into the story file.
			if(line.contains("totalStoriesSearched:")==true) continue;
			
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			stkn.nextToken();//score
			stkn.nextToken();//ci1
			stkn.nextToken();//support
			stkn.nextToken();//z score
			stkn.nextToken();//arrayLength
			// Worked example: a raw story "[123, ep_7, 456]" becomes "123\tep_7\t456" after the
			// bracket, comma and space replacements below.
			String rawStoryLine = stkn.nextToken();
			String storyLine = new String(rawStoryLine);
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",","");
			storyLine = storyLine.replace(" ", "\t");
			
			stkn.nextToken();//differentEntities
			stkn.nextToken();//language model
			stkn.nextToken();//VSM score
			stkn.nextToken();//unalikeability
			stkn.nextToken();//auto adjusted score
			stkn.nextToken();//autoAdjustedLanguageModelScoreAvg
			stkn.nextToken();//autoAdjustedLanguageModelScoreAvgExpRaisedTo
			stkn.nextToken();//p value of indep. test
			stkn.nextToken();//chi-square
			// The 16th field is skipped unnamed; the 17th holds the p value used for
			// deduplication.
			stkn.nextToken();
			String pValue = stkn.nextToken();
			double p = Double.parseDouble(pValue);
			
			totalInputStories++;
			// Example: if "[1, 2]" is first accepted with p=0.03, a later copy with p=0.01 is
			// processed again, while one with p=0.05 or an equal 0.03 is skipped without
			// processing.
			if(uniqueStoriesPQ_HT.containsKey(rawStoryLine)==true)
			{
				double prevPVal = (double) uniqueStoriesPQ_HT.get(rawStoryLine);
				if(p>=prevPVal)
				{
					System.out.println("The better story is already there...");
					continue;
				}
				else
				{
					System.out.println("Found a better story"); 
				}
			}
			else
			{
				System.out.println("Found a new story"); 
			}
			
			
			Vector storyV = new Vector();
			StringTokenizer stkn_story = new StringTokenizer(storyLine, "\t");
			while(stkn_story.hasMoreTokens()==true)
			{
				String entry = stkn_story.nextToken();
				// Entries starting with "ep_" are replaced in place by that episode's document
				// sequence, so the document order of the story is kept.
				if(entry.indexOf("ep_")!=0)//does not start with "ep_"
					storyV.add(entry);
				else
				{
					Vector toBeAdded = getDocsFromEpisode(entry);
					storyV.addAll(toBeAdded);
				}
			}
			
			//IMPORTANT: now process the story:
			double avgJaccard = prepareSentenceStoryAndGetJaccard(storyV);
			totalOfAvgJaccCalculated++;
			// A rejected story is not recorded, so an earlier accepted version of the same raw
			// story and its p value stay in both tables.
			if(avgJaccard<=0)
			{
				totalOfAvgJaccFailed++;
				continue;//not acceptable story
			}
			
			
			// The p value is stored only after acceptance, so later duplicates are compared
			// against the best accepted p, not the best seen.
			uniqueStoriesPQ_HT.put(rawStoryLine, p);
			uniqueStories_HT.put(rawStoryLine, line+"\t"+avgJaccard);
		}
		br_story.close();
		
		//output unique Stories only:
		BufferedWriter bw_story = new BufferedWriter(new FileWriter(storiesAfterSentenceCoheshionFilterFile));
		// Hashtable value order is not defined, so output lines need not follow input order.
		Vector linesV = new Vector(uniqueStories_HT.values());
		for(int i=0;i<linesV.size();i++)
		{
			bw_story.write(linesV.get(i).toString());
			bw_story.newLine();
			bw_story.flush();
			totalOutputStories++;
		}
		bw_story.close();
		cleanUp();
		System.out.println("totalOutputStories: "+totalOutputStories);
	}
	
	
	
	 /**
	  * Returns the positive average Jaccard and writes the story file, or returns -1 without
	  * writing when the average is not positive or no source-to-sink path exists.
	  */
	 private double prepareSentenceStoryAndGetJaccard(Vector storyV) throws SQLException, IOException //main function
	 {
		 Vector v = new Vector();//[doc_level][sentence_level][Vector of bio terms]: elements are Vectors of bio terms for the sentence
		 // Keys are "docIndex_sentenceIndex", the same strings used as graph vertex IDs, so a path
		 // vertex leads straight back to its token list.
		 Hashtable sentencesHT = new Hashtable();
		 Vector storyOfBioTermsV = new Vector();//[docID][storyTokens]-> elements are unique united biological terms per document
		 
		 	for(int i=0;i<storyV.size();i++)
			{
				String docName = storyV.get(i).toString();
				List sentenceList = getSentences(docName);
				Vector bioTermsListPerSentenceV = new Vector();
				HashSet allBioTermsOfThisDoc = new HashSet(); 
				
				for(int j=0;j<sentenceList.size();j++)
				{
					List sentence = (List)sentenceList.get(j);
					// getDocSeq and getSentenceID parse this "i_j" format back; a document whose
					// abstract is empty adds no sentences and an empty term set.
					sentencesHT.put(i+"_"+j, sentence);
					HashSet bioTerms = getBiologicalTerms(sentence);
					bioTermsListPerSentenceV.add(bioTerms);
					allBioTermsOfThisDoc.addAll(bioTerms);//unique united bio. terms
				}
				v.add(bioTermsListPerSentenceV);
				storyOfBioTermsV.add(allBioTermsOfThisDoc);
			}
		 
		 //Jaccard calculation:
		 double avgJaccard = calculateAvgJaccard(storyOfBioTermsV);
		 // Rejection happens before the graph is built, so a rejected story writes no file.
		 if(avgJaccard<=0)
			return -1;
		 
		 	//GRAPH creation:
			ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
			// Edges go only from document i to document i+1, so every path from the first to the
			// last document passes through exactly one sentence of each document, in story order.
			for(int i=0;i<v.size()-1;i++)
			{
				Vector doc1Elements = (Vector)v.get(i);
				Vector doc2Elements = (Vector)v.get(i+1);
				
				for(int j=0;j<doc1Elements.size();j++)
				{
					String doc1SentenceID = i+"_"+j;
					HashSet doc1BioTerms = (HashSet)doc1Elements.get(j);
					if(directedGraph.containsVertex(doc1SentenceID)==false)
						directedGraph.addVertex(doc1SentenceID); 
					
					for(int k=0;k<doc2Elements.size();k++)
					{
						String doc2SentenceID = (i+1)+"_"+k;//(i+1) is correct
						HashSet doc2BioTerms = (HashSet)doc2Elements.get(k);
						if(directedGraph.containsVertex(doc2SentenceID)==false)
							directedGraph.addVertex(doc2SentenceID);
						
						//check overlap (by ignoring some words of the immediate overlap exceptions):
						boolean hasOverlapWithException = hasOverlapWithExceptions(doc1BioTerms, doc2BioTerms);
						
						//add edges only if there is no edges and if there is a overlap:
						if(directedGraph.containsEdge(doc1SentenceID, doc2SentenceID)==false && hasOverlapWithException==true)
						{
							// Adding the edge first and then fetching it gives the edge object
							// whose weight is set next.
							directedGraph.addEdge(doc1SentenceID, doc2SentenceID); 
							DefaultWeightedEdge de = directedGraph.getEdge(doc1SentenceID, doc2SentenceID);
							//set weight:
							double distance = getDistance(doc1BioTerms,doc2BioTerms);
							directedGraph.setEdgeWeight(de, distance);
						}
					}
				}
			}
			
			//sentences of the first document are the sources:
			Vector doc1Elements = (Vector)v.get(0);
			// Sources are all sentences of document 0; with a single-document story no vertices
			// exist, so every lookup below yields no path.
			Vector startDocSentenceIDs = new Vector();
			for(int j=0;j<doc1Elements.size();j++)
				startDocSentenceIDs.add("0_"+j);
			
			//sentences of the last document are the sinks:
			Vector lastDocElements = (Vector)v.get(v.size()-1);
			Vector endDocSentenceIDs = new Vector();
			for(int k=0;k<lastDocElements.size();k++)
				endDocSentenceIDs.add((v.size()-1)+"_"+k);
			
			//get shortest path from the sources to the sinks:
			List bestPath = new Vector();
			double bestPathWeight = Double.MAX_VALUE;
			for(int i=0;i<startDocSentenceIDs.size();i++)
			{
				String startSentenceID = startDocSentenceIDs.get(i).toString();
				for(int j=0;j<endDocSentenceIDs.size();j++)
				{
					String endSentenceID = endDocSentenceIDs.get(j).toString();
					
					// The end vertex is checked first; findPathBetween returns null when the sink
					// cannot be reached from the source.
					List path = directedGraph.containsVertex(endSentenceID) ? (List) DijkstraShortestPath.findPathBetween(directedGraph, startSentenceID, endSentenceID) : null;
					if(path!=null)
					{
						double pathWeight = 0;
						// The path is a list of edges; for example, edge weights 50 and 66.67 sum
						// to 116.67.
						for(int p=0;p<path.size();p++)
						{
					         DefaultWeightedEdge de = (DefaultWeightedEdge)path.get(p);
					         pathWeight += directedGraph.getEdgeWeight(de);
					         
						}
						// The strict comparison keeps the first pair found, in source-then-sink
						// order, when two paths tie.
						if(pathWeight<bestPathWeight)
						{
							bestPath = path;
							bestPathWeight = pathWeight;
						}
					}
				}
			}
			//final result: get the best path:
			if(bestPath==null || bestPath.size()==0) return -1;
			System.out.println(bestPath); 
			Vector sentenceIDs = new Vector();
			// Turns edges into vertices: each edge contributes its source, and the last edge also
			// its target, so k edges give k+1 sentence IDs, one per document.
			for(int p=0;p<bestPath.size();p++)
			{
				DefaultWeightedEdge de = (DefaultWeightedEdge)bestPath.get(p);
		        String sentenceID = directedGraph.getEdgeSource(de).toString();
		        sentenceIDs.add(sentenceID);
		        if(p==bestPath.size()-1)
		        {
		        	sentenceID = directedGraph.getEdgeTarget(de).toString();
		        	sentenceIDs.add(sentenceID);
		        }
			}
			//output story:
			 
			String startDoc = storyV.get(0).toString();
			String endDoc = storyV.get(storyV.size()-1).toString();
			BufferedWriter bw = new BufferedWriter(new FileWriter(storyDir+"/"+startDoc+"_"+endDoc+".txt"));
			// prev starts empty, so no OVERLAP line precedes the first sentence; later OVERLAP
			// lines sit between consecutive sentence blocks.
			HashSet prev = new HashSet();
			for(int i=0;i<sentenceIDs.size();i++)
			{
				String sentenceID = sentenceIDs.get(i).toString();
				int docSeq = getDocSeq(sentenceID);
				int sentenceSeq = getSentenceID(sentenceID);
				Vector docElements = (Vector)v.get(docSeq);
				HashSet doc1BioTerms = (HashSet)docElements.get(sentenceSeq);
						
				//overlap with the previous story sentence:
				if(prev.size()>0)
				{
					HashSet overlap = getOverlap(prev, doc1BioTerms); 
					
					//print overlapped bio terms:
					String overlapS = overlap.toString();
					// Strips the brackets from the set's string form, so "[a, b]" becomes "a\tb";
					// the overlap is non-empty here because the edge required it.
					overlapS = overlapS.substring(1);
					overlapS = overlapS.substring(0, overlapS.length()-1);
					overlapS = overlapS.replaceAll(", ", "\t");
					overlapS = overlapS.trim();
					
					bw.write("OVERLAP:"+"\t"+overlapS);
					bw.newLine();
					bw.write("___________________________________________________");
					bw.newLine();
					bw.flush();
				}
				prev = doc1BioTerms;
				
				List sentenceL = (List)sentencesHT.get(sentenceID);
				String sentence = convertListToString(sentenceL);
				sentence = sentence.replaceAll("-LRB-","(");
				sentence = sentence.replaceAll("-RRB-",")");
				
				// Index i of the path matches index i of storyV because the path holds one
				// sentence per document in order.
				String docName = storyV.get(i).toString();
				bw.write("PUBMED ID:"+"\t"+docName);
				bw.newLine();
				
				String title = getTitle(docName);
				bw.write("TITLE:"+"\t"+title);
				bw.newLine();
				
				// The title goes through temp_title.txt because this DocumentPreprocessor is built
				// from a file path; the file is overwritten for each sentence.
				BufferedWriter bwTitle = new BufferedWriter(new FileWriter("temp_title.txt"));
				bwTitle.write(title);
				bwTitle.newLine();
				bwTitle.flush();
				bwTitle.close();
				List sentenceList = getSentencesFromAFile("temp_title.txt");
				//all bio terms of the title:
				HashSet allBioTermsOfThisTitle = new HashSet(); 
				for(int j=0;j<sentenceList.size();j++)
				{
					List one_sentence = (List)sentenceList.get(j);
					HashSet bioTerms = getBiologicalTerms(one_sentence);
					allBioTermsOfThisTitle.addAll(bioTerms);//unique united bio. terms
				}
				// Here replace is used instead of substring, so an empty title term set yields an
				// empty string.
				String allBioTermsOfTitle = allBioTermsOfThisTitle.toString();
				allBioTermsOfTitle = allBioTermsOfTitle.replace("[", "");
				allBioTermsOfTitle = allBioTermsOfTitle.replace("]", ""); 
				allBioTermsOfTitle = allBioTermsOfTitle.replace(", ","\t"); 
				allBioTermsOfTitle = allBioTermsOfTitle.trim();
				bw.write("BIO_TERMS IN TITLE:"+"\t"+allBioTermsOfTitle);
				bw.newLine();
				
				bw.write("CHOSEN_SENTENCE:"+"\t"+sentence);
				bw.newLine();
						
				//print bio terms of the chosen sentence:
				String doc1BioTermsS = doc1BioTerms.toString();
				doc1BioTermsS = doc1BioTermsS.substring(1);
				doc1BioTermsS = doc1BioTermsS.substring(0, doc1BioTermsS.length()-1);
				doc1BioTermsS = doc1BioTermsS.replaceAll(", ", "\t");
				doc1BioTermsS = doc1BioTermsS.trim();
				
				bw.write("BIO_TERMS IN CHOSEN SENTENCE:"+"\t"+doc1BioTermsS);
				bw.newLine();
				bw.flush();
				
			}
			bw.close();
			return avgJaccard;
	 }//end of main function
	 
	 
	/**
	 * Only adjacent documents are compared, so terms shared by non-neighbouring documents do not
	 * raise the score.
	 */
	public double calculateAvgJaccard(Vector storyOfBioTermsV)
	{
		// The n-1 pair Jaccards of n documents are averaged. For 3 documents with pair
		// Jaccards 0.2 and 0.4: (0.2+0.4)/2 = 0.3.
		double avgJaccard = 0;
		for(int i=0;i<storyOfBioTermsV.size()-1;i++)//consider story in pair of docs
		{
			HashSet h1 = (HashSet) storyOfBioTermsV.get(i);
			HashSet h2 = (HashSet) storyOfBioTermsV.get(i+1);
			double jaccard = calculateJaccard(h1,h2);
			avgJaccard+= jaccard;
		}
		avgJaccard = avgJaccard/(double)(storyOfBioTermsV.size()-1);
		return avgJaccard;
	}
	 
	//Jaccard index: size of the intersection divided by size of the union
	public double calculateJaccard(HashSet h1, HashSet h2)
	{
		double jaccard = 0;
		if((h1.size()+h1.size())==0) return 0;
		
		// Example: {a, b} and {b, c} give intersection 1, union 3, Jaccard 0.333.
		int intersection = getOverlap(h1, h2).size(); 
		HashSet h = new HashSet();
		h.addAll(h1);
		h.addAll(h2);
		int union = h.size(); 
		
		jaccard = (double)intersection/(double) union;
		return jaccard;
	}
	 
	 /**
	  * Tokens are joined with spaces except ".", which attaches to the previous token; [Cells,
	  * grow, .] becomes "Cells grow.".
	  */
	 public String convertListToString(List sentence)
	 {
		String s = new String();
		for(int i=0;i<sentence.size();i++)
		{
			String term = sentence.get(i).toString();
			if(term.equals(".")) s+=term;
			else
				s+=" "+term;
		}
		s = s.trim();
		return s;
	}
	 
	/**
	 * "2_5" gives document index 2.
	 */
	private int getDocSeq(String sentenceID)
	{
		StringTokenizer stkn = new StringTokenizer(sentenceID, "_");
		int docSeq = Integer.parseInt(stkn.nextToken());
		return docSeq;
	}
	
	/**
	 * "2_5" gives sentence index 5.
	 */
	private int getSentenceID(String sentenceID)
	{
		StringTokenizer stkn = new StringTokenizer(sentenceID, "_");
		stkn.nextToken();
		int sentenceSeq = Integer.parseInt(stkn.nextToken());
		return sentenceSeq;
	}
	//0 the preferable weight:
	private double getDistance(HashSet h1,HashSet h2)
	{
		// Only the null or empty h1 case returns 1; otherwise the result is scaled from 0 to 100.
		if(h1==null) return 1;
		if(h1.size()==0) return 1;
		int overlap = 0;
		String term = "";
		Iterator it = h2.iterator();
		while(it.hasNext())
		{
			term = it.next().toString();
			if(h1.contains(term)==true) overlap++;
		}
		
		//inverted so that fewer shared terms give a larger distance:
		HashSet all = new HashSet(); 
		all.addAll(h1); 
		all.addAll(h2);
		
		// Example: {a, b, c} and {b, c, d} share 2 of 4 distinct terms, so d = 1 - 0.5 = 0.5 and
		// the weight is 50; identical sets give 0.
		double d = 1-((double) overlap/(double) all.size());
		return d*100.0;
	}
	
	
	
	private boolean hasOverlapWithExceptions(HashSet h1, HashSet h2) 
	{
		HashSet overlap = new HashSet();
		overlap = getOverlap(h1,h2);
		if(overlap.size()==0) return false;
		if(overlap.size()==1)
		{
			String term = overlap.iterator().next().toString();
			if(term.equals("I") || term.equals("II") || term.equals("III") || term.equals("IV") || term.equals("V")) return false;
				
			term = term.trim();
			String termL = term.toLowerCase();
			if(ignoreWordsIfOverlap1.contains(term)==true || ignoreWordsIfOverlap1.contains(termL)==true) return false;
		}
		return true;
	} 
	
	/**
	 * Builds the intersection by comparing each element of h2 by its string form against h1.
	 */
	private HashSet getOverlap(HashSet h1,HashSet h2)
	{
		HashSet h = new HashSet();
		Iterator it = h2.iterator();
		while(it.hasNext())
		{
			String term = it.next().toString();
			if(h1.contains(term)==true) h.add(term);
		}
		return h;
	}
	 
	/**
	 * Each token is chunked alone, so entities that span several tokens are not found whole; a
	 * token is kept when its chunking's string form is not empty-bracketed, taking the text before
	 * ": [".
	 */
	private HashSet getBiologicalTerms(List sentence)
	{
	    HashSet bioTerms = new HashSet();
	    for(int j=0;j<sentence.size();j++)
	    {
	    	Chunking chunking = chunker.chunk(sentence.get(j).toString());
	    	String chunk = chunking.toString();
	    	
	    	if(chunk.indexOf(": []") >=0)//no bio terms are present:
	    	{
	    		continue;
	    	}
	    	chunk = chunk.substring(0, chunk.indexOf(": ["));
	    	chunk = chunk.trim();
	    	
	    	// The bracket check here means "-RRB-" and "-LRB-" never reach the term sets or the
	    	// overlaps built from them.
	    	if(chunk.equals("-RRB-") || chunk.equals("-LRB-") || chunk.length()<2) continue;//skip brackets and one-character terms
	    	bioTerms.add(chunk);
	    }
	    return bioTerms;
	}
	 
	 private List getSentencesList(String sentence) throws SQLException, IOException
		{
		 	try 
			{
				// Shares temp.txt with getSentences; each call overwrites it, and a failed write
				// is ignored, so the preprocessor reads whatever the file then holds.
				BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
				bw.write(sentence);
				bw.flush();
				bw.close();
		    }catch(Exception eee){}
		    // Each element is one sentence as a List of tokens.
		    List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		    return l;
		}
	 
	 private List getSentencesFromAFile(String docName) throws SQLException, IOException
		{
		    List l = new Vector(); for (List s : new DocumentPreprocessor(docName)) l.add(s);
		    return l;
		}
	 
	 private List getSentences(String docName) throws SQLException, IOException
		{
		    // Only the abstract is split; a document with no database row yields an empty string
		    // and so no sentences.
		    String titleAndAbs = getAbstractOnly(docName);
		 	try
			{
				BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
				bw.write(titleAndAbs);
				bw.flush();
				bw.close();
		    }catch(Exception eee){}
		    List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		    return l;
		}
	 
		/**
		 * A missing directory is created with mkdir, so its parent must exist; otherwise only the
		 * entries directly inside are deleted, and File.delete does not remove a non-empty
		 * subdirectory.
		 */
		public static void cleanDir(String dirName)
		{
			File dir = new File(dirName);
			if(dir.exists()==false)
			{
				dir.mkdir();
				return;
			}
			File[] files = dir.listFiles();
			for(int i=0;i<files.length;i++)
			{
				File f = files[i];
				f.delete();
			}
		}
		
		/**
		 * Every "ep_" entry must be a key of the loaded table, or episode is null at the next
		 * step; the Vector clone is shallow, so adding to the returned Vector leaves the Episode's
		 * sequence unchanged.
		 */
		private Vector getDocsFromEpisode(String episodeID)
		{
			Vector v = new Vector();
			if(episodesHT.isEmpty()) episodesHT=(Hashtable)edu.vt.cs.shahriar.Modeller.AbstractHelper.readObjectFromFile("episodesHT_File_out.txt");
			Episode episode = (Episode) episodesHT.get(episodeID);
			v = (Vector) episode.docSequence.clone();
			return v;
		}
		
		//DB functions:
		//escapes a value for use inside a quoted MySQL string literal
		private static String escapeSqlValue(String value)
		{
			// Backslashes are doubled and single quotes doubled, so a'b\c becomes a''b\\c; a null
			// input becomes the text "null".
			String s = String.valueOf((Object) value);
			return s.replace("\\", "\\\\").replace("'", "''");
		}
		
		/**
		 * Reads only the first matching row and returns an empty string when none exists; the
		 * bytes are decoded with the platform default charset.
		 */
		public String getTitle(String doc) throws SQLException
		{
			ResultSet rs = select("title", databaseTable, "doc='"+escapeSqlValue(doc)+"'"); 
			String title = "";
			String returnee = "";
			if(rs.next())
			{
				byte[] titleB = rs.getBytes("title");
				title = (titleB == null ? "" : new String(titleB));
				returnee = title;
			}
			return returnee;
		}
		
		/**
		 * Written as a side effect of getTitleAndAbstract, holding the title of the last document
		 * it found.
		 */
		String titleGlobalVariable = "";
		/**
		 * Title and abstract are joined with one space, and a missing column counts as an empty
		 * string.
		 */
		public String getTitleAndAbstract(String doc) throws SQLException
		{
			ResultSet rs = select("title,abstract", databaseTable, "doc='"+escapeSqlValue(doc)+"'"); 
			String title = "";
			String abs = "";
			String returnee = "";
			if(rs.next())
			{
				byte[] titleB = rs.getBytes("title");
				title = (titleB == null ? "" : new String(titleB));
				titleGlobalVariable = title;
				byte[] abstractB = rs.getBytes("abstract");
				abs = (abstractB == null ? "" : new String(abstractB));
				returnee = title+" "+abs;
			}
			return returnee;
		}
		
		public String getAbstractOnly(String doc) throws SQLException
		{
			ResultSet rs = select("abstract", databaseTable, "doc='"+escapeSqlValue(doc)+"'"); 
			String abs = "";
			String returnee = "";
			if(rs.next())
			{
				byte[] abstractB = rs.getBytes("abstract");
				abs = (abstractB == null ? "" : new String(abstractB));
				returnee = abs;
			}
			return returnee;
		}
		
		/**
		 * openConnection keeps retrying until it connects, so this catch only sees a failure in
		 * createStatement, which leaves readStmt null.
		 */
		public void createConnection() 
		{
		    try{  
		    	System.out.println("Connecting to database...");
		      conn = openConnection(CS1_DATABASE, USER, PASSWORD);
		      readStmt = conn.createStatement();
		      
		    }
		    
		    catch (Exception e) {
		      System.out.println("Connection failed");
		      
		    }
		}
		
		/**
		 * Prints the stack trace and returns null on any failure; the condition is inserted
		 * verbatim, so values must be escaped by the caller as getTitle does.
		 */
		public ResultSet select(String columns, String table, String condition) 
		{
		    try 
		    {
		      String select = "select "+columns+" from "+table;
		      if(condition != null && condition.length() > 0) {
		        select = select + " where "+condition;
		      }		      
		      return readStmt.executeQuery(select);
		    } 
		    
		    catch (Exception e) 
		    {
		      e.printStackTrace();
		      return null;
		    }
		  }
		
		/**
		 * The ORDER BY clause is appended even when there is no condition.
		 */
		public ResultSet select(String columns, String table, String condition, String orderBy) {
			    String select = "";
			    try 
			    {
			      select = "select "+columns+" from "+table;
			      if(condition != null && condition.length() > 0) 
			      {
			        select = select + " where "+condition;
			      }
			      select += " order by "+orderBy;
			      return readStmt.executeQuery(select);
			    } 
			    catch (Exception e) 
			    {
			      System.out.println(select);
			      e.printStackTrace();
			      return null;
			    }
		 }
		
		/**
		 * On failure it closes any existing connection, waits 5 seconds and calls itself again,
		 * with no retry limit; auto-commit is off, which affects only writes, and this class
		 * issues only selects.
		 */
		public Connection openConnection(String db, String user, String password) {
			    try 
			    {
			      Class.forName(DRIVER);
			      Connection conn = DriverManager.getConnection(db, user, password);
			      conn.setAutoCommit(false);  
			      return conn;
			    } 
			    catch (Exception e) 
			    {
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
	
		/**
		 * The statement is closed before the connection; failures are printed and not rethrown.
		 */
		public void cleanUp() 
		{
		    try 
		    {
		      closeStatements();
		      if(conn != null) {
		        conn.close();
		      }
		    } 
		    
		    catch (Exception e) {
		      System.out.println("Could not close connection");
		    }
		  }
		
		public void closeStatements() 
		{
		    try 
		    {
		      if(readStmt != null)
		    	  readStmt.close();
		      // Reached only when close succeeds; clearing the field then stops a second cleanUp
		      // from closing the statement again.
		      readStmt = null;
		    } 
		    
		    catch (Exception e) 
		    {
		      System.out.println("Could not close statement");
		    }		    
		  }
	
	
	 
	 
	 /**
	  * All work happens in the constructor, so creating the object runs the whole filter.
	  */
	 public static void main(String args[]) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	 {
		 new StorySentenceCohesionFilter_forpaper();
	 }
}
