package com.aliasi.demo.framework;

import com.aliasi.xml.SAXWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * Base for stream demos that work on plain text.  The input stream
 * is read whole, decoded with the input charset, and the characters
 * are handed to {@link #process(char[],int,int,SAXWriter,Properties)},
 * which writes its result as XML to the output stream in the output
 * charset.
 */
public abstract class AbstractTextDemo implements StreamDemo {

    /** Property naming the charset the input is decoded with. */
    public static final String INPUT_CHARSET_PARAM = "inputCharset";

    /** Property naming the charset the output is written in. */
    public static final String OUTPUT_CHARSET_PARAM = "outputCharset";

    static final String DEFAULT_CHARSET = "UTF-8";

    public AbstractTextDemo() {
    }

    public void init() {
    }

    public Map<String,String[]> propertyDeclarations() {
	Map<String,String[]> declarations = new HashMap<String,String[]>();
	declarations.put(INPUT_CHARSET_PARAM,
			 new String[] { "Input Charset", DEFAULT_CHARSET });
	declarations.put(OUTPUT_CHARSET_PARAM,
			 new String[] { "Output Charset", DEFAULT_CHARSET });
	return declarations;
    }

    public Map<String,String> propertyToolTips() {
	Map<String,String> toolTips = new HashMap<String,String>();
	toolTips.put(INPUT_CHARSET_PARAM, "Character set the input is decoded with.");
	toolTips.put(OUTPUT_CHARSET_PARAM, "Character set the output is written in.");
	return toolTips;
    }

    public Map<String,String> modelToResource() {
	return new HashMap<String,String>();
    }

    public Map<String,String> tutorialToUrl() {
	return new HashMap<String,String>();
    }

    public Properties defaultProperties() {
	Properties properties = new Properties();
	for (Map.Entry<String,String[]> entry : propertyDeclarations().entrySet())
	    properties.setProperty(entry.getKey(), entry.getValue()[1]);
	return properties;
    }

    public String responseType() {
	return "text/xml";
    }

    public void process(InputStream in, OutputStream out, Properties properties)
	throws IOException {

	String inputCharset = properties.getProperty(INPUT_CHARSET_PARAM, DEFAULT_CHARSET);
	String outputCharset = properties.getProperty(OUTPUT_CHARSET_PARAM, DEFAULT_CHARSET);
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	byte[] buf = new byte[8192];
	int n;
	while ((n = in.read(buf)) >= 0)
	    bytes.write(buf,0,n);
	char[] cs = new String(bytes.toByteArray(),inputCharset).toCharArray();

	SAXWriter writer = new SAXWriter(out,outputCharset);
	try {
	    writer.startDocument();
	    process(cs,0,cs.length,writer,properties);
	    writer.endDocument();
	} catch (SAXException e) {
	    throw new IOException(e.toString());
	}
    }

    /**
     * Processes the characters from <code>start</code> up to but not
     * including <code>end</code>, writing the result to the writer.
     */
    public abstract void process(char[] cs, int start, int end,
				 SAXWriter writer,
				 Properties properties)
	throws SAXException;

}
