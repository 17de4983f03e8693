package com.valronor.common.error;

import java.io.Serializable;

/**
 * An ErrorEvent is the combination of an ErrorEventId, an optional general text
 * message, and an optional <code>Throwable</code>. Together with an associated
 * ErrorDefinition, the ErrorEvent provides the information needed to
 * diagnose a specific error.
 * <p>
 */
public final class ErrorEvent
    implements Serializable {
  /**
   * The ErrorEvent requires an ErrorEventId to be returned when an exception is
   * created. The Error Event will provide information to determine the cause of
   * the error
   * <p>
   *
   * @param id The error incident ID
   */
  public ErrorEvent(ErrorEventId id) {
    // Every constructor goes through initEvent, so a dummy Throwable is always recorded.
    initEvent(id, null, null);
  }

  /**
   * This version of the constructor also includes an additioanl error message.
   * <p>
   *
   * @param id The incident ID
   * @param addInfo the staff added information to be added to the exception
   */
  public ErrorEvent(ErrorEventId id, String addInfo) {
    initEvent(id, addInfo, null);
  }

  /**
   * This version of the constructor also includes an additioanl error message
   * and allows you to embed an exception.
   * <p>
   *
   * @param id The incident ID
   * @param addInfo The staff added information to be added to the exception
   * @param t The Throwable to be embedded
   */
  public ErrorEvent(ErrorEventId id, String addInfo, Throwable t) {
    initEvent(id, addInfo, t);
  }

  /**
   * Does nothing.
   * <p>
   *
   * @param filename the filename of the error definitions document
   * @throws com.valronor.common.error.ErrorDefinitionException never thrown
   */
  public static void init(String filename) throws ErrorDefinitionException {
  }

  /**
   * Return the record identifier, the string form of the ErrorEventId.
   *
   * @return the error incident ID
   */
  public String getRecordId() {
    // This is null when the event was built with a null id. The result is the key used for the
    // definition lookup.
    return m_recordId == null ? null : m_recordId.toString();
  }

  /**
   * Sets the error incidet id
   *
   * @param errorId the incident id
   */
  private void setRecordId(ErrorEventId errorId) {
    m_recordId = errorId;
  }

  /**
   * The most recent Throwable caught by the current context
   * <p>
   *
   * @return The throwable the exception to be embedded
   */
  public Throwable getException() {
    return m_exception;
  }

  /**
   * Sets the Throwable to be embeded in the ErrorEvent
   *
   * @param exception
   */
  public void setException(Throwable exception) {
    // A BaseException sets this to itself when it has no cause.
    m_exception = exception;
  }

  /**
   * Use this to determine the path of execution
   * <p>
   *
   * @return the dummy exception (good for determining path of execution
   */
  protected Throwable getDummyException() {
    return m_dummyException;
  }

  /**
   * Sets the error exception
   *
   * @param dummyException the exception
   */
  private void setDummyException(Throwable dummyException) {
    m_dummyException = dummyException;
  }

  /**
   * Get the additional information provided for this Exception.
   * <code>getErrorEvent().getText()</code>
   * <p>
   *
   * @return the defined error message
   */
  public String getText() {
    return m_text;
  }

  /**
   * Set the additinal information to be stored in this ErrorEvent
   * <p>
   *
   * @param text the message
   */
  public void setText(String text) {
    m_text = text;
  }

  /**
   * A ErrorEvent can specify the component that is expected to report the
   * incident. This provides an additional level that is checked before the
   * stack can be examined.
   * <p>
   *
   * @param comp
   */
  public void setComponent(Class comp) {
    // The specified component is tried first when the definition is resolved. Setting it after the
    // first resolution has no effect.
    m_component = comp;
  }

  /**
   * Return the name of the component that was set to be the specified component
   * for this error. If this would be a null pointer exception, return a null
   * value instead of causing an exception
   *
   * @return the component name, or null
   */
  String getSpecifiedComponent() {
    String ret = null;

    if (m_component != null) {
      ret = m_component.getName();
    }

    return ret;
  }

  /**
   * Return the ErrorEvent component
   *
   * @return The error component, by default the responsible class
   */
  public String getComponent() {
    // These getters resolve the definition on first use and reuse it afterwards. Component,
    // reporting class and exception must therefore be set before any of them is called.
    return getErrorDefinition().getComponent();
  }

  /**
   * Return the ErrorEvent description
   *
   * @return the error description
   */
  public String getDescription() {
    return getErrorDefinition().getDescription();
  }

  /**
   * Return the ErrorEvent error explanation
   *
   * @return the error explanation
   */
  public String getExplanation() {
    return getErrorDefinition().getExplanation();
  }

  /**
   * Return the ErrorEvent error action
   *
   * @return the action
   */
  public String getAction() {
    return getErrorDefinition().getAction();
  }

  /**
   * The severity type. Each <code>BaseException</code> is reported by default
   * with a CRITICAL severity. Specifying an ErrorDefinition allows this to be
   * overridden
   *
   * @return the severity
   */
  public int getSeverity() {
    return getErrorDefinition().getSeverity();
  }

  /**
   * The id displayed to the user, in the case of a Critical Note.
   *
   * @return The user report id
   */
  public String getReportId() {
    String ret = null;
    // When the definition has no user report id, the error id is used instead, which is "" for the
    // default definition.
    String reportId = getErrorDefinition().getUserReportId();

    if (reportId == null) {
      ret = getErrorDefinition().getErrorId();
    } else {
      ret = reportId;
    }

    return ret;
  }

  /**
   * Return an eloquent display of this ErrorEvent only.
   *
   * @return the string represenation of this error only
   */
  private String getStringRepresentation() {
    // The format is component:id:text, for example "comp:ID:null" when no text was given.
    return getComponent() + ':' + getRecordId() + ':' + getText();
  }

  /**
   * Return the string representation of the ErrorEvent. If the embedded
   * exception is a BaseException, its ErrorEvent is displayed as well. This
   * continues until no more BaseExceptions are found, or it is redundant
   * <p>
   *
   * @return the string representation
   */
  @Override
  public String toString() {
    StringBuffer msg = new StringBuffer(100);

    ErrorEvent ee = this;

    while (ee != null) {
      msg.append(ee.getStringRepresentation());

      // A BaseException with no cause holds its own event, so the nested event equals ee and the
      // loop stops after one line.
      if ( (ee.getException() instanceof BaseException)) {
        /* We have another, is it the same ErrorEvent as well? */
        BaseException be = (BaseException) ee.getException();
        ErrorEvent nested = be.getErrorEvent();

        // Without an equals override this compares identity, so the loop ends only when the event
        // refers back to itself.
        if (!nested.equals(ee)) {
          ee = nested;
        } else {
          ee = null;
        }
      } else {
        ee = null;
      }

      // Each event goes on its own line, so the result ends with a newline.
      msg.append("\n");
    }
    return msg.toString();
  }

  /**
   * The ErrorEvent sometimes needs to be explicit. In this case, tell it what
   * class it is
   * <p>
   *
   * @return the reporting class
   */
  protected Class getReportingClass() {
    return m_reportingClass;
  }

  /**
   * Let the ErrorEvent know which is reporting class
   *
   * @param reportingClass
   */
  public void setReportingClass(Class reportingClass) {
    m_reportingClass = reportingClass;
  }

  /**
   * Initialise the id, text, exception and the dummy exception
   * recording the current stack.
   */
  private void initEvent(ErrorEventId id, String addInfo, Throwable excep) {
    setRecordId(id);
    setText(addInfo);
    setException(excep);
    // The dummy Throwable records the stack at construction. The definition lookup uses it to find
    // the reporting component.
    setDummyException(new Throwable());
  }

  /**
   * Return the calculated error definition associated.
   *
   * @return the ErrorDefinition for the ErrorEvent
   */
  public ErrorDefinition getErrorDefinition() {
    // The definition is resolved once and cached. Later changes to the event do not change it.
    if (m_errorDef == null) {
      m_errorDef = c_assembler.getErrorDefinition(this);
    }
    return m_errorDef;
  }

  /** A set of ErrorDefinitions */
  private static ErrorDefinitionsAssembler c_assembler = new
      ErrorDefinitionsAssembler();

  /** The Error definition associated with the ErrorEvent */
  private ErrorDefinition m_errorDef = null;

  /** The error type, refers to the ErrorEventId class */
  private ErrorEventId m_recordId = null;

  /** The text to be stored in the object */
  private String m_text = null;

  /** The class definitely responsible */
  private Class m_reportingClass = null;

  /** The Throwable, stored by a context */
  private Throwable m_exception = null;

  /** A dummy exception, help iden the stack tract */
  private Throwable m_dummyException = null;

  /** The component specified for this event */
  private Class m_component = null;

  /**
   * Return the assembler
   *
   * @return the ErrorDefinitionsAssembler
   */
  static ErrorDefinitionsAssembler getErrorDefinitionsAssembler() {
    // This is package access, so that ErrorEventId can check for undocumented ids.
    return c_assembler;
  }
}
