/*
 * Runs A*-style best-first searches from a start document to a goal document. Each search variant
 * gets the neighbours of an expanded document from a different source: a cover tree, the
 * nearest-neighbour or clique generators of a lattice, or a socket client. Every search resets the
 * shared tables f, g, h and depth_g, keeps the frontier both as a set for membership and as a
 * vector re-sorted by f through the inner comparator, and closes each expanded document so it is
 * not expanded twice. Paths are rebuilt from a cameFrom table, either as document names or as the
 * cliques the documents were reached through. Most variants append one tab-separated result line
 * per search to fw, using get_b for an effective branching factor. Because the comparator reads
 * this instance's f table, one instance must not run two searches at the same time.
 */
package edu.vt.cs.shahriar.AStar;

import edu.vt.cs.shahriar.CHARML.Clique;
import edu.vt.cs.shahriar.CHARML.JGraphLattice;
import edu.vt.cs.shahriar.CoverTree.DocDistancePair;
import edu.vt.cs.shahriar.CoverTree.DocInstance;
import edu.vt.cs.shahriar.CoverTree.WekaCoverTree;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class NewAStar {
	/**
	 * Estimated total cost per document name: g plus h, raised to the parent's f when lower. The
	 * comparator orders the frontier by these values, so every frontier entry needs an f entry
	 * before a sort.
	 */
	Hashtable f=new Hashtable();
	/**
	 * Cost from the start per document name, stored as a Double. The start holds 0.0 and each
	 * document keeps the lowest cost found so far.
	 */
	Hashtable g=new Hashtable();
	/**
	 * Hop count from the start per document name, stored as an Integer. The depth-limited variants
	 * unbox it for every document taken from the frontier, so each such document needs an entry.
	 */
	Hashtable depth_g=new Hashtable();
	/**
	 * Heuristic distance to the goal per document name, set once when the document first enters
	 * the frontier and not recomputed when it is reached again.
	 */
	Hashtable h=new Hashtable();

	
	/**
	 * Receives the result lines. It is opened by the constructor or replaced through
	 * setFileWriter.
	 */
	FileWriter fw;
	/**
	 * True while fw is the writer the constructor opened, so setFileWriter knows whether closing
	 * the old writer falls to this object.
	 */
	private boolean ownsFw;
	/**
	 * FileWriter with a bare file name truncates an existing file, so each new instance starts
	 * defaultLogFile.txt empty in the working directory.
	 */
	public NewAStar() throws IOException
	{
		fw=new FileWriter("defaultLogFile.txt");
		ownsFw=true;
	}
	public void setFileWriter(FileWriter fileWriter)
	{
		// The owned writer is closed only when a different writer replaces it; passing the same
		// writer back leaves it open. A failure to close is swallowed so the swap still happens.
		if (ownsFw && fw!=fileWriter)
		{
			try { fw.close(); } catch (IOException e) { }
		}
		// From here on the caller owns fw, so a later call will not close it.
		ownsFw=false;
		this.fw=fileWriter;
	}
	
	
	/**
	 * Compared against elapsed wall-clock milliseconds once per expansion, so a single long
	 * expansion can run past it.
	 */
	public long timeThreshold=60000; // 1 minute = timeThreshold
	public void setTimeThreshold(int minute)
	{
		// The long literals keep the product in long arithmetic. For example, 5 minutes gives
		// 5*60*1000 = 300000 ms.
		timeThreshold=minute*60L*1000L; // msecs;
	}
	
	/**
	 * Orders document names by their current f values, smallest first, so after Collections.sort
	 * index 0 of the frontier vector is the next document to expand. Ties return 0 and the stable
	 * sort keeps their existing order.
	 */
	class OpenSetVectorComparator implements Comparator{
		public int compare(Object o1, Object o2)
		{
			String n1=(String)o1;
			String n2=(String)o2;
			
			// A name missing from f makes get return null and toString throw, so every name in the
			// frontier vector must have an f entry before sorting.
			double node1f = Double.parseDouble(f.get(n1).toString());
			double node2f =Double.parseDouble(f.get(n2).toString());

			if (node1f<node2f) return -1;
			if (node1f==node2f) return 0;
			return 1;
		}
	}
	/**
	 * Searches with a cover tree as the neighbour source. It is an ordinary method despite sharing
	 * the class name, because it declares a return type. Each hop adds 1.0 regardless of distance,
	 * so g counts hops, while h is the Soergel distance to the goal. Returns the document names
	 * after start up to goal, or null on timeout or when the frontier empties; success, timeout
	 * and exhaustion each write one line to fw.
	 */
	public Vector NewAStar(String start, String goal,WekaCoverTree theTree,Hashtable weightedTermHT,double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse) throws Exception {
		// Fresh tables per call; without them, values from an earlier search would leak into the f
		// ordering and the g comparisons.
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		System.out.println(start+" "+goal+" "+weightedTermHT.size());
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, making a path with child pointed to its parent node
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier nodes
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		// The start is seeded in g, depth_g, h and f before it enters the frontier, since the loop
		// reads all four for any document it takes.
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		// For the start, f equals h because g is 0.
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
	    boolean firstTime=true;
		// openSet and openSetV hold the same names: the set answers membership in constant time,
		// while the vector carries the f order.
		while(openSet.size()!=0)
		{
			
			// Index 0 holds the lowest f because the vector is re-sorted after every change to f.
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			// Counts every document taken from the frontier, including ones then dropped by the
			// depth limit; this is the N later passed to get_b.
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			// maxDepth takes every yDepth, including ones past the threshold, so it can be one
			// more than depthThreshold.
			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			// This test runs before the goal test, so the goal is found only at depths up to
			// depthThreshold minus one. With depthThreshold 3, a document at depth 2 is expanded,
			// while one at depth 3 is dropped. A dropped document is neither open nor closed
			// afterwards, so a later expansion can put it back on the frontier.
			if (yDepth>depthThreshold)
				continue;
			// One timestamp serves both the success line and the timeout test below.
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				// The path holds the hops after the start, so its size is the solution depth d for
				// get_b; when start equals goal it is 0.
				Vector path=reconstruct_path(cameFrom,goal);
				double b=get_b(path.size(),totalNodesExplored);
				String outputs="";
				// Result fields, tab-separated: start, goal, theta, branchingFactor,
				// depthThreshold, elapsed ms, b, documents explored, path length, maxDepth and the
				// source label.
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+path.size()+"\t"+maxDepth+"\tCoverTree"+"\t";
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return path;
			}
			
	
			// The timeout is tested only after the goal test, so a goal taken late still succeeds.
			// The logged b and path length are -1 to mark a timeout.
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tCoverTree"+"\t";
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}

			
			// x is closed before its neighbours are read, so any later occurrence of x among them
			// is skipped by the closed test.
			closedSet.add(x);
			DocInstance xDoc=new DocInstance(x);
			
			// Candidates beyond branchingFactor make up for neighbours the loop skips as closed,
			// which do not count toward the branch limit.
			theTree.prepareKNearestNeighbours(xDoc, branchingFactor*4);
		

			DocDistancePair y=theTree.nextNearestNeighbour();
			
			// The nearest result can be x itself. Only the first result is compared, so x is
			// dropped here only when it comes first.
			if (y.docName.equals(x))
			{
				y=theTree.nextNearestNeighbour();
			}
			int countBranch=0;

			// Until the search accepts its first neighbour, the loop ignores theta and the branch
			// limit, so that neighbour is taken even when it lies farther than theta. firstTime is
			// shared across expansions and turns false on the first accepted neighbour. After
			// that, the loop ends at an invalid pair, at the first neighbour farther than theta,
			// or once branchingFactor neighbours have been accepted.
			while(y.valid==true && (firstTime==true || (!(y.distance>theta) && countBranch!=branchingFactor)))
			{

				// Closed neighbours are skipped without raising countBranch, so they do not use up
				// the branching budget.
				if (closedSet.contains(y.docName)==true)
				{
					y=theTree.nextNearestNeighbour();
					continue;
				}

				System.out.println(y.docName+" "+y.distance+" theta:"+theta);
				firstTime=false;
				// Each hop adds exactly 1.0 here, unlike the lattice variants, which add the
				// neighbour's distance.
				double tentative_g=Double.parseDouble(g.get(x).toString())+1.0;
				
				boolean tentative_is_better=false;
				
				// A document new to the frontier gets its depth and heuristic once; h is not
				// recomputed if the document is reached again.
				if (openSet.contains(y.docName)==false){
					openSetV.add(y.docName);
					openSet.add(y.docName);
					depth_g.put(y.docName, yDepth);			
					double hDistyGoal=SimilarityFinder.soergelDistance(y.docName, goal, weightedTermHT);
					
					System.out.println("heuristic: "+hDistyGoal);
					h.put(y.docName, hDistyGoal);
					
					tentative_is_better=true;
				}
				else if (tentative_g<Double.parseDouble(g.get(y.docName).toString()))
				{
					
					// Only a strictly cheaper route replaces the parent and the depth; an equal
					// cost keeps the earlier parent.
					tentative_is_better=true;
					depth_g.put(y.docName, yDepth);	
				}
				
				
				if (tentative_is_better==true)
				{
					
					// cameFrom always holds the cheapest known parent, which reconstruct_path
					// follows back from the goal.
					cameFrom.put(y.docName,x);
					
					g.put(y.docName, tentative_g);
					
					
					// Example: parent f 1.5, tentative g 1.0 and h 0.3 give yf 1.3, so y is stored
					// with f 1.5.
					double parentf=Double.parseDouble(f.get(x).toString());
					double yf=tentative_g+Double.parseDouble(h.get(y.docName).toString());
					
					System.out.printf("Who wins: "+((yf>=parentf)?"yf":"parentf"));
					// f never drops below the parent's f
					f.put(y.docName,(yf>=parentf)?yf:parentf);
					
					// Re-sorting after each change keeps the lowest f at index 0; the stable sort
					// leaves equal-f names in their current order.
					Collections.sort(openSetV, comparator);
									
				}
				// countBranch counts every neighbour that reached the relaxation step, whether or
				// not it improved anything.
				y=theTree.nextNearestNeighbour();
				countBranch=countBranch+1;
			}

			
		}
		
		// Reached only when the frontier empties; b and path length are logged as 0 to set this
		// apart from a timeout.
		long endTime = System.currentTimeMillis();
		
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tCoverTree"+"\t";
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	/**
	 * Lattice variant without a depth limit, a timeout or a log line. Each hop costs the
	 * neighbour's distance, h is the Soergel distance to the goal, and the explored count goes
	 * only to standard output. Returns the names after start up to goal, or null when the frontier
	 * empties.
	 */
	public Vector NewAStar(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,Hashtable docIDHTReverse) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		System.out.println(start+" "+goal+" "+weightedTermHT.size()+" "+docIDHT.size()+" "+termIDHTReverse.size()+" "+minwHT.size());
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, making a path with child pointed to its parent node
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier nodes
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		// Parsing the ids requires start and goal to map to integers in docIDHT; a missing name
		// throws before the search begins.
		Integer.parseInt(docIDHT.get(start).toString());
		Integer.parseInt(docIDHT.get(goal).toString());
		
		g.put(start, 0.0);
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		boolean firstTime=true;
		while(openSet.size()!=0)
		{
			
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			totalNodesExplored++;
			
			// With no depth or time limit, this loop runs until the goal is taken or the frontier
			// empties under the neighbour rules.
			if (x.equals(goal)==true)
			{
				System.out.println("Total Nodes explored: "+totalNodesExplored);
				return reconstruct_path(cameFrom,goal);
			}
		
			closedSet.add(x);
			new DocInstance(x);
		
			// The lattice keeps the prepared neighbours internally, so nextNearestneighbour reads
			// results for the x prepared here.
			lattice.kNearestNeighboursn(x, branchingFactor,theta, docIDHT, docIDHTReverse, weightedTermHT);
		
			DocDistancePair y=lattice.nextNearestneighbour();
			
			if (y.docName.equals(x))
			{
				y=lattice.nextNearestneighbour();
			}
			
			
			int countBranch=0;
			
			// Same stopping rule as the cover-tree search: theta and the branch limit apply once
			// the first neighbour of the whole search has been accepted.
			while(y.valid==true && (firstTime==true || (!(y.distance>theta) && countBranch!=branchingFactor)))
			{
			
				if (closedSet.contains(y.docName)==true)
				{
					y=lattice.nextNearestneighbour();
				
					continue;
				}
				
				System.out.println(y.docName+" "+y.distance+" theta:"+theta);
				firstTime=false;
				// Cost grows by the neighbour's distance, so g is a summed distance rather than a
				// hop count.
				double tentative_g=Double.parseDouble(g.get(x).toString())+y.distance;
				
				boolean tentative_is_better=false;
				
				// This variant tracks no depth; depth_g stays empty after its reset.
				if (openSet.contains(y.docName)==false){
					openSetV.add(y.docName);
					openSet.add(y.docName);
					
					double hDistyGoal=SimilarityFinder.soergelDistance(y.docName, goal, weightedTermHT);
					
					System.out.println("heuristic: "+hDistyGoal);
					h.put(y.docName, hDistyGoal);

					tentative_is_better=true;
					
				}
				else if (tentative_g<Double.parseDouble(g.get(y.docName).toString()))
				{
					
					tentative_is_better=true;
				}
				
				if (tentative_is_better==true)
				{
					
					cameFrom.put(y.docName,x);
					
					g.put(y.docName, tentative_g);
					
					// Example: g(x) 0.4, distance 0.3 and h 0.2 give yf 0.9; if f(x) is 1.0, y is
					// stored with 1.0.
					double parentf=Double.parseDouble(f.get(x).toString());
					double yf=tentative_g+Double.parseDouble(h.get(y.docName).toString());
					System.out.printf("Who wins: "+((yf>=parentf)?"yf":"parentf"));
					f.put(y.docName,(yf>=parentf)?yf:parentf);
					
					Collections.sort(openSetV, comparator);
									
				}
				y=lattice.nextNearestneighbour();
				countBranch=countBranch+1;
			}

			
		}
			
		System.out.println("Total Nodes explored: "+totalNodesExplored);
		
		return null;
		
	}
	
		
	/**
	 * Lattice search with a depth limit. It is the unlimited lattice variant plus hop counts: a
	 * document whose depth plus one exceeds depthThreshold is dropped before the goal test. There
	 * is no timeout and no log line.
	 */
	public Vector NewAStarWithDepth(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		System.out.println(start+" "+goal+" "+weightedTermHT.size()+" "+docIDHT.size()+" "+termIDHTReverse.size()+" "+minwHT.size());
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, making a path with child pointed to its parent node
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier nodes
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		Integer.parseInt(docIDHT.get(start).toString());
		Integer.parseInt(docIDHT.get(goal).toString());
		
		g.put(start, 0.0);
		
		// depth_g must hold the start, because the first pass of the loop unboxes its depth.
		depth_g.put(start, 0);
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		boolean firstTime=true;

		while(openSet.size()!=0)
		{
			
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			// Because this comes before the goal test, the goal is found only at depths up to
			// depthThreshold minus one, and a dropped document is neither open nor closed.
			if (yDepth>depthThreshold)
				continue;
			
			if (x.equals(goal)==true)
			{
				System.out.println("Total Nodes explored: "+totalNodesExplored);
				return reconstruct_path(cameFrom,goal);
			}
		
			closedSet.add(x);
			new DocInstance(x);
		
			lattice.kNearestNeighboursn(x, branchingFactor,theta, docIDHT, docIDHTReverse, weightedTermHT);
		
			DocDistancePair y=lattice.nextNearestneighbour();
			
			if (y.docName.equals(x))
			{
				y=lattice.nextNearestneighbour();
			}
			
			
			int countBranch=0;
			
			while(y.valid==true && (firstTime==true || (!(y.distance>theta) && countBranch!=branchingFactor)))
			{
			
				if (closedSet.contains(y.docName)==true)
				{
					y=lattice.nextNearestneighbour();
				
					continue;
				}
				
				System.out.println(y.docName+" "+y.distance+" theta:"+theta);
				firstTime=false;
				double tentative_g=Double.parseDouble(g.get(x).toString())+y.distance;
				
				boolean tentative_is_better=false;
				
				if (openSet.contains(y.docName)==false){
					openSetV.add(y.docName);
					openSet.add(y.docName);
					depth_g.put(y.docName, yDepth);			
					
					double hDistyGoal=SimilarityFinder.soergelDistance(y.docName, goal, weightedTermHT);
					
					System.out.println("heuristic: "+hDistyGoal);
					h.put(y.docName, hDistyGoal);

					tentative_is_better=true;
					
				}
				else if (tentative_g<Double.parseDouble(g.get(y.docName).toString()))
				{
					
					tentative_is_better=true;
					// A cheaper route also resets the depth to x's depth plus one, so depth_g
					// follows the same parent as cameFrom.
					depth_g.put(y.docName, yDepth);		
				}
				
				if (tentative_is_better==true)
				{
					
					cameFrom.put(y.docName,x);
					
					g.put(y.docName, tentative_g);
					
					double parentf=Double.parseDouble(f.get(x).toString());
					double yf=tentative_g+Double.parseDouble(h.get(y.docName).toString());
					System.out.printf("Who wins: "+((yf>=parentf)?"yf":"parentf"));
					f.put(y.docName,(yf>=parentf)?yf:parentf);
					
					Collections.sort(openSetV, comparator);
									
				}
				y=lattice.nextNearestneighbour();
				countBranch=countBranch+1;
			}

			
		}
			
		System.out.println("Total Nodes explored: "+totalNodesExplored);
		
		return null;
		
	}


	
	
	/**
	 * Lattice search whose neighbours come from two-document cliques the lattice prepares for x.
	 * Costs add the neighbour's distance, h is the Soergel distance, and the depth limit works as
	 * in the depth variant; there is no timeout and no log line.
	 */
	public Vector NewAStarWithTwoClique(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		System.out.println(start+" "+goal+" "+weightedTermHT.size()+" "+docIDHT.size()+" "+termIDHTReverse.size()+" "+minwHT.size());
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, making a path with child pointed to its parent node
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier nodes
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		Integer.parseInt(docIDHT.get(start).toString());
		Integer.parseInt(docIDHT.get(goal).toString());
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		boolean firstTime=true;

		while(openSet.size()!=0)
		{
			
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>depthThreshold)
				continue;
			
			if (x.equals(goal)==true)
			{
				System.out.println("Total Nodes explored: "+totalNodesExplored);
				return reconstruct_path(cameFrom,goal);
			}
		
			closedSet.add(x);
			new DocInstance(x);
		
			// theta, branchingFactor and the id tables go to the lattice for preparation, and each
			// twoCliqueNextneighbour call below passes the same theta and tables.
			lattice.prepareTwoCliqueNN(x, theta, docIDHT, docIDHTReverse, weightedTermHT, branchingFactor);
		
			DocDistancePair y=lattice.twoCliqueNextneighbour( theta, docIDHT, docIDHTReverse, weightedTermHT);
			
			if (y.docName.equals(x))
			{
				y=lattice.twoCliqueNextneighbour( theta, docIDHT, docIDHTReverse, weightedTermHT);
			}
			
			
			int countBranch=0;
			
			// Unlike the other single-neighbour loops, this one never tests the distance against
			// theta. It stops at an invalid pair or after branchingFactor accepted neighbours,
			// with the same first-neighbour exception.
			while(y.valid==true && (firstTime==true || (countBranch!=branchingFactor)))
			{
			
				if (closedSet.contains(y.docName)==true)
				{
					y=lattice.twoCliqueNextneighbour( theta, docIDHT, docIDHTReverse, weightedTermHT);
				
					continue;
				}
				
				System.out.println(y.docName+" "+y.distance+" theta:"+theta);
				firstTime=false;
				double tentative_g=Double.parseDouble(g.get(x).toString())+y.distance;
				
				boolean tentative_is_better=false;
				
				if (openSet.contains(y.docName)==false){
					openSetV.add(y.docName);
					openSet.add(y.docName);
					depth_g.put(y.docName, yDepth);			
					
					double hDistyGoal=SimilarityFinder.soergelDistance(y.docName, goal, weightedTermHT);
					
					System.out.println("heuristic: "+hDistyGoal);
					h.put(y.docName, hDistyGoal);

					tentative_is_better=true;
					
				}
				else if (tentative_g<Double.parseDouble(g.get(y.docName).toString()))
				{
					
					tentative_is_better=true;
					depth_g.put(y.docName, yDepth);		
				}
				
				if (tentative_is_better==true)
				{
					
					cameFrom.put(y.docName,x);
					
					g.put(y.docName, tentative_g);
					
					double parentf=Double.parseDouble(f.get(x).toString());
					double yf=tentative_g+Double.parseDouble(h.get(y.docName).toString());
					
					System.out.printf("Who wins: "+((yf>=parentf)?"yf":"parentf"));
					
					f.put(y.docName,(yf>=parentf)?yf:parentf);
					
					Collections.sort(openSetV, comparator);
									
				}
				y=lattice.twoCliqueNextneighbour( theta, docIDHT, docIDHTReverse, weightedTermHT);
				
				countBranch=countBranch+1;
			}

			
		}
			
		System.out.println("Total Nodes explored: "+totalNodesExplored);
		
		return null;
		
	}

	/**
	 * Searches over k-cliques. For each expanded document the lattice prepares cliques using k,
	 * theta, the closed set and the count n, and every member of each clique that is not closed is
	 * relaxed with cost g(x) plus its distance. cameFrom maps a document to the clique it was
	 * reached through, so the returned path is a list of cliques. Every outcome logs one line
	 * labelled kClique with k appended.
	 */
	public Vector NewAStarWithKClique(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			// Here x is closed before the depth and goal tests, so a document dropped by the depth
			// limit stays closed and never returns to the frontier. The closed set also goes to
			// the lattice when cliques are prepared.
			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				// The clique path holds one clique per hop, so its size is the depth d for get_b.
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			// A false status means nothing was prepared for x; x stays closed and the loop moves
			// on.
			boolean status=lattice.prepareKCliqueNN(k, x, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			// Cliques are drawn one at a time until the lattice returns null.
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				// All members of one clique are relaxed with x as the source: each gets the same
				// depth and, when improved, the same clique as its cameFrom entry.
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					// Clique members carry lattice ids, which are mapped back to names through
					// docIDHTReverse; an id missing there throws.
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						// The casts need g values stored as Double, which every put here provides.
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							h.put(yDoc, SimilarityFinder.soergelDistance(yDoc, goal, weightedTermHT));
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							// Storing the clique rather than x lets reconstruct_clique_path
							// recover both the parent, through the clique's expanded-from id, and
							// the clique itself.
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	public Vector NewAStarWithKStrictCliqueNoHeuristic(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int depthThreshold,Hashtable docIDHTReverse,int k,int howManyNeighbours) throws Exception {
	
		// The branching factor is unused by the clique search and is passed on as -1 only so it
		// appears in the log line.
		int dummyBranchingFactor=-1;
		int n=0;
		// n = howManyNeighbours - k + 1; for example, 10 neighbours with k 3 give 8. When k
		// exceeds howManyNeighbours the method returns null without searching or logging.
		if (k>howManyNeighbours)
		{
			System.out.println("k>howManyNeighbours");return null;
		}
		else
			n=howManyNeighbours-k+1;
		
		System.out.println("Howmany cliques to generate: "+n);
		
		return NewAStarWithKStrictCliqueNoHeuristic( start,  goal, lattice, weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,  theta,dummyBranchingFactor, depthThreshold, docIDHTReverse, n, k);
	}


	/**
	 * Strict k-clique search with every h set to 0.0. Candidates come from the strict preparation,
	 * which also receives the goal. With a zero heuristic, frontier order rests on cost from the
	 * start alone, lifted only by the parent rule. Logs and returns like NewAStarWithKClique.
	 */
	public Vector NewAStarWithKStrictCliqueNoHeuristic(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		
		// Starting with f 0.0 gives the start no goal estimate.
		Double hDist = 0.0;
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			boolean status=lattice.prepareStrictKCliqueNN_UseAllCandidates(k, x, goal, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							// Zero for every new document, so f is the tentative g or the parent's
							// f, whichever is larger.
							h.put(yDoc, 0.0);
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
		
	/**
	 * Wrapper for the strict search with the Soergel heuristic. It derives n the same way,
	 * howManyNeighbours - k + 1, and returns null when k exceeds howManyNeighbours.
	 */
	public Vector NewAStarWithKStrictClique(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int depthThreshold,Hashtable docIDHTReverse,int k,int howManyNeighbours) throws Exception {
		
		int dummyBranchingFactor=-1;
		int n=0;
		if (k>howManyNeighbours)
		{
			System.out.println("k>howManyNeighbours");return null;
		}
		else
			n=howManyNeighbours-k+1;
		
		System.out.println("Howmany cliques to generate: "+n);
		
		return NewAStarWithKStrictClique(start, goal, lattice, weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums, theta, dummyBranchingFactor, depthThreshold, docIDHTReverse, n, k);
	}
		
	/**
	 * Strict k-clique search with the Soergel heuristic. Apart from h, it matches the
	 * zero-heuristic strict variant: h is the Soergel distance to the goal for the start and for
	 * each new document.
	 */
	public Vector NewAStarWithKStrictClique(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			// The goal is passed to the strict preparation along with the closed set; a false
			// status skips x, which stays closed.
			boolean status=lattice.prepareStrictKCliqueNN_UseAllCandidates(k, x, goal, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							h.put(yDoc, SimilarityFinder.soergelDistance(yDoc, goal, weightedTermHT));
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	/**
	 * Wrapper for the semi-strict search. It derives n as howManyNeighbours - k + 1, returns null
	 * when k exceeds howManyNeighbours, and forwards semiStrictPercentage unchanged.
	 */
	public Vector NewAStarWithKSemiStrictClique(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int depthThreshold,Hashtable docIDHTReverse,int k,int howManyNeighbours,double semiStrictPercentage) throws Exception {
	
		int dummyBranchingFactor=-1;
		int n=0;
		if (k>howManyNeighbours)
		{
			System.out.println("k>howManyNeighbours");return null;
		}
		else
			n=howManyNeighbours-k+1;
		
		System.out.println("Howmany cliques to generate: "+n);
		
		return NewAStarWithKSemiStrictClique( start,  goal, lattice, weightedTermHT, docIDHT, termIDHTReverse, minwHT, maxwHT, docTermsInLattice, docMinSums,  theta,dummyBranchingFactor, depthThreshold, docIDHTReverse, n, k, semiStrictPercentage);
	}


	/**
	 * Semi-strict k-clique search. It follows the strict search with the Soergel heuristic, but
	 * cliques come from the semi-strict preparation, which also receives semiStrictPercentage.
	 */
	public Vector NewAStarWithKSemiStrictClique(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k,double semiStrictPercentage) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable(); 
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			// semiStrictPercentage is not read by this method; only the lattice's preparation uses
			// it.
			boolean status=lattice.prepareSemiStrictKCliqueNN_UseAllCandidates(k, x, goal, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n, semiStrictPercentage);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							h.put(yDoc, SimilarityFinder.soergelDistance(yDoc, goal, weightedTermHT));
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	
	
	/**
	 * k-clique search that also writes labelled document pairs and the story path when it reaches
	 * the goal. Pairs go to printWriter by name and to pwmvversion through moviesHT, marked story
	 * when they lie on the path and notstory otherwise. storyFileWriter receives the chain of
	 * expanded-from documents followed by the goal. The timeout is 100 times timeThreshold.
	 */
	public Vector NewAStarWithKCliqueWithPrintOption(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k,FileWriter printWriter,FileWriter pwmvversion,FileWriter storyFileWriter,Hashtable moviesHT) throws Exception {
		
		
		// Each pair key is two names in lexicographic order joined by an underscore, so a pair
		// seen from either side is stored once. It gathers every pair of x with a clique member
		// met while expanding, plus the pairs on the path.
		HashSet printH=new HashSet();
		
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				
				
				// pairs of documents that lie on the story path
				HashSet cliquepairs=new HashSet();
				// For each clique on the path, every member is paired with the document the clique
				// was expanded from, and every two distinct members are paired with each other.
				for (int i=0;i<cliquePath.size();i++)
				{
					Clique cl=(Clique)cliquePath.get(i);
					HashSet ids=cl.getDocIDList();
					
					Vector cdocs=new Vector(ids);
					
					// expnadedFromDocID is a lattice id, the same field reconstruct_clique_path
					// follows to the parent.
					int expFrom=cl.expnadedFromDocID;
					String expFromDoc=docIDHTReverse.get(expFrom).toString();
					
					for (int j=0;j<cdocs.size();j++)
					{
						
						int doc1id=(Integer)cdocs.get(j);
						String doc1=docIDHTReverse.get(doc1id).toString();
						
						// The expanding document may itself be a member; it is not paired with
						// itself.
						if (expFromDoc.equals(doc1)==false)
						{
							String expExtend=doc1.compareTo(expFromDoc)<0?(doc1+"_"+expFromDoc):(expFromDoc+"_"+doc1);
							cliquepairs.add(expExtend);
							printH.add(expExtend);
						}
						
						for (int p=0;p<cdocs.size();p++)
						{
							
							int doc2id=(Integer)cdocs.get(p);
							String doc2=docIDHTReverse.get(doc2id).toString();
							
							if (doc1.equals(doc2)==false)
							{
								
								
								String s=doc1.compareTo(doc2)<0?(doc1+"_"+doc2):(doc2+"_"+doc1);
								
								// Both orders are tested, but s is always one of them, so this
								// only stops a pair already met from the other index from being
								// added again.
								if (cliquepairs.contains(doc1+"_"+doc2)==false  && cliquepairs.contains(doc2+"_"+doc1)==false) 
								{
									cliquepairs.add(s);
									printH.add(s);
								}
							}
							
						}
						
						
					}
					
					

				}
				
				Iterator pit=printH.iterator();
				while(pit.hasNext())
				{
					
					String s=pit.next().toString();
					
					// Splitting on the underscore recovers the two names only when neither
					// contains an underscore.
					StringTokenizer stkn=new StringTokenizer(s,"_");
					
					String doc1=stkn.nextToken();
					String doc2=stkn.nextToken();
					
					// Path pairs are all in printH too, so the output lists the path pairs plus
					// every other pair met while expanding.
					if (cliquepairs.contains(s))
					{
						printWriter.write(doc1.compareTo(doc2)<0?(doc1+"\t"+doc2+"\t"+"story\n"):(doc2+"\t"+doc1+"\t"+"story\n"));
					    // moviesHT needs an entry for every name in a pair, or toString throws.
					    pwmvversion.write(doc1.compareTo(doc2)<0?(moviesHT.get(doc1).toString()+"\t"+moviesHT.get(doc2).toString()+"\t"+"story\n"):(moviesHT.get(doc2).toString()+"\t"+moviesHT.get(doc1).toString()+"\t"+"story\n"));	
					}
					else
					{
						printWriter.write(doc1.compareTo(doc2)<0?(doc1+"\t"+doc2+"\t"+"notstory\n"):(doc2+"\t"+doc1+"\t"+"notstory\n"));
						pwmvversion.write(doc1.compareTo(doc2)<0?(moviesHT.get(doc1).toString()+"\t"+moviesHT.get(doc2).toString()+"\t"+"notstory\n"):(moviesHT.get(doc2).toString()+"\t"+moviesHT.get(doc1).toString()+"\t"+"notstory\n"));
					}
					
					printWriter.flush();
					pwmvversion.flush();
					
				}
				
				// Lists the expanded-from document of each clique in path order. The start comes
				// first, because the start never gets a cameFrom entry and so the first clique was
				// expanded from it.
				for (int i=0;i<cliquePath.size();i++)
				{
					Clique cl=(Clique)cliquePath.get(i);
					int expFrom=cl.expnadedFromDocID;
					String expFromDoc=docIDHTReverse.get(expFrom).toString();
					
					storyFileWriter.write(expFromDoc+"\t"+moviesHT.get(expFromDoc).toString()+"\n");
					
					storyFileWriter.flush();
				}
				
				// The goal ends the chain, since no clique on the path was expanded from it.
				storyFileWriter.write(goal+"\t"+moviesHT.get(goal).toString()+"\n");
				
				return cliquePath;
			}
			
			// With the one-minute default, this limit is 6000000 ms.
			if (endTime-startTime>100*timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			boolean status=lattice.prepareKCliqueNN(k, x, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();
					
					// Every neighbour pair with x is recorded, closed or not, so the notstory
					// lines include pairs that were never relaxed.
					String s=x.compareTo(yDoc)<0?(x+"_"+yDoc):(yDoc+"_"+x);
			
					printH.add(s);

					if (closedSet.contains(yDoc)==false)
					{
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							h.put(yDoc, SimilarityFinder.soergelDistance(yDoc, goal, weightedTermHT));
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	
	/**
	 * Printing k-clique search whose candidates come from the cover tree through the lattice. Only
	 * printWriter receives the labelled pairs; no movie titles and no story chain are written. The
	 * timeout is 2000 times timeThreshold, which is 120000000 ms with the one-minute default.
	 */
	public Vector NewAStarWithKCliqueWithPrintOptionCoverTree(String start, String goal,WekaCoverTree theTree,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k,FileWriter printWriter) throws Exception {
		
		
		HashSet printH=new HashSet();
		
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				
				
				// pairs of documents that lie on the story path
				HashSet cliquepairs=new HashSet();
				for (int i=0;i<cliquePath.size();i++)
				{
					Clique cl=(Clique)cliquePath.get(i);
					HashSet ids=cl.getDocIDList();
					
					Vector cdocs=new Vector(ids);
					
					int expFrom=cl.expnadedFromDocID;
					String expFromDoc=docIDHTReverse.get(expFrom).toString();
					
					for (int j=0;j<cdocs.size();j++)
					{
						
						int doc1id=(Integer)cdocs.get(j);
						String doc1=docIDHTReverse.get(doc1id).toString();
						
						if (expFromDoc.equals(doc1)==false)
						{
							String expExtend=doc1.compareTo(expFromDoc)<0?(doc1+"_"+expFromDoc):(expFromDoc+"_"+doc1);
							cliquepairs.add(expExtend);
							printH.add(expExtend);
						}
						
						for (int p=0;p<cdocs.size();p++)
						{
							
							int doc2id=(Integer)cdocs.get(p);
							String doc2=docIDHTReverse.get(doc2id).toString();
							
							if (doc1.equals(doc2)==false)
							{
								
								
								String s=doc1.compareTo(doc2)<0?(doc1+"_"+doc2):(doc2+"_"+doc1);
								
								if (cliquepairs.contains(doc1+"_"+doc2)==false  && cliquepairs.contains(doc2+"_"+doc1)==false) 
								{
									cliquepairs.add(s);
									printH.add(s);
								}
							}
							
						}
						
						
					}
					
					

				}
				
				Iterator pit=printH.iterator();
				while(pit.hasNext())
				{
					
					String s=pit.next().toString();
					
					StringTokenizer stkn=new StringTokenizer(s,"_");
					
					String doc1=stkn.nextToken();
					String doc2=stkn.nextToken();
					
					if (cliquepairs.contains(s))
					{
						printWriter.write(doc1.compareTo(doc2)<0?(doc1+"\t"+doc2+"\t"+"story\n"):(doc2+"\t"+doc1+"\t"+"story\n"));	
					}
					else
					{
						printWriter.write(doc1.compareTo(doc2)<0?(doc1+"\t"+doc2+"\t"+"notstory\n"):(doc2+"\t"+doc1+"\t"+"notstory\n"));
					}
					
					printWriter.flush();
					
				}
				
				return cliquePath;
			}
			
			if (endTime-startTime>2000*timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			// The cover tree is handed to the lattice, which builds cliques for x from it under
			// the same k, theta, closed set and n as the other clique searches.
			boolean status=lattice.prepareKCliqueNNFromCoverTree(theTree,k, x, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();
					
					String s=x.compareTo(yDoc)<0?(x+"_"+yDoc):(yDoc+"_"+x);
			
					printH.add(s);

					if (closedSet.contains(yDoc)==false)
					{
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							h.put(yDoc, SimilarityFinder.soergelDistance(yDoc, goal, weightedTermHT));
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
		
	
	/**
	 * Non-strict k-clique search with h fixed at 0.0. It prepares cliques like NewAStarWithKClique
	 * but orders the frontier by cost from the start alone, lifted only by the parent rule.
	 */
	public Vector NewAStarWithKClique_heuristicZero(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		
		Double hDist = 0.0;
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			boolean status=lattice.prepareKCliqueNN(k, x, theta, closedSet, docIDHT, docIDHTReverse, weightedTermHT, n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							h.put(yDoc, 0.0) ;
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							// Adding 0.0 mirrors the zero stored in h, so yf is the tentative g.
							double yf=tentative_g+0.0;
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	
	/**
	 * Mixed-mode k-clique search. The heuristic comes from soergelDistanceHeuristic, fed with the
	 * terms the lattice finds common to a document and the goal along with the weight tables, and
	 * cliques come from the mixed-mode preparation. Returns null without logging when start or
	 * goal is missing from docIDHT.
	 */
	public Vector NewAStarWithKCliqueMixeMode(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k) throws Exception {
		// The lattice ids of start and goal are unboxed below, which would throw for a missing
		// name.
		if (docIDHT.containsKey(start)==false || docIDHT.containsKey(goal)==false)
			return null;
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		int startIDinLattice=(Integer)docIDHT.get(start);
		int goalIDinLattice=(Integer)docIDHT.get(goal);
		
		
		// Common terms are looked up by lattice id, which is why both names need docIDHT entries.
		HashSet commTerms=lattice.getCommonTerms(startIDinLattice,goalIDinLattice);
		
		// Only the start's estimate is computed here; each new clique member gets its own estimate
		// from its common terms with the goal.
		Double hDist = SimilarityFinder.soergelDistanceHeuristic(start, goal, weightedTermHT,commTerms,minwHT,maxwHT,docMinSums,docTermsInLattice,termIDHTReverse);
		
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int xIDinLattice=(Integer)docIDHT.get(x);
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			boolean status=lattice.prepareKCliqueNN_MixedMode( k,x, theta, lattice,minwHT,maxwHT,docTermsInLattice,docMinSums, closedSet, docIDHT, docIDHTReverse, termIDHTReverse, weightedTermHT,n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						
						// Every clique member that is not closed needs a docIDHT entry, because
						// its lattice id is unboxed before the cost step.
						int yIDinLattice=(Integer)docIDHT.get(yDoc);
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							
							// Each new member costs one common-term lookup against the goal's
							// lattice id.
							HashSet commTermsy_goal=lattice.getCommonTerms(yIDinLattice,goalIDinLattice);
						
							hDist = SimilarityFinder.soergelDistanceHeuristic(yDoc, goal, weightedTermHT,commTermsy_goal,minwHT,maxwHT,docMinSums,docTermsInLattice,termIDHTReverse);
							
							h.put(yDoc,hDist);	
							
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
/**
 * Mixed-mode k-clique search with h forced to 0.0. Cliques and the heuristic calls are those of
 * NewAStarWithKCliqueMixeMode, but h and f store zero, so the frontier is ordered by cost from the
 * start. Returns null without logging when start or goal is missing from docIDHT.
 */
public Vector NewAStarWithKCliqueMixeModeHeuristicZero(String start, String goal,JGraphLattice lattice,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse,int n,int k) throws Exception {
		
	if (docIDHT.containsKey(start)==false || docIDHT.containsKey(goal)==false)
		return null;
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, value: the clique it was reached through
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier node
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
	
		int startIDinLattice=(Integer)docIDHT.get(start);
		int goalIDinLattice=(Integer)docIDHT.get(goal);
		
		
		HashSet commTerms=lattice.getCommonTerms(startIDinLattice,goalIDinLattice);
		
		Double hDist = SimilarityFinder.soergelDistanceHeuristic(start, goal, weightedTermHT,commTerms,minwHT,maxwHT,docMinSums,docTermsInLattice,termIDHTReverse);
		
		// h and f of the start are set to 0.0 whatever hDist holds, leaving the ordering to g.
		h.put(start, 0.0);
		
		f.put(start,0.0);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		
		while(openSet.size()!=0)
		{
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			closedSet.add(x);
			
			totalNodesExplored++;
			
			int xIDinLattice=(Integer)docIDHT.get(x);
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector cliquePath=reconstruct_clique_path(cameFrom,x,docIDHTReverse);
				double b=get_b(cliquePath.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+cliquePath.size()+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return cliquePath;
			}
			
			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tkClique"+"\t"+k;
				System.out.println(outputs);
				fw.write(outputs+"\n");
				fw.flush();
				
				return null;
			}
				
			boolean status=lattice.prepareKCliqueNN_MixedMode( k,x, theta, lattice,minwHT,maxwHT,docTermsInLattice,docMinSums, closedSet, docIDHT, docIDHTReverse, termIDHTReverse, weightedTermHT,n);
			
			if (status==false)
			{
				System.out.println("Status is false");
				continue;
			}
			
			System.out.println("prepared cliques for: "+x);
			Clique clique=lattice.kCliqueNextneighbour();

			while (clique!=null)
			{
				Vector docDistV=clique.getDocDistV();
				for (int i=0;i<docDistV.size();i++)
				{
					
					
					edu.vt.cs.shahriar.CHARML.DocDistancePair y_ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)docDistV.get(i);
					String yDoc=docIDHTReverse.get(y_ddp.getDocID()).toString();

					if (closedSet.contains(yDoc)==false)
					{
						
						int yIDinLattice=(Integer)docIDHT.get(yDoc);
						double tentative_g=(Double)g.get(x)+y_ddp.getDistance();
															
						boolean tentative_is_better=false;
						if (openSet.contains(yDoc)==false){
							openSet.add(yDoc);
							openSetV.add(yDoc);
							depth_g.put(yDoc, yDepth);			
							
							HashSet commTermsy_goal=lattice.getCommonTerms(yIDinLattice,goalIDinLattice);
						
							hDist = SimilarityFinder.soergelDistanceHeuristic(yDoc, goal, weightedTermHT,commTermsy_goal,minwHT,maxwHT,docMinSums,docTermsInLattice,termIDHTReverse);
							
							// As for the start, h stores 0.0 whatever the computed hDist.
							h.put(yDoc,0.0);	
							
							tentative_is_better=true;										
						}
						else if (tentative_g<(Double)g.get(yDoc))
						{
							tentative_is_better=true;
							depth_g.put(yDoc, yDepth);		
						}										
						if (tentative_is_better==true)
						{							
							cameFrom.put(yDoc,clique);							
							g.put(yDoc, tentative_g);
							
							double parentf=Double.parseDouble(f.get(x).toString());
							double yf=tentative_g+(Double)h.get(yDoc);
							
							f.put(yDoc,(yf>=parentf)?yf:parentf);
										
							Collections.sort(openSetV, comparator);
											
						}
						
					}
				}
				clique=lattice.kCliqueNextneighbour();
			}
		}
			
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tkClique"+"\t"+k;
		System.out.println(outputs);
		fw.write(outputs+"\n");
		fw.flush();
		return null;
		
	}
	
	/**
	 * Builds cover-tree pairs, marked valid, for each clique member whose name is not in
	 * closedSet. It keeps the clique's order and distances and maps ids to names through
	 * docIDHTReverse.
	 */
	private Vector notInClosedSet(Clique y,HashSet closedSet,Hashtable docIDHTReverse)
	{
		Vector notIn=new Vector();
			
		Vector cliqueDocDistPairsV=y.getDocDistV();
		for (int i=0;i<cliqueDocDistPairsV.size();i++)
		{
			
			edu.vt.cs.shahriar.CHARML.DocDistancePair ddp=(edu.vt.cs.shahriar.CHARML.DocDistancePair)cliqueDocDistPairsV.get(i);
			String doc=docIDHTReverse.get(ddp.getDocID()).toString();
			
			if (closedSet.contains(doc)==false)
			{

				DocDistancePair ddPair=new DocDistancePair();
				ddPair.docName=doc;
				ddPair.distance=ddp.getDistance();
				ddPair.valid=true;
				notIn.add(ddPair);
			}
		}
		
		return notIn;
			
	}
	
	
	/**
	 * Search whose neighbours come from a LatticeClient. For each expanded document the client is
	 * asked to prepare neighbours by lattice id, and the pairs are then read one by one. Costs add
	 * the neighbour's distance, h is the Soergel distance, depth and time limits apply, and
	 * outcomes are logged with the label Socket.
	 */
	public Vector NewAStarWithSocket(String start, String goal,Hashtable weightedTermHT,Hashtable docIDHT,Hashtable termIDHTReverse,Hashtable minwHT,Hashtable maxwHT,Hashtable docTermsInLattice,Hashtable docMinSums, double theta,int branchingFactor,int depthThreshold,Hashtable docIDHTReverse) throws Exception {
		f=new Hashtable();
		g=new Hashtable();
		
		depth_g=new Hashtable();
		
		h=new Hashtable();
		
		
		// One client per search; every neighbour request of this search goes through it.
		LatticeClient client=new LatticeClient();
		
		System.out.println(start+" "+goal+" "+weightedTermHT.size()+" "+docIDHT.size()+" "+termIDHTReverse.size()+" "+minwHT.size());
		
		Hashtable cameFrom=new Hashtable(); // KEY: child node, making a path with child pointed to its parent node
		
		Comparator comparator=new OpenSetVectorComparator();
		HashSet closedSet=new HashSet(); // KEY: nodes have been already expanded (children have been found)
		HashSet openSet=new HashSet();// KEY: frontier nodes
		
		Vector openSetV=new Vector();// frontier nodes ordered by f
		
		
		// As in the lattice variants, a start or goal missing from docIDHT throws here before the
		// search begins.
		Integer.parseInt(docIDHT.get(start).toString());
		Integer.parseInt(docIDHT.get(goal).toString());
		
		g.put(start, 0.0);
		
		depth_g.put(start, 0);
		
		Double hDist = SimilarityFinder.soergelDistance(start, goal, weightedTermHT);
		h.put(start, hDist);
		
		f.put(start,hDist);
		
		openSet.add(start);
		
		openSetV.add(start);
		
		int totalNodesExplored=0;
		
		long startTime = System.currentTimeMillis();
		
		int maxDepth=0;
		boolean firstTime=true;
		while(openSet.size()!=0) 
		{
			
			String x=openSetV.remove(0).toString();
			openSet.remove(x);

			totalNodesExplored++;
			
			int yDepth=(Integer)depth_g.get(x)+1; // depth of y

			if (yDepth>maxDepth)
			{
				maxDepth=yDepth;
			}
			if (yDepth>depthThreshold)
				continue;
			
			long endTime = System.currentTimeMillis();
			if (x.equals(goal)==true)
			{
				Vector path=reconstruct_path(cameFrom,goal);
				
				double b=get_b(path.size(),totalNodesExplored);
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+b+"\t"+totalNodesExplored+"\t"+path.size()+"\t"+maxDepth+"\tSocket"+"\t";
				System.out.println(outputs);
				fw.write(outputs+"\n");
				
				
				return path;
			}			

			if (endTime-startTime>timeThreshold)
			{
				String outputs="";
				outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
				outputs+=(endTime-startTime)+"\t"+"-1"+"\t"+totalNodesExplored+"\t"+"-1"+"\t"+maxDepth+"\tSocket"+"\t";
				System.out.println(outputs);
				fw.write(outputs+"\n");
				
				return null;
			}
			
			closedSet.add(x);
			new DocInstance(x);
		
			// A non-zero status means no neighbours were prepared, so x, already closed, is
			// skipped.
			int status=client.prepareNNSocketInServer(Integer.parseInt(docIDHT.get(x).toString()));
		
			if (status!=0)
			{
				System.out.println("Socket status empty");
				continue;
			}
			DocDistancePair y=client.getNextNearesNeighbour(docIDHT, docIDHTReverse, weightedTermHT);
			
			// Only the first result is compared with x, matching the other single-neighbour loops.
			if (y.docName.equals(x))
			{
				y=client.getNextNearesNeighbour(docIDHT, docIDHTReverse, weightedTermHT);
			}
			int countBranch=0;
			
			// Unlike the cover-tree and lattice loops, a neighbour beyond theta does not end this
			// loop; the next pair is fetched instead. The loop ends only at an invalid pair or
			// after branchingFactor accepted neighbours.
			while(y.valid==true)
			{
				// after the first expansion, neighbours farther than theta are skipped
				if (firstTime==false && (y.distance>theta))
				{
					y=client.getNextNearesNeighbour(docIDHT, docIDHTReverse, weightedTermHT);
				}
				else
				{
					// The branch limit is tested before the closed test, so closed neighbours
					// never count toward it.
					if (countBranch==branchingFactor)
						break;
					
					if (closedSet.contains(y.docName)==true)
					{
						y=client.getNextNearesNeighbour(docIDHT, docIDHTReverse, weightedTermHT);
						continue;
					}

					System.out.println(y.docName+" "+y.distance+" theta:"+theta);
					firstTime=false;
					double tentative_g=Double.parseDouble(g.get(x).toString())+y.distance;
					
					boolean tentative_is_better=false;
					
					if (openSet.contains(y.docName)==false){
						openSetV.add(y.docName);
						openSet.add(y.docName);
						depth_g.put(y.docName, yDepth);			
						
						double hDistyGoal=SimilarityFinder.soergelDistance(y.docName, goal, weightedTermHT);
						
						System.out.println("heuristic: "+hDistyGoal);
						h.put(y.docName, hDistyGoal);

						tentative_is_better=true;
						
					}
					else if (tentative_g<Double.parseDouble(g.get(y.docName).toString()))
					{
						
						tentative_is_better=true;
						depth_g.put(y.docName, yDepth);		
					}
					
					if (tentative_is_better==true)
					{
						
						cameFrom.put(y.docName,x);
						
						g.put(y.docName, tentative_g);
						
						double parentf=Double.parseDouble(f.get(x).toString());
						double yf=tentative_g+Double.parseDouble(h.get(y.docName).toString());
						
						System.out.printf("Who wins: "+((yf>=parentf)?"yf":"parentf"));
						
						f.put(y.docName,(yf>=parentf)?yf:parentf);
						
						Collections.sort(openSetV, comparator);
										
					}
					y=client.getNextNearesNeighbour(docIDHT, docIDHTReverse, weightedTermHT);
					countBranch=countBranch+1;
				}

			}
		}
		System.out.println("Total Nodes explored: "+totalNodesExplored);
		
		long endTime = System.currentTimeMillis();
		String outputs="";
		outputs+=start+"\t"+goal+"\t"+theta+"\t"+branchingFactor+"\t"+depthThreshold+"\t";
		outputs+=(endTime-startTime)+"\t"+"0"+"\t"+totalNodesExplored+"\t"+"0"+"\t"+maxDepth+"\tSocket"+"\t";
		System.out.println(outputs);
		fw.write(outputs+"\n");
		return null;
		
	}		
	
	/**
	 * Maps a set of term ids to their term strings. Ids pass through toString and parseInt, so any
	 * element whose text is an integer works, and an id missing from termIDHTReverse throws. Equal
	 * terms collapse in the result set.
	 */
	private HashSet reversedCommonTerms(HashSet commonTerms,Hashtable termIDHTReverse)
	{
		HashSet terms=new HashSet();
		
		Iterator it=commonTerms.iterator(); // iterator over common term IDs
	
		while(it.hasNext()==true)
		{
			int termID=Integer.parseInt(it.next().toString());
			
			String term=termIDHTReverse.get(termID).toString();
			
			terms.add(term);
		}
		
		return terms;
	}
	
	/**
	 * Rebuilds the clique path by walking back from currentDoc. A document's cameFrom clique
	 * gives, through its expanded-from id, the document it was expanded from, and the walk stops
	 * at a document with no entry, which is the start. Cliques are appended after the recursive
	 * call, so the result runs from the start's clique to the goal's. Example: start A expands
	 * clique C1 reaching B, and B expands C2 reaching goal G; the result is [C1, C2].
	 */
	private Vector reconstruct_clique_path(Hashtable cameFrom,String currentDoc,Hashtable docIDHTReverse)
	{
		if (cameFrom.containsKey(currentDoc)==true)
		{
			Clique clique=(Clique)cameFrom.get(currentDoc);
			int expandedFrom=clique.expnadedFromDocID;
			String doc=docIDHTReverse.get(expandedFrom).toString();
			
			Vector p=reconstruct_clique_path(cameFrom,doc,docIDHTReverse);
			p.add(clique);
			return p;
		}
		else
			return new Vector();
	}
	
	/**
	 * Same walk for name paths, where cameFrom maps a name to its parent name. The start has no
	 * entry, so it is left out. Example: cameFrom {B: A, C: B} with goal C gives [B, C]; start
	 * equal to goal gives an empty vector. The recursion is as deep as the path is long.
	 */
	private Vector reconstruct_path(Hashtable cameFrom,String currentDoc)
	{
		if (cameFrom.containsKey(currentDoc)==true)
		{
			Vector p=reconstruct_path(cameFrom,cameFrom.get(currentDoc).toString());
			p.add(currentDoc);
			return p;
		}
		else
			return new Vector();
	}
	
	// effective branching factor b for N explored nodes at solution depth d
	public double get_b(int d,int N)
	{
		// Finds b for which 1 + b + ... + b^d, computed as (b^(d+1) - 1)/(b - 1), reaches N. It
		// steps b up by 0.01 from 1.0 and returns the step before the first overshoot. At b 1.0
		// the ratio is 0/0, which is NaN and fails both tests, so the first real check is at 1.01.
		// Example: d 1 and N 3 give m = b + 1, which first exceeds 3 just past b 2, so about 2.0
		// is returned. With d 0, m is 1 for every b, so the loop ends only when N is 1, returning
		// 1.01.
		double b=1.0;
		
		b=1.0;
		while(true)
		{
			double m=(Math.pow(b,d+1)-1.0)/(b-1.0);
			if (m>N)
			{
				return b-0.01;
			}
			else if (m==N)
				return b;
			else
				b+=0.01;
		}
	}
	
	/**
	 * Only constructs an instance, which opens and truncates defaultLogFile.txt; no search runs.
	 */
	public static void main(String args[]) throws IOException
	{
		new NewAStar();
	}

}
