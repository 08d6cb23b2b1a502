package edu.vt.cs.shahriar.VAST.Preprocess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Vector;

/**
 * Stop words and phrase stemming for the preprocessing jobs.
 */
public abstract class StringUtil {
	
	/**
	 * Lowercase English stop words, one a line in the resource stopwords.txt beside this class.
	 */
	private static HashSet stopWords = null;
	
	/**
	 * The list is read once and the same set is returned after that; callers only read it.
	 */
	public static synchronized HashSet getStopWords(){
		if(stopWords == null){
			HashSet words = new HashSet();
			try{
				BufferedReader br = new BufferedReader(new InputStreamReader(StringUtil.class.getResourceAsStream("stopwords.txt"), "UTF-8"));
				String line;
				while((line = br.readLine()) != null){
					line = line.trim().toLowerCase();
					if(line.length() > 0)
						words.add(line);
				}
				br.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			stopWords = words;
		}
		return stopWords;
	}
	
	/**
	 * Splits a phrase (e.g. a MeSH heading) at every character that is neither a letter nor a
	 * digit and returns the lowercased words, in order, for the callers to Porter-stem once:
	 * "Receptors, Interferon" gives {"receptors", "interferon"}.
	 */
	public static String[] stem(String phrase){
		Vector stems = new Vector();
		String[] words = phrase.toLowerCase().split("[^\\p{L}\\p{N}]+");
		for(int i = 0; i < words.length; i++){
			if(words[i].length() > 0)
				stems.add(words[i]);
		}
		return (String[])stems.toArray(new String[stems.size()]);
	}
}
