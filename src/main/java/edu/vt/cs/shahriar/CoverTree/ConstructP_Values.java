package edu.vt.cs.shahriar.CoverTree;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads story paths, rewrites each one as the chain of docs that link its cliques, then estimates
 * one p-value per story. Each estimate comes from random chains of artificial docs, counting those
 * whose consecutive Soergel distances all stay at or below 0.95.
 */
public class ConstructP_Values{

	String storyFile = "logStoryCS1_0.95.txt";
	String outStoryFile = "logStoryCS1_0.95_converted.txt";
	String pValuesFile = "log_pValuesFile.txt";
	
	int totalSimulations = 100000;//If this eqauls, say 10^6, and if the process was repeated 10^3 times, p-values' precision will be 9 decimal points
	
	ConstructP_Values()throws FileNotFoundException, IOException{
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(10);
		
		// docIDHT maps doc name to numeric ID; the reverse table turns the numeric IDs listed
		// inside story cliques back into doc names.
		Hashtable docIDHT = (Hashtable) AbstractHelper.readObjectFromFile("docIDHT.txt");
		Hashtable docIDHTReverse = new Hashtable();
    	Iterator dIT = docIDHT.keySet().iterator();
    	while(dIT.hasNext()){
    		String doc = dIT.next().toString();
    		int docID = Integer.parseInt(docIDHT.get(doc).toString());
    		docIDHTReverse.put(docID, doc);
    	}
		//--------------------------------------------------------------------
		BufferedReader brStory = new BufferedReader(new FileReader(storyFile));
		FileWriter fwstory = new FileWriter(outStoryFile);			
		Hashtable startDocsHT = new Hashtable();
		Hashtable endDocsHT = new Hashtable();
		String line = "";
		//-----------------------
		while((line = brStory.readLine())!=null){
			// Each story line needs at least five tab-separated fields: start, end, start label,
			// end label, bracketed clique list. Fewer fields throw NoSuchElementException.
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String start = stkn.nextToken();
			String end = stkn.nextToken();
			String startLabel = stkn.nextToken();
			String endLabel = stkn.nextToken();
			startDocsHT.put(start, startLabel);
			endDocsHT.put(end, endLabel);
			String story = stkn.nextToken();
			// Example: "[[1, 2], [2, 3]]" loses its outer brackets, becomes "\t1, 2\t2, 3\t" after
			// the replacements, and trims to "1, 2\t2, 3": one tab-separated token per clique.
			story = story.substring(1, story.length()-1);
			story = story.replace("], [", "\t");
			story = story.replace("[", "\t");
			story = story.replace("]", "\t");
			story = story.trim();
			//--------------
			stkn = stkn = new StringTokenizer(story, "\t");
			Vector storyV = new Vector();//story path
			HashSet storyH = new HashSet();//same cliques can be in multiple places
			storyV.add(start);//first doc in story path
			storyH.add(start);
			//--------------
			String junctionDoc = start;//by mistake I have made the first doc of the story as the junction doc
			HashSet prevClique = new HashSet();
			while(stkn.hasMoreTokens()){
				String clique = stkn.nextToken();
				// IDs in a clique are split on commas and spaces; every ID must be in
				// docIDHTReverse, otherwise get returns null and toString throws.
				StringTokenizer docIDstkn = new StringTokenizer(clique, ", ");
				HashSet cliqueH = new HashSet();
				while(docIDstkn.hasMoreTokens()){
					int docID = Integer.parseInt(docIDstkn.nextToken());
					String doc = docIDHTReverse.get(docID).toString();
					cliqueH.add(doc);
				}
				//make a merged clique
				if(prevClique.size() == 0){//the first clique
					prevClique = cliqueH;
					fwstory.write(junctionDoc);
					if(!stkn.hasMoreTokens() && cliqueH.contains(end)){
						fwstory.write("\t"+end);
						break;
					}
					continue;
				}
				//--------------------------------------------
				prevClique.removeAll(cliqueH);//the docs that remain belong only to the previous clique
				//--------------------------------------------
				junctionDoc = prevClique.iterator().next().toString();
				fwstory.write("\t"+junctionDoc);
				prevClique = cliqueH;
				//-----------------------
				if(cliqueH.contains(end)){
					fwstory.write("\t"+end);
					break;
				}
				
			}
			fwstory.write("\n");
			fwstory.flush();
		}
		brStory.close();
		fwstory.close();
		//--------------------------------------------------------------------
		String weightedTermHTFile = "weightedTermHT.txt";
		Hashtable weightedTermHashtable = (Hashtable) AbstractHelper.readObjectFromFile(weightedTermHTFile);
		// constructTermList also sets sizeOfLargestDoc, which the intermediate-doc size draw below
		// relies on, so it must run before the simulation loop.
		HashSet terms = constructTermList(weightedTermHashtable);
		Vector termsV = new Vector(terms);
		Vector docListV = new Vector(weightedTermHashtable.keySet());
		//--------------------------------------------------------------------
		fwstory = new FileWriter(pValuesFile);
		brStory = new BufferedReader(new FileReader(outStoryFile));
		while((line=brStory.readLine()) != null){
			// Default whitespace splitting also splits on tabs, so each converted doc name becomes
			// one token; only the first and last are used.
			StringTokenizer docIDstkn = new StringTokenizer(line);
			Vector storyV = new Vector();
			//------------------------
			while(docIDstkn.hasMoreTokens()){
				storyV.add(docIDstkn.nextToken());
			}
			//----------------------------------------------------------------
			int storySize = storyV.size();
			String startDoc = storyV.get(0).toString();
			String endDoc = storyV.get(storySize-1).toString();
			//--------------------------------
			Hashtable startDocHT = (Hashtable) weightedTermHashtable.get(startDoc);
			Hashtable endDocHT = (Hashtable) weightedTermHashtable.get(endDoc);
			int startDocSize = startDocHT.size();
			int endDocSize = endDocHT.size();
			//--------------------------------
			int totalSuccess = 1;//avoids 0 in p values
			for(int k=0; k<totalSimulations; k++){
				//Replace all storyV with a totally dummy storyV (docs in it have randomly chosen terms)
				Hashtable dummyStartDocHT = constructArtificialDoc2(startDocSize, termsV);//creates an artificial doc of specific size comprising randomly chosen terms
				Hashtable dummyEndDocHT = constructArtificialDoc2(endDocSize, termsV);
				//now we pick some other dummy (inter-medium) docs and construct the total storyV
				int randInterDocs = (int)(Math.random()*8);//0, 1,...7 docs
				Vector dummyStoryV = new Vector();
				dummyStoryV.add(dummyStartDocHT);
				for(int i=0; i<randInterDocs; i++){
					// Sizes range from 1 to sizeOfLargestDoc inclusive.
					int randSize = 1+(int)(Math.random()*sizeOfLargestDoc);
					Hashtable dummyInterDocHT = constructArtificialDoc2(randSize, termsV);
					dummyStoryV.add(dummyInterDocHT);
				}
				dummyStoryV.add(dummyEndDocHT);
				//--------------------------------
				boolean isStory = true;//all edges are within distance threshold
				//--------------------------------------------------
				int j;
				for(j=0; j<dummyStoryV.size()-1; j++){//checking whether connected docs has distance more than threshold
					Hashtable doc1HT = (Hashtable) dummyStoryV.get(j);
					Hashtable doc2HT = (Hashtable) dummyStoryV.get(j+1);
					Double dist = SimilarityFinder.soergelDistance(doc1HT, doc2HT);
					if(dist > 0.95){
						isStory = false;	
						break;
					}
				}
				
				if(isStory){
					totalSuccess++;
				}				
			}
			//-----------------------------------------------------------------
			double p = (double)totalSuccess/(double)totalSimulations;
			System.out.println("P value = "+nf.format(p));
			// One p-value line is written per converted story line, in the same order.
			fwstory.write(nf.format(p)+"\n");
			fwstory.flush();
		}
		brStory.close();
		fwstory.close();
		
		//--------------------------------------------------------------------
		
	}//end of constructor 1
	
	
	//===============================================================================
	// the dummy doc has specific size and its terms are randomly chosen from termsV
	//===============================================================================
	Hashtable constructArtificialDoc2(int size, Vector termsV){
		Hashtable doc2HT  = new Hashtable();//total terms will be 'size'
		int total = 0;
		while(total < size){//the zero-weighted terms could be less than total. nevertheless, we need 'size' number of non-zero weighted terms
			double indexD = (Math.random())*(termsV.size());
			// Truncating a value in [0, termsV.size()) gives an index from 0 to termsV.size()-1.
			int index = (int)indexD;
			String term = termsV.get(index).toString();
			if(doc2HT.containsKey(term))
				continue;
			double weight = (Math.random());
			if(weight < 0.0000000001)//this is Math.random()'s number format: 7.539262675011659E-5
				continue;
			doc2HT.put(term, weight);
			total++;
		}
		return doc2HT;
	}//end of constructArtificialDoc2

	//===============================================================
	//makes the unique term list (dictionary) after processing the
	//weightedTermHashtable data structure. 
	//===============================================================
	int sizeOfLargestDoc = 0;
	/**
	 * Builds the union of all term keys over every doc and records the largest per-doc term count.
	 */
	HashSet constructTermList(Hashtable weightedTermHashtable){
		
		Iterator it = weightedTermHashtable.keySet().iterator();
		HashSet termList = new HashSet();
		
		while(it.hasNext()){
			String docName = it.next().toString();
			Hashtable termWeights = (Hashtable) weightedTermHashtable.get(docName);
			
			termList.addAll(termWeights.keySet());
			if(termWeights.size() > sizeOfLargestDoc)
				sizeOfLargestDoc = termWeights.size();
		}
		
		System.out.println("Total Terms: "+termList.size());
		return termList;
	}//end of constructTermList
	
	
	public static void main(String args[]) throws FileNotFoundException, IOException{
		
		new ConstructP_Values();
		
	}//end of main()
	
}
