/*
 * Converts the tab-separated file MeshBest.txt, one document name and one term per line, into a
 * Hashtable keyed by document name, and saves it through AbstractHelper.writeObjectToFile as
 * MeshBestHT.txt. All the work happens in the constructor, which main only has to instantiate.
 */
package MESH;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CreateHTFile  {
	
	public CreateHTFile()
	   throws FileNotFoundException,IOException
	{
		BufferedReader br = new BufferedReader(new FileReader("MeshBest.txt"));
		String line="";
		Hashtable docBestMeshHT = new Hashtable();
		try {
		while((line = br.readLine())!=null)
		{
			StringTokenizer stkn = new StringTokenizer(line,"\t");
			String docName = stkn.nextToken();
			String meshterm = stkn.nextToken();
			// A repeated document name overwrites its earlier term, so the last line wins. A line
			// with no second tab-separated token throws NoSuchElementException.
			docBestMeshHT.put(docName,meshterm);
		}
		} finally {
			br.close();
		}
		AbstractHelper.writeObjectToFile("MeshBestHT.txt",docBestMeshHT);
		System.out.println("Created MeshBestHT.txt from MeshBest.txt");
	}
	 public static void main(String args[]) throws  FileNotFoundException, IOException
	 {
		 new CreateHTFile();
	 }
}
