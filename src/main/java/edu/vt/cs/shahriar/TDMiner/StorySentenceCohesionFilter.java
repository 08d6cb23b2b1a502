/*
 * Reads candidate stories (tab-separated lines whose fifth field lists document ids and episode
 * ids) and keeps only those whose documents can be linked by a chain of sentences that share terms
 * found by a LingPipe chunker. For each story it splits each document's title and abstract into
 * sentences with the Stanford preprocessor, tags terms per sentence and builds a directed weighted
 * JGraphT graph from sentences of one document to sentences of the next. A Dijkstra search finds
 * the cheapest chain from a first-document sentence to a last-document sentence. Each kept story
 * gets a text file of its chosen sentences, and an output line that adds the average Jaccard
 * similarity of consecutive documents' term sets. The database connection, episode table and
 * chunker are all set up in the constructor before any story is read, and the connection is closed
 * after the last story.
 */
package edu.vt.cs.shahriar.TDMiner;

import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.util.AbstractExternalizable;

import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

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

/**
 * All work runs inside the constructor, so creating an instance processes the whole input file and
 * then closes the database connection.
 */
public class StorySentenceCohesionFilter 
{

	/**
	 * Terms that alone do not justify an edge: when two sentences share exactly one term and it is
	 * in this set, hasOverlapWithExceptions rejects the link.
	 */
	HashSet ignoreWordsIfOverlap1 =new HashSet();
	
	 /**
	  * Output folder for one text file per kept story; cleanDir empties or creates it at start-up.
	  */
	 String storyDir="STORIES_CS1";
	 /**
	  * Input with one story per line, with at least six tab-separated fields.
	  */
	 String storiesAfterEpisodeCompressionFile="logStoryCS1_StoriesCompressed.txt";
	 /**
	  * Output with the six input fields of each kept story plus its average Jaccard value.
	  */
	 String storiesAfterEpisodeCompressionAndJaccardedFile="logStoryCS1_StoriesCompressedAndJaccarded.txt";
	 String episodesHT_File="episodesHT_File_out.txt";
	 
	 
	/**
	 * Maps an episode id (a token starting with "ep_") to an Episode whose docSequence lists the
	 * documents it stands for.
	 */
	Hashtable episodesHT=new Hashtable(); 
	
  	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public static final String USER = "root";
		
	public static final String PASSWORD = "<password>";
		
	private Connection conn = null;
	
	/**
	 * Used only by the two select methods; the title queries prepare their own statements on conn.
	 */
	private Statement readStmt = null;
	/**
	 * Serialized LingPipe chunker model, loaded once in the constructor and applied to single
	 * tokens by getBiologicalTerms.
	 */
	File modelFile=new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
    Chunker chunker;
	
	/**
	 * Fills ignoreWordsIfOverlap1; duplicate entries such as "protein" and "infection" simply
	 * collapse in the set.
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
		
		// Lookups try the term as written and in lower case, so this upper-case entry matches only
		// the exact string "DNA".
		ignoreWordsIfOverlap1.add("DNA");
		ignoreWordsIfOverlap1.add("type");
		ignoreWordsIfOverlap1.add("biological");
	
		
	}
	
	/**
	 * Order matters: the ignore list, output folder, connection, episode table and chunker must
	 * all exist before the loop, because every story line uses them.
	 */
	public StorySentenceCohesionFilter() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		prepareIgnoreList();
		
		cleanDir(storyDir);
		
		createConnection();
		
		System.out.println("Reading "+episodesHT_File+" ......");
		// The episode table must hold every "ep_" id that appears in the input, since
		// getDocsFromEpisode assumes the lookup succeeds.
		episodesHT=(Hashtable)AbstractHelper.readObjectFromFile(episodesHT_File);
		
		System.out.println("Read complete.");
		
		
		System.out.println("Reading chunker from file="+modelFile);
		chunker = (Chunker)AbstractExternalizable.readObject(modelFile);
        System.out.println("Chunker initialization complete.... ");
		
		System.out.println("Reading and processing "+storiesAfterEpisodeCompressionFile);
		
	    BufferedReader br_story=new BufferedReader(new FileReader(storiesAfterEpisodeCompressionFile));
	    BufferedWriter bw_story=new BufferedWriter(new FileWriter(storiesAfterEpisodeCompressionAndJaccardedFile));
	   
	    String line="";
		try {
		while((line=br_story.readLine())!=null)
		{
			
			// The six nextToken calls require six tab-separated fields; a shorter line throws
			// NoSuchElementException and ends the run.
			StringTokenizer stkn=new StringTokenizer(line,"\t");
			
			
			String startEntry=stkn.nextToken();
			String endEntry=stkn.nextToken();
			String startSeed=stkn.nextToken();
			String endSeed=stkn.nextToken();
			String rawStoryLine=stkn.nextToken();
			String disp=stkn.nextToken();
			
			// Commas are dropped and spaces turned into tabs, so for example "12345, ep_7, 67890"
			// yields the tokens 12345, ep_7 and 67890.
			String storyLine=new String(rawStoryLine);
			storyLine=storyLine.replace(",", "");
			storyLine=storyLine.replace(" ","\t");
			
			Vector storyV=new Vector();
			
			StringTokenizer stkn_story=new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens()==true)
			{
				String entry=stkn_story.nextToken();
				
				// Only tokens that begin with "ep_" are episodes; anything else, including tokens
				// that contain "ep_" later, is taken as a document id.
				if(entry.indexOf("ep_")!=0)//not episode
				{
					storyV.add(entry);
				}
				else
				{
					// The episode is replaced in place by its documents, keeping the story's
					// order.
					Vector toBeAdded=getDocsFromEpisode(entry);
					storyV.addAll(toBeAdded);
				}
				
			}
			
			// Also writes the story's sentence file as a side effect; -1 means no connecting
			// sentence chain was found and nothing was written.
			double avgJaccard=prepareSentenceStoryAndGetJaccard(storyV);
			
			if(avgJaccard<0)
			{
				continue;
			}
			else
			{
				// The raw story text is written back unchanged, not the expanded document list.
				bw_story.write(startEntry+"\t"+endEntry+"\t"+startSeed+"\t"+endSeed+"\t"+rawStoryLine+"\t"+disp+"\t"+avgJaccard);
				bw_story.newLine();
				bw_story.flush();
			}
		}
		
		} finally {
			br_story.close();
			bw_story.close();
		}
		
		// Closes the connection, so the title queries cannot be used after construction.
		cleanUp();
	
	}
	
	/**
	 * Returns the average Jaccard of consecutive documents' term sets, or -1 when no sentence path
	 * runs from the first document to the last. Sentence ids have the form
	 * "docIndex_sentenceIndex", so "2_0" is the first sentence of the third document.
	 */
	private double prepareSentenceStoryAndGetJaccard(Vector storyV) throws SQLException, IOException
	{
		
		
		Vector v=new Vector();
		
		Hashtable sentencesHT=new Hashtable();
		
		Vector storyOfBioTermsV=new Vector();
		
		for(int i=0;i<storyV.size();i++)
	    {
			String docName=storyV.get(i).toString();
			
			// Each call rewrites temp.txt, so documents must be handled one at a time.
			List sentenceList=getSentences(docName);
			
			Vector bioTermsListPerSentenceV=new Vector();
			
			HashSet allBioTermsOfThisDoc=new HashSet();
			
			for(int j=0;j<sentenceList.size();j++)
			{
				List sentence=(List)sentenceList.get(j);
				
				// Kept so the chosen sentences can later be written out by id.
				sentencesHT.put(i+"_"+j, sentence);
				
				HashSet bioTerms=getBiologicalTerms(sentence);
				
				bioTermsListPerSentenceV.add(bioTerms);
				
				allBioTermsOfThisDoc.addAll(bioTerms);
			}
			
			// v holds, per document, a list of per-sentence term sets; storyOfBioTermsV holds
			// their union per document.
			v.add(bioTermsListPerSentenceV);
			
			storyOfBioTermsV.add(allBioTermsOfThisDoc);
		
	    }
		

		// Computed from whole-document term sets, independent of which sentence path is chosen
		// below.
		double avgJaccard=calculateAvgJaccard(storyOfBioTermsV);
		
		
		 ListenableDirectedWeightedGraph<String,DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		 //add nodes/vertices to graph
		 //add edges to graph
		 
		 for(int i=0;i<v.size()-1;i++)
		 {
			 // Edges only join document i to document i+1, so any path from document 0 to the last
			 // document passes through exactly one sentence of every document, in order.
			 Vector doc1Elements=(Vector)v.get(i);
			 Vector doc2Elements=(Vector)v.get(i+1);
			 
			 for(int j=0;j<doc1Elements.size();j++)
			 {
				 String doc1SentenceID=i+"_"+j;
				HashSet doc1BioTerms=(HashSet)doc1Elements.get(j);
				
				if(directedGraph.containsVertex(doc1SentenceID)==false)//not already added
				{
					directedGraph.addVertex(doc1SentenceID);
				}
				
				for(int k=0;k<doc2Elements.size();k++)
				{
					String doc2SentenceID=(i+1)+"_"+k;
					
					HashSet doc2BioTerms=(HashSet)doc2Elements.get(k);
					if(directedGraph.containsVertex(doc2SentenceID)==false)
					{
						directedGraph.addVertex(doc2SentenceID);
					}
					
					
					
					// An edge needs at least one shared term that passes the exception rules; its
					// weight comes from getDistance.
					if(directedGraph.containsEdge(doc1SentenceID,doc2SentenceID)==false && hasOverlapWithExceptions(doc1BioTerms, doc2BioTerms)==true)//not already existed
					{
						directedGraph.addEdge(doc1SentenceID, doc2SentenceID);
						
						DefaultWeightedEdge de=directedGraph.getEdge(doc1SentenceID,doc2SentenceID);
						double distance=getDistance(doc1BioTerms,doc2BioTerms);
						
						directedGraph.setEdgeWeight(de,distance );
					}
				}
			 }
			 
			 
			
		 }
		 
		 //now find shortest path
		
		//get start doc/sentences list
		
		Vector doc1Elements=(Vector)v.get(0);
		// Every sentence of the first document is a possible start, and every sentence of the last
		// document a possible end.
		Vector startDocSentenceIDs=new Vector();
		for(int j=0;j<doc1Elements.size();j++)
		{
			startDocSentenceIDs.add("0"+"_"+j);
		}
		
		//get end doc/sentences list
			
		Vector lastDocElements=(Vector)v.get(v.size()-1);
		Vector endDocSentenceIDs=new Vector();
		for(int k=0;k<lastDocElements.size();k++)
		{
			endDocSentenceIDs.add((v.size()-1)+"_"+k);
		}
		
		// Starting with an empty list lets the check below return -1 when no start-end pair is
		// connected.
		List bestPath=new Vector();
		double bestPathWeight=Double.MAX_VALUE;
		
		for(int i=0;i<startDocSentenceIDs.size();i++)
		{
			String startSentenceID=startDocSentenceIDs.get(i).toString();
			
			for(int j=0;j<endDocSentenceIDs.size();j++)
			{
				String endSentenceID=endDocSentenceIDs.get(j).toString();
				
				
				// An end sentence is a vertex only if the graph was built, which needs at least
				// two documents; a missing vertex counts as no path.
				List path = directedGraph.containsVertex(endSentenceID) ? DijkstraShortestPath.findPathBetween(directedGraph,startSentenceID, endSentenceID) : null;
		        
				if(path!=null)
				{
					double pathWeight=0;
					for(int p=0;p<path.size();p++)
					{
						DefaultWeightedEdge de=(DefaultWeightedEdge)path.get(p);
						
						pathWeight+=directedGraph.getEdgeWeight(de);
					}
					
					// Strict comparison keeps the first pair found among equal-weight paths.
					if(pathWeight<bestPathWeight)
					{
						bestPath=path;
						bestPathWeight=pathWeight;
					}
				}
			}
		}
		
		if(bestPath!=null)
		{
			if(bestPath.size()==0)
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}
		
		
		
        System.out.println(bestPath);
        
        // Turns the edge list into vertex ids: the source of each edge plus the target of the
        // last, giving one id per document.
        Vector sentenceIDs=new Vector();
        
        for(int p=0;p<bestPath.size();p++)
		{
			DefaultWeightedEdge de=(DefaultWeightedEdge)bestPath.get(p);
			
			String sentenceID=directedGraph.getEdgeSource(de);
			sentenceIDs.add(sentenceID);
			
			if(p==bestPath.size()-1)
			{
				sentenceID=directedGraph.getEdgeTarget(de);
				sentenceIDs.add(sentenceID);
				
			}
		}
		
        String startDoc=storyV.get(0).toString();
        String endDoc=storyV.get(storyV.size()-1).toString();
        // Named after the first and last document ids; an existing file of the same name is
        // overwritten.
        BufferedWriter bw=new BufferedWriter(new FileWriter(storyDir+"/"+startDoc+"_"+endDoc+".txt"));
	    
        
        HashSet prev=new HashSet();
		for(int i=0;i<sentenceIDs.size();i++)
		{
			String sentenceID=sentenceIDs.get(i).toString();
			
			int docSeq=getDocSeq(sentenceID);
			int sentenceSeq=getSentenceID(sentenceID);
			
			Vector docElements=(Vector)v.get(docSeq);
			HashSet doc1BioTerms=(HashSet)docElements.get(sentenceSeq);
			
			// The terms shared with the previous chosen sentence are written before each document
			// after the first.
			if(prev.size()>0)
			{
				HashSet overlap=getOverlap(prev,doc1BioTerms);
				
					bw.write("OVERLAP:\t"+overlap.toString());
					bw.newLine();
					bw.write("___________________________________________________");
					bw.newLine();
					bw.flush();
				
			}
			prev=doc1BioTerms;
			List sentenceL=(List)sentencesHT.get(sentenceID);
			
			String sentence=convertListToString(sentenceL);
			
			// Index i matches the document index because the path holds exactly one sentence per
			// document in story order.
			String docName=storyV.get(i).toString();
			
			bw.write("PUBMED ID:\t"+docName);
			bw.newLine();
			
			String title=getTitle(docName);
			bw.write("TITLE:\t"+title);
			bw.newLine();
			bw.write("CHOSEN_SENTENCE:\t"+sentence);
			bw.newLine();
			bw.flush();
		}
		
		bw.close();
	    
	    return avgJaccard;
	}
	
 /**
  * Averages Jaccard over the n-1 consecutive pairs; for three sets with pair values 0.5 and 0.25
  * the result is 0.375.
  */
 public double calculateAvgJaccard(Vector storyOfBioTermsV)
 {
	 double avgJaccard=0;
	 for(int i=0;i<storyOfBioTermsV.size()-1;i++)
		{
			HashSet h1=(HashSet)storyOfBioTermsV.get(i);
			HashSet h2=(HashSet)storyOfBioTermsV.get(i+1);
			 
			double jaccard=calculateJaccard(h1,h2);
			
			avgJaccard+=jaccard;
		}
	 	
		avgJaccard=avgJaccard/(storyOfBioTermsV.size()-1);
		
		return avgJaccard;
 }
 
/**
 * Jaccard as intersection size over union size; for {a,b} and {b,c} the intersection is 1, the
 * union 3, giving about 0.333.
 */
public double calculateJaccard(HashSet h1,HashSet h2)
{
	double jaccard=0;
	
	// Returns 0 whenever h1 is empty; otherwise the union has at least one element, so the
	// division is defined.
	if(h1.size()+h1.size()==0)
	{
		return 0;
	}
	int intersection=getOverlap(h1,h2).size();
	
	HashSet h=new HashSet();
	h.addAll(h1);
	
	h.addAll(h2);
	
	int union=h.size();
	
	
	
	jaccard=(double)intersection/union;
	
	return jaccard;
}
	
	/**
	 * Joins tokens with single spaces but attaches "." directly, so [Cells, grow, .] becomes
	 * "Cells grow.".
	 */
	public String convertListToString(List sentence)
	{
		String s=new String();
		for(int i=0;i<sentence.size();i++)
		{
			String term=sentence.get(i).toString();
			if(term.equals("."))
			{
				s=s+term;
			}
			else
			{
				s=s+" "+term;
			}
		}
		s=s.trim();//remove that leading space
		return s;
	}
	
	/**
	 * Returns the document part of an id such as "3_4", here 3.
	 */
	private int getDocSeq(String sentenceID)
	{
		//0_4
		
		StringTokenizer stkn=new StringTokenizer(sentenceID,"_");
		
		int docSeq=Integer.parseInt(stkn.nextToken());
		
		return docSeq;
	}
	
	/**
	 * Returns the sentence part of an id such as "3_4", here 4.
	 */
	private int getSentenceID(String sentenceID)
	{
		//0_4
		
		StringTokenizer stkn=new StringTokenizer(sentenceID,"_");
		
		stkn.nextToken();
		int sentenceSeq=Integer.parseInt(stkn.nextToken());
		
		return sentenceSeq;
	}
	
	/**
	 * Distance on a 0 to 100 scale: {a,b} and {b,c} share 1 of 3 terms, so (1 - 1/3) * 100, about
	 * 66.7. Edges are added only for sentences with a shared term, so the early returns of 1 do
	 * not occur on that path.
	 */
	private double getDistance(HashSet h1,HashSet h2)
	{
		if(h1==null)
		{
			return 1;
		}
		else if(h1.size()==0)
		{
			return 1;
		}
		
		int overlap=0;
		String term="";
		Iterator it=h2.iterator();
		while(it.hasNext())
		{
			term=it.next().toString();
			if(h1.contains(term))
			{
				overlap++;
			}
		}
		
		HashSet all=new HashSet();
		all.addAll(h1);
		all.addAll(h2);
		
		double d=(1-(double)overlap/all.size());
		
		return d*100d;
	}
	
	private boolean hasOverlapWithExceptions(HashSet h1,HashSet h2)
	{
		HashSet overlap=new HashSet();
		overlap=getOverlap(h1,h2);
		
		if(overlap.size()==0)
		{
			return false;
		}
		else if(overlap.size()==1)//if only one term
		{
			String term=overlap.iterator().next().toString();
			
			// Compared before trimming, so a numeral with surrounding spaces is instead checked
			// against the ignore list.
			if(term.equals("I")||term.equals("II")||term.equals("III")||term.equals("IV")||term.equals("V"))
			{
				return false;
			}
			
			term=term.trim();
			String termL=term.toLowerCase();
			if(ignoreWordsIfOverlap1.contains(term)||ignoreWordsIfOverlap1.contains(termL))
			{
				return false;
			}
						
		}
		
		return true;
	}
	
	/**
	 * Elements are compared by their string form, taken from h2 and looked up in h1.
	 */
	private HashSet getOverlap(HashSet h1,HashSet h2)
	{
		HashSet h=new HashSet();
		Iterator it=h2.iterator();
		while(it.hasNext())
		{
			String term=it.next().toString();
			if(h1.contains(term))
			{
				h.add(term);
			}
		}
		
		return h;
	}

	
	/**
	 * Each token is chunked on its own; a token whose chunking text contains ": []" is taken to
	 * have no chunk, otherwise the text before ": [" is kept as the term.
	 */
	private HashSet getBiologicalTerms(List sentence)
	{
		HashSet bioTerms=new HashSet();
		for(int j=0;j<sentence.size();j++)
		{
			Chunking chunking = chunker.chunk(sentence.get(j).toString());
			String chunk=chunking.toString();
			
			if(chunk.indexOf(": []")<0)
			{
			  chunk=chunk.substring(0, chunk.indexOf(": ["));
			  chunk=chunk.trim();
			  // The preprocessor's bracket tokens are skipped so parentheses never count as shared
			  // terms.
			  if(!chunk.equals("-RRB-") && !chunk.equals("-LRB-"))
			  {
			     bioTerms.add(chunk);
			  }
			}
		}
		
		return bioTerms;
	}
	
	/**
	 * Same splitting as getSentences but on given text; it also writes and reads temp.txt.
	 */
	private List getSentencesList(String sentence) throws SQLException, IOException
	{
		try
		{
			BufferedWriter bw=new BufferedWriter(new FileWriter("temp.txt"));
			bw.write(sentence);
			bw.flush();
			bw.close();
		}catch(Exception eee){}
		
		
		// Each element of l is the token list of one sentence as split by the preprocessor.
		List l=new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		
		return l;
	}
	
	
	/**
	 * Splits a document's title plus abstract, fetched from the database, into sentences,
	 * returning an empty list when no row is found and the text is empty.
	 */
	private List getSentences(String docName) throws SQLException, IOException
	{
		String titleAndAbs=getTitleAndAbstract(docName);
		
		try
		{
			BufferedWriter bw=new BufferedWriter(new FileWriter("temp.txt"));
			bw.write(titleAndAbs);
			bw.flush();
			bw.close();
		}catch(Exception eee){}
		
		
		List l=new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		
		return l;
	}
	
	/**
	 * Creates the folder if missing; otherwise deletes each entry directly inside it.
	 */
	private void cleanDir(String dirName)
	{
		File dir=new File(dirName);
		
		if(dir.exists()==false)
		{
			dir.mkdir();
			return;
		}
		
		File[] files=dir.listFiles();
		for(int i=0;i<files.length;i++)
		{
			File f=files[i];
			f.delete();
		}
	}
	/**
	 * Returns a copy of the episode's document sequence, so adding it to a story leaves the stored
	 * episode unchanged.
	 */
	private Vector getDocsFromEpisode(String episodeID)
	{
		Vector v=new Vector();
		
		Episode episode=(Episode)episodesHT.get(episodeID);
		
		v=(Vector)episode.docSequence.clone();
		
		return v;
		
	}
	

	/**
	 * Returns the title of the first matching row, or an empty string when there is no row or the
	 * column is null; bytes are decoded with the platform default charset.
	 */
	public String getTitle(String doc) throws SQLException
	{
		PreparedStatement ps = conn.prepareStatement("select title from documents_cs1 where doc=?");
		ps.setString(1, doc);
		ResultSet rs = ps.executeQuery();
		
		String returnee="";
		
		if (rs.next()) 
		{ 
			byte[] titleB=rs.getBytes("title");
			String title=titleB == null ? "" : new String(titleB);
			
			returnee=title;
		}
		// Closing the statement also closes its result set.
		ps.close();
		return returnee;
	}
	
	/**
	 * Updated by every getTitleAndAbstract call that finds a row.
	 */
	String titleGlobalVariable="";
	/**
	 * Returns title and abstract joined by one space, with null columns read as empty strings.
	 */
	public String getTitleAndAbstract(String doc) throws SQLException
	{
		PreparedStatement ps = conn.prepareStatement("select title,abstract from documents_cs1 where doc=?");
		ps.setString(1, doc);
		ResultSet rs = ps.executeQuery();
		
		String returnee="";
		
		if (rs.next()) 
		{ 
			byte[] titleB=rs.getBytes("title");
			String title=titleB == null ? "" : new String(titleB);
			titleGlobalVariable=title; 
			
			byte[] abstractB=rs.getBytes("abstract");
			
			String abs=abstractB == null ? "" : new String(abstractB);
			
			returnee=title+" "+abs;
		}
		ps.close();
		return returnee;
	}


	
	
	/**
	 * On failure conn and readStmt stay null, yet openConnection itself keeps retrying, so this
	 * catch is reached only if createStatement throws.
	 */
	public void createConnection()
	{
		try
		{
			conn=openConnection(CS1_DATABASE,USER,PASSWORD);
			readStmt = conn.createStatement();
			
				
		}
		catch(Exception e)
		{
			System.out.println("Connection failed");
		}
	}

	/**
	 * Builds the query text by concatenation; the where clause is added only for a non-empty
	 * condition, and null is returned on any error.
	 */
	public ResultSet select(String columns, String table, String condition)
	{
		try
		{
			String select="select " + columns + " from " + table;
			
			if(condition != null && condition.length() > 0)
				select += " where " + condition;
			
			return readStmt.executeQuery(select);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public ResultSet select(String columns, String table, String condition, String orderBy)
	{
		String select="";
		try
		{
			select="select " + columns + " from " + table;
			
			if(condition != null && condition.length() > 0)
				select += " where " + condition;
			// Unlike the where clause, order by is always appended.
			select +=" order by "+orderBy;
			
			return readStmt.executeQuery(select);
		}
		catch(Exception e)
		{
			System.out.println(select);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Auto-commit is turned off; only reads run here. On failure it closes any old connection,
	 * waits five seconds and calls itself again, with no retry limit.
	 */
	public Connection openConnection(String db, String user, String password)
	{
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
	        try {Thread.sleep(5000);} catch(Exception ex){}
	        return openConnection(db, user, password);
		}
	}
	
	
	/**
	 * Closes the shared statement first, then the connection; errors are only printed.
	 */
	public void cleanUp()
	{
		try
		{
			closeStatements();
	        if (conn != null)
	            conn.close();
		}
		catch (Exception e)
		{
			System.out.println("Could not close connection");
		}
	}
	
	/**
	 * Clears readStmt even when close fails.
	 */
	public void closeStatements()
	{
		try
		{
			if (readStmt != null)
				readStmt.close();
			readStmt = null;
		}
		catch (Exception e)
		{
			System.out.println("Could not close statement");
		}
	}
	
	/**
	 * Takes no arguments; every path and setting comes from the instance fields.
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{
		new StorySentenceCohesionFilter();
	}
}
