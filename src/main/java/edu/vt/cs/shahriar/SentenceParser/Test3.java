/*
 * Prints whether the character '0' is a letter or digit, which is true.
 */
package edu.vt.cs.shahriar.SentenceParser;

public class Test3 {

    public static void main(String[] args) {
        System.out.println(Character.isLetterOrDigit('0'));
    }
}
