/*
 * Client for a lattice server on a local TCP socket that speaks a binary protocol of bytes and
 * ints. A session opens with TID_REQUEST followed by a tid, and the server answers with an int
 * status in which 0 means accepted. Each NEXT_REQUEST then returns a size, a result tid and two
 * counted int arrays. prepareNNSocketInServer opens the session and keeps the socket, streams and
 * tid in fields that getNextNearesNeighbour reuses, so it must be called first. The one-argument
 * constructor runs a whole session on its own and prints every reply.
 */
package edu.vt.cs.shahriar.AStar;

import edu.vt.cs.shahriar.CoverTree.DocDistancePair;
import edu.vt.cs.shahriar.SimilarityHandler.SimilarityFinder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class LatticeClient {
	Socket s;
	public static String LISTEN_HOST = "127.0.0.1";
	public static short DEFAULT_PORT = 5562;
	public static byte TID_REQUEST =  1;
	public static byte NEXT_REQUEST =  2;
	DataInputStream in;
	DataOutputStream out;
	
	/**
	 * Holds one NEXT_REQUEST reply; tid stays -100 until a reply body has been read.
	 */
	public class Responce {
		int size;
	    int tid = -100;
	    int sharedItems[];
	    int closedSet[];
	  
	    public void print() {
	        System.out.println("Tid: " + tid);
	        System.out.print("\tShared items: ");
	        
	        for (int i = 0; i < sharedItems.length; i++)
	            System.out.print(sharedItems[i] + " ");
	        System.out.println();
	        System.out.print("\tClosed set: ");
	        
	        for (int i = 0; i < closedSet.length; i++)
	            System.out.print(closedSet[i] + " ");
	        System.out.println(); 
	    }
	}
	
	/**
	 * Tid of the current session, set by prepareNNSocketInServer and read later to name the query
	 * document.
	 */
	int tid = -1;
	
	/**
	 * Returns the server status, with 0 meaning success; it returns 2 if the previous socket could
	 * not be closed, and 1 if connecting or sending throws before a status is read.
	 */
	int prepareNNSocketInServer(int tidparam) {
		this.tid = tidparam;
		
		int status = 1; 
		try {
			// Closing the earlier socket before reconnecting lets one client move from one tid to
			// the next.
			if(s!=null)	{
				try{
					this.s.close();
				}
				catch(Exception ee) {
					return 2;
				}
			}
			s = new Socket(LatticeClient.LISTEN_HOST, LatticeClient.DEFAULT_PORT);
			in  = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			out.writeByte(TID_REQUEST);
			out.writeInt(tid);
			System.out.println("Sent request for " + tid);
			status = in.readInt(); 
			if (status != 0) {
				System.out.println("Unexpected status " + status + " returned");
			}
		} catch (Exception eee) {
			eee.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Asks for the next result of the open session and turns the returned tid into a
	 * DocDistancePair that holds the Soergel distance from the session's document, with both names
	 * looked up in docIDHTReverse.
	 */
	DocDistancePair getNextNearesNeighbour(Hashtable docIDHT, Hashtable docIDHTReverse, Hashtable weightedTermHT) {
		Responce resp = new Responce();
		
	    try {
	    	out.writeByte(NEXT_REQUEST);
	        System.out.println("Sent next request");
	        
	        resp.size = in.readInt();
	        // Size 0 marks the end of results, so the connection is closed and an unmarked pair is
	        // returned; prepareNNSocketInServer must run again before the next call.
	        if (resp.size == 0) {
	        	System.out.println("Response Size is Zero");
	            in.close();
	            out.close();
	            s.close();
	            return (new DocDistancePair());
	        }
	        // Sizes from 1 to 15 are treated as a bad reply and end the session the same way.
	        if (resp.size < 16) {
	            System.out.println("Error on read. Size not large enough");
	            in.close();
	            out.close();
	            s.close();
	            return (new DocDistancePair());
	        }
	        //read the rest of the response from the socket
	    	resp.tid = in.readInt();
	        // The reply body is the result tid, then the two counts, then that many ints for each
	        // array, read in this order.
	        int sharedItemCount = in.readInt();
	        int closedSetSize = in.readInt();
	        
	        resp.sharedItems = new int[sharedItemCount];
	        resp.closedSet = new int[closedSetSize];
	        for (int i = 0; i < sharedItemCount; i++)
	            resp.sharedItems[i] = in.readInt();
	         
	        for (int i = 0; i < closedSetSize; i++)
	            resp.closedSet[i] = in.readInt();
	    } catch (Exception eee) {
	    	eee.printStackTrace();
	    	// On any I/O failure a fresh pair is returned without valid being set.
	    	return (new DocDistancePair());
	    }
	    
	    // Both tids are boxed to Integer keys, and a tid missing from docIDHTReverse makes
	    // toString throw here, outside the try.
	    String x = docIDHTReverse.get(tid).toString();
        DocDistancePair y = new DocDistancePair();
        y.docName = docIDHTReverse.get(resp.tid).toString();
        y.distance = SimilarityFinder.soergelDistance(x, y.docName, weightedTermHT);
        // Only this path marks the pair valid, which lets callers tell a real neighbour from the
        // end and failure cases.
        y.valid = true;
		return y;
	}
	
	public LatticeClient() {
	}
	
	/**
	 * Runs a whole session for tid and prints each reply until the server sends size 0 or a size
	 * under 16, or the connection throws.
	 */
	public LatticeClient(int tid) {
		
		try {    
			
			s = new Socket(LISTEN_HOST, DEFAULT_PORT);
			// These are local streams, separate from the in and out fields used by
			// getNextNearesNeighbour.
			DataInputStream in  = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			
			
			out.writeByte(TID_REQUEST);
			out.writeInt(tid);
			System.out.println("Sent request for " + tid);
			int status = in.readInt();
			if (status != 0) {
				// A nonzero status ends the session before any NEXT_REQUEST is sent.
				System.out.println("Unexpected status " + status + " returned");
				s.close();
				return;
			}
			
			while (true) {
				Responce resp = new Responce();
				
				out.writeByte(NEXT_REQUEST);
				System.out.println("Sent next request");
			    resp.size = in.readInt();
			    if (resp.size == 0) {
			        in.close();
			        out.close();
			        s.close();
			        return;
			    }
			    if (resp.size < 16) {
			        System.out.println("Error on read. Size not large enough");
			        in.close();
			        out.close();
			        s.close();
			        return;
			    }
			    
			    resp.tid = in.readInt();
			    int sharedItemCount = in.readInt();
			    int closedSetSize = in.readInt();
			    
			    resp.sharedItems = new int[sharedItemCount];
			    resp.closedSet = new int[closedSetSize];
			    for (int i = 0; i < sharedItemCount; i++) {
			        resp.sharedItems[i] = in.readInt();
			    }
			    
			    for (int i = 0; i < closedSetSize; i++) {
			        resp.closedSet[i] = in.readInt();
			    }
			    
			    resp.print();
			} 
			

		} catch(Exception e) {
			System.out.println("Client failed with exception:");
			System.out.print(e);
			if (s != null) {
				try {
					s.close();
				} catch (Exception ee) {
				}
			}
		}
	}
	
	public static void main(String args[]) {
		short port = DEFAULT_PORT;
		
		// Sample run for tid 10; the constructor returns only when the session ends.
		int tid = 10;
		new LatticeClient(tid);
		System.out.println("Done");
	}
	
}
