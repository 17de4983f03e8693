/*
 * Exercises XMLDom: parsing, lookup by element name and index, node creation and replacement,
 * serialisation with escaping, and the static encode and decode helpers. Validation errors and
 * fatal errors are recorded in getErrors. Each XMLDom is built from a string or an InputSource and
 * initialised with defaultInit or initialize before any lookup. Errors are collected as escaped
 * XML fragments during parsing.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class XMLDomTest {

  private static final String XML = "<doc><item id=\"1\" b=\"x\">first</item><item id=\"2\">second <i>part</i></item><empty/></doc>";

  @Test
  public void parsesQueriesAndSerializes() throws Exception {
    XMLDom dom = new XMLDom(XML);
    dom.defaultInit();
    assertFalse(dom.isBadDocument());
    assertEquals(2, dom.getCount("item"));
    assertEquals(0, dom.getCount("missing"));
    assertEquals("first", dom.getValue("item"));
    // getValue gives only the element's first text node, so the i child's text is left out.
    assertEquals("second ", dom.getValue("item", 1));
    // An element with no text, or an index past the last match, yields null.
    assertNull(dom.getValue("empty"));
    assertNull(dom.getValue("item", 5));
    assertEquals("2", dom.getAttributeIndex("item", "id", 1));
    assertEquals("1", dom.getAttribute("item", "id"));
    assertNull(dom.getAttribute("item", "nope"));
    assertEquals(2, dom.getElementList("item").getLength());
    // getCompleteElementValue joins the text of all descendants.
    assertEquals("second part", dom.getCompleteElementValue(dom.getElement("item", 1)));

    // Attributes come out ordered by name, b before id, although the source lists id first.
    assertEquals("<item b=\"x\" id=\"1\">first</item>", dom.getDOMText("item"));
    Element added = dom.createElement("added");
    added.setAttributeNode(dom.createAttribute("k"));
    added.setAttribute("k", "v");
    added.appendChild(dom.createTextNode("new"));
    dom.getDocument().getDocumentElement().appendChild(added);
    // The empty element is written as an open and close pair, and the appended node is serialised
    // in place.
    assertTrue(dom.getDOMText(), dom.getDOMText().endsWith("<empty></empty><added k=\"v\">new</added></doc>"));
    // toString prefixes an XML declaration with UTF-8 encoding.
    assertTrue(XMLDom.toString(dom.getDocument()).startsWith(
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><item b=\"x\" id=\"1\">first</item>"));
  }

  @Test
  public void nestedNodesAreReplacedAndSerializedEscaped() throws Exception {
    XMLDom dom = new XMLDom(new InputSource(new StringReader(
        "<doc><sec><p>a &amp; b<!-- note --><![CDATA[<c>]]></p></sec></doc>")));
    dom.defaultInit();
    // The entity is decoded, the comment is skipped, and the CDATA content is kept raw.
    assertEquals("a & b<c>", dom.getCompleteElementValue(dom.getElement("p", 0)));

    Element q = dom.createElement("q");
    q.setAttribute("t", "say \"hi\" <now>");
    q.appendChild(dom.createTextNode("x<y&z"));
    // updateNode puts q where p was, under sec.
    dom.updateNode(dom.getElement("p", 0), q);
    // Quotes and angle brackets are escaped in the attribute, and '<' and '&' in the text.
    assertEquals("<doc><sec><q t=\"say &quot;hi&quot; &lt;now&gt;\">x&lt;y&amp;z</q></sec></doc>", dom.getDOMText());
    // getText is getDOMText with the declaration in front.
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + dom.getDOMText(), dom.getText());
  }

  @Test
  public void validationErrorsAreRecordedAndIgnoredOrThrown() throws Exception {
    XMLDom dom = new XMLDom(new InputSource(new StringReader(XML)));
    // With validation on and no DTD, errors are recorded and the document is marked bad, but
    // parsing goes on and lookups still work.
    dom.setValidation(true);
    dom.initialize();
    assertTrue(dom.isBadDocument());
    assertTrue(dom.getErrors(), dom.getErrors().startsWith("\n<error>"));
    assertEquals("second ", dom.getValue("item", 1));

    // With these constructor flags the first error is thrown; its message also appears in
    // getErrors, with apostrophes escaped as &apos;.
    XMLDom strict = new XMLDom(XML, true, false);
    try {
      strict.initialize();
      fail("expected SAXParseException");
    } catch (SAXParseException e) {
      assertTrue(strict.getErrors().contains(e.getMessage().replace("'", "&apos;")));
    }
  }

  @Test
  public void malformedDocumentsAreRecordedAsFatal() throws Exception {
    // An unclosed element is a fatal error: it is recorded with quotes escaped, and the
    // SAXParseException still propagates.
    XMLDom dom = new XMLDom("<doc><open></doc>");
    try {
      dom.defaultInit();
      fail("expected SAXParseException");
    } catch (SAXParseException e) {
      assertTrue(dom.isBadDocument());
      assertTrue(dom.getErrors(), dom.getErrors().startsWith("\n<fatal-error>"));
      assertTrue(dom.getErrors(), dom.getErrors().contains("&quot;open&quot;"));
    }

    try {
      // A null string source is rejected with a fixed message.
      new XMLDom((String) null).initialize();
      fail("expected missing input");
    } catch (Exception e) {
      assertEquals("Missing input source for XML document!", e.getMessage());
    }
  }

  @Test
  public void encodeAndDecode() {
    // encode escapes the five XML special characters, including the apostrophe, and decode
    // reverses that.
    assertEquals("&lt;a href=&quot;x&quot;&gt;Tom &amp; Jerry&apos;s&lt;/a&gt;",
        XMLDom.encode("<a href=\"x\">Tom & Jerry's</a>"));
    assertEquals("<a>Tom & Jerry's</a>", XMLDom.decode("&lt;a&gt;Tom &amp; Jerry&apos;s&lt;/a&gt;"));
    // encodeXQuery doubles braces and also escapes markup.
    assertEquals("{{x}}", XMLDom.encodeXQuery("{x}"));
    assertEquals("{{&lt;x&gt;}}", XMLDom.encodeXQuery("{<x>}"));
  }
}
