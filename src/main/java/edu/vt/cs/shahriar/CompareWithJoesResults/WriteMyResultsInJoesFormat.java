/*
 * Rewrites story results from a tab-separated file into three XML files in an output directory.
 * prepareVariablesFromStoriesFile must run first, because it fills the doc sets and seed map that
 * every later step reads. runit then loads mesh terms for those docs and fetches titles and
 * authors for them from a MySQL table. It writes helm2_top_stories.xml with one row per doc per
 * story, helm2_story_file.xml with one row per story, and helm2_keywords.xml with doc-to-keyword
 * rows. The database helpers open a connection, run plain string-built selects, and close the
 * statement and connection.
 */
package edu.vt.cs.shahriar.CompareWithJoesResults;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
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

public class WriteMyResultsInJoesFormat {
	public String myStoryResultsFile = "storiesWithJoesStartEnds.txt";
	public String outdirInJoesFormat = "myStoriesInJoesFormat";
	public String DocVs1MeshKeywordFile = "DocVs1SubstanceOrMeshKeyword.txt";
	
	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	String databaseTable = "newcollection";
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	public static final String USER = "root";
	public static final String PASSWORD = "<DB_PASSWORD>";
	private Connection conn = null;
	private Statement readStmt = null;
	
	/**
	 * allDocsIncludingStartEndH holds every doc listed in any story. startEndDocSeedsHT maps each
	 * start or end doc to its cleaned seed. The title and author tables are keyed by doc id as
	 * read from the database.
	 */
	HashSet startDocsH = new HashSet(), endDocsH = new HashSet();
	HashSet allDocsIncludingStartEndH = new HashSet();
	Hashtable startEndDocSeedsHT = new Hashtable();
	Hashtable docVs1MeshTermHT = new Hashtable();
	Hashtable docTitlesHT = new Hashtable(), docAuthorsHT = new Hashtable();
	
	public WriteMyResultsInJoesFormat() {
		
	}
	
	public void runit() throws SQLException, IOException{
		
		Vector storiesV = prepareVariablesFromStoriesFile();
		
		// Must follow prepareVariablesFromStoriesFile, since mesh lines are kept only for docs
		// already in allDocsIncludingStartEndH.
		readAllDocVs1Mesterm();
		
		// Clears any earlier output so the directory holds only this run's files.
		AbstractHelper.delDir(outdirInJoesFormat);
		new File(outdirInJoesFormat).mkdir();
		
		
		createConnection();
		String where = " ";
		// Builds one condition that ORs a doc='...' test for every story doc, so a single query
		// fetches all rows.
		Iterator it = allDocsIncludingStartEndH.iterator();
		while(it.hasNext()){
			String doc = it.next().toString();
			// escape the value so it stays a string literal in the query
			where+= " doc='"+doc.replace("\\", "\\\\").replace("'", "''")+"' ";
			if(it.hasNext()) where+= " or ";
		}
		ResultSet rs = select(" doc, title, authors ", databaseTable, where);
		// A failed query returns null from select, which ends this loop at once. Bytes are decoded
		// with the platform default charset.
		while(rs != null && rs.next()){
			byte[] docB = rs.getBytes("doc");
			String doc = new String(docB);
			byte[] titleB = rs.getBytes("title");
			String title = titleB == null ? "" : new String(titleB);
			// Replaces "&" with a word so no bare ampersand reaches the XML text, and escapes
			// angle brackets.
			title = title.replaceAll("&", "AND").replace("<", "&lt;").replace(">", "&gt;");
			docTitlesHT.put(doc, title);
			
			byte[] authorsB = rs.getBytes("authors");
			String authors = authorsB == null ? "" : new String(authorsB);
			// Authors get the same treatment as titles, but the ampersand becomes "And".
			authors = authors.replaceAll("&", "And").replace("<", "&lt;").replace(">", "&gt;");
			docAuthorsHT.put(doc, authors);
		}
		cleanUp();
		
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outdirInJoesFormat+"/"+"helm2_top_stories.xml"), "UTF-8"));
		BufferedWriter bws = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outdirInJoesFormat+"/"+"helm2_story_file.xml"), "UTF-8"));
		try{
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); bw.newLine();
		bw.write("<ROOT>"); bw.newLine(); bw.flush();
		
		bws.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); bws.newLine();
		bws.write("<ROOT>"); bws.newLine(); bws.flush();
		
		// The story number idx is i+1 and ctr is the doc's 1-based position in the story. The
		// similarity and significance values are fixed constants.
		for(int i=0;i<storiesV.size();i++){
			String rawStory = storiesV.get(i).toString();
			Vector storyV = getDocsfromStory(rawStory);
			
			for(int d=0;d<storyV.size();d++){
				String theDoc = storyV.get(d).toString();
				bw.write("\t<row>");bw.newLine();
				bw.write("\t\t<field name=\"idx\">"+(i+1)+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"ctr\">"+(d+1)+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"similarity\">0.534246292407214</field>");bw.newLine();
				bw.write("\t\t<field name=\"significance\">0</field>");bw.newLine();
				bw.write("\t\t<field name=\"title\">"+docTitlesHT.get(theDoc).toString()+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"authors\">"+docAuthorsHT.get(theDoc).toString()+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"doc\">"+theDoc+"</field>");bw.newLine();
				bw.write("\t</row>");bw.newLine();bw.flush();
			}
			
			bws.write("\t<row>");bws.newLine();
			bws.write("\t\t<field name=\"idx\">"+(i+1)+"</field>");bws.newLine();
			// The story row's keyword is the seed of the story's first doc, looked up in
			// startEndDocSeedsHT.
			String theFirstDoc = storyV.get(0).toString();
			bws.write("\t\t<field name=\"keyword\">"+startEndDocSeedsHT.get(theFirstDoc).toString()+"</field>");bws.newLine();
			bws.write("\t\t<field name=\"avg_similarity\">0.5</field>");bws.newLine();
			bws.write("\t\t<field name=\"avg_between_similarity\">0.25</field>");bws.newLine();
			bws.write("\t</row>");bws.newLine();bws.flush();
		
		}
		bw.write("</ROOT>"); bw.newLine(); bw.flush();
		bw.close();
		
		bws.write("</ROOT>"); bws.newLine(); bws.flush();
		bws.close();
		}finally{
			bw.close();
			bws.close();
		}
		
		
		// helm2_keywords.xml
		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outdirInJoesFormat+"/"+"helm2_keywords.xml"), "UTF-8"));
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); bw.newLine();
		bw.write("<ROOT>"); bw.newLine(); bw.flush();
		
		// Each story doc gets a row with its mesh term, which is empty if the mesh file has no
		// line for it.
		Iterator it1 = allDocsIncludingStartEndH.iterator();
		while(it1.hasNext()){
			String doc = it1.next().toString();
			String keyword = "";
			if(docVs1MeshTermHT.get(doc) != null) keyword = docVs1MeshTermHT.get(doc).toString();
			bw.write("\t<row>");bw.newLine();
			bw.write("\t\t<field name=\"pid\">"+doc+"</field>");bw.newLine();
			bw.write("\t\t<field name=\"keyword\">"+keyword+"</field>");bw.newLine();
			bw.write("\t</row>");bw.newLine();bw.flush();
		}
		Iterator it2 = startEndDocSeedsHT.keySet().iterator();
		while(it2.hasNext()){
			String doc = it2.next().toString();
			String keyword = "";
			keyword = startEndDocSeedsHT.get(doc).toString();
			
			bw.write("\t<row>");bw.newLine();
			bw.write("\t\t<field name=\"pid\">"+doc+"</field>");bw.newLine();
			bw.write("\t\t<field name=\"keyword\">"+keyword+"</field>");bw.newLine();
			bw.write("\t</row>");bw.newLine();bw.flush();
			
			
		}
		
		bw.write("</ROOT>"); bw.newLine(); bw.flush();
		bw.close();
		
		
		
	}//runit
	
	/**
	 * Each line is "doc\tmesh". When a doc has several lines, the last one wins.
	 */
	public void readAllDocVs1Mesterm(){
		// Doc  1-Mesh
		try{
			BufferedReader br = new BufferedReader(new FileReader(DocVs1MeshKeywordFile));
			String line = "";
			while((line = br.readLine())!=null){
				line = line.trim();
				if(line.equals("")) continue;
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String doc = stkn.nextToken();
				String mesh = stkn.nextToken();
				if(allDocsIncludingStartEndH.contains(doc)) docVs1MeshTermHT.put(doc,mesh);
			}
			br.close();
		}catch(IOException ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Each line holds tab-separated tokens: start doc, end doc, start seed, end seed, one skipped
	 * token, and a bracketed story list. Any exception, such as a line with too few tokens, stops
	 * reading, but the stories collected so far are still returned.
	 */
	public Vector prepareVariablesFromStoriesFile(){
		Vector storiesV = new Vector();
		BufferedReader br = null;
		
		try{
			br = new BufferedReader(new FileReader(myStoryResultsFile));
			String line = "";
			int i=0;
			while((line = br.readLine())!=null){
				line = line.trim();
				if(line.equals("") || line.contains("totalStoriesSearched:")) continue;
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				String startDoc = stkn.nextToken();
				startDocsH.add(startDoc);
				
				String endDoc = stkn.nextToken();
				endDocsH.add(endDoc);
				
				String startSeed = stkn.nextToken();
				String endSeed = stkn.nextToken();
				// clean up
				if(startSeed.indexOf("+OR+")>=0) startSeed = startSeed.substring(0, startSeed.indexOf("+OR+"));
				if(endSeed.indexOf("+OR+")>=0) endSeed = endSeed.substring(0, endSeed.indexOf("+OR+"));
				
				if(startSeed.indexOf("+")>=0) startSeed = startSeed.replace("+", "-");
				if(endSeed.indexOf("+")>=0) endSeed = endSeed.replace("+", "-");
				
				// When a doc is an endpoint in several lines, its last seed is the one kept.
				startEndDocSeedsHT.put(startDoc, startSeed);
				startEndDocSeedsHT.put(endDoc, endSeed);
				 
				stkn.nextToken();
				String rawStory = stkn.nextToken();
				// Example: "[d1, d2, d3]" becomes "d1 d2 d3".
				rawStory = rawStory.replace("[", "");
				rawStory = rawStory.replace("]", "");
				rawStory = rawStory.replace(",", "");
				rawStory = rawStory.trim();
				
				storiesV.add(rawStory);
				
				Vector stoyInVector = getDocsfromStory(rawStory);
				
				allDocsIncludingStartEndH.addAll(stoyInVector);
				
				i++;
				
			}
			br.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(br != null) try{ br.close(); }catch(IOException e){}
		}
		
		return storiesV;
	} // prepareVariablesFromStoriesFile
	
	/**
	 * Strips brackets and commas, then splits on spaces, so it works on both raw and
	 * already-stripped lists. An empty string gives an empty Vector.
	 */
	public Vector getDocsfromStory(String rawStory){
		Vector docsV = new Vector();
		rawStory = rawStory.replace("[", "");
		rawStory = rawStory.replace("]", "");
		rawStory = rawStory.replace(",", "");
		rawStory = rawStory.trim();
		
		StringTokenizer stkn = new StringTokenizer(rawStory," ");
		while(stkn.hasMoreTokens()){
			String doc = stkn.nextToken();
			docsV.add(doc);
		}
		
		return docsV;
	}
	
	/**
	 * If createStatement fails, the error is only printed and readStmt stays null.
	 */
	public void createConnection(){
		try{
			System.out.println("Connecting to database...");
			conn = openConnection( WriteMyResultsInJoesFormat.CS1_DATABASE , WriteMyResultsInJoesFormat.USER, WriteMyResultsInJoesFormat.PASSWORD);
			readStmt = conn.createStatement();
			
		}catch (Exception e){
			System.out.println("Connection failed");
		}
	}
	
	/**
	 * The SQL text is built by plain concatenation. A null or empty condition leaves out the where
	 * clause.
	 */
	public ResultSet select(String columns, String table, String condition){
		try 
        {
			String select = "select " + columns + " from " + table;
			
             if ( condition != null && condition.length() > 0 ) select += " where " + condition;
             
             return readStmt.executeQuery(select);
		}
		catch (Exception e) 
        {
			e.printStackTrace();
	        return null;
	    }
	}
	
	public ResultSet select(String columns, String table, String condition, String orderBy){
		String select = "";
		try
		{
			select = "select " + columns + " from " + table;
             if ( condition != null && condition.length() > 0 ) select += " where " + condition;
             
             select += " order by " + orderBy;
             
             return readStmt.executeQuery( select );
        }
        catch ( Exception e )
        {
        	// Prints the full SQL that failed before the stack trace.
        	System.out.println(select);
        	
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * On any failure, this closes what exists, waits 5 seconds and calls itself again, so it
	 * returns only after a connection succeeds. Auto-commit is turned off on the connection it
	 * returns.
	 */
	public Connection openConnection( String db, String user, String password ){
	        try
	        {
	            Class.forName( WriteMyResultsInJoesFormat.DRIVER );
	            Connection conn = DriverManager.getConnection( db, user, password );
	            conn.setAutoCommit(false);
	            return conn; 
	        }
	        catch ( Exception e )
	        {
	        	cleanUp();
	            e.printStackTrace();
	            System.out.println("Connection failed");
	            
	            // wait before retrying
	            try { 
	            	Thread.sleep(5*1000); 
	            }
	            catch (Exception ex){}

	            return openConnection( db, user, password );
	        }
	    }
	
	 /**
	  * Closes the statement before the connection.
	  */
	 public void cleanUp(){
		 try{
			   closeStatements();
			   if( conn != null )conn.close();
		 }catch( Exception e ){
			 System.out.println( "Could not close connection" );
		 }
	 }
	 
	 public void closeStatements(){
	        try
	        {
	            if( readStmt != null )
	                readStmt.close(); 
	          
	            // Setting readStmt to null keeps a later closeStatements call from closing it
	            // again.
	            readStmt = null;
	        }
	        catch( Exception e )
	        {
	            System.out.println("Could not close statement");
	        }
	 }
	 
	 public static void main(String[] args) throws SQLException, IOException {
		WriteMyResultsInJoesFormat wmr = new WriteMyResultsInJoesFormat();
		// Exactly two arguments replace the input stories file and the output directory. Any other
		// argument count keeps the defaults.
		if(args.length==2){
			wmr.myStoryResultsFile = args[0];
			wmr.outdirInJoesFormat = args[1];
		}
		wmr.runit();
	}

}
