/*
 * Builds a directed, weighted network of entries from story paths and writes it out as a
 * tab-separated edge list plus attribute files for edge width, node label, node type and node
 * degree. The constructor does all the work in a fixed order. It loads the serialized episode
 * table and the document-to-label table. It then parses the story file into index-aligned vectors
 * and groups story IDs by start/end seed pair. Each group is ranked by average Jaccard through
 * getTopJaccardStories, and every consecutive pair of entries in a chosen story adds one to that
 * edge's weight. setEntryLabel fills in missing labels while edges are written, and
 * edgeWidthThreshold filters only the network and width files.
 */
package edu.vt.cs.shahriar.TDMiner;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

public class BestEdgeWidthNetwork {
    
    //if edge width >= thresh, keep it
    
    
    int edgeWidthThreshold=2;
    /**
     * Integer.MAX_VALUE makes getTopJaccardStories keep every story of a seed pair and only
     * reorder them. A smaller value keeps just the best `top` stories by Jaccard.
     */
    int top = Integer.MAX_VALUE;
    /**
     * These names are built at field initialisation from edgeWidthThreshold, which is declared
     * earlier, so they read "...BestEdgeWidth2...". Changing the threshold later would not rename
     * them. All paths are relative, and FileWriter overwrites existing files.
     */
    String networkFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_net.txt"; 
    String nodeLabelFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_nodelabel.txt"; 
    String nodeTypeFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_nodetype.txt"; 
    String nodeDegreeFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_nodeDegree.txt";
    String edgeWidthFile="cyt_BestEdgeWidth"+edgeWidthThreshold+"_edgeWidth.txt"; 
    /**
     * Each line is expected to have seven tab-separated fields: two ignored fields, start seed,
     * end seed, story text, dispersion and average Jaccard.
     */
    String inputFileThatContainsJaccards="logStoryCS1_StoriesAllEpisodeCollapsed.txt";
    /**
     * Replaced in the constructor by the deserialized table, which maps episode IDs to Episode
     * objects; only getDocsFromEpisode reads it.
     */
    Hashtable episodesHT=new Hashtable();
    String episodesHT_File="episodesHT_File_out.txt";
    String docBestMeshFile="MeshBest.txt";
    Hashtable docBestMeshHT=new Hashtable(); 
    
    
    public BestEdgeWidthNetwork() throws SQLException, FileNotFoundException,  IOException,  ClassNotFoundException {
     
        
        
        System.out.println("Reading "+episodesHT_File+" ......");
        // The cast requires the file to hold a serialized Hashtable; a class missing from the
        // classpath surfaces as ClassNotFoundException.
        episodesHT=(Hashtable) AbstractHelper.readObjectFromFile(episodesHT_File);
        System.out.println("Read complete.");
        
        
        //read docBestMesh
        docBestMeshHT=getDocBestMeshHT(docBestMeshFile);
        
        
        
        
        BufferedReader br_story=new BufferedReader(new FileReader(inputFileThatContainsJaccards));
        String line="";
        Vector dispersionsV=new Vector();
        Vector jaccardsV=new Vector();
        Vector storyLinesV=new Vector();
        
        Hashtable seedVsstoryIDHT=new Hashtable();
        
        // storyID is the zero-based line index. Each line adds exactly one element to storyLinesV,
        // dispersionsV and jaccardsV, so the ID indexes all three vectors.
        int storyID=0;
        
        try {
        while ((line = br_story.readLine()) != null) {
            StringTokenizer stkn=new StringTokenizer(line,"\t");
            // A line with fewer than seven tokens throws NoSuchElementException and aborts the
            // constructor; the finally block still closes the reader.
            stkn.nextToken();
            stkn.nextToken();
            
            
            String startSeed=stkn.nextToken();
            String endSeed=stkn.nextToken();            
            String key=startSeed+"\t"+endSeed;
            
            
            if(seedVsstoryIDHT.containsKey(key)){
                Vector storyIDsV=(Vector)seedVsstoryIDHT.get(key);
                storyIDsV.add(storyID);   
                seedVsstoryIDHT.put(key, storyIDsV);
            } //end if incoming key exists
            else{
                Vector storyIDsV=new Vector();
                storyIDsV.add(storyID);                
                seedVsstoryIDHT.put(key, storyIDsV);
            } //end else
            
            
            
            
            String rawStoryLine=stkn.nextToken();
                   
            String storyLine=rawStoryLine;
            // Commas are removed and spaces become tabs, so "a, b c" yields entries a, b, c.
            // StringTokenizer skips repeated delimiters, so no empty entries appear.
            storyLine=storyLine.replace(",", "");
            storyLine=storyLine.replace(" ", "\t");            
            
            Vector storyV=new Vector();
            StringTokenizer stkn_story=new StringTokenizer(storyLine,"\t");
            while(stkn_story.hasMoreTokens()){
                String entry=stkn_story.nextToken();
                storyV.add(entry);                  
            }//end while stkn_story
           
            storyLinesV.add(storyV);
            
            
            String disp=stkn.nextToken(); 
            double dispersion=Double.parseDouble(disp);            
            dispersionsV.add(dispersion);
            
            
            // This last field is the average Jaccard that getTopJaccardStories ranks by;
            // parseDouble throws NumberFormatException on non-numeric text.
            String j=stkn.nextToken();             
            double avgJaccard=Double.parseDouble(j);            
            jaccardsV.add(avgJaccard);
            
            storyID++;                        
        }//end while
        } finally {
            br_story.close();
        }
        
        ListenableDirectedWeightedGraph<String, DefaultWeightedEdge> directedGraph   = new ListenableDirectedWeightedGraph<String, DefaultWeightedEdge>(DefaultWeightedEdge.class);
        
        HashSet startDocsH=new HashSet();        
        HashSet endDocsH=new HashSet();     
        Hashtable entryLabelHT=new Hashtable();
        // Starts at 1 because new edges begin at weight 1 and only increments update it. It is the
        // divisor for edge widths, so it can never be zero.
        double maxEdgeWeight=1;
        
        // Hashtable key order is unspecified, so the order of the printed rankings and of label
        // overwrites depends on hashing.
        Iterator it=seedVsstoryIDHT.keySet().iterator();
        while(it.hasNext()){
            String seedPair=it.next().toString();            
            String startSeed=seedPair.substring(0, seedPair.indexOf("\t"));
            String endSeed=seedPair.substring(seedPair.indexOf("\t")+1);
            
            
            Vector storiesV=(Vector)seedVsstoryIDHT.get(seedPair);
            
            Vector topStoryIDs=getTopJaccardStories(storiesV, jaccardsV, top);
            
            
            for(int i=0; i<topStoryIDs.size(); i++){
                int story_id=(Integer)topStoryIDs.get(i);
                Vector storyV=(Vector) storyLinesV.get(story_id);
                // The first entry gets the start seed as its label and the last gets the end seed.
                // Later puts overwrite earlier ones, so an entry that ends one path and starts
                // another keeps whichever ran last, and a one-entry story ends up labeled with its
                // end seed.
                entryLabelHT.put(storyV.get(0).toString(), startSeed);
                entryLabelHT.put(storyV.get(storyV.size()-1).toString(), endSeed);
                
                startDocsH.add(storyV.get(0).toString());
                endDocsH.add(storyV.get(storyV.size()-1).toString());
                
                // Each adjacent pair adds one to its directed edge: a→b→a→b gives a→b weight 2 and
                // b→a weight 1. A one-entry story adds no edges, but its entry still reaches the
                // label and type files.
                for(int s=0; s<storyV.size()-1; s++){
                    String entry1=storyV.get(s).toString();
                    String entry2=storyV.get(s+1).toString();
                    
                    
                    
                    if(!directedGraph.containsVertex(entry1))
                        directedGraph.addVertex(entry1);

                    if(!directedGraph.containsVertex(entry2))
                        directedGraph.addVertex(entry2);                    

                    
                    if(directedGraph.containsEdge(entry1, entry2)){
                        DefaultWeightedEdge de=directedGraph.getEdge(entry1, entry2);
                        double weight=directedGraph.getEdgeWeight(de);
                        directedGraph.setEdgeWeight(de, weight+1);
                        if(weight+1>maxEdgeWeight)
                            maxEdgeWeight=weight+1;
                    }
                    else{
                        directedGraph.addEdge(entry1, entry2);
                        DefaultWeightedEdge de=directedGraph.getEdge(entry1, entry2);
                        directedGraph.setEdgeWeight(de, 1);
                    }
                    
                }//for each consecutive pair of entries in the story
            }//end for top
            
        }//while all seed pairs
        
        
        
        BufferedWriter bw_network=new BufferedWriter(new FileWriter(networkFile)); 
        BufferedWriter bw_edgeWidthFile=new BufferedWriter(new FileWriter(edgeWidthFile));
        bw_edgeWidthFile.write("edge.lineWidth (class=java.lang.String)");
        bw_edgeWidthFile.newLine();
        bw_edgeWidthFile.flush();
        
        Set edges=directedGraph.edgeSet();        
        Iterator it1=edges.iterator();        
        while(it1.hasNext()){
            DefaultWeightedEdge de=(DefaultWeightedEdge)it1.next();
            String entry1=directedGraph.getEdgeSource(de);
            String entry2=directedGraph.getEdgeTarget(de);
            
            // Weights are whole counts, so the int cast loses nothing.
            int weight=(int)directedGraph.getEdgeWeight(de);
            
           // Labels are assigned before the threshold check, so endpoints of dropped edges still
           // get labels and appear in the node type and label files.
           setEntryLabel(entryLabelHT, docBestMeshHT, entry1);
           setEntryLabel(entryLabelHT, docBestMeshHT, entry2);

            if(weight<edgeWidthThreshold)
                continue; 
           
            bw_network.write(entry1+"\t"+entry2+"\t"+weight);
            bw_network.newLine();
            bw_network.flush();  
            
           // Scales the weight linearly against the heaviest edge into the range 0–50.
           // maxEdgeWeight is a double, so the division is in floating point: weight 3 with max 6
           // gives 3/6*50+0.5 = 25.5, truncated to 25, and the heaviest edge gets 50.
           int edgeWidth=(int)((weight/maxEdgeWeight)*50+0.5); //0.5 for rounding
           bw_edgeWidthFile.write(entry1+" (pp) "+entry2+" = "+edgeWidth);
           bw_edgeWidthFile.newLine();
           bw_edgeWidthFile.flush(); 
                
        }
        bw_network.close();
        bw_edgeWidthFile.close();
        
        
        
        
        BufferedWriter bw_node_type=new BufferedWriter(new FileWriter(nodeTypeFile));        
        bw_node_type.write("node.type (class=java.lang.String)");
        bw_node_type.newLine();
        bw_node_type.flush();
        
        BufferedWriter bw_node_label=new BufferedWriter(new FileWriter(nodeLabelFile));        
        bw_node_label.write("node.label (class=java.lang.String)");
        bw_node_label.newLine();
        bw_node_label.flush();
        
        
        Iterator it2=entryLabelHT.keySet().iterator();
        while(it2.hasNext()){
            String entry=it2.next().toString();
            String label=entryLabelHT.get(entry).toString();
            // START takes precedence over END, so an entry that starts one story and ends another
            // is typed START. Entries that are neither are INTERMEDIATE.
            String type="INTERMEDIATE";
            if(startDocsH.contains(entry))
                type="START";
            else if(endDocsH.contains(entry))
                type="END";
            
            bw_node_type.write(entry+" = "+type);
            bw_node_type.newLine();
            bw_node_type.flush();
            
            bw_node_label.write(entry+" = "+label);
            bw_node_label.newLine();
            bw_node_label.flush();            
        }
        bw_node_type.close();
        bw_node_label.close();
        
        
        
        
        

        
        BufferedWriter bw_vertexDegreeFile=new BufferedWriter(new FileWriter(nodeDegreeFile));
        bw_vertexDegreeFile.write("node.degree (class=java.lang.Integer)");
        bw_vertexDegreeFile.newLine();
        bw_vertexDegreeFile.flush();       
        
        
        // Degrees use the full graph, including edges below edgeWidthThreshold.
        Set vertices=directedGraph.vertexSet();                
        Iterator it3=vertices.iterator();
        while(it3.hasNext()){
            String vertex=it3.next().toString();            
            
            int degree=0;
            
            Set incomingEdges=directedGraph.incomingEdgesOf(vertex);
            Set outgoingEdges=directedGraph.outgoingEdgesOf(vertex);
            
            // A vertex with no incoming edges gets the sum of its outgoing weights, and one with
            // no outgoing edges gets the sum of its incoming weights; outgoing weights 2 and 1
            // give 3.
            if(incomingEdges==null||incomingEdges.size()==0){
                Iterator eit=outgoingEdges.iterator();
                while(eit.hasNext()){
                    DefaultWeightedEdge de=(DefaultWeightedEdge)eit.next();                        
                    degree=degree+(int)directedGraph.getEdgeWeight(de);    
                }
            }
            else{
                if(outgoingEdges==null||outgoingEdges.size()==0){
                    Iterator eit=incomingEdges.iterator();
                    while(eit.hasNext()){
                        DefaultWeightedEdge de=(DefaultWeightedEdge)eit.next();                        
                        degree=degree+(int)directedGraph.getEdgeWeight(de);    
                    }
                }//end if no outgoing
                else{
                    Set edgesOfVertex=directedGraph.edgesOf(vertex);
                    Iterator eit=edgesOfVertex.iterator();
                    while(eit.hasNext()){
                        DefaultWeightedEdge de=(DefaultWeightedEdge)eit.next();
                        degree=degree+(int)directedGraph.getEdgeWeight(de);
                    }
                    // A vertex with both kinds of edges gets half the total of its in and out
                    // weights, using integer division: in 2 and 3 plus out 4 gives 9/2 = 4.
                    degree=degree/2;                    
                }//end else incoming and outgoing sets both exist
            }//end else                            
           
            bw_vertexDegreeFile.write(vertex+" = "+degree);                    
            bw_vertexDegreeFile.newLine();
            bw_vertexDegreeFile.flush();                      
        }
        bw_vertexDegreeFile.close();
        
        
        // These totals count every edge, not only those written to the network file.
        System.out.println("Total Edges:"+directedGraph.edgeSet().size());
        System.out.println("Total vertices:"+directedGraph.vertexSet().size());
        
    }

    /**
     * Labels an entry only once, so labels already set from stories win over the label-file
     * lookup. Entries containing "ep_" are labeled with their own name. Every other entry must
     * have a row in docBestMeshHT; otherwise get returns null and toString throws
     * NullPointerException.
     */
    private void setEntryLabel(Hashtable entryLabelHT, Hashtable docBestMeshHT, String entry) {

        if(entryLabelHT.containsKey(entry))
            return;
        
        if(entry.indexOf("ep_")>=0){
            entryLabelHT.put(entry, entry);
            return;
        }
        else{
            String mesh=docBestMeshHT.get(entry).toString();
            entryLabelHT.put(entry, mesh);
            return;
    }
        
    }

    /**
     * Returns up to `top` story IDs in descending order of average Jaccard, using an exchange sort
     * on a copy so the caller's vectors stay unchanged. For example, IDs [0, 1, 2] with Jaccards
     * [0.2, 0.5, 0.4] become [1, 0, 2] at i=0 and [1, 2, 0] at i=1.
     */
    private Vector getTopJaccardStories(Vector storiesVector, Vector jaccardsVector, int top) {

        Vector returnee=new Vector();
        
        Vector storiesV=(Vector)storiesVector.clone();
        Vector jaccardsV=(Vector)jaccardsVector.clone();
        
        for(int i=0; i<top && i<storiesV.size(); i++){
            int storyID_i=(Integer)storiesV.get(i);
            double jaccard_i=(Double)jaccardsV.get(storyID_i);
            
            for(int j=i+1; j<storiesV.size(); j++){
                int storyID_j=(Integer)storiesV.get(j);
                double jaccard_j=(Double)jaccardsV.get(storyID_j);
                
                if(jaccard_i<jaccard_j){
                    storiesV.setElementAt(storyID_j, i); //swapping
                    storiesV.setElementAt(storyID_i, j);
                    storyID_i=storyID_j;
                    jaccard_i=jaccard_j;
                }                
            }//end for j
            // After the inner loop, position i holds the highest Jaccard among positions i onward,
            // so stopping at `top` still yields the best ones in order.
            returnee.add((Integer)storiesV.get(i));            
        }//end for
        
        
        // Logs each chosen ID with its Jaccard, one tab-separated pair per line.
        System.out.println("Sorted jaccards:");  
        for(int i=0; i<returnee.size(); i++){
            
            System.out.println(returnee.get(i).toString()+"\t"+jaccardsV.get((Integer)returnee.get(i)).toString());
            
        }
        return returnee;
    }

    /**
     * Reads lines of the form "docName\tlabel"; a missing second field gives "". Text from the
     * first "(" on is cut and the rest trimmed, so "Label (x)" becomes "Label". Repeated document
     * names keep the last row.
     */
    private Hashtable getDocBestMeshHT(String file) {

        Hashtable b=new Hashtable();
        BufferedReader br=null;
        try{
            
            br=new BufferedReader(new FileReader(file));
            String line="";
            while ((line = br.readLine()) != null) {           
                StringTokenizer stkn=new StringTokenizer(line,"\t");
                String docName=stkn.nextToken();
                String mesh=stkn.hasMoreTokens()?stkn.nextToken():"";
                if(mesh.indexOf("(")>=0)
                   mesh=mesh.substring(0, mesh.indexOf("("));
                mesh=mesh.trim();                
                b.put(docName, mesh);
            } //while
                
        }
        catch(Exception eee){
            // Any exception is printed and stops parsing, including a missing file or
            // NoSuchElementException from a blank line. The rows read so far are returned, so a
            // missing file yields an empty table.
            eee.printStackTrace();
        }
        finally{
            if(br!=null){
                try{
                    br.close();
                }
                catch(IOException e){
                }
            }
        }
        
        
        
        return b;
    }

    /**
     * Returns a copy of the episode's docSequence, so changing the returned Vector does not alter
     * the stored Episode. An unknown ID gives a null episode and a NullPointerException.
     */
    private Vector getDocsFromEpisode(String episodeID) {
        
                        Vector v=new Vector();
                        Episode episode=(Episode)episodesHT.get(episodeID);
                        v=(Vector)episode.docSequence.clone();
                        return v;
    }
    
    
    
    
    /**
     * Ignores its arguments; constructing the object runs the whole pipeline.
     */
    public static void main(String[] args) throws SQLException, FileNotFoundException,  IOException,  ClassNotFoundException {
       new BestEdgeWidthNetwork();
    }//end main
    
}//end class
