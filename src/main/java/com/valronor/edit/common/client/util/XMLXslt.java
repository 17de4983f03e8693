/*
 * Applies an XSLT stylesheet given as text to an XML document given as text through the JAXP
 * TransformerFactory, and returns the output as a string.
 */
package com.valronor.edit.common.client.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XMLXslt {

    public static String convertDocument(String text, String stylesheetText) throws Exception {
        Transformer transformer = null;

        TransformerFactory factory = TransformerFactory.newInstance();

        BufferedReader stylesheet = null;
        // A null or empty stylesheet is rejected before compiling.
        if (stylesheetText != null && stylesheetText.length() != 0) {
            stylesheet = new BufferedReader(new StringReader(stylesheetText));
            try {
                transformer = factory.newTransformer(new StreamSource(stylesheet));
            } catch (Exception e) {
                // Compilation errors are rethrown with their message only, losing their type.
                throw new Exception("Problems creating Transformer: " + e.getMessage());
            }
        } else {
            throw new Exception("Stylesheet not defined!");
        }

        return (convertDocument(text, transformer));
    }

    /**
     * Takes an already compiled Transformer, so one stylesheet can convert several documents
     * without recompiling.
     */
    public static String convertDocument(String text, Transformer transformer) throws Exception {
        String results = null;
        StringReader in = new StringReader(text);
        StringWriter out = new StringWriter();

        try {
            transformer.transform(new StreamSource(in), new StreamResult(out));
            results = out.toString();
        } catch (Exception e) {
            // Transformation errors are likewise reduced to their message.
            throw new Exception("Problems performing transformation: " + e.getMessage());
        }

        return results;
    }
}
