/*
 * Groups the p-values and q-values of a tab-separated story file by threshold and clique size. It
 * averages each group and writes two tables, one for p and one for q, each with a header row
 * followed by rows of threshold, clique size plus one, and average. main calls runIt twice;
 * between the calls it reassigns the public path fields, so the second run reads and writes the
 * _mul files.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class PQ_ContourPlot {
	/**
	 * runIt reads these fields on every call, which is how main switches inputs between its two
	 * runs.
	 */
	public String allStoriesWithPQValuesFile = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues.txt";
	public String allStoriesWithPQValuesFile_mul = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPQvalues_mul.txt";
	
	public String pContourFile = "StatsOfSuccessfulStories/pValues_ContourPlot.txt";
	public String qContourFile = "StatsOfSuccessfulStories/qValues_ContourPlot.txt";


	public String pContourFile_mul = "StatsOfSuccessfulStories/pValues_ContourPlot_mul.txt";
	public String qContourFile_mul = "StatsOfSuccessfulStories/qValues_ContourPlot_mul.txt";
	
	public void runIt() {
		try {
			BufferedReader br = new BufferedReader(new FileReader(allStoriesWithPQValuesFile));
			String line = "";

			Hashtable pValuesHT = new Hashtable();
			Hashtable qValuesHT = new Hashtable();

			try {
			while((line = br.readLine()) != null) {

				line = line.trim();
				if(line.equals(""))
					continue;

				// Each line needs at least 18 fields, with p at the 17th and q at the 18th. A
				// shorter line throws, and the outer catch ends the run.
				StringTokenizer stkn = new StringTokenizer(line, "\t");
				String topicID1	= stkn.nextToken();
				String topicID2 = stkn.nextToken();
				String topicWord1 = stkn.nextToken();
				String topicWord2 = stkn.nextToken();
				String topicWord1Freq = stkn.nextToken();
				String topicWord2Freq = stkn.nextToken();
				String topic1Freq = stkn.nextToken();
				String topic2Freq = stkn.nextToken();
				String cliqueSize = stkn.nextToken();
				String threshold = stkn.nextToken();
				String averageSumOfTheWeights = stkn.nextToken();
				String minWt = stkn.nextToken();
				String maxWt = stkn.nextToken();
				String puellaorpellaTime = stkn.nextToken();
				String totalNodesInAllTheRelatedTopicsGraph = stkn.nextToken();
				String totalEdgesInAllTheRelatedTopicsGraph = stkn.nextToken();


				String pValue = stkn.nextToken();
				String qValue = stkn.nextToken();

				// Keys compare as strings, so thresholds "0.5" and "0.50" form separate groups.
				// Every line adds to both tables, which therefore end up with the same keys.
				if(pValuesHT.containsKey(threshold + "\t" + cliqueSize)) {
					Vector pValuesV = (Vector) pValuesHT.get(threshold + "\t" + cliqueSize);
					pValuesV.add(Double.parseDouble(pValue));
					pValuesHT.put(threshold + "\t" + cliqueSize, pValuesV);
				} else {
					Vector pValuesV = new Vector();
					pValuesV.add(Double.parseDouble(pValue));
					pValuesHT.put(threshold + "\t" + cliqueSize, pValuesV);
				}

				if(qValuesHT.containsKey(threshold + "\t" + cliqueSize)) {
					Vector qValuesV = (Vector) qValuesHT.get(threshold + "\t" + cliqueSize);
					qValuesV.add(Double.parseDouble(qValue));
					qValuesHT.put(threshold + "\t" + cliqueSize, qValuesV);			
				} else {
					Vector qValuesV = new Vector();
					qValuesV.add(Double.parseDouble(qValue));
					qValuesHT.put(threshold+ "\t" + cliqueSize, qValuesV);			
				}

			}
			} finally {
				br.close();
			}
			
			// The writers are opened only after all input has been read, so a failure while
			// reading does not truncate any existing output files.
			BufferedWriter bw_p = new BufferedWriter(new FileWriter(pContourFile));
			bw_p.write("threshold\tcliqueSize\tAveragepValue");
			bw_p.newLine();
			bw_p.flush();
			
			BufferedWriter bw_q = new BufferedWriter(new FileWriter(qContourFile));
			bw_q.write("threshold\tcliqueSize\tAverageqValue");
			bw_q.newLine();
			bw_q.flush();
			
			
			// Hashtable order is unspecified, so rows after the header appear in no fixed order.
			Iterator it = pValuesHT.keySet().iterator();

			while(it.hasNext()) {
				String key = it.next().toString();

				Vector pValuesV = (Vector) pValuesHT.get(key);
				double avg = average(pValuesV);
				
				StringTokenizer stkn = new StringTokenizer(key, "\t");
				String threshold = stkn.nextToken();
				// The clique size must parse as an int. For example, key "0.5\t3" holding 0.01 and
				// 0.03 writes the row "0.5\t4\t0.02".
				int cliqueSize = Integer.parseInt(stkn.nextToken());
				
				bw_p.write(threshold + "\t" + (cliqueSize+1) + "\t" + avg);
				bw_p.newLine();
				bw_p.flush();

			}
			
			// This loop mirrors the p loop, but for q-values.
			Iterator it1 = qValuesHT.keySet().iterator();

			while(it1.hasNext()) {
				String key = it1.next().toString();

				Vector qValuesV = (Vector) qValuesHT.get(key);
				double avg = average(qValuesV);
				
				StringTokenizer stkn = new StringTokenizer(key, "\t");
				String threshold = stkn.nextToken();
				int cliqueSize = Integer.parseInt(stkn.nextToken());
				
				bw_q.write(threshold + "\t" + (cliqueSize+1) + "\t" + avg);
				bw_q.newLine();
				bw_q.flush();
			}
			
			bw_p.close();
			bw_q.close();

		}catch(Exception eee) {
			eee.printStackTrace();
		}
	}

	/**
	 * Returns 0.0 for an empty vector instead of dividing by zero. Every element must be a Double,
	 * or the cast throws ClassCastException.
	 */
	public static double average(Vector v) {
		double sum = 0.0;

		if(v.size() == 0) return 0.0;

		for(int i=0;i<v.size();i++) {
			sum += (Double)v.get(i);
		}

		return sum/v.size();

	}

	public static void main(String args[]) {
		PQ_ContourPlot pq = new PQ_ContourPlot();
		pq.runIt(); //simple p-values
		
		// These three reassignments must all happen before the second runIt; otherwise it would
		// overwrite the first run's outputs.
		pq.allStoriesWithPQValuesFile = pq.allStoriesWithPQValuesFile_mul;
		pq.pContourFile = pq.pContourFile_mul;
		pq.qContourFile = pq.qContourFile_mul;
		
		pq.runIt(); //p-values which have been multiplied

	}
}
