/*
 * A JGraphT edge that stores its two endpoints and a label, along with DFS bookkeeping: an ID, a
 * forward or backward flag and a traversed mark. It also keeps a list of the keywords that
 * traversed it and a depth that is averaged over all addDepth calls. Equality depends only on the
 * label.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.util.Vector;

import org.jgrapht.graph.DefaultEdge;

public class LabeledEdge<V> extends DefaultEdge{
	
	private V v1;
	private V v2;
	private Object label;	
	private int dfsEdgeID = -1; //1, 2, 3,...  (default) -1 means this edge is not part of DFS tree yet
	private boolean edgeStatus = true;//forward or reverse
	private boolean isEdgeTraversed = false;
	private Vector whichKeywordsTraversedMe = new Vector();
	
	//---------------depth--------------------
	double depth = 0.0;
	double depthDivider = 0.0;
	
	public LabeledEdge(V v1, V v2, Object label){
		
		this.v1 = v1;
		this.v2 = v2;
		this.label = label;
		
	}//end of LabeledEdge()
	
	public LabeledEdge(){
		
	}
	
	public V getV1(){
		return v1;
	}//end of getV1()
	
	public V getV2(){
		return v2;
	}//end of getV2()
	
	@Override
	public String toString(){
		return label.toString()+" DFS:"+dfsEdgeID+" Depth:"+depth;
	}
	
	public Object getLabel(){
		return label;
	}//end of getLabel()
	
	@Override
	public boolean equals(Object o){
		if(o == null)
			return false;
		// A non-edge argument makes the cast throw, so false is returned; otherwise, edges with
		// equal labels are equal even when their endpoints differ.
		LabeledEdge le = new LabeledEdge();
		try{
			le = (LabeledEdge) o;
		} catch(Exception eee){
			return false;
		}
		return label.equals(le.getLabel());
	}//end of equals()
	
	//------------------------------------------------------
	public void setIsTraversed(boolean value){
		isEdgeTraversed = value;
	}
	
	public boolean isTraversed(){
		return isEdgeTraversed;
	}
	
	public void insertIntoWhichKeywordsTraversedMe(String keyword){
		// Each keyword is stored only once, so repeated traversals by the same keyword do not grow
		// the list.
		if(!whichKeywordsTraversedMe.contains(keyword))
			whichKeywordsTraversedMe.add(keyword);
	}
	
	
	public boolean wasThisEdgeTraversedBy(String keyword){
		return whichKeywordsTraversedMe.contains(keyword);
	}
	
	//------------------------------------------------------
	
	public void setForwardEdge(){
		edgeStatus = true;
	}
	public void setBackwardEdge(){
		edgeStatus = false;
	}
	
	public boolean isForwardEdge(){
		return edgeStatus;
	}	
	public boolean isbackwardEdge(){
		return !edgeStatus;
	}
	
	public void setDFSEdgeID(int id){
		dfsEdgeID = id;
	}
	
	public int getDFSEdgeID(){
		return dfsEdgeID;
	}
	
	/**
	 * Sets the ID and the direction in a single call.
	 */
	public void setDFSCodeProperty(int id, boolean edgeForwardness){
		dfsEdgeID = id;
		edgeStatus = edgeForwardness;
	}
	//--------------------depth---------------------------
	
	// turns the accumulated depth into its average over all addDepth calls
	public void setDepth(){
		// Call this once, after all addDepth calls: addDepth(2) and addDepth(4) give 6/2 = 3. A
		// second call would divide again, and with no recorded keywords the depth resets to 0.
		if(whichKeywordsTraversedMe.size() == 0 || depthDivider == 0)
			depth = 0.0;
		else
			depth = depth/depthDivider;	
	}
	
	//---------
	public void setDepth(double d){
		depth = d;
	}
	//---------
	
	public void addDepth(long i){
		depth = depth + (double)i;
		depthDivider++;
	}
	
	public double getDepth(){
		return depth;
	}

}
