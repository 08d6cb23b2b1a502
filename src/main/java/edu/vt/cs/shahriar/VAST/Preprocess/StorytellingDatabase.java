/*
 * Turns raw text into a file with one term per line, then turns that into a term-frequency file
 * with one line per document. writeStemmingInput reads pairs of id and content lines, and
 * writeStemmingInputFromDir reads one document per file. Both tokenize with getTokens and drop
 * numbers, stop words and tokens holding any of five triple-letter runs. Each then writes a "*id"
 * line followed by one kept token per line. writeTFInput reads that format back, counts n-grams
 * per document, writes one tab-separated line per document and prints corpus totals plus a
 * histogram of distinct terms per document.
 */
package edu.vt.cs.shahriar.VAST.Preprocess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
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

public class StorytellingDatabase {
	
    /**
     * Does nothing; the work is done by calling the static methods directly.
     */
    public static void main(String[] argv)
    {
    }

    /**
     * Reads the "*id" then one-token-per-line format written by the stemming methods. For each
     * document it writes a line "id\tterm\tcount\tterm\tcount...", where a term is a run of n
     * consecutive tokens. Runs never overlap and never cross a document marker: with n = 2, tokens
     * a b c give "a b" once and "c" once. Any exception is printed, and the totals gathered up to
     * that point are still reported.
     */
    public static void writeTFInput(String infile, String outfile, int n)
    {
        HashSet allTerms = new HashSet();
        long totalDocs = 0;
        long totalTF = 0;
        long uniqueTermsTotal = 0;
        // Maps a document's distinct term count, held as a decimal string, to the number of
        // documents that had that count.
        Hashtable powerLawData = new Hashtable();
        try
        {

            InputStream in = new FileInputStream(infile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));


            StreamTokenizer st = new StreamTokenizer(reader);
            st.eolIsSignificant(false);
            // ordinaryChars clears number parsing and the '/' comment handling for '-' through
            // '9', and wordChars then marks all printable ASCII as word characters. As a result, a
            // marker like "*doc7" or a term line comes back whole in sval rather than being split
            // or parsed as a number.
            st.ordinaryChars('-', '9');
            st.wordChars(' ', '~');
            // Control characters 0 to 9, tab included, separate tokens; line breaks stay
            // whitespace from the tokenizer's defaults.
            st.whitespaceChars(0, 9);

            OutputStream out = new FileOutputStream(outfile);
            Writer writer = new BufferedWriter(new OutputStreamWriter(out));

            st.nextToken();
            while (st.ttype != StreamTokenizer.TT_EOF)
            {
                // substring(1) strips the leading '*', so the first token must be a marker; if it
                // is not, its first character is lost instead.
                String doc = st.sval.substring(1);
                HashMap termCounts = new HashMap();
                st.nextToken();
                // Consumes terms until the next '*' marker or end of file, which then becomes the
                // current token for the outer loop.
                while (st.ttype != StreamTokenizer.TT_EOF && !st.sval.startsWith("*"))
                {
                    String token = st.sval;
                    int tokensRead = 1;
                    while (tokensRead < n)
                    {
                        st.nextToken();
                        // A marker or end of file cuts the n-gram short. pushBack makes the next
                        // nextToken return this same token so the loops above see the marker, and
                        // the shorter run is still counted as a term.
                        if (st.ttype == StreamTokenizer.TT_EOF || st.sval.startsWith("*"))
                        {
                            st.pushBack();
                            break;
                        }
                        token += " " + st.sval;
                        tokensRead++;
                    }

                    if (termCounts.containsKey(token))
                    {
                        termCounts.put(token, new Integer(
                                ((Integer)termCounts.get(token)).intValue() + 1));
                    }
                    else
                    {
                        termCounts.put(token, new Integer(1));
                    }
                    // Moves past the last token of this n-gram, or re-reads a pushed-back marker.
                    st.nextToken();
                }

                // The id is written even when the document has no terms, which gives a line
                // holding only the id.
                writer.write(doc);
                writer.flush();
                totalDocs++;

                Iterator it = termCounts.keySet().iterator();
                while (it.hasNext())
                {
                    String term = (String)it.next();
                    int count = ((Integer)termCounts.get(term)).intValue();
                    term = term.trim();
                    writer.write("\t" + term + "\t" + count);
                    writer.flush();
                    allTerms.add(term);
                    // totalTF adds every occurrence, while uniqueTermsTotal adds one per distinct
                    // term of this document. The two averages below are therefore tokens per
                    // document and vocabulary per document.
                    totalTF += count;
                    uniqueTermsTotal++;
                }

                // A document with no terms is recorded under "0", which the printout below leaves
                // out because it starts at 1.
                incrementTermDocCount(Integer.toString(termCounts.size()), powerLawData);

                writer.write("\n");
                writer.flush();
            }

            writer.close();
            reader.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("Total number of unique terms: " + allTerms.size());
        System.out.println("Total docs: " + totalDocs);
        System.out.println("Total term frequency: " + totalTF);
        // Integer division truncates, so 7 terms over 2 documents prints 3; with zero documents it
        // prints 0 instead of dividing.
        System.out.println("Average term count per document: " + (totalDocs == 0 ? 0 : totalTF/totalDocs));
        System.out.println("Average unique term count per document: " + (totalDocs == 0 ? 0 : uniqueTermsTotal/totalDocs));


        Set set = powerLawData.keySet();
        Iterator it = set.iterator();
        int max = 0;
        while (it.hasNext())
        {
            // Keys are decimal strings, so each is parsed to find the largest document size.
            int size = Integer.parseInt(it.next().toString());
            if (size > max)
            {
                max = size;
            }
        }


        // Prints one row per size from 1 to the largest seen and fills gaps with 0. For example,
        // sizes {2, 4} print rows 1 to 4, with rows 1 and 3 showing 0.
        for (int i = 1; i <= max; i++)
        {
            String size = Integer.toString(i);
            if (powerLawData.containsKey(size))
            {
                System.out.println(i + "\t" + powerLawData.get(size).toString());
            }
            else
            {
                System.out.println(i + "\t" + 0);
            }
        }
    }

    /**
     * Closes c if it is non-null and prints any failure rather than throwing it, so it can run in
     * a finally block after an earlier exception.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c == null) return;
        try
        {
            c.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the document count stored under size, starting at 1 for a new key. Values are
     * stored as boxed Integers and read back through toString.
     */
    private static void incrementTermDocCount(String size, Hashtable ht)
    {
        if (ht.containsKey(size))
        {
            int docCount = Integer.parseInt(ht.get(size).toString());
            ht.put(size, docCount+1);
        }
        else
        {
            ht.put(size, 1);
        }
    }

    /**
     * Reads inFile as alternating lines, a document id followed by its content, and writes each
     * document as a "*id" line and then one kept token per line. A document whose content line is
     * blank is skipped, and a final id with no content line ends the read.
     */
    public static void writeStemmingInput(String inFile,String outfile)
	{
		HashSet allTerms=new HashSet();
		HashSet stopTerms=new HashSet();
		BufferedReader dataFileReader = null;
		Writer writer = null;
		try 
		{
			dataFileReader = new BufferedReader(new FileReader(inFile));
                        
			OutputStream out=new FileOutputStream(outfile);
                        
			writer = new BufferedWriter(new OutputStreamWriter(out));
			
			HashSet stopwords = StringUtil.getStopWords();
			System.out.println("Stop word list size: " + stopwords.size());
			while (true)
			{
                                // read document id
				String pid = dataFileReader.readLine();
				if (pid == null) break;
				String title = "";
		
                                // read document content
				String abstr = dataFileReader.readLine();
				if (abstr == null) break;
				abstr = abstr.trim();
				if (abstr.length() == 0) continue;
				
				// The '*' prefix is the document marker that writeTFInput splits documents on and
				// then strips off.
				writer.write("*" + pid + "\n");
				writer.flush();
				
				ArrayList titleTokens=getTokens(title);
				ArrayList abstrTokens=getTokens(abstr);
				
				for (int i=0;i<titleTokens.size();i++)
				{
					String token=(String)titleTokens.get(i);
					if(!isNumber(token)&&token.indexOf("aaa")==-1&&token.indexOf("ccc")==-1&&token.indexOf("ggg")==-1
							&&token.indexOf("ttt")==-1&&token.indexOf("uuu")==-1&&!stopwords.contains(token))
					{
						writer.write(token+"\n");
						writer.write(token+"\n");
						writer.flush();
						allTerms.add(token);
					}
					else
					{
						stopTerms.add(token);
					}
				}
				for (int i=0;i<abstrTokens.size();i++)
				{
					String token=(String)abstrTokens.get(i);
					// A token is kept only if it does not parse as a number, contains none of
					// "aaa", "ccc", "ggg", "ttt" or "uuu", and is not a stop word. Rejected tokens
					// are only collected for the count printed at the end.
					if(!isNumber(token)&&token.indexOf("aaa")==-1&&token.indexOf("ccc")==-1&&token.indexOf("ggg")==-1
							&&token.indexOf("ttt")==-1&&token.indexOf("uuu")==-1&&!stopwords.contains(token))
					{
						writer.write(token+"\n");
						writer.flush();
						allTerms.add(token);
					}
					else
					{
						stopTerms.add(token);
					}
				}
			}
			writer.close();
			dataFileReader.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing again here releases both streams when an exception skipped the closes above;
			// closing an already closed reader or writer has no effect.
			closeQuietly(writer);
			closeQuietly(dataFileReader);
		}
                System.out.println("Total unique terms (without stopwords):" + allTerms.size());
                System.out.println("Total stopwords:" + stopTerms.size());
	}

        /**
         * Tokenizes one string with the same rules and filter as the file writers and returns the
         * kept tokens in order, duplicates included; nothing is written.
         */
        public static Vector writeStemmingInputFromString(String in)
	{
                Vector stemmed = new Vector();

		HashSet stopwords = StringUtil.getStopWords();
                ArrayList theTokens = getTokens(in);
                for (int i=0;i<theTokens.size();i++)
                {
                        String token=(String)theTokens.get(i);
                        if(!isNumber(token)&&token.indexOf("aaa")==-1&&token.indexOf("ccc")==-1&&token.indexOf("ggg")==-1
                                        &&token.indexOf("ttt")==-1&&token.indexOf("uuu")==-1&&!stopwords.contains(token))
                        {
                                stemmed.add(token);
                        }
                }
                return stemmed;
        }

        /**
         * Treats each entry in inputDir as one document named by its file name, and writes
         * "*filename" followed by its kept tokens, one per line, to outfile.
         */
        public static void writeStemmingInputFromDir(String inputDir,String outfile)
	{

            HashSet allTerms=new HashSet();
            HashSet stopTerms=new HashSet();
            try
            {
                // read all files from the input dir
                File inDir = new File(inputDir);
                // list() returns null when inputDir is not a readable directory, and the length
                // access below then throws into the catch. Entry order is not guaranteed.
                String[] inputFiles = inDir.list();

                // write all the documents in the new collection
                OutputStream out=new FileOutputStream(outfile);

                Writer writer = new BufferedWriter(new OutputStreamWriter(out));

                HashSet stopwords = StringUtil.getStopWords();
                System.out.println("Stop word list size: " + stopwords.size());

                for (int f=0;f<inputFiles.length;f++)
                {
                    String pid = inputFiles[f];

                    // The path is plain concatenation, so inputDir must end with a separator. A
                    // subdirectory entry makes FileReader throw, which ends the whole loop through
                    // the catch.
                    BufferedReader br = new BufferedReader(new FileReader(inputDir + inputFiles[f]));

                    // read the whole file content as one line
                    String allStrings = new String();
                    String theLine = "";
                    while ((theLine = br.readLine()) != null)
                    {
                        // Lines are joined with a space so that words at line ends stay apart. The
                        // leading space this adds becomes an empty piece in getTokens, and that
                        // piece is dropped.
                        allStrings = allStrings + " " + theLine;
                    }

                    br.close();

                    String abstr = allStrings;

                    // * + pid
                    writer.write("*" + pid + "\n");
                    writer.flush();

                    ArrayList abstrTokens=getTokens(abstr);

                    for (int i=0;i<abstrTokens.size();i++)
                    {
                        String token=(String)abstrTokens.get(i);
                        token = token.trim();
                        if(!isNumber(token)&&token.indexOf("aaa")==-1&&token.indexOf("ccc")==-1&&token.indexOf("ggg")==-1
                                        &&token.indexOf("ttt")==-1&&token.indexOf("uuu")==-1&&!stopwords.contains(token))
                        {

                            token = token.trim();
                            writer.write(token+"\n");
                            writer.flush();
                            allTerms.add(token);
                        }
                        else
                        {
                                stopTerms.add(token);
                        }
                    }
                }

                // terminate the collection
                writer.close();
                System.out.println("Total input files:" + inputFiles.length);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            System.out.println("Total unique terms (without stopwords):" + allTerms.size());
            System.out.println("Total stopwords:" + stopTerms.size());
        }

        /**
         * Returns true for anything Double.parseDouble accepts, which includes forms like "1e5" or
         * "2f" as well as plain digits. A null token throws a NullPointerException, which is not
         * caught here.
         */
        public static boolean isNumber(String token)
        {
            try
            {
                    Double.parseDouble(token);
                    return true;
            }
            catch(NumberFormatException nfe)
            {
                    return false;
            }
        }

        /**
         * Lowercases the input and splits it on spaces and the listed punctuation. Each piece is
         * then split at dashes unless it mixes numeric and non-numeric parts. Finally, numbers and
         * anything shorter than two characters are dropped: "x-ray" gives "x" and "ray" but keeps
         * only "ray", while "covid-19" stays whole.
         */
        private static ArrayList getTokens(String input)
        {
            ArrayList tokenList = new ArrayList();

            // Tabs, newlines, dashes and underscores are not in this character class, so they stay
            // inside pieces.
            String[] tokens = input.toLowerCase().split("[+ $#%\\*\\.'\"\\[\\]\\(\\)\\{\\},:;<>=!?/\\\\]");
            for (int i=0;i<tokens.length;i++)
            {
                String token = tokens[i].trim();
                // analyze the token: split at dashes unless it mixes numeric and non-numeric parts

                String[] dashSplit = token.split("-");
                int numNumbers=0;
                for (int j=0;j<dashSplit.length;j++)
                {
                    String split = dashSplit[j].trim();
                    try
                    {
                            Double.parseDouble(split);
                            numNumbers++;
                    }
                    catch(NumberFormatException nfe)
                    {

                    }
                }
                // A piece whose parts are all numeric or all non-numeric is split, so "10-20"
                // yields "10" and "20", and both are later dropped as numbers. An empty part from
                // a double dash counts as non-numeric and is added here, then removed by the
                // length filter.
                if ((numNumbers == 0) || (numNumbers == dashSplit.length))
                {
                    for (int j=0;j<dashSplit.length;j++)
                    {
                        // This tests the whole piece, not the part, so an empty piece adds
                        // nothing.
                        if (token.length() > 0)
                        {
                            if (dashSplit[j].startsWith("-"))
                            {
                                dashSplit[j] = dashSplit[j].substring(1);
                                tokenList.add(dashSplit[j].trim());
                            }
                            else if (dashSplit[j].endsWith("-"))
                            {
                                dashSplit[j] = dashSplit[j].substring(0,dashSplit[j].length()-1);
                                tokenList.add(dashSplit[j].trim());
                            }
                            else
                                tokenList.add(dashSplit[j].trim());
                        }
                    }
                }
                else
                {
                    // remove - sign
                    if (token.length() > 0)
                    {
                        // A mixed piece keeps its inner dashes, but one leading or one trailing
                        // dash is removed. For example, "-5" splits into "" and "5", counts as
                        // mixed, becomes "5" here and is then dropped as a number.
                        if (token.startsWith("-"))
                        {
                            token = token.substring(1);
                            tokenList.add(token.trim());
                        }
                        else if (token.endsWith("-"))
                        {
                            token = token.substring(0,token.length()-1);
                            tokenList.add(token.trim());
                        }
                        else
                            tokenList.add(token.trim());
                    }
                }
            }

            // post process the token list
            ArrayList finalList = new ArrayList();
            for (int i = 0; i < tokenList.size(); i++)
            {
                // if a length greater than 1
                boolean isNum = isNumber((String)tokenList.get(i));
                // Drops tokens that parse as numbers, along with one-character and empty tokens.
                if (!isNum)
                    if (((String)tokenList.get(i)).length() > 1)
                        finalList.add((String)tokenList.get(i));
            }
            return finalList;
        }
}
