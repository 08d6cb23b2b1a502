/*
 * Splits the start/end pair file into consecutive chunks, one per host listed in hosts2.txt. For
 * each host it writes that host's pairs file and a two-line command file, which changes directory
 * and launches the story search in the background on that chunk, naming the story output after the
 * host.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

public class PrepareHostCommandFiles {
	int howMany=25;
	HashSet startKeywordsH = new HashSet();
	
	public void initStartKeywords()
	{
		startKeywordsH.add("poly-ADP-ribose");
	}
	
	
	public PrepareHostCommandFiles() throws FileNotFoundException, IOException
	{
		int totalStartEndPairs = AbstractHelper.countNonEmptyLines("allStartEndPairs.txt");
		BufferedReader brStartEnd = new BufferedReader(new FileReader("allStartEndPairs.txt"));
		
		int totalHosts = AbstractHelper.countNonEmptyLines("hosts2.txt");
		BufferedReader brHosts = new BufferedReader(new FileReader("hosts2.txt"));
		
		
		// Example: 100 non-empty pairs and 8 hosts give 100/8 = 12.5, cast to 12, plus 1, so each
		// host gets 13 pairs and the eighth host gets the remaining 9.
		int perHostPair = (int)(((double)totalStartEndPairs/totalHosts))+1;
		System.out.println("totalStartEndPairs: "+totalStartEndPairs);
		System.out.println("totalHosts: "+totalHosts);		
		
		BufferedWriter bw=null;
		String pairsLine="";
		int count=0;
		while( (pairsLine=brStartEnd.readLine() ) !=null)
		{
			pairsLine=pairsLine.trim();
			if(pairsLine.equals("")==true)
				continue;
			
			// count advances only for non-empty lines, so chunk boundaries fall on multiples of
			// perHostPair among real pairs.
			if( count%perHostPair==0 )  //every perHostPair lines go to one host's file
			{
				String hostName = brHosts.readLine();
				if(hostName!=null)  //no more hosts...so, the lines stay in the current host's file
				{
					hostName = hostName.trim();
					
					
					// The previous host's file is closed only after the next host name is known;
					// if the hosts run out, the same writer keeps receiving lines.
					if(bw!=null)
						bw.close();
					
					String startEndSetFileForThisHost="dataFilesForRLogInClusters/"+hostName+".rlogin_StartEnds.txt";
					bw = new BufferedWriter(new FileWriter(startEndSetFileForThisHost));
					
					// One run file is written per host that starts a chunk; its command refers to
					// that host's pairs file.
					BufferedWriter bw2 = new BufferedWriter(new FileWriter("clusterCommandFiles/"+hostName+"_run.txt"));
					bw2.write("cd runnerNewCollectionCS1");
					bw2.newLine();
					bw2.write("nohup java -cp lib/*:TextModeler.jar -Xms1800m -Xmx1900m edu.vt.cs.shahriar.CoverTree.AllNew "+startEndSetFileForThisHost+" "+hostName+"_Stories.txt &");
					bw2.flush();
					bw2.close();
				}
			}
			
			bw.write(pairsLine);
			bw.newLine();
			bw.flush();
			
			
			count++;
		}
		
		
		brHosts.close();
		brStartEnd.close();
		if(bw!=null)
			bw.close();
	}
	
	
	public static void main(String[] args) throws FileNotFoundException, IOException
	{
		new PrepareHostCommandFiles();
	}

}
