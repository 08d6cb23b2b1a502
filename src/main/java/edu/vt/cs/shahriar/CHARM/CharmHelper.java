/*
 * Builds integer-coded indexes over a per-document term table loaded through
 * AbstractHelper.readObjectFromFile("weightedTermHT.txt"). The constructor runs processData once,
 * and processData makes two passes over that table. The first pass numbers documents from 1 and
 * counts, for each term, how many documents contain it. The sort then numbers terms from 1 in
 * ascending order of that count. The second pass fills the term-to-documents and document-to-terms
 * maps with TreeSets of those IDs. The getters return the live tables, so callers share and can
 * change them.
 */
package edu.vt.cs.shahriar.CHARM;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CharmHelper {

	/**
	 * Document name to ID and ID to name; both are filled in the same step, so each is always the
	 * inverse of the other.
	 */
	Hashtable docNameVSintHT = new Hashtable();
	Hashtable intVSdocNameHT = new Hashtable();

	/**
	 * Term to ID and ID to term; IDs follow ascending document support.
	 */
	Hashtable termVSintHT = new Hashtable();
	Hashtable intVStermHT = new Hashtable();

	/**
	 * termDocHT maps a term ID to a TreeSet of document IDs, and docTermHT maps a document ID to a
	 * TreeSet of term IDs, so both sides iterate in ascending ID order.
	 */
	Hashtable termDocHT = new Hashtable();
	Hashtable docTermHT = new Hashtable();

	public CharmHelper() {

		processData();

	}

	public Hashtable getTermDocHT() {
		return termDocHT;
	}

	
	public Hashtable getDocTermHT() {
		return docTermHT;
	}

	public Hashtable getDocNameIntCode() {
		return docNameVSintHT;
	}

	public Hashtable getIntCodeDocName() {
		return intVSdocNameHT;
	}

	void processData() {

		Hashtable weightedTermHT = (Hashtable) AbstractHelper
				.readObjectFromFile("weightedTermHT.txt");

		// IDs start at 1 and follow the keySet order of the loaded Hashtable, which is not sorted
		// by name.
		int docCount = 1;

		Hashtable suppotofterms = new Hashtable();

		Iterator docit = weightedTermHT.keySet().iterator();

		while (docit.hasNext()) {
			String docname = docit.next().toString();

			if (docNameVSintHT.containsKey(docname)) {

			} else {
				docNameVSintHT.put(docname, docCount);
				intVSdocNameHT.put(docCount, docname);
				docCount = docCount + 1;
			}

			Hashtable termHT = (Hashtable) weightedTermHT.get(docname);

			Iterator termit = termHT.keySet().iterator();

			while (termit.hasNext()) {
				String term = termit.next().toString();

				// Each term is counted once per document because a document's term keys are
				// unique; a term found in 3 documents ends with support 3.
				if (suppotofterms.containsKey(term)) {
					int value = Integer.parseInt(suppotofterms.get(term)
							.toString());

					value = value + 1;

					suppotofterms.put(term, value);
				} else {
					suppotofterms.put(term, 1);
				}

			}

		}// end of one document

		// term IDs are assigned in ascending order of support
		Set set = suppotofterms.entrySet();
		ArrayList myArrayList = new ArrayList(set);

		// Collections.sort is stable, so terms with equal support keep the unspecified entrySet
		// order; supports {a:5, b:2, c:2} give b and c IDs 1 and 2 in some order, and a gets 3.
		Collections.sort(myArrayList, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object v1 = ((Map.Entry) o1).getValue();
				Object v2 = ((Map.Entry) o2).getValue();
				return ((Comparable) v1).compareTo(v2);
			}
		});

		Iterator itr = myArrayList.iterator();

		int cnt = 0;

		while (itr.hasNext()) {

			cnt = cnt + 1;

			Map.Entry e = (Map.Entry) itr.next();

			String key = (String) e.getKey();
			int value = (Integer) e.getValue();

			termVSintHT.put(key, cnt);
			intVStermHT.put(cnt, key);

		}

		System.out.println("Starting looping:");

		docit = weightedTermHT.keySet().iterator();

		while (docit.hasNext()) {

			String docname = docit.next().toString();

			// Every document was numbered in the first pass, so this lookup finds an ID.
			int docID = Integer.parseInt(docNameVSintHT.get(docname).toString());

			Hashtable termHT = (Hashtable) weightedTermHT.get(docname);

			TreeSet termList = new TreeSet();

			Iterator termit = termHT.keySet().iterator();

			while (termit.hasNext()) {
				String term = termit.next().toString();

				int termID = Integer
						.parseInt(termVSintHT.get(term).toString());

				// The first sighting of a term creates its document set; later sightings add to
				// the same TreeSet object.
				if (termDocHT.containsKey(termID) == false) {

					TreeSet ts = new TreeSet();
					ts.add(docID);

					termDocHT.put(termID, ts);

				} else {

					TreeSet ts = (TreeSet) termDocHT.get(termID);
					ts.add(docID);
					termDocHT.put(termID, ts);
				}

				termList.add(termID);

			}

			docTermHT.put(docID, termList);

		}// end of one document
		System.out.println("Ended looping:");
		// Dropping the reference before the GC request lets the loaded table be reclaimed, since
		// only the derived ID maps are kept.
		weightedTermHT = null;
		System.gc();

	}

}
