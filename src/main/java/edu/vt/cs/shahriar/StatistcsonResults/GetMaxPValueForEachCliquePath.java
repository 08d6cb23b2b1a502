/*
 * Takes the last tab-separated field of each non-blank input line as a bracketed, comma-separated
 * list of p-values. For each line it writes the largest value, floored at 0.00002, to one file and
 * the product of the values to another. Both outputs get exactly one line per input line, so their
 * rows line up with each other and with the input.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class GetMaxPValueForEachCliquePath {

	public String inputFile = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPvaluesAddedInLastTwoColumns.txt";
	public String outFilePValuesOnly = "StatsOfSuccessfulStories/pValuesOnly.txt";
	public String outFilePValuesOnlyPValMultiplied = "StatsOfSuccessfulStories/pValuesOnly_mul.txt";

	public void runIt() {
		try (BufferedReader br = new BufferedReader(new FileReader(inputFile));
			BufferedWriter bw = new BufferedWriter(new FileWriter(outFilePValuesOnly));
			BufferedWriter bw_mul = new BufferedWriter(new FileWriter(outFilePValuesOnlyPValMultiplied))) {

			String line = "";

			while((line = br.readLine()) != null) {
				line = line.trim();
				if(line.equals("")) {
					continue;
				}

				StringTokenizer stkn = new StringTokenizer(line, "\t");

				String theLastToken = "";

				// Only the final field survives this loop.
				while(stkn.hasMoreTokens()) {
					theLastToken = stkn.nextToken();
				}

				// For example, "[0.01, 0, 0.3]" becomes "0.01\t0\t0.3".
				theLastToken = theLastToken.replace("[", "");
				theLastToken = theLastToken.replace("]", "");
				theLastToken = theLastToken.replace(" ", "");
				theLastToken = theLastToken.replace(",", "\t");

				stkn = new StringTokenizer(theLastToken, "\t");

				double pValue;
				// Starting the maximum at 0.00002 means it never falls below that floor. An empty
				// list writes 0.00002 as the maximum and 1.0 as the product.
				double maxPValue = 0.00002;
				double mul = 1.0;

				while(stkn.hasMoreTokens()) {
					// A non-numeric entry throws NumberFormatException, which is caught below and
					// stops all further lines.
					pValue = Double.parseDouble(stkn.nextToken());
					// Tracing 0.01, 0 and 0.3 gives a product of 0.01 × 0.00002 × 0.3 = 6.0E-8 and
					// a maximum of 0.3.
					if(pValue == 0.0) { //Consider zero p-values as very close to 0 (.00002 in this case)
						mul *= 0.00002;
					} else {
						mul *= pValue;
					}

					if(pValue > maxPValue) {
						maxPValue = pValue;
					}

				}

				bw.write(maxPValue + "");
				bw.newLine();
				bw.flush();
				
				bw_mul.write(mul + "");
				bw_mul.newLine();
				bw_mul.flush();
			}

		}catch(Exception eee) {
			eee.printStackTrace();
		}
	}


	public static void main(String args[]) {
		GetMaxPValueForEachCliquePath get = new GetMaxPValueForEachCliquePath();
		get.runIt();
	}
}
