package edu.vt.cs.shahriar.Modeller;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Builds the model files from a TF file (docName, then tab-separated term and count pairs): writes
 * df_Log_Object_file, a serialized Hashtable of term to idf = ln(totalDocs/df), then lets
 * Weighting ("ltc") write the weighted term file.
 * Exactly two arguments name the TF file and the weighted term file; otherwise input.txt and
 * weightedTermFile.txt are used.
 */
public class Process {
	
	static String df_Log_Object_file = "df_Log_Object_file";
	
	/**
	 * Blank lines are skipped; a term listed twice on one line counts once for its df.
	 */
	static void writeDF(String tfInputFile){
		try {
			BufferedReader br = new BufferedReader(new FileReader(tfInputFile));
			Hashtable docFrequency = new Hashtable();
			long totalDocs = 0;
			String line;
			while((line = br.readLine()) != null){
				if(line.trim().equals(""))
					continue;
				totalDocs++;
				Hashtable termsOfDoc = new Hashtable();
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				stkn.nextToken(); // docName
				while(stkn.hasMoreTokens()){
					String term = stkn.nextToken();
					if(stkn.hasMoreTokens())
						stkn.nextToken(); // count
					termsOfDoc.put(term, term);
				}
				Iterator it = termsOfDoc.keySet().iterator();
				while(it.hasNext()){
					String term = it.next().toString();
					if(docFrequency.containsKey(term))
						docFrequency.put(term, (Integer)docFrequency.get(term) + 1);
					else
						docFrequency.put(term, 1);
				}
			}
			br.close();
			
			Hashtable DF_Log = new Hashtable();
			Iterator it = docFrequency.keySet().iterator();
			while(it.hasNext()){
				String term = it.next().toString();
				int df = (Integer)docFrequency.get(term);
				DF_Log.put(term, Math.log((double)totalDocs/df));
			}
			AbstractHelper.writeObjectToFile(df_Log_Object_file, DF_Log);
			System.out.println("Documents: " + totalDocs + ", terms: " + DF_Log.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args){
		String tfInputFile = "input.txt";
		String weightedTermFile = "weightedTermFile.txt";
		if(args.length == 2){
			tfInputFile = args[0];
			weightedTermFile = args[1];
		}
		writeDF(tfInputFile);
		new Weighting("ltc", tfInputFile, weightedTermFile);
	}
}
