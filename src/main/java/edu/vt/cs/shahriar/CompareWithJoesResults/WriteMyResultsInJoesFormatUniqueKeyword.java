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

/**
 * Reads the stories from the story results file and writes them out as
 * XML files (top stories, story file and keywords), using one keyword per doc.
 * Titles and authors of the docs are read from the mysql database; the
 * similarity values written are fixed.
 */
public class WriteMyResultsInJoesFormatUniqueKeyword
{
	public String myStoryResultsFile = "storiesWithJoesStartEnds.txt";
	public String outdirInJoesFormat = "myStoriesInJoesFormat";
	public String DocVs1MeshKeywordFile = "DocVs1SubstanceOrMeshKeyword.txt";
	
	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	
	String databaseTable="newcollection";
	
	public static final String DRIVER = "com.mysql.jdbc.Driver";
	
	public static final String USER = "root";
	public static final String PASSWORD = "YOUR_DB_PASSWORD";
	
	private Connection conn = null;
	private Statement readStmt = null;
	
	
	HashSet startDocsH = new HashSet();
	HashSet endDocsH = new HashSet();
	HashSet allDocsIncludingStartEndH = new HashSet();
	
	Hashtable startEndDocSeedsHT = new Hashtable();
	Hashtable docVs1MeshTermHT = new Hashtable();
	Hashtable docTitlesHT = new Hashtable();
	Hashtable docAuthorsHT = new Hashtable();
	

	
	public void runit() throws SQLException, IOException
	{
		// This must run before readAllDocVs1Mesterm, which keeps only docs already in
		// allDocsIncludingStartEndH. In the other order the keyword table would stay empty.
		Vector storiesV = prepareVariablesFromStoriesFile();
		readAllDocVs1Mesterm();
		
		//first delete the out directory if any and make it
		AbstractHelper.delDir(outdirInJoesFormat);
		new File(outdirInJoesFormat).mkdir();

		//open mysql connection 
		createConnection();
		String where = " ";
		//select doc, title, authors from mysql
		for(Iterator it = this.allDocsIncludingStartEndH.iterator(); it.hasNext();)
		{
			String doc = it.next().toString();
			// escape the value so it cannot break out of the quoted literal
			where += " doc='"+doc.replace("\\", "\\\\").replace("'", "''")+"' ";
			if (it.hasNext())
			{
				where += " or ";
			}
		}
		
        // One query fetches title and authors for every doc of every story. A doc with no row in
        // the table gets no title or authors.
        ResultSet rs = select(" doc, title, authors ", databaseTable, where);
        
        // All rows are copied into the tables before cleanUp, because closing the statement also
        // closes this ResultSet.
        while (rs != null && rs.next())
		{
        	byte[] docB = rs.getBytes("doc");
        	// The bytes are decoded with the platform default charset.
        	String doc = new String (docB);
			byte[] titleB = rs.getBytes("title");
			String title = titleB == null ? "" : new String (titleB);
			// A bare '&' would make the XML files ill-formed. It becomes "AND" in titles and "And"
			// in authors, and angle brackets are escaped.
			title = title.replaceAll("&","AND").replace("<","&lt;").replace(">","&gt;");
			
			this.docTitlesHT.put(doc,title);
			
			byte[] authorsB = rs.getBytes("authors");
			String authors = authorsB == null ? "" : new String (authorsB);
			authors = authors.replaceAll("&","And").replace("<","&lt;").replace(">","&gt;");
			
			this.docAuthorsHT.put(doc,authors);
		}
			
        //cleanup mysql
		cleanUp();
		//now with all this info open a buffered writer and write down the xml files
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.outdirInJoesFormat+"/"+"helm2_top_stories.xml"), "UTF-8"));
		BufferedWriter bws= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.outdirInJoesFormat+"/"+"helm2_story_file.xml"), "UTF-8"));
		try
		{
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");bw.newLine();
		bw.write("<ROOT>");bw.newLine();
		bw.flush();
		
		bws.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");bws.newLine();
		bws.write("<ROOT>");bws.newLine();
		bws.flush();
		
		for (int i=0; i<storiesV.size(); i++)
		{
			String rawStory = storiesV.get(i).toString();
			Vector storyV = getDocsfromStory(rawStory);
			
			// A doc shared by neighbouring cliques appears more than once in a story and gets a
			// row for each position.
			for (int d=0; d<storyV.size();d++)
			{
				String theDoc = storyV.get(d).toString();
				bw.write("\t<row>");bw.newLine();
				// idx is the 1-based story number and ctr the 1-based position within it, so the
				// 3rd doc of the 2nd story is idx 2, ctr 3.
				bw.write("\t\t<field name=\"idx\">"+(i+1)+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"ctr\">"+(d+1)+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"similarity\">0.534246292407214</field>");bw.newLine();
				bw.write("\t\t<field name=\"significance\">0</field>");bw.newLine();
				// Every story doc needs a row from the query above, otherwise this throws
				// NullPointerException.
				bw.write("\t\t<field name=\"title\">"+this.docTitlesHT.get(theDoc).toString()+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"authors\">"+this.docAuthorsHT.get(theDoc).toString()+"</field>");bw.newLine();
				bw.write("\t\t<field name=\"doc\">"+theDoc+"</field>");bw.newLine();
				bw.write("\t</row>");bw.newLine();
				bw.flush();
			}
						
			bws.write("\t<row>");bws.newLine();
			bws.write("\t\t<field name=\"idx\">"+(i+1)+"</field>");bws.newLine();
			// The story keyword is the seed of its first doc, so that doc must be a start or end
			// doc of some line. An empty story throws here.
			String theFirstDoc = storyV.get(0).toString();
			bws.write("\t\t<field name=\"keyword\">"+this.startEndDocSeedsHT.get(theFirstDoc).toString()+"</field>");bws.newLine();
			bws.write("\t\t<field name=\"avg_similarity\">0.5</field>");bws.newLine();
			bws.write("\t\t<field name=\"avg_between_similarity\">0.25</field>");bws.newLine();
			bws.write("\t</row>");bws.newLine();
			bws.flush();
		}
		bw.write("</ROOT>");bw.newLine();
		bw.flush();
		bw.close();
		
		
		
		
		bws.write("</ROOT>");bws.newLine();
		bws.flush();
		bws.close();
		}
		finally
		{
			bw.close();
			bws.close();
		}
		
		//now for helm2_keywords.xml
		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.outdirInJoesFormat+"/"+"helm2_keywords.xml"), "UTF-8"));
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");bw.newLine();
		bw.write("<ROOT>");bw.newLine();
		bw.flush();
		
		HashSet doneDocs = new HashSet();
		for (Iterator it = this.allDocsIncludingStartEndH.iterator(); it.hasNext();)
		{
			String doc = it.next().toString();
			if (doneDocs.contains(doc))
			{
				continue;
			}
			doneDocs.add(doc);
			String keyword = "";
			// Start and end docs use their seed as keyword. Every other doc needs an entry from
			// DocVs1MeshKeywordFile, or this throws NullPointerException.
			if (this.startEndDocSeedsHT.containsKey(doc))
			{
				keyword = this.startEndDocSeedsHT.get(doc).toString();
			}
			else
			{
				keyword = this.docVs1MeshTermHT.get(doc).toString();
			}
			
			bw.write("\t<row>");bw.newLine();
			bw.write("\t\t<field name=\"pid\">"+doc+"</field>");bw.newLine();
			bw.write("\t\t<field name=\"keyword\">"+keyword+"</field>");bw.newLine();
			bw.write("\t</row>");bw.newLine();
			bw.flush();
		}
		
		
		
		
		bw.write("</ROOT>");bw.newLine();
		bw.flush();
		bw.close();
	}
	
	/**
	 * Reads in the keyword for every doc that appears in the stories,
	 * one "doc TAB keyword" pair per line.
	 */
	public void readAllDocVs1Mesterm()
	{
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(this.DocVs1MeshKeywordFile));
			String line = "";
			while ((line=br.readLine())!=null)
			{
				line = line.trim();
				
				if (line.equals(""))
				{
					continue;
				}
				
				// A non-empty line with fewer than two tab-separated fields throws
				// NoSuchElementException, which the IOException handler does not catch. A doc
				// listed twice keeps its last keyword.
				StringTokenizer stkn = new StringTokenizer (line, "\t");
				String doc = stkn.nextToken();
				String mesh = stkn.nextToken();
				
				if (allDocsIncludingStartEndH.contains(doc))
				{
					this.docVs1MeshTermHT.put(doc,mesh);
				}
			}
			br.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads myStoryResultsFile, where each line is
	 * Doc1	Doc2	Doc1m	Doc2m	score	story
		
		Stories of form
		[[1592,1585],[1585,3063],[1585],[3063]]
		[[5,38],[38],[2588,38,2520,3222,2737,38],[2520,3222,3222],[3222]]
	   
	   Sets startDocsH, endDocsH, startEndDocSeedsHT and allDocsIncludingStartEndH.
	 * @return the stories with all brackets and commas removed
	 */
	public Vector prepareVariablesFromStoriesFile()
	{
		Vector storiesV = new Vector();
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(this.myStoryResultsFile));
			String line = "";
			int i=0;
			while ((line=br.readLine())!=null)
			{
				line = line.trim();
				
				if (line.equals(""))
				{
					continue;
				}
				if (line.contains("totalStoriesSearched:"))
				{
					continue;
				}
				
				StringTokenizer stkn = new StringTokenizer (line, "\t");
				String startDoc = stkn.nextToken();
				this.startDocsH.add(startDoc);
				String endDoc   = stkn.nextToken();
				this.endDocsH.add(endDoc);
				String startSeed = stkn.nextToken();
				String endSeed = stkn.nextToken();
				//remove the +OR+ part from the seeds
				if (startSeed.indexOf("+OR+") >=0)
				{
					// Only the text before the first "+OR+" is kept and any remaining '+' become
					// '-', e.g. "heart+attack+OR+mi" becomes "heart-attack".
					startSeed = startSeed.substring(0, startSeed.indexOf("+OR+"));
				}
				if (endSeed.indexOf("+OR+") >=0)
				{
					endSeed = endSeed.substring(0, endSeed.indexOf("+OR+"));
				}
				if (startSeed.indexOf("+")>=0 )
				{
					startSeed = startSeed.replace("+","-");	
				}
				if (endSeed.indexOf("+")>=0 )
				{
					endSeed = endSeed.replace("+","-");	
				}
				
				// A doc named on several lines keeps the seed from the last of them.
				this.startEndDocSeedsHT.put(startDoc, startSeed);
				this.startEndDocSeedsHT.put(endDoc, endSeed);
				
				
				// skip the score
				stkn.nextToken();
				// story follows
				String rawStory = stkn.nextToken();
				
				// get rid of all the brackets and other stuff.
				// from here they are just documents, no clique info
				rawStory = rawStory.replace("[","");
				rawStory = rawStory.replace("]","");
				rawStory = rawStory.replace(",","");
				// Docs are later split on spaces, so each comma must be followed by a space: "[[5,
				// 38], [38]]" becomes "5 38 38". Without the spaces, neighbouring ids would merge.
				rawStory = rawStory.trim();
				
				//and finally just docs only
				storiesV.add(rawStory);
				
				Vector stoyInVector = getDocsfromStory(rawStory);
				allDocsIncludingStartEndH.addAll(stoyInVector);
				
				i++;
			}
			br.close();
		}
		catch (Exception ex)
		{
			// Any malformed line ends the reading here, and the stories collected so far are still
			// returned.
			ex.printStackTrace();
		}
		
		return storiesV;
	}
	
	/**
	 * @param rawStory story text, brackets and commas are removed
	 * @return the docs of the story in order
	 */
	public Vector getDocsfromStory(String rawStory)
	{
		Vector docsV = new Vector();
		
		// Removing brackets and commas a second time changes nothing, so both raw and already
		// cleaned stories are accepted.
		rawStory = rawStory.replace("[","");
		rawStory = rawStory.replace("]","");
		rawStory = rawStory.replace(",","");
		rawStory = rawStory.trim();
		
		// Repeated docs are kept, in story order.
		StringTokenizer stkn = new StringTokenizer (rawStory, " ");
		while (stkn.hasMoreTokens())
		{
			String doc = stkn.nextToken();
			docsV.add(doc);
		}
		
		
		return 	docsV;
	}
	
	/**
	 * 
	 * opens a mysql connection to the storytelling database
	 */
	public void createConnection() {
		try {
			System.out.println("Connecting to database...");
			conn = openConnection(CS1_DATABASE, USER, PASSWORD);
			readStmt = conn.createStatement();
		} catch (Exception e) {
			// Only a message is printed if createStatement fails, and readStmt stays null.
			System.out.println("Connection failed");
		}
	}
	/**
	 * 
	 * @param columns (can be two column names comma separated)
	 * @param table (database table name)
	 * @param condition: among the fields in which condition
	 * @return SQL resultset
	 */
	public ResultSet select(String columns, String table, String condition) {
		try {
			String select = "select " + columns + " from " + table;
			if (condition != null && condition.length() > 0) {
				select += " where " + condition;
			}
			return readStmt.executeQuery(select);
		} catch (Exception e) {
			// Returns null on any failure, after printing the stack trace.
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * 
	 * @param columns String
	 * @param table String
	 * @param condition String
	 * @param orderBy String
	 * @return select SQL query
	 * selected columns from table where condition and order by orderBy
	 */
	public ResultSet select(String columns, String table, String condition, String orderBy) {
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
	 * 
	 * @param db
	 * @param user
	 * @param password
	 * @return connection
	 * opens a mysql connection with any arbitrary combo of db, user and password,
	 * retrying every 5 seconds until it succeeds
	 */
	public Connection openConnection(String db, String user, String password) {
		Connection conn;
		try {
			Class.forName(DRIVER);
			conn = DriverManager.getConnection(db, user, password);
			conn.setAutoCommit(false);
		} catch (Exception e) {
			// cleanUp acts on the fields conn and readStmt, not on this local conn.
			cleanUp();
			e.printStackTrace();
			System.out.println("Connection failed");
			try {
				Thread.sleep(5000);
			} catch (Exception e1) {
			}
			// Retries without limit, one recursive call every 5 seconds. It never returns null,
			// but blocks while the database is unreachable.
			return openConnection(db, user, password);
		}
		return conn;
	}
	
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
			if (readStmt != null) {
				readStmt.close();
			}
			// Set to null so that a second cleanUp does not close it again.
			readStmt = null;
			
		} catch (Exception e) {
			System.out.println("Could not close statement");
		}
	}
	
	public static void main(String[] args) throws SQLException, IOException
	{
		WriteMyResultsInJoesFormatUniqueKeyword wmr = new WriteMyResultsInJoesFormatUniqueKeyword();
	
		//otherwise run with the default file names
		if (args.length ==2)
		{
			// Both paths are replaced only when exactly two arguments are given. Any other count
			// keeps the defaults.
			wmr.myStoryResultsFile = args[0];
			wmr.outdirInJoesFormat = args[1];
		}
		wmr.runit();
	}
}
