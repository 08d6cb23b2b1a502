package com.aliasi.demo.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Interface for stream based NLP demos.
 *
 */ 
public interface StreamDemo {
    
    /**
     * Does any run time initialization needed to start a stream process
     * instance.
     */
    public void init();

    /**
     * Returns the title of this demo for display.
     *
     * @return The title of this demo.
     */
    public String title();

    /**
     * Returns a description for this demo that may be used to
     * explain how it works in a variety of contexts.  The return
     * value may be in HTML.
     *
     * @return The description of this demo.
     */
    public String description();

    /**
     * Returns a map from values to arrays consisting
     * of the name and default value of properties.
     */
    public Map<String,String[]> propertyDeclarations();

    /**
     * Returns a map of tool tip text for the demo's properties. The map is keyed by string, like
     * propertyDeclarations.
     */
    public Map<String,String> propertyToolTips();

    /**
     * Returns the model to resource file map. The first item is the
     * unique name of the model. The second item is the name of the
     * models in the demo configuration file.
     */
    public Map<String,String> modelToResource();

    /**
     * Returns a map from demo tutorial titles to URLs for the
     * tutorials.  This container may then be used to construct menus
     * in user interfaces.
     *
     * @return The mapping from tutorial titles to tutorial URLs.
     */
    public Map<String,String> tutorialToUrl();

    /**
     * Returns a package for setting the properties for a given
     * concrete instance of this demo.
     *
     * @return A properties object containing the default properties
     * for this demo.
     */
    public Properties defaultProperties();

    /**
     * Returns the response type for this demo. This return value is a
     * MIME type such as <code>text/plain</code> or
     * <code>text/html</code>.
     *
     * @return The MIME response type for this demo.
     */
    public String responseType();

    /**
     * Processes the input and writes the results to the specified
     * output stream.
     *
     * @param in The input stream.
     * @param out The output stream.
     * @param properties A java.util.Properties object containing
     *                   property value pairs.
     */
    public void process(InputStream in, OutputStream out, Properties properties)
        throws IOException;


}
