/*
 * Reverses the entity→documents table into document→entities and writes, for each document, a
 * tab-separated line with its count of distinct entities.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

public class StatPrepareNoOfEntitiesInDocs {
	public static String entityvsDocsFile="entityVsDocs.txt";
	public static String docvsNumberOfEntitiesFile="STATDocVsNumberOfEntities.txt";
	
	public static void main(String[] args) throws IOException,
			ParserConfigurationException, TransformerConfigurationException,
			TransformerException {
		
		Hashtable entitiesVsDocsHT=VASTHelper.getAllEntitiesVsDocuments(entityvsDocsFile);
		Hashtable docsVsEntitiesHT=VASTHelper.reverseHT(entitiesVsDocsHT);
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(docvsNumberOfEntitiesFile));
		bw.write("Doc\tNumberOfDocuments");
		bw.newLine();
		bw.flush();
		
		for(Iterator dit=docsVsEntitiesHT.keySet().iterator();dit.hasNext();){
			String doc=dit.next().toString();
			HashSet entitisH=(HashSet)docsVsEntitiesHT.get(doc);
			bw.write(doc+"\t"+entitisH.size());
			bw.newLine();
			bw.flush();
		}


		bw.close();
	}
}
