package com.valronor.common.log;

import com.valronor.common.error.ErrorEvent;
import com.valronor.common.util.ObjectUtilities;

import java.util.Stack;

/**
 * <p>The StdLogger class is the default ILogger implementation class. It writes to
 * standard output and standard error and allows changes via Java system properties
 * only. The thread name and per-thread context are included in each message.</p>
 *
 */
public class StdLogger implements ILogger {

	// Support data
	private static final int INFO = 0x1;
	/**
	 * These bits equal ElsLogger's per-thread masks, so both are read the same way.
	 */
	private static final int DEBUG = 0x2;
	private static final int WARNING = 0x4;
	private static final int ERROR = 0x10;
	private static final int FATAL = 0x20;
	/**
	 * Field separator in every line built by buildMessage.
	 */
	private static final String SEP = ":";

	// Thread-specific data holds an arbitrarly long list of context items
	private static class ContextInfo extends ThreadLocal {
	}

	// Per-thread context stacks; a thread's stack is created on its first addContext
	private static ContextInfo c_context = new ContextInfo();

	// The class topic (name)
	private String m_className;

	// The current logging status
	private int m_status = WARNING | ERROR | FATAL;


	/**
	 * Standard-to-output console constructor, which is usually invoked from
	 * ElsLogger, or local routines (particularly tests).
	 *
	 * @param component the owning object
	 */
	public StdLogger(Class component) {

		// The component must not be null; its name is used in every message.
		m_className = component.getName();
		// The level is applied here, so every new logger reads the system property at
		// construction.
		init(null);

		return;
	}


	/**
	 * This routine makes certain that all messages are formatted using
	 * the same structure.
	 *
	 */
	private String buildMessage(String type, Object message, Throwable throwable) {
		StringBuffer msg = new StringBuffer(100);

		// The line format is thread:class:TYPE:[context]:message[:stack]. For example:
		// "main:a.B:DEBUG:[x, y]:hi", or "main:a.B:DEBUG::hi" when there is no context.
		msg.append(Thread.currentThread().getName()); // Thread name
		msg.append(SEP);

		msg.append(m_className);
		msg.append(SEP);

		msg.append(type);

		// Contexts are always pushed on a Stack, so empty if null
		if ((c_context != null) && (c_context.get() != null)) {
			// This prints the thread's whole context stack in Stack.toString form, oldest item
			// first.
			msg.append(c_context.get());
		}
		msg.append(SEP);

		msg.append(message);
		if (throwable != null) {
			msg.append(SEP);
			msg.append(ObjectUtilities.stack2String(throwable));
		}

		return msg.toString();
	}


	/**
	 * The passed-in settings are ignored; the log level is read from the
	 * system property named after this class with the suffix ".level".
	 *
	 * @param config ignored
	 */
	public void init(Object config) {
		// Look up the log status - use defaults if not found
		String propValue;
		// The property is named com.valronor.common.log.StdLogger.level, and its value is compared
		// ignoring case. Bits are only ever added, so warn, error and fatal stay on. "debug" does
		// not enable info. Unknown values are ignored.
		propValue = System.getProperty(StdLogger.class.getName() + ".level");
		if (propValue != null) {
			// Potential values: info, debug, all
			if (propValue.equalsIgnoreCase("debug")) {
				setStatus(getStatus() | DEBUG);
			} else if (propValue.equalsIgnoreCase("info")) {
				setStatus(getStatus() | INFO);
			} else if (propValue.equalsIgnoreCase("all")) {
				setStatus(getStatus() | DEBUG | INFO);
			}
		}

		return;
	}


	/**
	 * Writes the instrumentation record as an info message.
	 *
	 * @param record instrumentation record
	 */
	public void instr(IElsInstrRecord record) {
		// The record's toString() is written as info, regardless of the info level.
		forceInfo(record, null);
		return;
	}


	/**
	 * Check to see currently set key event enabled.
	 *
	 * @param type KeyEvent type to check on.
	 */
	public boolean isKeyEventEnabled (String type) {
		// Currently we are only checking string property settings for existence
		//   and a value of "true".

		// Build the property name
		String propName = StdLogger.class.getName() + "." + type;

		// Get the value from the system properties
		String value = System.getProperty(propName, "true");

		// String to bool
		Boolean bool = new Boolean(value);

		// An unset key defaults to "true", so it is enabled. Any value other than "true", ignoring
		// case, disables it.
		return bool.booleanValue();
	}


	/**
	 *  Logs the debug message without checking if debug is enabled. So
	 *    really, should always check isDebugEnabled().
	 *
	 * @param message the text to save for the event
	 * @param throwable the excpetion to append
	 */
	public void forceDebug(Object message, Throwable throwable) {
		// Debug and info go to standard output; warn, error and fatal go to standard error.
		System.out.println(buildMessage("DEBUG:", message, throwable));

		return;
	}


	/**
	 * Debug is a simple logger to report program status, check progress.
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 */
	public void debug(Object message, Throwable throwable) {
		if (isDebugEnabled()) {
			forceDebug(message, throwable);
		}

		return;
	}


	/**
	 * Debug is a simple logger to report program status, check progress.
	 *
	 * @param message the text to save for the event
	 */
	public void debug(Object message) {
		if (isDebugEnabled()) {
			forceDebug(message, null);
		}

		return;
	}


	/**
	 * Logs the info message without checking if info is enabled. So
	 *   really, should always check isInfoEnabled().
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 */
	public void forceInfo(Object message, Throwable throwable) {
		System.out.println(buildMessage("INFO :", message, throwable));

		return;
	}


	/**
	 * Info is a simple logger to report program status, check progress.
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 */
	public void info(Object message, Throwable throwable) {
		if (isInfoEnabled()) {
			forceInfo(message, throwable);
		}

		return;
	}


	/**
	 * Info is a simple logger to report program status, check progress.
	 *
	 * @param message the text to save for the event
	 */
	public void info(Object message) {
		if (isInfoEnabled()) {
			forceInfo(message, null);
		}

		return;
	}


	/**
	 * Warnings are for partially unsucessful calls, etc. They are written
	 * to standard error.
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 */
	public void forceWarning(Object message, Throwable throwable) {
		System.err.println(buildMessage("WARN :", message, throwable));

		return;
	}


	/**
	 * Warn is a simple logger to report recoverable conditions, uncompleted exceptions.
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 *
	 */
	public void warn(Object message, Throwable throwable) {
		// This is not gated by isWarningEnabled(); warnings are always written.
		forceWarning(message, throwable);

		return;
	}


	/**
	 * Warn is a simple logger to report recoverable conditions, uncompleted exceptions.
	 *
	 * @param message the text to save for the event
	 */
	public void warn(Object message) {
		forceWarning(message, null);

		return;
	}


	/**
	 * Error method is a general error report. Errors are written to standard
	 * error, with the stack trace of the event's exception if present.
	 *
	 * @param ee Error event record
	 */
	public void forceError(ErrorEvent ee) {
		// The event's toString() is the message. A null exception simply omits the stack part.
		System.err.println(buildMessage("ERROR:", ee, ee.getException()));

		return;
	}


	/**
	 * Error is used to report an unrecoverable error condition.
	 *
	 * @param ee Error event record
	 */
	public void error(ErrorEvent ee) {
		forceError(ee);

		return;
	}


	/**
	 * Fatal is to report a fatal error.
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 */
	public void forceFatal(Object message, Throwable throwable) {
		System.err.println(buildMessage("FATAL:", message, throwable));

		return;
	}


	/**
	 * Fatal is to report a fatal error.
	 *
	 * @param message the text to save for the event
	 */
	public void fatal(Object message) {
		forceFatal(message, null);

		return;
	}


	/**
	 * Fatal is to report a fatal error.
	 *
	 * @param message the text to save for the event
	 * @param throwable the exception to append
	 */
	public void fatal(Object message, Throwable throwable) {
		forceFatal(message, throwable);

		return;
	}


	/**
	 * Saves context for the thread - this is pushed on.
	 *
	 * @param context string to remember for a per-thread basis
	 */
	public void addContext(String context) {
		// Create the thread-local holder and the thread's stack on first use
		if (ObjectUtilities.validString(context)) {
			if (c_context == null) {
				c_context = new ContextInfo();
			}
			Stack stack = (Stack) c_context.get();
			if (stack == null) {
				stack = new Stack();
			}
			// Context is kept per thread, so other threads never see this item.
			stack.push(context);
			// The set is needed only when a new stack was created. Re-setting an existing one is
			// harmless.
			c_context.set(stack);
		}

		return;
	}


	/**
	 * Removes all context for the thread.
	 *
	 */
	public void deleteContext() {
		// Just destroy the context, stored stuff will be garbage collected
		if (c_context != null) {
			// This drops the whole stack. The next addContext starts a new, empty one.
			c_context.set(null);
		}

		return;
	}


	/**
	 * Removes the last item pushed for the thread.
	 *
	 */
	public void clearContext() {
		// Just pop the last item
		if (c_context != null) {
			Stack stack = (Stack) c_context.get();
			// The guard stops an EmptyStackException when there is nothing to pop.
			if (stack != null && !stack.isEmpty()) {
				stack.pop();
			}
		}

		return;
	}


	/**
	 * ElsLogger functionality should be enabled
	 *
	 * @return true if debug messages should be processes
	 */
	public boolean isDebugEnabled() {
		// Example: the default status 0x34 & 0x2 is 0, so debug is off unless enabled.
		return (getStatus() & DEBUG) == DEBUG;
	}


	/**
	 * ElsLogger functionality should be enabled
	 *
	 * @return true if info messages should be processes
	 */
	public boolean isInfoEnabled() {
		return (getStatus() & INFO) == INFO;
	}


	/**
	 * ElsLogger functionality should be enabled
	 *
	 * @return true if warnings messages should be processes
	 */
	public boolean isWarningEnabled() {
		return (getStatus() & WARNING) == WARNING;
	}


	/**
	 * ElsLogger functionality should be enabled
	 *
	 * @return true if errror messages should be processes
	 */
	public boolean isErrorEnabled() {
		return (getStatus() & ERROR) == ERROR;
	}


	/**
	 * ElsLogger functionality should be enabled
	 *
	 * @return true if fatal errror messages should be processes
	 */
	public boolean isFatalEnabled() {
		return (getStatus() & FATAL) == FATAL;
	}


	/**
	 * Returns the logging status mask.
	 */
	public int getStatus() {
		return m_status;
	}


	/**
	 * Is used to set the logger debug status
	 */
	public void setStatus(int status) {
		// This replaces the whole mask. To turn warnings off, clear bit 0x4 from the current
		// status.
		m_status = status;

		return;
	}

}
