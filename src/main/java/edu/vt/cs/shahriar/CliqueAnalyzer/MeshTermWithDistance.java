/*
 * Pairs a mesh term with its stemmed tokens and its distance from one document; it is Serializable
 * because MeshTermSorter writes these objects to disk inside a Hashtable.
 */
package edu.vt.cs.shahriar.CliqueAnalyzer;

import java.io.Serializable;
import java.util.HashSet;

public class MeshTermWithDistance implements Serializable {
	String mesh = "";
	HashSet stemmedMesh = new HashSet();
	double distance = 0.0;
	MeshTermWithDistance(String mesh, HashSet stemmedMesh, double distance){
		this.mesh = mesh;
		this.stemmedMesh = stemmedMesh;
		this.distance = distance;
	}
	public String getMeshTerm(){
		return this.mesh;
	}
	public HashSet getStemmedMesh(){
		return this.stemmedMesh;
	}
	public double getDistanceWithTheDoc(){
		return distance;
	}
}
