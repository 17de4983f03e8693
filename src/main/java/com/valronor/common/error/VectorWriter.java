package com.valronor.common.error;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes to a <code>Vector</code> of <code>String</code> objects.
 */
class VectorWriter
    extends PrintWriter {
  /**
   * Construct a new <code>VectorWriter</code>, using a <code>new
   * Vector</code>.
   */
  VectorWriter() {
    // Only the print and println overloads below add to the vector. All other output goes to
    // c_nullWriter.
    super(c_nullWriter);
  }

  /**
   * Writes an object to the output vector.
   */
  @Override
  public void print(Object o) {
    // Each call adds one element. println adds no line separator, so print and println store the
    // same entry.
    m_v.addElement(o.toString());
  }

  /**
   * Writes an array of chars to the output vector.
   */
  @Override
  public void print(char[] s) {
    m_v.addElement(new String(s));
  }

  /**
   * Writes a string to the output vector.
   */
  @Override
  public void print(String s) {
    m_v.addElement(s);
  }

  /**
   * Writes an object to the output vector.
   */
  @Override
  public void println(Object o) {
    m_v.addElement(o.toString());
  }

  /**
   * Writes an array of chars to the output vector.
   */
  @Override
  public void
      println(char[] s) {
    m_v.addElement(new String(s));
  }

  /**
   * Writes a string to the output vector.
   */
  @Override
  public void
      println(String s) {
    m_v.addElement(s);
  }

  /**
   * Returns the data output to this vector formatted in the normal String array
   * structure useful for low-level event transport.
   */
  public String[] toStringArray() {
    // The elements are copied into a new array, so a later clear leaves the returned array intact.
    int len = m_v.size();
    String[] sa = new String[len];
    for (int i = 0; i < len; ++i) {
      sa[i] = (String) m_v.elementAt(i);
    }
    return sa;
  }

  /**
   * Clears this vector.
   */
  public void clear() {
    // This drops every element, so the writer can be reused from empty.
    m_v.setSize(0);
  }

  // The underlying writer; output goes to the vector instead.
  private static NullWriter c_nullWriter = new NullWriter();

  /**
   * The internal vector this VectorWriter uses.
   */
  private Vector m_v = new Vector();
}
