package com.valronor.common.log;

import com.valronor.common.error.ErrorEvent;

/**
 * ILogger is the template interface for implementations of logging.
 */

public interface ILogger {

  /**
   * Log initialization, which is intended to reset the logging
   * infrastructure specific to the client.
   *
   * @param settings a logger implementation specific information block
   */
  public void init(Object settings) throws LoggingConfigurationException;



  /**
   * Logs the debug message regardless of the enabled state.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  void forceDebug(Object message, Throwable throwable);



  /**
   * <p>
   * Debug is a simple logger to report program status, check progress.
   * </p>
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  void debug(Object message, Throwable throwable);


  /**
   * <p>
   * Debug is a simple logger to report program status, check progress.
   * </p>
   *
   * @param message the text to save for the event
   */
  void debug(Object message);


  /**
   * Logs the info message regardless of the enabled state.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  void forceInfo(Object message, Throwable throwable);


  /**
   * Info is a simple logger to report program progress successes.
   * It should be used in this manner:
   * <pre>
   * <code>
   *   // must first test to see if info is enabled
   *
   *   if (<ElsLog#isInfoEnabled>) info(arg);
   * </code>
   * </pre>
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  void info(Object message, Throwable throwable);


  /**
   * Info is a simple logger to report program progress successes.
   * It should be used in this manner:
   * <pre>
   * <code>
   *   // must first test to see if info is enabled
   *
   *   if (<ElsLog#isInfoEnabled>) info(arg);
   * </code>
   * </pre>
   *
   * @param message the text to save for the event
   */
  void info(Object message);


  /**
   * Logs the warning regardless of the enabled state.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   *
   */
  void forceWarning(Object message, Throwable throwable);


  /**
   * Warn is a simple logger to report recoverable conditions, uncompleted
   * exceptions.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  void warn(Object message, Throwable throwable);


  /**
   * Warn is a simple logger to report recoverable conditions, uncompleted
   * exceptions.
   *
   * @param message the text to save for the event
   *
   */
  void warn(Object message);


  /**
   * Logs the error event regardless of the enabled state.
   *
   * @param ee The error event for logging
   *
   */
  void forceError(ErrorEvent ee);


  /**
   * Logs the error event.
   *
   * @param ee The error event for logging
   *
   */
  void error(ErrorEvent ee);


  /**
   * Logs the fatal message regardless of the enabled state.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  void forceFatal(Object message, Throwable throwable);


  /**
   * <p>
   * Fatal is a simple logger to report fatal errors.
   * </p>
   *
   * @param message the text to save for the event
   */
  void fatal(Object message);


  /**
   * <p>
   * Fatal is a simple logger to report fatal errors.
   * </p>
   *
   * @param message 	the text to save for the event
   * @param throwable the exception to append
   */
  void fatal(Object message, Throwable throwable);


  /**
   * instr allows objects to report status/progress while executing to support
   * problem reporting and later analysis.
   *
   * @param record instrumentation data record
   */
  void instr(IElsInstrRecord record);


  /**
   * Checks if an instrument recording event is currently active. This allows
   * us to selectively turn on and off certain messages.
   *
   * @param type key identifier for the instrInfo
   */
  boolean isKeyEventEnabled(String type);


  /**
   * isDebugEnabled is used to assure we only construct a debug message when it
   * is required (trade any extra cost of the isDebugEnabled against the
   * construction of the message). The usege:
   * <pre>
   * <code>
   *    if (<ElsLog#isDebugEnabled>) debug(arg);
   * </code>
   * </pre>
   *
   * @return true if enabled to log debug statements
   */
  boolean isDebugEnabled();


  /**
   * isInfoEnabled is used to assure we only construct a info message when it is
   * required (trade any extra cost of the isInfo against the construction of
   * the message). The usege:
   * <pre>
   * <code>
   *    if (<ElsLog#isInfoEnabled>) info(arg);
   * </code>
   * </pre>
   *
   * @return true if enabled to log info statements
   */
  boolean isInfoEnabled();


  /**
   * isWarningEnabled is used to assure we only construct a warning message when it is
   * required (trade any extra cost of the isWarningEnabled against the
   * construction of the message). The usege:
   * <pre>
   * <code>
   *    if (<ElsLog#isWarningEnabled>) warning(arg);
   * </code>
   * </pre>
   *
   * @return true if enabled to log warning statements
   */
  boolean isWarningEnabled();


  /**
   * isErrorEnabled is used to assure we only construct a error message when it is
   * required (trade any extra cost of the isErrorEnabled against the construction of
   * the message). The usege:
   * <pre>
   * <code>
   *    if (<ElsLog#isErrorEnabled>) error(arg);
   * </code>
   * </pre>
   *
   * @return true if enabled to log error statements
  */
  boolean isErrorEnabled();

   /**
    * isFatalEnabled is used to assure we only construct a fatal message when it is
    * required (trade any extra cost of the isFatalEnabled against the construction of
    * the message). The usege:
    * <pre>
    * <code>
    *    if (<ElsLog#isFatalEnabled>) fatal(arg);
    * </code>
    * </pre>
    *
    * @return true if enabled to log fatal statements
    */
  boolean isFatalEnabled();


  /**
   * Adds context to the log info if the implementation supports it.
   *
   * @param context the data to add/save
   */
  void addContext(String context);


  /**
   * Removes saved context for the current thread.
   */
  void deleteContext();


  /**
   * Clears saved context for the current thread.
   */
  void clearContext();

}
