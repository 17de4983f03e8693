/*
 * Parses the fixed sample DOC with the SAX-based XMLSax and its XMLSaxInnerTagExtender subclass,
 * and checks the values that each lookup term ends up holding. terms() and assertFound work as a
 * pair: terms() builds the lookups in a fixed order, and assertFound reads the results back by
 * index. XMLStaxTest reuses both, along with the markup samples, so the two parsers are held to
 * the same expectations. Parsing writes its results into the term objects themselves, so the first
 * test builds a fresh array for its second parse; otherwise that parse could pass on values left
 * over from the first.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valronor.edit.common.client.util.XMLSaxInnerTagExtender.NestedTagAction;
import com.valronor.edit.common.client.util.XMLSaxInnerTagExtender.NestedTagRule;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

public class XMLSaxTest {

  /**
   * The root element carries the prefix r, yet the path terms address it as /doc and still find
   * values, so matching is done on local names. The two note elements differ only in kind, which
   * lets a conditional term pick the second one. The b element inside title checks that text split
   * across a child element is joined back together.
   */
  static final String DOC = "<r:doc xmlns:r=\"urn:r\"><title lang=\"en\">A <b id=\"1\">bold</b> one</title>"
      + "<sec n=\"2\" id=\"s2\"><p id=\"p1\">deep</p></sec><sec n=\"3\" id=\"s3\"><q>other</q></sec>"
      + "<note kind=\"x\">skip</note><note id=\"n2\" kind=\"y\">keep</note></r:doc>";

  /** Terms of every kind: element text, attribute, alt-field conditions, ancestors and XPaths. */
  static XMLParserElement[] terms() {
    // assertFound reads these results by position, so the order here is part of the contract. The
    // expected values show how the five-argument form works: "id" yields s2 because only the sec
    // with n="2" passes the condition, and then its id attribute is read.
    return new XMLParserElement[] {
        new XMLParserElement("title", "title"),
        new XMLParserElement("n", "sec", null, null, "n"),
        new XMLParserElement("note", "note", "kind", "y"),
        new XMLParserElement("id", "sec", "n", "2", "id"),
        new XMLParserElement("pid", "p", null, null, "id", new String[] {"doc", "sec"}),
        new XPathParserElement("q", "/doc/sec/q"),
        new XPathParserElement("p2", "/doc/sec[@n='2']/p"),
        new XPathParserElement("p3", "/doc/sec[@n='3']/p"),
        new XPathParserElement("lang", "/doc/title/@lang"),
        new XPathParserElement("deep", "/doc/p"),
        new XMLParserElement("nid", "note", "kind", "y", "id"),
        new XPathParserElement("root", "/top/title"),
    };
  }

  /** Checks the values that terms() should find in DOC. */
  static void assertFound(XMLParserElement[] terms) {
    // The title text is joined across its child element: "A " + "bold" + " one".
    assertEquals("A bold one", terms[0].getValue());
    // Both sec elements match the "n" term, so both attribute values are collected, in document
    // order.
    assertArrayEquals(new String[] {"2", "3"}, terms[1].getValues());
    // The first note has kind="x", so the kind="y" condition skips it and only "keep" is taken.
    assertEquals("keep", terms[2].getValue());
    assertEquals("s2", terms[3].getValue());
    assertEquals("p1", terms[4].getValue());
    assertEquals("other", terms[5].getValue());
    assertEquals("deep", terms[6].getValue());
    // The sec with n='3' holds only a q element and no p, so the path matches nothing and the
    // value stays null.
    assertNull(terms[7].getValue());
    assertEquals("en", terms[8].getValue());
    // This p sits under sec, not directly under doc, so a plain child path misses it.
    assertNull(terms[9].getValue());
    assertEquals("n2", terms[10].getValue());
    // The root is doc, not top, so a path that starts at the wrong root gives null.
    assertNull(terms[11].getValue());
  }

  /**
   * A new reader is built for each call because a StringReader can only be read through once.
   */
  private static InputSource source(String text) {
    return new InputSource(new StringReader(text));
  }

  @Test
  public void termsTakeElementTextAttributesConditionsAndPaths() throws Exception {
    XMLParserElement[] terms = terms();
    XMLSax sax = new XMLSax(false, terms);
    sax.parse(source(DOC));
    assertFound(terms);

    XMLParserElement[] again = terms();
    // The static entry point with DEFAULT_PARSER_NAME must give the same results as the instance
    // parse above.
    XMLSax.parse(XMLSax.DEFAULT_PARSER_NAME, source(DOC), false, again);
    assertFound(again);
  }

  /**
   * These input and expected-output pairs are shared with XMLStaxTest. In the retained output,
   * each start tag has a space before its closing '>' or '/>', attribute quotes become double
   * quotes, and entity references such as &amp; and &quot; stay escaped.
   */
  static final String SPLIT_DOC = "<d><title>Salt <b id=\"k\">a&amp;b</b> and <i>pepper</i></title></d>";
  static final String SPLIT_VALUE = "Salt <b id=\"k\" >a&amp;b</b> and <i >pepper</i>";
  static final String NESTED_DOC = "<d><title>a <b>b <i t='&quot;'>c</i></b> <u><br/></u></title></d>";
  static final String NESTED_VALUE = "a <b >b <i t=\"&quot;\" >c</i></b> <u ><br /></u>";

  @Test
  public void retainedMarkupKeepsInnerTags() throws Exception {
    XMLParserElement[] terms = {new XMLParserElement("title", "title")};
    XMLSax sax = new XMLSax(false, terms);
    sax.setRetainOriginalMarkup(true);
    sax.parse(source(DOC));
    // The inner b tag is kept, and its attribute is written back with a space before '>'.
    assertEquals("A <b id=\"1\" >bold</b> one", terms[0].getValue());

    sax.parse(source("<doc><title>x &amp; \u00e9<br/></title></doc>"));
    // &amp; stays escaped, é comes out as an uppercase four-digit hex character reference, and the
    // empty br comes out as "<br />".
    assertEquals("x &amp; &#x00E9;<br />", terms[0].getValue());

    sax.parse(source(SPLIT_DOC));
    assertEquals(SPLIT_VALUE, terms[0].getValue());

    sax.parse(source(NESTED_DOC));
    // The single-quoted attribute t comes back double-quoted, with its quote character escaped as
    // &quot;.
    assertEquals(NESTED_VALUE, terms[0].getValue());
  }

  @Test
  public void malformedDocumentsAreReported() {
    XMLSax sax = new XMLSax(false, terms());
    try {
      // title is never closed, which makes the document malformed.
      sax.parse(source("<doc><title>open</doc>"));
      fail("expected a parse failure");
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to parse document:"));
      // After the exception the same instance still reports the fatal state and the collected
      // errors, so these can be checked in the catch block.
      assertTrue(sax.isFatalParse());
      assertTrue(sax.getErrors().toString().contains("<fatal-error>"));
    }
  }

  @Test
  public void nestedTagRulesRemoveReplaceAndPreserve() throws Exception {
    XMLParserElement[] terms = {new XMLParserElement("title", "title")};
    NestedTagAction[] actions = {
        new NestedTagAction(NestedTagRule.REMOVE_TAG_ONLY, "title", "b", null),
        new NestedTagAction(NestedTagRule.REPLACE_TAG_ONLY, "title", "i", "em"),
        new NestedTagAction(NestedTagRule.REMOVE_TAG_AND_CONTENT, "title", "x", null),
    };
    XMLSaxInnerTagExtender sax = new XMLSaxInnerTagExtender(false, terms, actions);
    sax.parse(source("<doc><title>A <b>bold</b>, <i>ital</i>,<x>gone</x>, <u k=\"it's\">kept</u></title></doc>"));
    // Each removed b tag becomes one space, which gives the doubled space in "A  bold ,". The x
    // element and its text collapse to a single space, and i is renamed to em with its content
    // kept. The u tag has no rule, so it passes through, but its attribute is written
    // single-quoted, with the apostrophe as &apos; and no space before '>'.
    assertEquals("A  bold , <em>ital</em>, , <u k='it&apos;s'>kept</u>", terms[0].getValue());
    assertEquals(NestedTagRule.REPLACE_TAG_ONLY, NestedTagRule.getRuleByName("REPLACE_TAG_ONLY"));
  }
}
