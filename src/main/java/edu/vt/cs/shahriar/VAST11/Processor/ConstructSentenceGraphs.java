/*
 * Turns each coreferenced document into dependency edges between words, one sentence at a time.
 * main reads every file in the docs_coreferenced directory that Corefer writes and expands its
 * lines into sentences through VASTHelper. It tags entities with both LingPipe and OpenNLP, and
 * parses only sentences that contain at least one entity, with their tokens prepared by
 * prepareSentenceInAList. Each typed dependency becomes a tab-separated line, written both to
 * AllDocs_sentenceGraph.txt and to a same-named file under docs_sentenceGraphs. Sentences whose
 * dependency conversion throws a NullPointerException are logged to nullPointerSentences.txt
 * instead.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.stanford.nlp.ling.Sentence;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.semgraph.SemanticGraph;
import edu.stanford.nlp.trees.semgraph.SemanticGraphEdge;
import edu.stanford.nlp.trees.semgraph.SemanticGraphFactory;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class ConstructSentenceGraphs {

	public String dirOfDocumentsSentencesInEachLine = "docs_coreferenced";
	public String dir_out = "docs_sentenceGraphs";
	
	public static void main(String args[]) throws Exception
	{
		
		// These types are passed to both taggers as the types to ignore. Upper- and lower-case
		// spellings are both listed because HashSet matching is case-sensitive, and "null" is
		// listed as a literal string.
		HashSet typeOfEntitiesToIgnore = new HashSet();
		typeOfEntitiesToIgnore.add("null");
		typeOfEntitiesToIgnore.add("PERCENTAGE");
		typeOfEntitiesToIgnore.add("TIME");
		typeOfEntitiesToIgnore.add("time");
		typeOfEntitiesToIgnore.add("percentage");
		
		LexicalizedParser lp = new LexicalizedParser("E:/StoryTellingProject/TextModeler/Stanford/englishPCFG.ser.gz");
		// The parser's sentence length limit is shared with other code through
		// VASTHelper.MAX_LENGTH_OF_A_SENTENCE.
		lp.setOptionFlags(new String[]{"-maxLength", VASTHelper.MAX_LENGTH_OF_A_SENTENCE+"", "-retainTmpSubcategories"});

		ConstructSentenceGraphs p = new ConstructSentenceGraphs();
				
		// The output directory is wiped and recreated on every run, so per-document files from an
		// earlier run never mix with new ones.
		AbstractHelper.delDir(p.dir_out);
		(new File(p.dir_out)).mkdir();

		try
		{
			Thread.sleep(500);
		}catch(Exception eee){eee.printStackTrace();}
		
		// Initializing LingPipe NER Tagger
		ProcessLingPipe lingpipe = new ProcessLingPipe();
		
		// Intialzing NER tagger of OpenNLP
		OpenNLP_NER[] finders = OpenNLP_NER.init(OpenNLP_NER.NAME_TYPES.length);
		BufferedWriter nullPointer = new BufferedWriter(new FileWriter("nullPointerSentences.txt"));		
		// If the input directory is missing, list() returns null. The loop then throws a
		// NullPointerException, which the outer catch prints and rethrows.
		String fileNames[] = (new File(p.dirOfDocumentsSentencesInEachLine)).list();
		try{
			
			BufferedWriter bw = new BufferedWriter(new FileWriter("AllDocs_sentenceGraph.txt"));
			for (int i=0; i<fileNames.length; i++)
			{
				System.out.println("Document: "+i+"\t file: "+fileNames[i]);
				String fileName = fileNames[i];
				fileName = p.dirOfDocumentsSentencesInEachLine+"/"+fileName;

				Vector sentencesOfADocV = VASTHelper.readLinesFromAFile(fileName);
				System.out.println("sentencesOfADocV: "+ sentencesOfADocV);
				
				sentencesOfADocV = VASTHelper.createMoreSentencesIfAny(sentencesOfADocV, true);

				//create a file for writing sentenceGraph of this document
				BufferedWriter bwOneDoc = new BufferedWriter(new FileWriter(p.dir_out+"/"+fileNames[i]));
				
				for (int j=0; j< sentencesOfADocV.size(); j++)
				{
					String sentence = sentencesOfADocV.get(j).toString();
					
					// Doubled backquote and apostrophe quote marks are stripped first, so the
					// taggers and the parser all see the same text.
					sentence = sentence.replace("``","");
					sentence = sentence.replace("''","");

					// extract from the sentence the set of entity (both coref and non-coref) the
					// sentence contains
					HashSet lingH = lingpipe.getLingPipeNamedEntitiesInAHashSet(sentence, typeOfEntitiesToIgnore);
					HashSet openH = OpenNLP_NER.processText(finders, sentence, typeOfEntitiesToIgnore);

					//merge lingH and openH to get a list of all entities 
					HashSet allEntities = new HashSet();
					allEntities.addAll(lingH);
					allEntities.addAll(openH);

					
					// A sentence with no entity is skipped entirely: nothing is parsed or written
					// for it, not even the blank separator line.
					if (allEntities.size() == 0) continue;
					System.out.println("AllEntities: "+ allEntities);
					List sentenceL = VASTHelper.prepareSentenceInAList(sentence, allEntities);
					
					System.out.println("Sentence: "+sentence);
					System.out.println("SentenceL: "+sentenceL);
					Tree parse = lp.apply(Sentence.toWordList(sentenceL));
					System.out.println("parse.pennPrint(): ");
					parse.pennPrint();

					SemanticGraph sg = null;
					// A NullPointerException from the dependency conversion is logged with the
					// document, the sentence and its Penn tree. The log is flushed at once so it
					// survives a later crash, and the sentence is then skipped.
					try{
						sg = SemanticGraphFactory.allTypedDependencies(parse, true);
					}
					catch(NullPointerException nle)
						{
						System.out.println("null pointer exception occured... skipping");
						nullPointer.write("Document: "+fileNames[i] + " Sentence: "+sentence);
						nullPointer.newLine();
						nullPointer.write("PennString: ");
						nullPointer.newLine();
						nullPointer.write(parse.pennString());
						nullPointer.newLine();
						nullPointer.flush();
						continue;
						}
					
					List edgeList=  sg.edgeListSorted();
					for (int e=0; e< edgeList.size(); e++)
					{
						SemanticGraphEdge sge = (SemanticGraphEdge)edgeList.get(e);
						System.out.println(sge.getSource() + " --- "+ sge.getTarget()+" label: "+sge);
						
						String source = sge.getSource().toString();
						// Each node string is split at its last hyphen, so a label like
						// "New-York-7" yields word "New-York" and suffix "7", and hyphens inside
						// the word are kept. Only the source parts are trimmed.
						String sourceWord = source.substring(0,source.lastIndexOf("-"));
						sourceWord = sourceWord.trim();
						String sourcePOS = source.substring(source.lastIndexOf("-")+1);
						sourcePOS = sourcePOS.trim();
						String target = sge.getTarget().toString();
						String targetWord = target.substring(0,target.lastIndexOf("-"));
						String targetPOS = target.substring(target.lastIndexOf("-")+1);
												
						double weight = sge.getWeight();
						String relation = sge.getRelation().toString();
						// Edge line format: source word, source suffix, target word, target
						// suffix, weight and relation, separated by tabs.
						String anEdgeString = sourceWord+"\t"+sourcePOS+"\t"+targetWord+"\t"+targetPOS+"\t"+ weight+"\t"+relation;
						
						bw.write(anEdgeString);
						bw.newLine();
						// Both writers are flushed after every edge, so output up to the last
						// finished edge is on disk if a later sentence fails.
						bw.flush();
						System.out.println();
						
						bwOneDoc.write(anEdgeString);
						bwOneDoc.newLine();
						bwOneDoc.flush();
					}					
					// A blank line ends each entity-bearing sentence in the per-document file. The
					// combined file gets no such separator, so sentence boundaries are lost there.
					bwOneDoc.newLine();					
				}
				bwOneDoc.close();
			}
			bw.close();
			nullPointer.close();
		}catch(Exception eee){eee.printStackTrace(); throw eee;}	
		
	}
}
