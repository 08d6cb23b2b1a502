/*
 * Keeps a concept map in memory: an undirected simple graph of entity names, loaded from a
 * tab-separated edge file, beside a table that maps each entity to the set of documents it appears
 * in. Either constructor loads both files at once. Callers can then query counts, paths and the
 * documents shared along a path, or delete and merge entities. Deletions and merges mark the
 * session as changed, and closeSession writes both structures back over the same files only when
 * that flag is set. A second graph holds a snapshot that merging uses to read the endpoints of
 * edges already removed from the working graph.
 */
package edu.vt.cs.shahriar.VAST11.Processor.ConceptMapAPI_NonXML;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.alg.BellmanFordShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ConceptMapLoader
{
	/**
	 * Snapshot of SG, refreshed after loading and after each merge; mergeEntities reads edge
	 * endpoints from here because removing a vertex from SG also drops its edges.
	 */
	SimpleWeightedGraph tempSG= new SimpleWeightedGraph(DefaultWeightedEdge.class);
	SimpleWeightedGraph SG= new SimpleWeightedGraph(DefaultWeightedEdge.class);
	/**
	 * Maps an entity name to a HashSet of document names; delete and merge update it together with
	 * SG.
	 */
	Hashtable entityVSDocsHT= new Hashtable();
	/**
	 * Static, so the two-argument constructor changes these paths for every later instance and for
	 * writeBackToFile.
	 */
	public static String docLevelEntityvsDocsFile= "ConceptGraph/docLevelEntityvsDocs.txt";
	public static String docLevelConceptMapFile= "ConceptGraph/docLevelConceptMap.txt";
	public ConceptMapLoader()
	{
		loadConceptMap();
	}
	public ConceptMapLoader(String docLevelEntityvsDocsFile, String docLevelConceptMapFile)
	{
		ConceptMapLoader.docLevelEntityvsDocsFile=docLevelEntityvsDocsFile;
		ConceptMapLoader.docLevelConceptMapFile=docLevelConceptMapFile;		
		loadConceptMap();
	}
	private void loadConceptMap()
	{
		try
		{	
			entityVSDocsHT=VASTHelper.getAllEntitiesVsDocuments2Col(docLevelEntityvsDocsFile);
			BufferedReader br= new BufferedReader(new FileReader(docLevelConceptMapFile));
			try
			{
			String line="";			
			while( (line=br.readLine())!=null )
			{
				line=line.trim();
				if(line.equals("")){continue;}				
				// Each nonblank line names two entities separated by a tab, and further tokens are
				// ignored. Any exception, such as one from a line with a single token, is caught
				// below, so loading stops at that line and keeps the edges read so far.
				StringTokenizer etkn= new StringTokenizer(line,"\t");
				String entity1=etkn.nextToken();				
				String entity2=etkn.nextToken();				
				if(!SG.containsVertex(entity1))
				{
					SG.addVertex(entity1);
				}
				if(!SG.containsVertex(entity2))
				{
					SG.addVertex(entity2);
				}
				// An edge seen twice, in either direction, is added once, since the graph is
				// undirected.
				if(!SG.containsEdge(entity1, entity2))
				{
					SG.addEdge(entity1, entity2);
				}
			}
			}
			finally
			{
				br.close();
			}
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
		// Taken after the catch so the snapshot exists even when loading stopped partway.
		tempSG=(SimpleWeightedGraph)SG.clone();
	}	
	/**
	 * Overwrites both input files. Each entity line is the name, a tab, and the set's toString
	 * form, e.g. A, tab, [d1, d2]; each edge line holds its two endpoints in the order the graph
	 * stores them.
	 */
	private void writeBackToFile()
	{
		try
		{
			BufferedWriter dedbw= new BufferedWriter(new FileWriter(docLevelEntityvsDocsFile));
			Iterator eit=entityVSDocsHT.keySet().iterator();
			while(eit.hasNext())
			{
				String entity=eit.next().toString();
				String documents=((HashSet)entityVSDocsHT.get(entity)).toString();
				dedbw.write(entity+"\t"+documents);
				dedbw.newLine();
				dedbw.flush();
			}
			dedbw.close(); //Finished writing into Entity Vs Document Map
			BufferedWriter bwd= new BufferedWriter(new FileWriter(docLevelConceptMapFile));
			Set nerneredges=SG.edgeSet();
			Iterator eit1=nerneredges.iterator();
			while(eit1.hasNext())
			{
				DefaultWeightedEdge dwe=(DefaultWeightedEdge)eit1.next();
				String node1= SG.getEdgeSource(dwe).toString();
				String node2= SG.getEdgeTarget(dwe).toString();
				bwd.write(node1+"\t"+node2);			
				bwd.newLine();	
				bwd.flush();
			}
			bwd.close();//Finished recreating the file with NER-NER information
		}
		catch(Exception eee)
		{
			eee.printStackTrace();
		}
	}
	boolean deletedOrReplaced=false;
	/**
	 * Returns false and writes nothing unless a delete or merge has succeeded since loading.
	 */
	public boolean closeSession()
	{
		if(deletedOrReplaced==false)
		{
			return false;
		}
		writeBackToFile();		
		return true;
	}
	public boolean deleteEntityFromConceptGraph(String entity)
	{
		// Returns false without marking the session when the entity is absent; removing the vertex
		// also removes all its edges from SG.
		if(SG.containsVertex(entity)==false)
		{
			return false;
		}
		SG.removeVertex(entity);
		entityVSDocsHT.remove(entity);
		deletedOrReplaced=true;
		return true;
	}
	public int numberOfVerticesinConceptMap()
	{
		return SG.vertexSet().size();
	}
	public int numberOfEdgesInConceptMap()
	{
		return SG.edgeSet().size();
	}
	public HashSet getAllEntitiesInThisConceptMap()
	{
		if(SG.vertexSet().size()==0)
		{
			return new HashSet();
		}
		// A new set is returned, so changes made by the caller do not reach the graph.
		HashSet entities=new HashSet(SG.vertexSet());
		return entities;
	}
	public boolean containsEdge(String entity1, String enity2)
	{
		return SG.containsEdge(entity1,enity2);
	}
	public boolean containsEntity(String entity)
	{
		return SG.containsVertex(entity);
	}		
	/**
	 * Folds entity2 into entity1: each neighbour of entity2 becomes a neighbour of entity1, the
	 * two document sets are united under entity1, and entity2 disappears. Returns false without
	 * change if either entity is missing or both are the same.
	 */
	public boolean mergeEntities(String entity1, String entity2)
	{
		if(SG.containsVertex(entity1)==false)
		{
			return false;
		}
		if(SG.containsVertex(entity2)==false)
		{
			return false;
		}		
		if(entity1.equals(entity2))
		{
			return false;
		}
		System.out.println(entity1+" is present: "+SG.containsVertex(entity1));
		System.out.println(entity2+" is present: "+SG.containsVertex(entity2));
		// Edges are copied before removal, because edgesOf returns a view tied to the vertex that
		// is about to go.
		Vector e2Edges=new Vector(SG.edgesOf(entity2));
		System.out.println(entity2+" has "+e2Edges.size()+" edges.");
		/**Remove entity2 together with all edges attached to it. */
		System.out.println("Number of vertices before removal: "+SG.vertexSet().size());
		SG.removeVertex(entity2);
		System.out.println("Number of vertices after removal: "+SG.vertexSet().size());
		System.out.println(entity2+" has "+e2Edges.size()+" edges.");//Edges were already removed from the map when vertex is removed				
		//Now we only need to reinsert the edges after replacing entity2 with entity1
		Vector edgesTemprarilyremoved=new Vector(e2Edges);
		System.out.println("Size of edgesTemprarilyremoved: "+edgesTemprarilyremoved.size());
		for(int i=0;i<edgesTemprarilyremoved.size();i++)
		{
			DefaultWeightedEdge  edge=(DefaultWeightedEdge)edgesTemprarilyremoved.get(i);
			// Looked up in tempSG because these edges no longer belong to SG.
			String source=tempSG.getEdgeSource(edge).toString();
			String target=tempSG.getEdgeTarget(edge).toString();
			// An edge joining the two merged entities is dropped, since it would become a loop on
			// entity1.
			if(source.equals(entity1) && target.equals(entity2))
			{
				continue;
			}
			if(source.equals(entity2) && target.equals(entity1))
			{
				continue;
			}
			//Now replace entity2 with entity1 in the remaining edges
			if(source.equals(entity2))
			{
				source=target;
			}			
			// For a stored edge (entity2, X) the source is swapped to X, and for (X, entity2) it
			// already is X; either way X is joined to entity1, and if the two were already joined
			// the simple graph keeps a single edge.
			SG.addEdge(source, entity1);			
		}
		// Union of both document sets; e.g. {d1,d2} and {d2,d3} give {d1,d2,d3} under entity1.
		HashSet docsH=new HashSet((HashSet)entityVSDocsHT.get(entity1));
		docsH.addAll((HashSet)entityVSDocsHT.get(entity2));
		entityVSDocsHT.remove(entity2);
		entityVSDocsHT.put(entity1, docsH);//overwritten or replaced the old values
		// Refresh the snapshot so a later merge can find the edges just added.
		tempSG=(SimpleWeightedGraph)SG.clone();
		deletedOrReplaced=true;
		return true;
	}
	/**
	 * Returns the vertex names along a fewest-edge path from entity1 to entity2 (every edge keeps
	 * the default weight). Returns null when either entity is missing and an empty Vector when no
	 * path exists.
	 */
	public Vector getPathBetweenTwoEntities(String entity1,String entity2)
	{
		if(SG.containsVertex(entity1)==false)
		{
			return null;
		}
		if(SG.containsVertex(entity2)==false)
		{
			return null;
		}
		BellmanFordShortestPath bell= new BellmanFordShortestPath(SG,entity1);
		List l=bell.getPathEdgeList(entity2);
		if(l==null)
		{
			return new Vector();
		}
		Vector path=new Vector();
		path.add(entity1);
		for(int i=0;i<l.size();i++)
		{
			DefaultWeightedEdge edge= (DefaultWeightedEdge)l.get(i);
			String source=SG.getEdgeSource(edge).toString();
			String target=SG.getEdgeTarget(edge).toString();
			String toBeAdded=target;
			// Stored edges may list their endpoints either way, so the endpoint that differs from
			// the last vertex is appended; e.g. with path [A] and an edge stored as (B, A), B is
			// added.
			if(target.equals(path.get((path.size())-1).toString()))
			{
				toBeAdded=source;
			}
			path.add(toBeAdded);
			System.out.println(source+"\t"+target);
		}
		return path;
	}
	/**
	 * Returns one EdgeWithDocs per edge of the shortest path, with the same null and empty results
	 * as getPathBetweenTwoEntities.
	 */
	public Vector getStoryBetweenTwoEntities(String entity1,String entity2)
	{
		if(SG.containsVertex(entity1)==false)
		{
			return null;
		}
		if(SG.containsVertex(entity2)==false)
		{
			return null;
		}
		BellmanFordShortestPath bell= new BellmanFordShortestPath(SG,entity1);
		List l=bell.getPathEdgeList(entity2);
		if(l==null)
		{
			return new Vector();
		}
		Vector path=new Vector();
		for(int i=0;i<l.size();i++)
		{
			DefaultWeightedEdge edge= (DefaultWeightedEdge)l.get(i);
			String source=SG.getEdgeSource(edge).toString();
			String target=SG.getEdgeTarget(edge).toString();
			EdgeWithDocs edgeInfo=new EdgeWithDocs();
			edgeInfo.node1=source;
			edgeInfo.node2=target;
			//now get documents under which these edges exist
			HashSet docsH1=(HashSet)entityVSDocsHT.get(source);
			HashSet docsH2=(HashSet)entityVSDocsHT.get(target);
			// An edge's documents are those listed for both endpoints: {d1,d2} and {d2,d3} give
			// {d2}. node1 and node2 follow the stored edge order, not the direction of the walk.
			HashSet docs=new HashSet(docsH1);
			docs.retainAll(docsH2);
			edgeInfo.documents.addAll(docs);
			path.add(edgeInfo);			
		}
		return path;
	}
	/**
	 * Loads from the default paths, or from the two given files when at least two arguments are
	 * passed, then prints the path and the shared documents between two fixed entities.
	 */
	public static void main(String[] args)
	{
		ConceptMapLoader loader=new ConceptMapLoader();
		if(args.length>1)
		{
			loader= new ConceptMapLoader(args[0], args[1]);
		}
		loader.loadConceptMap();		
		System.out.println("Loaded the entire graph ...");
		Vector path=loader.getPathBetweenTwoEntities("Marla Quintrell","Desmond Ovalle");
		System.out.println("Path: "+path);
		Vector storyPath=loader.getStoryBetweenTwoEntities("Marla Quintrell","Desmond Ovalle");
		for(int i=0;i<storyPath.size();i++)
		{
			EdgeWithDocs edgeInfo=(EdgeWithDocs)storyPath.get(i);
			String node1=edgeInfo.node1;
			String node2=edgeInfo.node2;
			System.out.println("Edge: "+node1+"\t"+node2);
			for(int j=0;j<edgeInfo.documents.size();j++)
			{
				String documentName= edgeInfo.documents.get(j).toString();
				System.out.println("  Document "+j+":\t"+documentName);
			}
		}
	}	
}
