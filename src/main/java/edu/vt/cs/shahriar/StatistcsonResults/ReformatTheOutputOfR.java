/*
 * Rewrites two R result files into tab-separated p-value/q-value tables, handling each
 * input/output pair in turn with the same steps. For each input, lines are discarded up to and
 * including the first one containing "p-value q-value". A fresh tab-separated header is written,
 * then each non-blank line's first two tokens. A q token containing "NaN" becomes "0". Any
 * exception is printed, and the finally block closes whichever reader and writer were opened last.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class ReformatTheOutputOfR {

	String inputFile = "StatsOfSuccessfulStories/pqValuesFromR.txt";
	String inputFile2 = "StatsOfSuccessfulStories/pqValuesFromR_mul.txt";
	String outFile = "StatsOfSuccessfulStories/pqValuesFromR_reformatted.txt";
	String outFile2 = "StatsOfSuccessfulStories/pqValuesFromR_mul_reformatted.txt";
	
	public void runIt()
	{
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			br = new BufferedReader(new FileReader(inputFile));
			bw = new BufferedWriter(new FileWriter(outFile));
			String line = "";
			// skip everything up to and including the header line
			while((line = br.readLine()) != null && !line.contains("p-value q-value"));
			// The header is written even when no header line was found; the reader is then at end
			// of file, so the output holds only this header.
			bw.write("p-value\tq-value");bw.newLine();bw.flush();
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				if(line.equals("")) continue;
				// Runs of spaces count as one separator, so "0.001   0.02" gives p "0.001" and q
				// "0.02". A line with one token throws, and the exception ends all remaining
				// processing.
				StringTokenizer stkn = new StringTokenizer(line, " ");
				String p = stkn.nextToken();
				String q = stkn.nextToken();
				if(q.contains("NaN")) q = "0";
				bw.write(p + "\t" + q);bw.newLine();bw.flush();
			}
			br.close();bw.close();
			
			
			// Reusing br and bw means the finally block closes this second pair.
			br = new BufferedReader(new FileReader(inputFile2));
			bw = new BufferedWriter(new FileWriter(outFile2));
			line = "";
			while((line = br.readLine()) != null && !line.contains("p-value q-value"));
			bw.write("p-value\tq-value");bw.newLine();bw.flush();
			while((line = br.readLine()) != null)
			{
				line = line.trim();
				if(line.equals("")) continue;
				StringTokenizer stkn = new StringTokenizer(line, " ");
				String p = stkn.nextToken();
				String q = stkn.nextToken();
				if(q.contains("NaN")) q = "0";
				bw.write(p + "\t" + q);bw.newLine();bw.flush();
			}
			br.close();bw.flush();
		} catch (Exception eee) {
			eee.printStackTrace();
		} finally {
			try { if(br != null) br.close(); } catch (Exception e) { e.printStackTrace(); }
			try { if(bw != null) bw.close(); } catch (Exception e) { e.printStackTrace(); }
		}
	}

	
	public static void main(String[] args) {
		ReformatTheOutputOfR ref = new ReformatTheOutputOfR();
		ref.runIt();
	}
}
