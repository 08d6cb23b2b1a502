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
 * Files used: 1. useridVSmovieCountFile -- file with
 * userID[COMMA]NumberofMovies WARNING: csv files will have header.
 * Skip it while reading from csv. 2. NumberOfPeopleWhoRatedXMovies
 * -- output, this file will contain (X, number of people who rated X
 * movies).
 */
public class NumberOfPeopleWhoRatedXMovies {
	/**
	 * Paths use backslash separators and are resolved against the working directory.
	 */
	String useridVSmovieCountFile = "netflix_Sep12\\userIDvsMoviecount.csv";
	String NumberOfPeopleWhoRatedXMovies = "netflix_Sep12\\NumberOfPeopleWhoRatedXMovies.txt";
	Hashtable xVSnumberofMoviesHT = new Hashtable();

	/**
	 * Histogram of the second CSV column: each distinct movie count X maps to how many users have
	 * that count.
	 */
	NumberOfPeopleWhoRatedXMovies() throws FileNotFoundException, IOException {

		BufferedReader dataFileReader = new BufferedReader(new FileReader(
				useridVSmovieCountFile));
		try {
		BufferedWriter dataFileWriter = new BufferedWriter(new FileWriter(
				NumberOfPeopleWhoRatedXMovies));
		try {

		// The first readLine below discards the header; on an empty file both reads return null
		// and nothing is tallied.
		String line = "";
		// <skipping first line since it is a csv>
		line = dataFileReader.readLine();
		while ((line = dataFileReader.readLine()) != null) {
			// e.g: userID,NumberofMovies
			StringTokenizer stkn = new StringTokenizer(line, ",");
			// Only the second field is used; later fields are ignored, and a non-integer count
			// throws NumberFormatException.
			stkn.nextToken();// skipping userID
			int movieCount = Integer.parseInt(stkn.nextToken().toString()); // NumberofMovie

			if (xVSnumberofMoviesHT.containsKey(movieCount)) {
				int numberOfPeople = (int) (Integer) xVSnumberofMoviesHT
						.get(movieCount);
				xVSnumberofMoviesHT.put(movieCount, numberOfPeople + 1);
			} else {
				xVSnumberofMoviesHT.put(movieCount, 1);
			}
		}// end of while ((line = dataFileReader.readLine()) != null)

		Vector keys = new Vector(xVSnumberofMoviesHT.keySet());
		// Integer keys sort numerically; e.g. counts 4, 4 and 1 write "1\t1" then "4\t2".
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			int x = (Integer) keys.get(i);
			int numberOfPeople = (int) (Integer) xVSnumberofMoviesHT.get(x);
			dataFileWriter.write(x + "\t" + numberOfPeople);
			dataFileWriter.newLine();
			dataFileWriter.flush();
		}

		} finally {
			dataFileWriter.close();
		}
		} finally {
			dataFileReader.close();
		}

	}

	public static void main(String args[]) throws FileNotFoundException,
			IOException {
		NumberOfPeopleWhoRatedXMovies nd = new NumberOfPeopleWhoRatedXMovies();
	}

}
