/*
 * Checks that SimpleTextFile writes and reads text and that UrlFile reads the same file through a
 * file URL. Failures are recorded on the object rather than thrown.
 */
package com.valronor.edit.common.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void textWrittenIsTextRead() throws Exception {
    String path = new File(m_folder.getRoot(), "notes.txt").getPath();
    // The two-argument constructor writes the text; getExceptionThrown stays null on success.
    SimpleTextFile written = new SimpleTextFile(path, "line1\nline2\n");
    assertNull(written.getExceptionThrown());

    SimpleTextFile read = new SimpleTextFile(path);
    assertEquals("line1\nline2\n", read.getText());
    assertEquals(path, read.getFilename());

    UrlFile url = new UrlFile(new File(path).toURI().toString());
    assertTrue(url.isGoodFile());
    assertEquals("line1\nline2\n", url.getText());

    byte[] bytes = {1, 2, 3};
    // getFileBytes reads a stream to its end, and a null stream gives an empty array rather than
    // null.
    assertArrayEquals(bytes, SimpleTextFile.getFileBytes(new ByteArrayInputStream(bytes)));
    assertArrayEquals(new byte[0], SimpleTextFile.getFileBytes(null));
  }

  @Test
  public void missingFilesAreReported() {
    // A missing file leaves the FileNotFoundException on the object and the text null.
    SimpleTextFile missing = new SimpleTextFile(new File(m_folder.getRoot(), "absent.txt").getPath());
    assertTrue(missing.getExceptionThrown() instanceof FileNotFoundException);
    assertNull(missing.getText());

    // A plain name pointing at no file is not a good file.
    assertFalse(new UrlFile("absent.txt").isGoodFile());
  }
}
