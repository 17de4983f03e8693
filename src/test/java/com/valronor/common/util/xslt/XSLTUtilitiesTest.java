/*
 * Runs one stylesheet against one document through each xsltTransform overload (DOM documents, a
 * DOM element, streams and file URLs) and expects the same text each time. Also checks that an
 * invalid stylesheet surfaces as XSLTUtilitiesException.
 */
package com.valronor.common.util.xslt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XSLTUtilitiesTest {

  private static final String XML = "<list><item>a</item><item>b</item></list>";
  /**
   * Text output of each item's value followed by a semicolon, so the two items give "a;b;".
   */
  private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
      + "<xsl:output method=\"text\"/>"
      + "<xsl:template match=\"/\"><xsl:for-each select=\"list/item\"><xsl:value-of select=\".\"/>;</xsl:for-each></xsl:template>"
      + "</xsl:stylesheet>";

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  /**
   * The xsl: elements are only recognised by namespace, so a DOM used as a stylesheet must be
   * parsed namespace-aware.
   */
  private static Document parse(String text) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
  }

  @Test
  public void transformsDocumentsUrlsNodesAndStreams() throws Exception {
    assertEquals("a;b;", XSLTUtilities.xsltTransform(parse(XML), parse(XSL)));
    // Passing the root element instead of the document gives the same result.
    assertEquals("a;b;", XSLTUtilities.xsltTransform(parse(XML).getDocumentElement(), parse(XSL)));
    assertEquals("a;b;", XSLTUtilities.xsltTransform(new StreamSource(new StringReader(XML)),
        new StreamSource(new StringReader(XSL))));

    // The folder rule deletes these files after the test.
    File xml = m_folder.newFile("list.xml");
    File xsl = m_folder.newFile("list.xsl");
    Files.write(xml.toPath(), XML.getBytes("UTF-8"));
    Files.write(xsl.toPath(), XSL.getBytes("UTF-8"));
    assertEquals("a;b;", XSLTUtilities.xsltTransform(xml.toURI().toURL(), xsl.toURI().toURL()));
  }

  @Test
  public void brokenStylesheetRaisesXsltException() throws Exception {
    try {
      // "<nope/>" is well-formed XML but not a stylesheet, and the failure arrives as
      // XSLTUtilitiesException with id ELSCOMMON_XLST_ERROR.
      XSLTUtilities.xsltTransform(new StreamSource(new StringReader(XML)), new StreamSource(new StringReader("<nope/>")));
      fail("expected XSLTUtilitiesException");
    } catch (XSLTUtilitiesException e) {
      assertEquals("ELSCOMMON_XLST_ERROR", e.getErrorEvent().getRecordId());
      assertTrue(e.getMessage().contains("XSL Transformation"));
    }
  }
}
