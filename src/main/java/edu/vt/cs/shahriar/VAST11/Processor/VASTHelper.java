/*
 * Static helpers for a text pipeline: they read raw news files and tab-separated lookup files into
 * Hashtables, HashSets and Vectors, split text into sentences, and tokenize a sentence so known
 * entity strings stay whole. The boolean overload of createMoreSentencesIfAny picks one of two
 * splitting routes. One is a plain split on ". " and "? " through breakToSentences and tokenizeBy.
 * The other is the Stanford DocumentPreprocessor, with tokenizeByComma as the fallback for text
 * longer than MAX_LENGTH_OF_A_SENTENCE. prepareSentenceInAList locates entities with
 * getStartEndPairsOfACentainEntity and deleteFirst, sorts them with StartEndPairComparator, then
 * walks the sentence character by character. Methods that read files catch any exception, print it
 * and return what they had built by then; the only shared state is the mutable
 * MAX_LENGTH_OF_A_SENTENCE.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.stanford.nlp.process.DocumentPreprocessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static members; being abstract, the class itself cannot be instantiated.
 */
public abstract class VASTHelper {
	
	/**
	 * Character limit for one sentence in the Stanford route of createMoreSentencesIfAny;
	 * tokenizeByComma also derives its fallback chunk size from it (250 at the default 500). Being
	 * public, static and not final, a change anywhere affects every later call.
	 */
	public static int MAX_LENGTH_OF_A_SENTENCE = 500;
	
	/**
	 * The first three lines are taken as title, date and news line, and each later line is trimmed
	 * and appended to misc followed by one space; the final trim drops the last space. If the file
	 * has fewer than three lines, the missing fields get null from readLine. On any exception the
	 * stack trace is printed and the partly filled document is returned.
	 */
	public static RawVastDoc ReadRawFile(String fileName) {
        String text = "";
        RawVastDoc vastDoc = new RawVastDoc();
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(fileName));

            vastDoc.title = br.readLine();
            vastDoc.date = br.readLine();

            vastDoc.newsLine = br.readLine();
            
            String misc = "";
            while ((misc = br.readLine()) != null)
                {
                	misc = misc.trim();
                	vastDoc.misc += misc + " ";
                }
            	vastDoc.misc = vastDoc.misc.trim();
            

             br.close();
        }
        catch (Exception eee)
        {
            eee.printStackTrace();
        }
		
		return vastDoc;
	}
	

    /**
     * Strips only leading commas, periods, colons, semicolons and carets, trimming after each
     * removal so spaces between them go too; trailing marks stay. Example: " ,. word." is trimmed
     * to ",. word.", then becomes ". word.", then "word.".
     */
    public static String cleanWord(String inWord)
    {
        String word = "";
        word = inWord.trim();

        while ( word.indexOf(",") == 0 || word.indexOf(".") == 0 ||
            word.indexOf(":") == 0 || word.indexOf(";") == 0 || word.indexOf("^") == 0)
        {
            word = word.substring(1);
            word = word.trim();
        }

        return word;
    }

    /**
     * Blanks the leading run and the trailing run of characters found in the set below (space
     * included) and trims the result, leaving punctuation inside the text alone. Example: ("Hello,
     * world!") loses '(' and '"' at the front and ')', '"' and '!' at the back, giving Hello,
     * world. A string made only of such characters becomes empty.
     */
    public static String removePuntuationFromStartAndEndOfAStrig(String str)
    {
        char[] chars = str.trim().toCharArray();        
        
        // Raw HashSet of autoboxed Character values; contains(chars[i]) boxes the char the same
        // way, so lookups match the added literals.
        HashSet punctuationList = new HashSet();
        punctuationList.add('.');	punctuationList.add('?');	punctuationList.add('!');
        punctuationList.add(':');	punctuationList.add(';');	punctuationList.add('-');	punctuationList.add('—');
        punctuationList.add('_');	punctuationList.add('(');	punctuationList.add(')');	punctuationList.add('[');
        punctuationList.add(']');	punctuationList.add('{');	punctuationList.add('}');	punctuationList.add('\'');
        punctuationList.add('`');	punctuationList.add('"');	punctuationList.add('\\');	punctuationList.add('/');
        punctuationList.add(',');	punctuationList.add('*');	punctuationList.add('^');	punctuationList.add('&');
        punctuationList.add('∩');	punctuationList.add('┐');	punctuationList.add('╜');	punctuationList.add(' ');
        
    
        // Stops at the first character not in the set; everything before it is overwritten with a
        // space for the final trim.
        for (int i = 0 ; i < chars.length ; i++) {
        	if (!punctuationList.contains( chars[i] )) {
        		break;
        	} else {
        		chars[i] = ' ';
        	}
        }
        
        // Mirror of the front pass, run from the end; it also runs when the front pass blanked
        // everything, which changes nothing because space is in the set.
        for (int i = chars.length-1 ; i >= 0 ; i--) {
        	if (!punctuationList.contains( chars[i] )) {
        		break;
        	} else {
        		chars[i] = ' ';
        	}
        }
        
        String out = new String(chars);
        out = out.trim();
        return out;        
    }

    
	/**
	 * Returns the file's lines trimmed and in order, with blank lines dropped; if reading fails
	 * midway, the lines read so far are returned after the stack trace is printed.
	 */
	public static Vector readLinesFromAFile(String fileName) {
		Vector sentencesV = new Vector();
		
		String line = "";       
        
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            
            while ((line = br.readLine()) != null)
	            {
	            	line = line.trim();
	            	if ( line.equals("") )
	            		continue;
	            	
	            	sentencesV.add(line);
	        }
            br.close();
        }
        catch (Exception eee)
        {
            eee.printStackTrace();
        }
		
		return sentencesV;
	}
	
	/**
	 * DocumentPreprocessor yields one token list per detected sentence, so the result is a list of
	 * sentences, each itself a list of tokens.
	 */
	public static List convertSentenceToAListOfWords(String sentence) {
	   	
    	StringReader strd= new StringReader(sentence);
		List l = new Vector(); for (List s : new DocumentPreprocessor(strd)) l.add(s);
		    	
		return l;		
	}
	

	/**
	 * With useStanford false this delegates to the plain punctuation splitter. Otherwise each
	 * input string is split by DocumentPreprocessor, and any sentence whose joined tokens exceed
	 * MAX_LENGTH_OF_A_SENTENCE is re-split by tokenizeByComma. Each result is rejoined with single
	 * spaces, so punctuation the tokenizer split off stands apart in the output rather than
	 * matching the original text. The full list is printed before it is returned.
	 */
	public static Vector createMoreSentencesIfAny(Vector sentencesV, boolean useStanford) {
		if (!useStanford) {
			return createMoreSentencesIfAny( sentencesV);
		}
		
		Vector moreSentencesV = new Vector();
		
	   	
	    for (int i = 0 ; i < sentencesV.size() ; i++) {
	    	String sent = sentencesV.get(i).toString();

	    	StringReader strd= new StringReader(sent);
    		List l = new Vector(); for (List s : new DocumentPreprocessor(strd)) l.add(s);
    		
     		// When the splitter found only one sentence and the raw text is too long, the whole
     		// string goes to the comma split first; the loop below still checks each resulting
     		// piece.
     		if (l.size() == 1 && sent.length() > MAX_LENGTH_OF_A_SENTENCE) {
	    		l = tokenizeByComma(sent);
	    	} 
    		
    		// Builds the replacement list: sentences within the limit are kept as token lists, and
    		// longer ones are replaced by the token lists tokenizeByComma returns for their joined
    		// text. Pieces coming from that split are not measured again.
    		List ll = new ArrayList();
    		for (int j = 0 ; j < l.size() ; j++) {    			
     			List sentL = (List)l.get(j);
	    		String s = convertListOfWordToASentnece(sentL);
	    		if (s.length() > MAX_LENGTH_OF_A_SENTENCE) {
		    		List tempL = tokenizeByComma(s);
		    		ll.addAll( tempL );
	    		} else {
	    			ll.add( sentL );
	    		}
     		}
    		l = ll;
	    		
    		// Token lists are joined back into strings, and a string that is nothing but a lone
    		// period, comma or hyphen is dropped.
    		for (int j = 0 ; j < l.size() ; j++) {
    			List sentL = (List)l.get(j);
	    		String s = convertListOfWordToASentnece(sentL);
    			s = s.trim();
	    		if ( !s.equals(".") && !s.equals(",") && 
	    					!s.equals("-") && !s.equals("-")  ) {	    			
	    			moreSentencesV.add( s );	    			
	    		} 	    			
    		}
    	}   	    	
    	System.out.println();
	    System.out.println("Broken down sentences: ");
	    for (int i = 0 ; i < moreSentencesV.size() ; i++) {
	    	String sent = moreSentencesV.get(i).toString();
	    	System.out.println(i + ":\t" +sent);	    	
	    }    	

		return moreSentencesV;
	}
	
	/**
	 * Splits an over-long sentence at ", " and runs each piece back through the Stanford splitter,
	 * returning a list of word lists like DocumentPreprocessor. Without any ", " the text is cut
	 * into fixed-size chunks instead, and chunk boundaries may fall inside words.
	 */
	private static List tokenizeByComma(String sentence) {    	

   		List lAll = new ArrayList();
   		
   		Vector sentencesV = new Vector();  		
	    if ( !sentence.contains(", ") ) {
	    	// last bulwark; cut the full text into fixed-size chunks of half the maximum sentence length.
	    	int chunkSize = VASTHelper.MAX_LENGTH_OF_A_SENTENCE/2;
	    	// Counts the characters in the current chunk and is incremented after each append, so
	    	// a chunk closes once it holds chunkSize + 1 characters. At the default 500, a
	    	// 600-character string without ", " yields chunks of 251, 251 and 98 characters before
	    	// trimming.
	    	int runningIndexInChunk = 0;
	    	
	    	String runningStr = new String("");
	    	for (int i = 0 ; i < sentence.length() ; i++) {	    		
	    		runningStr += sentence.charAt(i) + "";
	    		
	    		if (++runningIndexInChunk > chunkSize) {
	    			runningIndexInChunk = 0;

	    			runningStr = runningStr.trim();
	    			if ( !runningStr.equals("") ) {
	    				sentencesV.add( runningStr );
	    			}
	    			runningStr = "";
	    		}
	    	}

	    	// Flushes the tail left after the last full chunk; whitespace-only pieces are skipped
	    	// here and above.
	    	runningStr = runningStr.trim();
	    	if ( !runningStr.equals("") ) {
	    		sentencesV.add( runningStr );
	    	}
	    	  
	    } else {
	    	// tokenizeBy keeps the comma on each piece: "a, b, c" gives "a,", "b," and "c".
	    	sentencesV = tokenizeBy(sentence, ", ");
	    }
	    	    
	    // Each piece is run through the Stanford splitter and all its sentences are flattened into
	    // one list, so one piece can contribute several entries.
	    for (int i = 0 ; i < sentencesV.size() ; i++) {
	    	String sent = sentencesV.get(i).toString();
	    	StringReader strd= new StringReader(sent);
    		List l = new Vector(); for (List s : new DocumentPreprocessor(strd)) l.add(s);
     		lAll.addAll(l);
	    }
		return lAll;
	}

	/**
	 * Joins each element's toString with single spaces; an empty list gives an empty string. Used
	 * both to measure sentences built from token lists and to emit them.
	 */
	private static String convertListOfWordToASentnece(List lwords) {
		String str = "";
		
		for (int i = 0 ; i < lwords.size() ; i++) {
			String word = lwords.get(i).toString();			
			str += " " + word;
		}
		
		return str.trim();
	}
	
	/**
	 * Plain route: splits each string with breakToSentences, concatenates the results in input
	 * order and prints them numbered from 0.
	 */
	public static Vector createMoreSentencesIfAny(Vector sentencesV) {
		
		Vector moreSentencesV = new Vector();
		
	    for (int i = 0 ; i < sentencesV.size() ; i++) {
	    	String sent = sentencesV.get(i).toString();
	    	Vector sentV = breakToSentences( sent );
	    	moreSentencesV.addAll(sentV);
	    }
	    
	    System.out.println("Broken down sentences: ");
	    for (int i = 0 ; i < moreSentencesV.size() ; i++) {
	    	String sent = moreSentencesV.get(i).toString();
	    	System.out.println(i + ":\t" +sent);	    	
	    }
	    
		return moreSentencesV;
	}
	
	/**
	 * Splits on ". " first and then each piece on "? ", each piece keeping its trimmed delimiter,
	 * so "Hi there. Who? Me." gives "Hi there.", "Who?" and "Me.". Exclamation marks, and a final
	 * period with no following space, do not split. Text containing neither delimiter comes back
	 * trimmed in a one-element Vector.
	 */
	public static Vector breakToSentences(String sentence) {
    	
		Vector sentencesV = new Vector();
    	
        if ( sentence.contains(". ") || sentence.contains("? ") ) {
        	Vector sentStopV = tokenizeBy(sentence, ". ");
        	for (int i = 0 ; i < sentStopV.size() ; i++) {
        		String sent = sentStopV.get(i).toString();
        		Vector sentQuestionV = tokenizeBy(sent, "? ");
        		sentencesV.addAll(sentQuestionV);	        		
        	}
        } else {
        	sentencesV.add( sentence.trim() );
        	return sentencesV;
        }
		return sentencesV;
	}
	
    /**
     * Scans the trimmed input one character at a time. Where the delimiter starts, it is appended
     * to the current token, the token is trimmed and stored, and the index jumps past the
     * delimiter. Whatever follows the last delimiter becomes the final token if it is not blank.
     */
    private static Vector tokenizeBy(String toBeTokenizedSentence, String delem) {
    	String sentence = new String(toBeTokenizedSentence.trim()) ;
    	String runningToken = "";
    	
    	Vector sentV = new Vector();
    	
    	for (int i = 0 ; i < sentence.length() ; i++) {
    		String restSubstring = sentence.substring(i);
    		if ( restSubstring.indexOf( delem ) == 0 ) {
    			runningToken += delem;
    			runningToken = runningToken.trim();
    			sentV.add( runningToken );    			
    			runningToken = "";
    			// Together with the loop's own i++, this lands on the first character after the
    			// delimiter.
    			i = i + delem.length() - 1;
    		} else {
    			runningToken += sentence.charAt(i);
    		}    		
    	}
		runningToken = runningToken.trim();
		if ( !runningToken.equals("") ) {
			sentV.add( runningToken );
		}    	
		
		// Removes blank tokens by walking a copy; each earlier removal shifts later entries left,
		// hence the index i - removedCount. Example: [a, "", "", b] removes index 1 twice and
		// leaves [a, b].
		Vector v = new Vector(sentV);
		int removedCount = 0;
		for (int i = 0 ; i < v.size() ; i++) {
			String token = v.get(i).toString();
			token = token.trim();
			if (token.equals("")) {
				sentV.remove(i-removedCount);
				removedCount++;
			}
		}
		
		return sentV;
    }
	
    /**
     * Position of one entity occurrence in a sentence. The end is exclusive (start plus entity
     * length, as built by getStartEndPairsOfACentainEntity), and -1 marks an unset index.
     */
    static class StartEndPair {
    	
    	int start = -1;//start index of the entity, relative to starting of sentence 
    	int end = -1;//end index of the entity, relative to starting of sentence
    	String entity = "";

    	StartEndPair () {};

    	public StartEndPair(int start, int end, String entity) {
            this.start = start;
            this.end = end;
        	this.entity = entity;
		}

		public void setStart(int start) {
            this.start = start;
        }
        
        public void setEnd(int end) {
            this.end = end;
        }
        
        public void setEntiti(String entity) {
            this.entity = entity;
        }
        
        public int getStart() {
            return start;
        }
        
        public int getEnd() {
            return end;
        }
        
        public String getEntity() {
            return entity;
        }
    }
    
    
    /**
     * Orders pairs by start only and returns 0 for equal starts. Since Collections.sort is stable,
     * pairs with the same start keep the order in which they were added, which in
     * prepareSentenceInAList follows the HashSet's iteration order.
     */
    static class StartEndPairComparator implements Comparator {
        public int compare(Object o1, Object o2) {
        	StartEndPair se1 = (StartEndPair)o1;
        	StartEndPair se2 = (StartEndPair)o2;
            if ( se1.getStart() > se2.getStart() ) {
            	return 1;
            } else if ( se1.getStart() < se2.getStart() ) {
            	return -1;
            }
            return 0;
        }
    }
    

	/**
	 * Linear scan that returns true as soon as any element's string form starts with prefix; an
	 * empty set gives false.
	 */
	public static boolean containsPrefix(HashSet h , String prefix) {
		Iterator it = h.iterator();
		while (it.hasNext()) {
			String text = it.next().toString();
			if ( text.startsWith(prefix) ) {
				return true;				
			}
		}
		return false;
	}

	
	/**
	 * Tokenizes a sentence so each entity occurrence becomes one token. All occurrences of all
	 * entities are located and sorted by start. The character walk emits an entity whole when it
	 * reaches its start and then jumps past its end. Other text is cut into runs of letters and
	 * digits, every other non-space character becomes its own token, and spaces and tabs are
	 * dropped. Example: "Acme Corp paid $5,000." with entities {Acme Corp} gives [Acme Corp, paid,
	 * $, 5,000, .].
	 */
	public static List prepareSentenceInAList(String inSentence, HashSet itsEntities) {
    	///////////////////////// BUILDING LIST WITH STOP WORDS & ENTITIES - starts ////////////////////////////////
    	Vector startEndIndicesOfEntities = new Vector();
    	
    	Iterator it = itsEntities.iterator();
    	while (it.hasNext()) {
    		String entity = it.next().toString();
    		// Matches are plain substring matches, so an entity can also be found inside a longer
    		// word.
    		Vector sePairsV = getStartEndPairsOfACentainEntity(inSentence, entity);
    		startEndIndicesOfEntities.addAll(sePairsV);
    	}
    	
    	Collections.sort(startEndIndicesOfEntities, new StartEndPairComparator() );


    	boolean insideEntity = false;
		int targetEntityStart = 0; 
		int targetEntityIndex = 0;
		// targetEntityStart holds the start of the next entity to emit and targetEntityIndex its
		// position in the sorted list; -1 in both means no entity remains.
		if (startEndIndicesOfEntities.size() == 0) {
			targetEntityStart = -1; 
			targetEntityIndex = -1;		    
		} else {		    
			targetEntityIndex = 0;
			StartEndPair sep = (StartEndPair) startEndIndicesOfEntities.get( targetEntityIndex );
			targetEntityStart = sep.getStart();
	    }		    
    	List<String> sentencesL = new ArrayList();
		String runningToken = "";
	    for (int i = 0 ; i < inSentence.length() ; i++) {
	    	if (targetEntityStart == i) {
	    		//this means this is the position of an entity
	    		//so make the runningToken a complete token so far, then add the entity in a separate word
	    		StartEndPair sep = (StartEndPair) startEndIndicesOfEntities.get( targetEntityIndex );	    		
	    		// Flushes the text gathered before the entity; an empty flush is removed by the
	    		// cleanup pass at the end.
	    		sentencesL.add(runningToken);
	    		sentencesL.add(sep.getEntity());
	    		
	    		targetEntityIndex++;//remove current entity
	    		// When occurrences overlap or one lies inside another, only the earlier one in
	    		// sorted order is emitted, and any pair starting before its end is skipped. For
	    		// equal starts, which one wins depends on set iteration order.
	    		while (targetEntityIndex < startEndIndicesOfEntities.size() && ((StartEndPair) startEndIndicesOfEntities.get( targetEntityIndex )).getStart() < sep.getEnd())
	    			targetEntityIndex++;//skip entities inside or across the current one
	    		if (targetEntityIndex == startEndIndicesOfEntities.size()) {
	    			targetEntityIndex = -1;
	    			targetEntityStart = -1;
	    		} else {		    				
	    			StartEndPair septemp = (StartEndPair) startEndIndicesOfEntities.get( targetEntityIndex );
	    			targetEntityStart = septemp.getStart();
				}
	    		// With the loop's i++, scanning resumes at the entity's exclusive end.
	    		i = sep.getEnd() - 1;
	    		runningToken = "";
	    	} else {
		    	char c = inSentence.charAt(i);
		    	if (Character.isLetterOrDigit(c)) { //word with numbers and alphabets
		    		runningToken += c;
		    		// The loop ends without a final flush, so a token that runs into the last
		    		// character is added here.
		    		if ( i == (inSentence.length()-1) ) {
		    			sentencesL.add(runningToken);
		    		}
		    		continue; //skip all checks
		    	} 
		    	else if ((c == ',' || c == '.') && i + 1 < inSentence.length() && Character.isDigit( inSentence.charAt(i+1) )) { //next char is a number
		    		//a single word, for decimal numbers. For example, a number of form 54,299,130.95
		    		runningToken += c;
		    		continue;
		    	}
		    	
		    	// Any other character ends the current token (possibly empty, removed later). A
		    	// comma or period reaches here when no digit follows it, as at the end of the
		    	// sentence.
		    	sentencesL.add(runningToken);
		    	runningToken = "";
		    	
		    	if (c=='\t' || c==' ') { //non-regex based tab or space skipping
		    		continue;
		    	}
		    	else {
		    		// Other punctuation and symbols become one-character tokens.
		    		sentencesL.add(""+c);
		    	}    	
	    	}    	
	    }    	
	    
	    // Drops empty and whitespace-only tokens, using the same shifted-index removal as
	    // tokenizeBy.
	    Vector v = new Vector(sentencesL);
		int removedCount = 0;
		for (int i = 0 ; i < v.size() ; i++) {
			String token = v.get(i).toString();
			token = token.trim();
			if (token.equals("")) {
				sentencesL.remove(i-removedCount);
				removedCount++;
			}
		}
	    
		
		return sentencesL;
	}
	
	/**
	 * Maps the first tab-separated field of each non-blank line to the second field, or to an
	 * empty string if there is none. Further fields are ignored, and a repeated key keeps its last
	 * value.
	 */
	public static Hashtable readTwoColsInHashtable(String inFile) {
		Hashtable ht = new Hashtable();
		try
        {
            BufferedReader br = new BufferedReader(new FileReader(inFile));
            
            String line = "";            
            while ((line = br.readLine()) != null) {
            	line = line.trim();
            	if (line.equals("")) {
            		continue;
            	}

            	StringTokenizer stkn = new StringTokenizer(line, "\t");
            	String type = stkn.nextToken();
            	String text = "";
            	if (stkn.hasMoreTokens()) {
            		text = stkn.nextToken();
            	}
            	ht.put(type, text);
            }
            
            br.close();
        }
        catch (Exception eee)
        {
            eee.printStackTrace();
        }
		return ht;
	}
	
	/**
	 * Collects the first tab-separated field of each non-blank line; repeats collapse in the set.
	 */
	public static HashSet readFirstColInHashSet(String inFile) {
		HashSet entitiesH = new HashSet();
		try
        {
            BufferedReader br = new BufferedReader(new FileReader(inFile));
            
            String line = "";            
            while ((line = br.readLine()) != null) {
            	line = line.trim();
            	if (line.equals("")) {
            		continue;
            	}

            	StringTokenizer stkn = new StringTokenizer(line, "\t");
            	String type = stkn.nextToken();
            	entitiesH.add(type);
            }
            
            br.close();
        }
        catch (Exception eee)
        {
            eee.printStackTrace();
        }
		return entitiesH;
	}
	
	/**
	 * Maps every file name (not path) in the directory to its trimmed non-blank lines, and a
	 * missing directory yields an empty table. A file that fails to read is printed and left out,
	 * because the put happens only after the whole file is read.
	 */
	public static Hashtable getAllDocSentences(String docs_coreferencedDir) {
		Hashtable docSentencesHT = new Hashtable();
		
		File dir = new File(docs_coreferencedDir);
		if (!dir.exists()) {
			return docSentencesHT;
		}
		String[] theFiles;
		theFiles = dir.list();
		for (int i = 0; i < theFiles.length; i++) {
			String docFile = docs_coreferencedDir + "/" + theFiles[i];
			Vector sentencesV = new Vector();
			try
		    {
		        BufferedReader br = new BufferedReader(new FileReader(docFile));
		        
		        String line = "";            
		        while ((line = br.readLine()) != null) {
		        	line = line.trim();
		        	if (line.equals("")) {
		        		continue;
		        	}			    	
	
		        	sentencesV.add(line);
		        }			    
		        br.close();
		        docSentencesHT.put(theFiles[i], sentencesV);		        
		    }
		    catch (Exception eee)
		    {
		        eee.printStackTrace();
		    }
		}
		
		return docSentencesHT;
	}

	/**
	 * all non-numerical entity is eligible
	 * this code will need to be updated if any type based filering is to be done
	 * @param entity
	 * @param entityType 
	 * @return
	 */
	public static boolean isEntityEligible(String entity, HashSet entityType) {
		// A lone type of percentage or time, in any case, is rejected outright. Otherwise a
		// non-number makes parseDouble throw and the catch returns true. A number is rejected when
		// its type set is null or contains TIME, DATE, time, date or the string null. Examples:
		// (Acme, {ORG}) gives true, (1999, {DATE}) gives false, and (42, {Money}) gives true.
		// parseDouble also accepts forms such as NaN, 1e5 or 5d, which count as numbers here.
		try {
			if ( entityType != null && entityType.size() == 1 ) {
				String type = entityType.iterator().next().toString();
				if (type.toLowerCase().equals("percentage") || type.toLowerCase().equals("time") )
					return false;
			}
			Double.parseDouble(entity.trim());
			System.out.println("-Entity " + entity + " is a number. entityType: " + entityType);
			if (entityType == null) { System.out.println("Entity " + entity + " null, hence rejected.");return false; }
			if (entityType.contains("TIME") || 
						entityType.contains("DATE") || entityType.contains("time") 
								|| entityType.contains("date") || entityType.contains("null")) { 
						System.out.println("Entity " + entity + " a date or time or null, hence rejected.");return false; 
			}
		} catch (Exception eee) {
			return true;
		}
		return true;
	}
	
	/**
	 * all non-numerical entity is eligible
	 * this code will need to be updated if any type based filering is to be done
	 * @param entity
	 * @param entityType 
	 * @return
	 */
	public static boolean isEntityEligible(String entity, String entityType) {
		// Same rule for a single type string: percentage or time in any case rejects at once, and
		// a number is rejected only when the type is date. A non-number, or a null type whose
		// toLowerCase throws, is caught and returned as eligible. Example: (2011, Date) gives
		// false, and (2011, Money) gives true.
		try {
			if (entityType.toLowerCase().equals("percentage") || entityType.toLowerCase().equals("time") )
				return false;
			Double.parseDouble(entity.trim());
			System.out.println("Entity " + entity + " is a number. entityType: " + entityType);
			if (entityType.toLowerCase().equals("time") || 
					entityType.toLowerCase().equals("date")) { 
				System.out.println("Entity " + entity + " a date or time, hence rejected.");
				return false; 
			}
		} catch (Exception eee) {
			return true;
		}
		return true;
	}
	
	/**
	 * Gives every document name the same one-sentence Vector holding a placeholder, matching the
	 * shape returned by getAllDocSentences.
	 */
	public static Hashtable getAllDocSentencesDummy(HashSet documentNames) {
		Hashtable docSentencesHT = new Hashtable();
		Iterator dit = documentNames.iterator();
		while (dit.hasNext()) {
			String docName = dit.next().toString();
			Vector sentencesV = new Vector();
			sentencesV.add("NO SENTENCES BECAUSE THIS GRAPH IS AT DOC SURFACE LEVEL");
			docSentencesHT.put(docName, sentencesV);
		}
		
		return docSentencesHT;
	}
	
	/**
	 * Maps each edge in the subgraph files to the file name cut at its first period. The key is
	 * the two node names joined by a tab, stored in both orders. Example: file g3.txt with line A,
	 * tab, B stores both A-tab-B and B-tab-A under g3. An edge present in several files keeps the
	 * id of the file read last, in the order dir.list returns.
	 */
	public static Hashtable getEdgeVsSubgraphHT(String subgraphsDir) {
		Hashtable edgeVsSubgraphHT = new Hashtable();//<edge, subgraphID>
		
		File dir = new File(subgraphsDir);
		if (!dir.exists()) {
			return edgeVsSubgraphHT;
		}
		String[] theFiles;
		theFiles = dir.list();
		for (int i = 0; i < theFiles.length; i++) {
			String subgraphFile = subgraphsDir + "/" + theFiles[i];
			String subgrahID = theFiles[i];
			if (subgrahID.contains(".")) {
				subgrahID = subgrahID.substring(0, subgrahID.indexOf("."));
			}
			try
		    {
		        BufferedReader br = new BufferedReader(new FileReader(subgraphFile));
		        
		        String line = "";            
		        while ((line = br.readLine()) != null) {
		        	line = line.trim();
		        	if (line.equals("")) {
		        		continue;
		        	}			    	
	
		        	// A line with fewer than two fields throws inside the try, which abandons the
		        	// rest of that file; edges stored before it remain.
		        	StringTokenizer stkn = new StringTokenizer(line, "\t");
		        	String node1 = stkn.nextToken();
		        	String node2 = stkn.nextToken();		    				        	

		        	edgeVsSubgraphHT.put(node1+"\t"+node2, subgrahID)	;
		        	edgeVsSubgraphHT.put(node2+"\t"+node1, subgrahID)	;
		        }			    
		        br.close();
		        
		    }
		    catch (Exception eee)
		    {
		        eee.printStackTrace();
		    }
		}
		
		return edgeVsSubgraphHT;
	}
	

	/**
	 * Collects the first tab-separated field of each non-blank line, giving the same result as
	 * readFirstColInHashSet.
	 */
	public static HashSet getAllEntitiesFromEntityVsDocFile(String entityVsDoc) {
		HashSet entitiesH = new HashSet();
		
		try
	    {
	        BufferedReader br = new BufferedReader(new FileReader(entityVsDoc));
	        
	        String line = "";            
	        while ((line = br.readLine()) != null) {
	        	line = line.trim();
	        	if (line.equals("")) {
	        		continue;
	        	}
	        	
	        	StringTokenizer stkn = new StringTokenizer(line, "\t");
	        	String entity = stkn.nextToken();	        	
	        	
	        	entitiesH.add(entity);
	        }
	        
	        br.close();
	    }
	    catch (Exception eee)
	    {
	        eee.printStackTrace();
	    }	
	    
	    
		return entitiesH;
	}
	
	/**
	 * Collects the second tab-separated field. A line with only one field throws, and since one
	 * try covers the whole file, reading stops there with the entities gathered so far.
	 */
	public static HashSet getAllEntitiesInAHashSet(String entityInfoFile) {
		HashSet entitiesH = new HashSet();
		
		try
	    {
	        BufferedReader br = new BufferedReader(new FileReader(entityInfoFile));
	        
	        String line = "";            
	        while ((line = br.readLine()) != null) {
	        	line = line.trim();
	        	if (line.equals("")) {
	        		continue;
	        	}
	        	
	        	StringTokenizer stkn = new StringTokenizer(line, "\t");
	        	stkn.nextToken();
	        	String entity = stkn.nextToken();
	        	
	        	entitiesH.add(entity);
	        }
	        
	        br.close();
	    }
	    catch (Exception eee)
	    {
	        eee.printStackTrace();
	    }	
	    
	    
		return entitiesH;
	}

	/**
	 * Inverts a map whose values are HashSets: each member of a value set becomes a key mapped to
	 * the set of original keys that contain it. Example: {e1: {d1, d2}, e2: {d1}} gives {d1: {e1,
	 * e2}, d2: {e1}}. Keys and members are stored by their string forms, and a value that is not a
	 * HashSet throws ClassCastException.
	 */
	public static Hashtable reverseHT(Hashtable ht) {
		Hashtable revHT = new Hashtable();
		
		Iterator kit = ht.keySet().iterator();
		while (kit.hasNext()) {
			String key = kit.next().toString();
			HashSet val = (HashSet) ht.get(key);
			
			Iterator vit = val.iterator();
			while (vit.hasNext()) {
				
				String doc = vit.next().toString();
				
				if (revHT.containsKey(doc)) {
					HashSet h = (HashSet) revHT.get(doc);
					h.add(key);
					revHT.put(doc, h);
				} else {
					HashSet h = new HashSet();
					h.add(key);
					revHT.put(doc, h);
				}				
			}
		}
		return revHT;
	}
	
	/**
	 * Groups keys by the string form of their value. Example: {a: x, b: x, c: y} gives {x: {a, b},
	 * y: {c}}.
	 */
	public static Hashtable reverseHT2(Hashtable ht) {
		Hashtable revHT = new Hashtable();
		
		Iterator kit = ht.keySet().iterator();
		while (kit.hasNext()) {
			String key = kit.next().toString();
			String val = ht.get(key).toString();
				
			if (revHT.containsKey(val)) {
				HashSet keys = (HashSet) revHT.get(val);
				keys.add(key);
				revHT.put(val, keys);
			} else {
				HashSet keys = new HashSet();
				keys.add(key);
				revHT.put(val, keys);
			}			
		}
		
		return revHT;
	}
		
	/**
	 * Reads lines shaped like the example above: an entity, two ignored fields, then a bracketed
	 * document list separated by comma and space. Each is stored as entity to set of document
	 * names. A repeated entity keeps its last line, and a line with fewer than four fields ends
	 * reading while keeping earlier entries.
	 */
	public static Hashtable getAllEntitiesVsDocuments(String entityvsDocsFile) {
		//off the shelf	3	true	true	[VAST20112693_3.txt]
		Hashtable entityVsDocs = new Hashtable();
		try
	    {
	        BufferedReader br = new BufferedReader(new FileReader(entityvsDocsFile));
	        
	        String line = "";
	        while ((line = br.readLine()) != null) {
	        	line = line.trim();
	        	if (line.equals("")) {
	        		continue;
	        	}
	        	
	        	StringTokenizer stkn = new StringTokenizer(line, "\t");
	        	String entity = stkn.nextToken();
	        	stkn.nextToken();stkn.nextToken();
	        	String documents = stkn.nextToken();
	        	
	        	// Brackets are removed and ", " is turned into tabs so a StringTokenizer can split
	        	// the list; [d1.txt, d2.txt] becomes {d1.txt, d2.txt}.
	        	documents = documents.replace("[", "");
	        	documents = documents.replace("]", "");
	        	documents = documents.replace(", ", "\t");
	        	
	        	StringTokenizer dst = new StringTokenizer(documents, "\t");
	        	HashSet docsH = new HashSet();
	        	while (dst.hasMoreTokens()) {
	        		String doc = dst.nextToken();
	        		docsH.add(doc);
	        	}
	        	
	        	entityVsDocs.put(entity, docsH);
	        }
	        br.close();
	    }
	    catch (Exception eee)
	    {
	        eee.printStackTrace();
	    }		
		return entityVsDocs;
	}
	

	/**
	 * Same parsing as getAllEntitiesVsDocuments, except that the bracketed document list is the
	 * second field.
	 */
	public static Hashtable getAllEntitiesVsDocuments2Col(String entityvsDocsFile) {
		//some entity	[doc1.txt]
		Hashtable entityVsDocs = new Hashtable();
		try
	    {
	        BufferedReader br = new BufferedReader(new FileReader(entityvsDocsFile));
	        
	        String line = "";
	        while ((line = br.readLine()) != null) {
	        	line = line.trim();
	        	if (line.equals("")) {
	        		continue;
	        	}
	        	
	        	StringTokenizer stkn = new StringTokenizer(line, "\t");
	        	String entity = stkn.nextToken();	        	
	        	String documents = stkn.nextToken();
	        	
	        	documents = documents.replace("[", "");
	        	documents = documents.replace("]", "");
	        	documents = documents.replace(", ", "\t");
	        	
	        	StringTokenizer dst = new StringTokenizer(documents, "\t");
	        	HashSet docsH = new HashSet();
	        	while (dst.hasMoreTokens()) {
	        		String doc = dst.nextToken();
	        		docsH.add(doc);
	        	}
	        	
	        	entityVsDocs.put(entity, docsH);
	        }
	        br.close();
	    }
	    catch (Exception eee)
	    {
	        eee.printStackTrace();
	    }		
		return entityVsDocs;
	}
	

	
	/**
	 * Maps each entity (first field) to the set of types in its second field; later fields are
	 * ignored.
	 */
	public static Hashtable getAllEntitiesVsTypes(String entityInfoFile) {
		//f(x)	{Location, LFEs}	Credit default swaps	%		Cyprus	Credit default swaps
		Hashtable entityVsTypes = new Hashtable();
		
		try
	    {
	        BufferedReader br = new BufferedReader(new FileReader(entityInfoFile));
	        
	        String line = "";            
	        while ((line = br.readLine()) != null) {
	        	line = line.trim();
	        	if (line.equals("")) {
	        		continue;
	        	}
	        	
	        	StringTokenizer stkn = new StringTokenizer(line, "\t");
	        	String entity = stkn.nextToken();
	        	String types = stkn.nextToken();
	        	// Drops the first and last character without checking them, then splits on ", ":
	        	// {Location, LFEs} gives the set Location, LFEs.
	        	types = types.substring(1, types.length()-1);
	        	types = types.replace(", ", "\t");
	        	
	        	StringTokenizer tkn = new StringTokenizer(types, "\t");
	        	HashSet typesH = new HashSet();
	        	while (tkn.hasMoreTokens()){
	        		typesH.add(tkn.nextToken());
	        	}
	        	
	        	entityVsTypes.put(entity, typesH);
	        }
	        
	        br.close();
	    }
	    catch (Exception eee)
	    {
	        eee.printStackTrace();
	    }	
	    
		return entityVsTypes;
	}

	
	/**
	 * Maps each document file name to the name of the subdirectory holding it, one level deep. A
	 * missing root, or an entry that is not a directory, lists as null and is skipped. A name
	 * found in two categories keeps the one listed last.
	 */
	public static Hashtable getCategoryOfEachDocument(String dirOfClasses) {
//		classes_12
//			Airplane crash
//				VAST2012Msgs-000490.txt
//				VAST2012Msgs-000559.txt
		File dir = new File(dirOfClasses);
		
		Hashtable docVsCategory = new Hashtable(0);
		
		String[] classes;
		classes = dir.list();
		if (classes == null) {
			return docVsCategory;
		}
		for (int i = 0; i < classes.length; i++) {
			
			File classDir = new File(dirOfClasses + "/" + classes[i]);
			String[] documents;
			documents = classDir.list();
			if (documents == null) {
				continue;
			}
			
			for (int j = 0; j < documents.length; j++) {
				docVsCategory.put(documents[j], classes[i] );
			}
		}
				
		return docVsCategory;
	}
	
	
    /**
     * Returns a copy of str with the first occurrence of toBeReplaced overwritten by spaces, so
     * the length and every other index stay unchanged. Example: ("ab ab", "ab") gives "   ab".
     * Callers must pass a string that occurs in str, as getStartEndPairsOfACentainEntity does
     * after its indexOf check.
     */
    public static String deleteFirst(String str, String toBeReplaced) {
    	char[] newStr = new char [str.length()];
    	for (int i = 0 ; i < str.length() ; i++) {
    		newStr[i] = str.charAt(i);	    		
    	}
    	int startIndex = str.indexOf(toBeReplaced);    	
		for (int i = startIndex ; i < startIndex + toBeReplaced.length()	; i++) {
			newStr[i] = ' ';
		}
		return new String (newStr);
	}

    /**
     * Finds successive non-overlapping occurrences of entity from left to right. Each found
     * occurrence is blanked with deleteFirst rather than cut out, so later indexOf results still
     * match positions in the original sentence. Example: "US and US" with entity US gives pairs
     * (0,2) and (7,9).
     */
    private static Vector getStartEndPairsOfACentainEntity(String sentence, String entity) {
    	Vector indexPairs = new Vector();
    	
    	String temp = new String(sentence);
    	int startIndex = temp.indexOf(entity);
    	while ( startIndex > -1) {
    		int endIndex = startIndex + entity.length();
    		StartEndPair sePair = new StartEndPair(startIndex, endIndex, entity);
    		indexPairs.add(sePair);
    		
    		temp = deleteFirst (temp, entity);
    		startIndex = temp.indexOf(entity);
    	}
    	
    	return indexPairs;
    }
}
