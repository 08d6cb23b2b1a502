/*
 * Resolves coreference document by document. Each XML file in outCoref is run through
 * WithinDocCoreference, and the resulting sentences are written one per line to a .txt file with
 * the same base name in docs_coreferenced. One summary line per document also goes to
 * AllDocs_corefed.txt.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class Corefer {

	static String xmlDir = "outCoref";
	static String outDir = "docs_coreferenced";
	
	public static void main(String args[]) throws Exception
	{
		AbstractHelper.delDir(outDir);
		(new File(outDir)).mkdir();
		String fileNames[] = (new File(xmlDir)).list();
		try(BufferedWriter bw = new BufferedWriter(new FileWriter("AllDocs_corefed.txt"))){
			for (int i=0; i<fileNames.length; i++)
			{
				System.out.println("Document: "+i+"\t file: "+fileNames[i]);
				String xmlFile = xmlDir+"/"+fileNames[i];
				String txtFileName = fileNames[i].replace(".xml", ".txt");
				WithinDocCoreference wdc = new WithinDocCoreference(xmlFile);
				List corefedSentencesL = wdc.corefer();
				try (BufferedWriter bwnew = new BufferedWriter(new FileWriter(outDir+"/"+txtFileName))) {
				// The first element is treated as the title. An empty result throws
				// IndexOutOfBoundsException, which the outer catch prints and rethrows.
				String title = corefedSentencesL.get(0).toString();
				String news = "";
				for (int j=0; j<corefedSentencesL.size(); j++)
				{
					String S = corefedSentencesL.get(j).toString();
					bwnew.write(S);
					bwnew.newLine();
					bwnew.flush();
					if (j > 0 )// we have faced the first element as news title not news so we will not consider this
						news = news +" "+S;
				}

				// Summary line: file name, title, the literal DATE_FORGOT and the remaining
				// sentences. For ["T","A","B"], news is " A B", with a leading space.
				bw.write(txtFileName+"\t"+title+"\tDATE_FORGOT\t"+news);
				bw.newLine();
				bw.flush();
				}
			}
			bw.close();
		}catch(Exception eee){eee.printStackTrace(); throw eee;}
	}
}
