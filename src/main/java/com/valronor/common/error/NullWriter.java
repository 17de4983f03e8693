package com.valronor.common.error;

import java.io.Writer;

/**
 * A <code>Writer</code> that discards everything written to it.
 */
class NullWriter
    extends Writer {
  @Override
  public void write(char[] cbuf, int off, int len) {
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }
}
