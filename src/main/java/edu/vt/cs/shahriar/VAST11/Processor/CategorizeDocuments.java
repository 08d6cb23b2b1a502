package edu.vt.cs.shahriar.VAST11.Processor;

import com.AlchemyAPI.AlchemyAPI;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class CategorizeDocuments {
    public static String corefedDocs = "docs_coreferenced";
    public static String catofDocs = "CategoriesOfDocs.txt";
    public static String catDirectory = "CatagorizedDir";
    /**
     * Serializes the DOM with a default Transformer and slices out the text between the first
     * <category> and </category> tags, and the same for <score>. A missing tag pair yields an
     * empty part, so a response holding only a score of 0.8 gives "\t0.8". Returns null only when
     * serialization throws.
     */
    private static String getcategoryAndConfidence(Document doc) {
        try {

            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer;
            transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            String xml = writer.toString();
            String cat = "";
            System.out.println(xml.contains("<category>"));
            System.out.println(xml.contains("</category>"));
            if (xml.contains("<category>") && xml.contains("</category>")) {
                cat = xml.substring(xml.indexOf("<category>") + "<category>".length(), xml.indexOf("</category>"));
            }
            String conf = "";
            if (xml.contains("<score>") && xml.contains("</score>")) {
                conf = xml.substring(xml.indexOf("<score>") + "<score>".length(), xml.indexOf("</score>"));
            }
            return cat + "\t" + conf;
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) throws IOException, SAXException, ParserConfigurationException, XPathExpressionException {
        // mkdir returns false without throwing when the directory already exists, so reruns carry
        // on.
        new File(catDirectory).mkdir();
        AlchemyAPI alchemyObj = AlchemyAPI.GetInstanceFromFile("api_key.txt");
        // Results from earlier runs, with file name as key and category as value; files found here
        // skip the remote call.
        Hashtable alreadyReadFilesAndCat = VASTHelper.readTwoColsInHashtable(catofDocs);
        // Opened in append mode so earlier log lines survive and are read back as prior results on
        // the next run.
        BufferedWriter bw = new BufferedWriter(new FileWriter(catofDocs, true));
        String[] fileNames = (new File(corefedDocs)).list();
        for (int i = 0; i < fileNames.length; i++) {
            String content = AbstractHelper.getContentOfAFileAsString(corefedDocs + "/" + fileNames[i]);
            Document doc;
            // For a known file, the copy is written only if it is absent, so a rerun leaves
            // existing copies untouched.
            if (alreadyReadFilesAndCat.containsKey(fileNames[i])) {
                String cat = alreadyReadFilesAndCat.get(fileNames[i]).toString();
                (new File(catDirectory + "/" + cat)).mkdir();
                File f = new File(catDirectory + "/" + cat + "/" + fileNames[i]);
                if (!f.exists()) {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(f.getAbsolutePath()));
                    writer.write(content);
                    writer.newLine();
                    writer.flush();
                    writer.close();
                }
            } else {
                doc = alchemyObj.TextGetCategory(content);
                String catAndConf = getcategoryAndConfidence(doc);
                System.out.println(catAndConf);
                // Defaults for a response that lacks a category or a score; a response with
                // neither files the document under NOTFOUND with score 1.0.
                String cat = "NOTFOUND";
                String conf = "1.0";
                if (!catAndConf.trim().equals("")) {
                    // The -1 limit keeps trailing empty fields, so "cat\t" splits into ["cat", ""]
                    // rather than ["cat"]; the length check below covers both shapes.
                    String[] parts = catAndConf.split("\t", -1);
                    if (!parts[0].trim().equals("")) {
                        cat = parts[0];
                    }
                    if (parts.length > 1 && !parts[1].trim().equals("")) {
                        conf = parts[1];
                    }
                }
                String writee = fileNames[i] + "\t" + cat + "\t" + conf;
                System.out.println(writee);
                // Flushing after each line records every finished file in the log even if a later
                // file stops the run.
                bw.write(writee);
                bw.newLine();
                bw.flush();
                (new File(catDirectory + "/" + cat)).mkdir();
                File f = new File(catDirectory + "/" + cat + "/" + fileNames[i]);
                // New files are always written here, replacing any existing copy, unlike the
                // known-file branch above.
                BufferedWriter writer = new BufferedWriter(new FileWriter(f.getAbsolutePath()));
                writer.write(content);
                writer.newLine();
                writer.flush();
                writer.close();
            }
        }
        bw.close();
    }
}
