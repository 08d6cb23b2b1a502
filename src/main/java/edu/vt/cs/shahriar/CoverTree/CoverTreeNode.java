/*
 * A serializable cover-tree node holding a document label, a level, an optional parent and its
 * children, which are kept both in a synchronized set and in a table keyed by label. Identity is
 * fixed at construction: a hash of the label, the level and the parent's label is stored, and both
 * equals and hashCode use only that value, so later label changes leave identity unchanged.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class CoverTreeNode implements Serializable{

	// levels can either be positive or zero. negative level is impossible
	private int currentLevel = Integer.MAX_VALUE;
	private int originalLevel = Integer.MAX_VALUE;
	private String nodeLabel;
	private CoverTreeNode parent = null;
	private Set children = Collections.synchronizedSet(new HashSet());
	private Hashtable childrenHT = new Hashtable();
	private int hashCodeID;
	//-------------------------------------------------------------------------------
	CoverTreeNode(){//creating a dead node
		// With no label, the null label is concatenated as the text "null" and the level stays
		// Integer.MAX_VALUE.
		hashCodeID = (nodeLabel+"_currentLevel:"+currentLevel+"_Parent:null").hashCode();
	}//end of constructor
	//-------------------------------------------------------------------------------
	CoverTreeNode(String docName){
		nodeLabel = docName;
		hashCodeID = (nodeLabel+"_currentLevel:"+currentLevel+"_Parent:null").hashCode();
	}//end of constructor
	//-------------------------------------------------------------------------------
	CoverTreeNode(String docName, int currentLevel){
		this.currentLevel = currentLevel;		
		nodeLabel = docName;
		hashCodeID = (nodeLabel+"_currentLevel:"+currentLevel+"_Parent:null").hashCode();
	}//end of constructor
	//-------------------------------------------------------------------------------
	CoverTreeNode(String docName, CoverTreeNode P, int currentLevel){
		this.currentLevel = currentLevel;
		nodeLabel = docName;
		parent = P;
		// P must be non-null; otherwise P.getLabel() throws NullPointerException.
		hashCodeID = (nodeLabel+"_currentLevel:"+currentLevel+"_Parent:"+parent.getLabel()).hashCode();
	}//end of constructor
	//-------------------------------------------------------------------------------
	public void addChild(CoverTreeNode child){
		// The set removes duplicates by the stored hash, while the table removes them by label
		// alone.
		children.add(child);
		childrenHT.put(child.getLabel(), child);
		// reports when the set and the label table disagree, e.g. a label added twice under different levels
		if(children.size() != childrenHT.size()){
			System.out.println(children.size()+"_____________"+childrenHT.size());
		}
	}//end of addChild
	//-------------------------------------------------------------------------------
	public int getCurrentLevel(){
		return currentLevel;
	}
	//-------------------------------------------------------------------------------
	public String getLabel(){
		return nodeLabel;
	}
	//-------------------------------------------------------------------------------
	@Override
	public boolean equals(Object obj){
		// Any argument that is not a CoverTreeNode makes the cast throw ClassCastException. Two
		// nodes are equal when their hash values match, which is true whenever they were built
		// with the same label, level and parent label.
		CoverTreeNode objNode = (CoverTreeNode) obj;
		return hashCodeID == objNode.hashCode();
	}
	//-------------------------------------------------------------------------------
	@Override
	public int hashCode(){
		return hashCodeID;
	}
	//-------------------------------------------------------------------------------
	public boolean containsChild(String theLabel){
		return childrenHT.containsKey(theLabel);
	}
	//-------------------------------------------------------------------------------
	public Set getChildren(){
		// Returns the live set, so any additions made through it are not reflected in childrenHT
		// or containsChild.
		return children;
	}
	//-------------------------------------------------------------------------------
	public void setLabel(String label){
		// The stored hash is not recomputed, so equality still follows the label given at
		// construction, while toString shows the new one.
		nodeLabel = new String(label);
	}
	//-------------------------------------------------------------------------------
	public CoverTreeNode getParent(){
		return parent;
	}
	//-------------------------------------------------------------------------------
	public boolean isRoot(){
		// Only the constructor that takes a parent sets one, so nodes built with any other
		// constructor report as roots.
		if(parent == null)
			return true;
		return false;
	}
	//-------------------------------------------------------------------------------
	@Override
	public String toString(){
		// As long as the label is unchanged, this text equals the string whose hash became the
		// node's identity, because the level has no setter.
		if(parent!=null)
			return nodeLabel+"_currentLevel:"+currentLevel+"_Parent:"+parent.getLabel();
		else
			return nodeLabel+"_currentLevel:"+currentLevel+"_Parent:null";
	}
}//end of CoverTreeNode
