/*
 * Defines the error identifiers of the common component; each constant's string is the key under
 * which error definitions are looked up for an ErrorEvent that carries it.
 */
package com.valronor.common.error;

/**
 * This class defines error constants for the common component.
 */
public class ElsCommonErrors
    extends ErrorEventId {
  /**
   * Private, so only the constants below exist; each construction also adds its string to the
   * shared list that the undocumented-errors check walks.
   */
  private ElsCommonErrors(String id) {
    super(id);
  }

  public static final ElsCommonErrors FACTORY_CONFIG = new
      ElsCommonErrors("ELSCOMMON_FACTORY_CONFIG");

  public static final ElsCommonErrors OBJECT_UTILITIES_EXCEPTION = new
      ElsCommonErrors("ELSCOMMON_OBJECT_UTILITIES_EXCEPTION");

  public static final ElsCommonErrors XML_UTILITIES_PARSE_EXCEPTION = new
      ElsCommonErrors("ELSCOMMON_XML_UTILITIES_PARSE_EXCEPTION");

  public static final ElsCommonErrors XML_UTILITIES_SAX_PARSE_EXCEPTION = new
      ElsCommonErrors("ELSCOMMON_XML_UTILITIES_SAX_PARSE_EXCEPTION");

  public static final ElsCommonErrors ERROR_DEFINITION_CONFIG = new
      ElsCommonErrors("ELSCOMMON_ERROR_DEFINITION_CONFIGURATION");
  
  public static final ElsCommonErrors XLST_ERROR = new
      ElsCommonErrors("ELSCOMMON_XLST_ERROR");
}
