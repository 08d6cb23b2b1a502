/*
 * Stores the int 1 in a raw Hashtable and prints whether it comes back with the same boxed class
 * as the literal 2, which is true.
 */
package edu.vt.cs.shahriar.SentenceCohesionFilter;

import java.util.Hashtable;

public class Test {

    public static void main(String[] args) {
        Hashtable ht = new Hashtable(0);
        ht.put("a", 1);
        Object o = 2;
        System.out.println(ht.get("a").getClass() == o.getClass());
    }
}
