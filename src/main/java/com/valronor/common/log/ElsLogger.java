package com.valronor.common.log;

import com.valronor.common.error.BaseException;
import com.valronor.common.error.ConfigurationException;
import com.valronor.common.error.ErrorEvent;
import com.valronor.common.error.ErrorEventId;
import com.valronor.common.factory.FactoryConfigurationException;
import com.valronor.common.util.ObjectUtilities;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>The ElsLogger class is the single interface between application
 * code and the logging infrastructure.</p>
 *
 * <p>Logger usage conventions include:
 *   <ul><li>most logging is done at info(),debug(),warn(),error()</li>
 *
 *   <li> specialized logging is done via instr()</li>
 *
 *   <li> use the isEnabled() calls whenever user string-based arguments
 *   are used. This avoid string construction unless required.
 * </li></ul></p>
 *
 * <p>The ElsLogger class is a facade to the ILogger implementation classes,
 * which are created by the IElsLogFactory.</p>
 *
 */

public final class ElsLogger {
  // Thread-specific log status
  private static class PerThreadLogStatus extends ThreadLocal {
    // Masks for the per-thread log levels; they must be unique
    private static final int ELS_LOG_INFO_MASK = 1; // 0x1
    /**
     * Each level is its own bit, so OR and AND-NOT change one level without touching the others.
     * These values equal StdLogger's level bits, and 0x8 is unused.
     */
    private static final int ELS_LOG_DEBUG_MASK = 2; // 0x2
    private static final int ELS_LOG_WARN_MASK = 4; // 0x4
    private static final int ELS_LOG_ERROR_MASK = 0x10; // 0x10
    private static final int ELS_LOG_FATAL_MASK = 0x20; // 0x20
    /**
     * 0 means no per-thread override is active.
     */
    private static final Integer ELS_DEFAULT_LOG_MASK = new Integer(0);
    
    protected int getPriority () {
      // get() returns initialValue() on a thread's first call, so a new thread reads 0.
      return  ((Integer) get()).intValue();
    }
    protected void setPriority (int arg) {
      set(new Integer(arg));
    }
    protected void setPriority (Integer arg) {
      set(arg);
    }
  
    public Object initialValue() {
      return ELS_DEFAULT_LOG_MASK;
    }
  
    /**
     * Tests if a priority level is enabled
     *
     * @return true if currently enabled, false otherwise
     *
     */
    protected boolean isInfoEnabled() {
      // Example: a priority of 3 (info and debug) gives 3 & 1 == 1, so info is enabled.
      if ((getPriority() & ELS_LOG_INFO_MASK) == ELS_LOG_INFO_MASK) {
        return true;
      }
  
      return false;
    }
  
  
    /**
     * Tests if a priority level is enabled
     *
     * @return true if currently enabled, false otherwise
     *
     */
    protected boolean isDebugEnabled() {
      if ((getPriority() & ELS_LOG_DEBUG_MASK) == ELS_LOG_DEBUG_MASK) {
        return true;
      }
  
      return false;
    }
  
  
    /**
     * Tests if a priority level is enabled
     *
     * @return true if currently enabled, false otherwise
     *
     */
    protected boolean isWarningEnabled() {
      if ((getPriority() & ELS_LOG_WARN_MASK) == ELS_LOG_WARN_MASK) {
        return true;
      }
  
      return false;
    }
  
  
    /**
     * Tests if a priority level is enabled
     *
     * @return true if currently enabled, false otherwise
     *
     */
    protected boolean isErrorEnabled() {
      if ((getPriority() & ELS_LOG_ERROR_MASK) == ELS_LOG_ERROR_MASK) {
        return true;
      }
  
      return false;
    }
  
  
    /**
     * Tests if a priority level is enabled
     *
     * @return true if currently enabled, false otherwise
     *
     */
    protected boolean isFatalEnabled() {
      if ((getPriority() & ELS_LOG_FATAL_MASK) == ELS_LOG_FATAL_MASK) {
        return true;
      }
  
      return false;
    }
  
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //---( Static )---
  //
  /**
   * For thread performance, we need to track the logging status in a ThreadLocal. Debug and info carry
   * the majority of the overhead so, besides log level, independent true/false settings are used
   */
  private static PerThreadLogStatus c_info = new PerThreadLogStatus();



  /**
   * The ILogger implementation used for the static context methods.
   */
  private static ILogger c_loggerClass  = null ;


  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //---( Members )---
  //

  /**
   * Application class that is being logged for.  We want this value
   * to be instanced so we have a unique class for each application
   * class being logged
   */
  private Class m_component = null ;

  /**
   * The ElsLoggerFactory used to generate an ILogger 
   */
  private static IElsLogFactory c_factory = new ElsLogFactory() ;

  /**
   * All loggers created, kept so that their cached ILogger can be cleared when
   * the logger implementation is changed.
   */
  private static Vector c_loggerList = new Vector();

  /**
   * The ILogger for this client, cached so that it does not have to be
   * requested from the factory on every call.
   */
  private ILogger m_cachedLogger = null ;

  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  //---( Static )---
  //
  /**
   * Keep a global flag indicating if we need to check the status of the current thread. We can
   * avoid overhead in the larger case (the norm) by checking the boolean.
   */
  private static volatile boolean c_checkThreadStatus = false;



  /**
   * True while the logger implementation is being changed by init(); other threads
   * wait in getLogger() until the change is complete.
   */
  private static volatile boolean c_implChange = false;
  
  
  /**
   * The threads that currently have a per-thread log status set.
   */
  private static Vector c_statusThreads = new Vector();


  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Constructor )---
  //
  /**
   * Creates a logger for the given application class.
   */
  public ElsLogger(Class component) {

    // The component is held as given; getLogger() passes it to the factory.
    super() ;

    //
    // Set the component for which we are logging
    setComponent(component) ;

    //
    // Add ourself to the logger list for later reference
    c_loggerList.add(this);

    return;
  }

  // ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Static Methods )---
  //

  /**
   * Used for setting the logger "impl" without a file dependency. This routine allows a logger to be
   * initialized in an application in a cleaner manner.
   *
   * @param type logger impl as a class (using the full package)
   * @param settings the settings to use during initialization
   * @throws ConfigurationException if error
   *
   */
  public static synchronized void init(String type, Object settings) throws ConfigurationException {
    // Does it change?
    if (!ObjectUtilities.validString(type)) {
      // An invalid type changes nothing; no caches are cleared.
      return;
    }

    // Keep list of loggers locked down while processing init
    c_implChange = true;

    // Set the factory class
    c_factory.setGeneratedClassName(type);
    // This instance is cached in the factory under ElsLogger.class, and settings are applied to
    // it.
    try {
    // Init the class
      c_factory.getInstance(ElsLogger.class).init(settings);
    }
    catch (ConfigurationException ce) {
      // If we set to something other than our default, we will also reset to the default to
      //   assure a valid logging state.
      if (!type.equals(ElsLogFactory.DEFAULT_LOG_CLASS)) {
        // The nested call holds the same lock again. Its finally block resets c_implChange and the
        // caches before this call rethrows. If the default fails too, its exception propagates
        // instead of ce.
        ElsLogger.init(ElsLogFactory.DEFAULT_LOG_CLASS, settings);
      }

      throw(ce);
    }
    finally {
      // Considered a change, so effectively clear all client loggers, and the log class
      clearAllLoggers();
      // The static context logger is dropped so getLoggerClass() fetches it from the new
      // implementation.
      c_loggerClass = null;
      c_implChange = false;
    }

    return;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  //---( Methods )---
  //
  /**
   * Clears all known loggers.
   */
  private static void clearAllLoggers() {
    // The list is copied so constructors on other threads can add loggers while this one iterates.
    Vector loggers = (Vector) c_loggerList.clone();

    // Clear any caches held in the logger list.
    Enumeration enumType = loggers.elements();
    while (enumType.hasMoreElements()) {
      ElsLogger logger = (ElsLogger) enumType.nextElement();
      // Clear the logger, if instantiated, so we start from scratch
      if (logger.m_cachedLogger != null) {
        logger.m_cachedLogger = null;
      }
    }
  
    return;
  }

  /**
   * Tests if a priority level is enabled
   *
   * @return true if currently enabled, false otherwise
   *
   */
  public boolean isDebugEnabled() {
    // The configured level is checked first. The thread-local status is read only while at least
    // one thread has an override.
    return getLogger().isDebugEnabled() || (c_checkThreadStatus && getInfo().isDebugEnabled());
  }


  /**
   * Tests if a priority level is enabled
   *
   * @return true if currently enabled, false otherwise
   *
   */
  public boolean isInfoEnabled() {
    return getLogger().isInfoEnabled() || (c_checkThreadStatus && getInfo().isInfoEnabled());
  }


  /**
   * Tests if a priority level is enabled
   *
   * @return true if currently enabled, false otherwise
   *
   */
  public boolean isWarningEnabled() {
    return getLogger().isWarningEnabled() || (c_checkThreadStatus && getInfo().isWarningEnabled());
  }


  /**
   * Tests if a priority level is enabled
   *
   * @return true if currently enabled, false otherwise
   *
   */
  public boolean isErrorEnabled() {
    return getLogger().isErrorEnabled() || (c_checkThreadStatus && getInfo().isErrorEnabled());
  }

  /**
   * Tests if a priority level is enabled
   *
   * @return true if currently enabled, false otherwise
   *
   */
  public boolean isFatalEnabled() {
    return getLogger().isFatalEnabled() || (c_checkThreadStatus && getInfo().isFatalEnabled());
  }

  /**
   * Used to check if a KeyEvent identifier is currently active. This routine is not cached. It is intended
   * to use sparingly.
   *
   * @param type the KeyEvent type to check on.
   * @return true if the KeyEvent type is active, false if not.
   */
  public boolean isKeyEventEnabled(String type) {
    return getLogger().isKeyEventEnabled(type);
  }


  /**
   * <p> setThreadDebugEnabled will set (or clear) the per-thread debug property. This overrides
   * logging settings for the current thread until clearThreadStatus() is called,
   * and *THIS MUST BE CALLED* to remove the override:
   * <pre>
   * <code>
   *    try {
   *       // turn on the debug output for this thread
   *       ElsLogger.setThreadDebugEnabled(true);
   *       // do the work
   *       ...
   * 	   // done with work, clear status
   *       ElsLogger.clearThreadStatus();
   *    } catch(Exception ex) {
   *       // trap and clear status if an exception
   *       ElsLogger.clearThreadStatus();
   *       // pass the exception on up the chain
   *       throw ex;
   *    }
   * </code>
   * </pre>
   * </p>
   * 
   * @param status set to true to turn on, false to clear. You *MUST* clear if set to true.
   */
  public static synchronized void setThreadDebugEnabled (boolean status) {
    // Next, set if the state changes
    if (status) {
      // Turning on debug - remember that it is only set for this thread
      c_info.setPriority (c_info.getPriority() | PerThreadLogStatus.ELS_LOG_DEBUG_MASK);
    } else {
      // Clear debug
      c_info.setPriority (c_info.getPriority() & ~PerThreadLogStatus.ELS_LOG_DEBUG_MASK);
    }

    // Notify that we are waiting on some per-thread configuration
    Thread thread = Thread.currentThread();
    // A thread is listed once, however many times it sets a status. Even set(false) registers it
    // until clearThreadStatus().
    if (!c_statusThreads.contains(thread)) {
      c_statusThreads.add(thread);
    }
    // This is set last, so other threads consult the ThreadLocal only after this thread's bits are
    // stored.
    c_checkThreadStatus =  true;

    return;
  }


  /**
   * <p> setThreadInfoEnabled will set (or clear) the per-thread info property. This overrides
   * logging settings for the current thread until clearThreadStatus() is called,
   * and *THIS MUST BE CALLED* to remove the override:
   * <pre>
   * <code>
   *    try {
   *       // turn on the info output for this thread
   *       ElsLogger.setThreadInfoEnabled(true);
   *       // do the work
   *       ...
   * 	   // done with work, clear status
   *       ElsLogger.clearThreadStatus();
   *    } catch(Exception ex) {
   *       // trap and clear status if an exception
   *       ElsLogger.clearThreadStatus();
   *       // pass the exception on up the chain
   *       throw ex;
   *    }
   * </code>
   * </pre>
   * </p>
   * 
   * @param status set to true to turn on, false to clear. You *MUST* clear if set to true.
   */
  public static synchronized void setThreadInfoEnabled (boolean status)
  {

    if (status) {
      // Turning on info - remember that it is only set for this thread
      c_info.setPriority(c_info.getPriority() | PerThreadLogStatus.ELS_LOG_INFO_MASK);
    } else {
      // Clear info
      c_info.setPriority(c_info.getPriority() & ~PerThreadLogStatus.ELS_LOG_INFO_MASK);
    }

    // Also notify that we are waiting on some per-thread configuration
    Thread thread = Thread.currentThread();
    if (!c_statusThreads.contains(thread)) {
      c_statusThreads.add(thread);
    }
    c_checkThreadStatus =  true;

    return;
  }


  /**
   * <p> clearThreadStatus should be called each time that a set thread status is called. The calling
   * routine must guarantee that a completion or error is passed to clearThreadStatus().
   * </p> 
   */
  public static synchronized void clearThreadStatus () {
    // We only do something if we actually are watching a thread.

    if (c_checkThreadStatus) {
      // Clear info and debug, etc.
      c_info.setPriority(PerThreadLogStatus.ELS_DEFAULT_LOG_MASK);
      
      // Clear our monitor for this thread
      Thread thread = Thread.currentThread();
      // Only the calling thread is removed. Other threads with overrides keep checking on.
      c_statusThreads.remove(thread);
      // if empty, turn off checking thread status
      if (c_statusThreads.isEmpty()) {
        // The per-thread lookup is skipped again only once no thread has an override left.
        c_checkThreadStatus = false;
      }
    }

    return;
  }

  // ///////////////////////////////////////////////////////////////////////////////////////////////////
  //--( ELS Standard Methods )--
  //
  /**
   * instr allows objects to report status/progress while executing to support problem
   * reporting and later analysis. It is forwarded to the ILogger implementation.
   *
   * @param record the instrumentation record
   */
  public void instr(IElsInstrRecord record) {
    // Instrumentation is forwarded without any level check.
    getLogger().instr(record) ;

    return ;
  }


  /**
   * Debug is a simple logger to report program status, check progress.
   *
   * @param message the text to save for the event
   */
  public void debug(Object message) {
    debug(message, null);

    return;
  }


  /**
   * Debug is a simple logger to report program status, check progress.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  public void debug(Object message, Throwable throwable) {
    // First, make sure that we should log
    if (isDebugEnabled()) {
      // If the configured level allows debug, the normal call is used. Otherwise only this
      // thread's override made isDebugEnabled() true, so the output must be forced.
      if (getLogger().isDebugEnabled()) {
        // Log the debug
        if (throwable == null) {
          getLogger().debug(message);
        } else {
          getLogger().debug(message, throwable);
        }
      } else {
        // Enabled only for this thread, so force the logger to log at this level.
        getLogger().forceDebug(message, throwable);
      }
    }

    return;
  }

  /**
   * Info is a simple logger to report program status, check progress.
   *
   * @param message the text to save for the event
   */
  public void info(Object message) {
    info(message, null);

    return;
  }


  /**
   * Info is a simple logger to report program status, check progress.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   */
  public void info(Object message, Throwable throwable) {
    // First, make sure that we should log
    if (isInfoEnabled()) {
      if (getLogger().isInfoEnabled()) {
        // Log the info
        if (throwable == null) {
          getLogger().info(message);
        } else {
          getLogger().info(message, throwable);
        }
      } else {
        // Enabled only for this thread, so force the logger to log at this level.
        getLogger().forceInfo(message, throwable);
      }
    }

    return;
  }

  /**
   * Warn is a simple logger to report recoverable conditions, uncompleted exceptions.
   *
   * @param message the text to save for the event
   *
   */
  public void warn(Object message) {
    warn(message, null) ;

    return ;
  }


  /**
   * Warn is a simple logger to report recoverable conditions, uncompleted exceptions.
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   *
   */
  public void warn(Object message, Throwable throwable) {
    // First, make sure that we should log
    if (isWarningEnabled()) {
      if (getLogger().isWarningEnabled()) {
        // Log the warning
        if (throwable == null) {
          getLogger().warn(message);
        } else {
          getLogger().warn(message, throwable);
        }
      } else {
        // Enabled only for this thread, so force the logger to log at this level.
        getLogger().forceWarning(message, throwable);
      }
    }

    return;
  }


  /**
   * Error is used to report an unrecoverable error condition.
   *
   * @param ee The error event for logging
   *
   */
  public void error(ErrorEvent ee) {
    // This may be replaced below by the logger of the component named in the event.
    ILogger logger = getLogger();

    // Need to assure that the reporting class is set (we know here!)
    ee.setReportingClass(getComponent());

    // The error event may name a different component; if so, use the logger
    //   for that component to handle the error.
    String eeComponent = ee.getComponent();
    // The switch happens only when the event names a different, non-empty component.
    if ((eeComponent != null) && (eeComponent.length() > 0)
                              && (!eeComponent.equals(getComponent().getName()))) {
      try {
        // If the named class cannot be loaded, the error is still logged through this component's
        // logger.
        logger = c_factory.getInstance(eeComponent);
      } catch (FactoryConfigurationException fce) {
        // Keep using this component's logger
      }
    }

    // Forward to the logger, if enabled
    if (isErrorEnabled()) {
      // Record the error
      if (logger.isErrorEnabled()) {
        // Log the error
        logger.error(ee);
      } else {
        // Enabled only for this thread, so force the logger to log at this level.
        logger.forceError(ee);
      }
    }

    // The enabled check above uses this object's logger. The chosen logger then decides between
    // error and forceError.
    return;
  }


  /**
   * Error is used to report an unrecoverable error condition from a BaseException.
   *
   * @param be the exception holding the error event
   *
   */
  public void error(BaseException be) {
    // A BaseException holds onto the error, just need to pluck out and forward on
    error(be.getErrorEvent());
    return;
  }


  /**
   * Error is used to report an unrecoverable error condition.
   *
   * @param eeId the error id
   * @param details additional information for the error
   * @param ex the throwable that may accompanied this error
   */
  public void error(ErrorEventId eeId, String details, Throwable ex) {
    // Just create and run the error
    ErrorEvent ee = new ErrorEvent(eeId, details, ex);
    // The event is built with this call's details and exception, then handled like any other
    // ErrorEvent.
    error(ee);

    return;
  }


 /**
   * Fatal is a simple logger to report program fatal internal errors
   *
   * @param message the text to save for the event
   *
   */
  public void fatal(Object message) {
    fatal(message, null);

    return;
  }


  /**
   * Fatal is a simple logger to report program fatal internal errors
   *
   * @param message the text to save for the event
   * @param throwable the exception to append
   *
   */
  public void fatal(Object message, Throwable throwable) {
    // First, make sure that we should log
    if (isFatalEnabled()) {
      if (getLogger().isFatalEnabled()) {
        // Log the fatal error
        if (throwable == null) {
          getLogger().fatal(message);
        } else {
          getLogger().fatal(message, throwable);
        }
      } else {
        // Enabled only for this thread, so force the logger to log at this level.
        getLogger().forceFatal(message, throwable);
      }
    }
  
    return;
  }


  /**
   * Save a context for the given thread. It is invoked when the known context first
   * becomes valid for a routine.
   *
   * @param context set aside context info to log for this thread
   */
  public static void addContext(String context) {
    // All static context calls share one ILogger, not the logger of the caller's component.
    getLoggerClass().addContext(context);

    return;
  }


  /**
   * Forwards deleteContext to the logger implementation.
   */
  public static void deleteContext() {
    getLoggerClass().deleteContext();

    return;
  }


  /**
   * Forwards clearContext to the logger implementation.
   */
  public static void clearContext() {
    getLoggerClass().clearContext();

    return;
  }
  

  //////////////////////////////////////////////////////////////////////////////////////////////
  //
  // Support methods (set/get)
  //

  /**
   * Returns the application class associated with this object being logged for
   *
   * @return The application class associated with this object being logged for
   */
  private Class getComponent() {
    return  m_component ;
  }

  /**
   * Sets the application class associated with this object being logged for
   *
   * @param component The application class associated with this object
   *                being logged for
   */
  private void setComponent(Class component) {
    m_component = component;
    return ;
  }

  /**
   * This routine is used to obtain the object that is used to hold any passed-in
   * thread control information.
   */
  private static PerThreadLogStatus getInfo() {
    return c_info;
  }


  /**
   * Overrides the factory used to create loggers.
   *
   * @param factory the logger factory to use
   *
   */
  public static synchronized void setFactory(IElsLogFactory factory) {
    c_factory = factory;
  }


  /**
   * Gets the log currently assigned to an application class
   *
   * @return An ILogger implementation assigned to an application class
   *
   */
  private ILogger getLogger() {
    ILogger logger = null;

    // Wait while the logger implementation is being changed by init(), which holds the class lock.
    if (c_implChange) {
      // The empty block waits until init() releases the class lock. It only waits; it does not
      // keep init() out afterwards.
      synchronized (ElsLogger.class) {}
    }

    // Read the cache once: init() may clear it at any time.
    logger = m_cachedLogger;
    // The field is read once into a local, because init() may null it from another thread in the
    // meantime.
    if (logger == null) {
      // Cache is invalid (for whatever reason), so request from the factory.
      try {
        // The factory caches by class, so all ElsLoggers for the same component share this
        // ILogger.
        logger = c_factory.getInstance(getComponent());

        // Save for rapid retrieval later
        m_cachedLogger = logger;
        // The first logger obtained also serves the static context methods until init() resets it.
        if (c_loggerClass == null) {
          c_loggerClass = logger;
        }
      } catch (FactoryConfigurationException e) {
        // Fall back to the default logger, so the failure is reported and callers get a logger
        logger = new StdLogger(getComponent());
        logger.warn("getLogger", e);
      }
    }

    return  logger;
  }


  /**
   * Gets the logger used by the static context methods, creating it for the
   * ElsLogger class if it is not set yet.
   *
   * @return An ILogger implementation
   *
   */
  private static ILogger getLoggerClass() {
    // This is created lazily and reset to null by init() after each implementation change.
    if (c_loggerClass == null) {
      try {
        c_loggerClass = c_factory.getInstance(ElsLogger.class);
       } catch (FactoryConfigurationException e) {
        // Fall back to the default logger, so the failure is reported and the context is kept
        c_loggerClass = new StdLogger(ElsLogger.class);
        c_loggerClass.warn("getLogger", e);
      }
    }

    return  c_loggerClass;
  }

}
