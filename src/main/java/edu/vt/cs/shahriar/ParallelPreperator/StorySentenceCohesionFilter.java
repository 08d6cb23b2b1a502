/*
 * Filters and rewrites story lines: each input line names a chain of documents (episode IDs are
 * expanded into their document sequences), and for each chain the code picks one sentence per
 * document so that consecutive chosen sentences share biomedical terms. Each document's title and
 * abstract come from MySQL and are split into token lists by the Stanford preprocessor; a LingPipe
 * chunker turns each sentence into a set of terms. Sentences of neighbouring documents are linked
 * in a weighted directed graph, and Dijkstra searches give the cheapest chain from the first to
 * the last document. The constructor runs the whole pipeline in a fixed order: ignore list, output
 * directory reset, connection, chunker load, then the line loop. It shares `conn`, `chunker` and
 * the cached `episodesHT` across all stories.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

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

public class StorySentenceCohesionFilter {
	/**
	 * Terms that, when they are the only term two sentences share, do not count as a link between
	 * them; filled by prepareIgnoreList before any story is read.
	 */
	HashSet ignoreWordsIfOverlap1=new HashSet();
	String storyDir="STORIES_CS1_Dana";
	String storiesAfterEpisodeCompressionFile="storiesWithDanasStartEnds.txt";
	String storiesAfterSentenceCoheshionFilterFile="stories_AfterSentenceCoheshionFilterFile.txt";

	
	/**
	 * Episode ID to Episode map, loaded from file by getDocsFromEpisode the first time it finds
	 * this table empty.
	 */
	Hashtable episodesHT=new Hashtable();	
	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public static final String USER = "root";
	public static final String PASSWORD = "<password>";
	private Connection conn = null;
	private Statement readStmt = null;
	String databaseTable="newcollection";
	
	File modelFile=new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
	Chunker chunker;
	
	/**
	 * Repeated entries such as "protein" and "infection" have no effect, since the set keeps one
	 * copy.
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
		
		
	}

	/**
	 * The chunker must be loaded and the connection opened before the loop, because every story
	 * needs both to extract terms and fetch abstracts.
	 */
	public StorySentenceCohesionFilter() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException{
		prepareIgnoreList();
		cleanDir(storyDir);
		createConnection();
		System.out.println("Reading chunker from file="+modelFile);
		chunker=(Chunker)AbstractExternalizable.readObject(modelFile);
		System.out.println("Chunker initialization complete.... ");

		System.out.println("Reading and processing "+storiesAfterEpisodeCompressionFile);
		BufferedReader br_story=new BufferedReader(new FileReader(storiesAfterEpisodeCompressionFile));
		BufferedWriter bw_story=new BufferedWriter(new FileWriter(storiesAfterSentenceCoheshionFilterFile));

		String rawStoryLine,line;
		line="";
		while((line=br_story.readLine())!=null){
			line=line.trim();
			if(line.equals("")){
				continue;
			} 
			
			// Summary lines carry no story fields and would break the tokenizer below.
			if (line.contains("totalStoriesSearched:")) {
				continue;
			}
			// Expects at least seven tab-separated fields: start, end, start seed, end seed, an
			// ignored field, the story list and a disposition; fewer fields make nextToken throw.
			StringTokenizer stkn=new StringTokenizer(line,"\t");
			String startEntry=stkn.nextToken();
			String endEntry=stkn.nextToken();
			String startSeed=stkn.nextToken();
			String endSeed=stkn.nextToken();
			stkn.nextToken();
			rawStoryLine=stkn.nextToken();
			String disp=stkn.nextToken();
			
			// A bracketed list such as "[a, b, c]" loses its brackets and commas and becomes
			// "a\tb\tc".
			String storyLine=new String(rawStoryLine);
			storyLine=storyLine.replace("[", "");
			storyLine=storyLine.replace("]", "");
			storyLine=storyLine.replace(",", "");
			storyLine=storyLine.replace(" ", "\t");
			
			Vector storyV=new Vector();
			StringTokenizer stkn_story=new StringTokenizer(storyLine,"\t");
			while(stkn_story.hasMoreTokens()){
				String entry=stkn_story.nextToken();
				
				// Tokens beginning with "ep_" are episode IDs and are replaced in place by their
				// documents, so storyV keeps the story's document order.
				if(entry.indexOf("ep_")!=0){
					storyV.add(entry);
				}else{
					Vector toBeAdded=getDocsFromEpisode(entry);
					storyV.addAll(toBeAdded);
				}
			}
			
			
			// A negative value means no sentence chain joins the first and last documents, so the
			// story is left out of the output file.
			double avgJaccard=prepareSentenceStoryAndGetJaccard(storyV);
			if(avgJaccard<0){
				continue;
			}
			// Writes the raw story, with episode IDs unexpanded, followed by the average Jaccard
			// of the expanded documents.
			bw_story.write(startEntry+"\t"+endEntry+"\t"+startSeed+"\t"+endSeed+"\t"+rawStoryLine+"\t"+disp+"\t"+avgJaccard);
			bw_story.newLine();
			bw_story.flush();
		}
		
		br_story.close();
		bw_story.close();
		
		cleanUp();
	}
	
	
	/**
	 * v holds one Vector per document, with one term set per sentence; sentencesHT maps IDs like
	 * "2_5" (document 2, sentence 5, both zero-based) to token lists; storyOfBioTermsV holds each
	 * document's union of terms for the Jaccard average.
	 */
	private double prepareSentenceStoryAndGetJaccard(Vector storyV) throws SQLException, IOException {
		Vector v=new Vector();
		Hashtable sentencesHT=new Hashtable();
		Vector storyOfBioTermsV=new Vector();
		for(int i=0;i<storyV.size();i++){
			String docName=storyV.get(i).toString();

			List sentenceList=getSentences(docName);
			Vector bioTermsListPerSentenceV=new Vector();
			HashSet allBioTermsOfThisDoc=new HashSet();
			for(int j=0;j<sentenceList.size();j++){
				List sentence=(List)sentenceList.get(j);
				sentencesHT.put(i+"_"+j, sentence);
				HashSet bioTerms=getBiologicalTerms(sentence);
				bioTermsListPerSentenceV.add(bioTerms);
				allBioTermsOfThisDoc.addAll(bioTerms);
			}
			
			v.add(bioTermsListPerSentenceV);
			storyOfBioTermsV.add(allBioTermsOfThisDoc);
		}
		
		
		double avgJaccard=calculateAvgJaccard(storyOfBioTermsV);
		
		// Vertices are sentence IDs of the form "doc_sentence"; edge weights come from
		// getDistance.
		ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph = new ListenableDirectedWeightedGraph<String,DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		// Connect sentences of consecutive documents that share biological terms
		for(int i=0;i<v.size()-1;i++){
			Vector doc1Elements=(Vector)v.get(i);
			Vector doc2Elements=(Vector)v.get(i+1);
			// Edges only run from document i to document i+1, so any path from document 0 to the
			// last document holds exactly one sentence per document, in order.
			for(int j=0;j<doc1Elements.size();j++){
				String doc1SentenceID=i+"_"+j;
				HashSet doc1BioTerms=(HashSet) doc1Elements.get(j);
				if(!directedGraph.containsVertex(doc1SentenceID))
					directedGraph.addVertex(doc1SentenceID);
				for(int k=0;k<doc2Elements.size();k++){
					String doc2SentenceID=(i+1)+"_"+k;
					HashSet doc2BioTerms=(HashSet) doc2Elements.get(k);
					if(!directedGraph.containsVertex(doc2SentenceID))
						directedGraph.addVertex(doc2SentenceID);
					
					if(directedGraph.containsEdge(doc1SentenceID,doc2SentenceID)){
						continue;
					}
					// A pair with no qualifying shared term stays unlinked, though both vertices
					// are still added.
					if(!hasOverlapWithExceptions(doc1BioTerms,doc2BioTerms)) continue;
					
					directedGraph.addEdge(doc1SentenceID,doc2SentenceID);
					DefaultWeightedEdge de=directedGraph.getEdge(doc1SentenceID,doc2SentenceID);
					
					// For example, term sets {A,B} and {B,C} share one term out of three distinct
					// terms, giving weight 100*(1-1/3) ≈ 66.7.
					double distance=getDistance(doc1BioTerms,doc2BioTerms);
					directedGraph.setEdgeWeight(de,distance);
				}
			}
		}
		
		
		// Throws if storyV was empty, since v then has no first element.
		Vector doc1Elements=(Vector)v.get(0);
		Vector startDocSentenceIDs=new Vector();
		for(int j=0;j<doc1Elements.size();j++){
			startDocSentenceIDs.add("0"+"_"+j);
		}
		
		Vector lastDocElements=(Vector)v.get(v.size()-1);
		Vector endDocSentenceIDs=new Vector();
		for(int k=0;k<lastDocElements.size();k++){
			endDocSentenceIDs.add((v.size()-1)+"_"+k);
		}
		
		
		// Starts empty and is replaced only when some start/end pair has a path, so an empty list
		// here means no chain exists.
		List bestPath=new Vector();
		double bestPathWeight=Double.MAX_VALUE;
		for(int i=0;i<startDocSentenceIDs.size();i++){
			String startSentenceID=startDocSentenceIDs.get(i).toString();
			for(int j=0;j<endDocSentenceIDs.size();j++){
				String endSentenceID=endDocSentenceIDs.get(j).toString();
				
				// The start IDs come from document 0, whose sentences the edge loop added whenever
				// there are two or more documents; with a single document the end check fails and
				// every pair is skipped.
				List path = directedGraph.containsVertex(endSentenceID) ? DijkstraShortestPath.findPathBetween(directedGraph,startSentenceID, endSentenceID) : null;
				if(path==null){
					continue;
				}
				double pathWeight=0.0;
				for(int p=0;p<path.size();p++){
					DefaultWeightedEdge de=(DefaultWeightedEdge)path.get(p);
					pathWeight+=directedGraph.getEdgeWeight(de);
				}
				// Keeps the lowest total weight over all start/end pairs; on ties the first pair
				// found wins.
				if(pathWeight<bestPathWeight){
					bestPath=path;
					bestPathWeight=pathWeight;
				}
			}
		}
		
		if(bestPath==null || bestPath.size()==0){
			return -1.0;
		}else{
			System.out.println(bestPath);
		}
		
		// Turns the edge list into a vertex list: each edge's source plus the last edge's target,
		// so k edges give k+1 sentence IDs.
		Vector sentenceIDs=new Vector();
		for(int p=0;p<bestPath.size();p++){
			DefaultWeightedEdge de=(DefaultWeightedEdge)bestPath.get(p);
			String sentenceID=directedGraph.getEdgeSource(de);
			sentenceIDs.add(sentenceID);
			if(p==bestPath.size()-1){
				sentenceID=directedGraph.getEdgeTarget(de);
				sentenceIDs.add(sentenceID);
			}
		}
		
		String startDoc=storyV.get(0).toString();
		String endDoc=storyV.get(storyV.size()-1).toString();
		
		// Output is named after the first and last documents, so two stories with the same ends
		// write to the same file and the later one replaces it.
		BufferedWriter bw=new BufferedWriter(new FileWriter(storyDir+"/"+startDoc+"_"+endDoc+".txt"));
		HashSet prev=new HashSet();
		for(int i=0;i<sentenceIDs.size();i++){
			String sentenceID=sentenceIDs.get(i).toString();
			int docSeq=getDocSeq(sentenceID);
			int sentenceSeq=getSentenceID(sentenceID);
			Vector docElements=(Vector)v.get(docSeq);
			HashSet doc1BioTerms=(HashSet) docElements.get(sentenceSeq);
			
			
			// Before every sentence except the first, records the terms it shares with the
			// previously chosen sentence.
			if(prev.size()>0){
				HashSet overlap=getOverlap(prev,doc1BioTerms);
				bw.write("OVERLAP:\t"+overlap.toString());bw.newLine();
				bw.write("___________________________________________________");bw.newLine();
				bw.flush();
			}
			prev=doc1BioTerms;
			
			List sentenceL=(List)sentencesHT.get(sentenceID);
			String sentence=convertListToString(sentenceL);
			
			// Because the path has one sentence per document in story order, index i is also the
			// document index of this sentence.
			String docName=storyV.get(i).toString();
			bw.write("PUBMED ID:\t"+docName);bw.newLine();
			
			String title=getTitle(docName);
			bw.write("TITLE:\t"+title);bw.newLine();
			
			
			bw.write("CHOSEN_SENTENCE:\t"+sentence);
			bw.newLine();
			bw.flush();
		}
		bw.close();
		
		return avgJaccard;
	}
	
	
	
	
	/**
	 * Mean of the Jaccard values of neighbouring documents; for three documents with pair values
	 * 0.5 and 0.25 the result is 0.375.
	 */
	public double calculateAvgJaccard(Vector storyOfBioTermsV){
		double avgJaccard=0.0;
		for(int i=0;i<storyOfBioTermsV.size()-1;i++){
			HashSet h1=(HashSet)storyOfBioTermsV.get(i);
			HashSet h2=(HashSet)storyOfBioTermsV.get(i+1);
			double jaccard=calculateJaccard(h1,h2);
			avgJaccard+=jaccard;
		}
		avgJaccard=avgJaccard/(double)(storyOfBioTermsV.size()-1);
		return avgJaccard;
	}
	
	
	
	/**
	 * Intersection size over union size; for {A,B} and {B,C} that is 1/3.
	 */
	public double calculateJaccard(HashSet h1,HashSet h2){
		double jaccard=0.0;
		if(h1.size()+h1.size()==0) return 0.0;
		int intersection=getOverlap(h1,h2).size();
		HashSet h=new HashSet();
		h.addAll(h1);
		h.addAll(h2);
		int union=h.size();
		jaccard=(double)intersection/(double)union;
		return jaccard;
	}
	
	/**
	 * Joins tokens with spaces but attaches "." directly, so [Cells, grew, .] becomes "Cells
	 * grew.".
	 */
	public String convertListToString(List sentence){
		String s=new String();
		for(int i=0;i<sentence.size();i++){
			String term=sentence.get(i).toString();
			if(!term.equals(".")){
				s+=" "+term;
			}else{
				s+=term;
			}
		}
		s=s.trim();
		return s;
	}
	

	/**
	 * Reads the document index from an ID such as "3_7", giving 3.
	 */
	private int getDocSeq(String sentenceID){
		StringTokenizer stkn=new StringTokenizer(sentenceID,"_");
		int docSeq=Integer.parseInt(stkn.nextToken());
		return docSeq;
	}
	
	/**
	 * Reads the sentence index from an ID such as "3_7", giving 7.
	 */
	private int getSentenceID(String sentenceID){
		StringTokenizer stkn=new StringTokenizer(sentenceID,"_");
		stkn.nextToken();
		int sentenceSeq=Integer.parseInt(stkn.nextToken());
		return sentenceSeq;
	}
	
	
	/**
	 * Returns a value from 0 (identical sets) to 100 (nothing shared); a null or empty h1 gives
	 * the largest distance, 100.
	 */
	private double getDistance(HashSet h1, HashSet h2){
		double d;
		if(h1==null) return 1.0d;
		if(h1.size()==0)	return 1.0d;
		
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
		d=1.0d-(double)overlap/(double)all.size();
		
		return d*100;
	}
	
	private boolean hasOverlapWithExceptions(HashSet h1,HashSet h2){
		HashSet overlap=new HashSet();
		overlap=getOverlap(h1,h2);
		
		if(overlap.size()==0){
			return false;
		}else if(overlap.size()==1){
			String term=overlap.iterator().next().toString();
			
			if(term.equals("I") || term.equals("II") || term.equals("III") || term.equals("IV") || term.equals("V")){
				return false;
			}
			term=term.trim();
			String termL=term.toLowerCase();
			
			if(ignoreWordsIfOverlap1.contains(term) || ignoreWordsIfOverlap1.contains(termL))       return false;
		}
		return true;
	}
	
	
	/**
	 * Membership is tested on the string form of each h2 element against h1.
	 */
	private HashSet getOverlap(HashSet h1,HashSet h2){
		HashSet h=new HashSet();
		String term;
		
		Iterator it=h2.iterator();
		while(it.hasNext()){
			term=it.next().toString();
			if(h1.contains(term)){
				h.add(term);
			}
		}
		return h;
	}
	

	/**
	 * Chunks each token on its own: when the printed chunking contains ": []" the token had no
	 * chunk and is skipped, otherwise the text before ": [" is kept as a term; bracket
	 * placeholders -LRB- and -RRB- are dropped.
	 */
	private HashSet getBiologicalTerms(List sentence){
		HashSet bioTerms=new HashSet();
		for(int j=0;j<sentence.size();j++){
			Chunking chunking = chunker.chunk(sentence.get(j).toString());
			
			String chunk=chunking.toString();
			if(chunk.indexOf(": []")<0){
				chunk=chunk.substring(0,chunk.indexOf(": ["));
				chunk=chunk.trim();
				if(chunk.equals("-RRB-")	|| chunk.equals("-LRB-")){
					continue;
				}
				bioTerms.add(chunk);
			}
			
		}
		return bioTerms;
	}
	
	
	
	/**
	 * Uses the same "temp.txt" scratch file as getSentences, so the two must not run at the same
	 * time.
	 */
	private List getSentencesList(String sentence) throws SQLException, IOException{
		try{
			BufferedWriter bw=new BufferedWriter(new FileWriter("temp.txt"));
			bw.write(sentence);
			bw.flush();
			bw.close();
		}catch(Exception eee){
		}

		List l=new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		return l;
	}
	
	/**
	 * Title and abstract are joined by a space and written to "temp.txt" because
	 * DocumentPreprocessor is given a file path; it returns one token list per sentence.
	 */
	private List getSentences(String docName) throws SQLException, IOException{
		String titleAndAbs=getTitleAndAbstract(docName);
		try{
			BufferedWriter bw=new BufferedWriter(new FileWriter("temp.txt"));
			bw.write(titleAndAbs);
			bw.flush();
			bw.close();
		}catch(Exception eee){
		}

		List l=new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
		
		return l;
	}
	
	
	/**
	 * Creates the directory if it is missing; otherwise deletes its top-level entries so each run
	 * starts with only its own story files.
	 */
	private void cleanDir(String dirName){
		File dir=new File(dirName);
		if(!dir.exists()){
			dir.mkdir();
			return;
		}
		
		File []files=dir.listFiles();
		for(int i=0;i<files.length;i++){
			File f=files[i];
			f.delete();
		}
	}
	
	/**
	 * Returns a clone of the episode's document sequence so that later changes to storyV leave the
	 * cached Episode untouched; an ID not in the table makes episode null and the next line
	 * throws.
	 */
	private Vector getDocsFromEpisode(String episodeID){
		Vector v=new Vector();
		if(episodesHT.isEmpty()) episodesHT=(Hashtable)edu.vt.cs.shahriar.Modeller.AbstractHelper.readObjectFromFile("episodesHT_File_out.txt");
		Episode episode=(Episode) episodesHT.get(episodeID);
		v=(Vector)episode.docSequence.clone();  
		return v;
	}
	
	
		/**
		 * Uses the first matching row only; the title bytes are decoded with the platform default
		 * charset, and a missing row or null column yields "".
		 */
		public String getTitle(String doc) throws SQLException {
			PreparedStatement ps = conn.prepareStatement("select title from " + databaseTable + " where doc=?");
			ps.setString(1, doc);
			ResultSet rs = ps.executeQuery();
			String returnee = "";
			if (rs.next()) {
				byte[] titleB = rs.getBytes("title");
				String title = titleB == null ? "" : new String(titleB);
				returnee=title;
			}
			ps.close();
			return returnee;
				
		}
		String titleGlobalVariable="";
		/**
		 * Besides returning "title abstract", stores the title in titleGlobalVariable as a side
		 * effect.
		 */
		public String getTitleAndAbstract(String doc) throws SQLException {
			PreparedStatement ps = conn.prepareStatement("select title,abstract from " + databaseTable + " where doc=?");
			ps.setString(1, doc);
			ResultSet rs = ps.executeQuery();
			String returnee = "";
			if (rs.next()) {
				byte[] titleB = rs.getBytes("title");
				String title = titleB == null ? "" : new String(titleB);
				titleGlobalVariable=title;
				
				byte[] abstractB = rs.getBytes("abstract");
				String abs = abstractB == null ? "" : new String(abstractB);
				returnee = title+" "+abs;
			}
			ps.close();
			return returnee;
				
		}		
		
	
	/**
	 * Blocks until a connection is made, because openConnection keeps retrying; readStmt created
	 * here is what the select methods use.
	 */
	public void createConnection() {
		try {
			System.out.println("Connecting to database...");
			conn = openConnection(
					CS1_DATABASE,
					USER, PASSWORD);

			readStmt = conn.createStatement();
		} catch (Exception e) {
			System.out.println("Connection failed");
		}
	}

	/**
	 * Builds the SQL text directly from its arguments and returns null if the query fails.
	 */
	public ResultSet select(String columns, String table, String condition) {
		try {
			String select = "select " + columns + " from " + table;
			if (condition != null && condition.length() > 0)
				select = select + " where " + condition;
			return (readStmt.executeQuery(select));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The ORDER BY clause is always appended, so orderBy must be a non-empty column list.
	 */
	public ResultSet select(String columns, String table, String condition, String orderBy) {
		String select="";
		try {
			select = "select " + columns + " from " + table;
			if (condition != null && condition.length() > 0)
				select = select + " where " + condition;
			select+=(" order by "+orderBy);
			return (readStmt.executeQuery(select));
		} catch (Exception e) {
			System.out.println(select);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Auto-commit is turned off; on any failure it closes resources, waits five seconds and calls
	 * itself again with no retry limit.
	 */
	public Connection openConnection(String db, String user, String password) {
		try {
			Class.forName(DRIVER);
			Connection conn = DriverManager.getConnection(db, user, password);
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
	 * Closes the shared statement before the connection; failures are only printed.
	 */
	public void cleanUp() {
		try {
			closeStatements();
			if (conn != null)
				conn.close();
		} catch (Exception e) {
			System.out.println("Could not close connection");
		}
	}

	public void closeStatements() {
		try {
			if (readStmt != null)
				readStmt.close();
			readStmt = null;
		} catch (Exception e) {
			System.out.println("Could not close statement");
		}
	}
	
	
	/**
	 * All work happens in the constructor, so creating the object runs the full filter.
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
		new StorySentenceCohesionFilter();
	}
}
