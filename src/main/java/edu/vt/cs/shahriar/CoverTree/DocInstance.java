/*
 * Serializable holder of one document name; copy returns a new instance with an equal name.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.io.Serializable;

public class DocInstance implements Serializable{
	
	String docName = "";
	
	public DocInstance(){
		
	}
	
	public DocInstance(String doc){
		docName = doc;
	}
	
	public DocInstance copy(){
		return new DocInstance(new String(docName));
	}
	
}
