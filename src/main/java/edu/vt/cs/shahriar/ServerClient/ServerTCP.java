/*
 * Hands out work lines over TCP on port 7777, one line per connection. Each accepted socket gets a
 * ConnectionHandler that starts its own thread, reads one serialized String from the client, and
 * writes back the next usable line from the file. Once the file is used up it writes "over", waits
 * three seconds and ends the process. The reader, the end flag and the distribution counter are
 * shared by all handlers and are guarded by the ServerTCP instance lock. Each handout also
 * rewrites a small progress file, totalDistributedSoFar.txt.
 */
package edu.vt.cs.shahriar.ServerClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class ServerTCP {

    public String inputStartEndFile = "stories_all_successful_96_1.txt";
    public String threshold = "0.92";
    BufferedReader br = null;
    /**
     * Once set, every handler that reads it answers "over" and stops the process.
     */
    boolean endOfFileReached = false;
    private ServerSocket server; // server socket
    private int port = 7777;

    /**
     * The port is bound here, before main applies its arguments, and a bind failure surfaces as
     * IllegalStateException.
     */
    public ServerTCP() //constructor
    {

        try {
            // backlog of up to 500 pending connections
            server = new ServerSocket(port, 500);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot open server socket on port " + port, e);
        }
    }

    /**
     * Fields are set after construction but before handleConnection, which is the first to open
     * inputStartEndFile.
     */
    public static void main(String[] args) {
        ServerTCP server = new ServerTCP();
        if (args.length == 1) {
            server.inputStartEndFile = args[0];
        } else if (args.length == 2) {
            server.inputStartEndFile = args[0];
            server.threshold = args[1];
        }
        server.handleConnection();
    }

    public void handleConnection() {
        try {
            // If the file can't be opened, no connection is ever accepted and the method returns.
            br = new BufferedReader(new FileReader(this.inputStartEndFile));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Socket socket = null;
        // loop forever
        System.out.println("Waiting for client message...");

        while (true) {
            try {
                socket = server.accept();
                // Create New Connection Handler for each connection request 
                ConnectionHandler con = new ConnectionHandler(socket);
            } catch (IOException e) {
                e.printStackTrace();
            } // end catch
        } // end while
    }
    /**
     * Counts the lines handed out; it is written to the progress file and guarded by the outer
     * lock.
     */
    int totalDistributedSoFar = 0;

    /**
     * Only the String class may be resolved, so any other serialized object in a request fails
     * with InvalidClassException before it is built.
     */
    private static ObjectInputStream openMessageInput(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in message stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    class ConnectionHandler implements Runnable {

        private Socket socket;

        public ConnectionHandler(Socket socket) {
            this.socket = socket;
            Thread t = new Thread(this);
            t.start();
        }

        public void run() {
            try {
                ObjectInputStream ois = openMessageInput(socket.getInputStream());
                // The message is only printed; its content does not affect which line is sent.
                String message = (String) ois.readObject();
                System.out.println("Message Received: " + message);
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                String nextLine;
                boolean over;
                // The line and the flag are read under one lock so that the flag belongs to the
                // same call. The inner call takes the same lock again, which Java allows for the
                // thread that already holds it.
                synchronized (ServerTCP.this) {
                    nextLine = getNextInputLine();
                    over = endOfFileReached;
                }
                // The choice uses the flag, not an empty string, so a read error also ends in
                // "over".
                if (!over) {
                    oos.writeObject(nextLine);
                } else {
                    oos.writeObject("over");
                    try {
                        System.out.println("Run Complete. No more entries left in the file.");
                        Thread.sleep(3000);
                        // Ends the whole JVM, so other handler threads and later connections get
                        // no reply.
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
                // Runs on every path; a second close of an already closed socket has no effect.
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same line filter and output format as Server.getNextInputLine, with the addition of a
         * progress-file write on every call.
         */
        public String getNextInputLine() {
            synchronized (ServerTCP.this) {
            String inputLine = "";
            try {
                String line = "";
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.equals("") || line.contains("NoStory found.") || line.contains("totalStoriesSearched:")) {
                        continue;
                    }
                    // A kept line with fewer than four tab fields throws NoSuchElementException,
                    // which the caller's catches don't handle, so that handler thread ends with no
                    // reply.
                    StringTokenizer stkn = new StringTokenizer(line, "\t");
                    String start = stkn.nextToken();
                    String end = stkn.nextToken();
                    String startKeyword = stkn.nextToken();
                    String endKeyword = stkn.nextToken();
                    inputLine = start + "\t" + end + "\t" + startKeyword + "\t" + endKeyword + "\t" + threshold;
                    break;
                }
                // At end of file the progress file is written with the final count, and "" is
                // returned before the counter step.
                if (line == null) {
                    endOfFileReached = true;
                    BufferedWriter bw = new BufferedWriter(new FileWriter("totalDistributedSoFar.txt"));
                    bw.write("totalDistributedSoFar= " + totalDistributedSoFar + "\t endOfFileReached= " + endOfFileReached);
                    bw.close();
                    return "";
                }
                if (line.equals("") || line.contains("NoStory found.") || line.contains("totalStoriesSearched:")) {
                    endOfFileReached = true;
                }

            } catch (IOException ex) {
                ex.printStackTrace();
                // A read error counts as end of file, so the caller answers "over" and the server
                // stops.
                endOfFileReached = true;
            }
            // Only a successful handout raises the count, so after three lines the file reads
            // "totalDistributedSoFar= 3\t endOfFileReached= false".
            if (!endOfFileReached) {
                totalDistributedSoFar++;
            }
            try {
                // FileWriter without append truncates the file, so it holds only the latest tally.
                BufferedWriter bw = new BufferedWriter(new FileWriter("totalDistributedSoFar.txt"));
                bw.write("totalDistributedSoFar= " + totalDistributedSoFar + "\t endOfFileReached= " + endOfFileReached);
                bw.close();
            } catch (Exception eee) {
                eee.printStackTrace();
            }
            return inputLine;
            }
        }
    }
}
