/*
 * Runs VASTHelper's punctuation trimming on a sample string and prints the result.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

public class Test {
	public static void main(String args[]){
		String text="''``1hello World../ .";
		text=VASTHelper.removePuntuationFromStartAndEndOfAStrig(text);
		System.out.println(text);
	}
}
