/*
 * Text preprocessing helpers that turn raw documents into filtered, stemmed terms and per-document
 * term-frequency tables. writeStemmingInput and writeStemmingInputFromDir write a marker line
 * "*id" per document, followed by one kept token per line. writeTFInput reads that format back to
 * count terms or n-grams per document. getTokens does the shared tokenizing and number handling,
 * and getStemmedTermsFromString chains it with stemming, the end-trimming helpers, the hyphen rule
 * and isBadString to clean a single string. All state is local to each call, apart from the stop
 * word set fetched from StringUtil.
 */
package edu.vt.cs.shahriar.STEMMINGWorks;

import edu.vt.cs.shahriar.VAST.Preprocess.Stemmer;
import edu.vt.cs.shahriar.VAST.Preprocess.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class SomeStemmingWorks
{
	/**
	 * Writes one line per document: the id, then a tab, term, tab and count for each distinct
	 * term. Tokens are grouped into non-overlapping runs of n, so with n=2 the tokens a b c give
	 * "a b" and "c"; a run is cut short at the next marker or at end of input. It then prints
	 * corpus totals and, for each k from 1 to the largest, how many documents had k distinct
	 * terms.
	 */
	public static void writeTFInput(String infile, String outfile, int n) {
		HashSet allTerms=new HashSet();
		long totalDocs=0;
		long totalTF=0;
		long uniqueTermsTotal=0;
		Hashtable powerLawData=new Hashtable();
		try {
			InputStream in = new FileInputStream(infile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StreamTokenizer st= new StreamTokenizer(reader);
			st.eolIsSignificant(false);
			// With these settings every printable ASCII character, space included, is a word
			// character, while tab, newline and other control characters separate tokens, so each
			// line or tab-separated piece becomes one token; trailing spaces stay in it and are
			// trimmed later.
			st.ordinaryChars('-' , '9');
			st.wordChars(' ' , '~');
			st.whitespaceChars(0, 9);
			OutputStream out = new FileOutputStream(outfile);
			Writer writer = new BufferedWriter(new OutputStreamWriter(out));
			String token;
			st.nextToken();
			while (st.ttype !=StreamTokenizer.TT_EOF) {	
				// The first token of each document is taken as its marker and loses its leading
				// "*"; the outer loop always resumes at a marker because the inner loop stops
				// there.
				String doc=st.sval.substring(1);
				HashMap termCounts=new HashMap();
				st.nextToken();
				while (st.ttype !=StreamTokenizer.TT_EOF && !st.sval.startsWith("*")) {	
					token=st.sval;
					for (int tokensRead=1; tokensRead<n; tokensRead++) {	
						st.nextToken();
						if (st.ttype==StreamTokenizer.TT_EOF || st.sval.startsWith("*")) {
							// pushBack leaves the marker or end of input for the outer loop, so it
							// is neither appended to this n-gram nor skipped.
							st.pushBack();
							break;
						}
						token+=(" "+st.sval);
					}
					if (termCounts.containsKey(token)) termCounts.put(token, new Integer(((Integer)termCounts.get(token)).intValue()+1)); 
					else termCounts.put(token, new Integer(1));
					st.nextToken();	
				}
				writer.write(doc);
				writer.flush(); 
				totalDocs++;
				Iterator it= termCounts.keySet().iterator();
				while (it.hasNext()) {
					String term=(String)it.next();
					int count=(Integer)termCounts.get(term);
					term=term.trim();
					writer.write("\t"+term+"\t"+count);					
					
					
					writer.flush();
					allTerms.add(term);	
					totalTF+=count;
					// uniqueTermsTotal adds up each document's distinct terms, while allTerms
					// counts distinct terms over the corpus.
					uniqueTermsTotal++;
				}
				// Histogram keyed by the distinct-term count as a string; a document with 3
				// distinct terms adds one to entry "3".
				incrementTermDocCount(Integer.toString(termCounts.size()), powerLawData);
				writer.write("\n");
				writer.flush();
			}
			reader.close();
			writer.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Total number of unique terms: " + allTerms.size());
		System.out.println("Total docs: " + totalDocs);
		System.out.println("Total term frequency: " + totalTF);
		// Long division truncates, so 1005 terms over 10 documents prints 100. With no documents
		// the averages print 0.
		System.out.println("Average term count per document: " + (totalDocs == 0 ? 0 : totalTF/totalDocs));
		System.out.println("Average unique term count per document: " + (totalDocs == 0 ? 0 : uniqueTermsTotal/totalDocs));
		// Finds the largest distinct-term count so the loop below prints every size from 1 up,
		// with 0 for sizes no document had; a document with no terms lands under "0", which is
		// never printed.
		Set set = powerLawData.keySet();
		Iterator it = set.iterator();
		int max=0;
		while(it.hasNext())
		{
			int size = Integer.parseInt(it.next().toString());
			if(size > max)
				max = size;
		}
		
		for(int i=1;i<=max;i++)
		{
			String size = Integer.toString(i);
			if(powerLawData.containsKey(size))
				System.out.println(i + "\t" + powerLawData.get(size).toString());
			
			else
				System.out.println(i + "\t" + 0);
		}
		
	}
	
	/**
	 * Adds one to the document count stored under size, or stores 1 for a new key.
	 */
	private static void incrementTermDocCount(String size, Hashtable ht)
	{
		if(ht.containsKey(size))
		{
			int docCount = Integer.parseInt(ht.get(size).toString());
			ht.put(size, docCount + 1);
		}
		
		else
			ht.put(size, 1);
		return;
	}
	
	/**
	 * Reads the input as pairs of lines, an id line and then a text line, and writes "*id"
	 * followed by each kept token on its own line. A pair whose text line is blank is skipped
	 * entirely, and reading stops at the first missing line. Any failure is printed and rethrown
	 * as a RuntimeException.
	 */
	public static void writeStemmingInput(String inFile, String outfile)	{
		HashSet allTerms=new HashSet();
		HashSet stopTerms=new HashSet();
		try {			
			BufferedReader dataFileReader = new BufferedReader(new FileReader(inFile));
			OutputStream out = new FileOutputStream(outfile);
			Writer writer = new BufferedWriter(new OutputStreamWriter(out));
			
			HashSet stopwords=StringUtil.getStopWords();
			System.out.println("Stop word list size: " + stopwords.size());
			while (true) {
				String pid=dataFileReader.readLine();				
				if (pid==null)
					break;
				String title = "";
				String abstr = dataFileReader.readLine();
				if (abstr==null)
					break;
				
				abstr=abstr.trim();
								
				if (abstr.length()==0)
					continue;
				
				writer.write("*" + pid + "\n");
				writer.flush();
				
				ArrayList titleTokens = getTokens(title);
				ArrayList abstrTokens = getTokens(abstr);
				
				for (int i=0; i<titleTokens.size(); i++)
				{
					String token = (String) titleTokens.get(i);
					
					if (isNumber(token)||token.indexOf("aaa")!=-1||token.indexOf("ccc")!=-1||token.indexOf("ggg")!=-1||token.indexOf("ttt")!=-1||token.indexOf("uuu")!=-1||stopwords.contains(token)) {
						//do not write these tokens... 
						stopTerms.add(token);

					}

					else {
						writer.write(token + "\n" + token + "\n");
						writer.flush();
						allTerms.add(token);
					}

				}//for i
				
				for (int i=0; i<abstrTokens.size(); i++)
				{
					String token = (String) abstrTokens.get(i);
					
					// A token is dropped if it parses as a number, contains aaa, ccc, ggg, ttt or
					// uuu, or is a stop word; stopTerms collects every dropped token, not only
					// stop words.
					if (isNumber(token)||token.indexOf("aaa")!=-1||token.indexOf("ccc")!=-1||token.indexOf("ggg")!=-1||token.indexOf("ttt")!=-1||token.indexOf("uuu")!=-1||stopwords.contains(token)) {
						//do not write these tokens... 
						stopTerms.add(token);

					}

					else {
						writer.write(token + "\n");
						writer.flush();
						allTerms.add(token);
					}

				}//for i				
			
			} 
			writer.close();			
			dataFileReader.close();			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		System.out.println("Total unique terms (without stopwords):" + allTerms.size());		
		System.out.println("Total stopwords:" + stopTerms.size());
		
	}
	
	public static Vector getStemmedTermsFromString(String in)
	{
		Vector stemmed = new Vector();
		HashSet stopwords=StringUtil.getStopWords();
		
		//First tokenize this string
		ArrayList theTokens = getTokens(in);
		
		for (int i=0; i<theTokens.size(); i++)
		{
			String token = (String) theTokens.get(i);
			
			if(token.length() > 100) continue;
			
			else if (isNumber(token)||token.indexOf("aaa")!=-1||token.indexOf("ccc")!=-1||token.indexOf("ggg")!=-1||token.indexOf("ttt")!=-1||token.indexOf("uuu")!=-1||stopwords.contains(token)) {
				//do not write these tokens... 
				continue;
			}

			else {
				token=Stemmer.stemWord(token);
				
				token = token.trim();
				
				//more cleaning
				//remove non alpha numeric characters from beginning and end of a token								
				token=removenonAlphaNumericsFromStartAndEnd(token);
				
				//now remove non alphabet from the start and end
				
				if(!token.contains("-"))
					token = removeNonAlphabetFromStartAndEnd(token);
				
				token = removeDigitsBeforeFirstHyphen(token);
				
				if(token.length() <= 2 || token.contains("@") || token.contains("copyright") || token.indexOf("kdd")==0
						||token.indexOf("icdm") == 0 || token.indexOf("cikm") == 0 || token.indexOf("sdm") == 0
						|| token.indexOf("sigir") == 0 || token.indexOf("sigkdd") == 0 || token.indexOf("acl-") == 0 
						|| token.indexOf("icml") ==0 || token.indexOf("icdt") == 0  || token.indexOf("icdea")==0 
						|| token.indexOf("eia-")==0  || token.indexOf("ccf-")==0  || token.indexOf("iis-")==0 
						|| token.indexOf("cns-")==0 || token.indexOf("ccr-")==0){
					continue;
				}
				
				token = token.replaceAll(" ", "_");
				
				
				// Any term beginning with "parameter" is reduced to exactly "parameter".
				if (token.indexOf("parameter")==0) {
					token = "parameter";
				}
				
				if (isBadString(token))
					continue;

				stemmed.add(token);						
			}

		}//for i
					
		return stemmed;
	}
	
	/**
	 * If the part before the first hyphen parses as a number, it and the hyphen are removed, so
	 * "3-dimension" gives "dimension" while "abc-3" stays. Strings of two characters or fewer come
	 * back unchanged. So does one starting with a hyphen, since the empty part does not parse.
	 */
	public static String removeDigitsBeforeFirstHyphen(String inputString)
	{
		String possibleNumberS = "";
		
		if(inputString.contains("-") && inputString.length() > 2)
		{
			possibleNumberS = inputString.substring(0, inputString.indexOf("-"));
			
			try{
				double d = Double.parseDouble(possibleNumberS);
				return inputString.substring(inputString.indexOf("-")+1);
			}
			catch(Exception ex){
				return inputString;
			}			
		}
		return inputString;
	}
	
	/**
	 * Drops at most one non-digit from each end per call, recursing until both end characters are
	 * digits or fewer than three remain: "x7y9z" gives "7y9", and "a1" comes back as is.
	 */
	public static String removeDigitsFromStartAndEnd(String inputString)
	{
		inputString = new String(inputString);
		
		if(inputString.length() < 3) return inputString; //termination condition..
		
		char firstChar = inputString.charAt(0);
		
		boolean cleanFirst = false;
		boolean cleanLast = false;
		
		if(!Character.isDigit(firstChar)) //terminal condition for first character
			inputString = inputString.substring(1);
		else
			cleanFirst = true;
		
		char lastChar = inputString.charAt(inputString.length()-1);
		
		if(!Character.isDigit(lastChar)) //terminal condition for last character
			inputString = inputString.substring(0, inputString.length()-1);
		else
			cleanLast = true;
		
		if(cleanFirst && cleanLast) return inputString;
		
		return removeDigitsFromStartAndEnd(inputString);		
	}
	
	/**
	 * Same scheme with ASCII letters: "9abc." becomes "abc", but because it stops below three
	 * characters "12a" ends as "2a".
	 */
	public static String removeNonAlphabetFromStartAndEnd(String inputString)
	{
		inputString = new String(inputString);
		
		if(inputString.length() < 3) return inputString; //termination condition..
		
		char firstChar = inputString.charAt(0);
		
		boolean cleanFirst = false;
		boolean cleanLast = false;
		
		
		if((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z'))
			cleanFirst = true;
		
		else		
			inputString = inputString.substring(1);
		
		char lastChar = inputString.charAt(inputString.length()-1);
		
		if((lastChar >= 'A' && lastChar <= 'Z') || (lastChar >= 'a' && lastChar <= 'z'))
			cleanLast = true;
		else
		 	inputString = inputString.substring(0, inputString.length()-1);
		
		if(cleanFirst && cleanLast) return inputString;
		
		return removeNonAlphabetFromStartAndEnd(inputString);		
	}
	
	/**
	 * Same scheme, keeping digits and ASCII letters, so "(x1)" becomes "x1".
	 */
	public static String removenonAlphaNumericsFromStartAndEnd(String inputString)
	{
		inputString = new String(inputString);
		
		if(inputString.length() < 3) return inputString; //termination condition..
		
		char firstChar = inputString.charAt(0);
		
		boolean cleanFirst = false;
		boolean cleanLast = false;
		
		
		if(Character.isDigit(firstChar) || (firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z'))
			cleanFirst = true;
		
		else		
			inputString = inputString.substring(1);
		
		char lastChar = inputString.charAt(inputString.length()-1);
		
		if(Character.isDigit(lastChar) ||(lastChar >= 'A' && lastChar <= 'Z') || (lastChar >= 'a' && lastChar <= 'z'))
			cleanLast = true;
		else
		 	inputString = inputString.substring(0, inputString.length()-1);
		
		if(cleanFirst && cleanLast) return inputString;
		
		return removenonAlphaNumericsFromStartAndEnd(inputString);		
	}	
	
	/**
	 * Strips one trailing and then one leading "?" per pass, recursing until a pass changes
	 * nothing: "??what?" gives "what", while a lone "?" and inner marks stay.
	 */
	public static String removeQuestionMarkFromStartAndEnd(String inputString)
	{
		inputString = new String(inputString);
		
		if(!inputString.contains("?")) return inputString; //termination condition..
		
		String before = inputString;
		
		int lastQuestion = inputString.lastIndexOf("?");
		
		if(lastQuestion==(inputString.length()-1) && inputString.length() > 1)
			inputString = inputString.substring(0, lastQuestion);
		
		int firstQuestion = inputString.indexOf("?");
		
		if(firstQuestion==0 && inputString.length() > 1)
			inputString = inputString.substring(1);
		
		//remaining question marks are inside the string only
		if(inputString.equals(before)) return inputString;
		
		return removeQuestionMarkFromStartAndEnd(inputString);
		
	}
	
	/**
	 * Flags tokens that switch between digits and non-digits at least twice: "ab12cd" and "1a2"
	 * are bad, "abc123" and "12abc" are not, and an empty token is not.
	 */
	public static boolean isBadString(String token)
	{
		boolean digitState=false; //digitState keeps track of if the current character is a digit or not
		int stateChange=0; //if the state changes twice or more, we consider it as a bad string
		
		for(int i=0;i<token.length();i++)
		{
			char ch = token.charAt(i);
			
			if(i == 0) //first character, remember the digitstate
			{
				if(Character.isDigit(ch))
					digitState = true;
			}
			
			else //not the first character
			{
				if(Character.isDigit(ch))
				{
					if(!digitState) //a non digit state is changing to a digit state
					{
						digitState = true;
						stateChange++;
					}
					
				}
				
				else //not a digit, but previously, was a digit
				{
					if(digitState)
					{
						digitState = false;
						stateChange++;
					}
				}
				
				if(stateChange >= 2)
					return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Each directory entry is one document named by its file name, with its lines joined by
	 * spaces. The path is inputDir plus the name with no separator added, so inputDir needs its
	 * trailing separator. A marker is written for every file even if no token survives, and
	 * failures are only printed.
	 */
	public static void writeStemmingInputFromDir(String inputDir, String outfile)	{
		HashSet allTerms=new HashSet();
		HashSet stopTerms=new HashSet();
		try {			
			File inDir = new File(inputDir);
			String[] inputFiles = inDir.list();			
			OutputStream out = new FileOutputStream(outfile);
			Writer writer = new BufferedWriter(new OutputStreamWriter(out));
			
			HashSet stopwords=StringUtil.getStopWords();
			System.out.println("Stop word list size: " + stopwords.size());
			for(int f=0;f<inputFiles.length;f++)
			{				
				String pid=inputFiles[f];
				BufferedReader br = new BufferedReader(new FileReader(inputDir + inputFiles[f]));
				String allStrings = new String();
				String theLine="";
				while((theLine = br.readLine()) != null)
				{
					allStrings += " " + theLine;
				}
				br.close();
				String abstr = allStrings;
				
				writer.write("*" + pid + "\n");
				writer.flush();				
				
				ArrayList abstrTokens = getTokens(abstr);				
				
				for (int i=0; i<abstrTokens.size(); i++)
				{
					String token = (String) abstrTokens.get(i);
					
					token = token.trim();
					
					if (isNumber(token)||token.indexOf("aaa")!=-1||token.indexOf("ccc")!=-1||token.indexOf("ggg")!=-1||token.indexOf("ttt")!=-1||token.indexOf("uuu")!=-1||stopwords.contains(token)) {
						//do not write these tokens... 
						stopTerms.add(token);

					}

					else {
						token = token.trim(); //just for sure
						writer.write(token + "\n");
						writer.flush();
						allTerms.add(token);
					}

				}//for i				
			}
			writer.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("Total unique terms (without stopwords):" + allTerms.size());		
		System.out.println("Total stopwords:" + stopTerms.size());
		
	}
	
	/**
	 * Relies on Double.parseDouble, so forms such as "1e5", "2f" and "3d" also count as numbers
	 * and are dropped by the filters.
	 */
	public static boolean isNumber(String token)
	{		
		try{
	         double d = Double.parseDouble(token);
	         return true;
	         
	       }
	       catch(NumberFormatException nfe){
	         return false;
	       }
	}
	
	/**
	 * Lowercases the input and splits it on spaces and the listed punctuation, then splits each
	 * piece on hyphens. If all parts or none are numeric, the parts become separate tokens;
	 * otherwise the piece stays whole. So "state-of-the-art" gives state, of, the and art, while
	 * "type-2" stays whole. As "." is a separator, "3.5" becomes "3" and "5".
	 */
	public static ArrayList getTokens(String input)
	{
		ArrayList tokenList = new ArrayList();
		String[] tokens = input.toLowerCase().split("[|+ $#%\\*\\.'\"\\[\\]\\(\\)\\{\\},:;<>=!?/\\\\]");
		//hyphens are not removed by this split
		
		for(int i=0;i<tokens.length;i++)
		{
			String token = tokens[i].trim();
						
			String[] dashSplit = token.split("-");
			int numNumbers = 0;

			for(int j=0;j<dashSplit.length;j++)
			{
				String split = dashSplit[j].trim();

				try{
					double d = Double.parseDouble(split);
					numNumbers++;
				}
				catch(NumberFormatException nfe){
				}
			}
			
			if(numNumbers == 0 || numNumbers == dashSplit.length) //non-number token or a number token separated with hyphen
			{				
				for(int j=0;j<dashSplit.length;j++)
				{
					if(token.length() > 0)
					{
						if(dashSplit[j].startsWith("-")) 
							tokenList.add(dashSplit[j].substring(1).trim());
						else if(dashSplit[j].endsWith("-")) 
							tokenList.add(dashSplit[j].substring(0, dashSplit[j].length()-1).trim());
						else
							tokenList.add(dashSplit[j].trim());
					}				
				}
				
			}
			
			else			
			{
				//a mix of numbers and non numbers is kept as one token
				if(token.length() > 0)
				{
					if(token.startsWith("-")) 
						tokenList.add(token.substring(1).trim());
					else if(token.endsWith("-")) 
						tokenList.add(token.substring(0, token.length()-1).trim());
					else
						tokenList.add(token.trim());
				}
				
			}
					
		}
		
		//final filter
		ArrayList finalList = new ArrayList();
		
		for(int i=0;i<tokenList.size();i++)
		{
			// Drops numbers and tokens shorter than two characters, including empty parts from
			// doubled hyphens, so "12-15" yields nothing.
			if(!SomeStemmingWorks.isNumber(tokenList.get(i).toString()) && tokenList.get(i).toString().length() > 1)
				finalList.add(tokenList.get(i));
		}
		
		return finalList;
	}
}
