package edu.vt.cs.shahriar.CoverTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DocTitle{

	/**
	 * Expects lines like "d1","T": the name sits between the first char and the char before the
	 * comma, the title between two chars after the comma and the last char. A line without a comma
	 * is skipped.
	 */
	DocTitle() throws IOException{

		BufferedWriter bw = new BufferedWriter(new FileWriter("docTitles.txt"));
		FileReader mfr = new FileReader("docTitle.txt");
		BufferedReader mbr = new BufferedReader(mfr);
		String line="";
		try{
		while((line=mbr.readLine()) != null){
			int indexOfComma = line.indexOf(",");
			if(indexOfComma < 0) continue;
			String docName = line.substring(1, indexOfComma-1);
			String title = line.substring(indexOfComma+2, line.length()-1);
			bw.write(docName+"\t"+title);
			bw.newLine();
			bw.flush();
		}
		} finally {
		mfr.close();
		mbr.close();
		bw.close();
		}

	}//end of constructor

	/** the main function */
	public static void main(String[] args)throws IOException{

		new DocTitle();

	}//end of main()

}
