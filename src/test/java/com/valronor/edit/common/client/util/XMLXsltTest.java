/*
 * XMLXslt.convertDocument applies an XSLT stylesheet, given as a string, to an XML string and
 * returns the output as text. An empty stylesheet and malformed input each fail with their own
 * message prefix.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XMLXsltTest {

  /**
   * Text output means the result is bare text with no XML declaration; for the input
   * <name>Ada</name> the template writes "Hi " followed by the name, giving "Hi Ada".
   */
  private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
      + "<xsl:output method=\"text\"/><xsl:template match=\"/\">Hi <xsl:value-of select=\"name\"/></xsl:template>"
      + "</xsl:stylesheet>";

  @Test
  public void convertsADocumentWithAStylesheet() throws Exception {
    assertEquals("Hi Ada", XMLXslt.convertDocument("<name>Ada</name>", XSL));
  }

  @Test
  public void missingStylesheetOrBrokenDocumentFail() {
    try {
      // An empty stylesheet string gives the "not defined" message rather than a transformation
      // error.
      XMLXslt.convertDocument("<name>Ada</name>", "");
      fail("expected an exception");
    } catch (Exception e) {
      assertEquals("Stylesheet not defined!", e.getMessage());
    }
    try {
      XMLXslt.convertDocument("<name>Ada", XSL);
      fail("expected an exception");
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Problems performing transformation:"));
    }
  }
}
