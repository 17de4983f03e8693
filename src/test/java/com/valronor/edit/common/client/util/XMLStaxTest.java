/*
 * Runs the terms and sample documents from XMLSaxTest through XMLStax, so that both parsers must
 * agree. The same expected values must come back whether the input is a string, a byte stream, a
 * file path or an HTTP URL. The tests also check retained inner markup against the SAX
 * expectations, and they check that a malformed file raises an exception from the static parse.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLStaxTest {

  /**
   * The TemporaryFolder rule gives each test its own directory for the files it writes and removes
   * it afterwards.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void termsAreFoundInTextStreamsFilesAndUrls() throws Exception {
    XMLParserElement[] terms = XMLSaxTest.terms();
    XMLStax stax = new XMLStax();
    stax.setElements(terms);
    stax.parse(XMLSaxTest.DOC);
    XMLSaxTest.assertFound(terms);

    // The same terms array is parsed a second time, now from UTF-8 bytes, and must again hold the
    // expected values.
    stax.parse(new ByteArrayInputStream(XMLSaxTest.DOC.getBytes("UTF-8")));
    XMLSaxTest.assertFound(terms);

    File file = m_folder.newFile("doc.xml");
    Files.write(file.toPath(), XMLSaxTest.DOC.getBytes("UTF-8"));
    // The static parse fills the terms it is given and returns them, so its result can be passed
    // straight to assertFound.
    XMLSaxTest.assertFound(XMLStax.parse(file.getPath(), XMLSaxTest.terms()));

    // Port 0 lets the system choose a free port on the loopback address, and the actual port is
    // read back below to build the URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/doc.xml", exchange -> {
      byte[] body = XMLSaxTest.DOC.getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.xml";
      // The same static parse that took a file path above is handed an http URL string here.
      XMLSaxTest.assertFound(XMLStax.parse(url, XMLSaxTest.terms()));
    } finally {
      // The server is stopped in finally so that a failed assertion does not leave it running.
      server.stop(0);
    }
  }

  @Test
  public void retainedMarkupKeepsInnerTags() throws Exception {
    XMLParserElement[] terms = {new XMLParserElement("title", "title")};
    XMLStax stax = new XMLStax(terms);
    stax.setRetainOriginalMarkup(true);
    stax.parse(XMLSaxTest.DOC);
    assertEquals("A <b id=\"1\" >bold</b> one", stax.getElements()[0].getValue());

    stax.parse(XMLSaxTest.SPLIT_DOC);
    assertEquals(XMLSaxTest.SPLIT_VALUE, stax.getElements()[0].getValue());

    stax.parse(XMLSaxTest.NESTED_DOC);
    assertEquals(XMLSaxTest.NESTED_VALUE, stax.getElements()[0].getValue());
  }

  @Test
  public void malformedFileIsReportedByTheStaticParse() throws Exception {
    File file = m_folder.newFile("bad.xml");
    Files.write(file.toPath(), "<doc><title>open</doc>".getBytes("UTF-8"));
    try {
      XMLStax.parse(file.getPath(), XMLSaxTest.terms());
      fail("expected a parse failure");
    } catch (Exception e) {
      // XMLSax reports failures as "Unable to parse document:", while this path reports them as
      // "Error parsing document:".
      assertTrue(e.getMessage(), e.getMessage().startsWith("Error parsing document:"));
    }
  }
}
