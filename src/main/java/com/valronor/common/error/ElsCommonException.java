package com.valronor.common.error;

/** The default exception implementation of the common component. */
public abstract class ElsCommonException extends BaseException {
  /** The BaseException requires an ErrorEvent to be returned when an
   * exception is created. The Error Event will provide information to
   * determine the cause of the error
   */
  public ElsCommonException(ErrorEventId eeId, String additionalInformation,
                            Throwable cause) {
    // This class adds nothing to BaseException, which builds the ErrorEvent from eeId and the
    // additional information.
    super(eeId, additionalInformation, cause);
  }
}
