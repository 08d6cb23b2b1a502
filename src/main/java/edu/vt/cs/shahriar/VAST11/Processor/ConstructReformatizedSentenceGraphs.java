/*
 * Reads per-document sentence graphs, one directed edge per line with blank lines between
 * sentences. It builds one graph per sentence and has ASentenceGraph produce a collapsed graph
 * from it. The collapsed graph's edges are written both to a same-named file in the output
 * directory and to one combined file for all documents.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.VAST11.MySentenceGraph.ASentenceGraph;
import edu.vt.cs.shahriar.VAST11.MySentenceGraph.SentenceEdge;
import edu.vt.cs.shahriar.VAST11.MySentenceGraph.SentenceNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.jgrapht.graph.DefaultDirectedGraph;

public class ConstructReformatizedSentenceGraphs 
{
	public String dir_sentenceGraphs="docs_sentenceGraphs";
	public String outDir_refortazedSentenceGraphs="docs_sentenceGraphs_reformatted";
	public String out_allDocsCollapsedSentenceGraph="AllDocs_collapsedSentenceGraph.txt";
	
	/**
	 * Writes each edge in the input's six-column layout, with a fixed score and relation label. It
	 * ends a non-empty graph with a blank line, so the output can be read back sentence by
	 * sentence using the same blank-line rule.
	 */
	private void printASentenceGraphToFile(BufferedWriter bw,	DefaultDirectedGraph<SentenceNode, SentenceEdge> cGraph) throws IOException 
	{
		Set edges=cGraph.edgeSet();
		Iterator it=edges.iterator();
		while(it.hasNext())
		{
			SentenceEdge se=(SentenceEdge)(it.next());
			System.out.println(se); 
			SentenceNode start=se.getStartNode();
			SentenceNode end=se.getEndNode();
			bw.write(start.getWord()+"\t"+start.getPOS()+"\t"+end.getWord()+"\t"+end.getPOS()+"\t"+"-Infinity"+"\t"+"collapsedRelation");// in my sentence graphs i do not have edge scores, so putting -Infinity
			bw.newLine();bw.flush();
		}
		if(edges.size()!=0)
		{
			bw.newLine();bw.flush();
		}
			
	}
	public static void main(String[] args) throws IOException 
	{
		ConstructReformatizedSentenceGraphs rfgraphs=new ConstructReformatizedSentenceGraphs();
		// The output directory is cleared and recreated on each run. The input directory must
		// exist, because File.list returns null otherwise and the loop would throw.
		AbstractHelper.delDir(rfgraphs.outDir_refortazedSentenceGraphs);
		new File(rfgraphs.outDir_refortazedSentenceGraphs).mkdir();
		try 
		{
			Thread.sleep(500);
		} 
		catch (Exception eee) 
		{
			eee.printStackTrace();
		}
		
		BufferedWriter allDocsbw=new BufferedWriter(new FileWriter(rfgraphs.out_allDocsCollapsedSentenceGraph));
		String [] fileNames=new File(rfgraphs.dir_sentenceGraphs).list();
		for(int i=0;i<fileNames.length;i++)
		{
			BufferedReader br = new BufferedReader(new FileReader(rfgraphs.dir_sentenceGraphs+"/"+fileNames[i]));
			BufferedWriter bw=new BufferedWriter(new FileWriter( rfgraphs.outDir_refortazedSentenceGraphs+"/"+fileNames[i]));
			String line="";
			DefaultDirectedGraph oneSG= new DefaultDirectedGraph(SentenceEdge.class);
			boolean sentenceRunning=true;//initial value true
			while((line=br.readLine())!=null)
			{
				// Consecutive blank lines pass an empty graph to ASentenceGraph, and an empty
				// graph writes no edges.
				if(line.equals(""))//a blank line ends the current sentence
				{
					ASentenceGraph aSetenceGraph=new ASentenceGraph(oneSG);
					aSetenceGraph.setDocumentName(fileNames[i]);
					
					aSetenceGraph.prepareSubjectNounAndVerbsFromTheGraph();
					System.out.println("Prepared prepareSubjectNounAndVerbsFromTheGraph ...");
					System.out.println("aSetenceGraph.getNounTypeWords(): "+aSetenceGraph.getNounTypeWords());
					System.out.println("aSetenceGraph.getPossibleSubjects(): "+aSetenceGraph.getPossibleSubjects());
					System.out.println("aSetenceGraph.getPossibleNounSubjects(): "+aSetenceGraph.getPossibleNounSubjects());
					
					DefaultDirectedGraph<SentenceNode, SentenceEdge>  cGraph=aSetenceGraph.createACollapsedGraph();
					System.out.println("CGraph of "+fileNames[i]+":");
					rfgraphs.printASentenceGraphToFile(bw, cGraph);
					rfgraphs.printASentenceGraphToFile(allDocsbw, cGraph);
					
					// A fresh graph is started for the next sentence, so nodes and edges never
					// carry over between sentences.
					oneSG= new DefaultDirectedGraph(SentenceEdge.class);
					continue;//new sentence found
				}
				
				StringTokenizer stkn = new StringTokenizer(line,"\t");
				String word1 = stkn.nextToken();
				String POS1=stkn.nextToken();
				String word2=stkn.nextToken();
				String POS2=stkn.nextToken();
	 
				// Every line must have six tab-separated fields; the fifth field is skipped.
				stkn.nextToken();// edge strength, not used
				String relation =stkn.nextToken();
				
							 	
				// For nsubj and xsubj, the words and POS tags are swapped so the subject becomes
				// the start node of the edge.
				if(relation.equals("nsubj") || relation.equals("xsubj"))
				{
					String temp=new String(word1);
					word1=new String(word2);
					word2=new String(temp);
					
					temp=new String(POS1);
					POS1=new String(POS2);
					POS2=new String(temp);					
				}		
				
				SentenceNode startNode=new SentenceNode(word1);
				startNode.addPOS(POS1);
				SentenceNode endNode=new SentenceNode(word2);
				endNode.addPOS(POS2);
				if(!oneSG.containsVertex(startNode))
					oneSG.addVertex(startNode);
				if(!oneSG.containsVertex(endNode))
					oneSG.addVertex(endNode);
				SentenceEdge se=new SentenceEdge(startNode, endNode, relation);
				if(!oneSG.containsEdge(se))
				{
					oneSG.addEdge(startNode, endNode, se);
				}
			}
			
			// Handles the last sentence when the file does not end with a blank line.
			if(oneSG.vertexSet().size()!=0)
			{
				//process the previous graph
				ASentenceGraph aSetenceGraph=new ASentenceGraph(oneSG);
				aSetenceGraph.setDocumentName(fileNames[i]);
				
				aSetenceGraph.prepareSubjectNounAndVerbsFromTheGraph();
				
				DefaultDirectedGraph<SentenceNode, SentenceEdge>  cGraph=aSetenceGraph.createACollapsedGraph();
				System.out.println("CGraph of "+fileNames[i]+":");
				rfgraphs.printASentenceGraphToFile(bw, cGraph);
				rfgraphs.printASentenceGraphToFile(allDocsbw, cGraph);
			}
			bw.close();
			br.close();
		}
		allDocsbw.close();
	}
	
 	
}
