package com.valronor.common.error;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Error identification codes are represented by ErrorEventId classes, one for
 * each handled failure. Useful names for errors include
 * CONTEXT_CAPTURE_FAILURE and SERIALIZATION_FAILURE. Each class defining
 * ErrorEventId Ids should name them in a manner to help user support and
 * documentation teams to understand where the errors occurred.
 * <p>
 * Each ErrorEventId should be declared public or protected.
 * <p>
 * The string representation of an ErrorEventId is its identifying string.
 * <p>
 * The following example shows how an ErrorEventId is defined:
 * 
 * <pre>
 * public class XMLExceptionErrors 
 * extends ErrorEventId
 * {
 *  public static final XMLExceptionErrors EQUAL_ELEMENT =
 *      new XMLExceptionErrors(&quot;EQUAL_ELEMENT&quot;);
 *  private XMLExceptionErrors(String id)
 * {
 * super(id);
 * }
 * }
 * </pre>
 * 
 * <p>
 */
public abstract class ErrorEventId
    implements Serializable {
  /**
   *
   * @param id The identification
   */
  protected ErrorEventId(String id) {
    // Every instance is appended to one static list shared by all subclasses. An id appears only
    // once its declaring class has initialised, and an id created twice is listed twice.
    m_name = id;
    c_idList.add(m_name);
  }

  /**
   * Return the list of all ErrorEventIds that lack errorDefinitions
   */
  public static List
      getUndocumentedErrors(Class clazz) {
    // The check covers every id registered so far, across all subclasses. Ids whose classes are
    // not yet loaded are absent.
    return (ErrorEvent.getErrorDefinitionsAssembler()).getUndocumentedErrors
        (c_idList.
         elements());
  }

  /**
   * Return the text associated with the ErrorEventId.
   * <p>
   *
   * @return the text representation of the ErrorEventId
   */
  @Override
  public String toString() {
    // This string is the error id matched against ErrorDefinition ids.
    return m_name;
  }

  private final String m_name;
  private static Vector c_idList = new Vector();
}
