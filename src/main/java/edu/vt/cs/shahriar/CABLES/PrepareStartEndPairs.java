package edu.vt.cs.shahriar.CABLES;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * This class is used to create 500 random start/end
 * document pairs. The documents of a pair have nothing
 * or almost nothing in common. 
 *
 */
public class PrepareStartEndPairs {

	/**
	 * Draws random ordered pairs of distinct files from processedDir. It writes each pair that has
	 * no overlap to allStartEndPairs.txt until 500 have been written. The loop has no other exit,
	 * so the directory must yield at least 500 such pairs.
	 */
	public PrepareStartEndPairs() throws IOException {
		Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile_original.txt");
		File processedDir = new File("processedDir");
		String[] processedFiles = processedDir.list();
		BufferedWriter bw = new BufferedWriter(new FileWriter("allStartEndPairs.txt"));
		int totalSelectedSoFar = 0;
		HashSet alreadyEntered = new HashSet();
		while (totalSelectedSoFar < 500) {
			int rand1 = (int)(Math.random() * processedFiles.length);
			int rand2 = (int)(Math.random() * processedFiles.length);
			if (rand1 == rand2)
				continue;
			String doc1 = processedFiles[rand1];
			String doc2 = processedFiles[rand2];
			
			// The key is ordered, so (a, b) and (b, a) can both be selected.
			if (alreadyEntered.contains(doc1 + "_" + doc2)) {
				continue;
			}
			boolean hasOverlap = doTheyHaveOverlap(doc1, doc2, weightedTermHT);
			if (hasOverlap)
				continue;
						
			//so writing the pair to file 
			bw.write(doc1 + "\t" + doc2 + "\t" + "RAND1" + "\t" + "RAND2");
			bw.newLine();
			bw.flush();
			
			alreadyEntered.add(doc1 + "_" + doc2);
			
			totalSelectedSoFar++;
			System.out.println(totalSelectedSoFar);
		}
		bw.close();
	}
	
	/**
	 * This one checks if two given cables have anything
	 * in common. It returns false if they share no term
	 * or their Soergel distance is above 0.995, true otherwise.
	 */
	private boolean doTheyHaveOverlap(String doc1, String doc2, 
			Hashtable weightedHT) {
		// Both names must be keys of weightedHT, otherwise ht1 or ht2 is null.
		Hashtable ht1 = (Hashtable)weightedHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedHT.get(doc2);
		HashSet terms1 = new HashSet(ht1.keySet());
		HashSet terms2 = new HashSet(ht2.keySet());
		// After retainAll, terms1 holds only the shared terms. If none remain, the distance
		// computation is skipped.
		terms1.retainAll(terms2);
		if (terms1.isEmpty())
			return false;
		double dist = SimilarityFinder.soergelDistance(doc1, doc2, weightedHT);
		if (dist > 0.995)
			return false;
		return true;
		
	}
	
	/**
	 * Returns the leading run of letters, for example "abc12.txt" gives "abc".
	 */
	private String personNameFromFile(String fileName) {
		String name = "";
		for (int i = 0; i < fileName.length(); i++) {
			 if (!Character.isLetter(fileName.charAt(i)))
				 return name;
			 name += fileName.charAt(i);
		}
		return name;
	}

	public static void main(String[] args) throws IOException {
		new PrepareStartEndPairs();
	}

}
