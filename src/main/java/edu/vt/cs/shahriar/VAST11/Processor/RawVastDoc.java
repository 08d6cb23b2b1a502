/*
 * Plain holder for one raw document's title, date, news text and misc text. It also builds the
 * title-plus-news string that is fed to entity extraction.
 */
package edu.vt.cs.shahriar.VAST11.Processor;

public class RawVastDoc {
	public String title   = "";
	public String date    = "";
	public String newsLine= "";
	public String misc    = "";
	
	public String getTitleAndNews( )
	{
		// The title field itself is changed, so "Fire downtown" becomes "Fire downtown." and later
		// reads of title see that form.
		title = title.trim( );
		
		if( !title.endsWith( "." ) )
			title = title + ".";
		
		return title + " " + newsLine;
	}
	
	@Override
	public String toString( )
	{
		return this.title + "\n" + this.date + "\n" + this.newsLine + "\n" + this.misc; 
	}
	
}//End class
