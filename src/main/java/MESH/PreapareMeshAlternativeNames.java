/*
 * Reads a MESH descriptor XML file from MESH_Downloads and writes a tab-separated file that maps
 * each concept name to the other term strings listed under that concept. runIt parses the whole
 * document with JDOM and walks the descriptor records whose DescriptorClass attribute is "1". For
 * each concept name it collects a set of differing terms in one Hashtable shared across all
 * descriptors. The table is written out only after the walk finishes, so nothing is written if
 * parsing or the walk throws.
 */
package MESH;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PreapareMeshAlternativeNames {

	/**
	 * Output path, relative to the working directory; it is overwritten on each run.
	 */
	String meshAlternativesFile 		= "MESH_alternatives.txt";
	
	public void runIt() {
		
		try {
			
			File url = new File("MESH_Downloads/desc2010.xml");
            SAXBuilder builder = new SAXBuilder();
            // Turns off resolution of external general entities, so entity references are not
            // fetched from outside the file while parsing.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            Document doc = builder.build(url);
            Element descriptorRecord = doc.getRootElement();
            // Each child of the root element is treated as one descriptor record; a child without
            // a DescriptorClass attribute makes the comparison below throw, which ends the run
            // through the catch.
            List listAllMeshRecords = descriptorRecord.getChildren();
            int countDescriptor = 0;
            
            Hashtable conceptVsalternativeMeshTermsHT =  new Hashtable();
            
            for (int i = 0; i < listAllMeshRecords.size(); i++) {
            	Element meshDescriptor = (Element)listAllMeshRecords.get(i);
            	//only records whose DescriptorClass is 1 are used
            	if (!meshDescriptor.getAttributeValue("DescriptorClass").equals("1")){
            		// Records of other classes are only reported and are not counted in
            		// countDescriptor.
            		System.out.println("DescriptorClass has value not equals 1");
                } else {
                	if (meshDescriptor != null) {
                		Element meshDescriptorName = meshDescriptor.getChild("DescriptorName");
                		if (meshDescriptorName != null) {
                			Element theMeshName = meshDescriptorName.getChild("String");
                			System.out.println(countDescriptor + "\t" + meshDescriptorName + "\t" + theMeshName.getTextTrim());
                		}
                		Element conceptListE = meshDescriptor.getChild("ConceptList");
                		// A descriptor with no ConceptList is skipped through continue, which also
                		// bypasses the countDescriptor increment at the bottom of the loop.
                		if (conceptListE  == null)
                			continue;
                		List conceptList = conceptListE.getChildren("Concept");
                		
                		Iterator cit = conceptList.iterator(); 
                		while (cit.hasNext()) {
                			Element concept = (Element)cit.next();
                			String conceptNameS = "";
                			if (concept != null) {
                				Element conceptName	= concept.getChild("ConceptName");
                				if (conceptName != null)
                					conceptNameS = conceptName.getChild("String").getTextTrim();
                			}
                			// Concepts without a ConceptName string contribute nothing, since that
                			// name is the key of the table.
                			if (conceptNameS.equals("")) {
                				continue;
                			}
                			
                			Element conceptE = concept.getChild("TermList");
                			if (conceptE  == null) {
                				continue;
                			}
                			List termList = conceptE.getChildren("Term");
                			
                			HashSet termsH = new HashSet();
                			Iterator tit = termList.iterator();
                			while (tit.hasNext()) {
                				Element term = (Element)tit.next();
                				String termS = "";
                				if (term != null)
                					termS = term.getChild("String").getTextTrim();
                				// A term equal to the concept name is dropped, so a concept is
                				// never listed as its own alternative; for concept "X" with terms
                				// "X" and "Y", only "Y" is kept.
                				if (conceptNameS.equals(termS)) {
                					continue;
                				}
                				// Empty term strings are printed but not collected, and the
                				// HashSet folds duplicate terms into one.
                				if (!termS.equals(""))
                					termsH.add(termS);
                				System.out.println(conceptNameS + "\t" + termS);
                			}
                			// A concept left with no alternatives gets no table entry and
                			// therefore no output line.
                			if (termsH.size() == 0) {
                				continue;
                			}
                			// The same concept name can occur under several descriptors; its sets
                			// are merged, so the output has one line per distinct name, and the
                			// put just stores back the set already held.
                			if (conceptVsalternativeMeshTermsHT.containsKey(conceptNameS)) {
                				HashSet prevTermsH = (HashSet)conceptVsalternativeMeshTermsHT.get(conceptNameS);
                				prevTermsH.addAll(termsH);
                				conceptVsalternativeMeshTermsHT.put(conceptNameS, prevTermsH);
                			} else {
                				conceptVsalternativeMeshTermsHT.put(conceptNameS, termsH);
                			}
                		}
                		
                	}
                	countDescriptor++;
                }
            }
            
            
            // Each line is the concept followed by its tab-separated alternatives; line order and
            // the order of alternatives follow Hashtable and HashSet iteration and are not sorted.
            BufferedWriter bw = new BufferedWriter(new FileWriter(meshAlternativesFile));
            Iterator it = conceptVsalternativeMeshTermsHT.keySet().iterator();
            while (it.hasNext()) {
            	String concept = it.next().toString();
            	bw.write(concept);
            	HashSet alternativesH = (HashSet)conceptVsalternativeMeshTermsHT.get(concept);
            	Iterator ait = alternativesH.iterator();
            	while (ait.hasNext()) {
            		String alternativeMesh = ait.next().toString();
            		bw.write("\t" + alternativeMesh);
            		bw.flush();
            	}
            	bw.newLine();
            	bw.flush();
            }
            bw.close();
		} catch (Exception eee) {
			// Any exception from parsing, the walk or writing is printed and ends runIt without
			// being rethrown.
			eee.printStackTrace();
		}
		
		
	}
	
	public static void main(String args[]) {
		PreapareMeshAlternativeNames pman = new PreapareMeshAlternativeNames();
		pman.runIt();
	}
	
	
}
