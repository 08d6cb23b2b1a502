/*
 * Demo that copies its input text to the output unchanged, as character data passed through the
 * SAXWriter the framework supplies.
 */
package com.aliasi.demo.demos;

import com.aliasi.demo.framework.AbstractTextDemo;
import com.aliasi.xml.SAXWriter;

import java.util.Properties;

import org.xml.sax.SAXException;

public class EchoDemo extends AbstractTextDemo {

    public EchoDemo() {
    }

    public EchoDemo(String ignore) {
    }

    @Override
    public String title() {
	return "Echo Demo";
    }

    @Override
    public String description() {
	return "This is the echo demo."
	    + " It may be used for transcoding character sets."
	    + " It may also be used for"
	    + " normalizing HTML to XHTML";
    }

    @Override
    public void process(char[] cs, int start, int end,
			SAXWriter writer, 
			Properties properties)
	throws SAXException {
	
	// Writes the slice from start up to end as is; the length is end-start, so start equal to end
	// writes nothing.
	writer.characters(cs,start,end-start);

    }

}
