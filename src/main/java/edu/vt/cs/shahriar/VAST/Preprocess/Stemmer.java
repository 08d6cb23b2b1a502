package edu.vt.cs.shahriar.VAST.Preprocess;

import edu.vt.cs.shahriar.STEMMINGWorks.StopRemovalAndOthers;

import org.tartarus.snowball.ext.PorterStemmer;

/**
 * Porter stemmer. The stemming itself is done by the Porter stemmer of the Lucene analyzers
 * (org.tartarus.snowball.ext.PorterStemmer); words are expected in lower case.
 * Letters are added one by one with add(char); stem() stems the letters added since the last
 * stem(), and toString() gives that stem.
 */
public class Stemmer {
	
	private StringBuffer letters = new StringBuffer();
	private String theStem = "";
	
	public Stemmer(){}
	
	public void add(char ch){
		letters.append(ch);
	}
	
	public void stem(){
		theStem = stemWord(letters.toString());
		letters.setLength(0);
	}
	
	public String toString(){
		return theStem;
	}
	
	/**
	 * Returns the Porter stem of one word, e.g. "connections" gives "connect".
	 */
	public static String stemWord(String word){
		PorterStemmer porter = new PorterStemmer();
		porter.setCurrent(word);
		porter.stem();
		return porter.getCurrent();
	}
	
	/**
	 * Copies inFile to outFile with every run of letters replaced by its lowercased stem; all
	 * other characters and every line are kept (see StopRemovalAndOthers.stemMain).
	 */
	public static void stemMain(String inFile, String outFile){
		StopRemovalAndOthers.stemMain(inFile, outFile);
	}
}
