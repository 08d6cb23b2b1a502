package edu.vt.cs.shahriar.CABLES;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to preprocess the HTML cables. It extracts the cable
 * text from each HTML file and writes it to a file in processedDir.
 */

public final class Preprocess {

	Vector allHTMLFileNamesV 						= new Vector();
	
	/**
	 * Empties processedDir, or creates it. Then writes each file found under originalCables as a
	 * text file in processedDir, with ".html" replaced by ".txt" in its name.
	 */
	public Preprocess() throws MalformedURLException, IOException 
	{
		File processedDir = new File("processedDir");
		if (processedDir.exists()) {
			String[] processedFiles = processedDir.list();
			for (int i = 0; i < processedFiles.length; i++) {
				(new File(processedDir + "/" + processedFiles[i])).delete();
			}
		} else {
			processedDir.mkdir();
		}
		//now read the html files. 
		getFileNames("originalCables");
		
		for (int i = 0; i < allHTMLFileNamesV.size(); i++) {
			
			String htmlFileName = allHTMLFileNamesV.get(i).toString();
			File htmlFile =  new File(htmlFileName);
			// Files with the same name in different subdirectories map to the same output file,
			// and the later one overwrites the earlier.
			String textFileName = htmlFile.getName().replace(".html", ".txt");
			// Converted to a file URL so that getFileHTMLText can open it through URL.
			htmlFileName = "file:///" + htmlFile.getAbsolutePath();
			System.out.println(i + "\t" + htmlFileName);
			String cable = getFileHTMLText(htmlFileName);
			cable = cablePart(cable);
			writeToFile(cable, processedDir.getPath() + "/" + textFileName);
		}
	}
	
	public void writeToFile(String cable, String fileName) {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
			bw.write(cable);
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (Exception eee) {
			eee.printStackTrace();
		}
	}
	
	/**
	 * Collects the path of every non-directory file under dirName, recursively and regardless of
	 * extension. A missing path adds nothing, and a plain file path is added as it is.
	 */
	public void getFileNames(String dirName) {
		
		File dir = new File(dirName);
		if (!dir.exists())
			return;
		if (dir.isDirectory()) {
			String inDirNames[] = dir.list();
			for (int i = 0; i < inDirNames.length; i++) {
				String inDirName = dirName + "/" + inDirNames[i];
				File inDir = new File(inDirName);
				if (inDir.isDirectory()) {
					getFileNames(inDirName);
				} else {
					allHTMLFileNamesV.add(inDirName);
				}
			}
		} else {
			allHTMLFileNamesV.add(dirName);
		}
		
	}
	
	/**
	 * Given the whole cable, this text returns just the 
	 * cable. Like it starts extracting text, only as soon
	 * as it finds text REF: 
	 */
	public String cablePart(String htmlCable) throws IOException {
		String cablePart = "";
		
		String wholeView = HTML.html2text(htmlCable);
		
		
		String line = "", lastToken = "";
		
		// REF: is checked before REFS:, and wins when both occur. SUBJECT: and then "Origin" are
		// used only when neither is present.
		String refString = "REFS:";
		//2. we have to account for the fact that 
		//REF: and REFS: can occur.
		if (wholeView.contains("REF:"))
			refString = "REF:";
		else if (wholeView.contains("REFS:"))
			refString = "REFS:";
		else if (wholeView.contains("SUBJECT:"))
			refString = "SUBJECT:";
		else
			refString = "Origin";
		//1. sometimes REF: comes right after : punctuation, for that 
		//we have to replace REF: and REFS: with carriage character
		wholeView = wholeView.replace(refString, "\n" + refString );
		
		// getBytes and InputStreamReader both use the platform default charset, so the text
		// survives the round trip.
		byte bytes[] = wholeView.getBytes();
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		InputStreamReader isr = new InputStreamReader(bais);
		BufferedReader in = new BufferedReader(isr);
		
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.equals(""))
				continue;
			// Lines before the first line that starts with the marker are skipped. Everything
			// after that line is kept, and nothing is kept if no line starts with it.
			boolean reference = (line.indexOf(refString) == 0);
			if (!reference)
				continue;
			String lastLine = "";
			while ((line = in.readLine()) != null) {
				line = line.trim();
				line = line.replace("</body>", "");
				line = line.trim();
				// replace removes every occurrence of the marker in this line, not just the one at
				// the start.
				if (line.indexOf(refString) == 0)
					line = line.replace(refString, "");
				if (line.equals("")) 
					continue;
				cablePart += "\n" + line;
				lastLine = line;
			}
			lastToken = getLastToken(lastLine);
			break;
		}
		cablePart = cablePart.trim();
		// Removes the last token (the signature) from the end of the cable.
		cablePart = cablePart.substring(0, cablePart.length() - lastToken.length());
		cablePart = cablePart.trim();
		return cablePart;
	}
	
	public  String getLastToken(String s) {
		StringTokenizer stkn = new StringTokenizer(s);
		String lastToken = "";
		while (stkn.hasMoreTokens()) {
			lastToken = stkn.nextToken();
		}
		return lastToken;
	}
	
	/**
	 * Lines are joined with a newline, so words on adjacent lines stay separate.
	 */
	public String getFileHTMLText(String fileName) throws MalformedURLException, IOException {

		// Create a URL for the desired page
		URL yahoo = new URL(fileName);
		
		// Read all the text returned by the server
		BufferedReader in = new BufferedReader(new InputStreamReader(yahoo.openStream()));
		
		String inputLine;
		String theWholeText = "";
		while ((inputLine = in.readLine()) != null) {
			theWholeText += inputLine + "\n";
		}
		in.close();
		return theWholeText;
	}

	/**
	 * On IOException the message, prefixed with "Error - :", is returned as if it were the page
	 * text.
	 */
	public String getText(String fn) 
	{
	    
	    StringBuilder text = new StringBuilder();
	    HttpURLConnection conn = null;
	    BufferedReader read = null;
	    try {
	        System.out.println();
	        URL page = new URL (fn);
	        conn = 
	                (HttpURLConnection)page.openConnection();
	        conn.connect();
	        InputStreamReader in = new InputStreamReader((InputStream)conn.getContent());
	        read = new BufferedReader(in);
	        String line;
	        do {
	            line = read.readLine();            
	            if (line != null)
	                text.append(line + "\n");
	        } while (line != null);
	    } 
	    catch(IOException e)  {
	        return "Error - :"+e.getMessage();
	    }
	    finally {
	        if (read != null) {
	            try {
	                read.close();
	            } catch (IOException ce) {
	            }
	        }
	        if (conn != null)
	            conn.disconnect();
	    }
	    return text.toString();
	}
	
	public static void main(String args[]) throws MalformedURLException, IOException 
	{
		
		new Preprocess();
		
	}
}
