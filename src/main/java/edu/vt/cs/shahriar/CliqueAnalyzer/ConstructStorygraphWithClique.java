package edu.vt.cs.shahriar.CliqueAnalyzer;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class does the following:
 * 1. Retrieve the set of K edges only for the considered story (if any)
 * 2. Use the above to make a clique and make a tree out of it
 * 
 * */


public class ConstructStorygraphWithClique {

	String storyWithDispersion = "_outStoryCorrected_K5_withDispersionCoeff.txt";

	String weightedTermHTFile = "weightedTermHT.txt";
	String docIDHTFile = "docIDHT.txt";
	String termIDHTFile = "termIDHT.txt";

	String docMeshFile = "MeshTermsSorted.txt";
	String docBestMeshHTFile = "MeshBestHT.txt";

	Hashtable weightedTermHT = new Hashtable();
	Hashtable docIDHT = new Hashtable();
	Hashtable docIDHTReverse = new Hashtable();
	Hashtable termIDHT = new Hashtable();
	Hashtable termIDHTReverse = new Hashtable();
	Hashtable docMeshTermsHT = new Hashtable();
	Hashtable docBestMeshTermsHT = new Hashtable();
	Hashtable idfFileHT = new Hashtable();
	static String df_Log_Object_file ="df_Log_Object_file";


	String filePrefix = "_K6_";

	/**
	 * All the work runs here: load the serialized tables, parse one story line, then write the
	 * clique graph, the hierarchy graph and its collapsed form as Cytoscape files.
	 */
	ConstructStorygraphWithClique() throws FileNotFoundException, IOException
	{
		System.out.println("Reading " + weightedTermHTFile);
		weightedTermHT = (Hashtable) AbstractHelper.readObjectFromFile(weightedTermHTFile);

		System.out.println("Reading " + docIDHTFile);
		docIDHT = (Hashtable) AbstractHelper.readObjectFromFile(docIDHTFile);

		System.out.println("Reading " + termIDHTFile);
		termIDHT = (Hashtable) AbstractHelper.readObjectFromFile(termIDHTFile);

		idfFileHT = (Hashtable) AbstractHelper.readObjectFromFile(df_Log_Object_file);
		System.out.println("IDF file read complete...");

		// construct reverse of the ids
		Iterator tIT = termIDHT.keySet().iterator();
		while(tIT.hasNext())
		{
			String term = tIT.next().toString();
			// IDs are parsed from toString, so stored values may be numbers or strings. Reverse
			// keys are Integer and must be looked up with an int.
			int termID = Integer.parseInt(termIDHT.get(term).toString());
			termIDHTReverse.put(termID, term);
		}
		Iterator dIT = docIDHT.keySet().iterator();
		while(dIT.hasNext())
		{
			String doc = dIT.next().toString();
			int docID = Integer.parseInt(docIDHT.get(doc).toString());
			docIDHTReverse.put(docID, doc);
		}

		// Each line is a document name followed by its tab-separated mesh terms, and the first
		// term becomes the document's best mesh. A blank line makes nextToken throw
		// NoSuchElementException.
		BufferedReader br = new BufferedReader(new FileReader(this.docMeshFile));
		String docLine = ""; 
		while((docLine = br.readLine()) != null)
		{
			StringTokenizer stkn = new StringTokenizer(docLine, "\t");
			String docName = stkn.nextToken();
			docName = docName.trim();

			int i = 0; HashSet meshTerms = new HashSet();
			while(stkn.hasMoreTokens())
			{
				String mesh = stkn.nextToken(); mesh = mesh.trim();
				meshTerms. add(mesh);
				if(i==0)
				{
					docBestMeshTermsHT.put(docName, mesh); i++;
				}
			}

			// A line with only a name stores an empty set and no best mesh, yet
			// writeCliquePathToFile needs a best mesh for every document on an edge.
			docMeshTermsHT.put(docName, meshTerms);

		}

		br.close();
		System.out.println("Complete reading docIDHT and termIDHT");

		String line = "19634716\t19191321\tIFN-gamma\tCREB\t[[148584, 28271, 6434, 6640, 24313], [113166, 83698, 150385, 86747, 72086], [119306, 5177, 4348, 137747, 64689], [142086, 119306, 4348, 33124, 78158], [174550, 109668, 170150, 81200, 142294], [113670, 173874, 74318, 122475, 119932], [173874, 74318, 122475, 176051, 119932], [104609, 11210, 17175, 126910, 143681], [11210, 17175, 77237, 24805, 33823]]\t[19634716, 17303073, 19265145, 7679692, 6203975, 8980284, 19135030, 15020601, 18515078, 19191321]";

		line = line.trim();
		StringTokenizer stkn = new StringTokenizer(line, "\t");
		String startDoc = stkn.nextToken(); 
		String endDoc = stkn.nextToken(); 
		// skip the two gene names
		stkn.nextToken(); 
		stkn.nextToken(); 

		String storyCliques = stkn.nextToken(); 
		// Fields are start doc, end doc, two gene names, the clique lists, then the story. Fewer
		// than six tab-separated fields makes one of these nextToken calls throw.
		String story = stkn.nextToken(); 

		story = story.replace("[", ""); story = story.replace("]", "");
		story = story.replace(",", "\t");
		System.out.println("The story: " + story);

		Vector storyV = new Vector();
		// Default delimiters include space and tab, so the space left after each comma is split
		// off too.
		stkn = new StringTokenizer(story);
		while(stkn.hasMoreTokens())
		{
			String docName = stkn.nextToken();
			storyV.add(docName);
		}

		// Spaces are removed first so "], [" matches "],[". For example, "[[1, 2], [3]]" becomes
		// "1 2\t3": cliques are split by tabs and IDs by spaces.
		storyCliques = storyCliques.replace(" ", "");
		storyCliques = storyCliques.replace("],[", "\t");
		storyCliques = storyCliques.replace("]", ""); storyCliques = storyCliques.replace("[", "");
		storyCliques = storyCliques.replace(",", " ");
		storyCliques = storyCliques.trim();
		stkn = new StringTokenizer(storyCliques, "\t");

		int i = 0; // parallel to the storyV
		Vector cliquesV = new Vector();
		while(stkn.hasMoreTokens())
		{
			String clique = stkn.nextToken();
			HashSet cliqueH = new HashSet();
			StringTokenizer cStkn = new StringTokenizer(clique, " ");
			while(cStkn.hasMoreTokens())
			{
				String docID_S = cStkn.nextToken();
				int docID = Integer.parseInt(docID_S);
				// Every ID must be in docIDHTReverse, or toString on the missing entry throws.
				String docName = docIDHTReverse.get(docID).toString();
				cliqueH.add(docName);
			}

			// Clique i is joined with story documents i and i+1. At the last story index it takes
			// i and i-1 instead, which needs at least two story documents. There must be no more
			// cliques than story documents.
			if(i==storyV.size()-1)
			{
				cliqueH.add(storyV.get(i));
				cliqueH.add(storyV.get(i-1));
			}
			else
			{
				cliqueH.add(storyV.get(i));
				cliqueH.add(storyV.get(i+1));
			}

			cliquesV.add(cliqueH); i++;
		}

		Hashtable cliqueGraph = constructCliqueGraph(storyV, cliquesV);
		writeCliquePathToFile(cliqueGraph, filePrefix + startDoc + "_" + endDoc + ".cyt");

		// Tree making code
		Vector cliqueHierarchiesV = new Vector();

		int nodeID = 0; int idJump = 0; HashSet cliqueH = (HashSet) cliquesV.get(0);
		int cliqueSize = cliqueH.size();
		long sum = 0; int k = 0;
		for(int j=1; j<=cliqueSize; j++)
		{
			long mul = 1;
			for(int p=j; p<=cliqueSize; p++)
				mul = mul * p;
			sum+=mul;
		}
		idJump = (int) sum;  nodeID = 0; // node ids of the first clique's hierarchy start from zero
		for(i=0; i<cliquesV.size(); i++)
		{
			cliqueH = (HashSet) cliquesV.get(i);
			Hierarchy h = new Hierarchy(new Vector(cliqueH), nodeID);
			
			// now initialize the best common mesh for the clique:
			HashSet commonMeshTerms = getCommonMeshTermsOfSetOfDocuments(cliqueH);
			Vector bestCommonMeshV = BestMeshCalculatorForClique.CalculateBestMesh(cliqueH, commonMeshTerms, 
					weightedTermHT, docIDHT, docIDHTReverse, termIDHT, termIDHTReverse, docMeshTermsHT, idfFileHT);
			System.out.println("Best Mesh: " + bestCommonMeshV.toString());
			if((bestCommonMeshV!=null) && (bestCommonMeshV.size() != 0))
			{
				h.setBestMeshForClique(bestCommonMeshV.get(0).toString());
				System.out.println("retrieved best mesh: " + h.getBestMeshForClique());
			}
			
			cliqueHierarchiesV.add(h);

			traverseHierarchyRecursivelyAndSetBestMesh(h);
			
			// The next clique's node IDs start 10 past this hierarchy's getNodeID.
			nodeID = h.getNodeID() + 10;
		}

		// now, write these clique hierarchies in a file so that they can be inspected in cytoscape: 
		BufferedWriter bw = new BufferedWriter(new FileWriter(filePrefix + startDoc + "_" + endDoc + "_" + "hierarchyNet.cyt"));
		Hashtable nodeLabelesHT = new Hashtable(); // initialize
		// Backbone edges link consecutive clique roots. With a single clique, no backbone line is
		// written and its root gets no label.
		for(i=0; i<cliqueHierarchiesV.size()-1; i++)
		{
			Hierarchy h1 = (Hierarchy) cliqueHierarchiesV.get(i);
			Hierarchy h2 = (Hierarchy) cliqueHierarchiesV.get(i+1);
			bw.write(h1.getNodeID() + "\t" + h2.getNodeID() + "\t" + "BackBone");
			bw.newLine(); bw.flush();
			nodeLabelesHT.put(h1.getNodeID(), h1.getBestMeshForClique());
			nodeLabelesHT.put(h2.getNodeID(), h2.getBestMeshForClique());
		}
		for(i=0; i<cliqueHierarchiesV.size(); i++)
		{
			Hierarchy h = (Hierarchy) cliqueHierarchiesV.get(i);
			// This adds the child labels to nodeLabelesHT, so the node file must be written after
			// this loop.
			traverseHierarchyRecursively(bw, h, nodeLabelesHT);
		}

		bw.close();
		bw= new BufferedWriter(new FileWriter(filePrefix + startDoc + "_" + endDoc + "_" + "hierarchyNode.cyt"));
		// This is the header of a Cytoscape node attribute file; each following line is "id =
		// value".
		bw.write("cliqueMesh (class=java.lang.String)");
		bw.newLine(); bw.flush();
		Iterator it = nodeLabelesHT.keySet().iterator();
		while(it.hasNext())
		{
			nodeID = (Integer) it.next();
			String nodeMesh = nodeLabelesHT.get(nodeID).toString();
			bw.write(nodeID + " = "+ nodeMesh);
			bw.newLine(); bw.flush();

		}
		// Now collapse all the consecutive same best-mesh cliques to 1 and see if the tree is collapsed or not: 

		bw.close();
		bw = new BufferedWriter(new FileWriter(filePrefix + startDoc + "_" + endDoc + "_" + "hierarchyNetCollapsed.cyt"));
		for(i=0; i<cliqueHierarchiesV.size(); i++)
		{
			Hierarchy h = (Hierarchy) cliqueHierarchiesV.get(i);
			// Repeats full collapse passes until one pass merges nothing, leaving changed false
			// for the next hierarchy.
			while(!changed)
			{
				collapseHierarchy(h);
				if(changed) changed = false; else break;
			}

		}

		nodeLabelesHT = new Hashtable(); // initialize
		for(i=0; i<cliqueHierarchiesV.size()-1; i++)
		{
			Hierarchy h1 = (Hierarchy) cliqueHierarchiesV.get(i);
			Hierarchy h2 = (Hierarchy) cliqueHierarchiesV.get(i+1);
			bw.write(h1.getNodeID() + "\t" + h2.getNodeID() + "\t" + "BackBone");
			bw.newLine(); bw.flush();
			nodeLabelesHT.put(h1.getNodeID(), h1.getBestMeshForClique());
			nodeLabelesHT.put(h2.getNodeID(), h2.getBestMeshForClique());
		}
		for(i=0; i<cliqueHierarchiesV.size(); i++)
		{
			Hierarchy h = (Hierarchy) cliqueHierarchiesV.get(i);
			traverseHierarchyRecursively(bw, h, nodeLabelesHT);
		}
		bw.close();

		bw = new BufferedWriter(new FileWriter(filePrefix + startDoc + "_" + endDoc + "_" + "hierarchyNodeCollapsed.cyt"));
		bw.write("cliqueMesh (class=java.lang.String)");
		bw.newLine(); bw.flush();
		Iterator it1 = nodeLabelesHT.keySet().iterator();
		while(it1.hasNext())
		{
			nodeID = (Integer) it1.next();
			String nodeMesh = nodeLabelesHT.get(nodeID).toString();
			bw.write(nodeID + " = "+ nodeMesh);
			bw.newLine(); bw.flush();

		}
		bw.close();

	}

	boolean changed = false; 
	/**
	 * A node whose best mesh equals its parent's is merged into that parent: its cliques move up,
	 * its children are reparented, and it is removed. Descendants are then visited the same way,
	 * and the shared changed field records any merge.
	 */
	private void collapseHierarchy(Hierarchy h) {
		// last child node is reached. We no more need to propagate down.
		// if the last child has the same best mesh as the parent node, merge. If not, return.
		// When coming back in recursion, do the same thing. If multiple children exists, only delete the duplicate ones.
		// check first if the parent has the same mesh as the child or not. If yes then pass it to the grand parent. 
		Vector children = h.getChildren();

		if(children ==  null)
		{
			Hierarchy parent = h.getParent();
			if(parent!=null)
			{
				// check first if the parent has the same mesh as the child or not. If yes then merge into the parent. 
				String parentBestMesh = parent.getBestMeshForClique();
				if(h.getBestMeshForClique().equals(parentBestMesh))
				{
					parent.addCliques(h.getCliqueV());
					parent.removeChild(h); changed = true;
				}
			}

			return;
		}
		if(children.size()==0)
		{
			Hierarchy parent = h.getParent();
			if(parent!=null)
			{
				// check first if the parent has the same mesh as the child or not. If yes then merge into the parent. 
				String parentBestMesh = parent.getBestMeshForClique();
				if(h.getBestMeshForClique().equals(parentBestMesh))
				{
					parent.addCliques(h.getCliqueV());
					parent.removeChild(h); changed = true;
				}
			}
			return;
		}

		Hierarchy parent = h.getParent();
		if(parent!=null)
		{
			// check first if the parent has the same mesh as the child or not. If yes then pass it to the grand parent. 
			String parentBestMesh = parent.getBestMeshForClique();
			if(h.getBestMeshForClique().equals(parentBestMesh))
			{
				parent.addCliques(h.getCliqueV());
				parent.addChildren(h.getChildren());
				parent.removeChild(h); changed = true;
				for(int i=0; i<h.getChildren().size(); i++)
				{
					Hierarchy child = (Hierarchy) h.getChildren().get(i); 
					child.setParent(parent); // grandparent is the new parent
				}
			}
		}

		for(int i=0; i<h.getChildren().size(); i++)
		{
			Hierarchy child = (Hierarchy) h.getChildren().get(i); 
			collapseHierarchy(child);

		}

	}

	private String getSortedMeshPair(String s1, String s2)
	{
		if(s1.compareTo(s2) < 0) // s1 is first
			return s1 + "\t" + s2;
		else
			return s2 + "\t" + s1;
	}
	
	/**
	 * Sets the best mesh of every descendant, depth-first. A child with no candidate mesh keeps
	 * whatever best mesh it already had.
	 */
	private void traverseHierarchyRecursivelyAndSetBestMesh(Hierarchy h)
	{
		Vector children = h.getChildren();

		if(children ==  null) return;
		if(children.size()==0) return;

		for(int i=0; i<children.size(); i++)
		{
			Hierarchy child = (Hierarchy) children.get(i);
			
			// calculate the best mesh from this clique:
			HashSet cliqueH = new HashSet(child.getCliqueV());
			HashSet commonMeshTerms = getCommonMeshTermsOfSetOfDocuments(cliqueH);
			Vector bestCommonMeshV = BestMeshCalculatorForClique.CalculateBestMesh(cliqueH, commonMeshTerms, 
					weightedTermHT, docIDHT, docIDHTReverse, termIDHT, termIDHTReverse, docMeshTermsHT, idfFileHT);
			if((bestCommonMeshV!=null) && (bestCommonMeshV.size() != 0))
			{
				child.setBestMeshForClique(bestCommonMeshV.get(0).toString());
				System.out.println("retrieved best mesh: " + child.getBestMeshForClique());
			}
			traverseHierarchyRecursivelyAndSetBestMesh(child);
		}
	}
	
	/**
	 * The edge source comes from child.getParent() rather than h, so nodes reparented by
	 * collapsing point to their current parent. Each child's label is recorded for the node file.
	 */
	private void traverseHierarchyRecursively(BufferedWriter bw, Hierarchy h, Hashtable nodeLabelesHT) throws IOException
	{
		Vector children = h.getChildren();

		if(children ==  null) return;
		if(children.size()==0) return;

		for(int i=0; i<children.size(); i++)
		{
			Hierarchy child = (Hierarchy) children.get(i);
			nodeLabelesHT.put(child.getNodeID(), child.getBestMeshForClique());
			Hierarchy parent = child.getParent();
			bw.write(parent.getNodeID() + "\t" + child.getNodeID() + "\t" + "NotBackBone");
			bw.newLine(); bw.flush();

			traverseHierarchyRecursively(bw, child, nodeLabelesHT);
		}
	}

	/**
	 * Returns the union of the documents' mesh terms. Every document needs an entry in
	 * docMeshTermsHT, since addAll on a null set throws.
	 */
	private HashSet getCommonMeshTermsOfSetOfDocuments(HashSet docNamesH) {

		HashSet allMesh = new HashSet();
		Iterator it = docNamesH.iterator();
		while(it.hasNext())
		{
			String docName = it.next().toString();
			HashSet meshTerms = (HashSet) docMeshTermsHT.get(docName);
			allMesh.addAll(meshTerms);
		}

		return allMesh;
	}

	// escapes text placed into the GraphML file
	private static String escapeXml(Object value)
	{
		String s = String.valueOf(value);
		// The ampersand is replaced first; otherwise "<" would become "&lt;" and then "&amp;lt;".
		// Attribute values are written in double quotes, so only those quotes are escaped.
		s = s.replace("&", "&amp;");
		s = s.replace("<", "&lt;");
		s = s.replace(">", "&gt;");
		s = s.replace("\"", "&quot;");
		return s;
	}

	/**
	 * Writes tab-separated edges (both best meshes and the edge type) to fileName, node labels to
	 * fileName+"cytNode", and a GraphML copy to fileName+".xml". Pair keys are split on
	 * whitespace, so document names must contain none.
	 */
	private void writeCliquePathToFile(Hashtable cliqueGraph, String fileName) throws IOException {
		// make a cytoscape file: 
		// <pmid1> <pmid2> mesh1 mesh2 <edge type>
		HashSet allDocs = new HashSet();

		BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
		BufferedWriter bwxml = new BufferedWriter(new FileWriter(fileName + ".xml"));

		bwxml.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		bwxml.newLine();
		bwxml.write("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">");
		bwxml.newLine();
		bwxml.write("<graph edgedefault=\"undirected\">");
		bwxml.newLine();

		bwxml.write("<!-- data schema -->");bwxml.newLine();	
		bwxml.write("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>"); bwxml.newLine();
		bwxml.write("<key id=\"mesh\" for=\"node\" attr.name=\"mesh\" attr.type=\"string\"/>"); bwxml.newLine();

		bwxml.write("<!-- nodes -->  "); bwxml.newLine();
		bwxml.flush();

		Iterator it = cliqueGraph.keySet().iterator();
		while(it.hasNext())
		{
			String docPair = it.next().toString();
			String comment = cliqueGraph.get(docPair).toString();

			StringTokenizer stkn = new StringTokenizer(docPair);
			String doc1 = stkn.nextToken(); String doc2 = stkn.nextToken();

			allDocs.add(doc1); allDocs.add(doc2);
			System.out.println(doc1 + " " + doc2);

			// Both documents need a best mesh, or toString on the missing entry throws.
			bw.write(docPair + "\t"  + docBestMeshTermsHT.get(doc1).toString() 
					+ "\t" + docBestMeshTermsHT.get(doc2).toString() + "\t" + comment);
			bw.newLine(); bw.flush();

		}

		bw.close();

		bw = new BufferedWriter(new FileWriter(fileName + "cytNode"));
		bw.write("docMesh (class=java.lang.String)");
		bw.newLine(); bw.flush();

		Iterator it1 = allDocs.iterator();
		while(it1.hasNext())
		{
			String docName = it1.next().toString();
			// Here a missing best mesh prints as "null" instead of throwing, because only
			// concatenation is used.
			bw.write(docName + " = " + docBestMeshTermsHT.get(docName));
			bw.newLine(); bw.flush();
			// xml

			bwxml.write("<node id=\"" + escapeXml(docName) + "\">"); bwxml.newLine();
			bwxml.write("<data key=\"name\">" + escapeXml(docName) + "</data>"); bwxml.newLine();
			bwxml.write("<data key=\"mesh\">" + escapeXml(docBestMeshTermsHT.get(docName)) + "</data>"); bwxml.newLine();
			bwxml.write("</node>"); bwxml.newLine();
			bwxml.flush();
		}
		bw.close();

		// write down the edges: 
		bwxml.write("<!-- edges -->"); bwxml.newLine();
		bwxml.flush();
		Iterator it2 = cliqueGraph.keySet().iterator();
		while(it2.hasNext())
		{
			String docPair = it2.next().toString();
			cliqueGraph.get(docPair).toString();
			StringTokenizer stkn = new StringTokenizer(docPair);
			String doc1 = stkn.nextToken(); String doc2 = stkn.nextToken();
			bwxml.write("<edge source=\"" + escapeXml(doc1) + "\" target=\"" + escapeXml(doc2) + "\">" +
					"</edge>");
			bwxml.newLine(); bwxml.flush();
		}

		bwxml.write("</graph>"); bwxml.newLine();
		bwxml.write("</graphml>"); bwxml.newLine();
		bwxml.flush();
		bwxml.close();
	}

	/**
	 * Returns a hashtable between a docPair and whether it is a story edge or a
	 * non-story edge
	 */
	private Hashtable constructCliqueGraph(Vector storyV, Vector cliquesV) {

		// Keys are sorted "doc1\tdoc2" pairs; values are "Story" or "NonStory".
		Hashtable edgesHT = new Hashtable();


		// first put all the edges from the story: 
		for(int i=0; i<storyV.size()-1; i++)
		{
			String docPair = sortedStoryEdge(storyV.get(i).toString(), storyV.get(i+1).toString());
			// Story edges go in first, so a clique pair that is also a story edge keeps the
			// "Story" label.
			edgesHT.put(docPair, "Story"); 
		}

		// now add the non-story edges from the K-edges
		for(int i=0; i<cliquesV.size(); i++)
		{
			HashSet cliqueH = (HashSet) cliquesV.get(i);

			Vector clique = new Vector(cliqueH);
			// all pairs of the clique form an edge: 
			for(int j=0; j<clique.size()-1; j++)
			{
				String doc1 = clique.get(j).toString();

				for(int k=j+1; k<clique.size(); k++)
				{
					String doc2 = clique.get(k).toString();
					String docPair = sortedStoryEdge(doc1, doc2);

					if(!edgesHT.containsKey(docPair))
						edgesHT.put(docPair, "NonStory");
				}
			}

		}

		return edgesHT;
	}

	/**
	 * Orders the pair by String.compareTo, so ("b","a") and ("a","b") give the same key. The order
	 * is lexicographic, so "9" sorts after "10".
	 */
	private String sortedStoryEdge(String doc1, String doc2)
	{
		if(doc1.compareTo(doc2) < 0) // doc1 < doc 2
			return doc1 + "\t" + doc2;
		else
			return doc2 + "\t" + doc1;
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {

		new ConstructStorygraphWithClique();

	}

}
