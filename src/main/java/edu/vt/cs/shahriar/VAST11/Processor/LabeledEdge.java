package edu.vt.cs.shahriar.VAST11.Processor;

import org.jgrapht.graph.DefaultEdge;

// edge that keeps its two endpoints and a label, built on DefaultEdge

public class LabeledEdge<V> extends DefaultEdge
{
	private V v1;
	private V v2;
	private String label = "";
	
	/**
	 * Stays -1 until setEdgeID is called; toString prints it either way.
	 */
	private int edgeID = -1;
	private boolean edgeStatus = true;//true implies forward edge. false implies backward edge

	private boolean isEdgeTraversed = false;// set to true when we traversed it

	public LabeledEdge(V v1, V v2, String label)
	{
		this.v1 = v1;
		this.v2 = v2;
		this.label = label;
	}
	
	public V getV1()
	{
		return v1;
	}
	
	public V getV2()
	{
		return v2;
	}

	public String toString()
	{
		return  this.v1.toString() +":"+this.v2.toString()+" Label:"+label+" ID:"+edgeID;
	}

	public String getEdgeLabel()
	{
		return label;
	}
	
	/**
	 * Equality compares both endpoints' toString and the label. Any object that is not a LabeledEdge fails the cast
	 * and gives false.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		LabeledEdge le = new LabeledEdge("test","test", "?");
		try{
			le = (LabeledEdge)o;
		}catch(Exception eee) 
		{
			return false;
		}
		return this.v1.toString().equals(le.v1.toString()) && this.v2.toString().equals(le.v2.toString())
				&& String.valueOf(label).equals(String.valueOf(le.label));		
	}
	
	/**
	 * The hash comes from both endpoints' toString and the label. So edgeID, direction and the
	 * traversal flag never affect equality, and (a,b) is not equal to (b,a). Both endpoints must
	 * be non-null.
	 */
	public int hashCode()
	{
		return (this.v1.toString() +":"+this.v2.toString()+" Label:"+label+"___").toString().hashCode();
	}
	
	public void setIsTraversed(boolean value)
	{
		this.isEdgeTraversed = value;
	}
	public boolean isTraversed()
	{
		return this.isEdgeTraversed;
	}	
	public void setForwardEdge()
	{
		this.edgeStatus = true;
	}
	
	public void setBackwardEdge()
	{
		this.edgeStatus = false;
	}
	public boolean isForwardEdge()
	{
		return this.edgeStatus;
	}
	public boolean isbackwardEdge()
	{
		return this.edgeStatus ==false;

	}
	public void setEdgeID(int id)
	{
		this.edgeID = id;
	}
	public int getEdgeID()
	{
		return edgeID;
	}
}
