/*
 * Signals a failed logger setup: ILogger.init declares it, and ElsLogger.init catches it as a
 * ConfigurationException and falls back to the default logger class.
 */
package com.valronor.common.log;

import com.valronor.common.error.ConfigurationException;
import com.valronor.common.error.ErrorEventId;

/**
 * Thrown when a logger cannot be configured.
 */
public class LoggingConfigurationException extends ConfigurationException {

  public LoggingConfigurationException(ErrorEventId eeId, String addInfo, Throwable t) {
     // Passes all three arguments on unchanged; this class adds no state of its own.
     super(eeId, addInfo, t);
  }

}
