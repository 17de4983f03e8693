package com.valronor.common.error;

import org.w3c.dom.Node;

/**
 * The ErrorDefinition class is a holder of information regarding an error that
 * may occur: its id, component, description, severity, explanation and the
 * action to take to correct the problem.
 * <p>
 */
public class ErrorDefinition {

  /**
   * Every field keeps its initial value: empty strings, a null report id and severity CRI.
   */
  public ErrorDefinition() {
  }

  /**
   * This constructor reads the child elements errorid, userreportid, component, description,
   * severity, explanation and action, matching names without regard to case. Other names are
   * ignored, and a repeated element overwrites the earlier one.
   */
  protected ErrorDefinition(Node errorDefinition) {
    /* Read in and parse the node information */

    Node i = errorDefinition.getFirstChild();
    Node j = null;
    StringBuffer content = new StringBuffer(100);

    /*
     * For each element child i, collect the text of its children j and
     * store it in the property named by i. Non-element children are skipped.
     */
    while (i != null) {
      if (i.getNodeType() != Node.ELEMENT_NODE) {
        i = i.getNextSibling();
        continue;
      }

      j = i.getFirstChild();
      // The buffer is reused for each element, so it is emptied first to keep the previous
      // element's text out.
      content.delete(0, content.length());

      while (j != null) {
        // Only direct text children count, and split text nodes are joined. Nested elements and
        // CDATA sections add nothing, so an element without text gives "".
        if (j.getNodeType() == Node.TEXT_NODE) {
          content.append(j.getNodeValue());
        }
        j = j.getNextSibling();
      }
      if ((i.getNodeName().equalsIgnoreCase("errorid"))) {
        setErrorId(content.toString());
      }
      if ((i.getNodeName().equalsIgnoreCase("userreportid"))) {
        setUserReportId(content.toString());
      }
      if ((i.getNodeName().equalsIgnoreCase("component"))) {
        setComponent(content.toString());
      }
      if ((i.getNodeName().equalsIgnoreCase("description"))) {
        setDescription(content.toString());
      }
      if ((i.getNodeName().equalsIgnoreCase("severity"))) {
        setSeverity(content.toString());
      }
      if ((i.getNodeName().equalsIgnoreCase("explanation"))) {
        setExplanation(content.toString());
      }
      if ((i.getNodeName().equalsIgnoreCase("action"))) {
        setAction(content.toString());
      }

      i = i.getNextSibling();
    }
  }

  public String getComponent() {
    return m_component;
  }

  public void setComponent(String component) {
    m_component = component;
  }

  public String getDescription() {
    return m_description;
  }

  public void setDescription(String description) {
    m_description = description;
  }

  public String getErrorId() {
    return m_errorId;
  }

  public void setErrorId(String errorId) {
    m_errorId = errorId;
  }

  /**
   * The result is 0 to 3: INF 0, MIN 1, MAJ 2, CRI 3.
   */
  public int getSeverity() {
    return m_severity;
  }

  /**
   * Unrecognised text, including "", yields INF. For example, "maj" yields 2. The string must not
   * be null.
   */
  public void setSeverity(String sev) {
    m_severity = INF;

    if (sev.equalsIgnoreCase("CRI")) {
      m_severity = CRI;
    } else if (sev.equalsIgnoreCase("MAJ")) {
      m_severity = MAJ;
    } else if (sev.equalsIgnoreCase("MIN")) {
      m_severity = MIN;
    }
  }

  public String getExplanation() {
    return m_explanation;
  }

  public void setExplanation(String explanation) {
    m_explanation = explanation;
  }

  public String getAction() {
    return m_action;
  }

  public void setAction(String action) {
    m_action = action;
  }

  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer(100);

    ret.append("errorId:");
    ret.append(getErrorId());

    ret.append("\ncomponent:");
    ret.append(getComponent());

    ret.append("\ndescription:");
    ret.append(getDescription());

    ret.append("\nseverity:");
    // Severity is printed as its number, for example "severity:2" for MAJ.
    ret.append(getSeverity());

    ret.append("\nexplanation:");
    ret.append(getExplanation());

    ret.append("\naction:");
    ret.append(getAction());

    return ret.toString();
  }

  private static final int INF = 0;
  private static final int MIN = 1;
  private static final int MAJ = 2;
  private static final int CRI = 3;

  private String m_component = "";

  private String m_description = "";

  private String m_errorId = "";

  /**
   * This is null by default, unlike the other strings. ErrorEvent.getReportId then falls back to
   * the error id.
   */
  private String m_reportId = null;

  /**
   * Severity stays CRI until setSeverity is called, and then it becomes INF unless the text
   * matches.
   */
  private int m_severity = CRI;

  private String m_explanation = "";

  private String m_action = "";

  /* an XML element */
  static final String ERROR_DEFINITION_TAG = "ErrorDefinition";

  /**
   * Get the user report id, or null if none is set.
   *
   * @return the report id
   */
  public String getUserReportId() {
    return m_reportId;
  }

  /**
   * Sets the report id for the error definition.
   *
   * @param reportId the id to be set
   */
  public void setUserReportId(String reportId) {
    m_reportId = reportId;
  }

}
