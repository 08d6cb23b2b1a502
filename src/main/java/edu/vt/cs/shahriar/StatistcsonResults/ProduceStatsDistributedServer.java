/*
 * Hands out stories from a tab-separated results file to worker clients and collects the p-values
 * they compute. runIt first writes two count tables, grouped by distance threshold and clique
 * size. It then reopens the results file and accepts connections on port 7777, starting one
 * ConnectionHandler thread per client. Each handler takes the next unprocessed line, sends it to
 * the client, and appends the line plus the returned p-values to the output file. Handler threads
 * use the reader, the writer and the story cache only under the server's monitor. A line whose
 * result never arrives is queued for the next request, and the process exits once input runs out.
 */
package edu.vt.cs.shahriar.StatistcsonResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProduceStatsDistributedServer {

    public String allStartEndPairsFile = "allStartEndPairs.txt";
    public String allSuccessfulStories = "stories_allSuccessfuls_78-98_withUniqueParameters.txt";
    public String allSuccessfulStoriesWithAddedStats = "StatsOfSuccessfulStories/allSuccessfulStoriesWithPvaluesAddedInLastTwoColumns.txt";
    private ServerSocket server;
    private int port = 7777;
    /**
     * Set when the results file is exhausted or unreadable, and never cleared afterwards.
     */
    boolean endOfFileReached = false;
    BufferedReader reader = null;
    BufferedWriter bw = null;
    /**
     * Maps a story key (story, clique size, threshold) to the p-value string a client returned, so
     * a repeated story is answered without another client round trip.
     */
    Hashtable uniqueStoriesHT = new Hashtable();

    /**
     * Keeps the first four tab-separated fields of each data line, skipping blank and marker
     * lines; identical four-field keys collapse in the set. Any failure, including a line with
     * fewer than four fields, is rethrown unchecked.
     */
    public HashSet readAllStartEndPairs() {
        HashSet allStartEndPairsH = new HashSet();
        try {
            BufferedReader br = new BufferedReader(new FileReader(allStartEndPairsFile));
            String line = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("") || line.contains("NoStory found. Time elapsed:") || line.contains("totalStoriesSearched:")) {
                    continue;
                }

                StringTokenizer stkn = new StringTokenizer(line, "\t");
                String startEntry = stkn.nextToken();
                String endEntry = stkn.nextToken();
                String startSeed = stkn.nextToken();
                String endSeed = stkn.nextToken();

                allStartEndPairsH.add(startEntry + "\t" + endEntry + "\t" + startSeed + "\t" + endSeed);

            }
            br.close();


        } catch (Exception eee) {
            throw new RuntimeException(eee);
        }
        return allStartEndPairsH;
    }

    public void runIt() {
        try {
            // Allows a backlog of 500 pending connections. If the port cannot be bound, nothing
            // else runs.
            server = new ServerSocket(port, 500);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        new File("StatsOfSuccessfulStories").mkdir();

        HashSet uniqueStoriesH = new HashSet();
        HashSet allStartEndsH = readAllStartEndPairs();

        Hashtable th_cliqueSizeHT = new Hashtable();

        int totalStories = 0;

        try {
            BufferedReader br = new BufferedReader(new FileReader(allSuccessfulStories));

            String line = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("") || line.contains("NoStory found. Time elapsed:") || line.contains("totalStoriesSearched:")) {
                    continue;
                }

                // Each data line needs at least 13 tab-separated fields; field 6 is the story, 9
                // the clique size and 10 the threshold. A shorter line throws, and the outer catch
                // abandons the whole run.
                StringTokenizer stkn = new StringTokenizer(line, "\t");
                stkn.nextToken();
                stkn.nextToken();
                stkn.nextToken();
                stkn.nextToken();
                stkn.nextToken();
                String rawStoryLine = stkn.nextToken();
                uniqueStoriesH.add(rawStoryLine);
                stkn.nextToken();
                stkn.nextToken();
                String cliqueSize = stkn.nextToken();
                String threshold = stkn.nextToken();
                stkn.nextToken();
                stkn.nextToken();
                stkn.nextToken();

                // Groups whole lines under keys such as "0.85_3". The threshold and size stay as
                // the file's text, so "0.9" and "0.90" would form separate groups.
                if (th_cliqueSizeHT.containsKey(threshold + "_" + cliqueSize)) {
                    Vector linesV = (Vector) th_cliqueSizeHT.get(threshold + "_" + cliqueSize);
                    linesV.add(line);
                    th_cliqueSizeHT.put(threshold + "_" + cliqueSize, linesV);
                } else {
                    Vector linesV = new Vector();
                    linesV.add(line);
                    th_cliqueSizeHT.put(threshold + "_" + cliqueSize, linesV);

                }

                totalStories++;
            }

            br.close();

            System.out.println("totalStories: " + totalStories);
            System.out.println("uniqueStoriesH: " + uniqueStoriesH.size());


            bw = new BufferedWriter(new FileWriter("StatsOfSuccessfulStories/numberOfStories_th_cliqueSize.txt"));

            HashSet cliqueSizesH = new HashSet();
            HashSet thresholdsH = new HashSet();

            String topLine = "CliqueSize" + "\t";
            // Probes clique sizes 1 to 24 and thresholds 0.99 down to 0.77. For multiples of ten
            // the key drops the trailing zero, e.g. j = 90 looks up "0.9", while j = 87 looks up
            // "0.87". Only combinations present in the file mark a row or a column as used.
            for (int i = 1; i < 25; i++) {
                for (int j = 99; j > 76; j--) {
                    if (j % 10 != 0) {

                        if (th_cliqueSizeHT.containsKey("0." + j + "_" + i)) {

                            cliqueSizesH.add(i);
                            thresholdsH.add(j);
                        }
                    } else {
                        if (th_cliqueSizeHT.containsKey("0." + (j / 10) + "_" + i)) {

                            cliqueSizesH.add(i);
                            thresholdsH.add(j);
                        }
                    }
                }
            }

            Vector thresholdsV = new Vector(thresholdsH);
            Collections.sort(thresholdsV);

            // The ascending sort is printed in reverse, so header columns run from the largest
            // threshold down, the same order the cell loops use. The header spells j = 90 as
            // "0.90".
            for (int i = thresholdsV.size() - 1; i >= 0; i--) {
                int j = (Integer) thresholdsV.get(i);
                topLine = topLine + "0." + j + "\t";
            }
            bw.write(topLine);
            bw.newLine();
            bw.flush();


            for (int i = 1; i < 25; i++) {
                if (cliqueSizesH.contains(i)) {

                    // Rows are labelled one above the stored size, e.g. key "0.85_3" is counted in
                    // row 4.
                    bw.write((i + 1) + "\t");

                    // A used threshold that is missing for this size gets an empty cell, which
                    // keeps the columns aligned. A threshold never seen gets no cell, matching the
                    // header.
                    for (int j = 99; j > 76; j--) {
                        if (j % 10 != 0) {

                            if (th_cliqueSizeHT.containsKey("0." + j + "_" + i)) {

                                Vector linesV = (Vector) th_cliqueSizeHT.get("0." + j + "_" + i);
                                bw.write(linesV.size() + "\t");

                            } else if (thresholdsH.contains(j)) {
                                bw.write("\t");
                            }
                        } else {
                            if (th_cliqueSizeHT.containsKey("0." + (j / 10) + "_" + i)) {

                                Vector linesV = (Vector) th_cliqueSizeHT.get("0." + (j / 10) + "_" + i);
                                bw.write(linesV.size() + "\t");
                            } else if (thresholdsH.contains(j)) {
                                bw.write("\t");
                            }
                        }
                    }
                    bw.newLine();
                    bw.flush();
                }
            }


            bw.close();


            // Same layout, but each cell is the distinct start-end pair count minus the stories in
            // that group, e.g. 120 pairs and 45 stories give 75.
            bw = new BufferedWriter(new FileWriter("StatsOfSuccessfulStories/numberOfStoriesBroken_th_cliqueSize.txt"));

            topLine = "CliqueSize" + "\t";

            for (int i = thresholdsV.size() - 1; i >= 0; i--) {
                int j = (Integer) thresholdsV.get(i);
                topLine = topLine + "0." + j + "\t";
            }
            bw.write(topLine);
            bw.newLine();
            bw.flush();

            for (int i = 1; i < 25; i++) {
                if (cliqueSizesH.contains(i)) {

                    bw.write((i + 1) + "\t");

                    for (int j = 99; j > 76; j--) {
                        if (j % 10 != 0) {

                            if (th_cliqueSizeHT.containsKey("0." + j + "_" + i)) {

                                Vector linesV = (Vector) th_cliqueSizeHT.get("0." + j + "_" + i);
                                bw.write((allStartEndsH.size() - linesV.size()) + "\t");

                            } else if (thresholdsH.contains(j)) {
                                bw.write("\t");
                            }
                        } else {
                            if (th_cliqueSizeHT.containsKey("0." + (j / 10) + "_" + i)) {

                                Vector linesV = (Vector) th_cliqueSizeHT.get("0." + (j / 10) + "_" + i);
                                bw.write((allStartEndsH.size() - linesV.size()) + "\t");
                            } else if (thresholdsH.contains(j)) {
                                bw.write("\t");
                            }
                        }
                    }
                    bw.newLine();
                    bw.flush();
                }
            }


            bw.close();

            System.out.println("Waiting for client to connect who will do the p-value calculations ...");

            // The results file is read again from its start. From here on, handler threads share
            // the reader, bw and the freshly emptied cache.
            reader = new BufferedReader(new FileReader(allSuccessfulStories));
            bw = new BufferedWriter(new FileWriter(allSuccessfulStoriesWithAddedStats));

            line = "";

            uniqueStoriesHT = new Hashtable();


            int accepted = 0;
            int target = 0;
            // accepted and target both stay 0, so connections are accepted indefinitely, and the
            // run ends only through System.exit in a handler. A failed accept is printed and the
            // loop keeps going.
            while (accepted == target) {
                try {
                    Socket socket = server.accept();
                    // The constructor starts the handler's thread itself, so accept goes straight
                    // back to waiting.
                    new ConnectionHandler(socket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            reader.close();
            bw.close();

        } catch (Exception eee) {
            eee.printStackTrace();
        }

    }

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
     * With one argument, the output path is derived by cutting at the first ".txt", e.g.
     * "runs.txt" becomes "runs_withStat.txt"; an argument without ".txt" makes substring throw.
     * Two arguments set both paths, and any other count keeps the defaults.
     */
    public static void main(String args[]) {

        try {
            ProduceStatsDistributedServer stats = new ProduceStatsDistributedServer();
            if (args.length == 1) {
                stats.allSuccessfulStories = args[0];
                stats.allSuccessfulStoriesWithAddedStats = args[0].substring(0, args[0].indexOf(".txt")) + "_withStat.txt";
            } else if (args.length == 2) {
                stats.allSuccessfulStories = args[0];
                stats.allSuccessfulStoriesWithAddedStats = args[1];
            }

            stats.runIt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Joins fields 6, 9 and 10 with tabs. This key must match the one getNextInputLine builds, or
     * finished results would never be found in the cache.
     */
    public String getRawStoryFromLine(String line) {

        StringTokenizer stkn = new StringTokenizer(line, "\t");
        stkn.nextToken();
        stkn.nextToken();
        stkn.nextToken();
        stkn.nextToken();
        stkn.nextToken();
        String rawStoryLine = stkn.nextToken();
        stkn.nextToken();
        stkn.nextToken();

        return rawStoryLine + "\t" + stkn.nextToken() + "\t" + stkn.nextToken();
    }
    int totalDistributedSoFar = 0;
    /**
     * Holds lines given to a client whose result was never written. They are served before any new
     * line is read.
     */
    Vector pendingLines = new Vector();

    class ConnectionHandler implements Runnable {

        private Socket socket;

        public ConnectionHandler(Socket socket) {
            this.socket = socket;
            Thread t = new Thread(this);
            t.start();
        }

        /**
         * The first String is taken as a request without checking its content. takenLine is set
         * before the line is sent and cleared only after the result is written. Any exception in
         * between leaves it set, and the finally block requeues the line.
         */
        public void run() {
            String takenLine = null;
            try {
                ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
                ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
                String message = (String) ois.readObject();
                System.out.println("Message Received: " + message);


                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());

                String nextLine = getNextInputLine();
                // An empty string means input is exhausted. The client gets "over", and after
                // three seconds System.exit stops the whole server, including the other handler
                // threads.
                if (!nextLine.equals("")) {
                    takenLine = nextLine;
                    String rawStoryFromLine = getRawStoryFromLine(nextLine);
                    oos.writeObject(nextLine);

                    message = (String) ois.readObject();
                    System.out.println("Message: " + message);

                    writeToFile(nextLine + "\t" + message);
                    takenLine = null;
                    addToUniqueStoriesHT(rawStoryFromLine, message);
                } else {
                    oos.writeObject("over");
                    try {
                        System.out.println("Run Complete. No more entries left in the file.");
                        Thread.sleep(3000);
                        System.exit(0);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                ois.close();
                oos.close();
                socket.close();
                System.out.println("Waiting for client message...");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (takenLine != null) {
                    pendingLines.add(takenLine);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Locks the enclosing server, the same monitor as getNextInputLine and writeToFile, so
         * cache updates from different threads do not interleave.
         */
        public void addToUniqueStoriesHT(String key, String value) {
            synchronized (ProduceStatsDistributedServer.this) {
                uniqueStoriesHT.put(key, value);
            }
        }

        public void writeToFile(String writee) {
            synchronized (ProduceStatsDistributedServer.this) {
                try {
                    bw.write(writee);
                    bw.newLine();
                    bw.flush();
                } catch (Exception eee) {
                    eee.printStackTrace();
                }
            }

        }

        /**
         * Serves requeued lines first. Otherwise it reads past blank and marker lines. A story
         * whose key is already cached is written straight to the output with its stored p-values,
         * and reading continues; that writeToFile call re-enters the monitor already held, which
         * Java allows. A story still being computed elsewhere is not cached yet, so it is sent
         * again.
         */
        public String getNextInputLine() {
            synchronized (ProduceStatsDistributedServer.this) {
            if (!pendingLines.isEmpty()) {
                return (String) pendingLines.remove(0);
            }

            String inputLine = "";

            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.equals("") || line.contains("NoStory found.") || line.contains("totalStoriesSearched:")) {
                        continue;
                    }

                    StringTokenizer stkn = new StringTokenizer(line, "\t");
                    stkn.nextToken();
                    stkn.nextToken();
                    stkn.nextToken();
                    stkn.nextToken();
                    stkn.nextToken();
                    String rawStoryLine = stkn.nextToken();
                    stkn.nextToken();
                    stkn.nextToken();
                    rawStoryLine += "\t" + stkn.nextToken() + "\t" + stkn.nextToken();
                    stkn.nextToken();
                    stkn.nextToken();
                    stkn.nextToken();

                    if (!uniqueStoriesHT.containsKey(rawStoryLine)) {
                        inputLine = line;
                        break;
                    } else {
                        System.out.println("Story already there: " + rawStoryLine);
                        String pvalues = uniqueStoriesHT.get(rawStoryLine).toString();
                        writeToFile(line + "\t" + pvalues);
                    }
                }

                // After a break, line holds a non-empty data line, so this test is true only when
                // readLine returned null at end of file.
                if (line == null || line.equals("") || line.contains("NoStory found.") || line.contains("totalStoriesSearched:")) {

                    endOfFileReached = true;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                endOfFileReached = true;

            }

            // Counts new lines handed out; requeued lines return earlier and are not counted.
            if (!endOfFileReached) {
                totalDistributedSoFar++;
            }

            try {
                // FileWriter without append replaces the file each time, so it always holds the
                // latest totals.
                BufferedWriter bw_total = new BufferedWriter(new FileWriter("totalDistributedSoFar.txt"));
                bw_total.write("totalDistributedSoFar= " + totalDistributedSoFar + "\t endOfFileReached= " + endOfFileReached);
                bw_total.close();
            } catch (Exception eee) {
                eee.printStackTrace();
            }

            // Stays "" when the file ended or a read failed, which run treats as no more work.
            return inputLine;
            }


        }
    }

    
}
