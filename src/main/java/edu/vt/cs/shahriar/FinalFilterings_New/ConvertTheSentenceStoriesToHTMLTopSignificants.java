/*
 * Reads the tab-separated story lines that passed the sentence cohesion filter and writes one HTML
 * page per story, coloring the bio terms its chosen sentence shares with neighbouring documents.
 * It then builds index.html, which lists for each start/end seed pair up to HOW_MANY_TOP_STORIES
 * stories whose p-value is at most SIGNIFICANCE_LEVEL. runIt drives the whole run. It first loads
 * from MySQL the documents whose abstract mentions GM-CSF into the static allDocsWithGMCSF_H,
 * which the static HTML helpers read later, so that set must be filled before any page is written.
 * Selected stories are also copied to selectedStoriesInIndex.txt and merged into an undirected
 * weighted graph, which is written out as Cytoscape network and attribute files. main then passes
 * the selected-stories file and an XMLs directory to a second tool's main.
 */
package edu.vt.cs.shahriar.FinalFilterings_New;

import edu.vt.cs.shahriar.CompareWithJoesResults.WriteMyResultsInJoesFormatUniqueKeyword;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SentenceCohesionFilter.StorySentenceCohesionFilterWithBestPValueOfAStartEndPair;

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
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableUndirectedWeightedGraph;

/*
 * Converts the stories that passed the sentence cohesion filter to HTML, coloring the terms that overlap
 * with the neighboring documents, and writes an index of the top significant stories.
 */

public class ConvertTheSentenceStoriesToHTMLTopSignificants {
	
	HashSet ignoreWordsIfOverlap1 = new HashSet();
	
	/*
	 * Input
	 */
	public String storiesAfterSentenceCoheshionFilterFile = "StatsOfSuccessfulStories/3_stories_AfterSentenceCoheshionFilter.txt";
	
	/**
	 * Directory holding one plain-text story file per story, named startEntry_endEntry.txt, which
	 * convertAStoryFileToHTML reads.
	 */
	public String storyDir = "STORIES_CS"+VARIABLES.CASESTUDY;
	
	/*
	 * OUTPUT
	 */
	public String htmlSentenceStories = storyDir+"_HTML_1";
	
	
	
	/**
	 * Passed to AbstractHelper.readDocVs1MeshKeyword; the resulting table maps each PubMed ID to
	 * the keyword used as that document's label in story headings and in the Cytoscape labels.
	 */
	String docVs1MeshKeyword = "DocVs1SubstanceOrMeshKeyword.txt";
	
	/**
	 * Overlap colors for a chosen sentence: a term shared only with the previous document is red,
	 * only with the next is blue, and with both gets COLOR_OVERLAP_WITH_PREVANDNEXT; COLOR_GMCSF
	 * marks document IDs found in allDocsWithGMCSF_H.
	 */
	static String COLOR_OVERLAP_WITH_PREVIOUS = "#FF0000"; //RED
	static String COLOR_OVERLAP_WITH_NEXT = "#0000FF"; //BLUE
	static String COLOR_OVERLAP_WITH_PREVANDNEXT = "#C8C800";
	static String COLOR_GMCSF = "#FF00FF"; //PINK
	
	/**
	 * Per seed pair cap on index rows; stories are taken in the order returned by
	 * getKeysSortedbyValues and are counted only after passing the p-value test.
	 */
	public int HOW_MANY_TOP_STORIES = 5;
	/**
	 * Inclusive p-value cutoff: a story is skipped only when its p-value is strictly greater, so a
	 * p-value of exactly 1E-10 passes.
	 */
	public double SIGNIFICANCE_LEVEL = 1E-10;
	
	
	
	/*
	 * database related fields 
	 */
	public static final String CS1_DATABASE= "jdbc:mysql://localhost/storytelling";
	/**
	 * Loaded by name in openConnection before DriverManager.getConnection, so the MySQL JDBC
	 * driver must be on the classpath.
	 */
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public static final String USER = "root";
	public static final String PASSWORD = "<DB_PASSWORD>";
	/**
	 * Connection and statement shared by createConnection, select and cleanUp;
	 * getAllDocNamesWithGMCSF opens them, runs one query and releases them in its finally block.
	 */
	private Connection conn = null;
	private Statement readStmt = null;

	/**
	 * Table queried for its doc and abstract columns.
	 */
	String databaseTable = "newcollection";
	
	/**
	 * Static so the static page and row builders can test membership; runIt replaces it before
	 * converting any story, and until then it is empty, so nothing is highlighted.
	 */
	public static HashSet allDocsWithGMCSF_H = new HashSet();
	
	
	
	/**
	 * Runs in a fixed order: reset the output directory, load the GM-CSF document set, read the
	 * keyword table, and convert each story line to its own HTML page while collecting per-pair
	 * p-values. It then writes index.html and selectedStoriesInIndex.txt, and finally the
	 * Cytoscape files built from the graph of selected stories. A line with fewer than eighteen
	 * tab fields makes nextToken throw NoSuchElementException, which escapes this method.
	 */
	public void runIt() throws FileNotFoundException, IOException{
		//clean and reinitialize output directory
		StorySentenceCohesionFilterWithBestPValueOfAStartEndPair.cleanDir(htmlSentenceStories);
		new File(htmlSentenceStories).mkdir();
		
		// Must come before the conversion loop, because convertAStoryFileToHTML and
		// getHTMLRowFromStoryLine read the static set.
		allDocsWithGMCSF_H = getAllDocNamesWithGMCSF();
		System.out.println("Total documents with GMCSF: "+allDocsWithGMCSF_H);
		
		
		// Read the MeSH keyword for each docID
		Hashtable docVsMeshKeywordHT = AbstractHelper.readDocVs1MeshKeyword(docVs1MeshKeyword);
		
		
	
		HashSet startEndMoleculePairsH = new HashSet();
		
		// Each of these three maps is keyed by the trimmed start/end seed pair and holds an inner
		// Hashtable from startEntry\tendEntry to a parsed Double, so stories that share seeds are
		// grouped together.
		Hashtable allstartEndMoleculeVssignificanceHT = new Hashtable();
		Hashtable allstartEndMoleculeVsstoryLengthHT = new Hashtable();
		Hashtable allstartEndMoleculeVsstoryCostHT = new Hashtable();
		Hashtable allStoryLinesHT = new Hashtable(); //Key=startEntry+"\t"+endEntry Value=whole STORY line
		Hashtable storySequenceMoleculesArrowedHT = new Hashtable(); //Key=startEntry+"\t"+endEntry Value=sequenceOfMolecules
		
		
		BufferedReader br = new BufferedReader(new FileReader(storiesAfterSentenceCoheshionFilterFile));
		String line = "";
		
		int count = 0;
		// Expected fields per line, zero-based: start entry, end entry, start seed, end seed,
		// clique size, story list, four similarity or threshold values, length, cost, three
		// normalized lengths, connection cost, p-value (16) and overlap frequency (17); the other
		// parsers in this class rely on the same positions.
		while((line = br.readLine())!=null){
			line = line.trim();
			
			if(line.equals("")){
				continue;
			}
			// Summary lines carrying totalStoriesSearched: are not stories and would break the
			// tokenizing below.
			if(line.contains("totalStoriesSearched:")){
				continue;
			}
			
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			//Get start and end entry
			String startEntry = stkn.nextToken();
			String endEntry = stkn.nextToken();
			// A repeated entry pair overwrites the earlier line here and in the other per-entry
			// maps, and its HTML page is written again.
			allStoryLinesHT.put(startEntry+"\t"+endEntry,line);
			
			//Read the story
			String startSeed = stkn.nextToken();
			// Only the first alternative of an OR query is kept, e.g. A+OR+B becomes A, so stories
			// from query variants that share a first term fall into one group.
			if (startSeed.contains("+OR+")) {
				startSeed = startSeed.substring(0, startSeed
						.indexOf("+OR+"));
			}
			String endSeed = stkn.nextToken();
			if (endSeed.contains("+OR+")) {
				endSeed = endSeed.substring(0, endSeed.indexOf("+OR+"));
			}
			
			startEndMoleculePairsH.add(startSeed+"\t"+endSeed);
			
			stkn.nextToken(); //skip the clique size
			String rawStoryLine = stkn.nextToken();
			String storyLine = new String(rawStoryLine);
			
			//replacement to make a string tokenizer works properly with tab
			storyLine = storyLine.replace("[", "");
			storyLine = storyLine.replace("]", "");
			storyLine = storyLine.replace(",", "");
			storyLine = storyLine.replace(" ", "\t");
			
			//get length of story
			stkn.nextToken(); //skip Edge Threshold
			stkn.nextToken(); //Skip OverlapSimilarity
			stkn.nextToken(); //Skip ConnectionSimilarity
			stkn.nextToken(); //Skip cosineSimilarity
			// Parsed with Double.parseDouble, so a non-numeric length or cost throws
			// NumberFormatException out of runIt.
			String lengthOfStory = stkn.nextToken();
			//collect the story length
			if (allstartEndMoleculeVsstoryLengthHT.containsKey(startSeed+"\t"+endSeed)) {
				Hashtable ht = (Hashtable)allstartEndMoleculeVsstoryLengthHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(lengthOfStory));
				allstartEndMoleculeVsstoryLengthHT.put(startSeed+"\t"+endSeed, ht);
			} else {
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(lengthOfStory));
				allstartEndMoleculeVsstoryLengthHT.put(startSeed+"\t"+endSeed, ht);
			}	
			
			//get cost of story
			String storyCost = stkn.nextToken();
			//collect the story cost
			if (allstartEndMoleculeVsstoryCostHT.containsKey(startSeed+"\t"+endSeed)) {
				Hashtable ht = (Hashtable)allstartEndMoleculeVsstoryCostHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(storyCost));
				allstartEndMoleculeVsstoryCostHT.put(startSeed+"\t"+endSeed, ht);
			} else {
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(storyCost));
				allstartEndMoleculeVsstoryCostHT.put(startSeed+"\t"+endSeed, ht);
			}	
			
			//Read the p-Value of the story
			stkn.nextToken(); //skip normalized length
			stkn.nextToken(); //skip normalized length
			stkn.nextToken(); //skip normalized length
			stkn.nextToken(); //skip connection cost
			String pValue = stkn.nextToken();
			// The first story of a seed pair creates the inner table; later stories of the same
			// pair add to it, keyed by their entry pair.
			if(allstartEndMoleculeVssignificanceHT.containsKey(startSeed+"\t"+endSeed)){
				Hashtable ht = (Hashtable)allstartEndMoleculeVssignificanceHT.get(startSeed+"\t"+endSeed);
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(pValue));
				allstartEndMoleculeVssignificanceHT.put(startSeed+"\t"+endSeed, ht);	
			}else{
				Hashtable ht = new Hashtable();
				ht.put(startEntry+"\t"+endEntry, Double.parseDouble(pValue));
				allstartEndMoleculeVssignificanceHT.put(startSeed+"\t"+endSeed, ht);	
			}
			
			stkn.nextToken(); //skip overlap_frequency
			
			//FOR THE HTML FILE
			String inputStoryFile = storyDir+"/"+startEntry+"_"+endEntry+".txt";
			String outputStoryFile = htmlSentenceStories+"/"+startEntry+"_"+endEntry+".html";
			// Writes the story page as a side effect and returns its arrowed keyword sequence,
			// which later becomes the link text of this story's index row; if the conversion
			// fails, the returned text may be empty or partial.
			String storyMoleculeSequence = convertAStoryFileToHTML(inputStoryFile,outputStoryFile,docVsMeshKeywordHT,startSeed,endSeed);
			storySequenceMoleculesArrowedHT.put(startEntry+"\t"+endEntry, storyMoleculeSequence);
			count++;
			System.out.println(count+"\t"+startEntry+"_"+endEntry+".html");
		}
		br.close();
		
		//Write in HTML
		BufferedWriter bw = new BufferedWriter(new FileWriter(htmlSentenceStories+"/index.html"));
		// Opens html and body; the matching closing tags are written after the loop over seed
		// pairs.
		writeTheHedOfIndexFile(bw, "TOP STORIES");
		bw.write("<center><b>(All stories are significant at pvalue:"+SIGNIFICANCE_LEVEL+")</b></center><br><br><br>");
		bw.newLine();
		
		//initialize a graph for the selected stories
		ListenableUndirectedWeightedGraph<String, DefaultWeightedEdge> graph =
            new ListenableUndirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
		
		//initialize vertex weights
		Hashtable nodeWeightsHT = new Hashtable();
		
		//Writing the selected stories in a file (where all must have significance below a certain level)
		BufferedWriter bwTheSelectedStories = new BufferedWriter(new FileWriter(htmlSentenceStories+"/selectedStoriesInIndex.txt"));
		
		//Creating vertex types for the graph 
		HashSet selectedStartDocsH = new HashSet();
		HashSet selectedEndDocsH = new HashSet();
		
		//Creating vertex labels for the graph
		Hashtable moleculesOfStartEndDocumensHT = new Hashtable(); //Key=documentID value=Molecule
		
		// Hashtable key order is unspecified, so seed-pair sections in index.html are not sorted
		// by name or significance.
		Iterator it = allstartEndMoleculeVssignificanceHT.keySet().iterator();
		while(it.hasNext()){
			String startEndMoleculePair = it.next().toString();
			
			// Splits the seed pair key at its single tab; the seeds came from tab-delimited
			// tokens, so neither part contains one.
			String startMol = startEndMoleculePair.substring(0, startEndMoleculePair.indexOf("\t"));
			String endMol = startEndMoleculePair.substring(startEndMoleculePair.indexOf("\t")+1);
			bw.write("\t<center><h3>"+startMol+" to "+endMol+"</h3></center>");
			bw.newLine();
			bw.flush();
			
			//sort the stories based on their p-values
			Hashtable storyVsCosts=(Hashtable)allstartEndMoleculeVssignificanceHT.get(startEndMoleculePair);
			// getKeysSortedbyValues orders this pair's entry pairs by their stored p-values, and
			// the loop below takes them in that order.
			Vector leastCostSortedStoriesV = AbstractHelper.getKeysSortedbyValues(storyVsCosts);
			
			
			int howManyPicked = 0;
			
			//Write the table headr
			bw.newLine();
			bw.write("<table bgcolor=\"#f0f0f0\" border=\"1\">");
			bw.newLine();
			bw.write("<tr><td>Start</td><td>End</td><td>CliqueSize</td><td>Dist. Threshold</td><td># Docs</td><td>PathCost</td><td>p-Value</td><td>Story</td></tr>");

			// A story above SIGNIFICANCE_LEVEL is skipped without being counted, and the loop
			// stops once HOW_MANY_TOP_STORIES rows are written. A pair with no passing story still
			// gets its heading and a table holding only the header row.
			for(int i=0;i<leastCostSortedStoriesV.size();i++){
				
				String startEndPair = leastCostSortedStoriesV.get(i).toString(); 
				String storyLine = allStoryLinesHT.get(startEndPair).toString();
				// The p-value is parsed again from the stored line rather than taken from the map;
				// both read field 16.
				double pValue = getpValueFromStoryLine(storyLine); 
				if(pValue>SIGNIFICANCE_LEVEL){
					continue;
				}
				
				//Write the line to the text file 
				bwTheSelectedStories.write(storyLine);
				bwTheSelectedStories.newLine();
				bwTheSelectedStories.flush();
				//add this story to the graph, counting the occurances of each doc
				addStroyToGraph(graph,storyLine,nodeWeightsHT);
				
				//add the start and end entries in two separate hash sets
				StringTokenizer stkn = new StringTokenizer(storyLine,"\t");
				String startDoc = stkn.nextToken();
				selectedStartDocsH.add(startDoc);
				String endDoc = stkn.nextToken();
				selectedEndDocsH.add(endDoc);
				
				//Molecule of documents 
				moleculesOfStartEndDocumensHT.put(startDoc, startMol);
				moleculesOfStartEndDocumensHT.put(endDoc, endMol);
				
				//convert the story line to HTML
				String htmlRow = getHTMLRowFromStoryLine(storyLine,storySequenceMoleculesArrowedHT.get(startEndPair).toString());
				bw.write(htmlRow);
				bw.newLine();
				howManyPicked++;
				
				if(howManyPicked>=HOW_MANY_TOP_STORIES){
					break;
				} 
			}			
			bw.write("</table>");
			bw.flush();
		
		}	
		// Closes the body and html elements opened by writeTheHedOfIndexFile.
		bw.write("\t</body>");
		bw.newLine();
		bw.write("</html>");
		bw.newLine();
		bw.flush();
		bw.close();
		bwTheSelectedStories.close();
		
		//Write the graph for cytoscape (directory name: outputDir/cytoscape)
		new File(htmlSentenceStories+"/cytoscape").mkdir();
		// Both Cytoscape writers catch their own exceptions, so a failure here prints a stack
		// trace without stopping runIt.
		writeTheStoryGraphInCytoscapeFormat(graph,htmlSentenceStories+"/cytoscape");
		writeTheNodeTypesAndLabelsOfTheStoryGraph(graph,selectedStartDocsH,selectedEndDocsH,moleculesOfStartEndDocumensHT,docVsMeshKeywordHT,nodeWeightsHT,htmlSentenceStories+"/cytoscape");
		
	}
	
	/**
	 * Writes four Cytoscape node attribute files, each with a header line and then one "name =
	 * value" line per vertex: type, label, two-line label and weight. Every vertex has a weight,
	 * because addStroyToGraph records a weight for each document it adds as a vertex. Any
	 * exception, such as a vertex missing from docVsMeshKeywordHT, is caught and printed, leaving
	 * the files partly written.
	 */
	public void writeTheNodeTypesAndLabelsOfTheStoryGraph(ListenableUndirectedWeightedGraph graph, HashSet startDocsH, HashSet endDocsH, Hashtable moleculesOfStartEndDocumensHT, Hashtable docVsMeshKeywordHT, Hashtable nodeWeightsHT, String outDir){
		try{
			BufferedWriter bw_type = new BufferedWriter(new BufferedWriter(new FileWriter(outDir+"/nodeTypes.cyt")));
			bw_type.write("node.type (class=java.lang.String)"); //Writing the required Cytoscape Header
			bw_type.newLine();
			bw_type.flush();
			
			BufferedWriter bw_label = new BufferedWriter(new BufferedWriter(new FileWriter(outDir+"/nodeLabels.cyt")));
			bw_label.write("node.label (class=java.lang.String)"); //Writing the required Cytoscape Header
			bw_label.newLine();
			bw_label.flush();
			
			BufferedWriter bw_label2 = new BufferedWriter(new BufferedWriter(new FileWriter(outDir+"/nodeLabels2.cyt")));
			bw_label2.write("node.label (class=java.lang.String)"); //Writing the required Cytoscape Header
			bw_label2.newLine();
			bw_label2.flush();
			
			BufferedWriter bw_weight = new BufferedWriter(new BufferedWriter(new FileWriter(outDir+"/nodeWeight.cyt")));
			bw_weight.write("node.weight (class=java.lang.Integer)");
			bw_weight.newLine();
			bw_weight.flush();
			
			Set vertices = graph.vertexSet();
			Iterator vit = vertices.iterator();
			while(vit.hasNext()){
				String v = vit.next().toString();
				String type = "INTERMEDIATE";
				//default is: label will be docMeshKeyword
				String label = docVsMeshKeywordHT.get(v).toString();
				
				// START wins over END when a document appears in both sets; in either case the
				// label becomes the seed molecule.
				if(startDocsH.contains(v)){
					type = "START";
					label = moleculesOfStartEndDocumensHT.get(v).toString();
				}
				else if(endDocsH.contains(v)){
					type = "END";
					label = moleculesOfStartEndDocumensHT.get(v).toString();
				}
				bw_type.write(v+" = "+type);
				bw_type.newLine();
				bw_type.flush();
				
				//NODE LABEL=molecule or MeSH keyword
				bw_label.write(v+" = "+label);
				bw_label.newLine();
				bw_label.flush();
				
				bw_label2.write(v+" = ID:"+v+"\\n"+label); // escaped "\n" so the label is split over two lines
				bw_label2.newLine();
				bw_label2.flush();
				
				bw_weight.write(v+" = "+nodeWeightsHT.get(v).toString());
				bw_weight.newLine();
				bw_weight.flush();
			}
			bw_type.close();
			bw_label.close();
			bw_label2.close();
			bw_weight.close();
			
		}catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	/**
	 * Writes each graph edge twice: as a tab-separated pair in network.cyt, and in
	 * netWithedgeWeights.cyt as an edge attribute line "v1 (pp) v2 = count". The weight is a whole
	 * count of selected stories that step between the two documents, so the int cast loses
	 * nothing.
	 */
	public void writeTheStoryGraphInCytoscapeFormat(ListenableUndirectedWeightedGraph graph, String outDir){
		try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(outDir+"/network.cyt"));
			BufferedWriter bw_netWithWeights = new BufferedWriter(new FileWriter(outDir+"/netWithedgeWeights.cyt"));
			bw_netWithWeights.write("edge.width (class=java.lang.Integer)"); //initializing the header for .eda file for the counts
			bw_netWithWeights.newLine();
			bw_netWithWeights.flush();
			
			Set edges = graph.edgeSet();
			Iterator eit = edges.iterator();
			while(eit.hasNext()){
				DefaultWeightedEdge dwe = (DefaultWeightedEdge)eit.next();
				// For an undirected edge, source and target are the endpoints in the order passed
				// to addEdge, which is the story order at the edge's first occurrence.
				String v1 = graph.getEdgeSource(dwe).toString();
				String v2 = graph.getEdgeTarget(dwe).toString();
				//write in plain format
				bw.write(v1+"\t"+v2); //the edge only with no edge Label
				bw.newLine();
				bw.flush();
				
				//Write with edges with weights
				bw_netWithWeights.write(v1+" (pp) "+v2+" = "+(int)graph.getEdgeWeight(dwe));
				bw_netWithWeights.newLine();
				bw_netWithWeights.flush();
			}
			bw.close();
			bw_netWithWeights.close();
		}catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	/**
	 * Adds one selected story's document sequence to the graph. Each document's weight in
	 * nodeWeightsHT grows by one per occurrence, and each consecutive pair gets an edge whose
	 * weight counts how often that pair is traversed. E.g. stories [a, b, c] and [c, b, d] give b
	 * weight 2, edge a-b weight 1 and edge b-c weight 2, since the graph is undirected.
	 */
	public void addStroyToGraph(ListenableUndirectedWeightedGraph graph, String line, Hashtable nodeWeightsHT){
		StringTokenizer stkn = new StringTokenizer(line, "\t");
		
		// Skip the start and end entries, the seeds and the clique size
		stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		stkn.nextToken();
		// Read the story line
		String rawStoryLine = stkn.nextToken();
		String storyS = new String(rawStoryLine);

		// replacement to make a string tokenizer works properly with tab
		storyS = storyS.replace("[", "");
		storyS = storyS.replace("]", "");
		storyS = storyS.replace(",", "");
		// E.g. [123, 456, 789] loses its brackets and commas to become 123 456 789, and the spaces
		// become tabs so each ID is one token.
		storyS = storyS.replace(" ", "\t");
		
		Vector storyV = new Vector();
		StringTokenizer stkn_story = new StringTokenizer(storyS, "\t");
		while(stkn_story.hasMoreTokens()){
			storyV.add(stkn_story.nextToken());
		}
		
		// Stops one short of the end so that storyV.get(i+1) stays in range; the last document's
		// weight is added after the loop. A one-document story adds a weight but no vertex, and an
		// empty story makes the final get(-1) throw.
		for(int i=0;i<storyV.size()-1;i++){
			//add vertex weight
			String doc1 = storyV.get(i).toString();
			if(nodeWeightsHT.containsKey(doc1)){
				int c = (Integer)nodeWeightsHT.get(doc1);
				nodeWeightsHT.put(doc1,c+1);
			}else{
				nodeWeightsHT.put(doc1,1);
			}
			
			//add edge weight
			String doc2 = storyV.get(i+1).toString();
			if(!graph.containsVertex(doc1)){
				graph.addVertex(doc1);
			}
			if(!graph.containsVertex(doc2)){
				graph.addVertex(doc2);
			}
			
			// In an undirected graph containsEdge already matches either direction, so both checks
			// find the same edge; a new edge starts at weight 1.
			if(!graph.containsEdge(doc1, doc2) && !graph.containsEdge(doc2, doc1)){ //if the edge is not present
				graph.addEdge(doc1, doc2);
				DefaultWeightedEdge dwe = (DefaultWeightedEdge) graph.getEdge(doc1,doc2);
				graph.setEdgeWeight(dwe, 1.0);
			}else{ //if the edge is present
				DefaultWeightedEdge dwe = (DefaultWeightedEdge) graph.getEdge(doc1,doc2);
				double edgeWeight = graph.getEdgeWeight(dwe);
				graph.setEdgeWeight(dwe, edgeWeight+1);
			}
		}
		//add weight of the last document
		String lastDoc = storyV.get(storyV.size()-1).toString();
		if(nodeWeightsHT.containsKey(lastDoc)){
			int c = (Integer)nodeWeightsHT.get(lastDoc);
			nodeWeightsHT.put(lastDoc,c+1);
		}else{
			nodeWeightsHT.put(lastDoc,1);
		}
	}
	
	/**
	 * Builds one index table row from a story line and its arrowed sequence. Cells are taken by
	 * tab position: the entries at 0 and 1, the values at 8 and 9 for the CliqueSize and Dist.
	 * Threshold columns, then length at 10, cost at 11 and p-value at 16. Both entry IDs and the
	 * sequence are wrapped in bold pink markup when any document of the story is in
	 * allDocsWithGMCSF_H.
	 */
	public static String getHTMLRowFromStoryLine(String line, String moleculeSequence){
		StringTokenizer stkn = new StringTokenizer(line,"\t");
		
		//Get start and end entry
		String startEntry = stkn.nextToken();
		String endEntry = stkn.nextToken();

		stkn.nextToken(); //skip start
		stkn.nextToken(); //skip end
		
		//Read the story
		stkn.nextToken(); //skip clique size
		String rawStoryLine = stkn.nextToken();
		String storyLine = new String(rawStoryLine);
		
		
		//replacement to make a string tokenizer works properly with tab
		storyLine = storyLine.replace("[", "");
		storyLine = storyLine.replace("]", "");
		storyLine = storyLine.replace(",", "");
		storyLine = storyLine.replace(" ", "\t");
		// Scans the story's document IDs only until the first GM-CSF match, since one match is
		// enough to highlight the whole row.
		StringTokenizer stkn_story = new StringTokenizer(storyLine,"\t");
		boolean atLeastOneDocContainsGMCSF = false;
		while(stkn_story.hasMoreTokens()){
			String doc = stkn_story.nextToken();
			if(allDocsWithGMCSF_H.contains(doc)){
				atLeastOneDocContainsGMCSF = true;
				
				break;
			}
		}
		
		
		stkn.nextToken(); //Skip Edge Threshold
		stkn.nextToken(); //Skip OverlapSimilarity
		String cliqueSize = stkn.nextToken();
		String threshold = stkn.nextToken();
		
		//collect the story length
		String lengthOfStory = stkn.nextToken();
		
		//get cost of story
		String storyCost = stkn.nextToken();
		
		//Read the p-Value of the story
		stkn.nextToken(); //skip normalized length
		stkn.nextToken(); //skip normalized length
		stkn.nextToken(); //skip normalized length
		stkn.nextToken(); //skip normalized length
		String pValue = stkn.nextToken();
		stkn.nextToken(); //skip overlap_frequency
		
		String htmlRow = "";
		String boldStartTag = "";
		String boldEndTag = "";
		if(atLeastOneDocContainsGMCSF){
			boldStartTag = "<B><I><font size=3 color=\""+COLOR_GMCSF+"\">";
			boldEndTag = "</font></I></B>";
		}
		// The CliqueSize cell shows the parsed field plus one; that field must be an integer or
		// parseInt throws. moleculeSequence already contains &rarr; entities and is inserted
		// without escaping.
		htmlRow = "<tr><td>"+"<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+startEntry+"&query_hl=1&itool=pubmed_docsum\">"+boldStartTag+startEntry+boldEndTag+"</a>"+"</td>"+"<td>"+"<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+endEntry+"&query_hl=1&itool=pubmed_docsum\">"+boldStartTag+endEntry+boldEndTag+"</a>"+"</td>"+"<td>"+(Integer.parseInt(cliqueSize)+1)+"</td>"+"<td>"+threshold+"</td>"+"<td>"+lengthOfStory+"</td>"+"<td>"+storyCost+"</td>"+"<td>"+pValue+"</td>"+"<td>"+"<a href=\""+startEntry+"_"+endEntry+".html\">"+boldStartTag+moleculeSequence+boldEndTag+"</a>"+"</td>"+"</tr>";
		return htmlRow;
	}
	
	/**
	 * Returns field 16 of a story line as a double, the same position runIt reads as the p-value.
	 * Fewer than eighteen fields throw NoSuchElementException, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public static double getpValueFromStoryLine(String line){
		StringTokenizer stkn = new StringTokenizer(line,"\t");
		
		//Skip start and end entry
		stkn.nextToken();
		stkn.nextToken();

		stkn.nextToken(); //skip start
		stkn.nextToken(); //skip end
		
		//Read the story
		stkn.nextToken(); //skip clique size
		String rawStoryLine = stkn.nextToken();
		String storyLine = new String(rawStoryLine);
		
		
		//replacement to make a string tokenizer works properly with tab
		storyLine = storyLine.replace("[", "");
		storyLine = storyLine.replace("]", "");
		storyLine = storyLine.replace(",", "");
		storyLine = storyLine.replace(" ", "\t");
		
		stkn.nextToken(); //Skip Edge Threshold
		stkn.nextToken(); //Skip OverlapSimilarity
		stkn.nextToken(); //Skip Number of Docs in the story
		stkn.nextToken(); //Skip Story cost
		
		//Read the p-Value of the story
		stkn.nextToken(); //skip normalized length
		stkn.nextToken(); //skip normalized length
		stkn.nextToken(); //skip normalized length
		stkn.nextToken(); //skip normalized length
		stkn.nextToken();
		stkn.nextToken();
		String pValue = stkn.nextToken();
		stkn.nextToken(); //skip overlap_frequency
		
		return Double.parseDouble(pValue); 
		
	}
	
	/**
	 * Writes the opening html, head and body tags plus a fixed TOP RESULTS heading; title is used
	 * only in the title element. The caller must write the closing body and html tags, and write
	 * errors are printed, not thrown.
	 */
	public static void writeTheHedOfIndexFile(BufferedWriter bw, String title){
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
	 * Reads one story file made of blocks that start with "PUBMED ID:\t", each followed by five
	 * non-blank lines (title, title terms, chosen sentence, sentence terms, overlap), keeping each
	 * line's text after its first tab, and writes the story's HTML page. Returns the document
	 * keywords joined with &rarr;, with the first and last replaced by the start and end
	 * molecules. Any exception is printed, and whatever sequence was built so far, possibly empty,
	 * is returned.
	 */
	public static String convertAStoryFileToHTML(String inputStoryFile, String outputStoyFile, Hashtable docVsMeshKeywordHT, String startMolecule, String endMolecule){
		String storySequenceArrowedMolecules = "";
		Vector storySequenceMoleculesV = new Vector();
		
		//variables to hold the data read from the file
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
				// After trimming, the marker must start the line and be followed by a tab.
				if(line.indexOf("PUBMED ID:\t")==0){
					String docName = line.substring(line.indexOf("\t")+1);
					pubMedIDsV.add(docName);
					
					String title = readNextNonEmptyLine(br);
					// A line with no tab has indexOf -1, so the substring starts at 0 and the
					// whole line is kept.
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
					// Only this last field is checked for end of file; a missing earlier field
					// makes substring throw on null, which the catch below handles. Adding an
					// empty string keeps overlapV the same length as the other vectors.
					if(OVERLAP==null){
						overlapV.add("");
						continue;
					}
					OVERLAP = OVERLAP.substring(OVERLAP.indexOf("\t")+1);
					overlapV.add(OVERLAP);					
				}
			}
			br.close();
			
			// make an arrowed string of the sequence of bio terms 
			for(int i=0;i<pubMedIDsV.size();i++){
				// Every PubMed ID in the story must be in the keyword table; otherwise get returns
				// null and toString throws.
				storySequenceMoleculesV.add(docVsMeshKeywordHT.get(pubMedIDsV.get(i).toString()).toString());			
			}
			//add the startStart and endSeed
			storySequenceMoleculesV.setElementAt(startMolecule,0);
			storySequenceMoleculesV.setElementAt(endMolecule,storySequenceMoleculesV.size()-1);
			
			for(int i=0;i<storySequenceMoleculesV.size();i++){
				String molecule = storySequenceMoleculesV.get(i).toString();
				if(i!=(storySequenceMoleculesV.size()-1)){
					// E.g. ["A","B","C"] becomes "A&rarr;B&rarr;C".
					storySequenceArrowedMolecules += molecule+"&rarr;";
				}else{
					storySequenceArrowedMolecules += molecule;
				}
			}
			//turn the query syntax into readable text
			storySequenceArrowedMolecules = storySequenceArrowedMolecules.replace("+OR+", " or ");
			storySequenceArrowedMolecules = storySequenceArrowedMolecules.replace("+", " ");
			
			bw = new BufferedWriter(new FileWriter(outputStoyFile));
			writeStoryHTMLHead(bw,storySequenceArrowedMolecules);
			
			bw.write("\t<ul>");
			bw.flush();
			bw.newLine();
			
			boolean hasGMCSF = false;
			
			// Each document's sentence terms are compared only with those of its neighbours, so at
			// least two documents are needed; for a one-document story, get(i+1) throws and the
			// exception is caught below.
			for(int i=0;i<pubMedIDsV.size();i++){
				String docName = pubMedIDsV.get(i).toString();
				String molecule = storySequenceMoleculesV.get(i).toString();
				String title = titleV.get(i).toString();
				String BIO_TERMS_IN_TITLE = bioTermsInTitleV.get(i).toString();
				String CHOSEN_SENTENCE = chosenSenteceV.get(i).toString();
				String BIO_TERMS_IN_CHOSEN_SENTENCE = bioTermsInchosenSenteceV.get(i).toString();
				overlapV.get(i).toString();
				
				convertTbStringToHashSet(BIO_TERMS_IN_TITLE);
				convertTbStringToHashSet(BIO_TERMS_IN_CHOSEN_SENTENCE);
				
				
				HashSet chosenSentencesPreviousAndNextH = new HashSet();
				HashSet chosenSentencesPreviousH = new HashSet();
				HashSet chosenSentencesNextH = new HashSet();
				if(i==0){ //at the beginning of the story
					String previousAndNextS = bioTermsInchosenSenteceV.get(i+1).toString();
					chosenSentencesNextH = convertTbStringToHashSet(previousAndNextS);
				}else if(i==pubMedIDsV.size()-1){ //at the end of the story
					String previousAndNextS = bioTermsInchosenSenteceV.get(i-1).toString();
					chosenSentencesPreviousH = convertTbStringToHashSet(previousAndNextS);
				}else{
					String p = bioTermsInchosenSenteceV.get(i+1).toString();
					chosenSentencesNextH = convertTbStringToHashSet(p);
					
					p = bioTermsInchosenSenteceV.get(i-1).toString();
					chosenSentencesPreviousH = convertTbStringToHashSet(p);
				}
				
				chosenSentencesPreviousAndNextH.addAll(chosenSentencesPreviousH);
				chosenSentencesPreviousAndNextH.addAll(chosenSentencesNextH);
				
				// Each colored term is wrapped in a font tag by String.replace, which changes
				// every literal occurrence, including ones inside longer words. E.g. with next
				// terms {IL-2} and previous terms {IL-2, T cell}, IL-2 gets the both-neighbours
				// color and T cell is red.
				String modiFiedChosenSentence = CHOSEN_SENTENCE;							
				Iterator it = chosenSentencesPreviousAndNextH.iterator();
				while(it.hasNext()){
					String bioTerm = it.next().toString();
					if(chosenSentencesNextH.contains(bioTerm) && chosenSentencesPreviousH.contains(bioTerm)){
						modiFiedChosenSentence = modiFiedChosenSentence.replace(bioTerm, "<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVANDNEXT+"\">"+bioTerm+"</font>");
					}else{
						if(chosenSentencesNextH.contains(bioTerm)){
							modiFiedChosenSentence = modiFiedChosenSentence.replace(bioTerm, "<font size=3 color=\""+COLOR_OVERLAP_WITH_NEXT+"\">"+bioTerm+"</font>");
						}else if(chosenSentencesPreviousH.contains(bioTerm)){
							modiFiedChosenSentence = modiFiedChosenSentence.replace(bioTerm, "<font size=3 color=\""+COLOR_OVERLAP_WITH_PREVIOUS+"\">"+bioTerm+"</font>");
						}
					}
				}
				
				// The first replace turns the two-character sequence backslash-slash into a plain
				// slash; the next two remove spaces just inside parentheses, e.g. ( IL-3 ) becomes
				// (IL-3).
				modiFiedChosenSentence = modiFiedChosenSentence.replace("\\/", "/");
				modiFiedChosenSentence = modiFiedChosenSentence.replace("( ", "(");
				modiFiedChosenSentence = modiFiedChosenSentence.replace(" )", ")");
								
				bw.write("\t\t<li>");
				bw.newLine();
				
				//a docName is colored with GM-CSF information in it...
				String coloredDocName = docName;
				// A single highlighted document sets hasGMCSF, which decides whether the page
				// legend explains the pink color.
				if(allDocsWithGMCSF_H.contains(docName)){
					coloredDocName = "<b><i><font size=3 color=\""+COLOR_GMCSF+"\">"+docName+"</font></i></b>";
					hasGMCSF = true;
				}
				
				bw.write("\t\t<a href=\"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=Retrieve&dopt=AbstractPlus&list_uids="+docName+"&query_hl=1&itool=pubmed_docsum\">"+coloredDocName+"</a>"+"("+molecule+")"+": ");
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
			// BufferedWriter.close does nothing on a writer that is already closed, so the second
			// close in finally has no effect.
			writeStoryHTMLTail(bw, hasGMCSF);
			bw.close();
			
		
		}catch(Exception eee){
			eee.printStackTrace();
		}finally{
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
	 * Writes the page start with the arrowed sequence as both title and h1, where the &rarr;
	 * entities render as arrows. No newline follows the heading, and body is left open for the
	 * caller.
	 */
	public static void writeStoryHTMLHead(BufferedWriter bw,String storySequenceArrowedMolecules){
		try{
			bw.write("<html>");
			bw.newLine();
			bw.write("\t<head><title>"+storySequenceArrowedMolecules+"</title></head>");
			bw.newLine();
			
			bw.write("\t<body>");
			bw.newLine();

			//write the sequence of molecules of this story as the heading
			bw.write("\t<h1>"+storySequenceArrowedMolecules+"</h1>");
			bw.flush();
			
		}catch(Exception eee){
			eee.printStackTrace();
		}
	}
	
	/**
	 * This one-argument variant always prints the GM-CSF legend line, while
	 * convertAStoryFileToHTML calls the two-argument variant, which prints it only when the page
	 * highlights a document. Both close body and html, so nothing may be written after either.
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
			
			//show that there is a color-code for GM-CSF related documents
			bw.write("<b><i><font size=3 color=\""+COLOR_GMCSF+"\">"+"Any documentID with this color code contains GM-CSF"+"</font></i></b><br>");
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
	public static void writeStoryHTMLTail(BufferedWriter bw, boolean hasGMCSF){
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
			
			//show that there is a color-code for GM-CSF related documents
			if(hasGMCSF){
				bw.write("<b><i><font size=3 color=\""+COLOR_GMCSF+"\">"+"Any documentID with this color code contains GM-CSF"+"</font></i></b><br>");
				bw.newLine();
			}
			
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
	 * Splits a tab-separated term list into a set, dropping duplicates and empty fields because
	 * StringTokenizer skips consecutive tabs; an empty string gives an empty set.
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
	 * Returns the next trimmed non-blank line, or null at end of file or after a read error, which
	 * is printed.
	 */
	public static String readNextNonEmptyLine(BufferedReader br){
		String line = "";
		try{
			while((line=br.readLine())!=null){
				line = line.trim();
				if(!line.equals("")){
					return line;
				}
			}
		}catch(Exception eee){
			eee.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Runs one query for doc IDs whose abstract contains all five words of the full factor name or
	 * the GM-CSF abbreviation, each matched by a LIKE substring test. The connection is released
	 * in finally, and on any failure the set holds only the rows read so far, possibly none.
	 */
	public HashSet getAllDocNamesWithGMCSF(){
		HashSet docsWithGMCSF = new HashSet();
		
		try{
			createConnection();
			String where = "(abstract like('%Granulocyte%') and  abstract like('%macrophage%') and abstract like('%colony%') and abstract like('%stimulating%') and abstract like('%factor%')) or abstract like('%GM-CSF%')";
			ResultSet rs = select("doc",databaseTable,where);
			while(rs.next()){
				byte[] docB = rs.getBytes("doc");
				// new String(byte[]) decodes the bytes with the platform default charset.
				String doc = new String(docB);
				docsWithGMCSF.add(doc);
			}
			
		}catch(Exception eee){
			eee.printStackTrace();
		}finally{
			cleanUp();
		}
		return docsWithGMCSF;
	}
	
	/**
	 * openConnection returns only after a successful connect, so this catch is reached when
	 * createStatement fails; readStmt then stays null and select returns null.
	 */
	public void createConnection() {
		try {
			System.out.println("Connecting to database...");
			conn = openConnection(CS1_DATABASE, USER, PASSWORD);
			readStmt = conn.createStatement();

		}
		catch(Exception e) {
			System.out.println("Connection failed");
		}
	}
	
	/**
	 * Builds "select columns from table", adding a where clause only for a non-empty condition,
	 * and runs it on the shared readStmt; returns null on any failure, including when no statement
	 * is open.
	 */
	public ResultSet select(String columns, String table, String condition) {
		try {
			String select = "select "+ columns +" from "+table;
			
			if(condition!=null && condition.length()>0)
				select+=" where "+condition;

			return readStmt.executeQuery(select);
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * On failure it closes the shared connection and statement, prints the error, waits five
	 * seconds and calls itself again, so retries have no limit and each retry adds a stack frame.
	 * Auto-commit is turned off; only reads are issued through this connection here.
	 */
	public Connection openConnection(String db, String user, String password){
		try {
			Class.forName(DRIVER);		
			Connection conn = DriverManager.getConnection(db, user, password);
			conn.setAutoCommit(false);
			return conn;
		}
		//open connection again and again till successful
		catch(Exception e) {
			cleanUp();
			e.printStackTrace();
			System.out.println("Connection failed");
			try{Thread.sleep(5000);} catch(Exception ex) {}
			return openConnection(db, user, password);
		}
	}
	
	/**
	 * Closes the statement before the connection; closing a JDBC Statement also closes any
	 * ResultSet it produced, so results from select must be read before this runs.
	 */
	public void cleanUp(){
		try{
			closeStatements();
			if(conn!=null)
				conn.close();
		}
		catch(Exception e) {
			System.out.println("Could not close connection");
		}
	}

	public void closeStatements(){
		try{
			if(readStmt!=null)
				readStmt.close();
			// Cleared even if close failed, so later calls see no open statement.
			readStmt = null;
		}
		catch(Exception e) {
			System.out.println("Could not close statement");
		}
	}
	
	/**
	 * Generates the HTML and Cytoscape output first, because the selectedStoriesInIndex.txt that
	 * runIt writes is the input passed on next.
	 */
	public static void main(String[] args) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException{
		ConvertTheSentenceStoriesToHTMLTopSignificants convert = new ConvertTheSentenceStoriesToHTMLTopSignificants();
		convert.runIt();
		
		//Convert to XML
		new WriteMyResultsInJoesFormatUniqueKeyword();
		
		// The arguments are the selected-stories file written by runIt and an XMLs subdirectory of
		// the same output folder.
		String[] theArgs = {convert.htmlSentenceStories+"/selectedStoriesInIndex.txt",convert.htmlSentenceStories+"/XMLs"};
		
		WriteMyResultsInJoesFormatUniqueKeyword.main(theArgs);
	}
}
