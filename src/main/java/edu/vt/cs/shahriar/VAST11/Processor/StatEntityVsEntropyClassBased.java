/*
 * Computes three entropy scores for each entity, based on which document categories it occurs in,
 * and writes one tab-separated line per entity. VASTHelper builds entity→documents and
 * entity→types from the same file, builds document→category from the category directory, and
 * reverses that into category→documents. For each entity, its documents are grouped by category
 * and passed to the three calculateShannonEntropy overloads, and each line is flushed as it is
 * written.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

public class StatEntityVsEntropyClassBased {

	public static String entityvsDocsFile="entityVsDocs.txt";
	public static String directoryOfClasses="CatagorizedDir"; // contains one directory per class, holding the documents of that class
	public static String entityVsNoOfDocsVsEntropy="STATentityVsNoOfDocsVsEntropy.txt";
	public static void main(String[] args) throws IOException,
			ParserConfigurationException, TransformerConfigurationException,
			TransformerException {
		
		Hashtable entitiesVsDocsHT=VASTHelper.getAllEntitiesVsDocuments(entityvsDocsFile);
		System.out.println("Prepared entitiesVsDocsHT ...");
		Hashtable entitiesVsTypesHT=VASTHelper.getAllEntitiesVsTypes(entityvsDocsFile);
		System.out.println("Prepared entitiesVsTypesHT ...");
		Hashtable docVSCategory=VASTHelper.getCategoryOfEachDocument(directoryOfClasses);
		Hashtable categoryVsDocs=VASTHelper.reverseHT2(docVSCategory);
		System.out.println("Prepared docVSCategory ...");
		
		
		HashSet allCategories=new HashSet(docVSCategory.values());
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(entityVsNoOfDocsVsEntropy));
		bw.write("Entity\ttypes\tNo.OfDocsWithThisEntity\tdocs\tentropy1\tentropy2\tentropy3\tClustersContainingThisEntity");
		bw.newLine();
		bw.flush();
		
		int count=0;
		for(Iterator eit=entitiesVsDocsHT.keySet().iterator();eit.hasNext();){
			String entity=eit.next().toString();
			HashSet docsH=(HashSet)entitiesVsDocsHT.get(entity);
			HashSet typesH=(HashSet)entitiesVsTypesHT.get(entity);
			
			Hashtable catsVsDocsOfThisEntity=new Hashtable(); // category -> documents of that category containing this entity
			for(Iterator dit=docsH.iterator();dit.hasNext();){
				String docName=dit.next().toString();
				// Every document listed for an entity must have a category in docVSCategory.
				String cat=docVSCategory.get(docName).toString();
				if(catsVsDocsOfThisEntity.containsKey(cat)){
					HashSet docs=(HashSet)catsVsDocsOfThisEntity.get(cat);
					docs.add(docName);
					catsVsDocsOfThisEntity.put(cat, docs);
				}else{
					HashSet docs=new HashSet();docs.add(docName);
					catsVsDocsOfThisEntity.put(cat, docs);
				}
			}
			
			
			// docVSCategory.size() counts all documents; entropy3 instead uses the number of
			// categories.
			double entropy1=(double)calculateShannonEntropy(catsVsDocsOfThisEntity,categoryVsDocs,docVSCategory.size());
			double entropy2=(double)calculateShannonEntropy(new HashSet(catsVsDocsOfThisEntity.keySet()),categoryVsDocs,docVSCategory.size());
			double entropy3=(double)calculateShannonEntropy(new HashSet(catsVsDocsOfThisEntity.keySet()),categoryVsDocs.size());
			
			String refinedEntity=VASTHelper.cleanWord(entity);
			bw.write(refinedEntity+"\t"+typesH.toString()+"\t"+docsH.size()+"\t"+docsH.toString()+"\t"+
					entropy1+"\t"+entropy2+"\t"+entropy3+"\t"+catsVsDocsOfThisEntity.keySet().toString()
					);
			bw.newLine();
			bw.flush();

			count++;
			// The backspaces overwrite the previous progress count on the same console line.
			System.out.print("\b\b\b\b\b\b\b\b\b");
			System.out.print(count);
		}
		bw.close();

	}
	/**
	 * p(x) is calculated as n(x)/N where n(x) is the number of documents of the class in which the entity appears
	 * and N is the total number of documents.
	 */
	public static Double calculateShannonEntropy(Hashtable catsVsDocsOfThisEntity,Hashtable categoryVsDocs, int totalDocuments){
		Map<String,Integer> Nc=new HashMap<String,Integer>();
		for(Iterator cit=catsVsDocsOfThisEntity.keySet().iterator();cit.hasNext();){
			String cat=cit.next().toString();
			HashSet docs=(HashSet)categoryVsDocs.get(cat);
			Nc.put(cat, docs.size());
		}
		
		Double result=0.0;
		for(Iterator cit=Nc.keySet().iterator();cit.hasNext();){
			String cat=cit.next().toString();
			
			double Pc=Nc.get(cat)/(double)totalDocuments;
			if(catsVsDocsOfThisEntity.containsKey(cat)){
				if(Pc==0) continue;
				double px=Pc/(double)Nc.get(cat);
				HashSet docs=(HashSet)catsVsDocsOfThisEntity.get(cat);
				px=px*docs.size();
				result=result-px*(Math.log(px)/Math.log(2));
			}
		}
		return result;
	}
	/**
	 * Each category that holds the entity contributes its overall share Pc = category size /
	 * totalDocuments, whatever the entity's own count there. With categories of 40 and 10 among
	 * 100 documents, the result is 0.529 + 0.332 ≈ 0.861. Every category passed must be a key of
	 * categoryVsDocs.
	 */
	public static Double calculateShannonEntropy(HashSet catsOfThisEntity,Hashtable categoryVsDocs, int totalDocuments){
		Map<String,Integer> Nc=new HashMap<String,Integer>();
		for(Iterator cit=categoryVsDocs.keySet().iterator();cit.hasNext();){
			String cat=cit.next().toString();
			HashSet docs=(HashSet)categoryVsDocs.get(cat);
			Nc.put(cat, docs.size());
		}
		
		Double result=0.0;
		for(Iterator it=catsOfThisEntity.iterator();it.hasNext();){
		String cat=it.next().toString();
			
			double Pc=Nc.get(cat)/(double)totalDocuments;
			if(Pc==0) continue;
			double px=Pc;
			result=result-px*(Math.log(px)/Math.log(2));
			
			
		}
		return result;
	}
	
	/**
	 * Each listed category contributes the same term, so the result is k/T × log2 T: for 2
	 * categories out of 8, 2/8 × 3 = 0.75.
	 */
	public static Double calculateShannonEntropy(HashSet categories, int totalCategories){
		Map<String,Integer> Nc=new HashMap<String,Integer>();
		for(Iterator cit=categories.iterator();cit.hasNext();){
			String cat=cit.next().toString();
		}
		
		Double result=0.0;
		for(Iterator cit=categories.iterator();cit.hasNext();){
			cit.next();
				double frequency=1.0/(double)totalCategories;
				result=result-frequency*(Math.log(frequency)/Math.log(2));
			
		}
		return result;
	}
}
