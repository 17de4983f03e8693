/*
 * Adds no behaviour of its own; hands id, text and cause to the common base exception.
 */
package com.valronor.common.error;

public class ErrorDefinitionException
    extends ElsCommonException {
  public ErrorDefinitionException(ErrorEventId eeId, String addInfo,
                                  Throwable cause) {
    super(eeId, addInfo, cause);
  }

}
