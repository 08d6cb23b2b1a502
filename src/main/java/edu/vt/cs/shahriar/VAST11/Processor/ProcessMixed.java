/*
 * Runs two named-entity recognizers over each raw document in dirOfRawDocuments and merges their
 * type-to-entities results. It accumulates a global type-to-entities table and an
 * entity-to-documents table. main also writes one summary line per document to AllDocs.txt, plus a
 * file in dir_out holding the title followed by the news text split into sentences. After the
 * loop, printEntitiesToFile writes entityinfo.txt and entityVsDocs.txt from the two tables.
 * mergeTwoHashtables is the step that unions set-valued tables key by key.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.vt.cs.shahriar.Modeller.AbstractHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ProcessMixed 
{
	private AbstractSequenceClassifier classifier; 
	public String     				dirOfRawDocuments = "MC3";
	public String     				dir_out        	  = "MC3_titlePlusDesc";
	
	/**
	 * Maps each entity string to the HashSet of bare file names (without directory) of the
	 * documents it occurs in.
	 */
	public Hashtable 				entityVsDocsHT    = new Hashtable( ); 
	/**
	 * Maps each entity type to the HashSet of entities seen with it. main replaces it with a
	 * freshly merged table after each document.
	 */
	public Hashtable 				entityTypeVsEntitiesHT    = new Hashtable( );	
	
	public HashSet 					ignoreListOfEntityTypes = new HashSet( );
	
	
	/**
	 * The first pass writes type/entity lines for eligible entities and builds an entity-to-types
	 * map. The second pass writes each entity of entityVsDocsHT with its type set, document count
	 * and document set. An entity with no eligible type has no entry in that map and is skipped at
	 * the null check. Any exception ends both passes and only prints the stack trace.
	 */
	public void printEntitiesToFile()
	{
		try
		{
			Hashtable entitiesVsEntityTypesHT = new Hashtable( );
			
			BufferedWriter etbw = 
					            new BufferedWriter( new FileWriter( "entityinfo.txt" ) );
			
			Iterator it = entityTypeVsEntitiesHT.keySet( ).iterator( );
			while( it.hasNext( ) )
			{
				String entityType = it.next( ).toString( );
				HashSet entitiesH = (HashSet) entityTypeVsEntitiesHT.get( entityType );
				Iterator eit = entitiesH.iterator( );
				while( eit.hasNext( ) )
				{
					String entity = eit.next( ).toString( );
					// Entities that are under two characters once trimmed, such as "A", are
					// skipped in both passes.
					if( entity.trim( ).length( ) < 2 )
						continue;
					
					if( !VASTHelper.isEntityEligible( entity, entityType ) )
						continue;
					
					etbw.write( entityType + "\t" + entity );
					etbw.newLine( ); etbw.flush( );
					
					// An entity reported under two types collects both types in one set, and the
					// second pass prints that whole set.
					if( entitiesVsEntityTypesHT.containsKey( entity ) )
					{
						HashSet typesH = (HashSet) entitiesVsEntityTypesHT.get( entity );
						typesH.add( entityType );
						entitiesVsEntityTypesHT.put( entity, typesH );
					}
					else{
						HashSet typesH = new HashSet( );
						typesH.add( entityType );
						entitiesVsEntityTypesHT.put( entity, typesH );
					}
				}//end for all entities of this type
			}//end while all types
			etbw.close( );
			
			etbw = 
		            new BufferedWriter( new FileWriter( "entityVsDocs.txt" ) );
			
			Iterator it1 = entityVsDocsHT.keySet( ).iterator( );
			while( it1.hasNext( ) )
			{
				String entity = it1.next( ).toString( );
				if( entity.trim( ).length( ) < 2 )
					continue;
				
				HashSet enityTypes = (HashSet) entitiesVsEntityTypesHT.get( entity );
				
				if( enityTypes == null ) 
					continue;
				
				if( !VASTHelper.isEntityEligible( entity, enityTypes ) )
					continue;
				
				HashSet docsH   = (HashSet) entityVsDocsHT.get( entity );
				// The HashSets are written using their toString form, for example "[doc1, doc2]".
				etbw.write( entity + "\t" + enityTypes + "\t" + docsH.size( ) + "\t" + docsH );
				etbw.newLine( ); etbw.flush( ); 
			}//end while
			
			etbw.close( );
			
		}
		catch( Exception eee )
		{
			eee.printStackTrace( );
		}
	}

	
	
	/**
	 * Unions two tables whose values are HashSets, key by key; a key missing from one table
	 * contributes an empty set. For example, {T:[a]} merged with {T:[b], U:[]} gives {T:[a, b]},
	 * because keys whose union is empty are left out. The result holds new sets, so the inputs'
	 * sets are not modified. Keys are expected to be Strings, since lookups use key.toString().
	 */
	public Hashtable mergeTwoHashtables( Hashtable ht1, Hashtable ht2 ) 
	{
		Hashtable  ht = new Hashtable( );
		HashSet      keys = new HashSet( );
		keys.addAll( ht1.keySet( ) );
		keys.addAll( ht2.keySet( ) );
		Vector keysV = new Vector( keys );
		
		for( int i = 0; i < keysV.size( ); i++ )
		{   
			String key = keysV.get( i ).toString( );
			HashSet h1 = new HashSet( ), h2 = new HashSet( );
			
			if( ht1.containsKey( key ) )
				h1 = (HashSet) ht1.get( key );
			if( ht2.containsKey( key ) )
				h2 = (HashSet) ht2.get( key );
			
			HashSet h = new HashSet( );
			h.addAll( h1 );
			h.addAll( h2 );
			
			if( h.size( ) > 0 )
			    ht.put( key, h );
				   
		}
		
		return ht;
	}
	
	public static void main(String[] args) throws Exception 
	{
		ProcessMixed p = new ProcessMixed( );
		p.dirOfRawDocuments   = "MC3";
		
		
		// The ignore list is passed to both recognizers, and both letter cases of some type names
		// are listed.
		p.ignoreListOfEntityTypes.add( "null" );
		p.ignoreListOfEntityTypes.add( "PERCENTAGE" );
		p.ignoreListOfEntityTypes.add( "TIME" );
		p.ignoreListOfEntityTypes.add( "time" );
		p.ignoreListOfEntityTypes.add( "percentage" );
		
		
		// The output directory is deleted and recreated so that files from an earlier run do not
		// remain.
		AbstractHelper.delDir( p.dir_out );
		new File( p.dir_out ).mkdir( );
		
		
		ProcessLingPipe lingpipe = new ProcessLingPipe( );
		
		OpenNLP_NER[] finders = OpenNLP_NER.init(OpenNLP_NER.NAME_TYPES.length);
		
		String fileNames[] = (new File( p.dirOfRawDocuments ) ).list( );

		try
		{
			BufferedWriter bw = new BufferedWriter( new FileWriter( "AllDocs.txt" ) );
				
			for( int i = 0; i < fileNames.length; i++ )
			{
				System.out.println( "Document: " + i + "\t file: " + fileNames[ i ] );
				String fileName = fileNames[ i ];
				
				fileName        = p.dirOfRawDocuments  + "/" + fileName;
				
				RawVastDoc doc  = VASTHelper.ReadRawFile( fileName );
				String titleAndNews = doc.getTitleAndNews( );
				
				Hashtable lingHT = lingpipe.getLingPipeNamedEntitiesOnly( titleAndNews, p.ignoreListOfEntityTypes );
				Vector sentencesV = lingpipe.getSentencesOnly( titleAndNews );
				
				Hashtable openNLPNER = OpenNLP_NER.processText( finders, sentencesV, p.ignoreListOfEntityTypes );
				
				// The two recognizers' results for this document are merged first, then folded
				// into the global type table.
				Hashtable allEntitiesHT = p.mergeTwoHashtables( lingHT, openNLPNER );
				
				p.entityTypeVsEntitiesHT = p.mergeTwoHashtables( allEntitiesHT, p.entityTypeVsEntitiesHT );
				
				Iterator it = allEntitiesHT.keySet( ).iterator( );
				while( it.hasNext( ) )
				{
					String   entityType = it.next( ).toString( );
					HashSet  entitiesH  = (HashSet) allEntitiesHT.get( entityType );
					Iterator eit        = entitiesH.iterator( );
					while( eit.hasNext( ) )
					{
						String ent = eit.next( ).toString( );
						
						// The bare file name is recorded, not the path that includes
						// dirOfRawDocuments.
						if( p.entityVsDocsHT.containsKey( ent ) )
						{
							HashSet docsH = (HashSet) p.entityVsDocsHT.get( ent );
							docsH.add( fileNames[ i ] );
							p.entityVsDocsHT.put( ent, docsH );
						}
						else
						{
							HashSet  docsH = new HashSet( );
							docsH.add( fileNames[ i ] );	
							p.entityVsDocsHT.put( ent, docsH );
						}//end outer else	
					}//end for all entities of this type
				}//end for all entitytypes
				
				bw.write( fileNames[ i ] + "\t" + doc.title + "\t" + doc.date + "\t" + doc.newsLine + "\t" + doc.misc );
				bw.newLine( ); bw.flush( );		
				
				//make the new sentences only
				BufferedWriter bwnew = new BufferedWriter( new FileWriter( p.dir_out + "/" + fileNames[ i ] ) );
				bwnew.write( doc.title );
				bwnew.newLine( ); bwnew.flush( );
				
				Vector newsV = lingpipe.getSentencesOnly( doc.newsLine );
				for( int j = 0; j < newsV.size( ); j++ )
				{
					String S = newsV.get( j ).toString( );
					
					bwnew.write( S ); bwnew.newLine( ); bwnew.flush( );
				}//end for
				
				bwnew.close( );
				
			}//end i
			
			bw.close( );
		}
		catch( Exception eee )
		{
			eee.printStackTrace( );
		}
		
		// This runs even if the loop stopped on an exception, so the files reflect only the
		// documents processed before the failure.
		p.printEntitiesToFile();
	}

}
