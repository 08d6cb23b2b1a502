package edu.vt.cs.shahriar.AStar;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This class is used to find the effective branching
 * factor.
 * 
 *
 */
public class EBFCalculator {

	/**
	 * Steps b up from 1 in increments of 0.01 until 1 + b + ... + b^d reaches N, so the result is
	 * only accurate to 0.01. For example, with d = 2 the sum is 1 + b + b^2, which equals 7 at b =
	 * 2.
	 */
	public static double get_b(int d,int N){
		double b = 1;
		b = 1;
		while(true) {
			// At b = 1 this is 0/0, which gives NaN. Both comparisons below are false for NaN, so
			// the loop moves on to 1.01.
			double m = (Math.pow(b, d+1) - 1) / (b-1);
			if(m>N) return b-0.01;
			if (m==N) return b;
			b+=0.01;
		}
	}
	
	
	/**
	 * This is to be used after 
	 * the explored.txt file has 
	 * been created.
	 */
	public static void main(String args[]) throws FileNotFoundException, IOException 
	{
		
		FileReader fr = new FileReader("explored.txt");
		BufferedReader br = new BufferedReader(fr);
		try {
		String line = "";
		while ((line = br.readLine()) != null) {
			//here, we will tokenize the line on whitespace
			StringTokenizer stkn = new StringTokenizer(line);
			// Missing tokens leave d = 1 and N = 1.
			int d = 1;
			if (stkn.hasMoreTokens()) {
				d = Integer.parseInt(stkn.nextToken());
			}
			double N = 1.0D;
			if (stkn.hasMoreTokens()) {
				N = Double.parseDouble(stkn.nextToken());
			}
			// N is parsed as a double but truncated to int here.
			double ebf = get_b(d, (int)N);
			System.out.println(d + "\t" + ebf);
		}
		} finally {
			br.close();
		}
		
	}
	
	
}
