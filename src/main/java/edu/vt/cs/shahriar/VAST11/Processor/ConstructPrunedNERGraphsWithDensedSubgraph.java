/*
 * Finds dense entity groups in an entity–entity graph read from a tab-separated edge file and
 * writes each group's edges to its own file. Density is the number of edges divided by the number
 * of vertices in a connected component. Each outer pass copies the remaining graph and removes a
 * minimum-degree vertex at a time. After every removal it rechecks only the component that lost
 * the vertex, and it keeps the densest vertex set seen. That set's induced subgraph is written out
 * and its vertices are dropped from the remaining graph before the next pass.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.Graphs;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableUndirectedWeightedGraph;
import org.jgrapht.graph.SimpleWeightedGraph;
import org.jgrapht.graph.Subgraph;

public class ConstructPrunedNERGraphsWithDensedSubgraph {


	/**
	 * Used only to build the input and output file names in main.
	 */
	public static int maxDepth=1;
	/**
	 * main appends the depth suffix and ".txt" to this value, so it names the real input file only
	 * after main has run.
	 */
	public static String entityEntityGraphFile="ConceptGraph/entityEntityGraph";
	public static String densedGraphSummary = "ConceptGraph/densedGraphSummary.txt";

	public static String densedGraphsAllIterationSummary = "ConceptGraph/densedGraphsAllIterationSummary.txt";
	
	public static String DensedsubgraphsPrefix ="_";



	/**
	 * Scans every connected component once and returns the highest edges-to-vertices ratio,
	 * filling densedComp with that component's vertices. Because the test is >=, a later component
	 * wins a tie. For example, a triangle (3/3 = 1.0) listed before a four-vertex cycle (4/4 =
	 * 1.0) leaves the cycle in densedComp. Returns 0 and leaves densedComp empty only when the
	 * graph has no components.
	 */
	public static double computeMaxDensity(SimpleWeightedGraph SG, ConnectivityInspector connectivity, HashSet densedComp)
    {
    	double maxDensity=0;
    	List conList= connectivity.connectedSets();
		System.out.println("number of components: "+conList.size());
		for(int i=0;i<conList.size();i++)
		{
			HashSet componentH = (HashSet) conList.get(i);
			Subgraph componentSG = new Subgraph(SG, componentH);
			double density=(double)componentSG.edgeSet().size()/(double)componentSG.vertexSet().size();
			if(density>=maxDensity)
			{
				maxDensity=density;
				densedComp.clear();
				densedComp.addAll(componentSG.vertexSet());
			}
		}
		return maxDensity;
    }
    

	/**
	 * Recomputes components after one vertex has been removed, touching only the component that
	 * held it. The caller must already have removed the vertex from that component, and
	 * vertexVSComponents must still map the vertex to it. The old component is taken out of
	 * allComponents and rebuilt as a separate graph with SG's edges. If it has split, each piece
	 * is added and every vertex in it is remapped. Unlike the overload above, ties keep the first
	 * component met.
	 */
	public static double computeMaxDensity(SimpleWeightedGraph SG, HashSet allComponents,Hashtable vertexVSComponents, String vertexDeletedFromSG, HashSet outDensedComp)
    {
    	double maxDensity=0;
		//first get the components from which the vertex was deleted from and it might get disconnected.....
		Subgraph whichComponentToExamine = (Subgraph)(vertexVSComponents.get(vertexDeletedFromSG));
		allComponents.remove(whichComponentToExamine);
		vertexVSComponents.remove(vertexDeletedFromSG);
		SimpleWeightedGraph componentGraph= new SimpleWeightedGraph(DefaultWeightedEdge.class);
		Graphs.addAllVertices(componentGraph,whichComponentToExamine.vertexSet());
		Graphs.addAllEdges(componentGraph,SG, whichComponentToExamine.edgeSet());
		ConnectivityInspector connectivity = new ConnectivityInspector(componentGraph);
		if(!connectivity.isGraphConnected())//if disconnect then there is a new component
		{
			List  compList = connectivity.connectedSets();
			for(int i=0;i<compList.size();i++)
			{
				HashSet componentH = (HashSet)compList.get(i);
				Subgraph componentSG = new Subgraph(componentGraph, componentH);
				allComponents.add(componentSG);

				Iterator vit=componentSG.vertexSet().iterator();
				while(vit.hasNext())
				{
					String vert = vit.next().toString();
					vertexVSComponents.put(vert, componentSG);
				}
			}
		}
		//else if gragh is connected then add the existing component
		else if(whichComponentToExamine.vertexSet().size()>0)
		{
			// A connected component that still has vertices keeps its old Subgraph, and its
			// vertices keep their existing mapping.
			allComponents.add(whichComponentToExamine);
		}
		System.out.println("number of components: "+allComponents.size());

		HashSet emptyComponents=new HashSet();
		Iterator cit=allComponents.iterator();
		while(cit.hasNext())
		{
			Subgraph componentSG= (Subgraph)cit.next();
			if(componentSG.vertexSet().size()==0)
			{
				// Empty components are collected here and removed after the loop, because removing
				// them from allComponents while iterating over it would break the iterator.
				emptyComponents.add(componentSG);
				continue;
			}
			double density=(double)componentSG.edgeSet().size()/(double)componentSG.vertexSet().size();
			if(density>maxDensity)
			{
				maxDensity=density;
				outDensedComp.clear();
				outDensedComp.addAll(componentSG.vertexSet());
			}
		}
		allComponents.removeAll(emptyComponents);
		return maxDensity;
    }
    

	/**
	 * Copies the incident edges into a Vector before removing them, because edgesOf can return a
	 * view that would change during removal. An absent vertex is ignored.
	 */
	public static void deleteVertex(ListenableUndirectedWeightedGraph SG, String vertToBeDeleted)
    {
    	if(!SG.containsVertex(vertToBeDeleted))
    		return;
		Vector edgesToBeRemoved = new Vector(SG.edgesOf(vertToBeDeleted));
		SG.removeAllEdges(edgesToBeRemoved);
		SG.removeVertex(vertToBeDeleted);
    }
    

	public static void deleteVertex(Subgraph SG, String vertToBeDeleted)
    {
    	if(!SG.containsVertex(vertToBeDeleted))
    		return;
		Vector edgesToBeRemoved = new Vector(SG.edgesOf(vertToBeDeleted));
		SG.removeAllEdges(edgesToBeRemoved);
		SG.removeVertex(vertToBeDeleted);
    }
    

    /**
     * Orders HashSets from largest to smallest, with equal sizes treated as equal.
     */
    public static class HCompDesc implements Comparator 
	{
		public int compare(Object o1, Object o2) 
		{
			HashSet h1 = (HashSet) o1;
			HashSet h2 = (HashSet) o2;

			if(h2.size()==h1.size())
				return 0;
			else if(h2.size()>h1.size())
				return 1;
			else
				return -1;
		}
	}

	/**
	 * Orders HashSets from smallest to largest.
	 */
	public static class HCompAsc implements Comparator 
	{
		public int compare(Object o1, Object o2) 
		{
			HashSet h1 = (HashSet) o1;
			HashSet h2 = (HashSet) o2;

			if(h2.size()==h1.size())
				return 0;
			else if(h2.size()>h1.size())
				return -1;
			else
				return 1;
		}
	}



	/**
	 * Orders vertices by ascending degree in the given graph. It looks each vertex up by its
	 * toString, so vertices must be the String names used in the graph.
	 */
	public static class VertexSorter implements Comparator 
	{
		SimpleWeightedGraph SG;
		VertexSorter(SimpleWeightedGraph SG)
		{
			this.SG=SG;
		}
		public int compare(Object o1, Object o2) 
		{
			String v1= o1.toString();
			String v2= o2.toString();

			int d1= SG.degreeOf(v1);
			int d2= SG.degreeOf(v2);

			if(d1==d2)
				return 0;
			else if(d1>d2)
				return 1;
			else
				return -1;
		}
	}


	/**
	 * Builds one Subgraph over the listenable graph for each connected component and maps every
	 * vertex name to its component, filling allComponents as it goes. The edge loop drops any edge
	 * whose endpoints are not both inside the component.
	 */
	public static Hashtable whichVertxInWhichComponent(ListenableUndirectedWeightedGraph SG, HashSet allComponents)
	{
		Hashtable ht = new Hashtable();
		ConnectivityInspector connectivity = new ConnectivityInspector(SG);
		List components=connectivity.connectedSets();
		for(int l=0;l<components.size();l++)
		{
			HashSet comp = (HashSet)(components.get(l));
			Subgraph compsg = new Subgraph(SG,comp);
			Vector edgesOfcompsg= new Vector(compsg.edgeSet());
			for(int i=0;i<edgesOfcompsg.size();i++)
			{
				DefaultWeightedEdge edge = (DefaultWeightedEdge)(edgesOfcompsg.get(i));
				if(!compsg.containsVertex(compsg.getEdgeSource(edge)) || !compsg.containsVertex(compsg.getEdgeTarget(edge)))
					compsg.removeEdge(edge);
			}
			Iterator it= comp.iterator();
			while(it.hasNext())
			{
				String vertex= it.next().toString();
				ht.put(vertex, compsg);
				allComponents.add(compsg);
			}
		}
		return ht;
	}

	public static void main(String[] args) throws IOException, InterruptedException
    {
    	DensedsubgraphsPrefix= ConstructPrunedNERGraphsWithDensedSubgraph.entityEntityGraphFile+"_depth"+maxDepth+"_densedSubgraphs";
    	// Clears any earlier results and pauses for one second before recreating the directory.
    	AbstractHelper.delDir(DensedsubgraphsPrefix); 
   		Thread.sleep(1000);
    	new File(DensedsubgraphsPrefix).mkdir();


    	ConstructPrunedNERGraphsWithDensedSubgraph.entityEntityGraphFile+= "_depth"+maxDepth+".txt";
    	BufferedReader br = new BufferedReader(new FileReader(ConstructPrunedNERGraphsWithDensedSubgraph.entityEntityGraphFile)); 
    	SimpleWeightedGraph SG = new SimpleWeightedGraph(DefaultWeightedEdge.class);
    	System.out.println("Reading the edges ...");
    	String line="";
    	int count=1;
    	while((line=br.readLine())!=null)
    	{
    		if(line.equals(""))
    			continue;
    		StringTokenizer stkn = new StringTokenizer(line,"\t");
			// Each line must hold at least two tab-separated tokens; otherwise nextToken throws
			// NoSuchElementException.
			String entity1=stkn.nextToken();
			String entity2=stkn.nextToken();

    		// Vertices are added before the self-pair check, so an entity that appears only paired
    		// with itself still becomes an isolated vertex.
    		if(!SG.containsVertex(entity1) && !entity1.equals(""))
    			SG.addVertex(entity1);
    		if(!SG.containsVertex(entity2) && !entity2.equals(""))
    			SG.addVertex(entity2);
    		// SimpleWeightedGraph rejects self-loops, so self-pairs are skipped. A repeated pair,
    		// in either order, hits the existing undirected edge and is not added again.
    		if(entity1.equals(entity2) || entity1.equals("") || entity2.equals("") )
    			continue;
    		System.out.println(count+"\t"+entity1+"\t"+entity2);
			if(!SG.containsEdge(entity1, entity2))
			{
				SG.addEdge(entity1, entity2);	
			}
			count++;
    	}
    	br.close();
    	System.out.println("COMPLETED READING THE ENTITY ENTITY EDGES ..."); 

		BufferedWriter dsbw = new BufferedWriter(new FileWriter(ConstructPrunedNERGraphsWithDensedSubgraph.densedGraphSummary));
		dsbw.write("densedSubgraphID"+"\t"+"maxDensity"+"\t"+"maxNoOfVerticesInDensedSubgraph"+"\t"+"NoOfEdgesInDensedSubgraph");
		dsbw.newLine();
  		dsbw.flush();

 		BufferedWriter dsaibw = new BufferedWriter(new FileWriter(ConstructPrunedNERGraphsWithDensedSubgraph.densedGraphsAllIterationSummary));
		dsaibw.write("densedCompID"+"\t"+"i"+"\t"+"maxDensity"+"\t"+"maxSizeOfDensedSubgraph");
		dsaibw.newLine();
  		dsaibw.flush();


		// original holds what is still unassigned, and each pass peels a fresh clone of it.
		SimpleWeightedGraph original=(SimpleWeightedGraph)SG.clone();
		int densedCompID=-1;
		while(original.vertexSet().size()>1)//remember, we have a single vertex components as well in the original graph......
		{
			densedCompID++;
			int i=-1;

	    	SG=(SimpleWeightedGraph)original.clone();    	
			// leSG wraps SG and forwards changes to it, so removing through leSG also shrinks SG
			// and lets the inner loop end.
			ListenableUndirectedWeightedGraph leSG= new ListenableUndirectedWeightedGraph(SG);
			HashSet allComponents= new HashSet();
			Hashtable vertexVSComponent= whichVertxInWhichComponent(leSG, allComponents);

			double maxDensity=0;//Now compute the density of this graph based on the connected component
			HashSet maxDensedVertices = new HashSet();
			HashSet wholeComp = new HashSet();
			double wholeDensity=computeMaxDensity(SG, new ConnectivityInspector(SG), wholeComp);
			// The whole graph's best component is the baseline, so a set found later must be
			// strictly denser to replace it. Example: a triangle ABC plus an edge AD gives 4/4 =
			// 1.0. Removing D leaves ABC at 3/3 = 1.0, which does not replace the four-vertex set.
			if(wholeDensity>0){maxDensity=wholeDensity; maxDensedVertices=wholeComp;}
			Subgraph mostDensedSubgraph = null;
			while(SG.vertexSet().size()>1)
	    	{
		   		i++;//how many vertices are removed??
		   		String vWithMinDeg=findMinDegreeVertex(SG);//get the vertex with minimum degree
		   		int deg=SG.degreeOf(vWithMinDeg);
		    
				leSG.removeVertex(vWithMinDeg);
				Subgraph compSG = (Subgraph)(vertexVSComponent.get(vWithMinDeg));
				// The component Subgraph must also lose the vertex before computeMaxDensity
				// rebuilds it from that Subgraph's vertex and edge sets.
				compSG.removeVertex(vWithMinDeg);
				HashSet densedComp=new HashSet();
		    	double density=computeMaxDensity(SG, allComponents, vertexVSComponent, vWithMinDeg, densedComp);    	
		    	if(density>maxDensity)
		    	{
		    		if(densedComp.size()==0)
		    			System.exit(0);
		    		maxDensedVertices = densedComp;
		    		maxDensity=density;
		    	}
		    	System.out.println("i: "+ i +" Degree: "+deg+" density: "+density);
		    	System.out.println("The max density found is: "+maxDensity+" componentSize: "+maxDensedVertices.size());
		    	// One row per removal: i counts removals from 0, logged against the best density
		    	// so far in this pass.
		    	dsaibw.write(densedCompID+"\t"+i+"\t"+maxDensity+"\t"+maxDensedVertices.size());
		    	dsaibw.newLine();
		  		dsaibw.flush();
	    	}//end of inner while

			// no remaining subgraph has any edge, so nothing more can be removed
			if(maxDensedVertices.size()==0)
				break;

			// Uses the induced subgraph of original, so every edge among the chosen vertices is
			// written, including edges that peeling had already removed.
			Subgraph densedSubgraph= new Subgraph(original, maxDensedVertices);
			BufferedWriter bw = new BufferedWriter(new FileWriter(ConstructPrunedNERGraphsWithDensedSubgraph.DensedsubgraphsPrefix+"/"+densedCompID+".txt"));
			Iterator eit = densedSubgraph.edgeSet().iterator();
			while(eit.hasNext())
			{
				DefaultWeightedEdge edge = (DefaultWeightedEdge)(eit.next());
				String source = densedSubgraph.getEdgeSource(edge).toString();
				String target = densedSubgraph.getEdgeTarget(edge).toString();
				bw.write(source+"\t"+target);
				bw.newLine();
				bw.flush();
			}
			bw.close();
			// Removing the chosen set guarantees the outer loop makes progress, because a
			// non-empty set is required to get here.
			original.removeAllVertices(maxDensedVertices);
	    	dsbw.write(densedCompID+"\t"+maxDensity+"\t"+maxDensedVertices.size()+"\t"+densedSubgraph.edgeSet().size());
	    	dsbw.newLine();
	  		dsbw.flush();
		}//oute while

		dsbw.close();
		dsaibw.close();

    }



    /**
     * Returns the first vertex, in set iteration order, that has the smallest degree. Ties
     * therefore go to the earliest one, and an empty graph yields "".
     */
    public static String findMinDegreeVertex(SimpleWeightedGraph SG)
    {
    	Set vertices = SG.vertexSet();
    	long minDegree=Long.MAX_VALUE;
    	String minDegreeVert="";
    	Iterator it=	vertices.iterator();
    	while(it.hasNext())
    	{
    		String vert=it.next().toString();
    		long degree = SG.degreeOf(vert);		
    		if(degree<minDegree)
    		{
    			minDegree=degree;
    			minDegreeVert=vert;
    		}
    	}
    	return minDegreeVert;
    }


}
