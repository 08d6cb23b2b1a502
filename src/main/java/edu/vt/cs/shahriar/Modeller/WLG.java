/*
 * Prints the entry count of a serialized Hashtable read from weightedTermHT.txt, then an 8-by-8
 * tab-separated grid comparing the term-weight tables stored under keys "1" to "8". Each cell
 * LG(loss,gain) sums the weight that row table i has above column table j as loss, and the weight
 * that j has above i as gain.
 */
package edu.vt.cs.shahriar.Modeller;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Iterator;

public class WLG {
	public static void main(String args[]) throws FileNotFoundException{
		double range=.001;
		Hashtable<String, String> userNameVSypeopleRating=new Hashtable<String, String>();
		Hashtable <String, Hashtable<Integer,Integer>> userRatingStatictics= new Hashtable<String, Hashtable<Integer,Integer>>();
		
		FileOutputStream fos=new FileOutputStream("distribution.txt");
		PrintStream ps=new PrintStream(fos);
		
		Hashtable weightedTermHT=(Hashtable)AbstractHelper.readObjectFromFile("weightedTermHT.txt");
		System.out.println(weightedTermHT.size());
		System.out.println();
		for(int i=1;i<=8;i++){
			String key1=Integer.toString(i);
			Hashtable v1=(Hashtable)weightedTermHT.get(key1);
			for(int j=1;j<=8;j++){
				String key2=Integer.toString(j);
				// Keys are single digits, so this holds only when i equals j, and the diagonal is
				// printed as zero without comparing.
				if(key1.contains(key2)){
					System.out.print("LG(0,0)"+"\t");
					continue;
				}
				Hashtable v2=(Hashtable)weightedTermHT.get(key2);
				// Shared terms are removed from this shallow copy so that only terms absent from
				// v1 remain, while v2 stays unchanged for later rows.
				Hashtable v2dummy=(Hashtable)v2.clone();
				double totalloss=0, totalgain=0;
				Iterator vit=v1.keySet().iterator();
				while(vit.hasNext()){
					String term=vit.next().toString();
					if(v2.containsKey(term)){
						double w1=Double.parseDouble(v1.get(term).toString());
						double w2=Double.parseDouble(v2.get(term).toString());
						if(w1>w2){
							totalloss+=(w1-w2);
						}else{
							totalgain+=(w2-w1);
						}
					}else{
						// A term missing from v2 counts its whole weight as loss.
						double loss=Double.parseDouble(v1.get(term).toString());
						totalloss+=loss;
					}
					v2dummy.remove(term);
				}
				Iterator dit=v2dummy.keySet().iterator();
				while(dit.hasNext()){
					String term=dit.next().toString();
					double w2=Double.parseDouble(v2dummy.get(term).toString());
					totalgain+=w2;
				}
				// Truncates to two decimals: 1.239 becomes 123.9, then 123, then 1.23.
				totalloss=(float)((int)(totalloss*100))/100.0;
				totalgain=(float)((int)(totalgain*100))/100.0;
				System.out.print("LG("+totalloss+","+totalgain+")"+"\t");
			}
			System.out.println();
		}
	}
}
