package edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient2;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ServerTCPLooper {

	BufferedWriter soFarBW=null; //this keeps track of the i, for allEntitiesV , and j, for allEntitiesV
	
	Vector allEntitiesV = new Vector();			
	boolean endOfFileReached = false;
	private ServerSocket server; //Provides server socket and methods.
	private int port = 7777; //port denotes the communication port of our choice.

	public ServerTCPLooper() {
		try {
			
			// The backlog of 500 lets many cluster clients queue while one is being handled.
			server = new ServerSocket(port,500);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	
	
	 String nextInputLine="";
	 public static String conceptGraphFile = "ConceptGraph/AllDocs_ConceptGraph.txt";
	 
	public static void main(String[] args) throws IOException {
		
		
		
		ServerTCPLooper server = new ServerTCPLooper();
		server.handleConnection();

		
		
		
	}
	 public String entityInfoFile = "entityinfo.txt";
	
	public void handleConnection() throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(conceptGraphFile));
		SimpleWeightedGraph SG = new SimpleWeightedGraph(
DefaultWeightedEdge.class);
		System.out.println("Reading the edges ...");
		String line = "";
		int count = 1;
		while ((line = br.readLine()) != null) {
			if (line.equals(""))
				continue;
			// Each line needs at least two tab-separated tokens; otherwise nextToken throws
			// NoSuchElementException.
			StringTokenizer stkn = new StringTokenizer(line, "\t");
			String word1 = stkn.nextToken();

			String word2 = stkn.nextToken();
			if (!SG.containsVertex(word1)&&!word1.equals(""))
				SG.addVertex(word1);
			if (!SG.containsVertex(word2)&&!word2.equals(""))
				SG.addVertex(word2);
			// Self-pairs still add their vertex, but no edge, because a simple graph rejects
			// loops.
			if (word1.equals(word2) || word1.equals("") || word2.equals(""))
				continue;
			System.out.println(count + "\t" + word1 + "\t" + word2);

			// The graph is undirected, so a line repeating an edge in either direction adds
			// nothing.
			if (!SG.containsEdge(word1, word2))
				SG.addEdge(word1, word2);
			count++;
		}
		br.close();
				
		
		//put entities from entityinfo file to Hash
		HashSet allEntitiesH = VASTHelper.getAllEntitiesInAHashSet(entityInfoFile);
		System.out.println(allEntitiesH.size()+" Entities ...");
		
		
		
		//check against vertics of SG
		HashSet allVerticesH = new HashSet(SG.vertexSet());
		// Only entities that are graph vertices are paired; the others can have no path.
		allEntitiesH.retainAll(allVerticesH);
		System.out.println(allEntitiesH.size()+" Entities after cheching SG...");
		
		
		//put them into a vector
		 allEntitiesV = new Vector(allEntitiesH);
		
		System.out.println("Waiting for client message...");
		//loop and return a pair  to each client (they are running simulteneously on different processor)
		while (true) {
			try {
				// server.accept returns a client connection
				Socket socket = server.accept();
				// The constructor starts the thread, so accept returns at once for the next
				// client.
				new ConnectionHandler(socket, this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	
	}
	int totalDistributedSoFar=0;
	
	
	int i=0;
	int j=1;
	
	class ConnectionHandler implements Runnable {
		private Socket socket;
		private ServerTCPLooper server;

		public ConnectionHandler(Socket socket, ServerTCPLooper server) {
			this.socket = socket;
			this.server = server;
			Thread t = new Thread(this);
			t.start();
		}

		public void run() {
			try {
				// client messages are plain strings; no other class is read from the stream
				ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!String.class.getName().equals(desc.getName()))
							throw new InvalidClassException(desc.getName(), "unexpected class in message");
						return super.resolveClass(desc);
					}
				};
				String message = (String) ois.readObject();
				
				System.out.println("Message Received: " + message);
				ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
				
				String nextLine=getNextInputLine(); //synchronized method
				
				
				// null once every pair has gone out: the client then gets "over" and the process
				// exits.
				if(nextLine!=null)
					oos.writeObject(nextLine);
				else{
					oos.writeObject("over");
					try{
					System.out.println("Run Complete. No more entries left in the file.");
					Thread.sleep(3000);
					// System.exit also stops the accept loop and every other handler thread.
					System.exit(0);
					
					}catch(Exception ee){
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
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Hands out each unordered entity pair once, with i < j. For 4 entities the order is
		 * (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), which is 4*3/2 = 6 pairs. It needs at least two
		 * entities, or get(j) throws. Once every pair has gone out it returns null.
		 */
		public synchronized String getNextInputLine(){
			
			// the tickers are shared by all handlers, so lock on the enclosing server
			synchronized (ServerTCPLooper.this) {
				if(endOfFileReached) return null;
			
			   String vert1 = allEntitiesV.get(i).toString();
			   String vert2 = allEntitiesV.get(j).toString();
			 		   			
			 //keeps track of ij-tickers in soFar.txt
			 
			   try{
			    System.out.println(i+"\t"+j+"\t"+vert1+"\t"+vert2);
			   
			    // FileWriter truncates soFar.txt on each call, so the file holds only the most
			    // recent pair.
			    soFarBW = new BufferedWriter(new FileWriter("soFar.txt"));
			    
			    soFarBW.write(i+"\t"+j+"\t"+vert1+"\t"+vert2);
			    soFarBW.newLine();soFarBW.flush();soFarBW.close();
			 
			   }catch(Exception eee){
				 eee.printStackTrace();  
			   }
				
				//increase the ticker at the end - so that the next one is read next time
		    	j=j+1;
				// When j runs past the last index, i moves to the next row, and j restarts just
				// after i so no pair repeats.
				if(j==allEntitiesV.size()){
					i=i+1;
					j=i+1;
					
					// When i reaches the last index, no j remains above it, so every pair has been
					// handed out.
					if(i==allEntitiesV.size()-1)
					{
						endOfFileReached=true;
						
					}
				}	

			return vert1 + "\t"+ vert2;
			}
		}
		
		

	}

}
