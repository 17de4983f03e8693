/*
 * Applies an XSLT stylesheet to an XML input and returns the output as a string. Each public
 * overload wraps its inputs as JAXP Sources (DOM trees, URL streams or ready StreamSources). It
 * then sends the result into an in-memory StringWriter through the shared transform helper. Any
 * failure becomes an XSLTUtilitiesException with the XLST_ERROR code.
 */
package com.valronor.common.util.xslt;

import com.valronor.common.error.ElsCommonErrors;
import com.valronor.common.log.ElsLogger;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XSLTUtilities
{

    private static ElsLogger c_logger = new ElsLogger(XSLTUtilities.class);


    private XSLTUtilities()
    {
    }

    /**
     * The transformed text is logged at debug level before it is returned.
     */
    public static String xsltTransform(Document xmldoc, Document xsldoc)
            throws XSLTUtilitiesException
    {
        StreamResult srOut = null;

        try
        {
            DOMSource xmlSource = new DOMSource(xmldoc);
            DOMSource xslSource = new DOMSource(xsldoc);
            StringWriter xmlOut = new StringWriter();
            // srOut is set before transform runs, so when no exception is thrown it holds the
            // writer read below.
            srOut = new StreamResult(xmlOut);
            transform(xmlSource, xslSource, srOut);
        }
        catch(Exception e)
        {
            // Every exception, whether from a malformed stylesheet or from the transform, is
            // wrapped with the same message, so callers catch one type.
            throw new XSLTUtilitiesException
                    (ElsCommonErrors.XLST_ERROR,
                            "An Error Occured performing the XSL Transformation", e);
        }
        if(srOut.getWriter() != null)
        {
            c_logger.debug(srOut.getWriter().toString());
            return srOut.getWriter().toString();
        }
        else
        {
            return null;
        }
    }


    public static String xsltTransform(URL xml, URL xsl)
            throws XSLTUtilitiesException
    {
        StreamResult srOut = null;

        // Both streams are closed when the block ends, whether the transform succeeds or throws. A
        // failure to open either URL is wrapped like a transform error.
        try (InputStream xmlIn = xml.openStream(); InputStream xslIn = xsl.openStream())
        {
            Source xmlSource = new StreamSource(xmlIn);
            Source xslSource = new StreamSource(xslIn);
            StringWriter xmlOut = new StringWriter();
            srOut = new StreamResult(xmlOut);
            transform(xmlSource, xslSource, srOut);
        }
        catch(Exception e)
        {
            throw new XSLTUtilitiesException
                    (ElsCommonErrors.XLST_ERROR,
                            "An Error Occured performing the XSL Transformation", e);
        }
        if(srOut.getWriter() != null)
        {
            c_logger.debug(srOut.getWriter().toString());
            return srOut.getWriter().toString();
        }
        else
        {
            return null;
        }
    }


    /**
     * Accepts any DOM node, so a subtree or a single element can serve as the input or the
     * stylesheet.
     */
    public static String xsltTransform(Node xml, Node xsl)
            throws XSLTUtilitiesException
    {
        StreamResult srOut = null;

        try
        {
            Source xmlSource = new DOMSource(xml);
            Source xslSource = new DOMSource(xsl);
            StringWriter xmlOut = new StringWriter();
            srOut = new StreamResult(xmlOut);
            transform(xmlSource, xslSource, srOut);
        }
        catch(Exception e)
        {
            throw new XSLTUtilitiesException
                    (ElsCommonErrors.XLST_ERROR,
                            "An Error Occured performing the XSL Transformation", e);
        }
        if(srOut.getWriter() != null)
        {
            c_logger.debug(srOut.getWriter().toString());
            return srOut.getWriter().toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Unlike the other overloads, this one does not log the output.
     */
    public static String xsltTransform(StreamSource xml, StreamSource xsl)
            throws XSLTUtilitiesException
    {
        StreamResult srOut = null;

        try
        {
            StringWriter xmlOut = new StringWriter();

            srOut = new StreamResult(xmlOut);
            transform(xml, xsl, srOut);
        }
        catch(Exception e)
        {
            throw new XSLTUtilitiesException
                    (ElsCommonErrors.XLST_ERROR,
                            "An Error Occured performing the XSL Transformation", e);
        }
        if(srOut.getWriter() != null)
        {
            return srOut.getWriter().toString();
        }
        else
        {
            return null;
        }
    }


    /**
     * A new factory and a new Transformer are created on every call, so the stylesheet is compiled
     * again each time and no transformer is shared between threads.
     */
    protected static void transform(Source xmlSource, Source xslSource,
                                    StreamResult xmlOut) throws Exception
    {
        TransformerFactory tFactory =
                TransformerFactory.newInstance();

        // Compiling the stylesheet here means errors in the XSL surface before any input is read.
        Transformer transformer = tFactory.newTransformer(xslSource);

        transformer.transform(xmlSource, xmlOut);

    }
}
