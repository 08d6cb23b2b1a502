/*
 * Builds the same document-level entity co-occurrence graph as PrepareConceptGraphAtDocLevel and
 * writes it as XML to ConceptGraph/nernerGraphDocBased.xml. Besides the graph, main keeps the set
 * of documents containing each entity pair. It also loads a table from edges to dense-subgraph IDs
 * out of densedSubgraphsDir via VASTHelper.getEdgeVsSubgraphHT. Each graph edge becomes one Edge
 * element holding a sequence number, its two nodes, its subgraph ID or -1, and one Document
 * element per supporting document. Both tables must be complete before the XML pass, which only
 * reads them.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PrepareConceptGraphAtDocLevel_XML {

	public static int maxDepth = 1;
	
	public static String entityvsDocsFile = "entityVsDocs.txt";
	public static String conceptGraphFile = "ConceptGraph/AllDocs_ConceptGraph.txt";
	public static String densedSubgraphsDir = "ConceptGraph/entityEntityGraph_depth1_densedSubgraphs";
	public static String outputGraphXML = "ConceptGraph/nernerGraphDocBased.xml";

	
	public static void main(String args[])throws IOException, ParserConfigurationException, TransformerConfigurationException, TransformerException
	{
		//read entity vs documents HT
		Hashtable entitiesVsDocsHT = VASTHelper.getAllEntitiesVsDocuments(entityvsDocsFile);
		Hashtable docsVsEntitiesHT = VASTHelper.reverseHT(entitiesVsDocsHT);
		HashSet allEntitiesH = new HashSet(entitiesVsDocsHT.keySet());
		
		HashSet allDocsH = new HashSet();
		Vector allValues = new Vector(entitiesVsDocsHT.values());
		// Collects the union of every entity's document set into allDocsH.
		for (int i=0; i < allValues.size(); i++)
		{
			HashSet v = (HashSet)allValues.get(i);
			allDocsH.addAll(v);
		}
		
		// Subgraph IDs are looked up by tab-joined node pairs, so this table's keys must use the
		// entity strings exactly as the graph holds them.
		Hashtable edgeVSSubgraphIDHT = VASTHelper.getEdgeVsSubgraphHT(densedSubgraphsDir);
		Hashtable edgeVSDocumentsHT = new Hashtable();
		SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);

		int count = -1;
		for (Iterator dit = docsVsEntitiesHT.keySet().iterator(); dit.hasNext();)
		{
			count++;
			
			String doc = dit.next().toString();
			HashSet entitiesH = (HashSet)docsVsEntitiesHT.get(doc);
			Vector entitiesV = new Vector(entitiesH);
			for (int i=0; i < entitiesV.size(); i++)
			{
				String entity1 = entitiesV.get(i).toString();
				// j starts at i+1, so each unordered pair is visited once per document. A document
				// with n entities gives n(n-1)/2 pairs, for example 10 pairs for 5 entities.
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
					// containsEdge on this simple undirected graph matches both endpoint orders,
					// so a pair already linked by another document keeps its single edge.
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
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document document = documentBuilder.newDocument();
        
        Element rootElement = document.createElement("Graph");
		document.appendChild(rootElement);

		//write each edge of the graph with its sequence number, nodes, subgraph id and documents
		Set nerneredges = SG.edgeSet();
		int edgeID = -1;
		for (Iterator eit = nerneredges.iterator(); eit.hasNext();)
		{
			// The counter starts at -1 and is incremented first, so sequence numbers run 0, 1, 2
			// and so on in edgeSet iteration order.
			edgeID++;
			DefaultWeightedEdge dwe = (DefaultWeightedEdge)eit.next();
			String node1 = SG.getEdgeSource(dwe).toString();
			String node2 = SG.getEdgeTarget(dwe).toString();
			
			Element edge = document.createElement("Edge");
			Element edgeIDEle = document.createElement("EdgeSequence");
			edgeIDEle.appendChild(document.createTextNode(edgeID+""));
			edge.appendChild(edgeIDEle);
			
			Element node1ele = document.createElement("Node1");				
			node1ele.appendChild(document.createTextNode(node1));
			Element node2ele = document.createElement("Node2");
			node2ele.appendChild(document.createTextNode(node2));
					
			edge.appendChild(node1ele);
			edge.appendChild(node2ele);
			
			
			String subgraphID = "-1";
			// The subgraph table may hold the pair in either order, so both orders are tried. An
			// edge found in neither is written with ID -1.
			if (edgeVSSubgraphIDHT.containsKey(node1+"\t"+node2))
				subgraphID = edgeVSSubgraphIDHT.get(node1+"\t"+node2).toString();
			else if (edgeVSSubgraphIDHT.containsKey(node2+"\t"+node1))
				subgraphID = edgeVSSubgraphIDHT.get(node2+"\t"+node1).toString();
			
			Element subgraphIDele = document.createElement("DensedSubgraphID");
			subgraphIDele.appendChild(document.createTextNode(subgraphID));
			edge.appendChild(subgraphIDele);
			
			// Every edge in the graph got its document set in the same pass, under both key
			// orders, so this lookup finds it whichever endpoint is the source.
			if (edgeVSDocumentsHT.containsKey(node1+"\t"+node2))
			{
				HashSet docsH = (HashSet)edgeVSDocumentsHT.get(node1+"\t"+node2);
				for (Iterator dit = docsH.iterator(); dit.hasNext();)
				{
					String doc = dit.next().toString();
					Element docele= document.createElement("Document");
					
					Element docNameEle = document.createElement("DocName");
					docNameEle.appendChild(document.createTextNode(doc));
					docele.appendChild(docNameEle);
					edge.appendChild(docele);
				}
			}
			rootElement.appendChild(edge);
		}
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		DOMSource source = new DOMSource(document);
		// The default transformer writes the DOM without indentation. The finally block closes the
		// writer even when transform throws.
		FileWriter writer = new FileWriter(outputGraphXML);
		try {
			StreamResult result =  new StreamResult(writer);
			transformer.transform(source, result);
		} finally {
			writer.close();
		}
	}
}
