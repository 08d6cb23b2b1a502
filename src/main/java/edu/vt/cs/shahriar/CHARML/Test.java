/*
 * Prints every line of log06.txt to standard output, then prints the loop variable once more after
 * the read loop has ended.
 */
package edu.vt.cs.shahriar.CHARML;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class Test {

    private static BufferedReader brr;

    public static void main(String[] args) throws FileNotFoundException, IOException {
        FileInputStream fis = new FileInputStream("log06.txt");
        BufferedReader brr = new BufferedReader(new InputStreamReader(fis));
        String line="";
        while((line=brr.readLine())!=null)
            System.out.println(line);
        System.out.println(line);
    }
}
