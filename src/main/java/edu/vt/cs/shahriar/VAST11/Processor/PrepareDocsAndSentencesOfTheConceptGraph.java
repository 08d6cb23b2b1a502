/*
 * Builds an XML file that lists entity-pair edges together with the sentences that mention both
 * entities. The tab-separated edge file is read twice. The first pass maps each ordered pair, in
 * both directions, to the documents both entities share in the entity-to-documents table. The
 * second pass loads the same pairs into a simple undirected graph. Each graph edge whose ends are
 * both known entities becomes an Edge element holding Document elements, and each Document holds
 * the sentences that contain both names. Documents and edges with no such sentence are dropped.
 * maxDepth must be set before the class loads, because the subgraph directory name is fixed when
 * the static fields are initialized.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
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

public class PrepareDocsAndSentencesOfTheConceptGraph
{
	public static String docsentencesDir = "docs_coreferenced";	
	public static String outputGraphXML = "ConceptGraph/nernerGraph.xml";
	
	//graph reading
	public static int      	 		maxDepth = 1;	
	public static String entityVsDocsFile    = "entityVsDocs.txt";
	public static String entityEntityGraphFile = "ConceptGraph/entityEntityGraph";
	public static String  densedSubgraphsDir = "ConceptGraph/entityEntityGraph_depth" + maxDepth + "_densedSubgraphs";	
	
	public static void main(String[] args) throws IOException, ParserConfigurationException, TransformerConfigurationException, TransformerException 
	{		
		// The depth suffix is appended here, so with maxDepth 1 the path becomes
		// "ConceptGraph/entityEntityGraph_depth1.txt". Calling main a second time in the same JVM
		// would append the suffix again.
		entityEntityGraphFile = entityEntityGraphFile + "_depth" + maxDepth + ".txt";
		
		HashSet   allEntitiesH 			  = VASTHelper.getAllEntitiesFromEntityVsDocFile( entityVsDocsFile );
		Hashtable	 etityVsDocsHT 		  = VASTHelper.getAllEntitiesVsDocuments        ( entityVsDocsFile );
		Hashtable      docSentencesHT 	  = VASTHelper.getAllDocSentences     		    ( docsentencesDir );  	
		VASTHelper.getEdgeVsSubgraphHT              ( densedSubgraphsDir );
		
		
		BufferedReader  br =  new BufferedReader( new FileReader( entityEntityGraphFile ) );
		String line = "";
		
		Hashtable	edgeVSDocumentsHT = new Hashtable( ); //key= node1 + "\t" + node2, value= which documents edge occured	
		while( ( line = br.readLine( ) ) != null )
		{
			line = line.trim( );
			if( line.equals("") ) 
				continue;
			
			// Each non-blank line must hold at least two tab-separated tokens, or nextToken throws
			// NoSuchElementException. Any tokens after the second are ignored.
			StringTokenizer stkn = new StringTokenizer( line, "\t" );
			String node1 = stkn.nextToken( );
			String node2 = stkn.nextToken( );
			
			HashSet  docset1 = (HashSet) etityVsDocsHT.get( node1 );
			HashSet  docset2 = (HashSet) etityVsDocsHT.get( node2 );
			
			//keep only the documents shared by both entities
			HashSet documentsH = new HashSet( );
			// If either entity is missing from the table, the pair maps to an empty set, so its
			// edge later gets no Document elements and is not written.
			if( docset1 != null && docset2 != null )
			{
				documentsH.addAll( docset1 );
				documentsH.retainAll( docset2 );
			}
			
			// The set is stored under both orders so the lookup below finds it whichever end the
			// graph reports as source. A repeated line just overwrites the entry with an equal
			// set.
			edgeVSDocumentsHT.put( node1 + "\t" + node2, documentsH );
			edgeVSDocumentsHT.put( node2 + "\t" + node1, documentsH ); 
		}
		br.close( );
		
		// SimpleWeightedGraph rejects self-loops and parallel edges, and its vertices here are the
		// entity strings themselves.
		SimpleWeightedGraph SG = new SimpleWeightedGraph( DefaultWeightedEdge.class );
		br =  new BufferedReader( new FileReader( entityEntityGraphFile ) );	
		System.out.println( "Reading the edges ..." );
		line = "";
		int count = 1;
		while( ( line = br.readLine( ) ) != null )
		{
			line = line.trim( );
			if( line.equals("") ) 
				continue;
			
			StringTokenizer stkn = new StringTokenizer( line, "\t" );
			String word1 = stkn.nextToken( ); 
			String word2 = stkn.nextToken( ); 	
			  
			if( !SG.containsVertex( word1 ) && !word1.equals( "" )  )
				  SG.addVertex( word1 );
			
			if( !SG.containsVertex( word2 ) && !word2.equals( "" )  )
				  SG.addVertex( word2 );
			
			// Self-pairs such as "x\tx" are skipped because the simple graph would throw on a
			// loop. count numbers every other pair, duplicates included.
			if( !word1.equals( word2 ) &&  !word1.equals("") && !word2.equals("") )
	   	    {
				System.out.println( count + "\t" + word1 + "\t" + word2 ) ;
				// The graph is undirected, so "a\tb" and a later "b\ta" count as the same edge and
				// only the first is added.
				if( !SG.containsEdge( word1, word2 ) )
					SG.addEdge( word1, word2 );
				
				count++;
	   	    }
		}//end while
		br.close( );
		
		System.out.println( "COMPLETED READING THE EDGES of the NERNER CEPNCET GRAPH..." );
	      	
		//making the graph xml
		DocumentBuilderFactory documentBuilderFactory = 
				DocumentBuilderFactory.newInstance( );

		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder( );

		// root element
		Document document = documentBuilder.newDocument( );
		Element rootElement = document.createElement( "Graph" );
		document.appendChild( rootElement );
		
		Set nerneredges = SG.edgeSet( );
		// edgeID is incremented for every edge that passes the entity check, even if the edge is
		// dropped later for lacking sentences. The written EdgeSequence values can therefore have
		// gaps, for example 0, 2, 3.
		int edgeID = -1;
		Iterator eit = nerneredges.iterator( );
		while( eit.hasNext( ) ) 
		{
			DefaultWeightedEdge dwe = (DefaultWeightedEdge) eit.next( );
			
			String node1 = SG.getEdgeSource( dwe ).toString( );
			String node2 = SG.getEdgeTarget( dwe ).toString( );
			
			if( allEntitiesH.contains( node1 ) && allEntitiesH.contains( node2 ) )
			{
				edgeID++;
				
				Element edge = document.createElement( "Edge" );
				
				Element edgeIDEle = document.createElement( "EdgeSequence" );
				edgeIDEle.appendChild( document.createTextNode( edgeID + "" ) );
				edge.appendChild( edgeIDEle );
				
				Element node1ele = document.createElement( "Node1" );
				node1ele.appendChild( document.createTextNode( node1 ) );
				Element node2ele = document.createElement( "Node2" );
				node2ele.appendChild( document.createTextNode( node2 ) );
				edge.appendChild( node1ele );
				edge.appendChild( node2ele );
				
				//go for sentences, 
				boolean edgeAppearsInSentenceLevel = false;
				
				// The key is source + tab + target. Both orders were stored above, so any edge
				// built from file lines finds its document set.
				if( edgeVSDocumentsHT.containsKey(  node1 + "\t" + node2 ) )
				{
					HashSet docsH = (HashSet) edgeVSDocumentsHT.get( node1 + "\t" + node2 );
						
					Iterator dit = docsH.iterator( );
					while( dit.hasNext( ) )
					{
						String doc  = dit.next( ).toString( );
						// The Document element is built first and attached only after the sentence
						// scan confirms that at least one sentence matches.
						Element docele = document.createElement( "Document" );
						Element docNameEle = document.createElement( "DocName" );
						docNameEle.appendChild( document.createTextNode( doc ) );
						docele.appendChild( docNameEle );
						
						boolean docContainASentenceWithThisEdge = false;
						if( docSentencesHT.containsKey( doc ) )
						{
							Vector sentencesV = (Vector) docSentencesHT.get( doc );
							
							for( int s = 0; s < sentencesV.size( ); s++ )
							{
								String sentence = sentencesV.get( s ).toString( );
								// Matching is a case-insensitive substring test, so the entity
								// "man" also matches a sentence containing "woman". The stored
								// sentence stays lowercased.
								sentence = sentence.toLowerCase( );
								if( sentence.contains( node1.toLowerCase( ) ) &&  sentence.contains( node2.toLowerCase( ) ) )
								{
									Element sentele = document.createElement( "Sentence" );
									
									sentence = XMLProcessor.forXML( sentence );
									
									sentele.appendChild( document.createTextNode( sentence ) );
									docele.appendChild( sentele );
									edgeAppearsInSentenceLevel = true;
									docContainASentenceWithThisEdge =true;
								}
								   
							}//end for all sentencesV
							
						}//end if doc has some sentences
						
						if( docContainASentenceWithThisEdge )
						    edge.appendChild( docele );
						
					}//end documents
		
				}//end for edge
				
				// An edge is written only if at least one of its shared documents has a sentence
				// naming both entities.
				if( edgeAppearsInSentenceLevel )
				    rootElement.appendChild( edge );
				
			}//end if			
		}//for all nerner edges
		
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance( );
		Transformer transformer = transformerFactory.newTransformer(  );
		DOMSource source = new DOMSource( document );
		// FileWriter uses the platform default charset for the XML text.
		FileWriter writer = new FileWriter( outputGraphXML );
		StreamResult result = new StreamResult( writer );

		transformer.transform( source, result );
		writer.close( );
	}

}//end class
