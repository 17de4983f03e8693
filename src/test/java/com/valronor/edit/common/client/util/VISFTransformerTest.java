/*
 * Shows how VISF codes become XML. "$n:" opens an lnv:element_n that the next such code or the end
 * of the input closes. "$=B"/"$=R" and "$=I"/"$=N" open and close b and i, "$T" emits a paragraph
 * tag, and "$=K" makes the following tag self-closing. A "$" not followed by a code stays as text,
 * and the timeouts fail the tests instead of hanging if scanning loops.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VISFTransformerTest {

  @Test(timeout = 10000)
  public void visfCodesBecomeXmlWithoutLeaking() {
    assertEquals("<lnv:element_1>Hello <b>bold</b> and <i>ital</i></lnv:element_1>",
        VISFTransformer.toXML("$1:Hello $=Bbold$=R and $=Iital$=N"));
    // "$22:" closes element_1 before opening element_22, and the "<p>" from "$T" is left unclosed.
    assertEquals("<doc><lnv:element_1>a</lnv:element_1><lnv:element_22><p>b</lnv:element_22></doc>",
        VISFTransformer.toXMLDocument("$1:a$22:$Tb"));
    assertEquals("<lnv:element_3>x <refpt id=\"r1\"/> y</lnv:element_3>",
        VISFTransformer.toXML("$3:x $=K<refpt id=\"r1\"> y"));
    // "$5" is not a code because no ':' follows the digit.
    assertEquals("<lnv:element_1>Price $5 each, <b>bold</b></lnv:element_1>",
        VISFTransformer.toXML("$1:Price $5 each, $=Bbold$=R"));
  }

  @Test(timeout = 10000)
  public void extractTagsKeepsOnlyTheMarkup() {
    // Text is dropped and only markup remains; element codes become empty elements.
    assertEquals("<doc><lnv:element_1/><b></b><lnv:element_2/></doc>",
        VISFTransformer.extractDocumentTags("$1:Hello $=Bbold$=R $2:more"));
    assertEquals("<lnv:element_7/>", VISFTransformer.extractTags("$7:text"));
    // The "$5" that is not a code survives extraction as text.
    assertEquals("<lnv:element_1/>$5<b></b>", VISFTransformer.extractTags("$1:Price $5 each, $=Bbold$=R"));
  }

  @Test
  public void elementTagsBecomePlainXml() {
    // An sm tag takes its name attribute as the element name and becomes self-closing when other
    // attributes remain; with the name alone it stays an open tag.
    assertEquals("<di2 attrs=\"a b\"/>", VISFTransformer.convertElementTag("<sm name=\"di2\" attrs=\"a b\">"));
    assertEquals("<title>", VISFTransformer.convertElementTag("<sm name=\"title\">"));
    // inl becomes self-closing, and unknown tags pass through unchanged.
    assertEquals("<inl id=\"i\"/>", VISFTransformer.convertElementTag("<inl id=\"i\">"));
    assertEquals("<other>", VISFTransformer.convertElementTag("<other>"));
  }
}
