/*
 * Turns a tab-separated file of filtered stories into linked HTML pages. runIt parses each summary
 * line and renders the matching story text file as its own page through convertAStoryFileToHTML,
 * which returns the arrowed molecule sequence. It then writes index.html with one table per
 * start/end seed pair, building each row through getHTMLRowFromStoryLine. Apart from that path,
 * the JDBC helpers share the conn and readStmt fields: createConnection must run before select,
 * and cleanUp closes both. getAllDocNamesWithGMCSF runs that whole open, query and close sequence.
 */
package edu.vt.cs.shahriar.FinalFilterings_New;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SentenceCohesionFilter.StorySentenceCohesionFilterWithBestPValueOfAStartEndPair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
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
import java.util.StringTokenizer;
import java.util.Vector;

public class ConvertTheSentenceStoriesToHTML {

	HashSet ignoreWordsIfOverlap1 = new HashSet();

	String storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt";
	/**
	 * The input story directory, for example "STORIES_CS1" if VARIABLES.CASESTUDY is 1; the HTML
	 * output directory below appends "_HTML_2" to it.
	 */
	String storyDir = "STORIES_CS" + VARIABLES.CASESTUDY;
	String htmlSentenceStories = storyDir + "_HTML_2";

	String docVs1MeshKeyword = "DocVs1SubstanceOrMeshKeyword.txt";

	/**
	 * These three colours are used both to highlight overlapping terms in convertAStoryFileToHTML
	 * and in the legend from writeStoryHTMLTail, so changing one keeps both in step.
	 */
	static String COLOR_OVERLAP_WITH_PREVIOUS = "#FF0000";	//RED
	static String COLOR_OVERLAP_WITH_NEXT = "#0000FF"; //BLUE
	static String COLOR_OVERLAP_WITH_PREVANDNEXT = "#FF00FF"; //PURPLE 


	/**
	 * Upper bound on index rows per seed pair; the counter in runIt is incremented after a row is
	 * written, so exactly this many rows appear when enough stories exist.
	 */
	int HOW_MANY_TOP_STORIES = 10;


	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public static final String USER = "root";
	public static final String PASSWORD = "DB_PASSWORD_PLACEHOLDER";

	private Connection conn = null;  
	private Statement readStmt = null;

	String databaseTable = "newcollection";

	public static HashSet allDocsWithGMCSF_H = new HashSet();


	/**
	 * Needs the summary file, the keyword file and one story text file per summary line to exist.
	 * Nothing here touches the database.
	 */
	public void runIt() throws FileNotFoundException, IOException{

		// The output directory is emptied and recreated first, so pages from an earlier run never
		// linger next to the new index.
		StorySentenceCohesionFilterWithBestPValueOfAStartEndPair.cleanDir(htmlSentenceStories);
		(new File(htmlSentenceStories)).mkdir(); 

		// Maps each document id to one keyword. convertAStoryFileToHTML looks up every document of
		// a story here, so a story naming an id absent from this table fails inside that method.
		Hashtable docVsMeshKeywordHT = AbstractHelper.readDocVs1MeshKeyword(docVs1MeshKeyword);

		// The three per-pair tables below share one shape: seed pair "start\tend" maps to a
		// Hashtable from story key "startEntry\tendEntry" to a parsed double.
		HashSet startEndMoleculePairsH = new HashSet();
		Hashtable allstartEndMoleculeVssignificanceHT = new Hashtable();
		Hashtable allstartEndMoleculeVsstoryLengthHT = new Hashtable();
		Hashtable allstartEndMoleculeVsstoryCostHT = new Hashtable();

		// Keyed by story key. A repeated story key keeps only the last summary line, and its HTML
		// page is overwritten too.
		Hashtable allStoryLinesHT = new Hashtable(); 

		Hashtable storySequenceMoleculesArrowedHT  = new Hashtable(); 

		BufferedReader br = new BufferedReader(new FileReader(storiesAfterSentenceCoheshionFilterFile));
		String line ="";
		int count=0;
		while((line = br.readLine())!=null){
			line = line.trim();
			// Blank lines and the summary line carrying "totalStoriesSearched:" hold no story, so
			// they are skipped before tokenizing.
			if(line.equals("") || line.contains("totalStoriesSearched:")){
				continue;
			}
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			allStoryLinesHT.put(startEntry+"\t"+endEntry, line);

			// Seeds with alternatives are cut at the first "+OR+", so "A+OR+B" groups under "A";
			// all stories whose seeds start with the same first alternative share one index
			// section.
			String startSeed = stkn.nextToken();  
			if(startSeed.contains("+OR+")){
				startSeed = startSeed.substring(0,startSeed.indexOf("+OR+"));
			}
			String endSeed = stkn.nextToken();
			if(endSeed.contains("+OR+")){
				endSeed = endSeed.substring(0,endSeed.indexOf("+OR+"));
			}	
			startEndMoleculePairsH.add(startSeed+"\t"+ endSeed);	    	     

			// The fields are read strictly by position, 18 tab-separated tokens in all.
			// getHTMLRowFromStoryLine relies on the same layout, so a change to the column order
			// must be made in both places.
			stkn.nextToken();
			String rawStoryLine = stkn.nextToken();
			String storyLine = new String(rawStoryLine); 
			storyLine = storyLine.replace("[","");
			storyLine = storyLine.replace("]","");
			storyLine = storyLine.replace(",","");
			storyLine = storyLine.replace(" ","\t");	    	     

			stkn.nextToken();
			stkn.nextToken();
			String cliqueSize = stkn.nextToken();
			String threshold = stkn.nextToken();
			String lengthOfStory = stkn.nextToken();

			// Either branch leaves the pair's inner table holding this story's value. A new inner
			// table is created only on the pair's first story.
			if(allstartEndMoleculeVsstoryLengthHT.containsKey(startSeed+"\t"+endSeed)){
				Hashtable ht = (Hashtable)allstartEndMoleculeVsstoryLengthHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(lengthOfStory));
				allstartEndMoleculeVsstoryLengthHT.put(startSeed+"\t"+endSeed,ht);
			}
			else{
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(lengthOfStory));
				allstartEndMoleculeVsstoryLengthHT.put(startSeed+"\t"+endSeed,ht);
			}

			String storyCost = stkn.nextToken();

			if(allstartEndMoleculeVsstoryCostHT.containsKey(startSeed+"\t"+endSeed)){
				Hashtable ht = (Hashtable)allstartEndMoleculeVsstoryCostHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(storyCost));
				allstartEndMoleculeVsstoryCostHT.put(startSeed+"\t"+endSeed,ht);
			}
			else{
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(storyCost));
				allstartEndMoleculeVsstoryCostHT.put(startSeed+"\t"+endSeed,ht);
			}

			String logProb = stkn.nextToken();
			String avgLogProb =  stkn.nextToken();
			String numWords = stkn.nextToken();
			String numDocs = stkn.nextToken();
			String pValue = stkn.nextToken();

			// Only this p-value table drives the index below; its inner keys decide which stories
			// get rows.
			if(allstartEndMoleculeVssignificanceHT.containsKey(startSeed+"\t"+endSeed)){

				Hashtable ht = (Hashtable)allstartEndMoleculeVssignificanceHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(pValue));
				allstartEndMoleculeVssignificanceHT.put(startSeed+"\t"+endSeed,ht);

			}
			else{

				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(pValue));
				allstartEndMoleculeVssignificanceHT.put(startSeed+"\t"+endSeed,ht);
			}

			String arrowedStartStoryEnd = stkn.nextToken();

			// Both paths use the same "startEntry_endEntry" base name. The index links to the bare
			// "start_end.html", which resolves because index.html is written into the same
			// directory.
			String inputStoryFile = storyDir+"/"+startEntry+"_"+endEntry+".txt";
			String outputStoryFile = htmlSentenceStories+"/"+startEntry+"_"+endEntry+".html";
			// The returned arrow sequence is kept so the index row can show it as link text
			// without reparsing the story file.
			String storyMoleculeSequence = convertAStoryFileToHTML(inputStoryFile, outputStoryFile,docVsMeshKeywordHT,startSeed,endSeed);
			storySequenceMoleculesArrowedHT.put(startEntry+"\t"+endEntry, storyMoleculeSequence);
			count++;
			System.out.println(count+"\t"+startEntry+"_"+endEntry+".html");

		}
		br.close();

		BufferedWriter bw = new BufferedWriter(new FileWriter(htmlSentenceStories+"/index.html"));
		writeTheHedOfIndexFile(bw,"TOP STORIES");

		// Hashtable iteration order is unspecified, so seed-pair sections appear in no fixed
		// order; only the rows inside each section are ordered.
		Iterator it = allstartEndMoleculeVssignificanceHT.keySet().iterator();
		while(it.hasNext()){
			String startEndMoleculePair = it.next().toString();
			String startMol = startEndMoleculePair.substring(0,startEndMoleculePair.indexOf("\t"));
			String endMol = startEndMoleculePair.substring(startEndMoleculePair.indexOf("\t")+1);

			bw.write("\t<center><h3>"+startMol+" to "+endMol+"</h3></center>");
			bw.newLine();
			bw.flush();
			Hashtable storyVsSignificances = (Hashtable)allstartEndMoleculeVssignificanceHT.get(startEndMoleculePair);
			// Story keys come back ordered by their p-values in whatever order
			// AbstractHelper.getKeysSortedbyValues uses, and the first entries are taken as the
			// top stories.
			Vector signifanceSortedStoriesV = AbstractHelper.getKeysSortedbyValues(storyVsSignificances);
			int howMany=0;

			bw.newLine();
			bw.write("<table bgcolor=\"#f0f0f0\" border=\"1\">");
			bw.newLine();
			bw.write("<tr><td>Start</td><td>End</td><td>CliqueSize</td><td>Dist. Threshold</td><td># Docs</td><td>PathCost</td><td>p-Value</td><td>Story</td></tr>");
			// Each seed pair gets up to HOW_MANY_TOP_STORIES rows.
			for(int i=0;i<signifanceSortedStoriesV.size();i++){
				String startEndPair = signifanceSortedStoriesV.get(i).toString();
				String storyLine = allStoryLinesHT.get(startEndPair).toString();
				String htmlRow = getHTMLRowFromStoryLine(storyLine,storySequenceMoleculesArrowedHT.get(startEndPair).toString());
				bw.write(htmlRow);	    		
				bw.newLine();

				if(++howMany>=HOW_MANY_TOP_STORIES){
					break;
				}
			}
			bw.write("</table><br>");
			bw.flush();
		}

		bw.write("\t</body>");
		bw.newLine();
		bw.write("</html>");
		bw.newLine();
		bw.flush();
		bw.close();

	}
	/**
	 * On failure only a message is printed and readStmt stays null, so a later select fails inside
	 * its own catch and returns null.
	 */
	public void createConnection() {
		try {
			System.out.println("Connecting to database...");
			conn = openConnection("jdbc:mysql://localhost/storytelling","root","DB_PASSWORD_PLACEHOLDER");
			readStmt = conn.createStatement();
		}
		catch (Exception e) {
			System.out.println("Connection failed");
		}
	}

	/**
	 * The condition is pasted verbatim after "where". An empty or null condition selects every
	 * row, and any SQL error yields null instead of an exception.
	 */
	public ResultSet select(String columns, String table, String condition) {
		try {
			String select = "select " + columns + " from " + table;
			if (condition != null && condition.length() > 0) {
				select += " where " + condition;
			}
			return readStmt.executeQuery(select);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Autocommit is switched off for each connection. On failure the method closes the current
	 * fields, waits 5000 ms and calls itself again, with no limit on attempts, so it returns only
	 * once a connection succeeds.
	 */
	public Connection openConnection(String db, String user, String password) {

		try {
			Class.forName(DRIVER);
			Connection conn = DriverManager.getConnection(db, user, password);
			conn.setAutoCommit(false);
			return conn;
		}
		catch (Exception e) {
			cleanUp();
			e.printStackTrace();
			System.out.println("Connection failed");
			try {
				Thread.sleep(5000);
			}
			catch (Exception ex) {
			}
			return openConnection(db, user, password);
		}
	}

	/**
	 * The statement is closed before the connection. The conn field is not reset, so a later call
	 * closes the same connection again.
	 */
	public void cleanUp() {
		try {
			closeStatements();
			if (conn != null) {
				conn.close();
			}
		}
		catch (Exception e) {
			System.out.println("Could not close connection");
		}
	}

	public void closeStatements() {
		try {
			if (readStmt != null) {
				readStmt.close();
			}
			readStmt = null;
		}
		catch (Exception e) {
			System.out.println("Could not close statement");
		}

	}

	/**
	 * Matches abstracts that contain all five words, or the literal "GM-CSF", through SQL LIKE
	 * patterns. The connection is closed in finally even when the query fails, and the set
	 * gathered so far is returned.
	 */
	public HashSet getAllDocNamesWithGMCSF(){
		HashSet docsWithGMCSF = new HashSet();
		try{
			createConnection();	
			String where = "(abstract like('%Granulocyte%') and  abstract like('%macrophage%') and abstract like('%colony%') and abstract like('%stimulating%') and abstract like('%factor%')) or abstract like('%GM-CSF%')";

			ResultSet rs = select("doc" , databaseTable , where);   
			while(rs.next()){
				byte[] docB = rs.getBytes("doc");
				// The doc column is read as bytes and decoded with the platform default charset.
				String doc = new String(docB);
				docsWithGMCSF.add(doc);
			}

		}catch(Exception eee){
			eee.printStackTrace();
		}
		finally{
			cleanUp();
		}
		return docsWithGMCSF;
	}
	/**
	 * Re-tokenizes a summary line with the same 18-field layout that runIt reads. The table cells
	 * follow the fixed column order of the index header written in runIt.
	 */
	public static String getHTMLRowFromStoryLine(String line,String moleculeSequence){

		StringTokenizer stkn = new StringTokenizer(line,"\t");
		String startEntry = stkn.nextToken();
		String endEntry = stkn.nextToken();


		String startSeed = stkn.nextToken();  
		String endSeed = stkn.nextToken();
		stkn.nextToken();

		String rawStoryLine = stkn.nextToken();
		String storyLine = new String(rawStoryLine); 
		storyLine = storyLine.replace("[","");
		storyLine = storyLine.replace("]","");
		storyLine = storyLine.replace(",","");
		storyLine = storyLine.replace(" ","\t");	    	     

		stkn.nextToken();
		stkn.nextToken();
		String cliqueSize = stkn.nextToken();
		String threshold = stkn.nextToken();
		String lengthOfStory = stkn.nextToken();
		String storyCost = stkn.nextToken();
		String logProb = stkn.nextToken();
		String avgLogProb =  stkn.nextToken();
		String numWords = stkn.nextToken();
		String numDocs = stkn.nextToken();

		String pValue = stkn.nextToken();
		String arrowedStartStoryEnd = stkn.nextToken();


		String htmlRow="";
		htmlRow = "<tr><td>"+"<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+startEntry+"&query_hl=1&itool=pubmed_docsum\">"+startEntry+"</a>"+"</td>"+
				"<td>"+
				"<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+endEntry+"&query_hl=1&itool=pubmed_docsum\">"+endEntry+"</a>"+
				"</td>"+
				"<td>"+(Integer.parseInt(cliqueSize)+1)+
				"</td>"+
				"<td>"+threshold+
				"</td>"+
				"<td>"+lengthOfStory+
				"</td>"+
				"<td>"+storyCost+
				"</td>"+
				"<td>"+pValue+
				"</td>"+
				"<td>"+
				"<a href=\""+startEntry+"_"+endEntry+".html\">"+moleculeSequence+"</a>"+
				"</td>"+
				"</tr>";

		return htmlRow;
	}
	/**
	 * The title argument only fills <title>; the visible heading is fixed. Write errors are
	 * printed, not thrown, so the caller keeps writing.
	 */
	public static void writeTheHedOfIndexFile(BufferedWriter bw,String title){
		try{
			bw.write("<html>");
			bw.newLine();
			bw.write("\t<head><title>"+title+"</title></head>");
			bw.newLine();
			bw.write("\t<body>");
			bw.newLine();
			bw.write("\t<center><h1>TOP RESULTS</h1></center>");
			bw.newLine();
			bw.flush();

		}catch(Exception eee){
			eee.printStackTrace();

		}
	}
	/**
	 * Returns the arrowed molecule sequence of the story. On any exception the stack trace is
	 * printed and whatever sequence was built so far is returned: "" if the failure came before
	 * the join loop.
	 */
	public static String convertAStoryFileToHTML(String inputStoryFile,String outputStoyFile,Hashtable docVsMeshKeywordHT,String startMolecule,String endMolecule){
		String storySequenceArrowedMolecules="";
		Vector storySequenceMoleculesV = new Vector();
		Vector pubMedIDsV = new Vector();
		Vector titleV = new Vector();
		Vector bioTermsInTitleV = new Vector();
		Vector chosenSenteceV = new Vector();
		Vector bioTermsInchosenSenteceV = new Vector();
		Vector overlapV = new Vector();

		BufferedReader br = null;
		BufferedWriter bw = null;
		try{
			br = new BufferedReader(new FileReader(inputStoryFile));
			String line="";
			while((line = br.readLine())!=null){
				line = line.trim();
				if(line.equals("")){
					continue;
				}
				// A record starts only at a line beginning with "PUBMED ID:\t"; other lines
				// between records are ignored.
				if(line.indexOf("PUBMED ID:\t")!=0){
					continue;
				}
				String docName = line.substring(line.indexOf("\t")+1);
				pubMedIDsV.add(docName);

				// The next five non-empty lines are taken in a fixed order: title, title
				// bio-terms, chosen sentence, its bio-terms and overlap. From each, the text after
				// the first tab is kept.
				String title = readNextNonEmptyLine(br);
				title = title.substring(title.indexOf("\t")+1);
				titleV.add(title);

				String BIO_TERMS_IN_TITLE = readNextNonEmptyLine(br);
				BIO_TERMS_IN_TITLE = BIO_TERMS_IN_TITLE.substring(BIO_TERMS_IN_TITLE.indexOf("\t")+1);
				bioTermsInTitleV.add(BIO_TERMS_IN_TITLE);

				String CHOSEN_SENTENCE = readNextNonEmptyLine(br);
				CHOSEN_SENTENCE = CHOSEN_SENTENCE.substring(CHOSEN_SENTENCE.indexOf("\t")+1);
				chosenSenteceV.add(CHOSEN_SENTENCE);

				String BIO_TERMS_IN_CHOSEN_SENTENCE = readNextNonEmptyLine(br);
				BIO_TERMS_IN_CHOSEN_SENTENCE = BIO_TERMS_IN_CHOSEN_SENTENCE.substring(BIO_TERMS_IN_CHOSEN_SENTENCE.indexOf("\t")+1);
				bioTermsInchosenSenteceV.add(BIO_TERMS_IN_CHOSEN_SENTENCE);

				String OVERLAP = readNextNonEmptyLine(br);
				// A story whose last record ends at end-of-file with no overlap line still gets an
				// entry, so every vector keeps the same length as pubMedIDsV.
				if(OVERLAP==null){  
					overlapV.add(""); 
					continue; 
				}
				OVERLAP = OVERLAP.substring(OVERLAP.indexOf("\t")+1);
				overlapV.add(OVERLAP);

			}
			br.close();

			for(int i=0;i<pubMedIDsV.size();i++){
				storySequenceMoleculesV.add(docVsMeshKeywordHT.get(pubMedIDsV.get(i).toString()).toString());
			}

			// The end documents show the seed molecules instead of their own keyword. For example,
			// docs with keywords k1, k2, k3 and seeds s and e become s, k2, e.
			storySequenceMoleculesV.setElementAt(startMolecule, 0);
			storySequenceMoleculesV.setElementAt(endMolecule, storySequenceMoleculesV.size()-1);

			for(int i=0;i<storySequenceMoleculesV.size();i++){
				String molecule = storySequenceMoleculesV.get(i).toString();
				if(i!=storySequenceMoleculesV.size()-1	){
					storySequenceArrowedMolecules += molecule+"&rarr;";
				}
				else{
					storySequenceArrowedMolecules += molecule;
				}
			}

			// "+OR+" must be replaced before the plain "+"; otherwise "a+OR+b" would become "a OR
			// b" instead of "a or b". Only the joined string is changed; each per-entry molecule
			// keeps its raw form.
			storySequenceArrowedMolecules = storySequenceArrowedMolecules.replace("+OR+", " or ");
			storySequenceArrowedMolecules = storySequenceArrowedMolecules.replace("+", " ");

			bw = new BufferedWriter(new FileWriter(outputStoyFile));
			writeStoryHTMLHead(bw,storySequenceArrowedMolecules);
			bw.write("\t<ul>");
			bw.flush();
			bw.newLine();
			for(int i=0;i<pubMedIDsV.size();i++){
				String docName = pubMedIDsV.get(i).toString();
				String molecule = storySequenceMoleculesV.get(i).toString();
				String title = titleV.get(i).toString();
				String BIO_TERMS_IN_TITLE = bioTermsInTitleV.get(i).toString();
				String CHOSEN_SENTENCE = chosenSenteceV.get(i).toString();
				String BIO_TERMS_IN_CHOSEN_SENTENCE = bioTermsInchosenSenteceV.get(i).toString();
				String OVERLAP = overlapV.get(i).toString(); 

				HashSet BIO_TERMS_IN_TITLEH = convertTbStringToHashSet(BIO_TERMS_IN_TITLE);	  
				HashSet BIO_TERMS_IN_CHOSEN_SENTENCEH = convertTbStringToHashSet(BIO_TERMS_IN_CHOSEN_SENTENCE);

				// Each sentence is compared only with the bio-terms of its direct neighbours'
				// chosen sentences. The first entry has only a next neighbour and the last only a
				// previous one.
				HashSet chosenSentencesPreviousAndNextH = new HashSet();
				HashSet chosenSentencesPreviousH = new HashSet();
				HashSet chosenSentencesNextH = new HashSet();

				if(i==0){
					String previousAndNextS = bioTermsInchosenSenteceV.get(i+1).toString();
					chosenSentencesNextH = convertTbStringToHashSet(previousAndNextS);
				}
				else if(i==pubMedIDsV.size()-1){
					String previousAndNextS = bioTermsInchosenSenteceV.get(i-1).toString();
					chosenSentencesPreviousH = convertTbStringToHashSet(previousAndNextS);

				}
				else{
					String p = bioTermsInchosenSenteceV.get(i+1).toString();	
					chosenSentencesNextH =  convertTbStringToHashSet(p) ;

					p =	bioTermsInchosenSenteceV.get(i-1).toString();
					chosenSentencesPreviousH = convertTbStringToHashSet(p);
				}

				// highlight bio-terms shared with the neighbouring sentences by colour
				chosenSentencesPreviousAndNextH.addAll(chosenSentencesPreviousH);
				chosenSentencesPreviousAndNextH.addAll(chosenSentencesNextH);
				String modiFiedChosenSentence = 	CHOSEN_SENTENCE;
				Iterator it = chosenSentencesPreviousAndNextH.iterator();
				while(it.hasNext()){
					String bioTerm = it.next().toString();
					// A term found in both neighbours gets the combined colour; otherwise next is
					// checked before previous. replace wraps every occurrence of the term in the
					// sentence, not just the first.
					if(chosenSentencesNextH.contains(bioTerm) && chosenSentencesPreviousH.contains(bioTerm)){
						modiFiedChosenSentence = 	modiFiedChosenSentence.replace(bioTerm,"<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVANDNEXT+"\">"+bioTerm+"</font>");
					}
					else if(chosenSentencesNextH.contains(bioTerm)){
						modiFiedChosenSentence = 	modiFiedChosenSentence.replace(bioTerm,"<font size=3 color=\""+COLOR_OVERLAP_WITH_NEXT+"\">"+bioTerm+"</font>");
					}
					else if(chosenSentencesPreviousH.contains(bioTerm)){
						modiFiedChosenSentence = 	modiFiedChosenSentence.replace(bioTerm,"<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVIOUS+"\">"+bioTerm+"</font>");
					}
				}

				// The Java literal "\\/" is a backslash followed by a slash, so escaped slashes
				// become plain ones. Spaces just inside parentheses are then removed.
				modiFiedChosenSentence = modiFiedChosenSentence.replace("\\/", "/");	
				modiFiedChosenSentence = modiFiedChosenSentence.replace("( ", "(");
				modiFiedChosenSentence = modiFiedChosenSentence.replace(" )", ")");



				bw.write("\t\t<li>");
				bw.newLine();
				// Each entry shows the document id as a link, its molecule in parentheses, the
				// bold title and the highlighted sentence in italics.
				bw.write("\t\t<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+docName+"&query_hl=1&itool=pubmed_docsum\">"+docName+		"</a>"+"("+molecule+"): ");
				bw.write("<b>"+title+"</b>");
				bw.newLine();
				bw.write("<p><i>"+modiFiedChosenSentence+"</i></p>");
				bw.newLine();
				bw.write("\t\t</li>");
				bw.newLine();

			}
			bw.write("\t</ul>"); 
			bw.flush();
			bw.newLine();
			writeStoryHTMLTail(bw);
			bw.close();

		}
		catch(Exception eee){
			eee.printStackTrace();
		}
		finally{
			closeQuietly(br);
			// The writer was already closed on success; closing a Closeable a second time has no
			// effect, so this only matters after an exception.
			closeQuietly(bw);
		}
		return storySequenceArrowedMolecules;
	}
	/**
	 * The arrow sequence serves as both page title and heading. No newline follows the heading, so
	 * the caller's "\t<ul>" continues on the same line.
	 */
	public static void writeStoryHTMLHead(BufferedWriter bw,String storySequenceArrowedMolecules){
		try{
			bw.write("<html>");
			bw.newLine();
			bw.write("\t<head><title>"+storySequenceArrowedMolecules+"</title></head>");
			bw.newLine();
			bw.write("\t<body>");
			bw.newLine();
			bw.write("\t<h1>"+storySequenceArrowedMolecules+"</h1>");
			bw.flush();
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
	}
	/**
	 * Closes body and html itself, so nothing else may be written afterwards.
	 */
	public static void writeStoryHTMLTail(BufferedWriter bw){
		try{ 

			bw.write("<br><br><br><br>");
			bw.newLine();
			bw.write("Explanation of the Color codes:<br>");
			bw.newLine();
			bw.write("<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVANDNEXT+"\">"+"Overalp with both previous and next document document"+"</font><br>");
			bw.newLine();
			bw.write("<font size=3 color=\""+COLOR_OVERLAP_WITH_NEXT+"\">"+	"Overalp with the next document"+"</font><br>");
			bw.newLine();
			bw.write("<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVIOUS+"\">"+"Overalp with the previous document"+"</font><br>");
			bw.newLine();
			bw.write("</body>");
			bw.newLine();
			bw.write("</html>");
			bw.newLine();
			bw.flush();

		}catch(Exception eee){
			eee.printStackTrace();
		}
	}
	/**
	 * Splits on tabs only: an empty string gives an empty set, and repeated terms collapse into
	 * one element.
	 */
	public static HashSet convertTbStringToHashSet(String input){
		HashSet h = new HashSet();
		StringTokenizer stkn = new StringTokenizer(input,"\t");
		while(stkn.hasMoreTokens()){
			h.add(stkn.nextToken());
		}		
		return h;		
	}
	/**
	 * Returns the next trimmed non-empty line, or null at end of input or on a read error. A null
	 * marks the end of records for the caller.
	 */
	public static String readNextNonEmptyLine(BufferedReader br){
		String line="";
		try{

			while((line= br.readLine())!=null){
				line = line.trim();
				if(line.equals("")){
					continue;
				}
				return line;
			}
			return null;
		}catch(Exception eee){
			eee.printStackTrace();
			return null;
		}
	}
	/**
	 * Close errors are printed instead of thrown, so a failing close in a finally block cannot
	 * hide the first exception.
	 */
	private static void closeQuietly(Closeable c){
		if(c==null){
			return;
		}
		try{
			c.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * Only the file conversion runs here; the database helpers are never invoked on this path.
	 */
	public static void main(String arg[]) throws SQLException,
	FileNotFoundException, IOException, ClassNotFoundException {

		ConvertTheSentenceStoriesToHTML convert = new ConvertTheSentenceStoriesToHTML();
		convert.runIt();

	}

}
