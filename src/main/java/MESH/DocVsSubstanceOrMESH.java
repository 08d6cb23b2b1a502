/*
 * Picks one representative substance or MeSH term for each document and writes the pairs as
 * tab-separated lines to DocVs1SubstanceOrMeshKeyword.txt; all of this work runs from the
 * constructor. Term lists come from three tab-separated files read by readDocVsMesh. Each
 * document's title and abstract come from a MySQL table. A candidate is first scored by how often
 * it or its alternatives occur literally in the lowercased text. If none occurs, each candidate's
 * name is chunked into biological terms, and the candidate whose terms recur in the most document
 * sentences on average wins. Sentence splitting shares temp.txt and the chunker, so these steps
 * run one at a time.
 */
package MESH;

import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.util.AbstractExternalizable;

import edu.stanford.nlp.process.DocumentPreprocessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocVsSubstanceOrMESH {
    /**
     * JDBC URL, table, driver class and credentials used by openConnection and by the SQL in
     * getTitle and getTitleAndAbstract; the table needs doc, title and abstract columns.
     */
    public static final String CS1_DATABASE = "jdbc:mysql://localhost/"+"storytelling";
    public static final String TABLENAME = "newcollection";
    public static final String DRIVER = "com.mysql.jdbc.Driver";
    public static final String USER = "root";
    public static final String PASSWORD = "<DB_PASSWORD>";
    /**
     * conn serves the prepared statements of getTitle and getTitleAndAbstract, while readStmt is
     * used only by the two select methods; createConnection sets both and cleanUp closes them.
     */
    private java.sql.Connection conn = null;
    private java.sql.Statement readStmt = null;    
    
    /**
     * Serialized LingPipe chunker model, loaded into chunker by the constructor before any call to
     * getBiologicalTerms.
     */
    File modelFile = new File("E:\\StoryTellingProject\\lingpipe-3.8.2\\demos\\models\\ne-en-bio-genia.TokenShapeChunker");
    Chunker chunker; 
    /**
     * Token frequencies of biological terms for the current document. The table is replaced for
     * each document that takes the fallback path, and every getBiologicalTerms call increments it,
     * including calls on candidate names.
     */
    Hashtable temp_tfOfBiologicalTermsOfThisDocHT = new Hashtable();
    /**
     * Maps a term, as written in the first column of MESH_alternatives.txt, to its filtered
     * alternative spellings; lookups use the term's original case.
     */
    Hashtable meshVsAlternatives = null;

    /**
     * Tokens that getBiologicalTerms discards besides punctuation; -LRB- and -RRB- are the forms
     * the Stanford tokenizer gives round brackets.
     */
    HashSet ignoreWordsIfOverlap1 = new HashSet();
    private void prepareIgnoreList() {
        ignoreWordsIfOverlap1.add("-RRB-");
        ignoreWordsIfOverlap1.add("-LRB-");
    }
    
    /**
     * The connection, the ignore list and the chunker must be ready before the loop below, which
     * queries the database and chunks text for each document.
     */
    public DocVsSubstanceOrMESH() throws FileNotFoundException, IOException, java.sql.SQLException, ClassNotFoundException{
        createConnection();
        prepareIgnoreList();
        System.out.println("Reading chunker from file="  + modelFile);
        chunker =  (Chunker) AbstractExternalizable.readObject(modelFile);
        System.out.println("Chunker initialization complete.... ");         
        
        // readDocVsMesh returns an empty table for a missing file. A missing SubstanceTerms.txt
        // therefore sends every document down the MeSH path, and a missing MeshTerms.txt processes
        // no documents.
        Hashtable docVsSubstancesHT = readDocVsMesh("SubstanceTerms.txt");
        Hashtable docVsMeshTermsHT = readDocVsMesh("MeshTerms.txt");   //Format: "DocID	keyword1	keyword2 ... "
        
        meshVsAlternatives = readDocVsMesh("MESH_alternatives.txt");
        
        
        BufferedWriter bw = new BufferedWriter(new FileWriter("DocVs1SubstanceOrMeshKeyword.txt"));
        try{

        
        String line = "";
        int total = 0;
        Hashtable docBestMeshHT = new Hashtable();
        int totalDocsGone = 0;
        // Only documents keyed in MeshTerms.txt are processed, in Hashtable order; a document
        // listed only in SubstanceTerms.txt gets no output line.
        Iterator sit = docVsMeshTermsHT.keySet().iterator();
        while(sit.hasNext()){
            String docName = sit.next().toString();
            
            System.out.println("DocName: "+docName);
            
            HashSet substancesOrMeshH = new HashSet();
            
            // When a document has substances, they replace its MeSH terms entirely; the MeSH list
            // is used only when no substances are listed.
            if (docVsSubstancesHT.containsKey(docName)){
                
                substancesOrMeshH = (HashSet) docVsSubstancesHT.get(docName);
            }else{//MeshTerms.txt
                HashSet mesheH = (HashSet) docVsMeshTermsHT.get(docName);
                Iterator mit = mesheH.iterator();
                while(mit.hasNext()){
                    String mesh = mit.next().toString();
                    mesh = mesh.trim();

                    // A trailing "(N)" or "(Y)" marker is cut at its last "(". The text before it
                    // is trimmed, so "Insulin (N)" becomes "Insulin".
                    if (mesh.endsWith("(N)") || mesh.endsWith("(Y)")){
                        mesh = mesh.substring(0, mesh.lastIndexOf("(")).trim();
                    }
                    // After the marker is cut, only the MeSH path drops terms that equal DNA or
                    // RNA or that contain "DNA ", "DNA,", "RNA " or "RNA,"; substance terms skip
                    // this check.
                    if (    mesh.equals("DNA")  ||
                            mesh.contains("DNA ") ||
                            mesh.contains("DNA,") || 
                            
                            mesh.equals("RNA")  ||
                            mesh.contains("RNA ") ||
                            mesh.contains("RNA,") 
                )
                    {
                        //ignore
                    }else{
                        substancesOrMeshH.add(mesh);
                    }
                }
                
            }  
            
           //Find substance which is directly availabble from the document
            String bestMesh = substancesOrMeshH.isEmpty() ? "" : substancesOrMeshH.iterator().next().toString();    
            // For a non-empty set this default is replaced below, either by the direct count or by
            // the fallback, whose first candidate always beats -1; for an empty set bestMesh stays
            // "".
            int countOfDirectAppearance = 0;
            
            
            if (substancesOrMeshH.size()!=0){
                // The title and abstract are fetched once per document and lowercased, so case
                // does not affect the literal count.
                String titleAndAbstract = getTitleAndAbstract(docName);
                //Convert everything to lowercase first
                titleAndAbstract = titleAndAbstract.toLowerCase();
                
                Iterator mit = substancesOrMeshH.iterator();
                while(mit.hasNext()){
                    String mesh = mit.next().toString();
                    int count = 0;
                    
                    HashSet alternativesH = new HashSet();
                    
                    // Alternatives are looked up with the term's original case, and the term
                    // itself is added so its own spelling is counted with them. Each spelling is
                    // lowercased and counted as a plain substring, so "insulin" also matches
                    // inside "proinsulin". For example, a term with one alternative scores 3 when
                    // the text holds the term twice and the alternative once.
                    if (meshVsAlternatives.containsKey(mesh)){
                        alternativesH = (HashSet)meshVsAlternatives.get(mesh);
                    }
                    alternativesH.add(mesh);
                    Iterator ait = alternativesH.iterator();

                    while(ait.hasNext()){
                        String aMesh = ait.next().toString();
                        
                        aMesh = aMesh.toLowerCase();
                        count  += countAppreance(titleAndAbstract,aMesh);
                    }
                    
                    // Strictly greater keeps the earlier term on a tie, and a term with count 0
                    // never replaces the default.
                    if(count> countOfDirectAppearance){
                        countOfDirectAppearance = count;
                        bestMesh = mesh;
                        
                        System.out.println("Count of difect appearance is used: "+countOfDirectAppearance);
                    }
                }
            }
            // Reached when the set is empty or when no candidate spelling occurs in the text.
            if (countOfDirectAppearance==0){
                //find MeSH
                //1. Generate the complete list of biological terms of this document
                HashSet bioTermsOfThisDoc = new HashSet();
                // Counts sentences per term: the first sentence holding a term stores 0 and each
                // further one adds 1, so a term found in three sentences stores 2.
                Hashtable bioTermSentenceCountsOfThisDocHT = new Hashtable();
                temp_tfOfBiologicalTermsOfThisDocHT = new Hashtable(); //Will hold the frequency of biological terms within this doc

                // getSentences fetches the title and abstract again, in original case this time,
                // and returns each sentence as a token list.
                List sentenceList = getSentences(docName);
                for (int j=0; j < sentenceList.size(); j++){
                    List sentence = (List) sentenceList.get(j);
                    HashSet bioT = getBiologicalTerms(sentence);
                    bioTermsOfThisDoc.addAll(bioT);

                    // bioT is a set, so a term repeated within one sentence still counts that
                    // sentence only once.
                    Iterator bit = bioT.iterator();
                    while(bit.hasNext()){
                        String bioTerm = bit.next().toString();
                        if (bioTermSentenceCountsOfThisDocHT.containsKey(bioTerm)){
                            int count = (Integer) bioTermSentenceCountsOfThisDocHT.get(bioTerm);
                            bioTermSentenceCountsOfThisDocHT.put(bioTerm, count+1);
                        }else{
                            bioTermSentenceCountsOfThisDocHT.put(bioTerm, 0);
                        }
                    }
                }

                //2. find the average (average number of observation of each word in sentence list) of each substance
                double bestAverageAppearance = -1;
                
                String meshOrSubstance = "";
                Iterator mit = substancesOrMeshH.iterator();
                while(mit.hasNext()){
                    meshOrSubstance = mit.next().toString();
                    meshOrSubstance = meshOrSubstance.trim();
                    
                    HashSet bioTermsOfThisMesh = new HashSet();
                    // Each candidate's own name is split and chunked, so its score rests on the
                    // biological terms inside the name rather than on the name as a whole.
                    List sentenceListInMesh = getSentencesList(meshOrSubstance);
                    for (int j=0; j < sentenceListInMesh.size(); j++){
                        List sentence = (List) sentenceListInMesh.get(j);
                        bioTermsOfThisMesh.addAll(getBiologicalTerms(sentence));
                    }
                    
                    //get the average appearance of the bio terms of this sentence list
                    double avgAppearance = calculateAverageAppearanceInSentences(bioTermSentenceCountsOfThisDocHT, bioTermsOfThisMesh);
                    // Starting at -1 lets the first candidate win even with an average of 0, so a
                    // non-empty set always yields a name here; later candidates need a strictly
                    // higher average.
                    if (avgAppearance > bestAverageAppearance){
                        bestMesh = meshOrSubstance;
                        bestAverageAppearance = avgAppearance;
                    }
                }
            }
            
            //bestMesh has come out here;
            docBestMeshHT.put(docName, bestMesh);

            // Each line is flushed at once, so results for earlier documents stay in the file if a
            // later document throws.
            bw.write(docName+"\t"+bestMesh);
            bw.newLine();
            bw.flush();
            
            totalDocsGone++;
            System.out.println("Total docs gone: "+totalDocsGone);
        }
        }finally{
        // The inner finally runs cleanUp even when closing the writer throws.
        try{ bw.close(); }finally{ cleanUp(); }
        }
    }
    
   
    /**
     * All work happens in the constructor; any checked exception ends the run.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException, java.sql.SQLException, ClassNotFoundException{
        new DocVsSubstanceOrMESH();
    }   
    
    
    /**
     * Counts non-overlapping matches of whatToSearch in whereToSearch after turning the term into
     * a literal regex. Opening round, curly or square brackets in the term become + in both
     * strings, and other metacharacters are escaped. Example: the term "il-2 (human)" becomes
     * il\-2 \+human\), and the text "il-2 (human)" becomes "il-2 +human)", which it matches once.
     */
    public static int countAppreance(String whereToSearch, String whatToSearch){    
        // The backslash comes first, so existing backslashes are escaped before later steps add
        // new ones; otherwise those new backslashes would be doubled. + is in this list because
        // the bracket rewrite produces it.
        char[] danglingCharacters = {'\\','^','-','$','|',']','}',')','?','*','+','.'};
        
        char[] dangerourChars = {'(','{','['};
        
        char frontSlash = 92;
        
        // A bracket in the text is rewritten only when the same bracket occurs in the term, so
        // other brackets in the text stay as they are.
        for(int i=0; i < dangerourChars.length; i++){
            if (whatToSearch.indexOf(dangerourChars[i])>=0){
                whatToSearch = whatToSearch.replace(dangerourChars[i]+"", "+");
                whereToSearch = whereToSearch.replace(dangerourChars[i]+"", "+");
            }
        }
        
        for (int i=0; i < danglingCharacters.length; i++){
            if (whatToSearch.indexOf(danglingCharacters[i])>=0){
                whatToSearch = whatToSearch.replace(danglingCharacters[i]+"", frontSlash+""+danglingCharacters[i]);
            }
        }
        // An empty term compiles to an empty pattern, which matches at every position, giving n+1
        // for a text of length n.
        Pattern p = Pattern.compile(whatToSearch);
        Matcher m = p.matcher(whereToSearch);
        int count = 0;
        
        while(m.find()){
            count++;
        }
        return count;
    }
    /**
     * Lines with no terms left after filtering are omitted, and a repeated key keeps the last
     * line's set. Empty lines are skipped. Any exception, including a missing file, is printed
     * and ends reading; the entries read so far are returned.
     */
    public Hashtable readDocVsMesh(String fileName){
        Hashtable docVsMeshtermsHT = new Hashtable();
        try{
            BufferedReader br_mesh = new BufferedReader(new FileReader(fileName));
            String line = "";
            while((line=br_mesh.readLine())!=null){
                // Each line is tab-separated. The first field is the key (a document ID, or a term
                // in MESH_alternatives.txt), and the remaining fields are its terms.
                StringTokenizer stkn = new StringTokenizer(line,"\t");
                if (!stkn.hasMoreTokens()) continue;
                String docID = stkn.nextToken();
                HashSet meshTermsH = new HashSet();
                while(stkn.hasMoreTokens()){
                    String meshKey = stkn.nextToken();


                    // A term is dropped if it starts with DNA or RNA; contains "DNA ", "DNA,",
                    // "RNA " or "RNA,"; contains Animals or Humans; starts with Breast, Rats, Mice
                    // or MicroRNAs in capitalized or lowercase form; or contains both Animal and
                    // Models. Matching is case-sensitive and runs on raw fields, with any (N) or
                    // (Y) marker still attached. Keys themselves are never filtered.
                    if (     meshKey.indexOf("DNA")==0  ||                  
                             meshKey.contains("DNA ") ||
                             meshKey.contains("DNA,") | 
                             
                             meshKey.indexOf("RNA")==0  ||                  
                             meshKey.contains("RNA ") ||
                             meshKey.contains("RNA,") ||
                             
                             meshKey.contains("Animals") || 
                             meshKey.contains("Humans") || 
                             meshKey.indexOf("Breast")==0 || 
                             meshKey.indexOf("breast")==0 || 
                             meshKey.indexOf("Rats")==0 || 
                             meshKey.indexOf("rats")==0 || 
                             meshKey.indexOf("Mice")==0 || 
                             meshKey.indexOf("mice")==0 || 
                             meshKey.indexOf("MicroRNAs")==0 || 
                             meshKey.indexOf("micrornas")==0 || 
                             meshKey.contains("Animal") && meshKey.contains("Models")
                    )
                    {
                        //ignore 
                    }else{
                        meshTermsH.add(meshKey);
                    }

                }  
                if (meshTermsH.size()>0){
                    docVsMeshtermsHT.put(docID, meshTermsH);
                }
            }
            br_mesh.close();
        }catch(Exception eee){
            eee.printStackTrace();
        }       
        return docVsMeshtermsHT;        
    }
    /**
     * Averages the stored sentence counts over all of bioTerms. Terms missing from the table add 0
     * but still count in the divisor: counts a=2 and b=0 with c missing give 2/3. An empty set
     * returns 0.0.
     */
    public double calculateAverageAppearanceInSentences(Hashtable bioTermSentenceCountsOfThisDocHT, HashSet bioTerms){
        if (bioTerms.size()==0){
            return 0.0;
        }
        int totalCounts = 0;
    
        Iterator tit = bioTerms.iterator();
        while(tit.hasNext()){
            String bTerm = tit.next().toString();
            if (bioTermSentenceCountsOfThisDocHT.containsKey(bTerm)){
                int c = (Integer)bioTermSentenceCountsOfThisDocHT.get(bTerm);
                totalCounts+=c;
            }
        }
        
        return ((double)totalCounts/ (double)bioTerms.size());
    }    
   
    /**
     * Jaccard index, the overlap size divided by the union size; for example, {a,b} and {b,c} give
     * 1/3. Two empty sets return 0 instead of dividing by zero.
     */
    public double calculateJaccard(HashSet h1, HashSet h2){
        double jaccard = 0;
        if ((h1.size()+h2.size())==0){
            return 0;
        }
        int intersection = getOverlap(h1, h2).size();
        
        HashSet h = new HashSet();
        h.addAll(h1);
        h.addAll(h2);
        int union = h.size();
        
        jaccard = ((double)intersection / (double)union);
        return jaccard;
    }
    /**
     * Joins tokens with single spaces but attaches a "." token directly to the previous one, so
     * [Cells, grew, .] becomes "Cells grew."; trim removes the leading space.
     */
    public String convertListToString(List sentence){
        String s = new String();
        
        for(int i=0; i < sentence.size(); i++){
            String term = sentence.get(i).toString();
            if (term.equals(".")){
                s += term;
            }else{
                s += " "+term;
            }
        }
        s = s.trim();
        return s;
    }

    /**
     * Parses the field before the first underscore, so "12_3" gives 12, while getSentenceID
     * returns the second field, 3. A non-numeric field throws NumberFormatException, and a missing
     * field throws NoSuchElementException.
     */
    private int getDocSeq(String sentenceID) {
        StringTokenizer stkn = new StringTokenizer(sentenceID, "_");
        int docSeq = Integer.parseInt(stkn.nextToken());
        return docSeq;
    }

    private int getSentenceID(String sentenceID) {
        StringTokenizer stkn = new StringTokenizer(sentenceID, "_");
        stkn.nextToken();
        int sentenceSeq = Integer.parseInt(stkn.nextToken());
        return sentenceSeq;
    }
    
   
    /**
     * Returns 1 minus the share of h1 found in h2, normalized by h1 only, so the result is not
     * symmetric: h1={a,b,c,d} and h2={a,b,x} give 1-2/4=0.5. A null or empty h1 gives 1.0; h2 must
     * be non-null.
     */
    private double getDistance(HashSet h1, HashSet h2) {
        if (h1==null){
            return 1.0;
        }
        if (h1.size()==0){
            return 1.0;
        }
        int overlap = 0;
        Iterator it =  h2.iterator();
        while(it.hasNext()){
            String term = it.next().toString();
            if (h1.contains(term)){
                overlap++;
            }
        }
        
        double d = 1.0 -( (double)overlap/h1.size() ); 
        return d;
    }

    /**
     * Compares elements by their string form and still visits all of h2 after the first hit.
     */
    private boolean hasOverlap(HashSet h1, HashSet h2) {
        int overlap = 0;
        Iterator it =  h2.iterator();
        while(it.hasNext()){
            String term = it.next().toString();
            if (h1.contains(term)){
                overlap++;
            }
        }    
        if (overlap ==0){
            return false;
        }
        return true;
    }

    /**
     * Collects the elements of h2 whose string form is in h1; calculateJaccard uses the size of
     * this set as the intersection.
     */
    private HashSet getOverlap(HashSet h1, HashSet h2) {
        HashSet h = new HashSet();
        Iterator it =  h2.iterator();
        while(it.hasNext()){
            String term = it.next().toString();
            if (h1.contains(term)){
                h.add(term);
            }
        }  
        return h;
    }
    
    /**
     * Sorts by ascending frequency and takes the last term, the most frequent; because the sort is
     * stable, ties go to the term later in key order. A one-character winner gets the runner-up
     * appended, so "a" with 5 and "b" with 3 give "a b". The table must be non-empty, or the index
     * becomes -1.
     */
    private String getMostFrequenctBiologicalTerm(Hashtable temp_tfOfBiologicalTermsOfThisDocHT) {
        //sort all biological terms
        Vector allBioTerms = new Vector();
        Iterator it = temp_tfOfBiologicalTermsOfThisDocHT.keySet().iterator();
        while(it.hasNext()){
            String term = it.next().toString();
            int frequency = (Integer) temp_tfOfBiologicalTermsOfThisDocHT.get(term);
            
            BioTermFrequency bioTermFrequency = new BioTermFrequency();
            bioTermFrequency.term = term;
            bioTermFrequency.frequency = frequency;
            allBioTerms.add(bioTermFrequency);
        }
        Collections.sort(allBioTerms, new MyBioTermComparator());
        
        BioTermFrequency bioTermFrequency = (BioTermFrequency)allBioTerms.get(allBioTerms.size()-1);
        String bestTerm = bioTermFrequency.term;
        
        if (bestTerm.length()<=1 && allBioTerms.size()>=2){
            bioTermFrequency = (BioTermFrequency)allBioTerms.get(allBioTerms.size()-2);
            bestTerm = bestTerm+" "+bioTermFrequency.term;            
        }
        System.out.println("SortedBioTerms "+allBioTerms);

        return bestTerm;
    }

    /**
     * Term-frequency pair sorted by getMostFrequenctBiologicalTerm; toString gives term:frequency
     * for the printed list.
     */
    private class BioTermFrequency{
        String term = "";
        int frequency = -1;
        BioTermFrequency(){
            
        }
        @Override
        public String toString(){
            return term+":"+frequency;
        }
    }
    /**
     * Orders by ascending frequency; subtracting two non-negative ints cannot overflow.
     */
    class MyBioTermComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            BioTermFrequency btf1 = (BioTermFrequency) o1;
            BioTermFrequency btf2 = (BioTermFrequency) o2;
            return btf1.frequency - btf2.frequency;
        }

    }
    
    /**
     * Chunks each token on its own, so every term is a single token. A token whose chunking text
     * contains an empty ": []" list is skipped; otherwise the text before ": [" is kept, unless it
     * is punctuation, "a" or an ignored token. The returned set counts a term once per sentence,
     * while the frequency table gains 1 per occurrence.
     */
    private HashSet getBiologicalTerms(List sentence) {
        HashSet bioTerms = new HashSet();
        for (int j=0; j < sentence.size(); j++){
            Chunking chunking = chunker.chunk(sentence.get(j).toString());
            String chunk = chunking.toString();

            if (chunk.indexOf(": []")<0){
               chunk = chunk.substring(0,chunk.indexOf(": ["));
               chunk = chunk.trim();
               if (   chunk.equals(".") ||
                      chunk.equals(",") ||
                      chunk.equals(";") ||
                      chunk.equals(":") ||
                      chunk.equals("") ||
                      chunk.equals("-") || 
                      chunk.equals("(") ||
                      chunk.equals(")") || 
                      chunk.equals("a") ||                     
                      ignoreWordsIfOverlap1.contains(chunk)
               ) {
                   //ignore
               }else{
                   bioTerms.add(chunk);

                   if (temp_tfOfBiologicalTermsOfThisDocHT.containsKey(chunk)){
                       int f = (Integer) temp_tfOfBiologicalTermsOfThisDocHT.get(chunk);
                       temp_tfOfBiologicalTermsOfThisDocHT.put(chunk, f+1);
                   }else{
                       temp_tfOfBiologicalTermsOfThisDocHT.put(chunk, 1);
                   }
               }
            }
        }
        return bioTerms;
    }    

    
    /**
     * DocumentPreprocessor reads a file, so the text goes to temp.txt in the working directory,
     * overwriting it. getSentences uses the same file. A failed write is ignored and temp.txt is
     * parsed as it stands.
     */
    private List getSentencesList(String sentence) throws SQLException, IOException {
        
        //write it to a file
        try{
        BufferedWriter bw = new BufferedWriter (new FileWriter("temp.txt"));
        bw.write(sentence);
        bw.flush();
        bw.close();
        }catch(Exception eee){          
            
        }
        // The sentences are copied into a list before returning, so the next write to temp.txt
        // cannot change them.
        List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
        
        return l;
    }        
    
    
    private List getSentences(String docName) throws SQLException, IOException {
        String titleAndAbs = getTitleAndAbstract(docName);
        
        //write it to a file
        try{
        BufferedWriter bw = new BufferedWriter (new FileWriter("temp.txt"));
        bw.write(titleAndAbs);
        bw.flush();
        bw.close();
        }catch(Exception eee){          
            
        }
        // A document with no row writes an empty file and so yields no sentences.
        List l = new Vector(); for (List s : new DocumentPreprocessor("temp.txt")) l.add(s);
        return l;
    }

    /**
     * Creates the directory with mkdir if it is missing; otherwise deletes the entries directly
     * inside it. A non-empty subdirectory is not removed, and an existing path must be a
     * directory, because listFiles returns null otherwise.
     */
    private void cleanDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()){
            dir.mkdir();
            return;
        }
        File[] files = dir.listFiles();
        for (int i=0; i < files.length; i++){
            File f = files[i];
            f.delete();
        }
    }
    /**
     * Reads only the first matching row and returns "" when none matches; the bytes are decoded
     * with the platform default charset.
     */
    public String getTitle(String doc) throws SQLException{
        PreparedStatement ps = conn.prepareStatement("select title from "+TABLENAME+" where doc=?");
        ps.setString(1, doc);
        ResultSet rs = ps.executeQuery();
        String returnee = "";
        if(rs.next()){
            byte[] titleB = rs.getBytes("title");
            String title = new String(titleB);
            returnee = title;
        }        
        ps.close();
        return returnee;
    }    
    
    /**
     * Joins title and abstract with a space. A null column becomes empty, so a row with both
     * columns null gives a single space, and a missing row gives "".
     */
    public String getTitleAndAbstract(String doc) throws SQLException{
        PreparedStatement ps = conn.prepareStatement("select title,abstract from "+TABLENAME+" where doc=?");
        ps.setString(1, doc);
        ResultSet rs = ps.executeQuery();
        String returnee = "";
        if(rs.next()){
            byte[] titleB = rs.getBytes("title");
            String title = titleB == null ? "" : new String(titleB);
            
            byte[] abstractB = rs.getBytes("abstract");
            String abs = abstractB == null ? "" : new String(abstractB);
            returnee = title+" "+abs;

        }        
        ps.close();
        return returnee;
    }

    /**
     * openConnection returns only once a connection is open, so this catch covers a failing
     * createStatement; in that case readStmt stays null.
     */
    public void createConnection(){
        try {
            conn = openConnection(CS1_DATABASE,USER,PASSWORD);
            readStmt = conn.createStatement();
        }catch(Exception e){
            System.out.println("Connection failed");
        }
    }

    /**
     * Adds a WHERE clause only for a non-empty condition. The result comes from the shared
     * readStmt, so running another query through either select method closes it. Failures are
     * printed and return null.
     */
    public java.sql.ResultSet select(String columns, String table, String condition) {
        try {
            String select = "select "+columns+" from "+table;
            if (condition != null && condition.length()>0){
                select += " where "+condition;
            }
            return readStmt.executeQuery(select);
        }catch(Exception e){  
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always appends ORDER BY, so orderBy must be non-empty; on failure the built SQL is printed.
     */
    public java.sql.ResultSet select(String columns, String table, String condition, String orderBy){
        String select="";
        try {
            select = "select "+columns+" from "+table;
            if (condition != null && condition.length()>0){
                select += " where "+condition;
            }
            select+=" order by " +orderBy;
            return readStmt.executeQuery(select);
        }catch(Exception e){  
            System.out.println(select);
            e.printStackTrace();
            return null;
        }
    }    
    
    /**
     * Retries every five seconds without limit, each retry a nested call, so the method returns
     * only with an open connection. cleanUp closes the statement and the connection held in the
     * fields. Auto-commit is off, so any change made through this connection needs an explicit
     * commit.
     */
    public java.sql.Connection openConnection(String db, String user, String password) {
        try{
            Class.forName(DRIVER);
            Connection conn = DriverManager.getConnection(db, user, password);
            conn.setAutoCommit(false);

            return conn;
        }
        catch(Exception e){
            cleanUp();
            e.printStackTrace();
            System.out.println("Connection failed");
            
            try{Thread.sleep(5000);}catch(Exception ex){}
            return openConnection(db, user, password);
        }
    }
    
    /**
     * Closes readStmt before conn and prints failures instead of throwing, so callers in finally
     * blocks carry on; conn is not reset to null.
     */
    public void cleanUp(){
        try{
            closeStatements();
            if (conn != null){
                conn.close();
            }    
        }catch(Exception e){
            System.out.println("Could not close connection");
        }    
    }
    
    public void closeStatements() {
        try {
            if (readStmt != null){
                readStmt.close();
            }
            // Reached only after a successful close.
            readStmt = null;
        }
        catch(Exception e){
            System.out.println("Could not close statement");
        }
    }    
}
