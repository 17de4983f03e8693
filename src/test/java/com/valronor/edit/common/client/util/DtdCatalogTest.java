/*
 * Serves one DTD from a local HTTP server, maps the host in its declared URL to that server, then
 * parses a document that declares the DTD. The DTD gives element d a default attribute, so the
 * parsed value "served" proves the DTD was fetched, and a request counter shows whether the
 * catalog's cached copy was used. The catalog is a shared singleton with static settings, so each
 * test resets it and puts the settings back.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

public class DtdCatalogTest {

  private static final String DECLARED = "http://old.example/dtds/d.dtd";

  private HttpServer m_server;
  /**
   * Counts fetches; a cache hit does not reach the server.
   */
  private AtomicInteger m_requests = new AtomicInteger();

  @Before
  public void serveDtd() throws Exception {
    DtdCatalog.reset();
    // Port 0 lets the system pick a free port, which the mapping then uses.
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    m_server.createContext("/dtds/d.dtd", exchange -> {
      m_requests.incrementAndGet();
      byte[] body = "<!ELEMENT d EMPTY><!ATTLIST d kind CDATA \"served\">".getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    m_server.start();
    DtdCatalog.singleton().addDomainMapping("old.example", "127.0.0.1:" + m_server.getAddress().getPort());
  }

  @After
  public void stop() {
    m_server.stop(0);
    // Puts back the defaults changed by tests; 43200000 ms is twelve hours.
    DtdCatalog.c_expirationPeriod = 43200000L;
    DtdCatalog.c_useLocalOverride = false;
    DtdCatalog.reset();
  }

  /**
   * Parses "<d/>" with the DTD and the catalog switched on and returns the value captured for the
   * kind attribute, which only the DTD supplies.
   */
  private static String kind() throws Exception {
    XMLParserElement[] terms = {new XMLParserElement("kind", "d", null, null, "kind")};
    XMLSax sax = new XMLSax(false, terms);
    sax.setUseDtd(true);
    sax.setUseDtdCatalog(true);
    sax.parse(new InputSource(new StringReader("<!DOCTYPE d SYSTEM \"" + DECLARED + "\"><d/>")));
    return terms[0].getValue();
  }

  @Test
  public void mappedDtdIsLoadedOnceThenServedFromTheCatalog() throws Exception {
    // The second parse is served from the catalog: one request in total, the text stored under the
    // declared URL, and the URL rewritten to the mapped host and port.
    assertEquals("served", kind());
    assertEquals("served", kind());
    assertEquals(1, m_requests.get());
    assertTrue(DtdCatalog.singleton().getDtdTextFiles().containsKey(DECLARED));
    assertEquals("http://127.0.0.1:" + m_server.getAddress().getPort() + "/dtds/d.dtd",
        DtdCatalog.reviseSchemaDomain(DECLARED));
  }

  @Test
  public void expiredEntryIsLoadedAgain() throws Exception {
    // An expiration period of 1 ms and a 5 ms pause make the cached entry stale, so the second
    // parse fetches again.
    DtdCatalog.c_expirationPeriod = 1;
    assertEquals("served", kind());
    Thread.sleep(5);
    assertEquals("served", kind());
    assertEquals(2, m_requests.get());
  }

  @Test
  public void localOverrideReadsTheFileByItsName() throws Exception {
    // The override uses the last path segment as a local file name, resolved against the working
    // directory, and the server sees no request.
    File local = new File("dtdcatalog-local-test.dtd");
    Files.write(local.toPath(), "<!ELEMENT d EMPTY>".getBytes("UTF-8"));
    try {
      DtdCatalog.c_useLocalOverride = true;
      InputSource source = DtdCatalog.singleton().resolveEntity(null, "http://nowhere.example/dtds/dtdcatalog-local-test.dtd");
      assertEquals("<!ELEMENT d EMPTY>", new BufferedReader(source.getCharacterStream()).readLine());
      assertEquals(0, m_requests.get());
    } finally {
      local.delete();
    }
  }
}
