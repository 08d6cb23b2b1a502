/*
 * Coordinates the distributed path run. It loads the concept graph, keeps only those entities from
 * entityinfo.txt that are graph vertices, and hands out every unordered pair of them, one per
 * request. Clients connect on port 7777, and each accepted socket gets its own ConnectionHandler
 * thread, which reads one String, replies with the next pair or "over", and closes. The pair
 * counters i and j and the end flag live on the server object and change only inside a lock on it.
 * When the pairs run out, the handler sends "over", waits three seconds and exits the process.
 */
package edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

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
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ServerTCPLooper 
{
	BufferedWriter soFarBW=null;
	Vector allEntitiesV=new Vector();	
	boolean endOfFileReached=false;
	private ServerSocket server;
	private int port = 7777;
	public ServerTCPLooper() 
	{
		try
		{
			// Allows a backlog of 500 pending connections; a failure to bind is rethrown
			// unchecked, so main stops.
			server = new ServerSocket(port, 500);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot open server socket on port " + port, e);
		}
	}
	String nextInputLine= "";
	public static String conceptGraphFile= "ConceptGraph/AllDocs_ConceptGraph.txt";
	public static void main(String[] args) throws IOException 
	{ 
		ServerTCPLooper server = new ServerTCPLooper();
		server.handleConnection(); 
	}
	private static ObjectInputStream openStringInput(InputStream in) throws IOException
	{
		return new ObjectInputStream(in)
		{
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				if(!String.class.getName().equals(desc.getName()))
				{
					throw new InvalidClassException(desc.getName(), "unexpected class in message");
				}
				return super.resolveClass(desc);
			}
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
			{
				throw new InvalidClassException("proxy", "unexpected class in message");
			}
		};
	}
	public String entityInfoFile= "entityinfo.txt";
	public void handleConnection()throws IOException
	{
		BufferedReader br= new BufferedReader(new FileReader(conceptGraphFile));
		SimpleWeightedGraph SG=new SimpleWeightedGraph(DefaultWeightedEdge.class); 
		System.out.println("Reading the edges ...");		
		String line="";
		int count=1;
		while( (line=br.readLine())!=null )
		{
			if(line.equals(""))
			{
				continue;
			}
			StringTokenizer stkn= new StringTokenizer(line,"\t");
			String word1= stkn.nextToken();
			String word2= stkn.nextToken();
			if(! SG.containsVertex(word1))
			{
				if(!word1.equals(""))
				{
					SG.addVertex(word1);
				}
			}
			if(! SG.containsVertex(word2))
			{
				if(!word2.equals(""))
				{
					SG.addVertex(word2);
				}
			}
			if(word1.equals(word2))
			{
				continue;
			}
			if(word1.equals("") || word2.equals(""))
			{
				continue;
			}
			System.out.println(count+"\t"+word1+"\t"+word2);
			if(!SG.containsEdge(word1, word2))
			{
				SG.addEdge(word1, word2);
			}
			count++;
		}	
		br.close();
		HashSet allEntitiesH=VASTHelper.getAllEntitiesInAHashSet(entityInfoFile);
		System.out.println(allEntitiesH.size()+" Entities ...");
		HashSet allVerticesH= new HashSet(SG.vertexSet());
		// Only entities that are vertices get paired; e.g. 10 listed entities of which 8 are
		// vertices give 8*7/2 = 28 pairs.
		allEntitiesH.retainAll(allVerticesH);
		System.out.println(allEntitiesH.size()+" Entities after cheching SG...");
		// Pair order follows this Vector, which takes the HashSet's iteration order.
		allEntitiesV=new Vector(allEntitiesH);
		System.out.println("Waiting for client message..."); 
		while (true) 
		{
			try 
			{
				// Blocks until the next client connects; an IOException on one accept is printed
				// and the loop keeps listening.
				Socket socket = server.accept();
				new ConnectionHandler(socket,this);
			} 
			catch (IOException e) 
			{	
				e.printStackTrace();
			} 			
		}		
	}
	int totalDistributedSoFar=0;
	/**
	 * i and j index allEntitiesV, and j stays ahead of i.
	 */
	int i=0;
	int j=1;
	class ConnectionHandler implements Runnable 
	{		
		private Socket socket;
		private ServerTCPLooper server;
		public ConnectionHandler(Socket socket,ServerTCPLooper server) 
		{
			this.socket = socket;
			this.server= server;
			// The handler starts its own thread from the constructor, so the accept loop goes
			// straight back to accept.
			Thread t = new Thread(this);
			t.start();
		}

		public void run()
		{ 
			try 
			{ 				
				ObjectInputStream ois = openStringInput(socket.getInputStream());
				// The incoming message is read, but its content does not affect the reply.
				String message = (String) ois.readObject();			
				System.out.println("Message Received: " + message); 
				ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
				String nextLine=getNextInputLine();
				if(nextLine!=null)
				{
					oos.writeObject(nextLine);
				}
				else
				{
					oos.writeObject("over");
					try
					{
						System.out.println("Run Complete. No more entries left in the file.");
						Thread.sleep(3000);
						// Ends the whole JVM, which stops the accept loop and any other handlers.
						System.exit(0);
					}
					catch(Exception ee)
					{
						ee.printStackTrace();
					}
				}
				ois.close();
				oos.close();
				socket.close(); 
				System.out.println("Waiting for client message..."); 
			} 
			catch (IOException e)
			{	
				e.printStackTrace();
			} 
			catch (ClassNotFoundException e) 
			{	
				e.printStackTrace();
			} 
			finally
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		} 
		/**
		 * Pairs run as (i,j) with i<j. With 4 entities they are
		 * (0,1),(0,2),(0,3),(1,2),(1,3),(2,3), 6 = 4*3/2 in all. At least two entities are needed,
		 * since j starts at index 1. Once every pair has gone out it returns null.
		 */
		public String getNextInputLine()
		{
			// the pair counters are shared by all connection handlers
			synchronized(ServerTCPLooper.this)
			{
				if(endOfFileReached) return null;
				String vert1=allEntitiesV.get(i).toString();
				String vert2=allEntitiesV.get(j).toString();
				//returning enityAtPoint1 and entityAtPoint2
				try
				{
					System.out.println(i+"\t"+j+"\t"+vert1+"\t"+vert2);
					// FileWriter without append truncates soFar.txt, so it holds only the pair
					// issued most recently.
					soFarBW= new BufferedWriter(new FileWriter("soFar.txt"));
					soFarBW.write(i+"\t"+j+"\t"+vert1+"\t"+vert2);
					soFarBW.newLine();
					soFarBW.flush();
					soFarBW.close();
				}
				catch(Exception eee)
				{
					eee.printStackTrace();
				}
				j=j+1;
				if(j==allEntitiesV.size())
				{
					i=i+1;
					j=i+1;
					// With 4 entities, once (2,3) is returned j becomes 4, so i becomes 3 =
					// size-1; the flag is set and the next call returns null.
					if(i==(allEntitiesV.size()-1)) 
					{
						endOfFileReached=true;
					}
				}
				return vert1+"\t"+vert2;
			}
		}		
	}
}
