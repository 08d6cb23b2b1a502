/*
 * Turns a tab-separated summary of stories, each a chain of PubMed documents between a start and
 * an end document, into a browsable HTML site. runIt reads the summary line by line and, for each
 * story, calls convertAStoryFileToHTML to build one page from the matching story text file. That
 * call also returns an arrowed molecule chain, which runIt keeps for the index. runIt then groups
 * the stories by their start/end molecule pair and writes index.html, which has two ranked tables
 * per pair that link to the story pages. The remaining static methods write HTML heads and tails,
 * split tab-separated term lists and skip blank lines, and they print exceptions instead of
 * throwing them.
 */
package edu.vt.cs.shahriar.SentenceCohesionFilter;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConvertTheSentenceStoriesToHTML {
	HashSet ignoreWordsIfOverlap1 = new HashSet();
	/**
	 * Input summary file; each non-blank line that is not a "totalStoriesSearched:" line must
	 * carry at least 18 tab-separated fields, or nextToken throws and runIt stops.
	 */
	String storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt";
	/**
	 * Holds one text file per story, named "<startEntry>_<endEntry>.txt"; the HTML pages reuse
	 * that base name.
	 */
	String storyDir = "STORIES_CS1";
	/**
	 * Output directory, here "STORIES_CS1_HTML"; the story pages and index.html are written into
	 * it.
	 */
	String htmlSentenceStories = storyDir + "_HTML";
	/**
	 * Read through AbstractHelper.readDocVs1MeshKeyword into a table from PubMed id to molecule
	 * label, which is used to name each step of a story.
	 */
	String docVs1MeshKeyword = "DocVs1SubstanceOrMeshKeyword.txt";
	/**
	 * The three colours mark a chosen-sentence term shared with the previous, the next, or both
	 * neighbouring documents; writeStoryHTMLTail prints a legend for the same three.
	 */
	static String COLOR_OVERLAP_WITH_PREVIOUS = "#FF0000";
	static String COLOR_OVERLAP_WITH_NEXT = "#0000FF";
	static String COLOR_OVERLAP_WITH_PREVANDNEXT = "#FF00FF";

	// params
	int HOW_MANY_TOP_STORIES = 10;
	
	/**
	 * All paths are relative to the working directory; the output directory is passed to cleanDir
	 * and then recreated, and mkdir's false result when it already exists is ignored.
	 */
	public void runIt() throws FileNotFoundException, IOException{
		StorySentenceCohesionFilterWithBestPValueOfAStartEndPair.cleanDir(htmlSentenceStories);
		(new File(htmlSentenceStories)).mkdir();
		
		//start reading
		Hashtable docVsMeshKeywordHT = AbstractHelper.readDocVs1MeshKeyword(docVs1MeshKeyword);
		// Everything below is keyed by strings joined with a tab: "startEntry\tendEntry" for one
		// story, "startSeed\tendSeed" for a molecule pair.
		HashSet startEndMoleculePairsH = new HashSet();
		// Each molecule-pair table maps to a nested Hashtable from story key to a parsed double,
		// so that each pair's stories can be ranked on their own.
		Hashtable allstartEndMoleculeVssignificanceHT = new Hashtable();
		Hashtable allstartEndMoleculeVsstoryLengthHT = new Hashtable();
		Hashtable allstartEndMoleculeVsstoryCostHT = new Hashtable();
		// Holds the raw summary line, which getHTMLRowFromStoryLine parses again when it writes an
		// index row; a repeated story key keeps only the last line.
		Hashtable allStoryLinesHT = new Hashtable();
		Hashtable storySequenceMoleculesArrowedHT = new Hashtable();
		
		BufferedReader br = new BufferedReader(new FileReader(storiesAfterSentenceCoheshionFilterFile));
		String line = "";
		int count = 0;
		while((line=br.readLine())!=null){
			line = line.trim();
			if(line.equals("")){
				continue;
			}
			if(line.contains("totalStoriesSearched:")){
				continue;
			}
			// Field positions used here are 0 start id, 1 end id, 2 start seed, 3 end seed, 5
			// bracketed story list, 10 number of documents, 11 path cost and 16 p-value; the other
			// positions are skipped.
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			allStoryLinesHT.put(startEntry+"\t"+endEntry, line);
			
			String startSeed = stkn.nextToken();
			// Only the part before the first "+OR+" is kept, so a seed "a+OR+b" groups as "a";
			// this trimmed seed also becomes the first molecule on the story page.
			if(startSeed.contains("+OR+")){
				startSeed = startSeed.substring(0, startSeed.indexOf("+OR+"));
			}
			String endSeed = stkn.nextToken();
			if(endSeed.contains("+OR+")){
				endSeed = endSeed.substring(0, endSeed.indexOf("+OR+"));
			}
			startEndMoleculePairsH.add(startSeed+"\t"+endSeed);
			stkn.nextToken();
			String rawStoryLine = stkn.nextToken();
			String storyLine = new String(rawStoryLine);
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			String lengthOfStory = stkn.nextToken();
			// The three blocks below share one pattern: they reuse the pair's nested table if
			// there is one and otherwise create it, and then record this story's value under its
			// story key.
			if(allstartEndMoleculeVsstoryLengthHT.containsKey(startSeed+"\t"+endSeed)){
				Hashtable ht = (Hashtable)allstartEndMoleculeVsstoryLengthHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(lengthOfStory));
				allstartEndMoleculeVsstoryLengthHT.put(startSeed+"\t"+endSeed, ht);
			}
			else{
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(lengthOfStory));
				allstartEndMoleculeVsstoryLengthHT.put(startSeed+"\t"+endSeed, ht);
			}
			
			String storyCost = stkn.nextToken();
			if(allstartEndMoleculeVsstoryCostHT.containsKey(startSeed+"\t"+endSeed)){
				Hashtable ht = (Hashtable)allstartEndMoleculeVsstoryCostHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(storyCost));
				allstartEndMoleculeVsstoryCostHT.put(startSeed+"\t"+endSeed, ht);
			}
			else{
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(storyCost));
				allstartEndMoleculeVsstoryCostHT.put(startSeed+"\t"+endSeed, ht);
			}
			
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			String pValue = stkn.nextToken();
			if(allstartEndMoleculeVssignificanceHT.containsKey(startSeed+"\t"+endSeed)){
				Hashtable ht = (Hashtable)allstartEndMoleculeVssignificanceHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(pValue));
				allstartEndMoleculeVssignificanceHT.put(startSeed+"\t"+endSeed, ht);
			}
			else{
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(pValue));
				allstartEndMoleculeVssignificanceHT.put(startSeed+"\t"+endSeed, ht);
			}
			// The 18th field is consumed but unused; its presence is still required.
			stkn.nextToken();
			String inputStoryFile = storyDir+"/"+startEntry+"_"+endEntry+".txt";
			String outputStoryFile = htmlSentenceStories+"/"+startEntry+"_"+endEntry+".html";
			// Builds the story page from the same base name and stores its returned chain, which
			// is "" if the page failed before the chain was built, for the index link text.
			String storyMoleculeSequence = convertAStoryFileToHTML(inputStoryFile, outputStoryFile, docVsMeshKeywordHT, startSeed, endSeed);
			storySequenceMoleculesArrowedHT.put(startEntry+"\t"+endEntry, storyMoleculeSequence);
			count++;
			// Prints a running count with the page name as progress.
			System.out.println(count +"\t"+startEntry+"_"+endEntry+".html");
		}
		br.close();
		
		//now write the index page
		BufferedWriter bw = new BufferedWriter(new FileWriter(htmlSentenceStories+"/"+"index.html"));
		// Opens the html and body elements; they are closed after the loop, so the sections must
		// be written between these two calls.
		writeTheHedOfIndexFile(bw, "TOP STORIES");
		// One section per molecule pair, in Hashtable key order, which is unspecified, so the
		// section order on the page can vary.
		Iterator it = allstartEndMoleculeVssignificanceHT.keySet().iterator();
		while(it.hasNext()){
			String startEndMoleculePair = it.next().toString();
			String startMol = startEndMoleculePair.substring(0, startEndMoleculePair.indexOf("\t"));
			String endMol = startEndMoleculePair.substring(startEndMoleculePair.indexOf("\t")+1);
			bw.write("	<center><h3>"+startMol+" to "+endMol+"</h3></center>");
			bw.newLine();
			bw.flush();
			Hashtable storyVsSignificances = (Hashtable)allstartEndMoleculeVssignificanceHT.get(startEndMoleculePair);
			// The order of the significance table comes entirely from
			// AbstractHelper.getKeysSortedbyValues over the pair's p-values.
			Vector signifanceSortedStoriesV = AbstractHelper.getKeysSortedbyValues(storyVsSignificances);
			int howMany=0;
			bw.write("<b>Top "+HOW_MANY_TOP_STORIES+" significant stories:</b>");
			bw.newLine();
			bw.write("<table bgcolor=\"#f0f0f0\" border=\"1\">");
			bw.newLine();
			
			bw.write("<tr><td>Start</td><td>End</td><td>CliqueSize</td><td>Dist. Threshold</td><td># Docs</td><td>PathCost</td><td>p-Value</td><td>Story</td></tr>");
			for(int i=0;i<signifanceSortedStoriesV.size();i++){
				String startEndPair = signifanceSortedStoriesV.get(i).toString();
				String storyLine = allStoryLinesHT.get(startEndPair).toString();
				String htmlRow = getHTMLRowFromStoryLine(storyLine, storySequenceMoleculesArrowedHT.get(startEndPair).toString());
				bw.write(htmlRow);
				bw.newLine();
				// The count is checked after a row is written, so at most HOW_MANY_TOP_STORIES
				// rows appear; a value of 0 would still let one row through.
				if(++howMany>=HOW_MANY_TOP_STORIES){
					break;
				}
			}
			bw.write("</table><br>");
			bw.flush();
			
			Hashtable storyVsCosts = (Hashtable)allstartEndMoleculeVsstoryCostHT.get(startEndMoleculePair);
			// Second table: the same layout, ranked by path cost instead of p-value.
			Vector leastCostSortedStoriesV = AbstractHelper.getKeysSortedbyValues(storyVsCosts);
			
			howMany=0;
			bw.write("<b>Top "+HOW_MANY_TOP_STORIES+" least-cost stories:</b>");
			bw.newLine();
			bw.write("<table bgcolor=\"#00f0f0\" border=\"1\">");
			bw.newLine();
			bw.write("<tr><td>Start</td><td>End</td><td>CliqueSize</td><td>Dist. Threshold</td><td># Docs</td><td>PathCost</td><td>p-Value</td><td>Story</td></tr>");
			for(int i=0;i<leastCostSortedStoriesV.size();i++){
				String startEndPair = leastCostSortedStoriesV.get(i).toString();
				String storyLine = allStoryLinesHT.get(startEndPair).toString();
				String htmlRow = getHTMLRowFromStoryLine(storyLine, storySequenceMoleculesArrowedHT.get(startEndPair).toString());
				bw.write(htmlRow);
				bw.newLine();
				if(++howMany>=HOW_MANY_TOP_STORIES){
					break;
				}
			}
			bw.write("</table>");
			bw.flush();
		}
		bw.write("	</body>");
		bw.newLine();
		bw.write("</html>");
		bw.newLine();
		bw.flush();
		bw.close();
	}
	
	/**
	 * Parses a summary line with the same field positions as runIt and returns one table row. The
	 * two ids link to their PubMed abstract pages, the last cell links to the local story page,
	 * and the molecule chain is the link text.
	 */
	public static String getHTMLRowFromStoryLine(String line, String moleculeSequence){
		StringTokenizer stkn = new StringTokenizer(line, "\t");
		String startEntry = stkn.nextToken();
		String endEntry = stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		String rawStoryLine = stkn.nextToken();
		String storyLine = new String(rawStoryLine);
		storyLine = storyLine.replace("[", "");
		storyLine = storyLine.replace("]", "");
		storyLine = storyLine.replace(",", "");
		storyLine = storyLine.replace(" ", "\t");
		stkn.nextToken();
		stkn.nextToken();
		// Fields 8 and 9 feed the clique-size and distance-threshold columns; runIt skips these
		// two fields.
		String cliqueSize = stkn.nextToken();
		String threshold = stkn.nextToken();
		String lengthOfStory = stkn.nextToken();
		String storyCost = stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		String pValue = stkn.nextToken();
		stkn.nextToken();
		
		String htmlRow = "";
		
		// The clique size is shown plus one: a field "2" appears as 3. A non-integer field throws
		// NumberFormatException, which runIt does not catch.
		htmlRow = "<tr><td><a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+startEntry+"&query_hl=1&itool=pubmed_docsum\">"+startEntry+"</a>"+
				"</td><td>"+"<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+endEntry+"&query_hl=1&itool=pubmed_docsum\">"+endEntry+"</a>"+
				"</td><td>"+(Integer.parseInt(cliqueSize)+1)+
				"</td><td>"+threshold+
				"</td><td>"+lengthOfStory+
				"</td><td>"+storyCost+
				"</td><td>"+pValue+
				"</td><td>"+"<a href=\""+startEntry+"_"+endEntry+".html"+"\">"+moleculeSequence+"</a>"+
				"</td></tr>";
		
		return htmlRow;
	}
	
	/**
	 * Writes "TOP RESULTS" as the visible heading whatever title is passed; the caller must write
	 * the closing tags.
	 */
	public static void writeTheHedOfIndexFile(BufferedWriter bw, String title){
		try{
			bw.write("<html>");
			bw.newLine();
			bw.write("	<head><title>"+title+"</title></head>");
			bw.newLine();
			bw.write("	<body>");
			bw.newLine();
			bw.write("	<center><h1>TOP RESULTS</h1></center>");
			bw.newLine();
			bw.flush();
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	/**
	 * Builds one story page and returns the molecule chain joined by "&rarr;" for the index row.
	 * Exceptions are printed, not thrown. The return is whatever chain was built before a failure,
	 * "" if none.
	 */
	public static String convertAStoryFileToHTML(String inputStoryFile, String outputStoyFile, Hashtable docVsMeshKeywordHT, String startMolecule, String endMolecule){
		// Vectors filled in parallel, one entry per "PUBMED ID:" block; index i in each refers to
		// the same document.
		String storySequenceArrowedMolecules = "";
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
			String line = "";
			while((line=br.readLine())!=null){
				line = line.trim();
				if(line.equals("")){
					continue;
				}
				// Only a line that starts with "PUBMED ID:\t" opens a block; other lines between
				// blocks are skipped.
				if(line.indexOf("PUBMED ID:\t")!=0){
					continue;
				}
				String docName = line.substring(line.indexOf("\t")+1);
				pubMedIDsV.add(docName);
				
				//title
				String title = readNextNonEmptyLine(br);
				title = title.substring(title.indexOf("\t")+1);
				titleV.add(title);
				
				//BIO_TERMS_IN_TITLE:
				String BIO_TERMS_IN_TITLE = readNextNonEmptyLine(br);
				BIO_TERMS_IN_TITLE = BIO_TERMS_IN_TITLE.substring(BIO_TERMS_IN_TITLE.indexOf("\t")+1);
				bioTermsInTitleV.add(BIO_TERMS_IN_TITLE);
				
				//CHOSEN_SENTENCE:
				String CHOSEN_SENTENCE = readNextNonEmptyLine(br);
				CHOSEN_SENTENCE = CHOSEN_SENTENCE.substring(CHOSEN_SENTENCE.indexOf("\t")+1);
				chosenSenteceV.add(CHOSEN_SENTENCE);
				
				//BIO_TERMS_IN_CHOSEN_SENTENCE:
				String BIO_TERMS_IN_CHOSEN_SENTENCE = readNextNonEmptyLine(br);
				BIO_TERMS_IN_CHOSEN_SENTENCE = BIO_TERMS_IN_CHOSEN_SENTENCE.substring(BIO_TERMS_IN_CHOSEN_SENTENCE.indexOf("\t")+1);
				bioTermsInchosenSenteceV.add(BIO_TERMS_IN_CHOSEN_SENTENCE);
				
				//OVERLAP:
				String OVERLAP = readNextNonEmptyLine(br);
				// Only the overlap line may be missing at end of file; a null for any earlier line
				// throws NullPointerException, which the outer catch prints.
				if(OVERLAP==null){
					overlapV.add("");
				}
				else{
					OVERLAP = OVERLAP.substring(OVERLAP.indexOf("\t")+1);
					overlapV.add(OVERLAP);
				}
			}
			br.close();
			
			//figure out the molecules from the pubmed ids
			for(int i=0;i<pubMedIDsV.size();i++){
				// A PubMed id missing from docVsMeshKeywordHT gives a NullPointerException here,
				// before any output file is opened, so the method returns "".
				storySequenceMoleculesV.add(docVsMeshKeywordHT.get(pubMedIDsV.get(i).toString()).toString());
			}
			// The ends are replaced with the seed molecules passed in; with no blocks the vector
			// is empty and setElementAt throws, which also yields "".
			storySequenceMoleculesV.setElementAt(startMolecule, 0);
			storySequenceMoleculesV.setElementAt(endMolecule, storySequenceMoleculesV.size()-1);
			
			// For molecules A, B, C the loop builds "A&rarr;B&rarr;C".
			for(int i=0;i<storySequenceMoleculesV.size();i++){
				String molecule = storySequenceMoleculesV.get(i).toString();
				if(i!=storySequenceMoleculesV.size()-1){
					storySequenceArrowedMolecules+=molecule+"&rarr;";
				}
				else{
					storySequenceArrowedMolecules+=molecule;
				}	
			}
			// "+OR+" must be replaced before single "+": "x+OR+y" becomes "x or y", while the
			// reverse order would give "x OR y".
			storySequenceArrowedMolecules = storySequenceArrowedMolecules.replace("+OR+", " or ");
			storySequenceArrowedMolecules = storySequenceArrowedMolecules.replace("+", " ");
			bw = new BufferedWriter(new FileWriter(outputStoyFile));
			writeStoryHTMLHead(bw, storySequenceArrowedMolecules);
			bw.write("	<ul>");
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
				HashSet titleTermsH = convertTbStringToHashSet(BIO_TERMS_IN_TITLE);
				HashSet chosenSentenceTermH= convertTbStringToHashSet(BIO_TERMS_IN_CHOSEN_SENTENCE);
				
				//determine if there is overlap
				HashSet chosenSentencesPreviousAndNextH = new HashSet();
				HashSet chosenSentencesPreviousH = new HashSet();
				HashSet chosenSentencesNextH = new HashSet();
				// The first document is compared only with the next one, the last only with the
				// previous one, and middle documents with both. A story of one document reads
				// index 1 here and throws, which leaves a page with only its head written, while
				// the chain is still returned.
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
					chosenSentencesNextH = convertTbStringToHashSet(p);
					p = bioTermsInchosenSenteceV.get(i-1).toString();
					chosenSentencesPreviousH = convertTbStringToHashSet(p);
				}
				chosenSentencesPreviousAndNextH.addAll(chosenSentencesPreviousH);
				chosenSentencesPreviousAndNextH.addAll(chosenSentencesNextH);
				
				String modiFiedChosenSentence = CHOSEN_SENTENCE;
				Iterator it = chosenSentencesPreviousAndNextH.iterator();
				while(it.hasNext()){
					String bioTerm = it.next().toString();
					// A term found in both neighbours gets the combined colour, and the checks
					// below pick one side; String.replace wraps every occurrence, including ones
					// inside longer words, and terms are visited in HashSet order.
					if(chosenSentencesNextH.contains(bioTerm) && chosenSentencesPreviousH.contains(bioTerm)){
						modiFiedChosenSentence = modiFiedChosenSentence.replace(bioTerm, "<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVANDNEXT+"\">"+bioTerm+"</font>");
					}
					else if(chosenSentencesNextH.contains(bioTerm)){
						modiFiedChosenSentence = modiFiedChosenSentence.replace(bioTerm, "<font size=3 color=\""+COLOR_OVERLAP_WITH_NEXT+"\">"+bioTerm+"</font>");
					}
					else if(chosenSentencesPreviousH.contains(bioTerm)){
						modiFiedChosenSentence = modiFiedChosenSentence.replace(bioTerm, "<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVIOUS+"\">"+bioTerm+"</font>");
					}
				} //end while
				
				//modificiations of the chosen sentence
				modiFiedChosenSentence = modiFiedChosenSentence.replace("\\/", "/");
				modiFiedChosenSentence = modiFiedChosenSentence.replace("( ", "(");
				modiFiedChosenSentence = modiFiedChosenSentence.replace(" )", ")");
				
				bw.write("		<li>");
				bw.newLine();
				bw.write("		<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+docName+"&query_hl=1&itool=pubmed_docsum\">"+docName+"</a>"+"("+molecule+"): ");
				bw.write("<b>"+title+"</b>");
				bw.newLine();
				bw.write("<p><i>"+modiFiedChosenSentence+"</i></p>");
				bw.newLine();
				bw.write("		</li>");
				bw.newLine();
			}
			bw.write("	</ul>");
			bw.flush();
			bw.newLine();
			writeStoryHTMLTail(bw);
			bw.close();
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
		finally{
			// The finally block closes both streams again; closing an already closed stream has no
			// effect, and this also covers exits through the catch.
			try{
				if(br!=null) br.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			try{
				if(bw!=null) bw.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return storySequenceArrowedMolecules;
	}
	
	/**
	 * Uses the arrowed chain both as the page title and as the h1 heading, and leaves body open
	 * for the list and writeStoryHTMLTail.
	 */
	public static void writeStoryHTMLHead(BufferedWriter bw, String storySequenceArrowedMolecules){
		try{
			bw.write("<html>");
			bw.newLine();
			bw.write("	<head><title>"+storySequenceArrowedMolecules+"</title></head>");
			bw.newLine();
			bw.write("	<body>");
			bw.newLine();
			bw.write("	<h1>"+storySequenceArrowedMolecules+"</h1>");
			bw.flush();
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	/**
	 * Adds the colour legend, then closes body and html; it must be the last write to the page.
	 */
	public static void writeStoryHTMLTail(BufferedWriter bw){
		try{
			bw.write("<br><br><br><br>");
			bw.newLine();
			bw.write("Explanation of the Color codes:<br>");
			bw.newLine();
			bw.write("<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVANDNEXT+"\">"+"Overalp with both previous and next document document"+"</font><br>");
			bw.newLine();
			bw.write("<font size=3 color=\""+COLOR_OVERLAP_WITH_NEXT+"\">"+"Overalp with the next document"+"</font><br>");
			bw.newLine();
			bw.write("<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVIOUS+"\">"+"Overalp with the previous document"+"</font><br>");
			bw.newLine();
			bw.write("</body>");
			bw.newLine();
			bw.write("</html>");
			bw.newLine();
			bw.flush();
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	/**
	 * Splits on tabs into a set: duplicates collapse, runs of tabs produce no empty tokens, and ""
	 * gives an empty set.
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
	 * Returns the next trimmed non-blank line, or null at end of stream or after a read error,
	 * which is printed.
	 */
	public static String readNextNonEmptyLine(BufferedReader br){
		String line = "";
		try{
			while((line=br.readLine())!=null){
				line=line.trim();
				if(!line.equals("")){
					return line;
				}
			}
		}
		catch(Exception eee){
			eee.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the default fields, so all inputs and outputs resolve against the current working
	 * directory.
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
		ConvertTheSentenceStoriesToHTML convert = new ConvertTheSentenceStoriesToHTML();
		convert.runIt();
	}

}
