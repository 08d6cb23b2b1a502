/*
 * Acts as a worker that repeatedly asks a server on TCP port 7777 for one tab-separated story
 * line, estimates a sampled p-value for each document in that story, and sends the results back.
 * runIt has to load data in a fixed order: first the weighted-term table into the static cover
 * tree, then the document and term ID maps and the lattice. The sampling reads all three. The
 * request loop ends as soon as one exchange returns false, either because the server replied
 * "over" or because any step threw.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import edu.vt.cs.shahriar.CHARML.JGraphLattice;
import edu.vt.cs.shahriar.CHARML.LatticeRetriever;
import edu.vt.cs.shahriar.CHARML.Node;
import edu.vt.cs.shahriar.CoverTree.DocInstance;
import edu.vt.cs.shahriar.CoverTree.DocInstances;
import edu.vt.cs.shahriar.CoverTree.WekaCoverTree;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProduceStatsDistributedClient {

    /**
     * Runs one exchange on a fresh socket: it sends "give", reads one String and replies with the
     * p-value Vector's printed form, e.g. "[0.0213, 0.4]". It returns true only when a reply was
     * sent. Every exception, including a refused connection or a malformed line, is swallowed and
     * gives false, which stops the caller's loop.
     */
    public boolean sendGiveToServerTCP(InetAddress ServerAddress) throws Exception {

        try (Socket socket = new Socket(ServerAddress.getHostName(), 7777)) {

            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject("give");

            ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
            // The filter accepts java.lang.String and rejects every other class, so only a task
            // line or "over" can be read.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
            String message = (String) ois.readObject();
            System.out.println("Message: " + message);

            if (message.equals("over")) {
                return false;
            }

            // The line needs at least 13 tab-separated fields: field 6 is the bracketed story,
            // field 9 the clique size and field 10 the distance threshold. The trailing skips make
            // a shorter line throw, and the catch below then returns false.
            StringTokenizer stkn = new StringTokenizer(message, "\t");
            stkn.nextToken();
            stkn.nextToken();
            stkn.nextToken();
            stkn.nextToken();
            stkn.nextToken();
            String rawStoryLine = stkn.nextToken();
            Vector storyV = getStoryVFromStringVector(rawStoryLine);
            stkn.nextToken();
            stkn.nextToken();
            String cliqueSize = stkn.nextToken();
            String threshold = stkn.nextToken();
            stkn.nextToken();
            stkn.nextToken();
            stkn.nextToken();

            Vector pvaluesV = null;

            pvaluesV = getPValueOfStory(storyV, Integer.parseInt(cliqueSize), Double.parseDouble(threshold));

            System.out.println("pvaluesV.toString(): " + pvaluesV.toString());

            // The server appends this String verbatim to the original line, so the bracketed,
            // comma-separated Vector form is what gets stored.
            oos.writeObject(pvaluesV.toString());

            oos.flush();
            ois.close();
            oos.close();

            return true;

        } catch (Exception ex) {
            System.out.println("An exception occured. Probably there is nothing more to do and hence the server exited.");
        }

        return false;
    }

    /**
     * The order matters. retrieveLattice reads theTree.weightedTermHT, and the two lattice calls
     * use the static reverse document map that retrieveLattice fills.
     */
    public void runIt() {
        try {

            coveraTreeInit();
            retrieveLattice();
            lattice.prepareAllRepresentativeDocSets();
            lattice.prepareDF_SortedDocSetVector(ProduceStatsDistributedClient.docIDHTReverse, ProduceStatsDistributedClient.theTree.weightedTermHT);

            System.out.println("Calculating p-values");

            int count = 0;

            String serverName;
            // Only the first line of server.txt is used, trimmed, as the host. An empty file makes
            // readLine return null, and the trim then throws into the outer catch.
            try (BufferedReader serverNameReader = new BufferedReader(new FileReader("server.txt"))) {
                serverName = serverNameReader.readLine().trim();
            }
            InetAddress IPAddress = InetAddress.getByName(serverName);

            boolean anyMoreWorkToDo;

            do {
                anyMoreWorkToDo = sendGiveToServerTCP(IPAddress);
            } while (anyMoreWorkToDo);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns a printed Vector back into names, e.g. "[d12, d7, d30]" becomes "d12\td7\td30" and
     * then [d12, d7, d30]; "[]" gives an empty Vector. Spaces are stripped everywhere, so names
     * holding spaces or commas change.
     */
    public Vector getStoryVFromStringVector(String rawStory) {
        Vector storyV = new Vector();

        rawStory = rawStory.replace("[", "");
        rawStory = rawStory.replace("]", "");
        rawStory = rawStory.replace(" ", "");
        rawStory = rawStory.replace(",", "\t");

        StringTokenizer stkn = new StringTokenizer(rawStory, "\t");
        while (stkn.hasMoreTokens()) {
            String docName = stkn.nextToken();
            storyV.add(docName);
        }

        return storyV;
    }

    /**
     * Runs once for every story document except the last. Each trial draws a random group from the
     * documents of that document's representative lattice nodes, adds the document itself, and
     * tests the group against the threshold. The value is successes over 50000 trials, e.g. 1250
     * passes give 0.025. A story of zero or one document yields an empty Vector.
     */
    public Vector getPValueOfStory(Vector storyV, int cliqueSize, double th) {
        int repeatHowManyTimes = 50000;
        Vector pValuesV = new Vector();

        Hashtable repDocNodeHT = lattice.getRepDocNodeHT();
        for (int i = 0; i < storyV.size() - 1; i++) {
            String doc = storyV.get(i).toString();

            // Each name must be in docIDHT, and its ID must have an entry in the
            // representative-node table; otherwise a NullPointerException ends the request.
            int docID = Integer.parseInt(docIDHT.get(doc).toString());
            HashSet docNodes = (HashSet) repDocNodeHT.get(docID);

            HashSet docs = new HashSet();
            Iterator nit = docNodes.iterator();
            while (nit.hasNext()) {
                Node node = (Node) nit.next();
                docs.addAll(node.getDocSet());
            }
            Vector docsV = new Vector(docs);

            int successHowManyTimes = 0;
            for (int h = 0; h < repeatHowManyTimes; h++) {
                int k = 0;
                HashSet selectedDocsH = new HashSet();
                // Draws cliqueSize + 1 distinct documents, or all candidates if there are fewer;
                // e.g. cliqueSize 3 with 10 candidates picks 4. A repeated draw does not advance k
                // and is simply retried. This terminates provided distinct IDs map to distinct
                // names.
                while (k <= cliqueSize && k < docsV.size()) {
                    int rand = (int) (Math.random() * docsV.size());
                    int randDocID = (Integer) docsV.get(rand);
                    String randDoc = docIDHTReverse.get(randDocID).toString();

                    if (selectedDocsH.contains(randDoc)) {
                        continue;
                    } else {
                        selectedDocsH.add(randDoc);
                        k++;
                    }
                }
                // If the story document was already drawn, the set keeps one copy, so that trial
                // tests one fewer distinct document.
                selectedDocsH.add(doc);
                if (checkIfCliqueSatisfiesDistanceThresholds(selectedDocsH, th)) {
                    successHowManyTimes++;
                }
            }

            double pValue = ((double) successHowManyTimes / (double) repeatHowManyTimes);
            pValuesV.add(pValue);
        }


        return pValuesV;
    }

    /**
     * Compares every pair by Soergel distance over the tree's term weights and returns false at
     * the first pair above threshold. A set of zero or one document has no pairs and returns true.
     */
    public boolean checkIfCliqueSatisfiesDistanceThresholds(HashSet documentsH, double threshold) {

        boolean satisfies = true;

        Vector documentsV = new Vector(documentsH);
        for (int i = 0; i < documentsV.size() - 1; i++) {
            String doc1 = documentsV.get(i).toString();
            for (int j = i + 1; j < documentsV.size(); j++) {
                String doc2 = documentsV.get(j).toString();

                double distance = SimilarityFinder.soergelDistance(doc1, doc2, theTree.weightedTermHT);

                if (distance > threshold) {
                    return false;
                }

            }
        }


        return satisfies;

    }
    /*-------------------------------------------------READ CORPUS and INITIALIZE COVERTREE---------------*/
    public static WekaCoverTree theTree = new WekaCoverTree();
    double coverTreeBase = 1.005;
    JGraphLattice lattice = new JGraphLattice();
    Hashtable docIDHT = new Hashtable();
    /**
     * Static ID-to-name map, filled by retrieveLattice. It turns sampled IDs back into names and
     * is handed to the lattice.
     */
    static Hashtable docIDHTReverse = new Hashtable();
    Hashtable termIDHT = new Hashtable();
    Hashtable termIDHTReverse = new Hashtable();
    Hashtable docTermsInLattice = new Hashtable();

    /**
     * Replaces the shared static tree, so any earlier weightedTermHT is discarded.
     */
    public void coveraTreeInit() {
        theTree = new WekaCoverTree();
        theTree.setBase(coverTreeBase);
        System.out.println("CoverTree base: " + coverTreeBase);
        theTree.doReadings();
        theTree.initCache();
    }

    /**
     * Builds reverse maps by parsing each stored ID, e.g. term "flood" with value "42" gives 42 ->
     * "flood". Every term in theTree.weightedTermHT must appear in termIDHT, or parsing its ID
     * throws.
     */
    public void retrieveLattice() throws FileNotFoundException, IOException {

        System.out.println("Reading docIDHT and termIDHT for lattice");
        docIDHT = AbstractHelper.readIDsFromFlatFile("docIDFile.txt");
        termIDHT = AbstractHelper.readIDsFromFlatFile("termIDFile.txt");

        Iterator tIT = termIDHT.keySet().iterator();
        while (tIT.hasNext()) {
            String term = tIT.next().toString();
            int termID = Integer.parseInt(termIDHT.get(term).toString());
            termIDHTReverse.put(termID, term);
        }

        Iterator dIT = docIDHT.keySet().iterator();
        while (dIT.hasNext()) {
            String doc = dIT.next().toString();
            int docID = Integer.parseInt(docIDHT.get(doc).toString());
            docIDHTReverse.put(docID, doc);
        }
        System.out.println("Complete reading docIDHT and termIDHT");

        System.out.println("Retrieving lattice");
        LatticeRetriever latticeRetriever = new LatticeRetriever("cpplattice.txt", "javalattice.txt");
        lattice = latticeRetriever.getLattice();
        System.out.println("lattice retrieval complete........");

        HashSet termIDsInLattice = lattice.getLatticeTerms();

        //for each doc, finding terms of the doc that are in the Lattice
        Iterator dIT1 = theTree.weightedTermHT.keySet().iterator();
        while (dIT1.hasNext()) {
            String docName = dIT1.next().toString();
            Hashtable termWeights = (Hashtable) theTree.weightedTermHT.get(docName);
            Set terms = termWeights.keySet();

            HashSet inLattice = new HashSet();
            Iterator tIT1 = terms.iterator();
            while (tIT1.hasNext()) {
                String term = tIT1.next().toString();

                int termID = Integer.parseInt(termIDHT.get(term).toString());
                if (termIDsInLattice.contains(termID)) {
                    inLattice.add(term);
                }

            }
            docTermsInLattice.put(docName, inLattice);
        }

    }

    /**
     * Wraps each document name from weightedTermHT as a DocInstance and times how many
     * milliseconds setInstances takes on them.
     */
    public void constructCoverTree() throws Exception {

        DocInstances insts = new DocInstances(theTree.weightedTermHT.size());

        int totalTreeDocs = 0;
        Iterator it = theTree.weightedTermHT.keySet().iterator();
        while (it.hasNext()) {
            String dName = it.next().toString();
            DocInstance docIns = new DocInstance(dName);
            insts.add(docIns);
            totalTreeDocs++;
        }
        System.out.println("Total documents:" + totalTreeDocs);
        long start = System.currentTimeMillis();
        theTree.setInstances(insts);
        long end = System.currentTimeMillis();
        System.out.println("CoverTree construction time:" + (end - start));

    }

    public static void main(String args[]){
        
        try{
            ProduceStatsDistributedClient stats = new ProduceStatsDistributedClient();
            stats.runIt();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }
    
}
