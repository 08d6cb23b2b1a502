/*
 * Loads an undirected entity graph from an XML file and keeps each edge's evidence (endpoints,
 * labels, documents and their sentences) in a lookup table beside the graph. The constructors
 * parse the file into SG and edgeVSInfo and take a snapshot copy in tempSG.
 * deleteEntityFromConceptGraph and mergeEntities change SG and set deletedOrReplaced, and
 * closeSession then rewrites the same XML file from the edges still in SG. The path and story
 * queries run Bellman-Ford over SG from the first entity, so with default edge weights of 1.0 they
 * return a fewest-hops route.
 */
package edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI;

import edu.vt.cs.shahriar.VAST11.Processor.XMLProcessor;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jgrapht.alg.BellmanFordShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConceptMapLoader {
	/**
	 * Snapshot of SG, refreshed after each load and each merge; mergeEntities reads edge endpoints
	 * from it because those edges have already left SG.
	 */
	SimpleWeightedGraph tempSG=new SimpleWeightedGraph(DefaultWeightedEdge.class);
	SimpleWeightedGraph SG=new SimpleWeightedGraph(DefaultWeightedEdge.class);
	/**
	 * Both key orders, "a\tb" and "b\ta", map to the same EdgeWithInfo, so a lookup works
	 * whichever endpoint the graph reports as the source.
	 */
	Hashtable edgeVSInfo=new Hashtable();
	/**
	 * Relative path read at construction and overwritten by closeSession.
	 */
	public String conceptMapXMLFile="ConceptGraph/nernerGraph.xml";
	public ConceptMapLoader(){
		loadConceptMap();
	}
	public ConceptMapLoader(String theXMLFileName){
		this.conceptMapXMLFile=theXMLFileName;
		loadConceptMap();
	}
	/**
	 * Reads only the first Graph element; each Edge supplies two vertices, optional EdgeSequence
	 * and DensedSubgraphID (otherwise the "-1" defaults stay), and Document children with DocName
	 * and Sentence text.
	 */
	private void loadConceptMap(){
		try {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// Turns off external entity expansion, so the parser does not pull content from
				// outside the file.
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(new File(conceptMapXMLFile));

				// Merges adjacent text nodes so that getTextContent returns each value whole.
				doc.getDocumentElement().normalize();
				
				NodeList listOfGraphs = doc.getElementsByTagName("Graph");
				
				// With no Graph element this is null, the next call throws, and the catch leaves
				// an empty graph.
				Node theGraph=listOfGraphs.item(0);
				Element graphElement = (Element) theGraph;
				
				NodeList edgeNameList = graphElement.getElementsByTagName("Edge");
				
				for(int i=0;i<edgeNameList.getLength();i++){
					EdgeWithInfo ewinfo=new EdgeWithInfo();
					
					Node edgeNode=edgeNameList.item(i);
					Element edgeEle=(Element)edgeNode;
					
					NodeList node1List=edgeEle.getElementsByTagName("Node1");
					// Each Edge needs Node1 and Node2. Otherwise item(0) is null and the exception
					// stops loading, and the catch leaves an empty graph.
					String vertex1=node1List.item(0).getTextContent();
					NodeList node2List=edgeEle.getElementsByTagName("Node2");
					String vertex2=node2List.item(0).getTextContent();
					
					ewinfo.node1=vertex1;ewinfo.node2=vertex2;
					if(!SG.containsVertex(vertex1)) SG.addVertex(vertex1);
					if(!SG.containsVertex(vertex2)) SG.addVertex(vertex2);
					
					NodeList seqList=edgeEle.getElementsByTagName("EdgeSequence");
					if(seqList!=null && seqList.getLength()>0){
						String EdgeSequence=seqList.item(0).getTextContent();
						ewinfo.edgeSequence=EdgeSequence;
					}
					
					NodeList sidList=edgeEle.getElementsByTagName("DensedSubgraphID");
					if(sidList!=null && sidList.getLength()>0){
						String subGraphID=sidList.item(0).getTextContent();
						ewinfo.subgraphID=subGraphID;
					}
					
					//Document infos
					NodeList theDocumentsList=edgeEle.getElementsByTagName("Document");
					Vector docInfoV=new Vector();
					for(int j=0;j<theDocumentsList.getLength();j++){
						Element theDoc=(Element)theDocumentsList.item(j);
						String docName="";
						//---DocumentName
						if(theDoc.getElementsByTagName("DocName").getLength()>0){
							docName=theDoc.getElementsByTagName("DocName").item(0).getTextContent();
						}
						ADocument aDocInfo=new ADocument();
						aDocInfo.docName=docName;
						//---Sentences
						NodeList sentencesL=theDoc.getElementsByTagName("Sentence");
						for(int k=0;k<sentencesL.getLength();k++){
							String sentence= sentencesL.item(k).getTextContent();
							aDocInfo.sentencesV.add(sentence);
						}
						docInfoV.add(aDocInfo);
					}
					//Document infos end
					ewinfo.documents.addAll(docInfoV);
					
					// SG is a simple undirected graph, so a repeated pair in either order is
					// skipped and keeps the first Edge's info; the repeat's documents are not
					// merged in.
					if(!SG.containsEdge(vertex1, vertex2)){
						SG.addEdge(vertex1, vertex2);
					
						DefaultWeightedEdge edge=(DefaultWeightedEdge)SG.getEdge(vertex1, vertex2);
						
						edgeVSInfo.put(vertex1+"\t"+vertex2, ewinfo);
						edgeVSInfo.put(vertex2+"\t"+vertex1, ewinfo);
					}
				}
				
				}catch(Exception eee){
					eee.printStackTrace();
					SG=new SimpleWeightedGraph(DefaultWeightedEdge.class);
					edgeVSInfo.clear();
				}
				
				// Taken after the catch as well, so tempSG always matches SG after loading, even
				// when SG is empty.
				tempSG=(SimpleWeightedGraph)SG.clone();
	}

	/**
	 * Builds a new Graph document with the same element names loadConceptMap reads, so the written
	 * file can be loaded again, and overwrites conceptMapXMLFile.
	 */
	private void writeXML(Vector allSurvigingEdgesWithInfo){
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}
		
		Document document = documentBuilder.newDocument();
		Element rootElement = document.createElement("Graph");
		document.appendChild(rootElement);
		
		Vector nerneredges=new Vector(allSurvigingEdgesWithInfo);
		
		for(Iterator eit=nerneredges.iterator();eit.hasNext();){
			EdgeWithInfo ewinfo=(EdgeWithInfo)eit.next();
			
			String node1=ewinfo.node1;
			String node2=ewinfo.node2;
		
			Element edge=document.createElement("Edge");
			
			Element edgeIDEle=document.createElement("EdgeSequence");
			edgeIDEle.appendChild(document.createTextNode(ewinfo.edgeSequence));
			edge.appendChild(edgeIDEle);
			
			Element node1ele=document.createElement("Node1");
			node1ele.appendChild(document.createTextNode(node1));
			Element node2ele=document.createElement("Node2");
			node2ele.appendChild(document.createTextNode(node2));
			
			edge.appendChild(node1ele);
			edge.appendChild(node2ele);
			
			Element subgraphIDele=document.createElement("DensedSubgraphID");
			subgraphIDele.appendChild(document.createTextNode(ewinfo.subgraphID));
			edge.appendChild(subgraphIDele);
			
			//Documents
			for (Iterator dit=ewinfo.documents.iterator();dit.hasNext();){
				ADocument aDoc=(ADocument)dit.next();
				
				Element docele=document.createElement("Document");
				//------add Doc name
				Element docNameEle=document.createElement("DocName");
				docNameEle.appendChild(document.createTextNode(aDoc.docName));
				docele.appendChild(docNameEle);
				
				// keep only the sentences mentioning both entities of the edge
				Vector sentencesV=aDoc.sentencesV;
				// The test ignores case: for the pair "Mara" and "Oskar", "Mara met Oskar" is
				// kept, and its text is written in its lowercased form after XMLProcessor.forXML;
				// a document with no matching sentence still keeps its DocName.
				for(int s=0;s<sentencesV.size();s++){
					String sentence=sentencesV.get(s).toString();
					sentence=sentence.toLowerCase();
					if(sentence.contains(node1.toLowerCase()) && sentence.contains(node2.toLowerCase())){
						Element sentele=document.createElement("Sentence");
						sentence=XMLProcessor.forXML(sentence);
						sentele.appendChild(document.createTextNode(sentence));
						docele.appendChild(sentele);
					}
				}
				
				edge.appendChild(docele);
			}
			
			rootElement.appendChild(edge);
		}

		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			
			DOMSource source = new DOMSource(document);

			// Closed in finally, so the file handle is released even if the transform throws.
			FileWriter writer=new FileWriter(conceptMapXMLFile);
			try{
				StreamResult result = new StreamResult(writer);

				transformer.transform(source, result);
			}finally{
				writer.close();
			}
		}catch(Exception eee){eee.printStackTrace();}
	}
	
	boolean deletedOrReplaced=false;
	/**
	 * Writes nothing and returns false unless a delete or merge has happened; the flag is not
	 * reset here, so every later call rewrites the file again.
	 */
	public boolean closeSession(){
		if(!deletedOrReplaced)
			return false;
		Vector allInfo=new Vector();
		
		
		for(Iterator eit=SG.edgeSet().iterator();eit.hasNext();){
			DefaultWeightedEdge edge=(DefaultWeightedEdge)eit.next();
			// Either order of endpoints finds the entry, because both orders were stored.
			EdgeWithInfo ewinfo=(EdgeWithInfo)edgeVSInfo.get(SG.getEdgeSource(edge)+"\t"+SG.getEdgeTarget(edge));
			allInfo.add(ewinfo);
		}
		writeXML(allInfo);
		return true;
	}
	/**
	 * Returns false for an unknown entity; otherwise removeVertex also drops every incident edge
	 * from SG, while their edgeVSInfo entries remain, but closeSession reads only the edges still
	 * in SG.
	 */
	public boolean deleteEntityFromConceptGraph(String entity){
		if(!(SG.containsVertex(entity)))  return false;
		Vector edges=new Vector(SG.edgesOf(entity));
		
		SG.removeVertex(entity);
		deletedOrReplaced=true;
		return true;
	}
	
	public int numberOfVerticesinConceptMap(){
		return SG.vertexSet().size();
	}
	public int numberOfEdgesInConceptMap(){
		return SG.edgeSet().size();
	}
	
	public HashSet getAllEntitiesInThisConceptMap(){
		if(SG.vertexSet().size()==0){
			return new HashSet();
		}
		else{
			HashSet entities=new HashSet(SG.vertexSet());
			return entities;
		}
	}
	
	public boolean containsEdge(String entity1, String enity2){
		return (SG.containsEdge(entity1, enity2));
	}
	public boolean containsEntity(String entity){
		return (SG.containsVertex(entity));
	}
	
	/**
	 * Folds entity2 into entity1, moving each of entity2's other links, with its documents, onto
	 * entity1. It rejects an unknown or identical pair.
	 */
	public boolean mergeEntities(String entity1, String entity2){
		if(!SG.containsVertex(entity1))  return false;
		if(!SG.containsVertex(entity2))  return false;
		if(entity1.equals(entity2))  return false;
		
		System.out.println(entity1 +" is present: "+SG.containsVertex(entity1));
		System.out.println(entity2 +" is present: "+SG.containsVertex(entity2));
		
		
		//before merging copy all edges of e2
		Vector e2Edges=new Vector(SG.edgesOf(entity2));
		System.out.println(entity2+" has "+e2Edges.size()+" edges.");
		
		System.out.println("Number of vertices before removal: "+SG.vertexSet().size());
		//Removing e2 also removes its link to e1, if any
		SG.removeVertex(entity2);
		System.out.println("Number of vertices after removal: "+SG.vertexSet().size());
		
		System.out.println(entity2+" has "+e2Edges.size()+" edges.");
		
		//re-attach the neighbours of e2 to e1, skipping the edge between e1 and e2
		Vector edgesTemprarilyremoved=new Vector(e2Edges);
		
		System.out.println("Size of edgesTemprarilyremoved: "+edgesTemprarilyremoved.size());
		
		for(int i=0;i<edgesTemprarilyremoved.size();i++){
			DefaultWeightedEdge edge=(DefaultWeightedEdge)edgesTemprarilyremoved.get(i);
			// Endpoints come from tempSG, since these edges left SG with removeVertex above.
			String source=tempSG.getEdgeSource(edge).toString();
			String target=tempSG.getEdgeTarget(edge).toString();
			if(!((source.equals(entity1) && target.equals(entity2)) || (source.equals(entity2) && target.equals(entity1)))){
				EdgeWithInfo ewi=null;

				// The info object is taken out under both keys and stored again under the new
				// endpoint pair below.
				ewi=(EdgeWithInfo)edgeVSInfo.get(source+"\t"+target);
				System.out.println("ewi.documents.size():"+ewi.documents.size());
				edgeVSInfo.remove(source+"\t"+target);
				edgeVSInfo.remove(target+"\t"+source);
				
				System.out.println("ewi.documents.size():"+ewi.documents);
				
				// Makes source the neighbour: an edge (entity2, X) gives X, and an edge (X,
				// entity2) already has X as source.
				if(source.equals(entity2)) source=target;
				
				// Creates the link X–entity1, relabels the info's endpoints, and marks its
				// sequence "MERGED entity2 with entity1" while keeping its documents.
				SG.addEdge(source, entity1);
				ewi.node1=source;ewi.node2=entity1;
				ewi.edgeSequence="MERGED "+entity2+" with "+entity1;
				edge=(DefaultWeightedEdge)SG.getEdge(ewi.node1,ewi.node2);
				
				edgeVSInfo.put(ewi.node1+"\t"+ewi.node2, ewi);
				edgeVSInfo.put(ewi.node2+"\t"+ewi.node1, ewi);
			}
		}
		// Refreshed here so a later merge can read the endpoints of edges created by this one.
		tempSG=(SimpleWeightedGraph)SG.clone();
		deletedOrReplaced=true;
		return true;
	}
	
	/**
	 * Returns null if either entity is absent, an empty Vector when no path exists, and otherwise
	 * the vertices in order starting with entity1.
	 */
	public Vector getPathBetweenTwoEntities(String entity1, String entity2){
		if(!SG.containsVertex(entity1))  return null;
		if(!SG.containsVertex(entity2))  return null;
		
		BellmanFordShortestPath bell=new BellmanFordShortestPath(SG,entity1);
		List l=bell.getPathEdgeList(entity2);
		
		if(l==null) return new Vector();
		Vector path=new Vector();path.add(entity1);
		for(int i=0;i<l.size();i++){
			DefaultWeightedEdge edge=(DefaultWeightedEdge)l.get(i);
			String source=SG.getEdgeSource(edge).toString();
			String target=SG.getEdgeTarget(edge).toString();
			String toBeAdded=target;
			// Undirected edges can report their endpoints either way round, so the endpoint not
			// equal to the last vertex is appended: for path [A] and edge (B, A), target A matches
			// and B is added.
			if(target.equals(path.get(path.size()-1).toString())) toBeAdded=source;
			path.add(toBeAdded);
			System.out.println(source+"\t"+target);
		}
		
		return path;
	}
	/**
	 * Same null and empty results as getPathBetweenTwoEntities, but returns each edge's
	 * EdgeWithInfo along the route, in order from entity1.
	 */
	public Vector getStoryBetweenTwoEntities(String entity1, String entity2){
		if(!SG.containsVertex(entity1))  return null;
		if(!SG.containsVertex(entity2))  return null;
		BellmanFordShortestPath bell=new BellmanFordShortestPath(SG,entity1);
		List l=bell.getPathEdgeList(entity2);
		
		if(l==null) return new Vector();
		Vector path=new Vector();
		for(int i=0;i<l.size();i++){
			DefaultWeightedEdge edge=(DefaultWeightedEdge)l.get(i);
			EdgeWithInfo edgeInfo=(EdgeWithInfo)edgeVSInfo.get(SG.getEdgeSource(edge)+"\t"+SG.getEdgeTarget(edge));
			path.add(edgeInfo);
		}
		return path;
	}
	
	/**
	 * Loads the default file or the one given in args[0], then prints the path and, for each edge
	 * on it, the documents and sentences that support it.
	 */
	public static void main(String args[]){
		ConceptMapLoader loader=new ConceptMapLoader();
		if(args.length>0)
			loader=new ConceptMapLoader(args[0]);
		
		loader.loadConceptMap();
		Vector path=loader.getPathBetweenTwoEntities("Mara Lindqvist", "Oskar Brenner");
		System.out.println("Path: "+path);
		
		Vector storyPath=loader.getStoryBetweenTwoEntities("Mara Lindqvist", "Oskar Brenner");
		for(int i=0;i<storyPath.size();i++){
			EdgeWithInfo edgeInfo=(EdgeWithInfo)storyPath.get(i);
			String node1=edgeInfo.node1;
			String node2=edgeInfo.node2;
			
			System.out.println("Edge: "+node1+"\t"+node2);
			for(int j=0;j<edgeInfo.documents.size();j++){
				ADocument aDoc=(ADocument)edgeInfo.documents.get(j);
				String documentName=aDoc.docName;
				System.out.println("  Document "+j+":\t"+documentName);
				for(int k=0;k<aDoc.sentencesV.size();k++){
					String aSentence=aDoc.sentencesV.get(k).toString();
					System.out.println("    Sentence "+k+":\t"+aSentence);
				}
			}
		}
	}
}
