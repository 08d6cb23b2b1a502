/*
 * Runs as a worker: it builds the concept graph from a tab-separated edge file, then repeatedly
 * asks a server for an entity pair and records the shortest path between the two. The server host
 * comes from the first line of server.txt and is contacted on port 7777. Each request opens a new
 * socket, sends "give" and reads back one String. Results go to a file named by the first argument
 * under resultDir, one line per pair, until the server replies "over" or a connection fails.
 */
package edu.vt.cs.shahriar.VAST11.Processor.Conceptmap.ServerClient;

import edu.vt.cs.shahriar.VAST11.Processor.VASTHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.StringTokenizer;

import org.jgrapht.alg.BellmanFordShortestPath;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public class ConceptInputPairs
{	
	public static String entityInfoFile= "entityinfo.txt"; 
	public static String conceptGraphFile= "ConceptGraph/AllDocs_ConceptGraph.txt";
	public static String inputsNERPairs= "ConceptGraph/inputsNERPairs.txt";	
	public static String resultDir="serverResults";
	/**
	 * Wraps the stream so that deserialization accepts only java.lang.String descriptors and
	 * rejects proxies, so readObject can return nothing but a String.
	 */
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
	public static void main(String[] args) throws IOException
	{
		// args[0] names the output file inside resultDir.
		if(args.length<1)
		{
			System.out.println("No output file mentioned ...");
			return;
		}	
		BellmanFordShortestPath bell=null;
		String latestStartEnt="";		
		// mkdir returns false without error when the directory already exists.
		new File(resultDir).mkdir();
		BufferedWriter outBW= new BufferedWriter(new FileWriter(resultDir+"/"+args[0]));
		VASTHelper.getAllEntitiesInAHashSet(entityInfoFile);		
		SimpleWeightedGraph SG=new SimpleWeightedGraph(DefaultWeightedEdge.class); 
		BufferedReader br= new BufferedReader(new FileReader(conceptGraphFile));
		System.out.println("Reading the edges ...");
		String line="";
		int count=1;
		while( (line=br.readLine())!=null )
		{
			if(line.equals(""))
			{
				continue;
			}
			// The first two tab-separated tokens are the endpoints; a line with a single token
			// throws and ends main.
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
			// A line joining a word to itself adds the vertex but no edge, since a simple graph
			// cannot hold loops.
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
		System.out.println("COMPLETED READING THE EDGES ...");		
		BufferedReader serverNameReader=new BufferedReader(new FileReader("server.txt"));
		String serverName=serverNameReader.readLine().trim();
		serverNameReader.close();
		InetAddress IPAddress= InetAddress.getByName(serverName);
		try 
		{		
			while(true)
			{	
				// One short connection per pair; both streams are closed right after the reply is
				// read.
				Socket socket = new Socket(IPAddress.getHostName(), 7777);
				ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
				oos.writeObject("give");
				ObjectInputStream ois = openStringInput(socket.getInputStream());
				String message = (String) ois.readObject();			
				System.out.println("Message: " + message); 
				ois.close();
				oos.close();
				// "over" is the server's signal that every pair has been handed out.
				if(message.equals("over"))
				{
					break;
				}
				// Each message holds two entity names separated by a tab.
				StringTokenizer stkn= new StringTokenizer(message,"\t");
				String ent1= stkn.nextToken().trim();
				String ent2= stkn.nextToken().trim();	
				List path=null;
				if(SG.containsVertex(ent1) && SG.containsVertex(ent2))
				{
					if(!latestStartEnt.equals(ent1))
					{
						bell= new BellmanFordShortestPath(SG,ent1,20);
						latestStartEnt=ent1;
					}
					BellmanFordShortestPath path1=bell;
					// Stays null when either entity is not in the graph or no path joins them.
					path=BellmanFordShortestPath.findPathBetween(SG, ent1, ent2);
				}
				System.out.println("SG.containsVertex(ent1)  SG.containsVertex(ent2)"+SG.containsVertex(ent1)+"\t"+SG.containsVertex(ent2));
				if(path== null)
				{
					// Each output line holds entity1, entity2, the edge count and the edge list,
					// separated by tabs; a missing path is written as 0 and NULL. The console copy
					// of a found path prints the edge count plus one.
					outBW.write(ent1+"\t"+ent2+"\t"+0+"\t"+"NULL");
					System.out.println(ent1+"\t"+ent2+"\t"+0+"\t"+"NULL");
				}
				else
				{
					outBW.write(ent1+"\t"+ent2+"\t"+path.size()+"\t"+path);
					System.out.println(ent1+"\t"+ent2+"\t"+(path.size()+1)+"\t"+path);
				}
				outBW.newLine();
				outBW.flush();
			}
		} 
		catch (Exception ex) 
		{
			// Any failure, including a refused connection once the server has exited, ends the
			// loop, and the output file is still closed below.
			System.out.println("An exception occured. Probably there is nothing more to do and hence the server exited.");
		}
		outBW.close();
	}
}
