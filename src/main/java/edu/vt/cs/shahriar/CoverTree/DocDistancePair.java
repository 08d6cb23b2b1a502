/*
 * Mutable record of a document name, a distance, a validity flag and a depth.
 */
package edu.vt.cs.shahriar.CoverTree;

public class DocDistancePair{

	public String docName = "";
	public double distance = -100.0;
	public boolean valid = false;
	int depth = 1;
	
}//end of DocDistancePair
