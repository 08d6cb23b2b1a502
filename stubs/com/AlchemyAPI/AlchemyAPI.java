/*
 * Stand-in for the AlchemyAPI SDK class and its text-categorization web service (both retired).
 * Only the two calls CategorizeDocuments makes. TextGetCategory answers like the service, with a
 * DOM document <results><status>OK</status><category>..</category><score>..</score></results>,
 * but picks the category locally: law_crime or religion, whichever word list the text hits most
 * (law_crime on a tie), else unknown. The score is the share of the text's words that back the
 * answer (words of the chosen list; for unknown, words of neither list).
 */
package com.AlchemyAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AlchemyAPI {

	static HashSet lawCrimeWords = new HashSet(Arrays.asList(new String[]{
		"police", "arrest", "arrested", "crime", "criminal", "court", "judge", "jury", "trial", "lawyer",
		"law", "murder", "killed", "theft", "stole", "robbery", "prison", "jail", "suspect", "charged",
		"guilty", "sentenced", "officer", "officers", "detective", "weapon", "gun", "bomb", "attack"}));

	static HashSet religionWords = new HashSet(Arrays.asList(new String[]{
		"church", "mosque", "temple", "synagogue", "god", "faith", "religion", "religious", "priest",
		"imam", "rabbi", "pastor", "prayer", "pray", "bible", "quran", "worship", "holy", "sermon",
		"bishop", "pope", "christian", "muslim", "jewish", "islam", "congregation"}));

	/**
	 * Reads the key from the first line of the file.
	 */
	public static AlchemyAPI GetInstanceFromFile(String keyFile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(keyFile));
		AlchemyAPI api = new AlchemyAPI();
		br.readLine();
		br.close();
		return api;
	}

	public Document TextGetCategory(String text) throws IOException, ParserConfigurationException {
		String[] words = text.toLowerCase().split("[^a-z0-9]+");
		int total = 0, law = 0, religion = 0;
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() == 0)
				continue;
			total++;
			if (lawCrimeWords.contains(words[i]))
				law++;
			if (religionWords.contains(words[i]))
				religion++;
		}
		String category = "unknown";
		int hits = total - law - religion;
		if (law > 0 && law >= religion) {
			category = "law_crime";
			hits = law;
		} else if (religion > 0) {
			category = "religion";
			hits = religion;
		}
		double score = total == 0 ? 0.0 : (double) hits / total;

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element results = doc.createElement("results");
		doc.appendChild(results);
		addChild(doc, results, "status", "OK");
		addChild(doc, results, "category", category);
		addChild(doc, results, "score", String.valueOf(score));
		return doc;
	}

	private static void addChild(Document doc, Element parent, String name, String value) {
		Element e = doc.createElement(name);
		e.appendChild(doc.createTextNode(value));
		parent.appendChild(e);
	}
}
