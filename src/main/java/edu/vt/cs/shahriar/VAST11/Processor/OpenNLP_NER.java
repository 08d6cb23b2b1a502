package edu.vt.cs.shahriar.VAST11.Processor;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.tokenize.SimpleTokenizer;
import opennlp.tools.util.Span;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * OpenNLP name finders, one per entry of NAME_TYPES, each loaded from its model
 * en-ner-<type>.bin. Entities are returned as the exact text the tokens cover in the sentence.
 */
public class OpenNLP_NER {

	public static String[] NAME_TYPES = {"person", "organization", "location", "date", "time", "percentage", "money"};

	static String modelPrefix = "E:/StoryTellingProject/TextModeler/OpenNLP/en-ner-";

	String type;
	NameFinderME finder;

	/**
	 * Loads the name finders of the first n types.
	 */
	public static OpenNLP_NER[] init(int n) throws IOException {
		OpenNLP_NER[] finders = new OpenNLP_NER[n];
		for (int i = 0; i < n; i++) {
			finders[i] = new OpenNLP_NER();
			finders[i].type = NAME_TYPES[i];
			finders[i].finder = new NameFinderME(new TokenNameFinderModel(new File(modelPrefix + NAME_TYPES[i] + ".bin")));
		}
		return finders;
	}

	/**
	 * Type to set of entities over all the sentences of one document; types in typesToIgnore are
	 * skipped and types with no entity get no key.
	 */
	public static Hashtable processText(OpenNLP_NER[] finders, Vector sentences, HashSet typesToIgnore) {
		Hashtable ht = new Hashtable();
		for (int j = 0; j < sentences.size(); j++)
			addEntities(finders, sentences.get(j).toString(), typesToIgnore, ht);
		clearAdaptiveData(finders);
		return ht;
	}

	/**
	 * The entities of one sentence, whatever their type.
	 */
	public static HashSet processText(OpenNLP_NER[] finders, String sentence, HashSet typesToIgnore) {
		Hashtable ht = new Hashtable();
		addEntities(finders, sentence, typesToIgnore, ht);
		clearAdaptiveData(finders);
		HashSet entities = new HashSet();
		for (Object entitiesOfAType : ht.values())
			entities.addAll((HashSet) entitiesOfAType);
		return entities;
	}

	private static void addEntities(OpenNLP_NER[] finders, String sentence, HashSet typesToIgnore, Hashtable ht) {
		Span[] tokenSpans = SimpleTokenizer.INSTANCE.tokenizePos(sentence);
		String[] tokens = Span.spansToStrings(tokenSpans, sentence);
		for (int i = 0; i < finders.length; i++) {
			if (typesToIgnore.contains(finders[i].type))
				continue;
			Span[] names = finders[i].finder.find(tokens);
			for (int k = 0; k < names.length; k++) {
				String entity = sentence.substring(tokenSpans[names[k].getStart()].getStart(), tokenSpans[names[k].getEnd() - 1].getEnd());
				HashSet entitiesH = (HashSet) ht.get(finders[i].type);
				if (entitiesH == null) {
					entitiesH = new HashSet();
					ht.put(finders[i].type, entitiesH);
				}
				entitiesH.add(entity);
			}
		}
	}

	private static void clearAdaptiveData(OpenNLP_NER[] finders) {
		for (int i = 0; i < finders.length; i++)
			finders[i].finder.clearAdaptiveData();
	}
}
