package edu.vt.cs.shahriar.MotivationAnalysis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Files used: 1. movieidVSpeoplecountFile -- file
 * with movieID[COMMA]NumberofUsers WARNING: csv files will have
 * header. Skip it while reading from csv. 2. NumberOfMoviesRatedByXPeople --
 * output, this file will contain (X, number of movies watched by X
 * people).
 */
public class NumberOfMoviesRatedByXPeople {
	/**
	 * Paths use backslash separators and are resolved against the working directory.
	 */
	String movieidVSpeoplecountFile = "netflix_Sep12\\moviedIDvsUsercount.csv";
	String NumberOfMoviesRatedByXPeople = "netflix_Sep12\\NumberOfMoviesRatedByXPeople.txt";
	Hashtable xVSnumberofMoviesHT = new Hashtable();

	/**
	 * Histogram of the second CSV column: each distinct user count X maps to how many movies have
	 * that count.
	 */
	NumberOfMoviesRatedByXPeople() throws FileNotFoundException, IOException {

		BufferedReader dataFileReader = new BufferedReader(new FileReader(
				movieidVSpeoplecountFile));
		BufferedWriter dataFileWriter = new BufferedWriter(new FileWriter(
				NumberOfMoviesRatedByXPeople));

		// The first readLine below discards the header; on an empty file both reads return null
		// and nothing is tallied.
		String line = "";
		// <skipping first line since it is a csv>
		line = dataFileReader.readLine();
		while ((line = dataFileReader.readLine()) != null) {
			// e.g: movieID,NumberofUsers
			StringTokenizer stkn = new StringTokenizer(line, ",");
			// Only the second field is used; later fields are ignored, and a non-integer count
			// throws NumberFormatException.
			stkn.nextToken();// skipping movieID
			int peopleCount = Integer.parseInt(stkn.nextToken().toString()); // NumberofUsers

			if (xVSnumberofMoviesHT.containsKey(peopleCount)) {
				int numberOfMovies = (int) (Integer) xVSnumberofMoviesHT
						.get(peopleCount);
				xVSnumberofMoviesHT.put(peopleCount, numberOfMovies + 1);
			} else {
				xVSnumberofMoviesHT.put(peopleCount, 1);
			}
		}// end of while ((line = dataFileReader.readLine()) != null)

		Vector keys = new Vector(xVSnumberofMoviesHT.keySet());
		// Integer keys sort numerically; e.g. counts 10, 10 and 3 write "3\t1" then "10\t2".
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			int x = (Integer) keys.get(i);
			int numberOfMovies = (int) (Integer) xVSnumberofMoviesHT.get(x);
			dataFileWriter.write(x + "\t" + numberOfMovies);
			dataFileWriter.newLine();
			dataFileWriter.flush();
		}

		dataFileWriter.close();
		dataFileReader.close();

	}

	public static void main(String args[]) throws FileNotFoundException,
			IOException {
		NumberOfMoviesRatedByXPeople nd = new NumberOfMoviesRatedByXPeople();
	}

}
