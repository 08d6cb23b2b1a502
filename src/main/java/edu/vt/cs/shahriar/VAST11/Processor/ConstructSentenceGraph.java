/*
 * Tries out the Stanford lexicalized parser on one fixed, pre-tokenized sentence. It prints the
 * constituency tree, then the typed dependency graph and its sorted edges. It also holds a helper
 * that splits a "relation(node1, node2)" string, and a recursive tree printer.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.PennTreebankLanguagePack;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeGraphNode;
import edu.stanford.nlp.trees.TreebankLanguagePack;
import edu.stanford.nlp.trees.semgraph.SemanticGraph;
import edu.stanford.nlp.trees.semgraph.SemanticGraphEdge;
import edu.stanford.nlp.trees.semgraph.SemanticGraphFactory;

import java.util.Arrays;
import java.util.List;

public class ConstructSentenceGraph 
{

	public static void main(String[] args) 
	{
		ProcessLingPipe p = new ProcessLingPipe();
		String lexParserEnglishPCFG="E:/StoryTellingProject/TextModeler/Stanford/englishPCFG.ser.gz";
		// Loads the serialized English PCFG grammar from a fixed local path, and fails if that
		// file is absent.
		LexicalizedParser lp = new LexicalizedParser(lexParserEnglishPCFG);
		// -retainTmpSubcategories keeps temporal subcategories such as NP-TMP in the parse.
		// -maxLength caps the sentence length in tokens.
		lp.setOptionFlags(new String[]{"-maxLength", VASTHelper.MAX_LENGTH_OF_A_SENTENCE+"", "-retainTmpSubcategories"});
		// The sentence is already tokenized, and "Los Angeles" is kept as one token.
		String[] sent = { "Bell", ",", "based", "in", "Los Angeles", ",", "makes", "and", "distributes", "electronic", ",", "computer", "and", "building", "products", "." };
		Tree parse = lp.apply(Sentence.toWordList(Arrays.asList(sent)));
		System.out.println("parse.pennPrint(): ");
		parse.pennPrint();



		SemanticGraph sg=SemanticGraphFactory.allTypedDependencies(parse, true);
		System.out.println("sg: "); 
		System.out.println(sg);
		List edgeList = sg.edgeListSorted();
		for(int i=0;i<edgeList.size();i++)
		{
			SemanticGraphEdge se=(SemanticGraphEdge)(edgeList.get(i));
			System.out.println(se.getSource()+" --- "+se.getTarget()+" label: "+se);
		}
		
	}
	/**
	 * Splits a string of the form relation(node1, node2) at the first "(" and the first ", ". For
	 * example, "nsubj(makes-7, Bell-1)" gives {"nsubj", "makes-7", "Bell-1"}. The last character
	 * is dropped as the closing bracket. Input without "(" or ", " throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String[] parseRelationFromString(String input)
	{
		String [] data=new String[3];
		int brace_index=input.indexOf("(");
		String relation=input.substring(0, brace_index);
		String rest=input.substring(brace_index+1,input.length()-1);
		String node1=rest.substring(0,rest.indexOf(", ")); 
		String node2=rest.substring(rest.indexOf(", ")+2,rest.length());
		data[0]=relation;
		data[1]=node1;
		data[2]=node2;
		return data;
	}
	
	/**
	 * Prints the tree in preorder, indenting each node by its depth. Each call builds a new
	 * GrammaticalStructure for the current subtree and prints its node at index 0.
	 */
	public static void traverseTree(Tree tree, int depth)
	{
		for(int j=0;j<depth;j++)
			System.out.print(" ");
		System.out.print(tree.label()+" "); 
		
		TreebankLanguagePack tlp= new PennTreebankLanguagePack();
		GrammaticalStructureFactory gsf= tlp.grammaticalStructureFactory();
		GrammaticalStructure gs= gsf.newGrammaticalStructure(tree);
		TreeGraphNode tgn= gs.getNodeByIndex(0);
		System.out.print(tgn);
		System.out.println();
		
		Tree[] children = tree.children();
		for(int i=0;i<children.length;i++)
		{
			Tree child=children[i];			
			ConstructSentenceGraph.traverseTree(child,depth+1);
		}
	}
}
