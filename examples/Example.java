/*
 * Runs the library from main: parses an inline XML string with SAX against two term matchers, one
 * given by name and one by XPath, and prints their values; gzips a short text and decodes it back;
 * takes one object from a pool built on a StringBuilder supplier and returns it; then logs a
 * warning.
 */
import com.valronor.common.log.ElsLogger;
import com.valronor.edit.common.client.util.XMLParserElement;
import com.valronor.edit.common.client.util.XMLSax;
import com.valronor.edit.common.client.util.XPathParserElement;
import com.valronor.edit.common.client.util.ZipUtilities;
import com.valronor.edit.common.pool.IPool;
import com.valronor.edit.common.pool.PoolFactory;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * A caller of the library: extracts XML terms, zips a text, uses a pool and logs a warning.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    String xml = "<doc><title>Hello <b>world</b></title><sec n=\"1\"><p>first</p></sec><sec n=\"2\"><p>second</p></sec></doc>";
    // The XPath term selects the p inside the sec whose n attribute is 2.
    XMLParserElement[] terms = {
        new XMLParserElement("title", "title"),
        new XPathParserElement("second", "/doc/sec[@n='2']/p"),
    };
    XMLSax sax = new XMLSax(false, terms);
    sax.parse(new InputSource(new StringReader(xml)));
    // Values are read only after parse has run over the input.
    System.out.println("title: " + terms[0].getValue());
    System.out.println("second: " + terms[1].getValue());

    byte[] zipped = ZipUtilities.createGZipBytes("some text to keep");
    // The bytes are decoded as UTF-8.
    System.out.println("gzip: " + zipped.length + " bytes, back: " + new String(ZipUtilities.readGZIPBytes(zipped), "UTF-8"));

    IPool pool = PoolFactory.makePool(StringBuilder::new);
    Object pooled = pool.get();
    // The object is handed back before the pool counts are printed.
    pool.release(pooled);
    System.out.println("pool: size " + pool.size() + ", available " + pool.sizeAvail());

    new ElsLogger(Example.class).warn("example done");
  }
}
