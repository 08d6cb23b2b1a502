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

/**
 * Parallel Framework
 * Stage: Preparation
 * Produces the starting and ending pairs for individual nodes of the cluster to process
 */
public class Prepare {
	int howMany=150;
	Hashtable keywordVsDocsHT = null;
	
	HashSet outputKeywordsH = new HashSet();
	
	/**
	 * These strings must match the first column of KeywordVsDocsPubmedRanked.txt exactly,
	 * including the '+' separators. A keyword missing from that file has no document vector, and
	 * the pairing loop throws on it.
	 */
	public void initOutputKeywords()
	{	
		/* keywords==>
		 * NF-KB OR NF-kappa-B
		 * CREB OR Cyclic Amp response element binding protein 
		 * JunD OR jun D 
		 * ATF2 OR activating transcription factor 2
		 * ATF3 OR activating transcription factor 3
		 * STAT1 OR signal transducer and activator of transcription 1
		 * STAT2 OR signal transducer and activator of transcription 2
		 * c-Jun OR c-jun transcription factor
		 * c-Fos
		 * BRCA1 OR breast cancer 1
		 * */
		
		
		/**
		 *  NF-KB OR NF-kappa-B
		 */
		outputKeywordsH.add("NF-KB+OR+NF-kappa-B");
		
		/**
		 *  CREB OR Cyclic Amp response element binding protein 
		 */
		outputKeywordsH.add("CREB+OR+Cyclic-AMP+response+element+binding+protein");
		
		/**
		 *   JunD OR jun D 
		 */
		outputKeywordsH.add("JunD+OR+jun+D+proto-oncogene");
		
		/**
		 *   ATF2 OR activating transcription factor 2
		 */		
		outputKeywordsH.add("ATF2+OR+activating+transcription+factor+2");
		
		/**
		 *   ATF3 OR activating transcription factor 3
		 */
		outputKeywordsH.add("ATF3+OR+activating+transcription+factor+3");
		
		/**
		 *   STAT1 OR signal transducer and activator of transcription 1
		 */
		outputKeywordsH.add("STAT1+OR+signal+transducer+and+activator+of+transcription+1");
		
		/**
		 *   STAT2 OR signal transducer and activator of transcription 2
		 */
		outputKeywordsH.add("STAT2+OR+signal+transducer+and+activator+of+transcription+2");
		
		/**
		 *   c-Jun OR c-jun transcription factor
		 */
		outputKeywordsH.add("c-jun+OR+c-jun+transcription+factor");
		
		/**
		 *   c-Fos
		 */
		outputKeywordsH.add("c-fos");
		
		/**
		 *   BRCA1 OR breast cancer 1
		 */
		outputKeywordsH.add("BRCA1+OR+breast+cancer+1");
	}
	
	public Prepare() throws FileNotFoundException, IOException
	{
		initOutputKeywords();
		
		BufferedWriter bw = new BufferedWriter(new FileWriter("allStartEndPairs.txt"));
		BufferedReader br = new BufferedReader(new FileReader("KeywordVsDocsPubmedRanked.txt"));
		
		
		Hashtable weightedTermHT = AbstractHelper.getDocTermTFIDFHT("weightedTermFile_original.txt");
		

		keywordVsDocsHT = new Hashtable();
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
				// Only documents present in the term table are kept, so the term lookups in the
				// pairing loop always find an entry.
				if(weightedTermHT.containsKey(docName)==true)
					docsV.add(docName);
			}
			
			keywordVsDocsHT.put(keyword, docsV);
			
			System.out.println(keyword+"\t"+docsV.size());
		}
		
		
		HashSet otherKeywordsH = new HashSet(keywordVsDocsHT.keySet());
		
		// End keywords are removed, so start documents come only from the other keywords.
		otherKeywordsH.removeAll(outputKeywordsH);  //we are not interested in thesame source and destination docs
		
		Vector otherKeywordsV = new Vector(otherKeywordsH);
		// Start keywords are handled from fewest documents to most.
		Collections.sort(otherKeywordsV,new ForSortingSizeWise());
		
		HashSet pairsAddedSoFar = new HashSet();
		
		
		//I am getting 150 stories each for the following chain
		//following pairs can be only forward connections (what is most saught for)
		Iterator sit = outputKeywordsH.iterator();
		// HashSet iteration does not follow insertion order, so the order of end keywords in the
		// output is not fixed.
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
				
				
				for(int d1=0;d1<documentSet1V.size();d1++)
				{
					String docName1 = documentSet1V.get(d1).toString();
					
					Hashtable termHT1 = (Hashtable)weightedTermHT.get(docName1);
					HashSet terms1H = new HashSet(termHT1.keySet());
					
					int countOfKeyword2=0;
					for(int d2=0;d2<documentSet2V.size();d2++)
					{	
						String docName2 = documentSet2V.get(d2).toString();
						
						Hashtable termHT2 = (Hashtable)weightedTermHT.get(docName2);
						HashSet terms2H = new HashSet(termHT2.keySet());
						
						
						HashSet intersectionH = AbstractHelper.intersection(terms1H, terms2H);
						// A pair is kept only if the two documents share no term at all.
						if(intersectionH.size()>0)  //overlapping documents won't be accepted
						{
							continue;
						}
													
						// The pair is checked in both orders, so two documents are paired at most
						// once across all keywords, whichever one is the start.
						if(pairsAddedSoFar.contains(docName1+"\t"+docName2)==true || pairsAddedSoFar.contains(docName2+"\t"+docName1)==true)
						{
							continue;
						}
						bw.write(docName2+"\t"+docName1+"\t"+keyword2+"\t"+keyword1);
						bw.newLine();
						bw.flush();
						
						pairsAddedSoFar.add(docName1+"\t"+docName2);
						countOfKeyword2++;
						
						// Each end document gets at most 150 start documents per start keyword.
						if(countOfKeyword2==howMany)
							break;
					}
					
					// This counts end documents visited, including those that produced no pair.
					// Each start keyword therefore gives at most 150 × 150 = 22500 pairs per end
					// keyword.
					countOfKeyword1++;
					if(countOfKeyword1==howMany)
						break;
				}
			}
			
		}
		
		br.close();
		bw.close();
	}
	
	
	/**
	 * Orders keywords by the size of their document vector, smallest first. Both keywords must be
	 * keys of keywordVsDocsHT.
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
		new Prepare();
	}
}
