/*
 * Loads a lattice from a fixed text file into a JGraphLattice and prints a progress line before
 * and after the read; main only runs the constructor.
 */
package edu.vt.cs.shahriar.CHARML;

public class ReadJavaLattice {

    ReadJavaLattice() {
        System.out.println("Reading lattice ...........");
        JGraphLattice lattice = new JGraphLattice();
        lattice.readLatticeFromFile("javalattice_FullDataSet_0.08.txt");
        System.out.println("Lattice read complete");
    }

    public static void main(String[] args) {
        new ReadJavaLattice();
    }
}
