/*
 * Holds one source document's name and the sentences taken from it.
 */
package edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI;

import java.util.Vector;

public class ADocument {
	public String docName="";
	public Vector sentencesV=new Vector();
	public String toString(){
		return docName+" "+sentencesV.toString();
	}
}
