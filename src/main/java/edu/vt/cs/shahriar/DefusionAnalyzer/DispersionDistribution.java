package edu.vt.cs.shahriar.DefusionAnalyzer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class DispersionDistribution {

	/**
	 * This class prepare the histograms of the dispersion coeffcients
	 * for x-axes : dispersion coeff, bin widht = 0.05 ,distance = Soergel
	 * for y-axes : Count on each bin
	 */
	String storyWithDispersion = "_outStoryCorrected_K10_withDispersionCoeff.txt";
	double binWidth = 0.05;
	
	DispersionDistribution() throws FileNotFoundException, IOException{
		
		BufferedReader br = new BufferedReader(new FileReader(storyWithDispersion));
		String line="";
		
		//creating bins -- algo
		//(int)0.85/.5=1 then v[1]++
		//(int)1.95/.5=3 then v[3]++
		//(int)1.85/.5=3 then v[3]++
		//(int)0.25/.5=0 then v[0]++
		System.out.println("Bin width: "+binWidth);
		int v[] = new int[(int)(1/binWidth)+1];//extra bin holds a coefficient of exactly 1
		
		for(int i=0;i<v.length;i++){
			v[i]=0;//initialization
		}
		
		
		while((line=br.readLine())!=null){			
			line=line.trim();
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			
			// Six fields are skipped because the coefficient is read as the seventh field.
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			stkn.nextToken();
			String dispersion = stkn.nextToken();			
			double dispCoeff = Double.parseDouble(dispersion);
			
			// Truncation picks the bin, e.g. 0.37/0.05 = 7.4 goes to bin 7; a coefficient of
			// exactly 1 gives the same (int)(1/binWidth) used for the array size, so it lands in
			// the last bin.
			int bin  = (int) (dispCoeff/binWidth);
			
			v[bin]++;
		}
		br.close();
		
		
		System.out.println("Bin No.\tLowerLimit-UpperLimit\tTotal Stories in range");
		for(int i=0;i<v.length;i++){			
			System.out.println(i+"\t"+(i*binWidth)+"-"+((i+1)*binWidth)+"\t"+v[i]);
		}
	}
	
	public static void main(String args[]) throws FileNotFoundException, IOException{
		new DispersionDistribution();
	}
}
