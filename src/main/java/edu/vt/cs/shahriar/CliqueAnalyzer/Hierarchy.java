/*
 * Builds a tree over a clique of documents in which each child holds its parent's clique with one
 * element removed, recursing down to single-element leaves. The two-argument constructor starts
 * the recursion, and constructChildren assigns node IDs in post-order, so every child's ID is set
 * before its parent's and each child keeps a link to its parent.
 */
package edu.vt.cs.shahriar.CliqueAnalyzer;

import java.util.Vector;

public class Hierarchy {
	int nodeID = -1;
	String bestMeshForClique = "";
	Vector clique = new Vector();
	Vector children = new Vector();
	boolean isLastLevelClique = false;
	Hierarchy parent = null;
	int totalNodesInside = 0;
	
	Hierarchy(Vector clique){
		this.clique = clique;
		if (clique.size() == 1){
			isLastLevelClique = true;
			return;
		}
	}
	
	/**
	 * Builds the whole subtree starting from nodeID. For example, clique [a,b] with nodeID 0 gives
	 * leaf [b] ID 1, leaf [a] ID 2, and this node ID 3. A one-element clique leaves the ID at -1.
	 */
	Hierarchy(Vector clique, int nodeID){
		this.clique = clique;
		if (clique.size() == 1){
			isLastLevelClique = true;
			return;
		}
		nodeID = constructChildren(nodeID);
		this.nodeID = nodeID;
	}
	
	public int constructChildren(int nodeID){
		if (this.clique.size() == 1) return nodeID + 1;
		//Iterate over the clique elements
		int retNodeID = nodeID;
		int numberOfDocumentsInClique = clique.size(); 		
		for (int i = 0; i < numberOfDocumentsInClique; i++){
			// Copies before removing so the parent's clique stays intact; a subset reached through
			// different removals is built again as a separate node.
			Vector copyClique = new Vector(clique);
			copyClique.remove(i);
			//Now construct the Hierarchy object
			Hierarchy h = new Hierarchy(copyClique);	//Constructor doesn't construct its children
			retNodeID = h.constructChildren(retNodeID);		//It is done here only
			h.setNodeID(retNodeID);
			h.setParent(this);
			children.add(h);
		}
		//I finished my children.
		return retNodeID + 1; 
	}
	
	public void setTotalNodesInside(int totalInside){
		this.totalNodesInside = totalInside;
	}
	
	public int getTotalNodesInside(int totalInside){
		return this.totalNodesInside;
	}
	
	public void setParent(Hierarchy p){
		this.parent = p;
	}
	
	public void addCliques(Vector newCliques){
		this.clique.addAll(newCliques);
	}
	
	public void addChildren(Vector newChildren){
		this.children.addAll(newChildren);
	}
	
	public void removeChild(Hierarchy child){
		children.remove(child);		
	}
	
	public Hierarchy getParent(){
		return parent;
	}
	
	public void setBestMeshForClique(String bestMesh){
		this.bestMeshForClique = new String(bestMesh);
	}
	
	public String getBestMeshForClique(){
		return this.bestMeshForClique;
	}
	
	public int getNodeID(){
		return this.nodeID;
	}
	
	public void setNodeID(int nodeID){
		this.nodeID = nodeID;
	}
	
	public Vector getCliqueV(){
		return this.clique;
	}
	
	public Vector getChildren(){
		return children;
	}
}
