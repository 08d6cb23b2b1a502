/*
 * Gathers counts over every file in docs_sentenceGraphs: blank lines, non-blank lines, distinct
 * non-blank lines, and distinct node labels taken from the first and third tab-separated fields.
 * The blank-line count is printed as the number of sentences. Each non-blank line also prints a
 * progress line with the file index, node count, distinct-line count and lines seen so far.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;

public class Stat 
{
	public static void main( String args[ ] ) throws FileNotFoundException, IOException
	{
		int countNonEmptyLine = 0,  countemptyLines = 0;
		
		HashSet nodeLabels = new HashSet( );
		HashSet edges = new HashSet( );
		File dir = new File( "docs_sentenceGraphs" );
	    String files[] = dir.list( );
		for( int i = 0; i < files.length; i++ )
		{
			// dir.getName() gives only the last path component, which here equals the relative
			// directory opened above.
			String theFile = dir.getName( ) + "/" + files[ i ];
			BufferedReader  br =  new BufferedReader( new FileReader( theFile ) );
			StringTokenizer stkn;
			String word1 = "", word2 = "";
			
			String line = "";
			while( ( line = br.readLine( ) ) != null )
			{
				if( line.equals("") ) 
				{
					countemptyLines ++;
					continue;
				}		
				
				stkn = new StringTokenizer( line, "\t" );		
				if( stkn.hasMoreTokens( ) )
				{
					// A non-blank line needs at least three tab-separated tokens, or nextToken
					// throws. The middle token is read and discarded.
					word1 = stkn.nextToken( ); stkn.nextToken( ); word2 = stkn.nextToken( );
					nodeLabels.add( word1 ); nodeLabels.add( word2 );
				}
				
				// Uniqueness is judged on the whole line text, so the same two labels with
				// different middle fields count as two edges.
				edges.add( line );
				System.out.println( i + "\t" + nodeLabels.size( ) + "\t" + edges.size( ) + "\t" + countNonEmptyLine );
				countNonEmptyLine++;
			}//end while
			br.close( );
		}
		
		System.out.println( "Number of uniqueEdges: " + edges.size( ) );
		System.out.println( "Number of sentences: " + countemptyLines );
		System.out.println( "Number of edges: " + countNonEmptyLine );
		System.out.println( "Number of uniqueEdges: " + edges.size( ) );
		System.out.println( "Number of unique nodes: " + nodeLabels.size( ) );

	}//End main function
	
}//End class
