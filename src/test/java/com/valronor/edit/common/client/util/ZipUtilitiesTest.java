package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.junit.Test;

public class ZipUtilitiesTest {

  private static String text(byte[] bytes) throws Exception {
    return new String(bytes, "UTF-8");
  }

  private static DataHandler attachment(final byte[] bytes) {
    return new DataHandler(new DataSource() {
      public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
      }

      public OutputStream getOutputStream() {
        throw new UnsupportedOperationException();
      }

      public String getContentType() {
        return "application/octet-stream";
      }

      public String getName() {
        return "attachment";
      }
    });
  }

  private static List<String> entries(byte[] zip) throws IOException {
    List<String> names = new ArrayList<String>();
    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
    ZipEntry entry;
    while ((entry = in.getNextEntry()) != null) {
      names.add(entry.getName() + "=" + new String(SimpleTextFile.getFileBytes(in), "UTF-8"));
    }
    return names;
  }

  @Test
  public void gzipCreateReadAndAddTo() throws Exception {
    byte[] gzip = ZipUtilities.createGZipBytes("middle");
    assertEquals("middle", text(ZipUtilities.readGZIPBytes(gzip)));
    assertEquals("[middle]", text(ZipUtilities.readGZIPBytes(
        ZipUtilities.addToGZIP(gzip, "[".getBytes(), "]".getBytes()))));
    assertEquals("<middle", text(ZipUtilities.readGZIPBytes(
        ZipUtilities.addToGZIP(new ByteArrayInputStream(gzip), "<".getBytes(), null))));
    assertArrayEquals(new byte[] {7, 8}, ZipUtilities.readGZIPBytes(ZipUtilities.createGZipBytes(new byte[] {7, 8})));
  }

  @Test
  public void zipCreateWithOneTextSeveralTextsAndNamedEntries() throws Exception {
    assertEquals("[doc.txt=hello]", entries(ZipUtilities.createZipBytes("doc.txt", "hello")).toString());
    assertEquals("[doc.txt=hello]", entries(ZipUtilities.createZip("doc.txt", "hello")).toString());
    assertEquals("[doc0.txt=first, doc1.txt=second]",
        entries(ZipUtilities.createZipBytes("doc.txt", new String[] {"first", "second"})).toString());
    assertEquals("[doc0.txt=first, doc1.txt=second]",
        entries(ZipUtilities.createZip("doc.txt", new String[] {"first", "second"})).toString());
    assertEquals("[a.txt=text, out1.bin=\u0001\u0002]", entries(ZipUtilities.createZipBytes("out.bin",
        new String[] {"a.txt"}, new Object[] {"text", new byte[] {1, 2}})).toString());
  }

  @Test(expected = IOException.class)
  public void zipOfNoTextIsRefused() throws Exception {
    ZipUtilities.createZipBytes("doc.txt", new String[] {null});
  }

  @Test
  public void attachmentsGiveTheirContent() throws Exception {
    byte[] zip = ZipUtilities.createZipBytes("doc.txt", new String[] {"first", "second"});
    assertEquals("firstsecond", text(ZipUtilities.readZipAttachment(attachment(zip))));
    assertEquals("gz", text(ZipUtilities.readGZipAttachment(attachment(ZipUtilities.createGZipBytes("gz")))));
  }
}
