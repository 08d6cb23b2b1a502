/*
 * Reads each story line from the story file and turns its bracketed document list into an ordered
 * sequence. For every story with two or more documents, it writes a per-pair distance table into
 * the plot directory and appends a dispersion coefficient to the line in a new output file. All
 * the work runs in the constructor, which must load the serialized term-weight and ID tables
 * first, because the distance calls and the ID-to-name lookups depend on them. The coefficient
 * starts at 1 and loses a share for every non-adjacent pair of documents whose Soergel distance is
 * within the threshold. The clique helpers rebuild a story from a sequence of document sets by
 * chaining one shared document between neighbouring sets.
 */
package edu.vt.cs.shahriar.DefusionAnalyzer;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConstructDispersionPlot {
	/**
	 *  This class plots the distance between all information units contained in a story
	 * 	Reads the story from a file
	 *  constructs dispersion plot and finds dispersion coefficient
	 *  
	 */
	
	String storyCombined = "_outStoryCorrected_K10.txt";
	/**
	 * Every kept input line is copied here with its coefficient appended as a seventh
	 * tab-separated column, which is why readers of this file skip six tokens to reach it.
	 */
	String storyWithDispersion = "_outStoryCorrected_K10_withDispersionCoeff.txt";
	
	String weightedTermHTFile = "weightedTermHT.txt";
	String docIDHTFile = "docIDHT.txt";
	String termIDHTFile = "termIDHT.txt";
	
	/**
	 * Replaced by the loaded table in the constructor and passed unchanged to every distance call.
	 */
	Hashtable weightedTermHT = new Hashtable();
	Hashtable docIDHT = new Hashtable();
	/**
	 * Filled in the constructor from docIDHT, with the integer ID as key and the document name as
	 * value, so getCliqueInHashSet can turn IDs back into names.
	 */
	Hashtable docIDHTReverse = new Hashtable();
	
	
	
	Hashtable termIDHT = new Hashtable();
	/**
	 * Keys are autoboxed Integers, so lookups must use an int or Integer rather than the ID's
	 * string form.
	 */
	Hashtable termIDHTReverse = new Hashtable();
	
	//directory holding the dispersion plot data of each story in the "storyCombined" file
	String dispersionOutputDirectory = "dispersionPlots_K10";
	
	ConstructDispersionPlot() throws FileNotFoundException, IOException{
		//creating directory of dispersion plots
		
	
		File dir = new File(dispersionOutputDirectory);
		// Existing files are removed so plots from an earlier run don't mix with this one;
		// File.delete returns false on a non-empty subdirectory, which is then left in place.
		if(dir.exists()){			
			String list[] = dir.list();
			for(int i=0;i<list.length;i++){ // deleting the files (but not any directory)
				File f = new File(dispersionOutputDirectory+"//"+list[i]);
				f.delete();
			}			
		}
		else{
			dir.mkdir(); //create the directory 			
		}
		
		//loading weightedTermHT
		System.out.println("Reading "+weightedTermHTFile);
		weightedTermHT = (Hashtable) AbstractHelper.readObjectFromFile(weightedTermHTFile);
		
		
		//loading docIDHT
		System.out.println("Reading "+docIDHTFile);
		docIDHT = (Hashtable) AbstractHelper.readObjectFromFile(docIDHTFile);
		
		
		//loading termIDHT
		System.out.println("Reading "+termIDHTFile);
		termIDHT = (Hashtable) AbstractHelper.readObjectFromFile(termIDHTFile);
		
		Iterator tIT = termIDHT.keySet().iterator();
		while(tIT.hasNext()){			
			String term = tIT.next().toString();
			int termID = Integer.parseInt(termIDHT.get(term).toString());			
			termIDHTReverse.put(termID, term);
		}
		
		Iterator dIT = docIDHT.keySet().iterator();
		while(dIT.hasNext()){			
			String doc = dIT.next().toString();
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			docIDHTReverse.put(docID, doc);
		}
		System.out.println("Complete reading docIDHT and termIDHT");
		
		
		
		//start finding dispersion coefficients
		BufferedReader br = new BufferedReader(new FileReader(storyCombined));
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(storyWithDispersion));
		try{
		String line="";
		// Each line needs at least six tab-separated fields: start document, end document, three
		// skipped fields, then the story list; a shorter line throws NoSuchElementException.
		while((line=br.readLine())!=null){			
			line=line.trim();
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			
			String startDoc = stkn.nextToken();
			String endDoc = stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			String storyS = stkn.nextToken();
			
			// A story written as [d1, d2, d3] becomes d1, d2 and d3 separated by tabs; removing
			// every space also joins any document name that contained one.
			storyS = storyS.replace(" ", "");
			storyS = storyS.replace("[", "");
			storyS = storyS.replace("]", "");
			storyS = storyS.replace(",","\t");
			
			
			StringTokenizer tokenizer = new StringTokenizer(storyS);
			
			Vector storyV = new Vector();
			while(tokenizer.hasMoreTokens()){
				storyV.add(tokenizer.nextToken());
			}
			
			if(storyV.size()>1){//skip empty and single-document stories
				//write the plot data
				prepareDispersionPlot(dispersionOutputDirectory,storyV);

				double dispCoef = getDispersionCoeffcient(storyV,0.95);

				System.out.println("Completed: "+startDoc+"\t"+endDoc);

				// Only stories of two or more documents reach this point, so skipped lines are
				// absent from the output; flushing each line keeps finished results on disk if a
				// later line throws.
				bw.write(line+"\t"+dispCoef);
				bw.newLine();
				bw.flush();
			}			
		}
		} finally {
			// The nested finally closes the writer even when closing the reader throws.
			try{
				br.close();
			} finally {
				bw.close();
			}
		}
		
	}
	
	/**
	 * Starts at 1 and, for each pair at positions i<j, subtracts that pair's penalty when its
	 * Soergel distance is at most th; adjacent pairs carry no penalty, so the result measures how
	 * many far-apart documents are still close.
	 */
	public double getDispersionCoeffcient(Vector storyV,double th){
		String startDoc = storyV.get(0).toString();
		String endDoc = storyV.get(storyV.size()-1).toString();
		
		double dispCoeff = 1;
		
		System.out.println("Calculating dispersionCoeff: "+storyV);
		// For two documents this is 1/0, which gives Infinity, but the only pair is adjacent, so
		// it is never used and the result stays 1.
		double penaltyUnit = 1.0/(storyV.size()-2);
		
		for(int i=0;i<storyV.size()-1;i++){
			
			String doc1 = storyV.get(i).toString();
			
			
			for(int j=i+1;j<storyV.size();j++){
				double dispersion = 0;
				if(j>i+1){		
					// A gap g = j-i has n-g pairs, each charged penaltyUnit/(n-g), so each gap
					// from 2 to n-1 sums to penaltyUnit and all n-2 gaps sum to 1; with n=4, pairs
					// (0,2) and (1,3) cost 0.25 each and (0,3) costs 0.5, keeping the coefficient
					// between 0 and 1.
					dispersion = penaltyUnit/(storyV.size()-(j-i));
				}
				
				String doc2 = storyV.get(j).toString();
				
				System.out.println("Finding distance of :"+doc1+"\t"+doc2);
				
				double distanceSoergel = SimilarityFinder.soergelDistance(doc1, doc2, weightedTermHT);
				int distanceOverlap = SimilarityFinder.getOverlapDistance(doc1, doc2, weightedTermHT);//for debugging

				// The comparison is inclusive, so a distance exactly equal to th counts as close
				// and costs the penalty.
				if(distanceSoergel<=th){
					dispCoeff-=dispersion;
				}
			}				
		}	
		
		return dispCoeff;		
	}
		 
	
	
	/**
	 * Writes one row per pair i<j, n(n-1)/2 rows, using story positions rather than document names
	 * as the first two columns; the file is named from the first and last documents, so two
	 * stories with the same endpoints overwrite one file.
	 */
	private void prepareDispersionPlot(String dispersionFileDirectory,Vector storyV) throws IOException{//generate and store the distance info into the file for plot
		String startDoc = storyV.get(0).toString();
		String endDoc = storyV.get(storyV.size()-1).toString();
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(dispersionFileDirectory+"//"+startDoc+"_"+endDoc+".txt"));
		try{
		bw.write("Serial\tSerial\tdistanceSoergel\tdistanceOverlap");
		bw.newLine();
		bw.flush();
		
		System.out.println("The story: "+storyV);
		for(int i=0;i<storyV.size()-1;i++){
			
			String doc1 = storyV.get(i).toString();
			
			for(int j=i+1;j<storyV.size();j++){
				
				String doc2 = storyV.get(j).toString();
				
				System.out.println("Finding distance of :"+doc1+"\t"+doc2);
				
				double distanceSoergel = SimilarityFinder.soergelDistance(doc1, doc2, weightedTermHT);
				int distanceOverlap = SimilarityFinder.getOverlapDistance(doc1, doc2, weightedTermHT);
				
				bw.write(i+"\t"+j+"\t"+distanceSoergel+"\t"+distanceOverlap);				
				bw.newLine();
				bw.flush();
			}			
		}
		} finally {
		bw.close();
		}
	}
	
	
	/**
	 * Writes the same table as the private version, but to a caller-chosen path and with a flag
	 * that is 1 only when the distance is strictly below distThreshold, whereas the coefficient
	 * also counts distances equal to its threshold.
	 */
	public static void prepareDispersionPlot(String whereToWriteTheplot,double distThreshold,
			Vector storyV,Hashtable weightedTermHT) throws IOException{//generate and store the distance info into the file for plot
		String startDoc = storyV.get(0).toString();
		String endDoc = storyV.get(storyV.size()-1).toString();
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(whereToWriteTheplot));
		bw.write("Serial\tSerial\tdistanceSoergel\tIsDistanceThresholdSatisfied\tdistanceOverlap");
		bw.newLine();
		bw.flush();
		
		System.out.println("The story: "+storyV);
		for(int i=0;i<storyV.size()-1;i++){
			
			String doc1 = storyV.get(i).toString();
			
			for(int j=i+1;j<storyV.size();j++){
				
				String doc2 = storyV.get(j).toString();
				
				System.out.println("Finding distance of :"+doc1+"\t"+doc2);
				
				double distanceSoergel = SimilarityFinder.soergelDistance(doc1, doc2, weightedTermHT);
				int distanceOverlap = SimilarityFinder.getOverlapDistance(doc1, doc2, weightedTermHT);
				int isSatisfied = 0;
				if(distanceSoergel<distThreshold)
					isSatisfied = 1;
				bw.write(i+"\t"+j+"\t"+distanceSoergel+"\t"+isSatisfied+"\t"+distanceOverlap);				
				bw.newLine();
				bw.flush();
			}			
		}
		bw.close();		
	}
	
	
	
	
	
	/**
	 * Builds the start document, then one shared document for each neighbouring pair of cliques,
	 * then the end document, so k cliques give k+1 entries and zero or one clique give just
	 * startDoc and endDoc; any neighbouring pair with no shared document makes the whole result an
	 * empty Vector.
	 */
	private Vector getStoryFromCliqueSequence(String startDoc,String endDoc, Vector cliquesV){
		Vector story = new Vector();

		//now go through every clique and find no 1 shared IU among two consecutive clique
		//if such is not the case, then just return zero length vector, which will ignore such story
		story.add(startDoc);
		for(int i=1;i<cliquesV.size();i++){
			HashSet clique = (HashSet)cliquesV.get(i);
			HashSet prev_clique =  (HashSet)cliquesV.get(i-1);

			String overLappedDoc = cliqueIntersection(prev_clique, clique);
			if(overLappedDoc.equals("")){//then no overlap so return 0 vector
				return new Vector();
			}
			story.add(overLappedDoc);	
		}

		story.add(endDoc);

		return story;
	}
	

	/**
	 * Returns the first element of h1, in HashSet iteration order, that h2 also holds, or an empty
	 * string when none does; when several documents are shared, which one comes back is not fixed.
	 */
	private String cliqueIntersection(HashSet h1,HashSet h2){
		String overLappedDoc = "";
		
		Iterator it = h1.iterator();
		while(it.hasNext()){
			String docName = it.next().toString();
			if(h2.contains(docName)){
				overLappedDoc = docName;
				break;//break after finding the first shared IU, otherwise may encounter case of multiple overlap between two sets
			}		
		}
		return overLappedDoc;
	}
	
	
	/**
	 * Accepts integer IDs separated by commas, whitespace or both and maps each to its name
	 * through docIDHTReverse, which the constructor must have filled; an ID missing from it throws
	 * NullPointerException, a non-number throws NumberFormatException, and repeated IDs collapse
	 * into one entry.
	 */
	private HashSet getCliqueInHashSet(String cliqueS){
		HashSet cliqueH = new HashSet();
		
		
		String cliqueS2 = new String(cliqueS);
		
		cliqueS2 = cliqueS2.trim();
		cliqueS2 = cliqueS2.replace(",", "\t");
		
		StringTokenizer stkn = new StringTokenizer(cliqueS2);
		while(stkn.hasMoreTokens()){			
			String docIDS = stkn.nextToken();
			
			int docID = Integer.parseInt(docIDS);
			String docName = docIDHTReverse.get(docID).toString();
			cliqueH.add(docName);			 
		}			
		return cliqueH;
	}
	
	/**
	 * All loading, plotting and scoring happen inside the constructor.
	 */
	public static void main(String args[]) throws FileNotFoundException, IOException{
		new ConstructDispersionPlot();
	}

	
}
