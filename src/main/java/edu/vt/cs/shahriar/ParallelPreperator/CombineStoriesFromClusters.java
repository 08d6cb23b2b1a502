/*
 * Concatenates every file in storiesFolder into one output file. Each line is trimmed, blank lines
 * and lines containing "totalStoriesSearched:" are dropped, and the count of lines written is
 * printed. main replaces the folder and output paths only when given exactly two arguments.
 */
package edu.vt.cs.shahriar.ParallelPreperator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class CombineStoriesFromClusters {
	String storiesFolder="ResultsFromBaobab_CS1_Full";
	String outputFile="stories_all_combined.txt";
	
	public CombineStoriesFromClusters(){		
	}
	
	public void combine(){
		try{
			File dir=new File(storiesFolder);
			// File.list() promises no order and returns null for a missing folder; the resulting
			// exception is caught and printed below.
			String[] storyFiles=dir.list();
			try(BufferedWriter bw=new BufferedWriter(new FileWriter(outputFile))){
			int countTotal=0;
			for(int i=0;i<storyFiles.length;i++){
				String fullFilePath=storiesFolder+"/"+storyFiles[i];
				try(BufferedReader br=new BufferedReader(new FileReader(fullFilePath))){
				String line="";
				while((line=br.readLine())!=null){
					line=line.trim();
					if(line.equals(""))continue;
					if(line.contains("totalStoriesSearched:"))continue;
					bw.write(line);
					bw.newLine();
					bw.flush();
					countTotal++;
				}
				}
			}
			System.out.println("Total Stories: "+countTotal);
			}
		}catch(Exception eee){
			// Any exception stops the run after it is printed; lines already written stay in the
			// output file.
			eee.printStackTrace();
		}		
	}
	
	public static void main (String[] args){
		CombineStoriesFromClusters comb=new CombineStoriesFromClusters();
		if(args.length==2){
			comb.storiesFolder=args[0];
			comb.outputFile=args[1];
		}
		comb.combine();
	}

}
