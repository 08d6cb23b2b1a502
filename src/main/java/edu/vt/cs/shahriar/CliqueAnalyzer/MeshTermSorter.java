/*
 * Ranks each document's mesh terms by how close they are to the document's own weighted term
 * vector and records the closest one. The constructor does all the work in one pass: it loads
 * serialized term, document and weight tables, then reads one tab-separated line per document.
 * Each term becomes a set of stems weighted from the loaded df/log table and is scored with a
 * Soergel distance against the document. It then writes the terms reordered closest first, plus
 * the best term per document both as a serialized table and as text.
 */
package edu.vt.cs.shahriar.CliqueAnalyzer;

import edu.vt.cs.shahriar.VAST.Preprocess.Stemmer;
import edu.vt.cs.shahriar.VAST.Preprocess.StringUtil;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class MeshTermSorter {
	String storyWithDispersion = "_outStoryCorrected_K10_withDispersionCoeff.txt";
	 
	String weightedTermHTFile = "weightedTermHT.txt";
	String docIDHTFile = "docIDHT.txt";
	String termIDHTFile = "termIDHT.txt";

	String docMeshFile = "MeshTerms.txt";										 //Input
	String docMeshSortedFile = "MeshTermsSorted.txt";							 //output 1
	String docBestMeshHTFile = "MeshBestHT.txt";								 //Output 2
	String docBestMeshFile = "MeshBest.txt";									 //Text output of the output 2
	
	/**
	 * Maps a document name to its weighted term table, which is the first argument of every
	 * distance computation.
	 */
	Hashtable weightedTermHT = new Hashtable();		
	Hashtable docIDHT = new Hashtable();
	Hashtable docIDHTReverse = new Hashtable();
	Hashtable termIDHT = new Hashtable();
	Hashtable termIDHTReverse = new Hashtable();
	
	Hashtable docMeshTermsHT = new Hashtable();
	/**
	 * Filled only for documents with at least one mesh term; its values must be Serializable for
	 * writeObjectToFile.
	 */
	Hashtable docBestMeshTermsHT = new Hashtable();					//Best MeshTermWithDistance for each document
	Hashtable idfFileHT = new Hashtable();
	static String df_Log_Object_file = "df_Log_Object_file";
	
	MeshTermSorter() throws FileNotFoundException, IOException{
		
		System.out.println("Reading " + this.weightedTermHTFile);
		weightedTermHT = (Hashtable)AbstractHelper.readObjectFromFile(this.weightedTermHTFile);
		System.out.println("Reading " + this.docIDHTFile);
		docIDHT = (Hashtable)AbstractHelper.readObjectFromFile(this.docIDHTFile);
		System.out.println("Reading " + this.termIDHTFile);
		termIDHT = (Hashtable)AbstractHelper.readObjectFromFile(this.termIDHTFile);
		
		this.idfFileHT = (Hashtable)AbstractHelper.readObjectFromFile(df_Log_Object_file);
		System.out.println("IDF file read complete...");
		
		//Form the reverse hashes
		
		Iterator tIT = termIDHT.keySet().iterator();
		while (tIT.hasNext()){
			String term = tIT.next().toString();
			// IDs go through toString, so the stored values may be Integer or String; if two terms
			// share an ID, the later one iterated wins.
			int termID = Integer.parseInt(termIDHT.get(term).toString());
			this.termIDHTReverse.put(new Integer(termID), term);			
		}
		
		Iterator dIT = docIDHT.keySet().iterator();
		while (dIT.hasNext()){
			String doc = dIT.next().toString();
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			this.docIDHTReverse.put(new Integer(docID), doc);			
		}
		
		BufferedReader br = new BufferedReader(new FileReader(this.docMeshFile));		//read the mesh terms
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(this.docMeshSortedFile));
		String docLine = "";
		try {
		
		// Each line is the document name followed by its mesh terms, all separated by tabs; a
		// blank line makes nextToken throw NoSuchElementException.
		while ((docLine = br.readLine()) != null){
			StringTokenizer stkn = new StringTokenizer(docLine, "\t");
			String docName = stkn.nextToken();	//first token is the document name
			docName = docName.trim();
			
			HashSet docTerms = new HashSet();
			
			Vector meshObjectsV = new Vector();
			while (stkn.hasMoreTokens()){
				String mesh = stkn.nextToken();
				mesh = mesh.trim();
				
				HashSet tokenizedStems = getTokenizedStems(mesh);
				
				Hashtable termHT = preparetermHTForOneLongMesh(tokenizedStems);
				
				// Lower distance means closer; a mesh with no stems found in the idf table yields
				// an empty term table here.
				double distance = SimilarityFinder.soergelDistanceTwoDocs((Hashtable)weightedTermHT.get(docName), termHT);
				MeshTermWithDistance meshObj = new MeshTermWithDistance(mesh, tokenizedStems, distance);
				meshObjectsV.add(meshObj);				
			}
			
			//Now sort the mesh by decreasing similarity
			Collections.sort(meshObjectsV, new DistanceComparator());
			//the first mesh is the best mesh for this document
			
			if (!meshObjectsV.isEmpty())
				docBestMeshTermsHT.put(docName, (MeshTermWithDistance)meshObjectsV.get(0));
			
			// A document with no mesh terms still gets a line holding only its name.
			bw.write(docName);
			for (int i = 0; i < meshObjectsV.size(); i++){
				MeshTermWithDistance mt = (MeshTermWithDistance)meshObjectsV.get(i);
				String meshT = mt.getMeshTerm();
				bw.write("\t" + meshT);
				bw.flush();				
			}
			bw.newLine();
			bw.flush();			
		}
		} finally {
			br.close();
			bw.close();
		}
		AbstractHelper.writeObjectToFile(this.docBestMeshHTFile, docBestMeshTermsHT);//write the best mesh terms as an object and as text
		writeBestMeshAsText(docBestMeshTermsHT);
	}
	/**
	 * Writes one doc-tab-mesh line per document; Hashtable key order is unspecified, so lines need
	 * not follow the input order.
	 */
	private void writeBestMeshAsText(Hashtable docBestMeshTermsHT) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(this.docBestMeshFile));
		Iterator it = docBestMeshTermsHT.keySet().iterator();
		while (it.hasNext()){
			String doc = it.next().toString();
			MeshTermWithDistance meshWithDist = (MeshTermWithDistance)docBestMeshTermsHT.get(doc);
			String mesh = meshWithDist.getMeshTerm();
			bw.write(doc + "\t" + mesh);
			bw.newLine();
			bw.flush();				
		}
		bw.close();
		return;
	}
	/**
	 * Orders by ascending distance so the closest mesh comes first; since Collections.sort is
	 * stable, ties keep their input order.
	 */
	class DistanceComparator implements Comparator{
		public int compare(Object obj1, Object obj2) {
			MeshTermWithDistance mtObj1 = (MeshTermWithDistance)obj1;
			MeshTermWithDistance mtObj2 = (MeshTermWithDistance)obj2;
			if (mtObj1.getDistanceWithTheDoc() > mtObj2.getDistanceWithTheDoc()) return  1;
			else if (mtObj1.getDistanceWithTheDoc() < mtObj2.getDistanceWithTheDoc()) return  -1;
			else return 0;
		}
	}
	
	/**
	 * Weights each stem with its value from idfFileHT. For example, stems {heart, attack} with
	 * only heart listed become {heart=value}; stems missing from the table are dropped.
	 */
	private Hashtable preparetermHTForOneLongMesh(HashSet tokenizedStems) {
		Vector stemmedWords = new Vector(tokenizedStems);
		Hashtable termHT = new Hashtable();
				
		for (int i = 0; i < stemmedWords.size(); i++) {
			String stem = stemmedWords.get(i).toString();
			
			if (idfFileHT.containsKey(stem)) {
					double idf = Double.parseDouble(idfFileHT.get(stem).toString());			
					termHT.put(stem, idf);
			}
		}		
		return termHT;		
	}
	/**
	 * Returns a set, so a stem repeated within one mesh counts once in its term table.
	 */
	private HashSet getTokenizedStems(String inputMesh) {
		HashSet meshTokens = new HashSet();
		String stemTokens[] = StringUtil.stem(inputMesh);
		for (int i = 0; i < stemTokens.length; i++) {
			// Each lowercased token from StringUtil.stem is Porter-stemmed here, once.
			String s = Stemmer.stemWord(stemTokens[i]);
			meshTokens.add(s);				
		}
		return meshTokens;		
	}
	
	/**
	 * Constructing the sorter runs the whole pipeline; input and output files are named relative
	 * to the working directory.
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {
		new MeshTermSorter();
	}

}
