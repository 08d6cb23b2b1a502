/*
 * Declares an empty public class with no fields or methods.
 */
package edu.vt.cs.shahriar.MotivationAnalysis;

public class CountFeatures {

}
