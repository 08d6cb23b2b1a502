/*
 * Builds an entity co-occurrence graph at document level, where two entities get an undirected
 * edge when some document contains both. main loads the entity-to-documents table, inverts it to
 * documents-to-entities, links every pair of entities within each document, and tracks which
 * documents support each pair. It then writes the entity-to-documents table to
 * ConceptGraph/docLevelEntityvsDocs.txt and the graph's edges, one tab-separated pair per line, to
 * ConceptGraph/docLevelConceptMap.txt. The ConceptGraph directory must already exist, or
 * FileWriter throws.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class PrepareConceptGraphAtDocLevel {

	public static int maxDepth = 1;
	
	public static String entityvsDocsFile = "entityVsDocs.txt";
	
	public static String docLevelEntityvsDocsFile = "ConceptGraph/docLevelEntityvsDocs.txt";
	public static String docLevelConceptMapFile = "ConceptGraph/docLevelConceptMap.txt";	

	public static void main(String args[])throws IOException, ParserConfigurationException, TransformerConfigurationException, TransformerException
	{
		//read entity vs documents HT
		Hashtable entitiesVsDocsHT = VASTHelper.getAllEntitiesVsDocuments(entityvsDocsFile);
		Hashtable docsVsEntitiesHT = VASTHelper.reverseHT(entitiesVsDocsHT);
		
		Hashtable edgeVSDocumentsHT = new Hashtable();
		SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);

		int count = -1;
		for (Iterator dit = docsVsEntitiesHT.keySet().iterator(); dit.hasNext();)
		{
			count++;
			
			String doc = dit.next().toString();
			// Each key of the inverted table is used as a document name, and its value as the
			// HashSet of that document's entities.
			HashSet entitiesH = (HashSet)docsVsEntitiesHT.get(doc);
			Vector entitiesV = new Vector(entitiesH);
			for (int i=0; i < entitiesV.size(); i++)
			{
				String entity1 = entitiesV.get(i).toString();
				// Starting j at i+1 visits each unordered pair once per document, so 4 entities
				// give 6 pairs. A document with a single entity yields no pair, and an entity that
				// never shares a document gets no vertex.
				for (int j=i+1; j < entitiesV.size(); j++)
				{
					String entity2 = entitiesV.get(j).toString();
					
					//to construct our entity-entity graph
					if (!SG.containsVertex(entity1)){
						SG.addVertex(entity1);
					}
					if (!SG.containsVertex(entity2)){
						SG.addVertex(entity2);
					}
					// The graph is simple and undirected, so containsEdge matches either endpoint
					// order. A pair seen as (B, A) in another document therefore does not add a
					// second edge.
					if (!SG.containsEdge(entity1, entity2)){
						SG.addEdge(entity1,entity2);
					}	
					
					// the same document set is stored under both directions of the edge
					if (edgeVSDocumentsHT.containsKey(entity1+"\t"+entity2))
					{
						HashSet docsH = (HashSet)edgeVSDocumentsHT.get(entity1+"\t"+entity2);
						docsH.add(doc);
						edgeVSDocumentsHT.put(entity1+"\t"+entity2, docsH);
						edgeVSDocumentsHT.put(entity2+"\t"+entity1, docsH);
						
					}else
					{
						HashSet docsH = new HashSet();
						docsH.add(doc);
						edgeVSDocumentsHT.put(entity1+"\t"+entity2, docsH);
						edgeVSDocumentsHT.put(entity2+"\t"+entity1, docsH);
					}					
				}
				
			}
			System.out.println("Doc count: "+count);
		}
		System.out.println("COMPLETED READING THE EDGES of the NERNER CEPNCET GRAPH...");
		
		//Write
		// entityvsDocFile and
		// the graph
		BufferedWriter dedbw = new BufferedWriter(new FileWriter(docLevelEntityvsDocsFile));		
		for (Iterator eit = entitiesVsDocsHT.keySet().iterator(); eit.hasNext();)
		{
			String entity = eit.next().toString();
			// Documents are written in HashSet toString form, such as "[d1, d2]".
			String documents = ((HashSet)entitiesVsDocsHT.get(entity)).toString();
			dedbw.write(entity+"\t"+documents);
			dedbw.newLine();
			dedbw.flush();
		}
		dedbw.close();
		
		BufferedWriter bwd = new BufferedWriter(new FileWriter(docLevelConceptMapFile));
		//write each edge of the graph as node1 and node2
		Set nerneredges = SG.edgeSet();
		int edgeID = -1;
		for (Iterator eit = nerneredges.iterator(); eit.hasNext();)
		{
			edgeID++;
			DefaultWeightedEdge dwe = (DefaultWeightedEdge)eit.next();
			String node1 = SG.getEdgeSource(dwe).toString();
			String node2 = SG.getEdgeTarget(dwe).toString();
			bwd.write(node1+"\t"+node2);
			bwd.newLine();
			bwd.flush();
		}
		bwd.close();
	}
}
