/*
 * Computes the same dispersion coefficient as ConstructDispersionPlot, but statically, with the
 * term-weight table supplied by the caller. Starting at 1, it subtracts penaltyUnit/(n-gap) for
 * each pair at least two positions apart whose Soergel distance is at most th; because each gap's
 * pairs add up to penaltyUnit, the result lies between 0 and 1.
 */
package edu.vt.cs.shahriar.DefusionAnalyzer;

import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.util.Hashtable;
import java.util.Vector;

public abstract class DispersionHelper {
	/**
	 * Contains methods to assign scores to emerging stories
	 */
	
	//dispersion coefficient for a given story and some threshold
	public static double getDispersionCoeffcient(Vector storyV,double th,Hashtable weightedTermHT){
		String startDoc = storyV.get(0).toString();
		String endDoc = storyV.get(storyV.size()-1).toString();
		
		double dispCoeff = 1;
		
		System.out.println("Calculating dispersionCoeff: "+storyV);
		// This is Infinity when n is 2, but then it goes unused because the only pair is adjacent.
		double penaltyUnit = 1.0/(storyV.size()-2);
		
		for(int i=0;i<storyV.size()-1;i++){
			
			String doc1 = storyV.get(i).toString();
			
			
			for(int j=i+1;j<storyV.size();j++){
				double dispersion = 0;
				if(j>i+1){		
					dispersion = penaltyUnit/(storyV.size()-(j-i));
				}
				
				String doc2 = storyV.get(j).toString();
				
				System.out.println("Finding distance of :"+doc1+"\t"+doc2);
				
				double distanceSoergel = SimilarityFinder.soergelDistance(doc1, doc2, weightedTermHT);
				int distanceOverlap = SimilarityFinder.getOverlapDistance(doc1, doc2, weightedTermHT);//for debugging

				if(distanceSoergel<=th){
					dispCoeff-=dispersion;
				}
			}				
		}	
		
		return dispCoeff;		
	}
}
