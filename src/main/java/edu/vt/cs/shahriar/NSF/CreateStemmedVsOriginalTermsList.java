/*
 * Pairs each line of an unstemmed term file with the same line of a stemmed file, groups the
 * distinct originals under their stem, and writes one line per stem: the stem, then its originals,
 * each after a tab. The stemmed file needs at least as many lines as the unstemmed one, since a
 * missing stemmed line is null when it is trimmed.
 */
package edu.vt.cs.shahriar.NSF;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class CreateStemmedVsOriginalTermsList {

	public CreateStemmedVsOriginalTermsList(String unstemmedFile,
			String stemmedFile, String outputFile)throws FileNotFoundException, IOException{
			
		Hashtable stemmedVsTermsHT=new Hashtable();
		BufferedReader unstemmed_br = new BufferedReader(new FileReader(unstemmedFile));
		BufferedReader stemmed_br = new BufferedReader(new FileReader(stemmedFile));
		String line_unstemmed="";
		while((line_unstemmed=unstemmed_br.readLine())!=null){			
			// The stemmed line is read before the comment check below, so a skipped line also
			// consumes its partner and the two files stay aligned.
			String line_stemmed=stemmed_br.readLine();
			line_unstemmed=line_unstemmed.trim();			
			line_stemmed=line_stemmed.trim();//Maybe unnecessary!
			
			//Just avoid the comments which start with *.
			if(line_unstemmed.indexOf("*")==0)continue;
			
			// Originals are kept in a HashSet, so a term that stems the same way twice, for
			// example "running" on two lines under "run", is written only once.
			if(stemmedVsTermsHT.containsKey(line_stemmed)){ //append the current line to the set
				HashSet unstemmedH=(HashSet)stemmedVsTermsHT.get(line_stemmed);
				unstemmedH.add(line_unstemmed);	
				stemmedVsTermsHT.put(line_stemmed,unstemmedH);
				
			}else{//a new entry in hashtable
				HashSet unstemmedH=new HashSet();
				unstemmedH.add(line_unstemmed);		
				stemmedVsTermsHT.put(line_stemmed,unstemmedH);
			}			
		}		
		unstemmed_br.close();
		stemmed_br.close();
		BufferedWriter bw=new BufferedWriter(new FileWriter(outputFile));
		// Hashtable iteration order is not defined, so stems, and the originals within a line,
		// come out in no fixed order.
		Iterator it=stemmedVsTermsHT.keySet().iterator();		
		while(it.hasNext()){
			String stemmed=it.next().toString();
			bw.write(stemmed);
			HashSet unstemmedH=(HashSet)stemmedVsTermsHT.get(stemmed);
			Iterator uit=unstemmedH.iterator();
			while(uit.hasNext()){
				String unstemmed=uit.next().toString();
				bw.write("\t"+unstemmed);
			}
			bw.newLine();
			bw.flush();
		}
		bw.close();
		
	}	
}
