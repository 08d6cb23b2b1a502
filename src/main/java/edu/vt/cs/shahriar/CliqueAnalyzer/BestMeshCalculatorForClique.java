/*
 * Ranks the mesh terms shared by a set of documents by how well they fit those documents. Each
 * term is trimmed, split into a set of stems, and turned into a table mapping each stem to its idf
 * value. That table is compared with every document's weighted-term table, the distances are
 * summed, and the terms are returned as plain strings, smallest sum first.
 */
package edu.vt.cs.shahriar.CliqueAnalyzer;

import edu.vt.cs.shahriar.VAST.Preprocess.Stemmer;
import edu.vt.cs.shahriar.VAST.Preprocess.StringUtil;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Ranks the mesh terms of a clique (i.e., list of document names) by the sum of
 * their Soergel distances to the weighted terms of each document in the clique.
 * The closest mesh term comes first.
 */
public class BestMeshCalculatorForClique {

	public static Vector CalculateBestMesh(HashSet docNames, HashSet commonMeshTerms,
			Hashtable weightedTermHT, Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable termIDHT, Hashtable termIDHTReverse,
			Hashtable docMeshTermsHT, Hashtable idfFileHT
			) {

		Vector meshObjectsV = new Vector();
		System.out.println(docNames);
		System.out.println("Total common mesh terms: " + commonMeshTerms.size());
		Iterator it = commonMeshTerms.iterator();
		while(it.hasNext())
		{
			String mesh = it.next().toString(); mesh = mesh.trim();
			HashSet tokenizedStems = getTokenizedStems(mesh);

			Hashtable termHT = preparetermHTForOneLongMesh(tokenizedStems, idfFileHT);

			double distance = 0.0;
			// for each of the document:
			Iterator docIT = docNames.iterator();
			while(docIT.hasNext())
			{
				String docName = docIT.next().toString();
				// Distances add up across documents, e.g. 0.4 for one document and 0.7 for another
				// give 1.1 for this term.
				distance+= SimilarityFinder.soergelDistanceTwoDocs((Hashtable) weightedTermHT.get(docName), termHT);
			}
			MeshTermWithDistance meshObj = new MeshTermWithDistance(mesh, tokenizedStems, distance);
			meshObjectsV.add(meshObj);
			
		}

		// Collections.sort is stable, so terms with equal sums keep the HashSet's iteration order,
		// which is unspecified.
		Collections.sort(meshObjectsV, new DistanceComparator());
		Vector meshTerms = new Vector();
		for(int i=0; i<meshObjectsV.size(); i++)
		{
			MeshTermWithDistance meshObj = (MeshTermWithDistance) meshObjectsV.get(i);
			String mesh = meshObj.getMeshTerm();
			meshTerms.add(mesh);
		}
		return meshTerms;
	}


	// orders mesh terms by ascending distance
	static class DistanceComparator implements Comparator
	{
		public int compare(Object obj1, Object obj2) // returns 1 if obj1 > obj2
		{
			MeshTermWithDistance mtObj1 = (MeshTermWithDistance) obj1;
			MeshTermWithDistance mtObj2 = (MeshTermWithDistance) obj2;

			if(mtObj1.getDistanceWithTheDoc() >  mtObj2.getDistanceWithTheDoc()) return 1;
			else if(mtObj1.getDistanceWithTheDoc() <  mtObj2.getDistanceWithTheDoc()) return -1;
			else return 0;

		}
	}

	private static Hashtable preparetermHTForOneLongMesh(HashSet tokenizedStems, Hashtable idfFileHT)
	{
		Vector stemmedWords = new Vector(tokenizedStems);
		Hashtable termHT = new Hashtable();

		for(int i=0; i<stemmedWords.size(); i++)
		{
			String stem = stemmedWords.get(i).toString();
			// Stems missing from the idf table are dropped, so a term with no known stems yields
			// an empty table.
			if(idfFileHT.containsKey(stem))
			{
				// Parsing via toString accepts values stored either as numbers or as strings.
				double idf = Double.parseDouble(idfFileHT.get(stem).toString());
				termHT.put(stem, idf);
			}
		}
		return termHT;
	}

	private static HashSet getTokenizedStems(String inputMesh) {

		HashSet meshTokens = new HashSet();
		String[] stemTokens = StringUtil.stem(inputMesh);
		for(int i = 0; i< stemTokens.length; i++){
			String s = Stemmer.stemWord(stemTokens[i]);
			// The set keeps each stem once, so two tokens that stem alike count a single time.
			meshTokens.add(s);
		}
		return meshTokens;
	}
}
