package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML a Stanford CoreNLP coreference run writes for one document
 * (root/document/sentences/sentence/tokens/token/word and root/document/coreference/coreference/mention
 * with sentence, start and end: 1-based token indices, end exclusive) and gives back its sentences,
 * title (sentence 1) first, with every mention of a chain replaced by the chain's representative
 * mention. Words are joined with single spaces.
 */
public class WithinDocCoreference {

	Vector sentences = new Vector();	// each a Vector of words
	Vector replacements = new Vector();	// int[]{sentence, start, end, representative sentence, start, end}

	public WithinDocCoreference(String xmlFile) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = dbf.newDocumentBuilder().parse(new File(xmlFile));

		Element sentencesE = (Element) doc.getElementsByTagName("sentences").item(0);
		List sentenceEs = children(sentencesE, "sentence");
		for (int i = 0; i < sentenceEs.size(); i++) {
			Vector words = new Vector();
			List tokenEs = children((Element) children((Element) sentenceEs.get(i), "tokens").get(0), "token");
			for (int j = 0; j < tokenEs.size(); j++)
				words.add(text((Element) tokenEs.get(j), "word"));
			sentences.add(words);
		}

		NodeList chains = doc.getElementsByTagName("coreference");
		for (int c = 0; c < chains.getLength(); c++) {
			List mentions = children((Element) chains.item(c), "mention");
			if (mentions.size() == 0)
				continue;
			Element rep = (Element) mentions.get(0);
			for (int m = 0; m < mentions.size(); m++) {
				if ("true".equals(((Element) mentions.get(m)).getAttribute("representative")))
					rep = (Element) mentions.get(m);
			}
			for (int m = 0; m < mentions.size(); m++) {
				Element e = (Element) mentions.get(m);
				replacements.add(new int[]{num(e, "sentence") - 1, num(e, "start") - 1, num(e, "end") - 1,
						num(rep, "sentence") - 1, num(rep, "start") - 1, num(rep, "end") - 1});
			}
		}
	}

	/**
	 * The resolved sentences. In each sentence, mentions are taken left to right (the longer first
	 * when two start together) and a mention inside one already taken is left as it is; a
	 * representative mention keeps its own words.
	 */
	public List corefer() {
		List out = new ArrayList();
		for (int s = 0; s < sentences.size(); s++) {
			Vector words = (Vector) sentences.get(s);
			List here = new ArrayList();
			for (int r = 0; r < replacements.size(); r++) {
				int[] rep = (int[]) replacements.get(r);
				if (rep[0] == s)
					here.add(rep);
			}
			Collections.sort(here, new Comparator() {
				public int compare(Object o1, Object o2) {
					int[] a = (int[]) o1, b = (int[]) o2;
					if (a[1] != b[1])
						return a[1] - b[1];
					return b[2] - a[2];
				}
			});
			String sentence = "";
			int next = 0;
			for (int r = 0; r < here.size(); r++) {
				int[] rep = (int[]) here.get(r);
				if (rep[1] < next)
					continue;
				sentence += join(words, next, rep[1]);
				sentence += join((Vector) sentences.get(rep[3]), rep[4], rep[5]);
				next = rep[2];
			}
			sentence += join(words, next, words.size());
			out.add(sentence.trim());
		}
		return out;
	}

	private static String join(Vector words, int from, int to) {
		String s = "";
		for (int i = from; i < to; i++)
			s += " " + words.get(i);
		return s;
	}

	private static List children(Element parent, String name) {
		List l = new ArrayList();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name))
				l.add(n);
		}
		return l;
	}

	private static String text(Element parent, String name) {
		return ((Element) children(parent, name).get(0)).getTextContent().trim();
	}

	private static int num(Element parent, String name) {
		return Integer.parseInt(text(parent, name));
	}
}
