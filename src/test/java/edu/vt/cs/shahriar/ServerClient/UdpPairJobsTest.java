/*
 * Runs Server and Client as child JVMs on this test's class path, waits until the server logs that
 * it is waiting, and lets the client finish. The client's log then shows the order of the data it
 * received and how many give commands it sent.
 */
package edu.vt.cs.shahriar.ServerClient;

import static org.junit.Assert.*;

import edu.vt.cs.shahriar.JobFiles;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

// Server (UDP 5000) and Client (UDP 3000) in child JVMs: the client asks until the server says "over".
public class UdpPairJobsTest {

    /**
     * Each process writes stdout and stderr to its simple class name plus .log, such as
     * Server.log, and reads stdin from udpClientInput.txt.
     */
    private static Process java(String main, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = main;
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(main.substring(main.lastIndexOf('.') + 1) + ".log"))
                .redirectInput(new File("udpClientInput.txt")).start();
    }

    /** One run of the pair; null when a port was taken (the server or client quit at once). */
    private static String runPair() throws Exception {
        Process server = java("edu.vt.cs.shahriar.ServerClient.Server", "udpPairs.txt", "0.5");
        try {
            // Polls up to 100 times, 100 ms apart, for the server's Waiting line, then waits 300
            // ms more. A server that has already exited is reported as a taken port.
            for (int i = 0; i < 100 && !JobFiles.read("Server.log").contains("Waiting"); i++) Thread.sleep(100);
            Thread.sleep(300);
            if (!server.isAlive()) return null;
            Process client = java("edu.vt.cs.shahriar.ServerClient.Client");
            if (!client.waitFor(20, TimeUnit.SECONDS)) {
                client.destroyForcibly();
                fail("client still waiting:\n" + JobFiles.read("Client.log"));
            }
            // A client that exits with a nonzero code is also treated as a busy port, so the
            // caller tries again.
            return client.exitValue() == 0 ? JobFiles.read("Client.log") : null;
        } finally {
            // Kills the server on every path and waits for it, freeing the ports before a retry.
            server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void clientGetsEachPairWithThresholdThenOver() throws Exception {
        // The fifth field, the empty line and the header line are not sent. Each of the two pairs
        // arrives with threshold 0.5 appended.
        JobFiles.write("udpPairs.txt", "d1\td2\tk1\tk2\textra", "", "totalStoriesSearched: 9", "d3\td4\tk3\tk4");
        JobFiles.write("udpClientInput.txt", "a", "b", "c", "d", "e");
        String out = null;
        for (int attempt = 0; attempt < 5 && out == null; attempt++) {
            if (attempt > 0) Thread.sleep(2000);
            out = runPair();
        }
        assertNotNull("ports 5000/3000 stayed busy", out);
        int first = out.indexOf("received_data: d1\td2\tk1\tk2\t0.5\n");
        int second = out.indexOf("received_data: d3\td4\tk3\tk4\t0.5\n");
        int over = out.indexOf("received_data: over");
        assertTrue(out, first >= 0 && second > first && over > second);
        // Three give requests: one per pair, plus the one answered with over.
        assertEquals(out, 3, out.split("Sent command: give\t3000", -1).length - 1);
    }
}
