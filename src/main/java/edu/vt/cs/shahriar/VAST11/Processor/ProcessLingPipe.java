package edu.vt.cs.shahriar.VAST11.Processor;

import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.Chunker;
import com.aliasi.sentences.IndoEuropeanSentenceModel;
import com.aliasi.sentences.SentenceChunker;
import com.aliasi.tokenizer.IndoEuropeanTokenizerFactory;
import com.aliasi.util.AbstractExternalizable;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * LingPipe sentence splitting (IndoEuropeanSentenceModel, final stop forced, no model file) and named-entity
 * chunking with the chunker model in the file lingPipeNERModel. Entities are returned as the
 * exact text their chunks cover.
 */
public class ProcessLingPipe {

	String lingPipeNERModel = "E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker";

	Chunker chunker;
	SentenceChunker sentenceChunker = new SentenceChunker(IndoEuropeanTokenizerFactory.INSTANCE, new IndoEuropeanSentenceModel(true, false));

	/**
	 * Loads the chunker; a failure is printed and leaves no chunker.
	 */
	public ProcessLingPipe() {
		try {
			chunker = (Chunker) AbstractExternalizable.readObject(new File(lingPipeNERModel));
		} catch (Exception eee) {
			eee.printStackTrace();
		}
	}

	/**
	 * The sentences of the text, each as the text's own characters.
	 */
	public Vector getSentencesOnly(String text) {
		Vector sentencesV = new Vector();
		Iterator it = sentenceChunker.chunk(text).chunkSet().iterator();
		while (it.hasNext()) {
			Chunk chunk = (Chunk) it.next();
			sentencesV.add(text.substring(chunk.start(), chunk.end()));
		}
		return sentencesV;
	}

	/**
	 * Type to set of entities; types in typesToIgnore are skipped.
	 */
	public Hashtable getLingPipeNamedEntitiesOnly(String text, HashSet typesToIgnore) {
		Hashtable ht = new Hashtable();
		if (chunker == null)
			throw new IllegalStateException("Named-entity model could not be loaded: " + lingPipeNERModel);
		Iterator it = chunker.chunk(text).chunkSet().iterator();
		while (it.hasNext()) {
			Chunk chunk = (Chunk) it.next();
			if (typesToIgnore.contains(chunk.type()))
				continue;
			HashSet entitiesH = (HashSet) ht.get(chunk.type());
			if (entitiesH == null) {
				entitiesH = new HashSet();
				ht.put(chunk.type(), entitiesH);
			}
			entitiesH.add(text.substring(chunk.start(), chunk.end()));
		}
		return ht;
	}

	/**
	 * The entities of the sentence, whatever their type.
	 */
	public HashSet getLingPipeNamedEntitiesInAHashSet(String sentence, HashSet typesToIgnore) {
		HashSet entities = new HashSet();
		Iterator it = getLingPipeNamedEntitiesOnly(sentence, typesToIgnore).values().iterator();
		while (it.hasNext())
			entities.addAll((HashSet) it.next());
		return entities;
	}
}
