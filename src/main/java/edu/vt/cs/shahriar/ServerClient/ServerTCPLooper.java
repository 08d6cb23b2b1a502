package edu.vt.cs.shahriar.ServerClient;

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
import java.util.StringTokenizer;

public class ServerTCPLooper {
	
	public String inputStartEndFile="stories_all_successful_96_1.txt";
	public String threshold="0.92";
	BufferedReader br = null;
	boolean endOfFileReached = false;
	private ServerSocket server;
	
	private int port = 7777;
	
	public ServerTCPLooper(){
		try{
			// The backlog of 500 limits how many pending connections queue while the accept loop
			// is busy.
			server = new ServerSocket(port, 500);
		}catch(Exception e){ throw new IllegalStateException("Cannot open server socket on port " + port, e); }
	}
	
	
	
	double startThreshold = 0.99;
	/**
	 * By default the repeats step down from 0.99 toward 0.79. The command-line path narrows this
	 * range to 0.1.
	 */
	double endThreshold = startThreshold-0.2;
	double currTh=0.99;
	
	
	String nextInputLine = "";
	
	public static void main(String[] args) {
		ServerTCPLooper server = new ServerTCPLooper();
		
		// The second argument sets the start threshold, and the end becomes 0.1 below it. For
		// example, 0.95 gives an end of 0.85.
		if(args.length>=2){
			server.startThreshold = Double.parseDouble(args[1]);
			server.currTh=server.startThreshold;
			server.endThreshold = server.startThreshold -0.1;
		}
		
		if(args.length==1)
			server.inputStartEndFile = args[0];
		else if(args.length==2){
			server.inputStartEndFile = args[0];
			// The first hand-out of each line uses this string, so it follows currTh only when
			// exactly two arguments are given.
			server.threshold=Double.toString(server.currTh);
		}
		server.handleConnection();
	}
	
	public void handleConnection()
	{
			try{
				br = new BufferedReader(new FileReader(inputStartEndFile));
			}catch(Exception e){ e.printStackTrace(); return; }
			System.out.println("Waiting for client message...");
			while(true){
				try {
					Socket socket = server.accept();
					// Each accepted socket gets its own thread, started by the ConnectionHandler
					// constructor, so the accept loop never waits on a client.
					new ConnectionHandler(socket, this);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	
	int totalDistributedSoFar = 0;
	
	class ConnectionHandler implements Runnable{
		
		private Socket socket;
		private ServerTCPLooper server;
		public ConnectionHandler(Socket socket, ServerTCPLooper server){
			this.socket = socket;
			this.server = server;
			Thread t = new Thread(this);
			t.start(); //The Thread executes its own run();
		}
		
		public void run()
		{
			try{
				//the client message is a plain String, which is read without resolving any class
				ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()){
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						throw new InvalidClassException(desc.getName(), "Unexpected class in client message");
					}
					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
						throw new InvalidClassException("Unexpected proxy class in client message");
					}
				};
				
				String message = (String) ois.readObject();
				System.out.println("Message Received: " + message);
				
				ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
				
				
				String nextLine = getNextInputLine();
				// getNextInputLine returns "" at end of file. The client is then sent "over", and
				// System.exit ends the whole server after 3 seconds.
				if(!nextLine.equals(""))
					oos.writeObject(nextLine);//distribute the next input
				else{
					oos.writeObject("over");
					try{
				    	System.out.println("Run Complete. No more entries left in the file.");
				    	Thread.sleep(3000);
				    	System.exit(0);
				    }catch(Exception ee){ee.printStackTrace();}
				}
				
	            ois.close();
	            oos.close();
	            socket.close();
	            System.out.println("Waiting for client message...");
			}catch(IOException e){ e.printStackTrace(); 
			}catch(ClassNotFoundException e){ e.printStackTrace();
			}finally{
				try{ socket.close(); }catch(IOException e){ e.printStackTrace(); }
			}
		}
		
		//Return the next input line, handing out the pending line again with lower thresholds first
		public String getNextInputLine(){
			// the pending line, its threshold and the reader are the server's, shared by all connection handlers
			synchronized(ServerTCPLooper.this){

			String inputLine = "";
			try{
				if(!server.nextInputLine.equals("")){//the pending line still has lower thresholds to hand out
		
					
					// Each repeat of the pending line is 0.02 lower. The value is appended as a
					// raw double, so rounding digits may show. The first value below endThreshold
					// is still returned before the reset.
					server.currTh-=0.02; //reduce the threshold
					String toBeReturned = new String(server.nextInputLine);
					toBeReturned+= "\t"+server.currTh;
					
					if(server.currTh< server.endThreshold){
						server.currTh=server.startThreshold; //reset the value
						server.nextInputLine = "";
					}
					return toBeReturned;
				}
				else{
					//move to the next line of the input file
					String line="";
					//keep reading until non-empty line is found
					while((line = br.readLine()) != null)
					{
						
						// Trimming makes whitespace-only lines count as blank and strips spaces
						// from the outer fields.
						line=line.trim(); //this is needed
						if(line.equals("")||line.contains("NoStory found.")||line.contains("totalStoriesSearched:"))
							continue;
	
						// A line needs at least four tab-separated fields, and extra fields are
						// dropped. With fewer fields nextToken throws NoSuchElementException,
						// which is not caught here.
						StringTokenizer stkn = new StringTokenizer(line,"\t");
						String start=stkn.nextToken();
						String end=stkn.nextToken();
						String startKeyword=stkn.nextToken();
						String endKeyword=stkn.nextToken();
						
						//store the next line in nextInputLine
						server.nextInputLine = start+"\t"+end+"\t"+startKeyword+"\t"+endKeyword;
						// The first hand-out of a new line uses the fixed threshold string. Only
						// the repeats use currTh.
						inputLine = start+"\t"+end+"\t"+startKeyword+"\t"+endKeyword+"\t"+threshold;
						
						break;
					}
					
					if(line==null){ //that means, end of the file has been reached
	
						endOfFileReached = true;
						
						BufferedWriter bw = new BufferedWriter(new FileWriter("totalDistributedSoFar.txt"));
						bw.write("totalDistributedSoFar= "+totalDistributedSoFar+"\t endOfFileReached= "+endOfFileReached);
						bw.close();
						
						return "";
					}
					else if(line.equals("")||line.contains("NoStory found.")||line.contains("totalStoriesSearched:")){//redundant
						//this should not happen
						endOfFileReached = true;
					}
				}//end-else
			}catch(IOException ex){ex.printStackTrace(); //any problem => end of distribution
				endOfFileReached = true;
			}
			
			// Repeats return early, so this counts new file lines only, not threshold variants.
			if(!endOfFileReached)
				totalDistributedSoFar++; //increase the counter
			
			try
			{
				// The file is rewritten on every call and holds only the latest counts.
				BufferedWriter bw = new BufferedWriter(new FileWriter("totalDistributedSoFar.txt"));
				bw.write("totalDistributedSoFar= "+totalDistributedSoFar+"\t endOfFileReached= "+endOfFileReached);
				bw.close();
			}catch(Exception eee){eee.printStackTrace();}
			
			return inputLine;
			}
			}
		}
}
