/*
 * Scores how alike two documents are, where each document is a Hashtable from term to weight,
 * usually found by document key in an outer Hashtable of such tables. The static methods come in
 * families: weighted Jaccard and Dice variants, Okapi and pivoted-normalization retrieval scores
 * built from term counts, document frequencies and lengths, cosine similarity, and Euclidean,
 * Hamming (sum of absolute differences) and Soergel distances. Many variants do not use the real
 * weights of terms found in only one document; they charge those terms 1, the document's smallest
 * weight, or a running sum of smallest weights taken from a caller-supplied vector. Several
 * variants split terms by support, the percentage of documents that contain a term, and guess how
 * many low-support terms the two documents share. The class keeps no state of its own; the only
 * writes go to the self-score caches passed to the normalized Okapi and pivoted methods.
 */
package edu.vt.cs.shahriar.SimilarityHandler;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Only static members and one private comparator; nothing here needs an instance, and every method
 * works on the tables passed in.
 */
public abstract class SimilarityFinder 
{
	/**
	 * Extended (Tanimoto) Jaccard: sum(w1*w2) / (sum w1^2 + sum w2^2 - sum(w1*w2)). Example: {a:1,
	 * b:2} and {b:2, c:1} give up 4, squares 5 and 5, so 4 / (5 + 5 - 4) = 0.667. Both document
	 * keys must be in weightedTermHT, since Hashtable.get returns null for a missing key and the
	 * size check below would then throw NullPointerException.
	 */
	public static float getWeightedJaccardSimilarity(String doc1, String doc2, Hashtable weightedTermHT) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);
		
		// The swap only makes the first loop run over the smaller table; the formula is symmetric,
		// so the result does not depend on which document is which.
		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;
			ht2 = temp;
		}
		
		Set doc2termsSet = ht2.keySet();
		int totalCommonTerms = 0;
		
		double up = 0;
		double doc1sq = 0, doc2sq = 0;
		
		Iterator it1 = ht1.keySet().iterator();
		while(it1.hasNext())
		{
			String doc1term = it1.next().toString();
			// Weights are read through toString and Double.parseDouble, so Double, Float, Integer
			// or numeric String values all work; a non-numeric value throws NumberFormatException.
			double doc1termWeight = Double.parseDouble(ht1.get(doc1term).toString());
			doc1sq += doc1termWeight * doc1termWeight;
			
			if (doc2termsSet.contains(doc1term)) {
				double doc2termWeight = Double.parseDouble(ht2.get(doc1term).toString());
				up += doc1termWeight * doc2termWeight;				
				totalCommonTerms++;
			}
		}
		
		// With no shared term up is 0, so the result would be 0 anyway; returning here skips the
		// second pass and also returns 0 instead of dividing 0 by 0 when both tables are empty.
		if (totalCommonTerms == 0)
			return 0.0f;
		

		// The first loop squared only the smaller table's weights, so this pass squares every
		// weight of the larger table, shared terms included.
		Iterator it2 = ht2.keySet().iterator();
		while(it2.hasNext())
		{
			String doc2term = it2.next().toString();
			double doc2termWeight = Double.parseDouble(ht2.get(doc2term).toString());
			doc2sq += doc2termWeight * doc2termWeight;			
		}
			
		double similarity = 0;
		// Since sum w1^2 + sum w2^2 is at least 2 * up, the denominator is at least up and the
		// result is at most 1 whenever up is positive; identical tables give exactly 1.
		similarity = up/(doc1sq + doc2sq - up);
		return (float)similarity;
	}

	/**
	 * Same extended Jaccard as the overload above, but on two term tables handed in directly
	 * instead of looked up by document key.
	 */
	public static float getWeightedJaccardSimilarity(Hashtable termHT1, Hashtable termHT2) 
	{
		Hashtable ht1 = termHT1;
		Hashtable ht2 = termHT2;
		
		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;
			ht2 = temp;
		}
		
		Set doc2termsSet = ht2.keySet();
		int totalCommonTerms = 0;
		
		double up = 0;
		double doc1sq = 0, doc2sq = 0;
		
		Iterator it1 = ht1.keySet().iterator();
		while(it1.hasNext())
		{
			String doc1term = it1.next().toString();
			double doc1termWeight = Double.parseDouble(ht1.get(doc1term).toString());
			doc1sq += doc1termWeight * doc1termWeight;
			
			if (doc2termsSet.contains(doc1term)) {
				double doc2termWeight = Double.parseDouble(ht2.get(doc1term).toString());
				up += doc1termWeight * doc2termWeight;				
				totalCommonTerms++;
			}
		}
		
		if (totalCommonTerms == 0)
			return 0.0f;
		

		Iterator it2 = ht2.keySet().iterator();
		while(it2.hasNext())
		{
			String doc2term = it2.next().toString();
			double doc2termWeight = Double.parseDouble(ht2.get(doc2term).toString());
			doc2sq += doc2termWeight * doc2termWeight;			
		}
			
		double similarity = 0;
		similarity = up/(doc1sq + doc2sq - up);
		return (float)similarity;
	}
	
	/**
	 * Jaccard in which the squared norms use real weights only for shared terms; each unshared
	 * term adds the square of its own document's smallest weight instead. Example: smaller {a:1,
	 * b:3}, larger {a:2, c:4, d:5}: up 2, doc1sq 1 + 1*1 = 2, doc2sq 4 + 2*2^2 = 12, result 2 / (2
	 * + 12 - 2) = 0.167.
	 */
	public static float getWeightedJaccardSimilaritySPrime(String doc1, String doc2, Hashtable weightedTermHT) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);

		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;			
			ht2 = temp;
		}

		Set doc2termsSet = ht2.keySet();
		int totalCommonTerms = 0;		
		double up = 0;
		
		double doc1sq = 0, doc2sq = 0;
		// The minima start at Double.MAX_VALUE so the first weight seen replaces them; each is
		// taken over all terms of its table, shared or not.
		double min1 = Double.MAX_VALUE, min2 = Double.MAX_VALUE;
		
		Iterator it1 = ht1.keySet().iterator();
		while(it1.hasNext())
		{
			String doc1term = it1.next().toString();
			double doc1termWeight = Double.parseDouble(ht1.get(doc1term).toString());

			if (doc1termWeight < min1) {
				min1 = doc1termWeight;				
			}
			
				
			if (doc2termsSet.contains(doc1term)) {
				double doc2termWeight = Double.parseDouble(ht2.get(doc1term).toString());
				up += doc1termWeight * doc2termWeight;				
				totalCommonTerms++;
				
				// Only shared terms are squared with their real weights here; the unshared ones
				// are charged below with the minimum.
				doc1sq += doc1termWeight * doc1termWeight;				
				doc2sq += doc2termWeight * doc2termWeight;
			}
		}
		
		if (totalCommonTerms == 0)
			return 0.0f;
		
		
		// ht1.size() - totalCommonTerms is the number of terms of the smaller table absent from
		// the larger, never negative because each shared term was counted once.
		doc1sq += (min1 * min1) * (float)(ht1.size() - totalCommonTerms);
		

		// This pass only finds the larger table's smallest weight; its shared squares were already
		// added in the first loop.
		Iterator it2 = ht2.keySet().iterator();
		while(it2.hasNext())
		{
			String doc2term = it2.next().toString();
			double doc2termWeight = Double.parseDouble(ht2.get(doc2term).toString());			
			
			if (doc2termWeight < min2) {
				min2 = doc2termWeight;
			}
		}
		
		// Charges each of the larger table's unshared terms with min2 squared, the counterpart of
		// the step for the smaller table.
		doc2sq += (min2 * min2) * (float)(ht2.size() - totalCommonTerms);

		double similarity = 0;
		similarity = up/(doc1sq + doc2sq - up);
		return (float)similarity;
	}
	
	/**
	 * Estimated Jaccard that trusts only shared terms whose support (percentage of all documents
	 * containing the term, from termDocHT) reaches minsup. Low-support terms are counted per
	 * document, and the smaller count K is taken as the number of low-support terms the two share,
	 * each valued with the two documents' largest weights. Every remaining term is charged its
	 * document's smallest weight squared. termDocHT must map every term of both documents to a
	 * HashSet of documents, or the size call throws.
	 */
	public static float getWeightedJaccardSimilaritySPrimePrime(String doc1, String doc2, Hashtable weightedTermHT, Hashtable termDocHT, float minsup) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);

		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;			
			ht2 = temp;
		}
		
		Set doc1termsSet = ht1.keySet();
		Set doc2termsSet = ht2.keySet();
		
		double doc1sq = 0, doc2sq = 0;
		double min1 = Double.MAX_VALUE, min2 = Double.MAX_VALUE;
		// Maxima start at -1 and minima at Double.MAX_VALUE, so any non-negative weight replaces
		// them on the first term.
		double max1 = -1, max2 = -1;
		double upL = 0;
		
		/*
		 * These counts are for term rejected at minimum support at x or y
		 */
		int out1LSize = 0, out2LSize = 0;
		int commonL = 0;
		double commonsqL = 0;
		
		Iterator it1 = doc1termsSet.iterator();
		while(it1.hasNext())
		{
			String term1 =  it1.next().toString();
			double termWeight1 = Double.parseDouble(ht1.get(term1).toString());
			
			/* count of rejected elements at check of minimum support s(L) */
			HashSet docs = ((HashSet)termDocHT.get(term1));			
			// weightedTermHT.size() is the number of documents; the cast applies to docs.size()
			// first, so the division is in float. Example: a term in 3 of 60 documents has support
			// 5.0, which passes a minsup of 5 because the test is >=.
			float sp = (float)docs.size()/weightedTermHT.size();
			double support = sp * 100.0;

			// Support depends only on the term, so a shared term passes or fails for both
			// documents alike; a failing term counts toward out1LSize even when the other document
			// has it.
			if (support >= minsup) {			
				if (doc2termsSet.contains(term1)) {
					double termWeight2 = Double.parseDouble(ht2.get(term1).toString());
					upL += termWeight1 * termWeight2;
					
					doc1sq += termWeight1 * termWeight1;
					doc2sq += termWeight2 * termWeight2;
					
					commonsqL += (termWeight1 * termWeight1) + (termWeight2 * termWeight2);
					commonL++;			
				}
			}
			else {
				out1LSize++;
			}
			
			// Minimum and maximum cover every term of the table, whatever its support.
			if (termWeight1 <= min1) {
				min1 = termWeight1;
			}

			if (termWeight1 >= max1) {
				max1 = termWeight1;
			}
		}
				
		// Pass over the larger table: shared high-support terms were already handled, so only its
		// low-support count and its min and max are gathered here.
		Iterator it2 = doc2termsSet.iterator();
		while(it2.hasNext())
		{
			String term2 =  it2.next().toString();
			double termWeight2 = Double.parseDouble(ht2.get(term2).toString());
			
			/* count of rejected elements at check of minimum support s(L) */
			HashSet docs = ((HashSet)termDocHT.get(term2));			
			float sp = (float)docs.size()/weightedTermHT.size();
			double support = sp * 100.0;

			// This is the complement of the first loop's test, so out2LSize counts exactly the
			// larger table's terms below minsup.
			if (!(support >= minsup)) {
				out2LSize++;
			}
			
			if (termWeight2 <= min2) {
				min2 = termWeight2;
			}
			
			if (termWeight2 >= max2) {
				max2 = termWeight2;
			}			
			
		}
		
		// K, the smaller of the two low-support counts, is the guessed number of low-support terms
		// shared; it cannot exceed either count.
		int K = (out1LSize < out2LSize) ? out1LSize : out2LSize;		
		// Each guessed shared term adds max1 * max2 to the numerator. Example: smaller {a:1, b:3},
		// larger {a:2, c:4, d:5}, with b and c below minsup: upL 2, K 1, so up = 2 + 3 * 5 = 17.
		double up = upL + (K * max1 * max2);
		// Terms neither shared above minsup nor guessed shared; continuing the example, uncommon1
		// = 2 - 1 - 1 = 0 and uncommon2 = 3 - 1 - 1 = 1.
		int uncommon1 = doc1termsSet.size() - commonL - K;
		int uncommon2 = doc2termsSet.size() - commonL - K;				
		
		// Denominator mirrors Jaccard's |x|^2 + |y|^2 - x.y: min squares for the leftover terms,
		// exact squares for shared high-support terms, max squares for the K guessed pairs.
		// Example: 0 + 1 * 4 + 5 + 1 * (9 + 25) - 17 = 26, so the result is 17 / 26 = 0.654.
		double down = (uncommon1 * min1 * min1) + (uncommon2 * min2 * min2)
		+ commonsqL + (float)K * ((max1*max1) + (max2*max2)) - up;

		double similarity = 0;
		similarity = up/down;
		return (float)similarity;
	}

	/**
	 * Like the estimate above, but minima and maxima are kept separately for high-support terms
	 * (the L values) and low-support terms (the LOut values). Guessed shared pairs are valued with
	 * the low-support maxima, leftover high-support terms with the high-support minimum, and
	 * leftover low-support terms with the low-support minimum, so each group is charged from
	 * weights of its own kind.
	 */
	public static float getWeightedJaccardSimilaritySPrimePrimePrime(String doc1, String doc2, Hashtable weightedTermHT, Hashtable termDocHT, float minsup) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);

		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;			
			ht2 = temp;
		}
		
		Set doc1termsSet = ht1.keySet();
		Set doc2termsSet = ht2.keySet();
		
		double doc1sq = 0, doc2sq = 0;
		double min1L = Double.MAX_VALUE, min2L = Double.MAX_VALUE;
		// Each min or max stays at its start value when a document has no term in that group; the
		// matching count is then 0, and the products below still come out 0.
		double max1L = -1, max2L = -1;
		double min1LOut = Double.MAX_VALUE, min2LOut = Double.MAX_VALUE;
		double max1LOut = -1, max2LOut = -1;
		double upL = 0;
		
		/*
		 * These counts are for term rejected at minimum support at x or y
		 */
		int out1LSize = 0, out2LSize = 0;
		int commonL = 0;
		double commonsqL = 0;
		Iterator it1 = doc1termsSet.iterator();
		while(it1.hasNext())
		{
			String term1 =  it1.next().toString();
			double termWeight1 = Double.parseDouble(ht1.get(term1).toString());
			
			/* count of rejected elements at check of minimum support s(L) */
			HashSet docs = ((HashSet)termDocHT.get(term1));			
			float sp = (float)docs.size()/weightedTermHT.size();
			double support = sp * 100.0;

			// As support depends only on the term, a shared term passing here also passes for the
			// other document, which keeps commonL consistent for both tables.
			if (support >= minsup) {		
				if (doc2termsSet.contains(term1)) {
					double termWeight2 = Double.parseDouble(ht2.get(term1).toString());
					upL += termWeight1 * termWeight2;				
					doc1sq += termWeight1 * termWeight1;
					doc2sq += termWeight2 * termWeight2;
					
					commonsqL += (termWeight1 * termWeight1) + (termWeight2 * termWeight2);
					commonL++;				
				}		
				
				if (termWeight1 <= min1L) {
					min1L = termWeight1;				
				}

				if (termWeight1 >= max1L) {
					max1L = termWeight1;
				}				
			}
			else {			
				if (termWeight1 <= min1LOut) {
					min1LOut = termWeight1;
				}

				if (termWeight1 >= max1LOut) {
					max1LOut = termWeight1;
				}		
				
				out1LSize++;
			}
		}
				
		Iterator it2 = doc2termsSet.iterator();
		while(it2.hasNext())
		{
			String term2 =  it2.next().toString();
			double termWeight2 = Double.parseDouble(ht2.get(term2).toString());
			
			/* count of rejected elements at check of minimum support s(L) */
			HashSet docs = ((HashSet)termDocHT.get(term2));			
			float sp = (float)docs.size()/weightedTermHT.size();
			double support = sp * 100.0;

			// Pass over the larger table collects its min and max per support group and counts its
			// low-support terms; shared terms were handled in the first loop.
			if (support >= minsup) {
				if (termWeight2 <= min2L) {
					min2L = termWeight2;
				}		
			
				if (termWeight2 >= max2L) {
					max2L = termWeight2;
				}
				
			}
			else {
			
				out2LSize++;
				
				if (termWeight2 <= min2LOut) {
					min2LOut = termWeight2;
				}
				
				if (termWeight2 >= max2LOut) {
					max2LOut = termWeight2;
				}			
			}
			
		}
		
		// K cannot exceed either low-support count, so one of the two leftover low-support counts
		// below is always 0.
		int K = (out1LSize < out2LSize) ? out1LSize : out2LSize;		
		// Guessed shared pairs use the largest low-support weights of each document.
		double up = upL + (K * max1LOut * max2LOut);

		// Because shared high-support terms are high-support for both documents, size - commonL -
		// out count exactly each document's high-support terms that are not shared.
		int uncommon1L = doc1termsSet.size() - commonL - out1LSize;
		int uncommon2L = doc2termsSet.size() - commonL - out2LSize;		
		// Low-support terms beyond the K guessed shared ones; these are charged the low-support
		// minimum.
		int uncommon1LOut = out1LSize - K;
		int uncommon2LOut = out2LSize - K;

		// Every product begins with its int count, so a count of 0 yields 0.0 before any min is
		// multiplied in; a min still at Double.MAX_VALUE therefore adds nothing instead of
		// overflowing to infinity.
		double down = (uncommon1L * min1L * min1L) + (uncommon2L * min2L * min2L)
		+ (uncommon1LOut * min1LOut * min1LOut) + (uncommon2LOut * min2LOut * min2LOut)
		+ commonsqL + (float)K * ((max1LOut*max1LOut) + (max2LOut*max2LOut)) - up;

		double similarity = 0;
		similarity = up/down;
		return (float)similarity;
	}
	
	/**
	 * Returns the terms both documents contain, ordered from the smallest to the largest absolute
	 * weight difference, or an empty Vector when they share none. Fresh copies of both key sets go
	 * to AbstractHelper.intersection, so nothing done to its arguments can reach the documents'
	 * own key sets.
	 */
	public static Vector getImportantOverlap(String doc1, String doc2, Hashtable weightedTermHT) {		

		double distance = 0;
		
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);
				
		HashSet doc1Terms = new HashSet(doc1TermWeightHT.keySet());
		HashSet doc2Terms = new HashSet(doc2TermWeightHT.keySet());
		HashSet overlap =  AbstractHelper.intersection(doc1Terms, doc2Terms);
		
		if (overlap.size() == 0)
			return new Vector();
		
		Iterator overlapIT = overlap.iterator();		
		Hashtable termDiffHT = new Hashtable();
		
		while(overlapIT.hasNext()) {
			String term = overlapIT.next().toString();
			Double termDoc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
			Double termDoc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());		
			
			// Example: weights 0.8 and 0.5 give a difference of 0.3, which sorts before a term
			// whose weights differ by 0.6.
			double diff = Math.abs(termDoc1Weight - termDoc2Weight);
			
			// The double is autoboxed to Double, the type TermSorter casts back when comparing.
			termDiffHT.put(term, diff);
		}
		
		Vector sortedTerms = new Vector(overlap);		
		// Collections.sort is stable, so terms with equal differences keep the order in which the
		// overlap set's iterator returned them.
		Collections.sort(sortedTerms, new TermSorter(termDiffHT));
		
	    return sortedTerms;		
	}
	
	/**
	 * Orders terms by the Double stored for them in termDiffHT, smallest first. Every compared
	 * term must be a key of that table holding a Double, otherwise the lookup yields null or a
	 * ClassCastException is thrown.
	 */
	private static class TermSorter implements Comparator   
	{    
		Hashtable termDiffHT;
		TermSorter(Hashtable h) {
			termDiffHT = h;
		}

		public int compare(Object o1, Object o2) {    
			String term1 = o1.toString();     
			String term2 = o2.toString();     
		
			double diff1 = ((Double)termDiffHT.get(term1)).doubleValue();
			double diff2 = ((Double)termDiffHT.get(term2)).doubleValue();
			
			// Double.compare gives a total order, including for NaN and negative zero, which
			// Collections.sort relies on.
			return Double.compare(diff1, diff2);        
		}    
		
	}

	/**
	 * Jaccard in which each term found in only one document counts as weight 1 in that document's
	 * squared norm, while shared terms keep their real weights. Example: smaller {a:1, b:3},
	 * larger {a:2, c:4, d:5}: up 2, doc1sq 1 + 1 = 2, doc2sq 4 + 1 + 1 = 6, result 2 / (2 + 6 - 2)
	 * = 0.333.
	 */
	public static float getWeightedJaccardSimilarityIncommon1(String doc1, String doc2, Hashtable weightedTermHT) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);
		
		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;
			ht2 = temp;
		}
		
		Set doc2termsSet = ht2.keySet();
		int totalCommonTerms = 0;
		
		double up = 0;
		double doc1sq = 0, doc2sq = 0;
		
		Iterator it1 = ht1.keySet().iterator();
		while(it1.hasNext())
		{
			String doc1term = it1.next().toString();
			double doc1termWeight = Double.parseDouble(ht1.get(doc1term).toString());
			
			if (doc2termsSet.contains(doc1term)) {
				doc1sq += doc1termWeight * doc1termWeight;				
				
				double doc2termWeight = Double.parseDouble(ht2.get(doc1term).toString());
				up += doc1termWeight * doc2termWeight;				
				totalCommonTerms++;								
			}
			else {
				// Adding 1 instead of the term's real square is what makes this variant differ
				// from the plain Jaccard above.
				doc1sq += 1;
			}
		}
		
		if (totalCommonTerms == 0)
			return 0.0f;

		Set doc1termsSet = ht1.keySet();
		
		Iterator it2 = ht2.keySet().iterator();
		while(it2.hasNext())
		{
			String doc2term = it2.next().toString();
			double doc2termWeight = Double.parseDouble(ht2.get(doc2term).toString());
			
			// The shared test must go against the smaller table here, since the loop now walks the
			// larger one.
			if (doc1termsSet.contains(doc2term)) {
				doc2sq += doc2termWeight * doc2termWeight;
			}
			else {
				doc2sq += 1;
			}

		}
			
		double similarity = 0;
		similarity = up/(doc1sq + doc2sq - up);
		return (float)similarity;
	}

	/**
	 * Weighted Dice: 2 * sum(w1*w2) / (sum w1^2 + sum w2^2). Example: {a:1, b:2} and {b:2, c:1}
	 * give 8 / 10 = 0.8, against 0.667 for the extended Jaccard of the same pair. Returns 0 when
	 * no term is shared.
	 */
	public static float getWeightedDiceSimilarity(String doc1, String doc2, Hashtable weightedTermHT) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);
		
		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;
			ht2 = temp;
		}
		
		Set doc2termsSet = ht2.keySet();
		int totalCommonTerms = 0;
		
		double up = 0;
		double doc1sq = 0, doc2sq = 0;
		
		Iterator it1 = ht1.keySet().iterator();
		while(it1.hasNext())
		{
			String doc1term = it1.next().toString();
			double doc1termWeight = Double.parseDouble(ht1.get(doc1term).toString());
			doc1sq += doc1termWeight * doc1termWeight;
			
			if (doc2termsSet.contains(doc1term)) {
				double doc2termWeight = Double.parseDouble(ht2.get(doc1term).toString());
				up += doc1termWeight * doc2termWeight;				
				totalCommonTerms++;
			}
		}
		
		if (totalCommonTerms == 0)
			return 0.0f;

		Iterator it2 = ht2.keySet().iterator();
		while(it2.hasNext())
		{
			String doc2term = it2.next().toString();
			double doc2termWeight = Double.parseDouble(ht2.get(doc2term).toString());
			doc2sq += doc2termWeight * doc2termWeight;			
		}
			
		double similarity = 0;
		// Unlike Jaccard the denominator does not subtract up; identical tables still give 2 * up
		// / (2 * up) = 1.
		similarity = (2 * up)/(doc1sq + doc2sq);
		return (float)similarity;
	}	
	
	/**
	 * Dice with every unshared term counted as weight 1 in its document's squared norm. Example:
	 * smaller {a:1, b:3}, larger {a:2, c:4, d:5}: 2 * 2 / (2 + 6) = 0.5.
	 */
	public static float getWeightedDiceSimilarityuncommon1(String doc1, String doc2, Hashtable weightedTermHT) 
	{
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);
		
		if (ht1.size() > ht2.size()) {
			Hashtable temp = ht1;
			ht1 = ht2;
			ht2 = temp;
		}
		
		Set doc2termsSet = ht2.keySet();
		int totalCommonTerms = 0;
		
		double up = 0;
		double doc1sq = 0, doc2sq = 0;
		
		Iterator it1 = ht1.keySet().iterator();
		while(it1.hasNext())
		{
			String doc1term = it1.next().toString();
			double doc1termWeight = Double.parseDouble(ht1.get(doc1term).toString());
			
			if (doc2termsSet.contains(doc1term)) {
				doc1sq += doc1termWeight * doc1termWeight;				
				
				double doc2termWeight = Double.parseDouble(ht2.get(doc1term).toString());
				up += doc1termWeight * doc2termWeight;				
				totalCommonTerms++;								
			}
			else {
				doc1sq += 1;
			}
		}
		
		if (totalCommonTerms == 0)
			return 0.0f;

		Set doc1termsSet = ht1.keySet();
		
		Iterator it2 = ht2.keySet().iterator();
		while(it2.hasNext())
		{
			String doc2term = it2.next().toString();
			double doc2termWeight = Double.parseDouble(ht2.get(doc2term).toString());
			
			if (doc1termsSet.contains(doc2term)) {
				doc2sq += doc2termWeight * doc2termWeight;
			}
			else {
				doc2sq += 1;
			}

		}
		
		
		double similarity = 0;
		similarity = (2 * up)/(doc1sq + doc2sq);
		return (float)similarity;
	}	
	
	/**
	 * Float form of the normalized Okapi score below; all work, including writes to docOkapiHT,
	 * happens there.
	 */
	public static float getOkapiSimilarity_Normalized(String doc1, String doc2, Hashtable tfHT, Hashtable dfHT, Hashtable docLengthHT, double avdl, Hashtable docOkapiHT) {
		
		float similarity = 0.0f;		
		similarity = (float)getDoubleOkapiSimilarity_Normalized(doc1, doc2, tfHT, dfHT, docLengthHT, avdl, docOkapiHT);
		
		return similarity;
	}
	
	/**
	 * Symmetric Okapi score: (S(d1,d2) + S(d2,d1)) / (S(d1,d1) + S(d2,d2)), where S scores the
	 * first document's terms against the second document. N is the number of documents in tfHT.
	 * Self-scores are cached in docOkapiHT by document key and reused on later calls whatever the
	 * other arguments are, so a cache must only be shared between calls with the same tf, df,
	 * length and avdl tables.
	 */
	public static double getDoubleOkapiSimilarity_Normalized(String doc1, String doc2, Hashtable tfHT, Hashtable dfHT, Hashtable docLengthHT, double avdl, Hashtable docOkapiHT) {

		int N = tfHT.size();
		
		Hashtable doc1HT = (Hashtable)tfHT.get(doc1);
		Hashtable doc2HT = (Hashtable)tfHT.get(doc2);
		
		HashSet commonWords = getCommonWords(doc1HT, doc2HT);		
		double similarity = 0.0;
		
		double unNormalizedDoc1 = 1.0;
		double unNormalizedDoc2 = 1.0;
			
		// The first call for a document scores it against itself over all its words and stores the
		// result; later calls parse the stored value back.
		if (!docOkapiHT.containsKey(doc1))	{			
			HashSet allWordsOfDoc1 = getAllWords(doc1HT);			
			unNormalizedDoc1 = getUnnormalizedOkapiSimilarity(doc1, doc1, doc1HT, doc1HT, allWordsOfDoc1, dfHT, docLengthHT, avdl, N);
			docOkapiHT.put(doc1, unNormalizedDoc1);			
		}
		else {
			unNormalizedDoc1 = Double.parseDouble(docOkapiHT.get(doc1).toString()); 
		}

		if (!docOkapiHT.containsKey(doc2))	{			
			HashSet allWordsOfDoc2 = getAllWords(doc2HT);
			unNormalizedDoc2 = getUnnormalizedOkapiSimilarity(doc2, doc2, doc2HT, doc2HT, allWordsOfDoc2, dfHT, docLengthHT, avdl, N);
			docOkapiHT.put(doc2, unNormalizedDoc2);			
		}
		else {
			unNormalizedDoc2 = Double.parseDouble(docOkapiHT.get(doc2).toString()); 
		}
		
		// Restricting to shared words loses nothing: a word missing from either document has tf 0
		// there, which makes its term in the sum 0.
		double unNormalizedSimilarity1 = getUnnormalizedOkapiSimilarity(doc1, doc2, doc1HT, doc2HT, commonWords, dfHT, docLengthHT, avdl, N);
		double unNormalizedSimilarity2 = getUnnormalizedOkapiSimilarity(doc2, doc1, doc2HT, doc1HT, commonWords, dfHT, docLengthHT, avdl, N);		

		// For two identical documents both numerator terms equal the self-scores, so the result is
		// 1.
		double score = (unNormalizedSimilarity1 + unNormalizedSimilarity2)/(unNormalizedDoc1 + unNormalizedDoc2);
		similarity = score;
		
		return similarity;
	}

	/**
	 * One-directional Okapi score with doc1 as the query side and doc2 as the scored document,
	 * without the self-score normalization.
	 */
	public static float getOkapiSimilarity_UnNormalized(String doc1, String doc2, Hashtable tfHT, Hashtable dfHT, Hashtable docLengthHT, double avdl, Hashtable docOkapiHT) {

		int N = tfHT.size();
		
		Hashtable doc1HT = (Hashtable)tfHT.get(doc1);
		Hashtable doc2HT = (Hashtable)tfHT.get(doc2);
		
		HashSet commonWords = getCommonWords(doc1HT, doc2HT);		
		float similarity = 0.0f;		
		
		double unNormalizedSimilarity = getUnnormalizedOkapiSimilarity(doc1, doc2, doc1HT, doc2HT, commonWords, dfHT, docLengthHT, avdl, N);
		similarity = (float)unNormalizedSimilarity;
		
		return similarity;
	}

	/**
	 * Okapi BM25 style sum over the given words of idf * document part * query part, with k1 1.5,
	 * b 0.75 and k3 500. Example: N 100, df 10 gives ln(90.5 / 10.5) = 2.154; tf 3 in a document
	 * of length 200 with avdl 100 gives 7.5 / 5.625 = 1.333; tf 2 on the query side gives 1002 /
	 * 502 = 1.996; the word adds about 5.73.
	 */
	private static double getUnnormalizedOkapiSimilarity(String doc1, String doc2, Hashtable doc1HT, Hashtable doc2HT, HashSet commonWords, Hashtable dfHT, Hashtable docLengthHT, double avdl, int N) {
		/*
		 * K1 and b:tunable constants
		 * K3 : whether the second dimension of tf should be taken into account or not
		 * 
		 * */
		double similarity = 0.0;		
		double k1 = 1.5;
		double b = 0.75;
		double k3 = 500;
		double score = 0.0;
		
		Iterator it = commonWords.iterator();
		while(it.hasNext()) {
			String word = it.next().toString();
			
			// Document frequencies and term counts go through Integer.parseInt, so they must be
			// stored as whole numbers; a value printing as 3.0 throws NumberFormatException.
			double df_of_word = Integer.parseInt(dfHT.get(word).toString());
			// This idf turns negative when a word occurs in more than half the documents, so such
			// words lower the score.
			double dfPart = Math.log((N - df_of_word + 0.5)/(df_of_word + 0.5));
			
			// second dimension, how the word is similar in doc 1 from doc2
			double tf_of_word_in_doc2 = 0.0;
			if (doc2HT.containsKey(word)) {
				tf_of_word_in_doc2 = Integer.parseInt(doc2HT.get(word).toString());
			}
						
			// Longer-than-average documents get a larger denominator, which damps repeated
			// occurrences of the word in them.
			double doc2Length =  Double.parseDouble(docLengthHT.get(doc2).toString());
			double doc2Part = ((k1 + 1) * tf_of_word_in_doc2)/(k1 * ((1 - b) + (b * doc2Length / avdl)) + tf_of_word_in_doc2);
			
			double tf_of_word_in_doc1 = 0.0;			
			if (doc1HT.containsKey(word)) {
				tf_of_word_in_doc1 = Integer.parseInt(doc1HT.get(word).toString());
			}
			
			// With k3 as large as 500 this is close to the raw count: tf 2 gives 1002 / 502 =
			// 1.996.
			double doc1part = ((k3 + 1) * tf_of_word_in_doc1)/(k3 + tf_of_word_in_doc1);
			
			score += dfPart * doc2Part * doc1part;						
		}		
		
		similarity = score;
		return similarity;
	}
	
	/**
	 * Symmetric pivoted-normalization score, normalized the same way as the Okapi one: (P(d1,d2) +
	 * P(d2,d1)) / (P(d1,d1) + P(d2,d2)). Self-scores are cached in docPivotHT by document key
	 * under the same reuse rule as docOkapiHT.
	 */
	public static float getPivotedNormalizationSimilarity_Normalized(String doc1, String doc2, Hashtable tfHT, Hashtable dfHT, Hashtable docLengthHT, double avdl, Hashtable docPivotHT) {
		float similarity = 0.0f;		
		int N = tfHT.size();
		
		Hashtable doc1HT = (Hashtable)tfHT.get(doc1);
		Hashtable doc2HT = (Hashtable)tfHT.get(doc2);
		
		HashSet commonWords = getCommonWords(doc1HT, doc2HT);
		
		double unNormalizedDoc1 = 1.0;
		double unNormalizedDoc2 = 1.0;			
		
		if(!docPivotHT.containsKey(doc1)) {
			HashSet allWordsOfDoc1 = getAllWords(doc1HT);
			unNormalizedDoc1 = getUnNormalizedPivitedNormalizationSimilarity(doc1, doc1, doc1HT, doc1HT, allWordsOfDoc1, dfHT, docLengthHT, avdl, N);
			docPivotHT.put(doc1, unNormalizedDoc1);			
		}
		else {
			unNormalizedDoc1 = Double.parseDouble(docPivotHT.get(doc1).toString()); 
		}
		
		if(!docPivotHT.containsKey(doc2)) {
			HashSet allWordsOfDoc2 = getAllWords(doc2HT);
			unNormalizedDoc2 = getUnNormalizedPivitedNormalizationSimilarity(doc2, doc2, doc2HT, doc2HT, allWordsOfDoc2, dfHT, docLengthHT, avdl, N);
			docPivotHT.put(doc2, unNormalizedDoc2);			
		}
		else {
			unNormalizedDoc2 = Double.parseDouble(docPivotHT.get(doc2).toString()); 
		}

		double unNormalizedSimilarity1 = getUnNormalizedPivitedNormalizationSimilarity(doc1, doc2, doc1HT, doc2HT, commonWords, dfHT, docLengthHT, avdl, N);
		double unNormalizedSimilarity2 = getUnNormalizedPivitedNormalizationSimilarity(doc2, doc1, doc2HT, doc1HT, commonWords, dfHT, docLengthHT, avdl, N);
		
		double score = (unNormalizedSimilarity1 + unNormalizedSimilarity2)/(unNormalizedDoc1 + unNormalizedDoc2);		
		
		similarity = (float)score;
		return similarity;		
	}
	
	/**
	 * One-directional pivoted score of doc1's words against doc2, with no normalization and no
	 * cache use.
	 */
	public static float getPivotedNormalizationSimilarity_UnNormalized(String doc1, String doc2, Hashtable tfHT, Hashtable dfHT, Hashtable docLengthHT, double avdl, Hashtable docPivotHT) {
		float similarity = 0.0f;		
		int N = tfHT.size();
		
		Hashtable doc1HT = (Hashtable)tfHT.get(doc1);
		Hashtable doc2HT = (Hashtable)tfHT.get(doc2);
		
		HashSet commonWords = getCommonWords(doc1HT, doc2HT);
		double unNormalizedSimilarity = getUnNormalizedPivitedNormalizationSimilarity(doc1, doc2, doc1HT, doc2HT, commonWords, dfHT, docLengthHT, avdl, N);
		similarity = (float)unNormalizedSimilarity;
		return similarity;		
	}
	
	/**
	 * Sums, over the given words, (1 + ln(1 + ln tf in doc2)) / (1 - s + s * doc2 length / avdl)
	 * times tf in doc1 times ln((N + 1) / df), with s 0.2. Example: tf 3 in a document of length
	 * 200, avdl 100: (1 + ln 2.0986) / 1.2 = 1.451; tf 2 in doc1; N 100, df 10: ln 10.1 = 2.313;
	 * the word adds about 6.71. The float result is widened by the callers.
	 */
	private static float getUnNormalizedPivitedNormalizationSimilarity(String doc1, String doc2, Hashtable doc1HT, Hashtable doc2HT, HashSet commonWords, Hashtable dfHT, Hashtable docLengthHT, double avdl, int N) {
		float similarity = 0.0f;
		double s = 0.2;
		
		double score = 0.0;

		Iterator it = commonWords.iterator();
		while (it.hasNext()) {
			String word = it.next().toString();
			
			double df_of_word = Integer.parseInt(dfHT.get(word).toString());
			
			double wordTFinDoc2 = 0.0;
			// Every call in this class passes either shared words or all words of a document
			// compared with itself, so the word is present in both tables and its count is parsed.
			if (doc1HT.containsKey(word)) {
				wordTFinDoc2 = Integer.parseInt(doc2HT.get(word).toString());
			}
			// Unlike the Okapi method, lengths are read with Integer.parseInt here, so docLengthHT
			// values must be whole numbers for this method.
			double doc2Length =  Integer.parseInt(docLengthHT.get(doc2).toString());
			
			double part1 = (1 + Math.log(1 + Math.log(wordTFinDoc2)))/(1 - s + s * doc2Length / avdl);
			
			double wordTFinDoc1 = 0.0;
			if (doc2HT.containsKey(word)) {
				wordTFinDoc1 = Integer.parseInt(doc1HT.get(word).toString());
			}
			
			double part2 = wordTFinDoc1;			
			// df_of_word is a double, so (N + 1) / df_of_word divides in floating point rather
			// than truncating.
			double part3 = Math.log((N + 1)/df_of_word);			
			
			score += (part1 * part2 * part3);			
		}

		similarity = (float)score;
		return similarity;
	}	
	
	
	/**
	 * Returns the keys of ht1 that are also keys of ht2, as strings; the result is a new set, so
	 * callers may change it freely.
	 */
	private static HashSet getCommonWords(Hashtable ht1, Hashtable ht2) {
		
		HashSet commonWords = new HashSet();
		Set s = ht1.keySet();

        Iterator it = s.iterator();        
        while(it.hasNext()) {
            String word  = it.next().toString();
            if (ht2.containsKey(word))
            	commonWords.add(word);
        }
        
		return commonWords;		
	}

	/**
	 * Copies a table's keys into a new set of strings, used to score a document against itself
	 * over all of its words.
	 */
	private static HashSet getAllWords(Hashtable ht) {
		
		HashSet words = new HashSet();
		Set s = ht.keySet();

        Iterator it = s.iterator();        
        while(it.hasNext()) {
            String word  = it.next().toString();
            words.add(word);			
        }
        
		return words;		
	}
	
	
	
	
	/**
	 * Averages doc2's weights over the terms of termSet1 that doc2 also contains. Example:
	 * termSet1 {a, b, x} with doc2 {a:0.4, b:0.2, c:0.9}: shared {a, b}, so (0.4 + 0.2) / 2 = 0.3.
	 * Returns 0 when either side is empty.
	 */
	public static double getTermFrequenciesOrWeightMultipliedAndAveraged(HashSet termSet1, String doc2, Hashtable weightedTermHT) {
		
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);
		
		if (termSet1.size() == 0 || ht2.size() == 0)
			return 0;
		
		HashSet terms1 = new HashSet(termSet1);
		HashSet terms2 = new HashSet(ht2.keySet());
		
		// HashSets are cloned because operation would change them, both are important
		HashSet terms1_copy = new HashSet(terms1);		
		// After this terms1 holds only terms missing from doc2; removing those from the untouched
		// copy leaves exactly the shared terms.
		terms1.removeAll(terms2);
		terms1_copy.removeAll(terms1);
		
		int overlap = terms1_copy.size();

		double sum = 0.0;
		
		Iterator it = terms1_copy.iterator();
		while(it.hasNext()) {
			String term = it.next().toString();
			// Unlike most methods here this casts straight to Double, so doc2's weights must be
			// Double objects or a ClassCastException is thrown.
			double weight = (Double)ht2.get(term);
			sum += weight;			
		}
		
		return sum / overlap;		
	}
	
	/**
	 * Counts the terms the two documents share, using the same two removeAll steps; returns 0 when
	 * either document has no terms.
	 */
	public static int getOverlapDistance(String doc1, String doc2, Hashtable weightedTermHT) {
		Hashtable ht1 = (Hashtable)weightedTermHT.get(doc1);
		Hashtable ht2 = (Hashtable)weightedTermHT.get(doc2);
		
		if (ht1.size() == 0 || ht2.size() == 0)
			return 0;
		
		HashSet terms1 = new HashSet(ht1.keySet());
		HashSet terms2 = new HashSet(ht2.keySet());
		
		// HashSets are cloned because operation would change them, both are important
		HashSet terms1_copy = new HashSet(terms1);		
		terms1.removeAll(terms2);
		terms1_copy.removeAll(terms1);
				
		return terms1_copy.size();		
	}

	/**
	 * Cosine similarity whose norms come from docWeightSquaredHT, which must hold each document's
	 * sum of squared weights. Example: {a:1, b:2} and {b:2, c:1} with stored sums 5 and 5 give 4 /
	 * (sqrt 5 * sqrt 5) = 0.8.
	 */
	public static double getCosineSimilarity(String doc1, String doc2, Hashtable weightedTermHT, Hashtable docWeightSquaredHT) {

		double similarity = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * most of the times this hashtable has less terms than doc2. So for quick computation,
		 * it is selected as the searching table and doc2 as the searching doc
		 */
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();			
			
			if (doc2TermWeightHT.containsKey(term)) {				
				double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				up += weight1 * weight2;
			}			
		}
		
		// Returning here means docWeightSquaredHT is not read for pairs with no overlapping weight
		// product.
		if (up == 0.0) {
			return 0;
		}
		
		double downLeft = Double.parseDouble(docWeightSquaredHT.get(doc1).toString());
		double downRight = Double.parseDouble(docWeightSquaredHT.get(doc2).toString());		
		// A stored sum of 0 returns 0 instead of dividing by zero.
		if(downRight == 0.0 || downLeft == 0.0) { 			
			return 0;
		}
		
		downLeft = Math.sqrt(downLeft);
		downRight = Math.sqrt(downRight);
		
		similarity = up/(downLeft * downRight);
		
		return similarity;
	}

	/**
	 * Squared Euclidean distance (the unnormalized method below takes no square root) divided by
	 * totalTerms. Example: a squared distance of 2 with totalTerms 4 gives 0.5.
	 */
	public static double eucledianDistanceNormalized(String doc1, String doc2, Hashtable weightedTermHT, int totalTerms) {

		double distance = eucledianDistanceUnNormalized(doc1, doc2, weightedTermHT);		
		double divideBy = (double)totalTerms;
		distance = distance/divideBy;

		return distance;
	}
	
	
	/**
	 * Same as the overload above, dividing by the number of entries in termList.
	 */
	public static double eucledianDistanceNormalized(String doc1, String doc2, Hashtable weightedTermHT, HashSet termList) {

		double distance = eucledianDistanceUnNormalized(doc1, doc2, weightedTermHT);		
		double divideBy = (double)(termList.size());
		distance = distance/divideBy;

		return distance;
	}
	
	
	/**
	 * Sum of squared weight differences with a missing term counted as weight 0; no square root is
	 * taken. Example: {a:1, b:2} and {b:2, c:1} give 1 + 0 + 1 = 2.
	 */
	public static double eucledianDistanceUnNormalized(String doc1, String doc2, Hashtable weightedTermHT) {

		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * most of the times this hashtable has less terms than doc2. So for quick computation,
		 * it is selected as the searching table and doc2 as the searching doc
		 */
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();			
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {				
				toBeAdded = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded - Double.parseDouble(doc2TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded; 
			}
			else {
				toBeAdded = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded;				
			}			
		}
		
		// Terms found in both tables were already counted in the first pass, so only terms unique
		// to doc2 are added here.
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			double toBeAdded;
			
			if (!doc1TermWeightHT.containsKey(term)) {
				toBeAdded = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded; 
			}
		}		

		return distance;
	}	
	
	
	/**
	 * Same sum of squares as the unnormalized method, then its square root: the example there
	 * gives sqrt 2 = 1.414.
	 */
	public static double eucledianDistance(String doc1, String doc2, Hashtable weightedTermHT) {

		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * most of the times this hashtable has less terms than doc2. So for quick computation,
		 * it is selected as the searching table and doc2 as the searching doc
		 */
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();			
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {				
				toBeAdded = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded - Double.parseDouble(doc2TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded; 
			}
			else {
				toBeAdded = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded;				
			}			
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			double toBeAdded;
			
			if (!doc1TermWeightHT.containsKey(term)) {
				toBeAdded = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded; 
			}
		}		
		
		distance = Math.sqrt(distance);	
		return distance;
	}
	
	/**
	 * Sum of absolute weight differences, missing terms counted as 0. Example: {a:1, b:2} and
	 * {b:2, c:1} give 1 + 0 + 1 = 2. With enableThreshold set, it returns as soon as the running
	 * sum exceeds theta, so the value returned then is a partial sum above theta, not the full
	 * distance.
	 */
	public static double hammingDistance(String doc1, String doc2, Hashtable weightedTermHT, double theta, boolean enableThreshold) {		
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		// The distance is symmetric, so swapping only lets the first loop run over the smaller
		// table.
		if (doc1TermWeightHT.size() > doc2TermWeightHT.size()) {
			Hashtable temp = doc2TermWeightHT;
			doc2TermWeightHT = doc1TermWeightHT;
			doc1TermWeightHT = temp;			
		}
		
		/*
		 * most of the times this hashtable has less terms than doc2. So for quick computation,
		 * it is selected as the searching table and doc2 as the searching doc
		 */
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());			
			
			if (doc2TermWeightHT.containsKey(term)) {				
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				toBeAdded = Math.abs(doc1Weight - doc2Weight);								
				up += toBeAdded;
				
				// Each step only increases up, so once it passes theta the full distance would
				// too; stopping early keeps the answer on the same side of theta.
				if (up > theta && enableThreshold)
					return up;
								
			}
			else {
				up += Math.abs(doc1Weight);
				if (up > theta && enableThreshold)
					return up;
			}			
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();
						
			// Shared terms were handled in the first loop; only terms unique to the larger table
			// are added here.
			if (!doc1TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				up += Math.abs(doc2Weight);
				if (up > theta && enableThreshold)
					return up;				
			}
		}		

		distance = up;
		
		return distance;
	}

	/**
	 * Estimated Hamming distance: exact absolute differences over commonTerms, plus estimated
	 * weights for unshared terms read from each document's vector of running sums in docMinSums.
	 * The number of terms outside each document's lattice set gives a guessed shared count that is
	 * removed from the unshared counts. Returns 0 when both keys are equal, and any result above
	 * threshold comes back as threshold. Every term in commonTerms must be a key of both
	 * documents' tables.
	 */
	public static double hammingDistanceHeuristicTriplePrime(String doc1, String doc2, Hashtable weightedTermHT, HashSet commonTerms, Hashtable minwHT, Hashtable maxwHT, Hashtable docMinSums, Hashtable docTermsInLattice, float threshold) {
		
		if (doc1.equals(doc2)) {
			return 0.0;
		}
		System.out.println("Total common terms: " + commonTerms.size());
		
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * table1 will have less terms than table2. We make table1's hashtable
		 */
		if (doc1TermWeightHT.size() > doc2TermWeightHT.size()) {
			Hashtable temp = doc2TermWeightHT;
			doc2TermWeightHT = doc1TermWeightHT;
			doc1TermWeightHT = temp;
			
			String tempS = doc2;
			doc2 = doc1;
			doc1 = tempS;
		}
		
		HashSet doc1TermsInLattice = (HashSet)docTermsInLattice.get(doc1);
		HashSet doc2TermsInLattice = (HashSet)docTermsInLattice.get(doc2);
		
		double minw1 = Double.parseDouble(minwHT.get(doc1).toString());
		double minw2 = Double.parseDouble(minwHT.get(doc2).toString());
		
		double maxw1 = Double.parseDouble(maxwHT.get(doc1).toString());
		double maxw2 = Double.parseDouble(maxwHT.get(doc2).toString());
	
		Vector minSums1 = (Vector)docMinSums.get(doc1);
		Vector minSums2 = (Vector)docMinSums.get(doc2);
		
		double commonSum = 0.0;
		/* calculate common values */
		Iterator tIT = commonTerms.iterator();
		while(tIT.hasNext()) {
			String term = tIT.next().toString();

			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());		
			double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			commonSum += Math.abs(weight1 - weight2);
			
		}
		
		// Terms of a document outside its lattice set; this equals that count only when the
		// lattice set is a subset of the document's terms.
		int outLatticeSize1 = doc1TermWeightHT.size() - doc1TermsInLattice.size(); 
		int outLatticeSize2 = doc2TermWeightHT.size() - doc2TermsInLattice.size();		
		
		/* size of those common terms, whose weights are estimated from document 1 or 2, size is not known */
		int guessedCommonSize = outLatticeSize1 <= outLatticeSize2 ? outLatticeSize1 : outLatticeSize2;

		// Example: sizes 10 and 14, 4 common terms, out-of-lattice counts 3 and 5: guessed shared
		// 3, so uncommon1 = 10 - 4 - 3 = 3 and uncommon2 = 14 - 4 - 3 = 7.
		int uncommon1 = doc1TermWeightHT.size() - commonTerms.size() - guessedCommonSize;		
		int uncommon2 = doc2TermWeightHT.size() - commonTerms.size() - guessedCommonSize;				

		Double lastWeight1;
		Double lastWeight2;
		
		// The difference of the last two running sums is the weight added by the last entry, used
		// to extend the sums past the vector's end; example [0.1, 0.3, 0.6] gives 0.3. One entry
		// gives that entry, an empty vector 0.0.
		if (minSums1.size() > 1) {
			lastWeight1 = Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) - Double.parseDouble(minSums1.get(minSums1.size() - 2).toString());
		} else {
			lastWeight1 = minSums1.size() > 0 ? Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) : 0.0;
		}

		if (minSums2.size() > 1) {
			lastWeight2 = Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) - Double.parseDouble(minSums2.get(minSums2.size() - 2).toString());
		} else {
			lastWeight2 = minSums2.size() > 0 ? Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) : 0.0;
		}
		
		
		// minSums1 holds running sums, so the entry at index uncommon1 - 1 is the estimated weight
		// of uncommon1 terms. Past the end of the vector the last sum is extended by lastWeight
		// for each extra term. Example: sums [0.1, 0.3, 0.6] and uncommon1 = 5 give 0.6 + 2 * 0.3
		// = 1.2. A count of 0 or less weighs 0.
		double uncommon1Weight = uncommon1 <= 0 ? 0 : uncommon1 <= minSums1.size() ? Double.parseDouble(minSums1.get(uncommon1 - 1).toString()) :
			Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) + (float)(uncommon1 - minSums1.size()) * lastWeight1;
		
		// Same estimate for the larger document, using its own running sums and last step.
		double uncommon2Weight = uncommon2 <= 0 ? 0 : uncommon2 <= minSums2.size() ? Double.parseDouble(minSums2.get(uncommon2 - 1).toString()) :
			Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) + (float)(uncommon2 - minSums2.size()) * lastWeight2;

		double uncommonGuessed = uncommon1Weight + uncommon2Weight;
		double up = commonSum + uncommonGuessed;
		
		distance = up;
		
		// Results above threshold are returned as threshold itself, so callers never see a value
		// larger than it.
		if (distance > threshold)
			return threshold;
		
		return distance;
	}
	
	/**
	 * Estimated Hamming distance: exact absolute differences over commonTerms, plus each
	 * document's smallest weight from minwHT for every one of its terms outside commonTerms.
	 * Example: sizes 3 and 5, two common terms differing by 0.1 and 0.2, minw 0.05 and 0.02: 0.3 +
	 * 0.05 * 1 + 0.02 * 3 = 0.41.
	 */
	public static double hammingDistanceHeuristicPrime(String doc1, String doc2, Hashtable weightedTermHT, HashSet commonTerms, Hashtable minwHT) {
				
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * table1 will have less terms than table2. We make table1's hashtable
		 */
		if (doc1TermWeightHT.size() > doc2TermWeightHT.size()) {
			Hashtable temp = doc2TermWeightHT;
			doc2TermWeightHT = doc1TermWeightHT;
			doc1TermWeightHT = temp;
			
			// Keys are swapped with the tables so that minwHT is read for the document whose table
			// is now in each slot.
			String tempS = new String(doc2);
			doc2 = doc1;
			doc1 = tempS;
		}
		
		/* calculate common values */
		Iterator cIT = commonTerms.iterator();
		while(cIT.hasNext()) {
			String term = cIT.next().toString();

			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());		
			double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			distance += Math.abs(weight1 - weight2);
			
		}

		double minw1 = Double.parseDouble(minwHT.get(doc1).toString());		
		double minw2 = Double.parseDouble(minwHT.get(doc2).toString());
		
		distance += minw1 * (float)(doc1TermWeightHT.size() - commonTerms.size());		
		distance += minw2 * (float)(doc2TermWeightHT.size() - commonTerms.size());		
		
		return distance;
	}
	
	/**
	 * Euclidean distance with exact squared differences for shared terms, while each unshared term
	 * adds the square of its own document's smallest weight. Example: {a:1, b:3} and {a:2, c:4,
	 * d:5}: 1 from a, 1 * 1^2 for b, 2 * 2^2 for c and d, total 10, result sqrt 10 = 3.162.
	 */
	public static double eucledianDistanceUncommonZero(String doc1, String doc2, Hashtable weightedTermHT) {		
		

		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double toBeAdded;
		int uncommon1Count = 0;
		int commons = 0;
		
		double min = Double.MAX_VALUE;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
						
			double doc1TermWeight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
			if (doc1TermWeight < min) {
				min = doc1TermWeight;
			}
			
			if (doc2TermWeightHT.containsKey(term)) {
				toBeAdded = doc1TermWeight;
				toBeAdded = toBeAdded - (Double.parseDouble(doc2TermWeightHT.get(term).toString()));
				toBeAdded = toBeAdded * toBeAdded;
				distance += toBeAdded;
				commons++;
			}
			else {				
				uncommon1Count += 1;
			}	
		}
		
		// The minimum covers all of doc1's terms, shared ones included, not only the unshared ones
		// it is charged to.
		distance += (float)uncommon1Count * min * min;

		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		// Reset before scanning doc2, so doc2's unshared terms are charged doc2's own smallest
		// weight.
		min = Double.MAX_VALUE;
		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();
			double termWeight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
			
			if (termWeight < min) {
				min = termWeight;
			}
		}
		
		// Every shared term was counted once in commons, so this is the number of doc2 terms
		// missing from doc1.
		int uncommon2Count = doc2TermWeightHT.size() - commons;
		distance += (float)uncommon2Count * min * min;		
		distance = Math.sqrt(distance);
		
		return distance;
	}

	/* Hashtable contained two string objects based words for two docs as key. They have the score of strings as value */
	public static double soergelDistance(String doc1, String doc2, Hashtable weightedTermHT) {

		// Soergel distance: sum |w1 - w2| / sum max(w1, w2), a missing term counting as 0.
		// Example: {a:1, b:2} and {b:2, c:1}: up 1 + 0 + 1 = 2, max 1 + 2 + 1 = 4, so 0.5;
		// identical tables give 0.
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double max = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {
				/* ((Double)value).doubleValue() could work too */
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				
				toBeAdded = Math.abs(doc1Weight - doc2Weight);
				up += toBeAdded;
				// On equal weights doc2Weight is added, which is the same value either way.
				if (doc1Weight > doc2Weight)
					max += doc1Weight;
				else
					max += doc2Weight;				
			}
			else {
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
				up += Math.abs(doc1Weight);
				// For a term only doc1 has, the larger of its weight and the absent 0 is its own
				// weight when weights are non-negative.
				max += doc1Weight;				
			}
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			// Shared terms were already counted, so only doc2's own terms are added in this pass.
			if (!doc1TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				up += Math.abs(doc2Weight);
				max += doc2Weight;
			}
		}		
		
		distance = up/max;	
		
		return distance;
	}

	/**
	 * Same Soergel distance as the overload above, on two term tables passed in directly.
	 */
	public static double soergelDistance(Hashtable doc1TermWeightHT, Hashtable doc2TermWeightHT) {

		double distance = 0.0;		
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double max = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {
				/* ((Double)value).doubleValue() could work too */
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				
				toBeAdded = Math.abs(doc1Weight - doc2Weight);
				up += toBeAdded;
				if (doc1Weight > doc2Weight)
					max += doc1Weight;
				else
					max += doc2Weight;				
			}
			else {
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
				up += Math.abs(doc1Weight);
				max += doc1Weight;				
			}
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			if (!doc1TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				up += Math.abs(doc2Weight);
				max += doc2Weight;
			}
		}		
		
		distance = up/max;	
		
		return distance;
	}
	
	/**
	 * Same Soergel computation again, on two directly passed term tables.
	 */
	public static double soergelDistanceTwoDocs(Hashtable doc1TermWeightHT, Hashtable doc2TermWeightHT) {

		double distance = 0.0;		
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double max = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {
				/* ((Double)value).doubleValue() could work too */
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				
				toBeAdded = Math.abs(doc1Weight - doc2Weight);
				up += toBeAdded;
				if (doc1Weight > doc2Weight)
					max += doc1Weight;
				else
					max += doc2Weight;				
			}
			else {
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
				up += Math.abs(doc1Weight);
				max += doc1Weight;				
			}
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			if (!doc1TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				up += Math.abs(doc2Weight);
				max += doc2Weight;
			}
		}		
		
		distance = up/max;	
		
		return distance;
	}
	
	
	/**
	 * Same Soergel computation on the two given term tables; the third table does not enter the
	 * result.
	 */
	public static double soergelDistance(Hashtable doc1TermWeightHT, Hashtable doc2TermWeightHT, Hashtable weightedTermHT) {

		double distance = 0.0;		
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double max = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {
				/* ((Double)value).doubleValue() could work too */
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				
				toBeAdded = Math.abs(doc1Weight - doc2Weight);
				up += toBeAdded;
				if (doc1Weight > doc2Weight)
					max += doc1Weight;
				else
					max += doc2Weight;				
			}
			else {
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
				up += Math.abs(doc1Weight);
				max += doc1Weight;				
			}
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			if (!doc1TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				up += Math.abs(doc2Weight);
				max += doc2Weight;
			}
		}		
		
		distance = up/max;	
		
		return distance;
	}
	
	
	/**
	 * Estimated Soergel distance: exact differences and maxima over commonTerms, plus guessed
	 * weights for unshared terms from the running sums in docMinSums, as in the Hamming heuristic.
	 * The guessed shared count adds, per guessed pair, the larger of the two documents' maximum
	 * weights to the denominator only. Example: common difference 0.3, common maxima 1.0, guessed
	 * unshared 0.5, two guessed pairs with maxima 0.9 and 0.7: (0.3 + 0.5) / (0.5 + 1.0 + 1.8) =
	 * 0.242.
	 */
	public static double soergelDistanceHeuristicNonExact(String doc1, String doc2, Hashtable weightedTermHT, HashSet commonTerms, Hashtable minwHT, Hashtable maxwHT, Hashtable docMinSums, Hashtable docTermsInLattice) {
		
		if (doc1.equals(doc2)) {
			return 0.0;
		}
		System.out.println("Total common terms: " + commonTerms.size());
		
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * table1 will have less terms than table2. We make table1's hashtable
		 */
		if (doc1TermWeightHT.size() > doc2TermWeightHT.size()) {
			Hashtable temp = doc2TermWeightHT;
			doc2TermWeightHT = doc1TermWeightHT;
			doc1TermWeightHT = temp;
			
			String tempS = doc2;
			doc2 = doc1;
			doc1 = tempS;
		}
		
		HashSet doc1TermsInLattice = (HashSet)docTermsInLattice.get(doc1);
		HashSet doc2TermsInLattice = (HashSet)docTermsInLattice.get(doc2);
		
		double minw1 = Double.parseDouble(minwHT.get(doc1).toString());
		double minw2 = Double.parseDouble(minwHT.get(doc2).toString());
		
		double max1 = Double.parseDouble(maxwHT.get(doc1).toString());
		double max2 = Double.parseDouble(maxwHT.get(doc2).toString());
	
		Vector minSums1 = (Vector)docMinSums.get(doc1);
		Vector minSums2 = (Vector)docMinSums.get(doc2);
		
		double commonSum = 0.0;
		double maxCommonSum = 0.0;
		
		/* calculate common values */
		Iterator tIT = commonTerms.iterator();
		while(tIT.hasNext()) {
			String term = tIT.next().toString();

			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());		
			double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			commonSum += Math.abs(weight1 - weight2);
			// On equal weights weight1 is taken, the same value either way.
			maxCommonSum += (weight1 >= weight2) ? weight1 : weight2;			
		}
		
		
		
		int outLatticeSize1 = doc1TermWeightHT.size() - doc1TermsInLattice.size(); 
		int outLatticeSize2 = doc2TermWeightHT.size() - doc2TermsInLattice.size();		
		
		/* size of those common terms, whose weights are estimated from document 1 or 2, size is not known */
		int guessedCommonSize = outLatticeSize1 <= outLatticeSize2 ? outLatticeSize1 : outLatticeSize2;

		int uncommon1 = doc1TermWeightHT.size() - commonTerms.size() - guessedCommonSize;		
		int uncommon2 = doc2TermWeightHT.size() - commonTerms.size() - guessedCommonSize;				

		Double lastWeight1;
		Double lastWeight2;
		
		if (minSums1.size() > 1) {
			lastWeight1 = Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) - Double.parseDouble(minSums1.get(minSums1.size() - 2).toString());
		} else {
			lastWeight1 = minSums1.size() > 0 ? Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) : 0.0;
		}

		if (minSums2.size() > 1) {
			lastWeight2 = Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) - Double.parseDouble(minSums2.get(minSums2.size() - 2).toString());
		} else {
			lastWeight2 = minSums2.size() > 0 ? Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) : 0.0;
		}
		
		
		double uncommon1Weight = uncommon1 <= 0 ? 0 : uncommon1 <= minSums1.size() ? Double.parseDouble(minSums1.get(uncommon1 - 1).toString()) :
			Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) + (float)(uncommon1 - minSums1.size()) * lastWeight1;
		
		double uncommon2Weight = uncommon2 <= 0 ? 0 : uncommon2 <= minSums2.size() ? Double.parseDouble(minSums2.get(uncommon2 - 1).toString()) :
			Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) + (float)(uncommon2 - minSums2.size()) * lastWeight2;

		double uncommonGuessed = uncommon1Weight + uncommon2Weight;
		double up = commonSum + uncommonGuessed;
		
		// Unshared terms contribute the same amount to numerator and denominator, as with
		// Soergel's treatment of a term one document lacks.
		double down = uncommonGuessed + maxCommonSum  + ((float)(guessedCommonSize) * (max1 > max2 ? max1 : max2));
		
		distance = up/down;
		return distance;
	}

	/**
	 * Estimated Soergel distance that finds the real shared terms among the terms outside both
	 * lattices instead of guessing their number. Those terms and commonTerms are scored exactly;
	 * the remaining terms of each document are charged estimated weights from its running sums.
	 * Returns 0 when both keys are equal. Every term in commonTerms must be a key of both tables.
	 */
	public static double soergelDistanceHeuristic(String doc1, String doc2, Hashtable weightedTermHT, HashSet commonTerms, Hashtable minwHT, Hashtable maxwHT, Hashtable docMinSums, Hashtable docTermsInLattice) {
		
		long startTime = System.currentTimeMillis();
		
		if (doc1.equals(doc2)) {
			return 0.0;
		}
		System.out.println("Total common terms: " + commonTerms.size());
		
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * table1 will have less terms than table2. We make table1's hashtable
		 */
		if (doc1TermWeightHT.size() > doc2TermWeightHT.size()) {
			Hashtable temp = doc2TermWeightHT;
			doc2TermWeightHT = doc1TermWeightHT;
			doc1TermWeightHT = temp;
			
			String tempS = doc2;
			doc2 = doc1;
			doc1 = tempS;
		}
		
		HashSet doc1TermsInLattice = (HashSet)docTermsInLattice.get(doc1);
		HashSet doc2TermsInLattice = (HashSet)docTermsInLattice.get(doc2);
		
		/* extract set of terms that were not used for constructing the lattice */
		HashSet doc1TermsOutLattice = new HashSet(doc1TermWeightHT.keySet());		
		HashSet doc2TermsOutLattice = new HashSet(doc2TermWeightHT.keySet());
				
		// HashSets are cloned before removing to keep the another one the same
		doc1TermsOutLattice = (HashSet)doc1TermsOutLattice.clone();
		doc1TermsOutLattice.removeAll(doc1TermsInLattice);
		doc2TermsOutLattice = (HashSet)doc2TermsOutLattice.clone();
		doc2TermsOutLattice.removeAll(doc2TermsInLattice);
				
		// Intersection by two removals. Example: out-of-lattice sets {p, q, r} and {q, r, s}:
		// doc1TermsOutLattice becomes {p}, and removing it from the clone leaves the shared {q,
		// r}.
		HashSet commonTermsOutLattice = (HashSet)doc1TermsOutLattice.clone();
		doc1TermsOutLattice.removeAll(doc2TermsOutLattice);
		commonTermsOutLattice.removeAll(doc1TermsOutLattice);

		Vector minSums1 = (Vector)docMinSums.get(doc1);
		Vector minSums2 = (Vector)docMinSums.get(doc2);
		
		double commonSum = 0.0;
		double maxCommonSum = 0.0;
		
		/* calculate common values */
		Iterator tIT = commonTerms.iterator();
		while(tIT.hasNext()) {
			String term = tIT.next().toString();

			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());		
			double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			commonSum += Math.abs(weight1 - weight2);
			maxCommonSum += (weight1 >= weight2) ? weight1 : weight2;			
		}
		
		/* add common values from the set of terms that were outofLattice */
		Iterator tIT1 = commonTermsOutLattice.iterator();
		while(tIT1.hasNext()) {
			String term = tIT1.next().toString();

			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());		
			double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			commonSum += Math.abs(weight1 - weight2);
			maxCommonSum += (weight1 >= weight2) ? weight1 : weight2;			
		}
		
		
		// These counts are the numbers of unshared terms only when commonTerms and the
		// out-of-lattice shared terms do not overlap; a term in both sets would be subtracted
		// twice.
		int unCommonSize1 = doc1TermWeightHT.size() - commonTerms.size() - commonTermsOutLattice.size();
		int unCommonSize2 = doc2TermWeightHT.size() - commonTerms.size() - commonTermsOutLattice.size();	
		
		Double lastWeight1;
		Double lastWeight2;
		
		if (minSums1.size() > 1) {
			lastWeight1 = Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) - Double.parseDouble(minSums1.get(minSums1.size() - 2).toString());
		} else {
			lastWeight1 = minSums1.size() > 0 ? Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) : 0.0;
		}

		if (minSums2.size() > 1) {
			lastWeight2 = Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) - Double.parseDouble(minSums2.get(minSums2.size() - 2).toString());
		} else {
			lastWeight2 = minSums2.size() > 0 ? Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) : 0.0;
		}
		
		
		double uncommon1Weight = unCommonSize1 <= 0 ? 0 : unCommonSize1 <= minSums1.size() ? Double.parseDouble(minSums1.get(unCommonSize1 - 1).toString()) :
			Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) + (float)(unCommonSize1 - minSums1.size()) * lastWeight1;
		
		double uncommon2Weight = unCommonSize2 <= 0 ? 0 : unCommonSize2 <= minSums2.size() ? Double.parseDouble(minSums2.get(unCommonSize2 - 1).toString()) :
			Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) + (float)(unCommonSize2 - minSums2.size()) * lastWeight2;

		double uncommonWeight = uncommon1Weight + uncommon2Weight;
		double up = commonSum + uncommonWeight;		
		// With the estimated unshared weight in both sums, the result stays between 0 and 1 for
		// non-negative weights.
		double down = uncommonWeight + maxCommonSum;		
		
		distance = up/down;
		
		long endTime = System.currentTimeMillis();
		
		return distance;
	}

	/**
	 * Variant of the Soergel heuristic whose commonTerms holds Integer term IDs, turned back into
	 * term strings through termIDHTReverse. A term missing from either table counts as weight 0
	 * instead of failing, negative unshared counts are raised to 0, and a zero denominator returns
	 * 0.
	 */
	public static double soergelDistanceHeuristic(String doc1, String doc2, Hashtable weightedTermHT, HashSet commonTerms, Hashtable minwHT, Hashtable maxwHT, Hashtable docMinSums, Hashtable docTermsInLattice, Hashtable termIDHTReverse) {
		
		long startTime = System.currentTimeMillis();
		
		if (doc1.equals(doc2)) {
			return 0.0;
		}
		System.out.println("Total common terms: " + commonTerms.size());
		
		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * table1 will have less terms than table2. We make table1's hashtable
		 */
		if (doc1TermWeightHT.size() > doc2TermWeightHT.size()) {
			Hashtable temp = doc2TermWeightHT;
			doc2TermWeightHT = doc1TermWeightHT;
			doc1TermWeightHT = temp;
			
			String tempS = doc2;
			doc2 = doc1;
			doc1 = tempS;
		}
		
		HashSet doc1TermsInLattice = (HashSet)docTermsInLattice.get(doc1);
		HashSet doc2TermsInLattice = (HashSet)docTermsInLattice.get(doc2);
		
		/* extract set of terms that were not used for constructing the lattice */
		HashSet doc1TermsOutLattice = new HashSet(doc1TermWeightHT.keySet());		
		HashSet doc2TermsOutLattice = new HashSet(doc2TermWeightHT.keySet());
				
		// HashSets are cloned before removing to keep the another one the same
		doc1TermsOutLattice = (HashSet)doc1TermsOutLattice.clone();
		doc1TermsOutLattice.removeAll(doc1TermsInLattice);
		doc2TermsOutLattice = (HashSet)doc2TermsOutLattice.clone();
		doc2TermsOutLattice.removeAll(doc2TermsInLattice);
				
		HashSet commonTermsOutLattice = (HashSet)doc1TermsOutLattice.clone();
		doc1TermsOutLattice.removeAll(doc2TermsOutLattice);
		commonTermsOutLattice.removeAll(doc1TermsOutLattice);

		Vector minSums1 = (Vector)docMinSums.get(doc1);
		Vector minSums2 = (Vector)docMinSums.get(doc2);
		
		double commonSum = 0.0;
		double maxCommonSum = 0.0;
		
		/* calculate common values */
		Iterator tIT = commonTerms.iterator();
		while(tIT.hasNext()) {
			// Each element must be an Integer, or the cast throws ClassCastException;
			// termIDHTReverse must map every such ID.
			int termID = (Integer)tIT.next();
			String term = termIDHTReverse.get(termID).toString();

			// A term absent from one document adds its full weight to both commonSum and
			// maxCommonSum, the same treatment Soergel gives unshared terms.
			double weight1 = 0.0;
			double weight2 = 0.0;
			if (doc1TermWeightHT.containsKey(term))
				weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());
			if (doc2TermWeightHT.containsKey(term))
				weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			commonSum += Math.abs(weight1 - weight2);
			maxCommonSum += (weight1 >= weight2) ? weight1 : weight2;			
		}
		
		/* add common values from the set of terms that were outofLattice */
		Iterator tIT1 = commonTermsOutLattice.iterator();
		while(tIT1.hasNext()) {
			String term = tIT1.next().toString();

			double weight1 = 0;
			if (doc1TermWeightHT.containsKey(term))
				weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());
			double weight2 = 0;
			if (doc2TermWeightHT.containsKey(term))
				weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());		

			commonSum += Math.abs(weight1 - weight2);
			maxCommonSum += (weight1 >= weight2) ? weight1 : weight2;			
		}
		
		
		int unCommonSize1 = doc1TermWeightHT.size() - commonTerms.size() - commonTermsOutLattice.size();
		int unCommonSize2 = doc2TermWeightHT.size() - commonTerms.size() - commonTermsOutLattice.size();	
		
		// If commonTerms holds terms that are not in both documents the subtraction can go below
		// zero; the clamp keeps the running-sum index from going negative.
		if (unCommonSize1 < 0)
			unCommonSize1 = 0;
		if (unCommonSize2 < 0)
			unCommonSize2 = 0;
		
		Double lastWeight1;
		Double lastWeight2;
		
		if (minSums1.size() > 1) {
			lastWeight1 = Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) - Double.parseDouble(minSums1.get(minSums1.size() - 2).toString());
		} else {
			lastWeight1 = minSums1.size() > 0 ? Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) : 0.0;
		}

		if (minSums2.size() > 1) {
			lastWeight2 = Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) - Double.parseDouble(minSums2.get(minSums2.size() - 2).toString());
		} else {
			lastWeight2 = minSums2.size() > 0 ? Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) : 0.0;
		}
		
		
		double uncommon1Weight = 0;
		double uncommon2Weight = 0;
				
		// Both unshared estimates stay 0 when the smaller document's running-sum vector is empty.
		if (minSums1.size() > 0) {
			if (unCommonSize1 > 0) {
				uncommon1Weight = (unCommonSize1 <= minSums1.size()) ? Double.parseDouble(minSums1.get(unCommonSize1 - 1).toString()) :
				Double.parseDouble(minSums1.get(minSums1.size() - 1).toString()) + (float)Math.abs(unCommonSize1 - minSums1.size()) * lastWeight1;
			}
			
			if (unCommonSize2 > 0) {
				uncommon2Weight = unCommonSize2 <= minSums2.size() ? Double.parseDouble(minSums2.get(unCommonSize2 - 1).toString()) :
				Double.parseDouble(minSums2.get(minSums2.size() - 1).toString()) + (float)Math.abs(unCommonSize2 - minSums2.size()) * lastWeight2;
			}
		}
		

		double uncommonWeight = uncommon1Weight + uncommon2Weight;
		double up = commonSum + uncommonWeight;		
		double down = uncommonWeight + maxCommonSum;		
		
		// distance keeps its starting 0.0 when the denominator is 0, for instance when both
		// documents have no terms that add weight.
		if (down != 0)
			distance = up/down;
		
		long endTime = System.currentTimeMillis();
		
		return distance;
	}
	
	/**
	 * Soergel distance in which shared terms are exact and every unshared term adds its own
	 * document's smallest weight to both numerator and denominator. Example: {a:1, b:3} and {a:2,
	 * c:4, d:5}: a gives 1 over 2; b adds 1 to both; c and d add 2 * 2 to both; result 6 / 7 =
	 * 0.857.
	 */
	public static double soergelDistanceUncommonMin(String doc1, String doc2, Hashtable weightedTermHT) {

		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double max = 0.0;
		double min = Double.MAX_VALUE;
		int commons = 0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			
			double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
			
			// The minimum covers all of doc1's terms, not only those charged with it.
			if (doc1Weight < min) {
				min = doc1Weight;							
			}
			
			if (doc2TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				
				toBeAdded = Math.abs(doc1Weight - doc2Weight);
				up += toBeAdded;
				if (doc1Weight > doc2Weight)
					max += doc1Weight;
				else
					max += doc2Weight;
				
				commons++;
			}
		}
		
		int uncommon1 = doc1TermWeightHT.size() - commons;
		up += ((float)uncommon1) * min;		
		max += ((float)uncommon1) * min;		
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();
		
		// Reset so doc2's unshared terms are charged doc2's own smallest weight.
		min = Double.MAX_VALUE;
		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());						
			if (doc2Weight < min) {
				min = doc2Weight;
			}
		}
		
		int uncommon2 = doc2TermWeightHT.size() - commons;
		up += ((float)uncommon2) * min;		
		max += ((float)uncommon2) * min;		
		
		distance = up/max;	
		
		return distance;
	}

	
	/**
	 * Soergel estimate using support: shared terms count exactly only when their support
	 * (percentage of documents containing them, from termDocHT) reaches minsup. The smaller of the
	 * two low-support counts is guessed as shared, each guessed pair adding the larger document
	 * maximum to the denominator only. Remaining terms are charged their document's minimum.
	 * Example: {a:1, b:3} and {a:2, c:4, d:5} with b and c below minsup: up 1 + 0 + 2 * 1 = 3,
	 * down 2 + 2 + 1 * 5 = 9, result 0.333.
	 */
	public static double soergelDistanceUncommonMinLattice(String doc1, String doc2, Hashtable weightedTermHT, Hashtable termDocHT, float minsup) {

		double distance = 0.0;
		int countTermsRejected1 = 0;
		int countTermsRejected2 = 0;
		
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double min1 = Double.MAX_VALUE;
		double min2 = Double.MAX_VALUE;
		double max1 = -1;
		double max2 = -1;
		double maxC = 0.0;
		int commons = 0;

		Iterator docIT = doc1TermWeightHT.keySet().iterator();
		while (docIT.hasNext()) {
			String term = docIT.next().toString();			
			HashSet docs = ((HashSet)termDocHT.get(term));
			double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());			
			
			if (doc1Weight < min1)
				min1 = doc1Weight;			
			
			if (doc1Weight > max1)
				max1 = doc1Weight;
			
			// Both operands are cast to float, so the support is a float percentage; a term in 3
			// of 60 documents gives 5.0.
			float supp =  ((float)docs.size()/(float)(weightedTermHT.size())) * 100;
			if (doc2TermWeightHT.containsKey(term) && (supp >= minsup)) {										
				
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				double toBeAdded = Math.abs(doc1Weight - doc2Weight);
				
				up += toBeAdded;
				if (doc1Weight > doc2Weight)
					maxC += doc1Weight;
				else
					maxC += doc2Weight;

				commons++;
			}
						
			// Counted whether or not doc2 has the term, matching how the doc2 pass counts its own
			// low-support terms.
			if (supp < minsup) {
				countTermsRejected1++;
			}
		}
			
		Iterator docIT1 = doc2TermWeightHT.keySet().iterator();
		while (docIT1.hasNext()) {
			String term = docIT1.next().toString();
			HashSet docs = ((HashSet)termDocHT.get(term));			
			
			/* increase count if that term was rejected by minimum support at the lattice */
			float supp =  ((float)docs.size()/(float)(weightedTermHT.size())) * 100;
			if (supp < minsup) {
				countTermsRejected2++;
			}
			
			double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());			
			
			if (doc2Weight < min2)
				min2 = doc2Weight;			
			
			if (doc2Weight > max2)
				max2 = doc2Weight;						
		}
		
		
		// The smaller count caps the guess, so neither document is assumed to share more
		// low-support terms than it has.
		int guessedCommonInRejected = countTermsRejected1 < countTermsRejected2 ? countTermsRejected1 : countTermsRejected2;
		int unCommonGuessedSizeNo = Math.abs(countTermsRejected1 - countTermsRejected2);
		
		// Each count leaves out the exact shared terms and the guessed pairs, so only the terms
		// believed unshared are charged the minimum.
		double uncommonGuessed = (min1 * ((float)(doc1TermWeightHT.size() - commons - guessedCommonInRejected)) +
								  min2 * ((float)(doc2TermWeightHT.size() - commons - guessedCommonInRejected)));
		up += uncommonGuessed;		
		
		double down = uncommonGuessed  + maxC + ((float)(guessedCommonInRejected) * (max1 > max2 ? max1 : max2));
		
		distance = up/down;	
		
		return distance;
	}
		
	/**
	 * Soergel distance in which every term present in only one document adds 1 to both numerator
	 * and denominator, whatever its weight. Example: {a:1, b:3} and {a:2, c:4, d:5}: a gives 1
	 * over 2, then b, c and d add 3 to both, so 4 / 5 = 0.8.
	 */
	public static double soergelDistanceUncommon1(String doc1, String doc2, Hashtable weightedTermHT) {

		double distance = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);
		
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double max = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();
			double toBeAdded;
			
			if (doc2TermWeightHT.containsKey(term)) {
				/* ((Double)value).doubleValue() could work too */
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				
				toBeAdded = Math.abs(doc1Weight - doc2Weight);
				up += toBeAdded;
				if (doc1Weight > doc2Weight)
					max += doc1Weight;
				else
					max += doc2Weight;				
			}
			else {
				double doc1Weight = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
				up += Math.abs(1);
				max += 1;				
			}
		}
		
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();

		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			if (!doc1TermWeightHT.containsKey(term)) {
				double doc2Weight = Double.parseDouble(doc2TermWeightHT.get(term).toString());
				up += Math.abs(1);
				max += 1;
			}
		}		
		
		distance = up/max;	
		
		return distance;
	}
	
	/**
	 * Cosine similarity computing both norms itself. Example: {a:1, b:2} and {b:2, c:1}: up 4,
	 * norms sqrt 5 each, result 0.8. Returns 0 when the first document's norm or the dot product
	 * is 0.
	 */
	public static double getCosineSimilarity(String doc1, String doc2, Hashtable weightedTermHT) {

		double similarity = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * most of the times this hashtable has less terms than doc2. So for quick computation,
		 * it is selected as the searching table and doc2 as the searching doc
		 */
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double downLeft = 0.0;
		double downRight = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();			
			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
			
			if (doc2TermWeightHT.containsKey(term)) {								
				double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				up += weight1 * weight2;
				
				// Shared terms' doc2 squares are added here; the second pass adds only doc2's own
				// terms so none is counted twice.
				downRight += weight2 * weight2;
			}
			
			downLeft += weight1 * weight1;
		}
		
		// Returning before the second pass saves walking doc2 when the result is 0 anyway.
		if (downLeft == 0.0 || up == 0)
			return 0;
			
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();
		
		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			if (!doc1TermWeightHT.containsKey(term)) {
				double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				downRight += weight2 * weight2;
			}			
		}
		
		if (downRight == 0)
			return 0;

		downLeft = Math.sqrt(downLeft);		
		downRight = Math.sqrt(downRight);
		
		similarity = up/(downLeft * downRight);
		
		return similarity;
	}

	/**
	 * Cosine similarity whose norms count every term present in only one document as weight 1.
	 * Example: {a:1, b:3} and {a:2, c:4, d:5}: up 2, downLeft 1 + 1 = 2, downRight 4 + 1 + 1 = 6,
	 * result 2 / sqrt 12 = 0.577.
	 */
	public static double getCosineSimilarityUncommon1(String doc1, String doc2, Hashtable weightedTermHT) {

		double similarity = 0.0;
		Hashtable doc1TermWeightHT = (Hashtable)weightedTermHT.get(doc1);
		Hashtable doc2TermWeightHT = (Hashtable)weightedTermHT.get(doc2);

		/*
		 * most of the times this hashtable has less terms than doc2. So for quick computation,
		 * it is selected as the searching table and doc2 as the searching doc
		 */
		Set doc1Terms = doc1TermWeightHT.keySet();
		Iterator doc1IT = doc1Terms.iterator();
		
		double up = 0.0;
		double downLeft = 0.0;
		double downRight = 0.0;
		
		while (doc1IT.hasNext()) {
			String term = doc1IT.next().toString();			
			double weight1 = Double.parseDouble(doc1TermWeightHT.get(term).toString());				
			
			if (doc2TermWeightHT.containsKey(term)) {								
				double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				up += weight1 * weight2;
				
				downRight += weight2 * weight2;
				downLeft += weight1 * weight1;
			}
			else {
				// Adding 1 instead of the real square is what sets this apart from the plain
				// cosine above.
				downLeft += 1;
			}
			
			
		}
		
		if (downLeft == 0.0 || up == 0)
			return 0;
			
		Set doc2Terms = doc2TermWeightHT.keySet();
		Iterator doc2IT = doc2Terms.iterator();
		
		while (doc2IT.hasNext()) {
			String term = doc2IT.next().toString();			
			
			if (!doc1TermWeightHT.containsKey(term)) {
				double weight2 = Double.parseDouble(doc2TermWeightHT.get(term).toString());				
				// Only the count of doc2's unshared terms matters here; their weights do not enter
				// the norm.
				downRight += 1;
			}			
		}
		
		if (downRight == 0)
			return 0;
				
		downLeft = Math.sqrt(downLeft);		
		downRight = Math.sqrt(downRight);
		
		similarity = up/(downLeft * downRight);
		
		return similarity;
	}	
}
