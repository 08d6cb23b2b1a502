package edu.vt.cs.shahriar.ServerClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class Client {

    public static void main(String[] args) throws SocketException, UnknownHostException, IOException {
        byte[] send_data = new byte[2048];
        BufferedReader infromuser = new BufferedReader(new InputStreamReader(System.in));
        DatagramSocket client_socket = new DatagramSocket();
        InetAddress IPAddress = InetAddress.getByName("127.0.0.1");
        // Fixed reply port. A second copy of this client on the same machine fails here with a
        // bind error.
        DatagramSocket server_socket = new DatagramSocket(3000);
        boolean anyMoreWorkToDo;
        do {
            System.out.println("Type Something (q or Q to quit): ");
            String data = infromuser.readLine();
            // The typed line only paces the loop; sendGiveToServer replaces it with "give", a tab
            // and the reply port before sending.
            send_data = data.getBytes();
            anyMoreWorkToDo = sendGiveToServer(server_socket, send_data, IPAddress, client_socket);
        } while (anyMoreWorkToDo);
        client_socket.close();
    }

    /**
     * Sends "give\t3000" (the reply socket's port) and blocks until one datagram comes back. It
     * returns false only for the reply "over", and true for any other reply or an I/O error, so an
     * error just leads to another request.
     */
    public static boolean sendGiveToServer(DatagramSocket server_socket, byte[] send_data, InetAddress ServerAddress, DatagramSocket client_socket) {

        try {
            byte[] receive_data = new byte[2048];
            final DatagramPacket receive_packet = new DatagramPacket(receive_data, receive_data.length);
            String data = "give\t" + server_socket.getLocalPort();
            send_data = data.getBytes();
            DatagramPacket send_packet = new DatagramPacket(send_data, send_data.length, ServerAddress, 5000);
            client_socket.send(send_packet);
            System.out.println("Sent command: " + data + " to " + ServerAddress + ":" + 5000);
            // No timeout is set, so this waits forever if the server never answers.
            server_socket.receive(receive_packet);
            // This older String constructor maps each byte to one char with a zero high byte; only
            // getLength() bytes are used, so leftover buffer bytes are dropped.
            String received_data = new String(receive_packet.getData(), 0, 0, receive_packet.getLength());
            System.out.println("received_data: " + received_data);
            if (received_data.equals("over")) {
                return false;
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return true;
    }
}
