/*
 * Serializable holder of a document name and its document-level and hierarchy-level best mesh
 * strings, each defaulting to empty.
 */
package edu.vt.cs.shahriar.CliqueAnalyzer;

import java.io.Serializable;

public class CliqueNodeInfo implements Serializable {
	 
	String docName = "", documentBestMesh = "", hierarchyBestMesh = "";
	
	CliqueNodeInfo(String documentName, String documentBestMesh, String hierarchyBestMesh)
	{
		docName = documentName;
		this.documentBestMesh = documentBestMesh;
		this.hierarchyBestMesh = hierarchyBestMesh;
	}

}
