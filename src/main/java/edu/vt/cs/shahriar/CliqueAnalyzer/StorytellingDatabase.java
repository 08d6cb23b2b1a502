/*
 * Turns free text into a list of lowercase word tokens: getTokens splits and cleans the text, and
 * writeStemmingInputFromString drops stopwords and unwanted tokens; main does nothing.
 */
package edu.vt.cs.shahriar.CliqueAnalyzer;

import edu.vt.cs.shahriar.VAST.Preprocess.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

public class StorytellingDatabase {
	public static void main(String[] args){
	
		
	}
	
	/**
	 * No stemming happens here and nothing is written; it returns the kept tokens in input order,
	 * skipping numbers, stopwords and tokens containing aaa, ccc, ggg, ttt or uuu.
	 */
	public static Vector writeStemmingInputFromString(String in){
		Vector stemmed = new Vector();
		
		HashSet stopwords = StringUtil.getStopWords();
		 ArrayList theTokens = getTokens(in);
		 for (int i = 0; i < theTokens.size(); i++) {
				 String token = (String)theTokens.get(i);
				 if (isNumber(token) || 
						 token.indexOf("aaa") != -1
						 || token.indexOf("ccc") != -1
						 || token.indexOf("ggg") != -1
						 || token.indexOf("ttt") != -1
						 || token.indexOf("uuu") != -1
						 ) {
					//TO DO: Nice to have: Handle single characters also?					
					} 
				 else {
					if (!stopwords.contains(token)) {
						stemmed.add(token);
					}
				}
		}				
		return stemmed;
	}
	/**
	 * Accepts anything Double.parseDouble does, such as 2.5 or 1e3.
	 */
	public static boolean isNumber(String token) {
		try {
			Double.parseDouble(token);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	private static ArrayList getTokens(String input){
		ArrayList tokenList = new ArrayList();
		// Splits on spaces and punctuation but not on dashes, which are handled per token below.
		String tokens[] = input.toLowerCase().split("[+ $#%\\*\\.'\"\\[\\]\\(\\)\\{\\},:;<>=!?/\\\\]");
		for (int i = 0; i < tokens.length; i++){
			String token = tokens[i].trim();
			String dashSplit[] = token.split("-");
			//count the dash-separated parts that are numbers
			int numNumbers = 0;
			for (int j = 0; j < dashSplit.length; j++){
				String split = dashSplit[j].trim();
				try {
					Double.parseDouble(split);
					numNumbers++;
				} catch(NumberFormatException nfe){
					//do nothing
				}				
			}
			// For example, well-known yields well and known, and 3-5 yields 3 and 5, which are
			// later dropped as numbers, while covid-19 mixes both kinds and is kept whole.
			if (numNumbers == 0 || numNumbers == dashSplit.length){//All parts are numbers or no parts are numbers: add each part separately
				for (int j = 0; j < dashSplit.length; j++){
					if (token.length() > 0) 
						if (dashSplit[j].startsWith("-"))
							tokenList.add(dashSplit[j].substring(1).trim());
						else if (dashSplit[j].endsWith("-")){
							tokenList.add(dashSplit[j].substring(0, dashSplit[j].length()-1 ).trim());									
						}	
						else tokenList.add(dashSplit[j].trim());
				}
			}
			else //Some parts are numbers and some are not: keep the whole token
				if (token.length() > 0) {
					if (token.startsWith("-"))
						tokenList.add(token.substring(1).trim());
					else if (token.endsWith("-")){
						tokenList.add(token.substring(0, token.length()-1 ).trim());									
					}		
					else tokenList.add(token.trim());
				}										
		}
		
		// Drops numeric tokens and any token of one character or less, which also removes the
		// empty parts left by leading or doubled dashes.
		ArrayList finalList = new ArrayList();
		for (int i =0; i < tokenList.size(); i++){
			if (!isNumber((String) tokenList.get(i))){
				if (((String)tokenList.get(i)).length() > 1){
					finalList.add(tokenList.get(i));
				}
			}
		}	
		return finalList;
	}
}
