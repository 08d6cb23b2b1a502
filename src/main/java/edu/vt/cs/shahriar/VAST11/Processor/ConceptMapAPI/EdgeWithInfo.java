/*
 * Carries one graph edge's endpoints, sequence label, subgraph ID and supporting ADocuments.
 */
package edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI;

import java.util.Vector;

public class EdgeWithInfo {
	public String node1="";
	public String node2="";
	
	public String subgraphID="-1";
	public String edgeSequence="-1";
	public Vector documents=new Vector();
}
