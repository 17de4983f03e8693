/*
 * Exercises ElsLogger end to end through the console. System.out and System.err are swapped for
 * byte buffers before each test, and the logger is restarted with the default class so no level,
 * logger class or factory leaks between tests. Debug and info lines go to standard output, and
 * warnings, errors and fatals go to standard error. Each line holds the short class name, the
 * level padded to five characters, the current context and the message, separated by colons.
 * Further tests switch levels per thread, stack context entries, and replace the logger class or
 * factory, checking the fallbacks when those fail.
 */
package com.valronor.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valronor.common.error.ElsCommonErrors;
import com.valronor.common.factory.FactoryConfigurationException;
import com.valronor.edit.common.pool.PoolFactory;
import com.valronor.edit.common.pool.PoolManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ElsLoggerTest {

  /**
   * System property StdLogger takes its level from; restart changes it and then calls init so the
   * new level is picked up.
   */
  private static final String LEVEL = StdLogger.class.getName() + ".level";

  /** A caller's ILogger: records the warnings it is given. */
  public static class RecordingLogger extends StdLogger {
    /**
     * Static so that every instance, whatever component it was made for, records into one list;
     * nothing clears it, so tests only check for containment.
     */
    static List<String> c_warnings = new ArrayList<String>();

    public RecordingLogger(Class component) {
      super(component);
    }

    @Override
    public void forceWarning(Object message, Throwable throwable) {
      c_warnings.add(String.valueOf(message));
    }
  }

  /** A caller's ILogger that logs through an ElsLogger while it is initialised. */
  public static class SelfLoggingLogger extends StdLogger {
    public SelfLoggingLogger(Class component) {
      super(component);
    }

    @Override
    public void init(Object config) {
      // Logging from inside init re-enters ElsLogger while it is being set up; the timed test
      // below fails if that blocks.
      new ElsLogger(SelfLoggingLogger.class).warn("initialising");
    }
  }

  private PrintStream m_out;
  private PrintStream m_err;
  private ByteArrayOutputStream m_outBytes = new ByteArrayOutputStream();
  private ByteArrayOutputStream m_errBytes = new ByteArrayOutputStream();

  /**
   * Autoflushing PrintStreams over byte buffers let takeOut and takeErr read everything written so
   * far; restart(null) starts each test at the default level with the default logger class.
   */
  @Before
  public void capture() throws Exception {
    m_out = System.out;
    m_err = System.err;
    System.setOut(new PrintStream(m_outBytes, true));
    System.setErr(new PrintStream(m_errBytes, true));
    restart(null);
  }

  /**
   * Restores the real streams before resetting, then clears the thread switches and context and
   * reinstalls the default logger, so a logger class or level chosen by one test is gone before
   * the next.
   */
  @After
  public void restore() throws Exception {
    System.setOut(m_out);
    System.setErr(m_err);
    ElsLogger.clearThreadStatus();
    ElsLogger.deleteContext();
    restart(null);
  }

  /** Sets the level property and starts the loggers again. */
  private static void restart(String level) throws Exception {
    if (level == null) {
      System.clearProperty(LEVEL);
    } else {
      System.setProperty(LEVEL, level);
    }
    ElsLogger.init(ElsLogFactory.DEFAULT_LOG_CLASS, null);
  }

  /**
   * Returns and empties the buffer, so each check sees only what was written since the previous
   * take.
   */
  private String takeOut() {
    String text = m_outBytes.toString();
    m_outBytes.reset();
    return text;
  }

  private String takeErr() {
    String text = m_errBytes.toString();
    m_errBytes.reset();
    return text;
  }

  @Test
  public void debugAndInfoFollowTheLevelProperty() throws Exception {
    ElsLogger logger = new ElsLogger(ElsLoggerTest.class);
    // At the default level neither debug nor info is written.
    logger.debug("hidden debug");
    logger.info("hidden info");
    assertFalse(logger.isDebugEnabled());
    assertEquals("", takeOut());

    // With "debug" only the debug call writes; "hidden info" at info level is dropped, so the
    // levels are not cumulative here.
    restart("debug");
    logger.debug("shown debug");
    logger.info("hidden info");
    String out = takeOut();
    assertTrue(out, out.contains("ElsLoggerTest:DEBUG::shown debug"));
    assertFalse(out, out.contains("hidden"));

    // Under "info", PoolManager.logStatistics writes an info line; the output includes a pool
    // whose counters are all 0.
    restart("info");
    PoolFactory.makePool(() -> "pooled");
    PoolManager.logStatistics();
    out = takeOut();
    assertTrue(out, out.contains("INFO :") && out.contains("Pool - Size: 0 - Avail: 0 - Hits: 0 - Misses: 0"));
  }

  @Test
  public void warningsErrorsAndFatalsGoToStandardError() {
    ElsLogger logger = new ElsLogger(ElsLoggerTest.class);
    logger.warn("careful");
    // These levels are written at the default level too, and only to standard error; the error
    // line carries the error id and text, and the cause's message follows.
    logger.error(ElsCommonErrors.XLST_ERROR, "bad style", new IllegalStateException("cause here"));
    logger.fatal("stopping");

    String err = takeErr();
    assertTrue(err, err.contains("WARN ::careful"));
    assertTrue(err, err.contains("ERROR::") && err.contains("ELSCOMMON_XLST_ERROR:bad style"));
    assertTrue(err, err.contains("java.lang.IllegalStateException: cause here"));
    assertTrue(err, err.contains("FATAL::stopping"));
    assertEquals("", takeOut());
  }

  @Test
  public void threadSwitchEnablesDebugUntilCleared() {
    ElsLogger logger = new ElsLogger(ElsLoggerTest.class);
    // The thread switch turns debug on for this thread regardless of the level property;
    // clearThreadStatus removes it, and info can be switched on alone the same way.
    ElsLogger.setThreadDebugEnabled(true);
    logger.debug("thread debug");
    ElsLogger.clearThreadStatus();
    logger.debug("after clear");
    ElsLogger.setThreadInfoEnabled(true);
    logger.info("thread info");

    String out = takeOut();
    assertTrue(out, out.contains("DEBUG::thread debug"));
    assertTrue(out, out.contains("INFO ::thread info"));
    assertFalse(out, out.contains("after clear"));
  }

  @Test
  public void contextIsWrittenWithEachMessage() {
    ElsLogger logger = new ElsLogger(ElsLoggerTest.class);
    // Context entries print as a bracketed list; clearContext removes the most recent entry, and
    // deleteContext removes all of them, leaving the context field empty.
    ElsLogger.addContext("req-1");
    ElsLogger.addContext("step-2");
    logger.warn("both");
    ElsLogger.clearContext();
    logger.warn("one");
    ElsLogger.deleteContext();
    logger.warn("none");

    String err = takeErr();
    assertTrue(err, err.contains("WARN :[req-1, step-2]:both"));
    assertTrue(err, err.contains("WARN :[req-1]:one"));
    assertTrue(err, err.contains("WARN ::none"));
  }

  @Test
  public void instrRecordsAndKeyEvents() {
    ElsLogger logger = new ElsLogger(ElsLoggerTest.class);
    // instr writes the record's toString at INFO even though info is off at the default level.
    logger.instr(new IElsInstrRecord() {
      public String getRecordId() {
        return "R42";
      }

      public String toString() {
        return "record " + getRecordId();
      }
    });
    assertTrue(takeOut().contains("INFO ::record R42"));

    // Key events are on unless the property named after StdLogger plus ".audit" is "false"; the
    // change shows with no restart.
    assertTrue(logger.isKeyEventEnabled("audit"));
    System.setProperty(StdLogger.class.getName() + ".audit", "false");
    try {
      assertFalse(logger.isKeyEventEnabled("audit"));
    } finally {
      System.clearProperty(StdLogger.class.getName() + ".audit");
    }
  }

  @Test
  public void initLogsEveryLoggerThroughTheNamedClass() throws Exception {
    ElsLogger logger = new ElsLogger(ElsLoggerTest.class);
    // init swaps the class behind every ElsLogger, including one created before the call, so both
    // warnings reach RecordingLogger and nothing reaches standard error.
    ElsLogger.init(RecordingLogger.class.getName(), null);
    logger.warn("routed");
    new ElsLogger(String.class).warn("also routed");

    assertTrue(RecordingLogger.c_warnings.contains("routed"));
    assertTrue(RecordingLogger.c_warnings.contains("also routed"));
    assertEquals("", takeErr());
  }

  @Test
  public void unknownLoggerClassFallsBackToStdLogger() throws Exception {
    // An unknown class name is reported on standard error and StdLogger is used instead, so later
    // warnings still print.
    ElsLogger.init("com.example.NoSuchLogger", null);
    String err = takeErr();
    assertTrue(err, err.contains("Failed to instantiate the logger class:com.example.NoSuchLogger. Using the Default logger."));

    new ElsLogger(ElsLoggerTest.class).warn("still logged");
    assertTrue(takeErr().contains("ElsLoggerTest:WARN ::still logged"));
  }

  /**
   * The timeout turns a deadlock during init into a failure instead of a hang.
   */
  @Test(timeout = 10000)
  public void loggerThatLogsDuringInitDoesNotHang() throws Exception {
    ElsLogger.init(SelfLoggingLogger.class.getName(), null);
    assertTrue(takeErr().contains("SelfLoggingLogger:WARN ::initialising"));
  }

  @Test
  public void failingFactoryFallsBackToStdLogger() {
    // The factory always throws, yet the warning is still printed with its context, and a second
    // warning line whose message is getLogger appears with the same context.
    ElsLogger.setFactory(new ElsLogFactory() {
      public ILogger getInstance(Class clazz) throws FactoryConfigurationException {
        throw new FactoryConfigurationException("no logger", null);
      }
    });
    try {
      ElsLogger.addContext("ctx");
      new ElsLogger(ElsLoggerTest.class).warn("kept");
      ElsLogger.deleteContext();
    } finally {
      // Reinstalls a default factory even if the body fails, so the throwing factory cannot affect
      // later tests.
      ElsLogger.setFactory(new ElsLogFactory());
    }
    String err = takeErr();
    assertTrue(err, err.contains("ElsLoggerTest:WARN :[ctx]:kept"));
    assertTrue(err, err.contains("WARN :[ctx]:getLogger"));
  }
}
