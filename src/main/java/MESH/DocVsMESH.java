/*
 * For each document listed in MeshTerms.txt, picks the candidate term whose biological chunks
 * overlap most with the document's title and abstract, and writes the choices to MeshBest.txt and
 * to a serialized table in MeshBestHT.txt. The constructor opens a MySQL connection, loads a
 * LingPipe chunker, and then handles one line at a time. For each line it fetches the text from
 * documents_cs1, splits it into sentences with the Stanford DocumentPreprocessor through the
 * scratch file temp.txt, and chunks every token. The field temp_tfOfBiologicalTermsOfThisDocHT is
 * reset for each document and filled as a side effect of getBiologicalTerms, so it also counts
 * chunks taken from the candidate strings.
 */
package MESH;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class DocVsMESH  {
	
	public static final String CS1_DATABASE = "jdbc:mysql://localhost/storytelling";
	public static final String DRIVER = "com.mysql.jdbc.Driver";
    public static final String USER = "root";
    public static final String PASSWORD = "<PASSWORD>";
    
    /**
     * Used by getTitle and getTitleAndAbstract; set by createConnection and closed by cleanUp when
     * the constructor finishes.
     */
    private Connection conn = null;
	/**
	 * Used only by the two select methods.
	 */
	private Statement readStmt = null;
	/**
	 * Absolute path to a serialized TokenShapeChunker model, read once in the constructor.
	 */
	File modelFile  = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
	Chunker chunker;
	
	/**
	 * Maps chunk text to an Integer count. It is replaced for each document and incremented by
	 * every chunk that getBiologicalTerms accepts.
	 */
	Hashtable temp_tfOfBiologicalTermsOfThisDocHT = new Hashtable();
	public DocVsMESH()
	   throws FileNotFoundException,IOException, SQLException, ClassNotFoundException
	{
		// The connection must exist before getSentences queries the documents table.
		createConnection();
		System.out.println("Reading chunker from file="
                + modelFile);
		chunker = (Chunker) AbstractExternalizable.readObject(modelFile);
		
		System.out.println("Chunker initialization complete.... ");
		
		// Each line holds a document name followed by tab-separated candidate terms, and each term
		// may carry a parenthesized suffix.
		BufferedReader br = new BufferedReader(new FileReader("MeshTerms.txt"));
		BufferedWriter bw = new BufferedWriter(new FileWriter("MeshBest.txt"));
		try
		{
		String line ="";
		int total = 0;
		Hashtable docBestMeshHT = new Hashtable();
		while((line = br.readLine())!=null)
		{
			StringTokenizer stkn= new StringTokenizer(line,"\t");
			// A blank line yields no tokens and is skipped.
			if(!stkn.hasMoreTokens())
				continue;
			String docName = stkn.nextToken();
			HashSet bioTermsOfThisDoc = new HashSet();
			// Resetting here keeps counts from the previous document out of this one's fallback
			// choice.
			temp_tfOfBiologicalTermsOfThisDocHT = new Hashtable();
			
			List sentenceList = getSentences(docName);
			
			for(int j = 0; j < sentenceList.size(); j++)
			{
				List sentence = (List) sentenceList.get(j);
				bioTermsOfThisDoc.addAll(getBiologicalTerms(sentence));
			}
			
				String bestMesh ="";
				// Starting below any possible score makes the first candidate win even when its
				// Jaccard value is 0.
				double bestJaccard =-1;
                String mesh ="";				
				while(stkn.hasMoreTokens())
				{
					mesh = stkn.nextToken();
					// Drops everything from the first parenthesis on, so "Apoptosis (physiology)"
					// becomes "Apoptosis" after the trim.
					if(mesh.contains("("))
						mesh = mesh.substring(0,mesh.indexOf("("));
					mesh = mesh.trim();
					HashSet bioTermsOfThisMesh = new HashSet();
					// The candidate text is split and chunked like a document, which also adds its
					// chunks to the document's frequency table.
					List sentenceListInMesh = getSentencesList(mesh);
					
					for(int j = 0; j < sentenceListInMesh.size(); j++)
					{
						List sentence = (List) sentenceListInMesh.get(j);
						bioTermsOfThisMesh.addAll(getBiologicalTerms(sentence));
					}
					double jaccard = calculateJaccard(bioTermsOfThisDoc,bioTermsOfThisMesh);
					// The strict comparison keeps the earliest candidate among ties: scores 0.2,
					// 0.2 and 0.1 select the first.
					if(jaccard > bestJaccard)
					{
						bestMesh = mesh;
						bestJaccard = jaccard;
					}
				}
				// If the winning candidate trimmed to an empty string, the last candidate read is
				// used instead. With no candidates at all, both are empty.
				if(bestMesh.length()==0 || bestMesh == null)
					bestMesh = mesh;
				// A best score this close to zero means no shared terms, so the document's most
				// frequent counted term is used instead, when it has one.
				if(bestJaccard < 0.000001 && temp_tfOfBiologicalTermsOfThisDocHT.size() > 0)
				{
				    bestMesh = getMostFrequenctBiologicalTerm(temp_tfOfBiologicalTermsOfThisDocHT);
				    
				    System.out.println("FROM DOCUMENT: " + bestMesh);
				}
				else
					System.out.println("FROM MESH: " + bestMesh);
				// A repeated document name overwrites the earlier entry in the table, while the
				// text file keeps every line.
				docBestMeshHT.put(docName, bestMesh);
				bw.write(docName + "\t" + bestMesh);
				bw.newLine();
				// Flushing each line puts results on disk even if a later document throws.
				bw.flush();
			
		}
		// Reached only when every line has been processed.
		AbstractHelper.writeObjectToFile("MeshBestHT.txt",docBestMeshHT);
		}
		finally
		{
		br.close();
		bw.close();
		}
		// Closes the statement and the connection after both streams are closed; an exception
		// thrown earlier skips this call.
		cleanUp();
		
	}
	
	 public static void main(String args[]) throws  FileNotFoundException, IOException,SQLException, ClassNotFoundException
	 {
		 new DocVsMESH();
	 }
	
	/**
	 * Parses the MeshTerms.txt layout into a map from document ID to a set of terms with their
	 * parenthesized suffixes removed (not trimmed). Documents with no terms are left out. Any
	 * exception is printed, and whatever was read so far is returned.
	 */
	public Hashtable readDocVsMesh(String fileName)
	{
		Hashtable docVsMeshtermsHT = new Hashtable();
		try{
			BufferedReader br_mesh = new BufferedReader(new FileReader(fileName));
			
			String line ="";
			while((line = br_mesh.readLine())!=null)
			{
				
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String docID = stkn.nextToken();
				HashSet meshTermsH = new HashSet();
				while(stkn.hasMoreTokens())
				{
					String meshKey = stkn.nextToken();
					//The following extracts the mesh term to compare with the ones in the abstarct. 
					if(meshKey.contains("("))
						meshKey = meshKey.substring(0,meshKey.indexOf("("));
					meshTermsH.add(meshKey);
				}
				if(meshTermsH.size()>0)
				{
					docVsMeshtermsHT.put(docID,meshTermsH);
				}
			}
			br_mesh.close();
	    	
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
		
		return docVsMeshtermsHT;
		
	}
	/**
	 * Returns the size of the intersection divided by the size of the union: {a,b,c} and {b,c,d}
	 * share 2 of 4 distinct terms, giving 0.5. Returns 0 when h1 is empty.
	 */
	public double calculateJaccard(HashSet h1, HashSet h2)
	{
		double jaccard = 0;
		if(h1.size() + h1.size() == 0)
			return 0;
		int intersection = getOverlap(h1,h2).size();
		
		HashSet h = new HashSet();
		h.addAll(h1);
		h.addAll(h2);
		int union = h.size();
		jaccard = (double)intersection/union;
		return jaccard;
	}
		
	/**
	 * Joins tokens with single spaces but attaches "." with no space, so [Cells, grow, .] becomes
	 * "Cells grow.".
	 */
	public String convertListToString(List sentence)
	{
		String s = new String();
		for(int i = 0; i < sentence.size(); i++)
		{
			String term = sentence.get(i).toString();
			if(term.equals("."))
			{
				s = s + term;
			}
			else
				s = s + " " + term;
		}
		s = s.trim();
		
		return s;
		
	}
	
	/**
	 * Parses the part before the first underscore: "12_3" gives 12. A non-numeric part throws
	 * NumberFormatException.
	 */
	private int getDocSeq(String sentenceID)
	{
		StringTokenizer stkn = new StringTokenizer(sentenceID,"_");
		
		int docSeq = Integer.parseInt(stkn.nextToken());
		return docSeq;
	}
	/**
	 * Parses the part after the first underscore: "12_3" gives 3.
	 */
	private int getSentenceID(String sentenceID)
	{
		StringTokenizer stkn = new StringTokenizer(sentenceID,"_");
		stkn.nextToken();
		int sentenceSeq = Integer.parseInt(stkn.nextToken());
		
		return sentenceSeq;
	}
	
	/**
	 * Returns 1 minus the fraction of h1 that h2 covers: h1={a,b,c,d} and h2={b,c} give 1-2/4=0.5.
	 * A null or empty h1 gives 1.
	 */
	private double getDistance(HashSet h1, HashSet h2)
	{
		if(h1 == null)
			return 1;
		if(h1.size()==0)
			return 1;
		int overlap = 0;
		
		for(Iterator it = h2.iterator(); it.hasNext(); )
		{
			String term = it.next().toString();
			if(h1.contains(term))
				overlap++;
		}
		double d = 1- ((double)overlap/(double)h1.size());
		return d;
	}
	/**
	 * Returns true as soon as the count shows that any element of h2, compared by its string form,
	 * is in h1.
	 */
	private boolean hasOverlap(HashSet h1, HashSet h2)
	{
		int overlap = 0;
		for(Iterator it = h2.iterator(); it.hasNext(); )
		{
			String term = it.next().toString();
			if(h1.contains(term))
				overlap++;
		}

		if(overlap == 0)
			return false;
		else
			return true;
	}
	/**
	 * Builds the intersection by testing each element of h2, as a string, against h1.
	 */
	private HashSet getOverlap(HashSet h1, HashSet h2)
	{
		HashSet h = new HashSet();
		for(Iterator it = h2.iterator(); it.hasNext(); )
		{
			String term = it.next().toString();
			if(h1.contains(term))
				h.add(term);
		}
		return h;
	}
	
	/**
	 * Wraps each entry as a BioTermFrequency, sorts the list by ascending count and takes the last
	 * one. The stable sort leaves ties in the table's iteration order, so which tied term wins
	 * depends on that order. The caller must pass a non-empty table, which the constructor checks
	 * before calling.
	 */
	private String getMostFrequenctBiologicalTerm(Hashtable temp_tfOfBiologicalTermsOfThisDocHT)
	{
		Vector allBioTerms = new Vector();
	
		
		for(Iterator it = temp_tfOfBiologicalTermsOfThisDocHT.keySet().iterator(); it.hasNext();)
		{
			String term= it.next().toString();
		
			int frequency = (Integer) temp_tfOfBiologicalTermsOfThisDocHT.get(term); 
			BioTermFrequency bioTermFrequency  = new BioTermFrequency();
			bioTermFrequency.term = term;
			bioTermFrequency.frequency = frequency;
			allBioTerms.add(bioTermFrequency);
		}
		Collections.sort(allBioTerms, new MyBioTermComparator());	
		BioTermFrequency bioTermFrequency = (BioTermFrequency)allBioTerms.get(allBioTerms.size()-1);
		String bestTerm = bioTermFrequency.term;
		// A one-character winner is joined with the runner-up: counts {p=5, kinase=3} give "p
		// kinase".
		if(bestTerm.length() <= 1)
		{
			if(allBioTerms.size() >= 2)
			{
				bioTermFrequency = (BioTermFrequency)allBioTerms.get(allBioTerms.size()-2);
				bestTerm =  bestTerm +" "+bioTermFrequency.term;
			}
		}
		
		System.out.println("SortedBioTerms " + allBioTerms);
		return bestTerm;
		
	}

	  /**
	   * Pairs a term with its count; toString prints "term:count" for the sorted list in the log.
	   */
	  private class BioTermFrequency {
			
			String term = "";
			int frequency = -1;
			
			BioTermFrequency()
			{
				
			}
			
			@Override
			public String toString()
			{
				return term + ":" + frequency;
			}
		}
	
	
	//To sort the biological Terms in frequency order inside a document
	  class MyBioTermComparator implements Comparator {
			
			/**
			 * Subtracting counts gives ascending order, and because both counts are positive ints
			 * the difference cannot overflow.
			 */
			public int compare(Object o1, Object o2)  {
				BioTermFrequency btf1 = (BioTermFrequency)o1;
				BioTermFrequency btf2 = (BioTermFrequency)o2;
				return(btf1.frequency - btf2.frequency);
			}
		}
	  
	  
	  /**
	   * Chunks each token on its own. A chunking string that contains ": []" is treated as having
	   * no chunks; otherwise the text before ": [" is kept, unless it is a single punctuation
	   * mark, empty, or "a". Every kept chunk is added to the returned set and counted in the
	   * shared frequency table.
	   */
	  private HashSet getBiologicalTerms(List sentence)
	  {
		  HashSet bioTerms = new HashSet();
		        	for (int j = 0; j < sentence.size(); j++)
		        {
		            Chunking chunking = chunker.chunk(sentence.get(j).toString());
		            String chunk = chunking.toString();
		            if(chunk.indexOf(": []") < 0)
		            {
		            	chunk = chunk.substring(0,chunk.indexOf(": ["));
		            	chunk = chunk.trim();
		            	if(!chunk.equals(".") && !chunk.equals(",") &&!chunk.equals(";") 
		            		&&	!chunk.equals(":") && !chunk.equals("") && !chunk.equals("-") 
		            		&&	!chunk.equals("(") && !chunk.equals(")") && !chunk.equals("a"))
		            	{
		            		bioTerms.add(chunk);
		            		//populate Frequency for bio terms in the document
		            		if(temp_tfOfBiologicalTermsOfThisDocHT.containsKey(chunk))
		            		{
		            			int f = (Integer)temp_tfOfBiologicalTermsOfThisDocHT.get(chunk);
		            			temp_tfOfBiologicalTermsOfThisDocHT.put(chunk,(f+1));
		            		}
		            		else
		            		{
		            			temp_tfOfBiologicalTermsOfThisDocHT.put(chunk, 1);
		            		}
		            	}
		            }
		        }
		        return bioTerms;
	  }
	  
	  /**
	   * Writes the string to temp.txt and reads it back through DocumentPreprocessor, which yields
	   * one token list per sentence. getSentences shares the same file, so the two calls must not
	   * overlap.
	   */
	  private List getSentencesList(String sentence)
	  throws SQLException,IOException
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
		  
			//Create sentences using the Stanford DocumentPreprocessor
			
			//List of sentece
			List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
			
		    return l;
}
	
	
	/**
	 * Same pipeline as getSentencesList, applied to the document's title and abstract from the
	 * database.
	 */
	private List getSentences(String docName)
	throws SQLException,IOException
	{
		//Get the Title and Abtract of the refereed document
		String titleAndAbs= getTitleAndAbstract(docName);
		
		try
		{
			
		
		//Write it in a file
		BufferedWriter bw = new BufferedWriter(new FileWriter("temp.txt"));
		bw.write(titleAndAbs);
		bw.flush();
		bw.close();
		}
		catch(Exception eee)
		{
			
		}
		
		//Create sentences using the Stanford DocumentPreprocessor
		
		//List of sentece
		List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
	    return l;
	}
		
	/**
	 * Creates the directory if it is missing; otherwise it deletes each direct entry.
	 */
	private void cleanDir(String dirName)
	{
		File dir = new File(dirName);
		if(!dir.exists())
		{
			dir.mkdir();
			return;
		}
		File[] files = dir.listFiles();
		for(int i = 0; i < files.length; i++)
		{
			File f = files[i];
			f.delete();
		}
		
		
	}
	
	/**
	 * Returns "" when no row matches. Closing the statement also closes its result set.
	 */
	public String getTitle(String doc)
    throws SQLException
    {
            PreparedStatement ps = conn.prepareStatement("select title from documents_cs1 where doc=?");
            ps.setString(1, doc);
            ResultSet rs = ps.executeQuery();
            
            String returnee = "";
            try
            {
            if(rs.next())
            {

                    // The bytes are decoded with the platform default charset.
                    byte[] titleB = rs.getBytes("title");
                    String title = new String(titleB);
                    returnee=title;
            }
            }
            finally
            {
                    ps.close();
            }
            return returnee;
    }
	/**
	 * Holds the title from the most recent getTitleAndAbstract call.
	 */
	String titleGlobalVariable="";
	/**
	 * Joins title and abstract with a space, turning a null column into "" and returning "" when
	 * no row matches.
	 */
	public String getTitleAndAbstract(String doc) 
    throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement("select title,abstract from documents_cs1 where doc=?");
        ps.setString(1, doc);
        ResultSet rs = ps.executeQuery();
        
        String returnee = "";
        try
        {
        if(rs.next())
        {
                byte[] titleB = rs.getBytes("title");
                String title = titleB == null ? "" : new String(titleB);
                titleGlobalVariable = title;
                byte[] abstractB = rs.getBytes("abstract");
                String abs = abstractB == null ? "" : new String(abstractB);
                returnee=title+" "+abs;
        }
        }
        finally
        {
                ps.close();
        }
        return returnee;
}
	
	
	
	/**
	 * openConnection retries until it succeeds, so the failure message here is printed only when
	 * createStatement throws.
	 */
	public void createConnection()
    {

		try{
		conn = openConnection(CS1_DATABASE, USER,
	            PASSWORD);

        // Create a read statement
        readStmt = conn.createStatement();
         
		}
		catch(Exception e)
		{
			System.out.println("Connection failed");
		}
    }
	  /**
	   * Builds the SQL by concatenation, adds the where clause only for a non-empty condition, and
	   * returns null after printing the error.
	   */
	  public ResultSet select(String columns, String table, String condition)
	  {
	    try
	    {
	      String select = "select "+columns+" from "+table;
	      if(condition!=null && condition.length()>0)
	        select += " where "+condition;


	      return readStmt.executeQuery(select);

	    }
	    catch(Exception e)
	    {
	      e.printStackTrace();
	    }
	    return null;
	  }
      /**
       * Always appends the order-by clause, even when there is no condition.
       */
      public ResultSet select(String columns, String table, String condition, String orderBy)
	  {
    	  String select = "";
	    try
	    {
	       select = "select "+columns+" from "+table;
	      if(condition!=null && condition.length()>0)
	        select += " where "+condition;
	        select += " order by " + orderBy;


	      return readStmt.executeQuery(select);

	    }
	    catch(Exception e)
	    {
	    	System.out.println(select);
	      e.printStackTrace();
	    }
	    return null;
	  }
	  
	  public Connection openConnection(String db, String user,
	            String password)
	    {

	        try
	        {

	            // Load the JDBC driver
	            Class.forName(DRIVER);

	            // Create a connection
	            Connection conn = DriverManager.getConnection(db, user,
	                    password);
	            // With auto-commit off, nothing is committed; every query in this class only
	            // reads.
	            conn.setAutoCommit(false);
	            return conn;

	        } catch (Exception e)
	        {
	        	// Clears any statement and connection held in the fields before waiting and trying
	        	// again.
	        	cleanUp();
	            e.printStackTrace();
	            System.out.println("Connection failed");
	            try
                {
                    Thread.sleep(5000);
                } catch (Exception ex)
                {

                }
                // Keep retrying until a connection is established
                return openConnection(db, user, password);

	        }
	    }
	
	
	/**
	 * Closes the statement before its connection; a failure only prints a message.
	 */
	public void cleanUp()
    {
            try
            {
            	closeStatements();
                if (conn != null)
                        conn.close();
    
            }
            catch(Exception e)
            {
            System.out.println("Could not close connection");
            }
    }
	
	public void closeStatements()
    {
            try
            {
            if ( readStmt != null ) readStmt.close();
            // Runs only after a successful close, so a later call skips the close.
            readStmt = null;

            }
            catch(Exception e)
            {
            System.out.println("Could not close statement");
            }


    }

}
