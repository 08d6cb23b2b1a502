/*
 * Holds one edge of a story path: its two entity names and the documents both share.
 */
package edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI_NonXML;

import java.util.Vector;

public class EdgeWithDocs
{
	public String node1="";
	public String node2="";
	public Vector documents=new Vector();
}
