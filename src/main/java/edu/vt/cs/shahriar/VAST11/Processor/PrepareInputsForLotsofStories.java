/*
 * Writes every unordered pair of documents found in three class subdirectories of classifiedDir to
 * inputFile. Each line is tab-separated and holds both document names and their classes. For n
 * distinct file names this gives n(n-1)/2 lines, so 4 documents give 6 lines.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class PrepareInputsForLotsofStories 
{
	public String 		  		classifiedDir = "CatagorizedDir";
	private String					inputFile = "allStartEndPairs.txt"; 
	
	public PrepareInputsForLotsofStories( ) throws IOException
	{
		 Vector useTheseClasses  = new Vector( );
		 useTheseClasses.add( "unknown"   );
		 useTheseClasses.add( "law_crime" );
		 useTheseClasses.add( "religion"  );
		 
		 Hashtable  docVSClass = new Hashtable( );
		 for( int i = 0; i < useTheseClasses.size( ); i++ )
		 {
			 String classDir = useTheseClasses.get( i ).toString( );
			 File dir = new File( classifiedDir + "/" + classDir );
			 // dir.list() returns null when the directory is missing, which makes the loop below
			 // throw.
			 String fileNames[] = dir.list( ); 
			 for( int j = 0; j < fileNames.length; j++ )
			 {
				 // A file name found in several class directories keeps the class of the directory
				 // listed last, so "religion" overrides "law_crime", which overrides "unknown".
				 docVSClass.put( fileNames[ j ], classDir );
			 }//end inner for
			 
		 }//end outer for
		 
		 // Pair order follows the Hashtable's key iteration, not any sorted order.
		 Vector  docNames = new Vector( docVSClass.keySet( ) );
		 BufferedWriter bw = new BufferedWriter( new FileWriter( inputFile ) );
		 for( int i = 0; i < docNames.size( ); i++ )
		 {
			 String doc1 = docNames.get( i ).toString( );
			 for( int j = i + 1; j < docNames.size( ); j++ )
			 {
				 String doc2 = docNames.get( j ).toString( );
				 bw.write( doc1 + "\t" + doc2 + "\t" + docVSClass.get( doc1 ).toString( ) + "\t" + docVSClass.get( doc2 ).toString( ) );
				 bw.newLine( ); bw.flush( ); 
			 }
		 }
		 
		 bw.close( );
	}

	public static void main(String[] args) throws IOException  
	{
		new PrepareInputsForLotsofStories( );
	}

}
