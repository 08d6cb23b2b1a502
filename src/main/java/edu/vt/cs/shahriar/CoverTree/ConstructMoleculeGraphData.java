/*
 * Turns story results into network files. The constructor maps numeric doc IDs back to doc names
 * and reads a doc-to-keyword map. It then walks each story's cliques to find junction docs,
 * writing a tab-separated path file and a "doc edge doc" file, followed by node attributes (Start,
 * Goal or Intermediate, with a label). Finally it rereads the edge file, replaces docs by their
 * labels, counts how often each unordered label pair occurs, and writes that label network with a
 * label-type file. The edge file must be closed before it is reread.
 */
package edu.vt.cs.shahriar.CoverTree;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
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
 * input is 
 * 1. docIDHT. (read as Object),
 * 2. Result of my run of the algorithm
 * 3. doc vs. MESH map
 *
 */
public class ConstructMoleculeGraphData 
{
	/**
	 * Each input line holds start doc, end doc, start label, end label and the story, separated by
	 * tabs.
	 */
	String storyFile = "testStory.txt";
	String outStoryFile = "cyt_stories.txt";
	String outStoryFile2Column = "cyt_stories2Columns.txt"; 
	String outNodeAttributes = "cyt_nodeattributes.txt";
	String outNodeLabelonlyNetwork = "cyt_NodeLabelonlyNetwork.txt";
	String outNodeLabelonlyNodeAttributes = "cyt_NodeLabelonlyNodeAttributes.txt";
	String MESHKeywordFile = "DocVs1MeshKeyword.txt";
			
	ConstructMoleculeGraphData() throws FileNotFoundException, IOException
	{
		// docIDHT maps doc name to numeric ID, so the reversed table turns the numeric clique
		// members back into names; if two docs share an ID, the one iterated last wins.
		Hashtable docIDHT = (Hashtable)AbstractHelper.readObjectFromFile("docIDHT.txt");
		Hashtable docIDHTReverse = new Hashtable();
		
		Iterator dIT = docIDHT.keySet().iterator();
		while (dIT.hasNext())
		{
			String doc = dIT.next().toString();
			int docID =Integer.parseInt(docIDHT.get(doc).toString());
			docIDHTReverse.put(docID,doc);
		}
		
		Hashtable docMeshHT = new Hashtable();
		// Each line must be "doc TAB keyword". Every doc a story reaches needs an entry here,
		// because the lookups below call toString on what get returns.
		BufferedReader brMeSH = new BufferedReader(new FileReader(MESHKeywordFile));
		String theLine = "";
		while ( (theLine = brMeSH.readLine()) !=null)
		{
			StringTokenizer stkn = new StringTokenizer(theLine,"\t");
			docMeshHT.put(stkn.nextToken(), stkn.nextToken());
		}
		
		brMeSH.close();
		System.out.print("Totals in docMeshHT: "+docMeshHT.size());
		
		BufferedReader brStory = new BufferedReader (new FileReader(storyFile));
		FileWriter fwstory = new FileWriter(this.outStoryFile);
		FileWriter fwstory2columns = new FileWriter(this.outStoryFile2Column); 
		
		Hashtable startDocsHT = new Hashtable();
		Hashtable endDocsHT   = new Hashtable();
		Hashtable allDocsInStoryHT = new Hashtable();
		String line="";
		while ((line = brStory.readLine())!=null)
		{
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			
			String start = stkn.nextToken();
			String end   = stkn.nextToken();
			String startLabel = stkn.nextToken();
			String endLabel   = stkn.nextToken();
			
			// A doc that starts or ends several stories keeps the label from the last such line.
			startDocsHT.put(start, startLabel);
			endDocsHT.put(end, endLabel);
			
			String story = stkn.nextToken();
			// Strips the outer brackets and turns clique boundaries into tabs, e.g. "[[5, 38],
			// [38, 7]]" becomes "[5, 38], [38, 7]", then "\t5, 38\t38, 7\t", and after trim "5,
			// 38\t38, 7", one clique per token.
			story = story.substring(1, story.length()-1);
			story = story.replace("], [","\t");
			story = story.replace("[","\t");
			story = story.replace("]","\t");
			story = story.trim();
			
			stkn = stkn = new StringTokenizer(story,"\t");
			Vector storyV = new Vector(); 
			HashSet storyH= new HashSet();
			storyV.add(start);storyH.add(start);
			String junctionDoc = start;
			HashSet prevClique = new HashSet();
			boolean reachedEnd = false;
			while (stkn.hasMoreTokens())
			{
				String clique = stkn.nextToken();
				System.out.println(clique);
				// Comma and space are both delimiters, so "5, 38" yields 5 and 38.
				StringTokenizer docIDstkn = new StringTokenizer(clique,", ");
				HashSet cliqueH = new HashSet();
				while (docIDstkn.hasMoreTokens())
				{
					int docID = Integer.parseInt(docIDstkn.nextToken());
					String doc = docIDHTReverse.get(docID).toString();
					cliqueH.add(doc);
				}
				
				// first clique of the story
				if (prevClique.size()==0)
				{
					// The first clique writes the start doc, which opens the first line of the
					// 2-column file; a lone clique holding the end doc also closes that line.
					prevClique = cliqueH;
					fwstory.write(junctionDoc);
					fwstory2columns.write(junctionDoc);
					allDocsInStoryHT.put(junctionDoc,docMeshHT.get(junctionDoc).toString());
					if (!stkn.hasMoreTokens() && cliqueH.contains(end))
					{
						fwstory.write("\t" + end);
						fwstory2columns.write("\tedge\t"+end+"\n");
						allDocsInStoryHT.put(end,docMeshHT.get(end).toString());
						reachedEnd = true;
						break;
					}
					continue;
				}
				
				// the junction doc is one that is in the previous clique but not in this one
				prevClique.removeAll(cliqueH);
				// The junction is a doc of the previous clique missing from this one, e.g.
				// previous {38, 2520} and current {2520, 3222} leave {38}. If several remain, the
				// first one the HashSet iterator yields is taken. Each clique must keep at least
				// one doc the next one drops.
				junctionDoc = prevClique.iterator().next().toString();
				fwstory.write("\t"+junctionDoc); 
				
				// The junction ends the current 2-column line and starts the next, so each line
				// reads "prev TAB edge TAB junction".
				fwstory2columns.write("\tedge\t"+junctionDoc+"\n");
				fwstory2columns.write(junctionDoc);
				allDocsInStoryHT.put(junctionDoc,docMeshHT.get(junctionDoc).toString());
				
				prevClique = cliqueH;
				// The first clique holding the end doc closes the story; any later cliques are not
				// read.
				if (cliqueH.contains(end))
				{
					fwstory.write("\t" + end);
					fwstory2columns.write("\tedge\t"+end+"\n");	
					
					allDocsInStoryHT.put(end,docMeshHT.get(end).toString());
					reachedEnd = true;
					break;
				}
			}
			
			// A story that ran out of cliques without reaching its end doc leaves a lone doc on
			// the last 2-column line, so the line is closed here.
			if (!prevClique.isEmpty() && !reachedEnd)
			{
				fwstory2columns.write("\n");
			}
			fwstory.write("\n");
			fwstory.flush();
			fwstory2columns.flush();
		}/// finished reading all stories
		brStory.close();
		fwstory.close();
		fwstory2columns.close();
		
		FileWriter fwNodeAttr = new FileWriter(this.outNodeAttributes);
		
		for (Iterator it = allDocsInStoryHT.keySet().iterator(); it.hasNext();)
		{
			String doc = it.next().toString();
			String nodeType="Intermediate";
			
			// A doc that is both a start and an end doc is written as Start.
			if (startDocsHT.containsKey(doc))
			{
				nodeType = "Start";
				fwNodeAttr.write(doc+"\t"+nodeType+"\t"+startDocsHT.get(doc).toString()+"\n");
			}
			else if (endDocsHT.containsKey(doc))
			{
				nodeType = "Goal";
				fwNodeAttr.write(doc +"\t"+nodeType+"\t"+endDocsHT.get(doc).toString()+"\n");
			}
			else
			{
				fwNodeAttr.write(doc +"\t" + nodeType+"\t"+docMeshHT.get(doc).toString()+"\n");
			}
			fwNodeAttr.flush();
		}
		fwNodeAttr.close();
			

		//now let's write the node labeled 3 columns Network
		brStory = new BufferedReader(new FileReader(this.outStoryFile2Column));
		
		Hashtable combinedHT = new Hashtable();
		Hashtable nodeLabelInfoHT = new Hashtable();
		
		// Each line must hold doc, "edge" and doc. A lone doc left by a story that did not reach
		// its end doc is skipped.
		while ((line=brStory.readLine())!=null)
		{
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			if (stkn.countTokens() < 3) continue;
			String doc1 = stkn.nextToken();
			stkn.nextToken();
			String doc2 = stkn.nextToken();
			
			String label1="";
			String label2="";
			// Start and end docs are labelled by their seeds, all others by their keyword. A label
			// met under several types keeps the type put last.
			if (startDocsHT.containsKey(doc1))
			{
				label1=startDocsHT.get(doc1).toString();
				nodeLabelInfoHT.put(label1,"Start");
			}
			else if (endDocsHT.containsKey(doc1))
			{
				label1=endDocsHT.get(doc1).toString();
				nodeLabelInfoHT.put(label1,"End");
			}
			else
			{
				label1=docMeshHT.get(doc1).toString();
				nodeLabelInfoHT.put(label1,"Intermediate");
			}
			
			if (startDocsHT.containsKey(doc2))
			{
				label2=startDocsHT.get(doc2).toString();
			}
			else if (endDocsHT.containsKey(doc2))
			{
				label2=endDocsHT.get(doc2).toString();
				nodeLabelInfoHT.put(label2,"End");
			}
			else
			{
				label2=docMeshHT.get(doc2).toString();
			}
			
			
			// Ordering the two labels makes the pair unordered, so "b" to "a" and "a" to "b" both
			// count under "a_b".
			String combined = label1.compareTo(label2)<0? label1+"_"+label2 : label2+"_"+label1;
			
			if (!combinedHT.containsKey(combined))
			{
				combinedHT.put(combined, 1);
			}
			else
			{
				int encounterCount = Integer.parseInt(combinedHT.get(combined).toString());
				combinedHT.put(combined,encounterCount+1);
			}
		}
		brStory.close();
		
		System.out.print("Size of combinedHT: "+combinedHT.size());
		
		FileWriter nodeLabelOnlyGraph = new FileWriter(this.outNodeLabelonlyNetwork);
		
		
		for (Iterator it = combinedHT.keySet().iterator(); it.hasNext();)
		{
			String combined = it.next().toString();
			// Splitting on "_" recovers both labels only when neither label holds an underscore.
			StringTokenizer stkn = new StringTokenizer(combined,"_");
			String doc1Label = stkn.nextToken();
			String doc2Label = stkn.nextToken();
			if (doc1Label.equals(doc2Label))
			{
				continue; //ignore self loops;
			}
			// The pair count becomes the middle column, e.g. a pair met in three edges is written
			// "a TAB 3 TAB b".
			int lineWidth = Integer.parseInt(combinedHT.get(combined).toString());
			nodeLabelOnlyGraph.write(doc1Label+ "\t" + lineWidth + "\t" +doc2Label +"\n" );
			nodeLabelOnlyGraph.flush();
		}
		nodeLabelOnlyGraph.close();
		
		FileWriter nodeLabelOnlyNodeAttr = new FileWriter(this.outNodeLabelonlyNodeAttributes);
		for (Iterator it = nodeLabelInfoHT.keySet().iterator(); it.hasNext();)
		{
			String label = it.next().toString();
			nodeLabelOnlyNodeAttr.write(label+"\t"+nodeLabelInfoHT.get(label).toString()+"\n");
			nodeLabelOnlyNodeAttr.flush();
		}
		nodeLabelOnlyNodeAttr.close();
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException
	{
		// All work happens in the constructor, using the default file names in the working
		// directory.
		new ConstructMoleculeGraphData();
	}

}
