/*
 * Builds the list of start/end document pairs for the parallel story search from a
 * keyword-to-ranked-documents file. A keyword keeps only those documents that appear in the
 * weighted term table. Every document of each end keyword is then paired with the documents of
 * every other keyword, visiting keywords from the fewest documents upward. A pair is written as
 * start document, end document, start keyword, end keyword, and only when the two documents share
 * no terms and the pair, in either order, has not been written before.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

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

public class Prepare2 {
	/**
	 * Together with howManyOutputs, the product 500 * 100 = 50000 caps how many pairs one start
	 * keyword may produce before no further end documents are tried.
	 */
	int howManyInputs=500;
	int howManyOutputs=100;
	
	Hashtable keywordVsDocsHT = null;
	
	/**
	 * Keywords used as end points; they are removed from the start candidates so that a keyword is
	 * never paired with itself.
	 */
	HashSet outputKeywordsH = new HashSet();
	
	public void initOutputKeywords()
	{	
		outputKeywordsH.add("poly-ADP-ribose+OR+pADP+ribose");
	}
	
	public Prepare2() throws FileNotFoundException, IOException
	{
		initOutputKeywords();
		
		BufferedWriter bw = new BufferedWriter(new FileWriter("allStartEndPairs.txt"));
		BufferedReader br = new BufferedReader(new FileReader("KeywordVsDocsPubmedRanked.txt"));
		
		
		Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile_original.txt");
		

		keywordVsDocsHT = new Hashtable();
		HashSet allDocsH = new HashSet();
		
		String line="";
		while( (line=br.readLine())!=null )
		{
			line = line.trim();
			if(line.equals("")==true)
				continue;
			
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			String keyword = stkn.nextToken();

			Vector docsV = new Vector();
			while(stkn.hasMoreTokens()==true)
			{
				String docName = stkn.nextToken();
				// Dropping documents that are absent from the term table here means the later
				// weightedTermHT lookups for pair members always find a table.
				if(weightedTermHT.containsKey(docName)==true)
					docsV.add(docName);
			}
			
			keywordVsDocsHT.put(keyword, docsV);
			
			// Used only to report how many distinct documents take part across all keywords.
			allDocsH.addAll(docsV);
			
			System.out.println(keyword+"\t"+docsV.size());
		}
		
		System.out.println("Total documents as start/end candidates: "+allDocsH.size());
		
		HashSet otherKeywordsH = new HashSet(keywordVsDocsHT.keySet());
		
		otherKeywordsH.removeAll(outputKeywordsH);  //we are not interested in thesame source and destination docs
		
		Vector otherKeywordsV = new Vector(otherKeywordsH);
		// Start keywords are visited in ascending order of their surviving document count.
		Collections.sort(otherKeywordsV,new ForSortingSizeWise());
		
		HashSet pairsAddedSoFar = new HashSet();
		
		
		Iterator sit = outputKeywordsH.iterator();
		while(sit.hasNext()==true)
		{
			String keyword1 = sit.next().toString(); //end
			System.out.println("End: "+keyword1);
			
			Vector documentSet1V = (Vector)keywordVsDocsHT.get(keyword1);
			

			for(int i=0;i<otherKeywordsV.size();i++)
			{
				String keyword2 = otherKeywordsV.get(i).toString();
				System.out.println("\tStart: "+keyword2);
				
				Vector documentSet2V = (Vector)keywordVsDocsHT.get(keyword2);		
				int countOfKeyword1=0;
				
				// Reset for each start keyword, so the 50000 cap applies to each start keyword
				// separately. It is tested only before each new end document, so one pass of the
				// inner loop can carry it above the cap.
				int outputInputPairCount=0;
				for(int d1=0;d1<documentSet1V.size() && outputInputPairCount<=howManyOutputs*howManyInputs;d1++)
				{
					String docName1 = documentSet1V.get(d1).toString();
					
					Hashtable termHT1 = (Hashtable)weightedTermHT.get(docName1);
					HashSet terms1H = new HashSet(termHT1.keySet());
					
					int countOverlappingStartEnd=0;
					int countOfKeyword2=0;
					
					for(int d2=0;d2<documentSet2V.size();d2++)
					{	
						String docName2 = documentSet2V.get(d2).toString();
						
						Hashtable termHT2 = (Hashtable)weightedTermHT.get(docName2);
						HashSet terms2H = new HashSet(termHT2.keySet());
						
						
						// A single shared term rejects the pair; only documents with disjoint
						// vocabularies are paired.
						HashSet intersectionH = AbstractHelper.intersection(terms1H, terms2H);
						if(intersectionH.size()>0)  //overlapping documents won't be accepted
						{
							countOverlappingStartEnd++;
							continue;
						}
						
						if(pairsAddedSoFar.contains(docName1+"\t"+docName2)==true || pairsAddedSoFar.contains(docName2+"\t"+docName1)==true)
						{
							continue;
						}
						bw.write(docName2+"\t"+docName1+"\t"+keyword2+"\t"+keyword1);
						bw.newLine();
						bw.flush();
						
						// Stored as start-then-end but checked in both orders above, so a pair
						// already written, whether reversed or under another keyword, is not
						// written twice.
						pairsAddedSoFar.add(docName2+"\t"+docName1);
						outputInputPairCount++;
						
						countOfKeyword2++;
					}
				}
			}
			
		}
		
		br.close();
		bw.close();
	}
	
	
	/**
	 * Orders keyword names by how many surviving documents they have, smallest first.
	 */
	class ForSortingSizeWise implements Comparator
	{
		public int compare(Object o1,Object o2)
		{
			String doc1=o1.toString();
			String doc2=o2.toString();
			
			int size1=((Vector)keywordVsDocsHT.get(doc1)).size();
			int size2=((Vector)keywordVsDocsHT.get(doc2)).size();
			
			
			return (size1-size2);
		}
	}
	
	
	public static void main(String[] args) throws FileNotFoundException, IOException
	{
		new Prepare2();
	}
}
