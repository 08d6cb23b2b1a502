/*
 * Hands out work lines from a file over UDP. runIt listens on port 5000 and starts a
 * GiveWorkToClient thread for each datagram. A thread that sees a "give\t<port>" request pulls the
 * next usable line through the synchronized getNextInputLine and sends it back to the sender's
 * address at that port, or sends "over" once the file is used up. All threads share the reader br,
 * which runIt opens before the first receive.
 */
package edu.vt.cs.shahriar.ServerClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Server {

    /**
     * Default work file and the threshold added to every line sent out; main can replace both.
     */
    public String inputStartEndFile = "stories_all_successful_96_1.txt";
    public String threshold = "0.92";
    BufferedReader br = null;
    boolean endOfFileReached = false;

    /**
     * synchronized so that concurrent request threads each take a different line from the shared
     * reader. It skips blank lines and lines containing "NoStory found." or
     * "totalStoriesSearched:", keeps the first four tab fields and adds the threshold. For
     * example, "A\tB\tx\ty\t7" becomes "A\tB\tx\ty\t0.92" with the default threshold.
     */
    public synchronized String getNextInputLine() {
        String inputLine = "";
        try {
            String line = "";
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.equals("") || line.contains("NoStory found.") || line.contains("totalStoriesSearched:")) {
                    continue;
                }
                // A kept line with fewer than four tab fields throws NoSuchElementException here.
                // It is not an IOException, so it passes up to the caller, which prints it and
                // sends no reply.
                StringTokenizer stkn = new StringTokenizer(line, "\t");
                String start = stkn.nextToken();
                String end = stkn.nextToken();
                String startKeyword = stkn.nextToken();
                String endKeyword = stkn.nextToken();
                inputLine = start + "\t" + end + "\t" + startKeyword + "\t" + endKeyword + "\t" + threshold;
                break;
            }
            // Reaching end of file returns "", which the caller turns into "over".
            if (line == null) {
                endOfFileReached = true;
                return "";
            }
            if (line.equals("") || line.contains("NoStory found.") || line.contains("totalStoriesSearched:")) {
                endOfFileReached = true;
                return inputLine;
            }

        } catch (IOException ex) {
            // On a read error the flag is set and whatever inputLine holds is returned, which is
            // "" unless a line was already built.
            Logger.getLogger(Server.class.getName()).log(Level.SEVERE, null, ex);
            endOfFileReached = true;
        }
        return inputLine;
    }

    public void runIt() {
        try {
            byte[] receive_data = new byte[2048];
            // Port 5000 must match the port that Client sends to.
            final DatagramSocket server_socket = new DatagramSocket(5000);
            System.out.println("UDPServer Waiting for client on port 5000");
            br = new BufferedReader(new FileReader(inputStartEndFile));
            String line = "";
            while (true) {
                // A new buffer for each datagram, because the packet handed to a thread keeps
                // pointing at this array and the next receive must not overwrite it.
                receive_data = new byte[2048];
                DatagramPacket receive_packet = new DatagramPacket(receive_data, receive_data.length);
                server_socket.receive(receive_packet);
                Thread thread = new Thread(new GiveWorkToClient(receive_packet));
                thread.start();
            }
        } catch (Exception eee) {
            eee.printStackTrace();
        }
    }

    /**
     * Handles one datagram on its own thread. Packets that don't begin with "give" are dropped
     * without a reply.
     */
    public class GiveWorkToClient implements Runnable {

        DatagramPacket receive_packet = null;

        GiveWorkToClient(DatagramPacket p) {
            receive_packet = p;
        }

        @Override
        public void run() {
            System.out.println("Thread started");
            // Older byte-to-char constructor, with a zero high byte and only the received length.
            String data = new String(receive_packet.getData(), 0, 0, receive_packet.getLength());
            InetAddress clintAddress = receive_packet.getAddress();
            if (data.indexOf("give") == 0) {
                try {
                    StringTokenizer stkn = new StringTokenizer(data, "\t");
                    String cmnd = stkn.nextToken();
                    // The second tab field is the port the client listens on for the reply, not
                    // the port it sent from.
                    String port = stkn.nextToken().trim();
                    int recv_port = Integer.parseInt(port);
                    System.out.println("received give command");
                    String inputLine = getNextInputLine();
                    byte[] send_data = new byte[2048];
                    send_data = inputLine.getBytes();
                    // Every usable line carries the threshold, so an empty result happens only at
                    // end of file or after a read error.
                    if(inputLine.equals(""))
                        send_data = "over".getBytes();
                    DatagramPacket send_packet = new DatagramPacket(send_data, send_data.length, clintAddress, recv_port);
                    // A short-lived socket for each reply; try-with-resources closes it after
                    // sending.
                    try (DatagramSocket client_socket = new DatagramSocket()) {
                        client_socket.send(send_packet);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * One argument replaces the work file; two also replace the threshold; anything else keeps the
     * defaults.
     */
    public static void main(String[] args) throws IOException {
        Server server = new Server();
        if (args.length == 1) {
            server.inputStartEndFile = args[0];
        } else if (args.length == 2) {
            server.inputStartEndFile = args[0];
            server.threshold = args[1];
        }
        server.runIt();
    }
}
