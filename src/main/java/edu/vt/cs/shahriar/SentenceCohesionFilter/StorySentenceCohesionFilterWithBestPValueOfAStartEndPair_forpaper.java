/*
 * Filters candidate stories of documents by whether a chain of linked sentences can be found
 * through them, and keeps one story per start/end pair. Each input line is expanded into an
 * ordered document list, with episode IDs replaced by their document sequences. Each document's
 * abstract is read from MySQL, split into sentences with the Stanford DocumentPreprocessor, and
 * tagged token by token with a LingPipe chunker. A layered graph links sentences of consecutive
 * documents that share terms, and Dijkstra picks the cheapest chain from the first document to the
 * last, which is written to its own file. All the work runs in the constructor, which must set up
 * the ignore list, output directory, connection and chunker before reading the input.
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

public class StorySentenceCohesionFilterWithBestPValueOfAStartEndPair_forpaper {
	/**
	 * Terms that do not link two sentences when they are the only term the sentences share;
	 * hasOverlapWithExceptions checks both the exact and the lowercased form.
	 */
	HashSet ignoreWordsIfOverlap1=new HashSet();

	/**
	 * Output directory, emptied at construction; each story that passes gets one file here, named
	 * after its first and last document.
	 */
	String storyDir="STORIES_CS2";
	String allStoriesFile="StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_afterPQAndContextFiltration.txt";
	String storiesAfterSentenceCoheshionFilterFile="StatsOfSuccessfulStories/stories_AfterSentenceCoheshionFilter_BestpValueUniques.txt";
	
	
	/**
	 * Filled on the first episode lookup from a serialized file; maps an episode ID to an Episode
	 * whose docSequence lists that episode's documents.
	 */
	Hashtable episodesHT=new Hashtable();
	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	
	public static final String USER = "root";
	public static final String PASSWORD = "YOUR_DB_PASSWORD";
	
	/**
	 * Shared by every select call through readStmt; both are opened by createConnection and closed
	 * by cleanUp.
	 */
	private Connection conn = null;
	private Statement readStmt = null;
	String databaseTable="newcollection";
	
	
	/**
	 * Serialized chunker read into chunker by the constructor; getBiologicalTerms needs chunker to
	 * be set before it is called.
	 */
	File modelFile = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
	 Chunker chunker;
	
	/**
	 * Fills the ignore set; repeated words such as "protein" and "infection" collapse in the
	 * HashSet.
	 */
	private void prepareIgnoreList(){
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
		

		// Tokenizer forms of the closing and opening round bracket.
		ignoreWordsIfOverlap1.add("-RRB-");
		ignoreWordsIfOverlap1.add("-LRB-");	
	}
	
	public StorySentenceCohesionFilterWithBestPValueOfAStartEndPair_forpaper() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException{
		
		prepareIgnoreList();
		
		
		// Clears files left by an earlier run, so the directory ends up with only this run's story
		// files.
		cleanDir(storyDir);
		createConnection();
		
		System.out.println("Reading chunker from file="+modelFile);
	    chunker = (Chunker) AbstractExternalizable.readObject(modelFile);
		System.out.println("Chunker initialization complete.... ");
		

		System.out.println("Reading and processing "+allStoriesFile);
		BufferedReader br_story=new BufferedReader(new FileReader(allStoriesFile));
		Hashtable uniqueStoriesPQ_HT=new Hashtable();
		Hashtable uniqueStories_HT=new Hashtable();
		int totalInputStories=0;
		
		int totalOfAvgJaccCalculated=0;
		int totalOfAvgJaccFailed=0;
		int totalOutputStories=0;
		
		String line="";
		while((line=br_story.readLine())!=null){
			line=line.trim();
			if(line.equals("")) continue;
			// Lines carrying the "totalStoriesSearched:" summary hold no story and are skipped.
			if(line.contains("totalStoriesSearched:")) continue;
			
			
			// Tab fields used: 0 is the start entry, 1 is the end entry, 5 is the story list and
			// 16 is the p-value; a line with fewer than 18 fields makes nextToken throw
			// NoSuchElementException, and adjacent tabs count as one separator.
			StringTokenizer stkn=new StringTokenizer(line,"\t");
			String startEntry=stkn.nextToken();
			String endEntry=stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			String rawStoryLine=stkn.nextToken();
			// Turns the bracketed list into tab-separated IDs, for example "[12, ep_3, 45]"
			// becomes "12\tep_3\t45".
			String storyLine=new String(rawStoryLine);
			storyLine=storyLine.replace("[", "");
			storyLine=storyLine.replace("]", "");
			storyLine=storyLine.replace(",", "");		
			storyLine=storyLine.replace(" ", "\t");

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
			String pValue=stkn.nextToken();
			stkn.nextToken();
			
			double p=Double.parseDouble(pValue);
			
			
			totalInputStories++;
			
			// A later line for an already stored start_end pair is processed only if its p-value
			// is strictly lower, so the costly sentence work is skipped otherwise. For p-values
			// 0.05 (passes), then 0.01 (fails), then 0.03 (passes), the 0.03 line is kept, because
			// a failing line never updates the stored p.
			if(uniqueStoriesPQ_HT.containsKey(startEntry+"_"+endEntry)){
				double prevPVal=(Double) uniqueStoriesPQ_HT.get(startEntry+"_"+endEntry);
				
				if(p<prevPVal){
					
				}
				else continue;
			}
			
		
			Vector storyV=new Vector();
			StringTokenizer stkn_story=new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens()){
				String entry=stkn_story.nextToken();
				// Entries starting with "ep_" are episode IDs and are expanded into their
				// documents; any other entry is one document ID.
				if( !(entry.indexOf("ep_")==0) ){//single doc
					storyV.add(entry);
				}
				else{//has an episode
					Vector toBeAdded=getDocsFromEpisode(entry);
					storyV.addAll(toBeAdded);
				}
			}
			
			
		
			// Negative means the story failed: its average Jaccard was not positive or no sentence
			// chain was found.
			double avgJaccard=prepareSentenceStoryAndGetJaccard(storyV);
			totalOfAvgJaccCalculated++;
		
			if(avgJaccard<0){
				totalOfAvgJaccFailed++;
				continue;
			}
			
			// Both tables use the same key, so a later, better line replaces both the stored
			// p-value and the line to be written.
			uniqueStoriesPQ_HT.put(startEntry+"_"+endEntry, p);
			uniqueStories_HT.put(startEntry+"_"+endEntry, line);
		}//end of while(br_story)
		br_story.close();
		
		BufferedWriter bw_story=new BufferedWriter(new FileWriter(storiesAfterSentenceCoheshionFilterFile));
		// Lines are written in Hashtable iteration order, not in input order.
		Vector linesV=new Vector(uniqueStories_HT.values());
		
		for(int i=0;i<linesV.size();i++){
			bw_story.write(linesV.get(i).toString());
			bw_story.newLine();
			bw_story.flush();
			totalOutputStories++;
		}
		bw_story.close();
		
		cleanUp();
		
		System.out.println("totalInputStories: "+totalInputStories);
		
		System.out.println("totalOfAvgJaccCalculated: "+totalOfAvgJaccCalculated);
		System.out.println("totalOfAvgJaccFailed: "+totalOfAvgJaccFailed);
		
		System.out.println("totalOutputStories: "+totalOutputStories);
	}
	
	/**
	 * Builds v, which holds one list of per-sentence term sets for each document, and sentencesHT,
	 * which maps "docIndex_sentenceIndex" IDs to token lists; the same IDs name the graph
	 * vertices. Returns -1 on failure; otherwise it writes the chosen chain to a file and returns
	 * the average Jaccard.
	 */
	private double prepareSentenceStoryAndGetJaccard(Vector storyV) throws SQLException, IOException{
		Vector v=new Vector();
		Hashtable sentencesHT=new Hashtable();
		
		Vector storyOfBioTermsV=new Vector();
		
		for(int i=0;i<storyV.size();i++){
			String docName=storyV.get(i).toString();
			List sentenceList=getSentences(docName);
			
			Vector bioTermsListPerSentenceV=new Vector();
			HashSet allBioTermsOfThisDoc=new HashSet();
			
			for(int j=0;j<sentenceList.size();j++){
				List sentence=(List) sentenceList.get(j);
				sentencesHT.put(i+"_"+j, sentence);
				
				HashSet bioTerms=getBiologicalTerms(sentence);
				bioTermsListPerSentenceV.add(bioTerms);
				allBioTermsOfThisDoc.addAll(bioTerms);
			}
			v.add(bioTermsListPerSentenceV);
			storyOfBioTermsV.add(allBioTermsOfThisDoc);
		
		}
		double avgJaccard=calculateAvgJaccard(storyOfBioTermsV);
		
		// A story whose consecutive documents share no terms at the document level is rejected
		// before any graph is built.
		if(avgJaccard<=0) return -1;
		
		
		
		// Edges run only from document i to document i+1, so any path from document 0 to the last
		// document visits exactly one sentence of each document, in order.
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph(DefaultWeightedEdge.class);
		
		for(int i=0;i<v.size()-1;i++){
			
			Vector doc1Elements=(Vector) v.get(i);
			Vector doc2Elements=(Vector) v.get(i+1);
			for(int j=0;j<doc1Elements.size();j++){
				String doc1SentenceID=i+"_"+j;
				HashSet doc1BioTerms=(HashSet) doc1Elements.get(j);
				// A vertex is added the first time a sentence is seen as a source or a target, so
				// sentences without links still exist in the graph.
				if(!directedGraph.containsVertex(doc1SentenceID)){//crucial
					directedGraph.addVertex(doc1SentenceID);
				}
				
				for(int k=0;k<doc2Elements.size();k++){
					String doc2SentenceID=(i+1)+"_"+k;
					HashSet doc2BioTerms=(HashSet) doc2Elements.get(k);
					if(!directedGraph.containsVertex(doc2SentenceID)){//crucial
						directedGraph.addVertex(doc2SentenceID);
					}
					
					if(! directedGraph.containsEdge(doc1SentenceID, doc2SentenceID) ){//crucial
						// An edge exists only when the two sentences share a term that counts
						// under the ignore rules.
						if( hasOverlapWithExceptions(doc1BioTerms,doc2BioTerms) ){//crucial!!
							
						
							directedGraph.addEdge(doc1SentenceID, doc2SentenceID);
							DefaultWeightedEdge de=directedGraph.getEdge(doc1SentenceID, doc2SentenceID);
							
							// The weight is the Jaccard distance on a 0 to 100 scale, so sentences
							// that share more terms give cheaper edges.
							double distance=getDistance(doc1BioTerms,doc2BioTerms);
							
							directedGraph.setEdgeWeight(de, distance);
							
						}
						
					}
					
				}//end of k
				
			}//end of j 
			
		}//end of i 
		
		
		// Tries every start sentence of document 0 against every end sentence of the last
		// document, sums the edge weights of each shortest path, and keeps the minimum. For
		// example, a path weighted 40+30=70 wins over one weighted 20+60=80, and on a tie the
		// first path found is kept.
		List bestPath=new Vector();
		double bestPathWeight=Double.MAX_VALUE;
		Vector doc1Elements=(Vector) v.get(0);
		Vector startSentenceIDs=new Vector();
		for(int j=0;j<doc1Elements.size();j++){
			startSentenceIDs.add("0"+"_"+j);
		}

		Vector lastDocElements=(Vector) v.get(v.size()-1);
		Vector endSentenceIDs=new Vector();
		for(int k=0;k<lastDocElements.size();k++){
			endSentenceIDs.add((v.size()-1)+"_"+k);
		}

		for(int i=0;i<startSentenceIDs.size();i++){

			String startSentenceID = startSentenceIDs.get(i).toString();

			for(int j=0;j<endSentenceIDs.size();j++){
				String endSentenceID=endSentenceIDs.get(j).toString();


				// The vertex check is there because findPathBetween needs both endpoints in the
				// graph; it returns null when the end cannot be reached.
				List path = directedGraph.containsVertex(endSentenceID) ? DijkstraShortestPath.findPathBetween(directedGraph, startSentenceID, endSentenceID) : null;

				if(path==null) continue;
				//find the path weight
				double pathWeight=0;
				for(int p=0;p<path.size();p++)
				{
					DefaultWeightedEdge de = (DefaultWeightedEdge) path.get(p);
					pathWeight += directedGraph.getEdgeWeight(de);
				}
				if(pathWeight < bestPathWeight)
				{
					bestPath = path;
					bestPathWeight = pathWeight;
				}
			}//end of j
		}//end of i

		
		
		// bestPath stays the empty initial Vector when no start/end pair is connected.
		if((bestPath==null)||(bestPath.size()==0)) return -1;
		System.out.println(bestPath);
		
		//extract the best path
		Vector sentenceIDs=new Vector();
		// Turns the edge list into vertex IDs: the source of every edge plus the target of the
		// last edge, so n-1 edges give n sentence IDs.
		for(int p=0;p<bestPath.size();p++){
			DefaultWeightedEdge de=(DefaultWeightedEdge) bestPath.get(p);
			String sentenceID=directedGraph.getEdgeSource(de);
			sentenceIDs.add(sentenceID);
			if(p==bestPath.size()-1){
				 sentenceID=directedGraph.getEdgeTarget(de);
				 sentenceIDs.add(sentenceID);
			}
		}
		
		
		//print the sentence sequences in a file
		String startDoc=storyV.get(0).toString();
		String endDoc=storyV.get(storyV.size()-1).toString();
		BufferedWriter bw=new BufferedWriter(new FileWriter(storyDir+"/"+startDoc+"_"+endDoc+".txt"));
		
		// Holds the term set of the previous written sentence; before every sentence after the
		// first, an OVERLAP line lists the terms the two sentences share.
		HashSet prev=new HashSet();
		for(int i=0;i<sentenceIDs.size();i++){
			String sentenceID=sentenceIDs.get(i).toString();
			int docSeq=getDocSeq(sentenceID);
			int sentenceSeq=getSentenceID(sentenceID);
			
			Vector docElements=(Vector) v.get(docSeq);
			HashSet doc1BioTerms=(HashSet) docElements.get(sentenceSeq);
			
			if(prev.size()>0){
				HashSet overlap=getOverlap(prev,doc1BioTerms);
				String overlapS=overlap.toString();
				// Removes the brackets from HashSet.toString and turns ", " into tabs, for example
				// "[p53, Bax]" becomes "p53\tBax".
				overlapS=overlapS.substring(1);
				overlapS=overlapS.substring(0,overlapS.length()-1);
				overlapS=overlapS.replaceAll(", ", "\t");
				overlapS=overlapS.trim();
				
				bw.write("OVERLAP:"+"\t"+overlapS);
				bw.newLine();
				bw.write("___________________________________________________");
				bw.newLine();
				bw.flush();
			}
			prev=doc1BioTerms;
			
			List sentenceL=(List) sentencesHT.get(sentenceID);
			
			String sentence=convertListToString(sentenceL);
			sentence=sentence.replaceAll("-LRB-", "(");
			sentence=sentence.replaceAll("-RRB-", ")");
			
			
			
			// The path has one sentence per document in story order, so position i in the path is
			// also document i of storyV.
			String docName=storyV.get(i).toString();
			
			
			bw.write("PUBMED ID:"+"\t"+docName);
			bw.newLine();
			
			String title=getTitle(docName);
			bw.write("TITLE:"+"\t"+title);
			bw.newLine();
			
			// The title goes through temp_title.txt so that the same sentence splitter and chunker
			// can pull its terms; the file is overwritten for each sentence.
			BufferedWriter bwTitle=new BufferedWriter(new FileWriter("temp_title"+".txt"));
			bwTitle.write(title);
			bwTitle.newLine();
			bwTitle.flush();
			bwTitle.close();
			
			List sentenceList=getSentencesFromAFile("temp_title"+".txt");
			HashSet allBioTermsOfThisTitle=new HashSet();
			for(int j=0;j<sentenceList.size();j++){
				List one_sentence=(List) sentenceList.get(j);		
				HashSet bioTerms=getBiologicalTerms(one_sentence);
				allBioTermsOfThisTitle.addAll(bioTerms);
				
				
			}
			
			
			String allBioTermsOfTitle=allBioTermsOfThisTitle.toString();
			allBioTermsOfTitle=allBioTermsOfTitle.replace("[", "");
			allBioTermsOfTitle=allBioTermsOfTitle.replace("]", "");
			allBioTermsOfTitle=allBioTermsOfTitle.replace(", ", "\t");
			allBioTermsOfTitle=allBioTermsOfTitle.trim();

			
			bw.write("BIO_TERMS IN TITLE:"+"\t"+allBioTermsOfTitle);
			bw.newLine();
			
			bw.write("CHOSEN_SENTENCE:"+"\t"+sentence);
			bw.newLine();
			
			
			String doc1BioTermsS=doc1BioTerms.toString();
			doc1BioTermsS=doc1BioTermsS.substring(1);
			doc1BioTermsS=doc1BioTermsS.substring(0,doc1BioTermsS.length()-1);
			doc1BioTermsS=doc1BioTermsS.replaceAll(", ", "\t");
			doc1BioTermsS=doc1BioTermsS.trim();
			
			bw.write("BIO_TERMS IN CHOSEN SENTENCE:"+"\t"+doc1BioTermsS);
			bw.newLine();
			bw.flush();
		}
		bw.close();
		
		return avgJaccard;
		
	}
	
	
	public double calculateAvgJaccard(Vector storyOfBioTermsV){
		// The n-1 pair Jaccards of n documents are averaged. For 3 documents with pair Jaccards
		// 0.2 and 0.4, the result is (0.2+0.4)/2 = 0.3.
		double avgJaccard=0;
		
		for(int i=0;i<storyOfBioTermsV.size()-1;i++){
			HashSet h1=(HashSet) storyOfBioTermsV.get(i);
			HashSet h2=(HashSet) storyOfBioTermsV.get(i+1);
					
			double jaccard=calculateJaccard(h1,h2);
			avgJaccard+=jaccard;
		}
		
		avgJaccard=avgJaccard/(storyOfBioTermsV.size()-1);
		
		return avgJaccard;
	}
		
	/**
	 * Intersection over union: {a,b,c} and {b,c,d} give 2/4 = 0.5. When h1 is empty it returns 0
	 * at once, which also stops the both-empty case from dividing by zero.
	 */
	public double calculateJaccard(HashSet h1,HashSet h2){
		double jaccard=0;
		if((h1.size()+h1.size())==0) return 0;
		
		
		
		int intersection=getOverlap(h1,h2).size();
		
		HashSet h=new HashSet();
		h.addAll(h1);
		h.addAll(h2);
		
		int union=h.size();
		
		jaccard=intersection/(double) union;
		
		return jaccard;
	}
	
	/**
	 * Joins tokens with spaces but attaches "." to the token before it, so [Cells, grow, .]
	 * becomes "Cells grow.".
	 */
	public String convertListToString(List sentence){
		String s=new String();
		for(int i=0;i<sentence.size();i++){
			String term=sentence.get(i).toString();
			if(term.equals(".")) s+=term;
			else s+=" "+term;
		}
		s=s.trim();
		return s;
	}
	
	/**
	 * Sentence ID "3_7" gives document index 3; getSentenceID below gives 7.
	 */
	private int getDocSeq(String sentenceID){
		StringTokenizer stkn=new StringTokenizer(sentenceID,"_");
		int docSeq=Integer.parseInt(stkn.nextToken());
		return docSeq;
	}
	
	private int getSentenceID(String sentenceID){
		StringTokenizer stkn=new StringTokenizer(sentenceID,"_");
		stkn.nextToken();
		int sentenceSeq=Integer.parseInt(stkn.nextToken());
		return sentenceSeq;
	}
	
	/**
	 * Returns 100 × (1 − shared/union): {a,b,c} and {b,c,d} give 100 × (1 − 2/4) = 50. Edges are
	 * added only for overlapping sets, so h1 is never empty when this is called while building the
	 * graph.
	 */
	private double getDistance(HashSet h1, HashSet h2){
		
		if(h1==null) return 1;
		if(h1.size()==0) return 1;
		int overlap=0;
		String term="";
		
		Iterator it=h2.iterator();
		while(it.hasNext()){
			term=it.next().toString();
			if(h1.contains(term)) overlap++;
			
		}
		
		HashSet all=new HashSet();
		all.addAll(h1);
		all.addAll(h2);
		
		double d=1-(overlap/(double) all.size());
		
		return (d*100);
	}
	
	private boolean hasOverlapWithExceptions(HashSet h1, HashSet h2){
		HashSet overlap=new HashSet();
		overlap=getOverlap(h1,h2);
		
		if(overlap.size()==0) return false;
		
		if(overlap.size()==1){
			String term=overlap.iterator().next().toString();
			
			if(
					(term.equals("I"))||
					(term.equals("II"))||
					(term.equals("III"))||
					(term.equals("IV"))||
					(term.equals("V")))
				return false;
			
			term=term.trim();
			String termL=term.toLowerCase();
			if(
					ignoreWordsIfOverlap1.contains(term)||
					
					ignoreWordsIfOverlap1.contains(termL)
					) return false;
			
		}
		
		return true;
		
	}
	
	/**
	 * Walks h2 and keeps each element whose string form is in h1; the result holds strings.
	 */
	private HashSet getOverlap(HashSet h1,HashSet h2){
		HashSet h=new HashSet();
		Iterator it=h2.iterator();
		while(it.hasNext()){
			String term=it.next().toString();
			if(h1.contains(term)){
				h.add(term);
			}
		}
		return h;
	}
	
	
	/**
	 * Each token is chunked on its own, so every term is a single token. A token counts when the
	 * chunking's string lacks ": []", its text before ": [" is taken, bracket tokens are dropped,
	 * and it must have at least 2 characters.
	 */
	private HashSet getBiologicalTerms(List sentence){
		HashSet bioTerms=new HashSet();
		
		for(int j=0;j<sentence.size();j++){
			Chunking chunking = chunker.chunk(sentence.get(j).toString());

			String chunk=chunking.toString();

			if(chunk.indexOf(": []")<0){//got a bio term here

				chunk=chunk.substring(0,chunk.indexOf(": ["));
				chunk=chunk.trim();
				
				if(chunk.equals("-RRB-")) continue;
				if(chunk.equals("-LRB-")) continue;
				
					if(chunk.length()>=2){
						bioTerms.add(chunk);

					}
				}

			}
		
		return bioTerms;
	}
	
	/**
	 * Writes the text to temp.txt and splits that file into sentences, each a list of tokens.
	 */
	private List getSentencesList(String sentence) throws SQLException, IOException{
		
		try{
		BufferedWriter bw=new BufferedWriter(new FileWriter("temp.txt"));
		bw.write(sentence);
		bw.flush();
		bw.close();
		}
		catch(Exception eee){}
		
		List l=new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		return l;
	}
	
	private List getSentencesFromAFile(String docName) throws SQLException, IOException{
		List l=new Vector(); for (List s : new DocumentPreprocessor(docName)) l.add(s);
		return l;
	}
	
	/**
	 * Uses the abstract only, not the title, and shares temp.txt with getSentencesList, so calls
	 * must not overlap.
	 */
	private List getSentences(String docName) throws SQLException, IOException{
		String titleAndAbs=getAbstractOnly(docName);
		
		try{
		BufferedWriter bw=new BufferedWriter(new FileWriter("temp.txt"));
		bw.write(titleAndAbs);
		bw.flush();
		bw.close();
		}
		catch(Exception eee){}
		
		List l=new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		return l;
	}
	
	/**
	 * Creates the directory if it is missing; otherwise it deletes the entries directly inside,
	 * and File.delete leaves any non-empty subdirectory in place.
	 */
	public static void cleanDir(String dirName){
		File dir = new File(dirName);
		if (!dir.exists()){
			dir.mkdir();
			return;
		}
		
		
		 File[] files = dir.listFiles();

			for (int i=0;i<files.length;i++){ 
				File f = files[i];
				f.delete();         
			} 
	}

	
	
	
	/**
	 * Returns a copy of the episode's docSequence, so additions to the story vector do not change
	 * the stored Episode.
	 */
	private Vector getDocsFromEpisode(String episodeID){
		Vector v=new Vector();
		
		if(episodesHT.isEmpty()) episodesHT=(Hashtable)edu.vt.cs.shahriar.Modeller.AbstractHelper.readObjectFromFile("episodesHT_File_out.txt");
		Episode episode=(Episode) episodesHT.get(episodeID);
		v=(Vector) episode.docSequence.clone();
		
		return v;
	}
	
	// escapes a value for use inside a single-quoted SQL literal
	private static String escapeSql(String value){
		if(value==null) return null;
		// Backslashes are doubled before quotes, so O'Brien becomes O''Brien and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	
	/**
	 * Returns the first matching row's title, decoded with the platform default charset; returns
	 * "" when there is no row or the column is null.
	 */
	public String getTitle(String doc) throws SQLException{
		String returnee = "";
		ResultSet rs = select("title", databaseTable, "doc='"+escapeSql(doc)+"'");

		if (rs.next()) {

			byte [] titleB = rs.getBytes("title");
			String title = titleB == null ? "" : new String(titleB);

			
			returnee = title;

		}
		return returnee;
	}
	
	
	/**
	 * Set as a side effect of getTitleAndAbstract.
	 */
	String titleGlobalVariable="";
	/**
	 * Returns the title and abstract joined by one space, or "" when no row matches.
	 */
	public String getTitleAndAbstract(String doc) throws SQLException
	{
		String returnee = "";
		ResultSet rs = select("title,abstract", databaseTable, "doc='"+escapeSql(doc)+"'");

		if (rs.next()) {

			byte [] titleB = rs.getBytes("title");
			String title = titleB == null ? "" : new String(titleB);
			
			titleGlobalVariable=title;

			byte [] abstractB = rs.getBytes("abstract");
			String abs = abstractB == null ? "" : new String(abstractB);

			returnee = title + " "+abs;

		}
		return returnee;
	}
	public String getAbstractOnly(String doc) throws SQLException
	{
		String returnee = "";
		ResultSet rs = select("abstract", databaseTable, "doc='"+escapeSql(doc)+"'");

		if (rs.next()) {

			byte [] abstractB = rs.getBytes("abstract");
			String abs = abstractB == null ? "" : new String(abstractB);

			returnee = abs;

		}
		return returnee;
	}
	/**
	 * Creates our DataBaseConnection
	 */
	public void createConnection() {

		try {
			System.out.println("Connecting to database...");
			conn = openConnection(CS1_DATABASE, USER, PASSWORD);
			readStmt = conn.createStatement();


		} catch (Exception e) {
			System.out.println("Connection failed");
		
		}
	}

	/**
	 * 
	 * @param columns String - values of columns.
	 * @param table String - name of table to be selected
	 * @param condition String - selection condition.
	 * @return Resultant resultset after select
	 */

	public ResultSet select(String columns, String table, String condition) {
		String select = "";
		try {
			select = "select " + columns + " from " + table;
			if (condition != null && condition.length() > 0) {
				select = select + " where " + condition;
			}
			return readStmt.executeQuery(select);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * " order by " is always appended, so orderBy must not be empty.
	 */
	public ResultSet select(String columns, String table, String condition,
			String orderBy) {
		String select = "";
		try {
			select = "select " + columns + " from " + table;
			if (condition != null && condition.length() > 0) {
				select = select + " where " + condition;
			}
			select = select + " order by " + orderBy;

			return readStmt.executeQuery(select);
		} catch (Exception e) {
			System.out.println(select);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads the driver and turns off auto-commit. On failure it calls cleanUp, waits 5 seconds and
	 * calls itself again with no retry limit, so it only returns once a connection is open.
	 */
	public Connection openConnection(String db, String user, String password) {
		Connection conn = null;
		try {
			Class.forName(DRIVER);
			conn = DriverManager.getConnection(db, user, password);
			conn.setAutoCommit(false);

			return conn;

		} catch (Exception e) {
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
	 * Closes the statement before the connection; failures are only printed.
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
		
			// readStmt is set to null after a successful close, so a repeated call does nothing.
			if (readStmt != null) {
			
				readStmt.close();
			}
			
			readStmt = null;
			
		} catch (Exception e) {
			System.out.println("Could not close statement");
		}
	}

	/**
	 * All the processing happens inside the constructor.
	 */
	public static void main(String args[]) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException
	{		
		new StorySentenceCohesionFilterWithBestPValueOfAStartEndPair_forpaper();
		
	}//end of main
}//end of class
