/*
 * Holds one public static, mutable integer setting, CASESTUDY, initialized to 2.
 */
package edu.vt.cs.shahriar.FinalFilterings_New;

public class VARIABLES 
{
	public static int CASESTUDY = 2; 
		
}
