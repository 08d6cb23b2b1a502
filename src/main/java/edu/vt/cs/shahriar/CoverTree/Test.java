/*
 * Prints a small Double with up to ten fraction digits, avoiding the exponent form that
 * Double.toString uses.
 */
package edu.vt.cs.shahriar.CoverTree;

import java.text.NumberFormat;

public class Test {

    public static void main(String args[]) {
        Double d = 0.00002;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(10);
        System.out.println(nf.format(d));
    }
}
