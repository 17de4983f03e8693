package com.valronor.common.error;

import java.io.Serializable;

/** 
 * Base exception that captures and includes an ErrorEvent. The ErrorEvent
 * includes a unique identifier (ErrorEventId), a text string, and the
 * Throwable that caused this exception, if any.
 * <p>
 * It is the responsibility of the classes throwing the BaseException to catch
 * any Throwables that it is aware of and pass them to the calling class(es).
 * This is done by passing the Throwable to the Constructor of this class.
 */
public abstract class BaseException extends SimpleBaseException implements
		Serializable {
	/* The error information */
	private ErrorEvent m_errorEvent = null;

	/* The stack information */
	private String[] m_stackRepresentation;

	/**
	 * Construct a BaseException. If the <code>Throwable</code> caused this
	 * Exception pass it here. If this Exception was not caused by another, pass
	 * null.
	 * 
	 * @param eeId
	 *            The ErrorEvent identifier
	 * @param addInfo
	 *            Additional information to be included in the message
	 * @param cause
	 *            The exception that caused this exception
	 */
	public BaseException(ErrorEventId eeId, String addInfo, Throwable cause) {
		// The message passed to super is the same text stored on the ErrorEvent below.
		super(addInfo);
		ErrorEvent ee = new ErrorEvent(eeId);
		setErrorEvent(ee);
		getErrorEvent().setText(addInfo);
		// The stack is captured here, before initCause runs, so the stored lines never include
		// this exception's cause. getStackTraceInfo returns this snapshot and does not rebuild it.
		setStackInfo(getStackRepresentation(this));

		// With no cause, the event holds this exception itself, so getException on this event is
		// never null. The definition lookup then reads this exception's own stack frames.
		if (cause == null) {
			getErrorEvent().setException(this);
		} else {
			getErrorEvent().setException(cause);
		}

		/* Set the cause, ignore any failures */
		try {
			// Passing null does nothing. A cause that is already set, or one equal to this
			// exception, throws, and that failure is ignored.
			initCause(cause);
		} catch (IllegalStateException ise) {
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Return the ErrorEvent of this exception.
	 * 
	 * @return the ErrorEvent
	 */
	public ErrorEvent getErrorEvent() {
		return m_errorEvent;
	}

	/**
	 * This function will set the ErrorEvent for the Exception.
	 * 
	 * @param errorEvent
	 */
	public void setErrorEvent(ErrorEvent errorEvent) {
		m_errorEvent = errorEvent;
	}

	/**
	 * Set the stack trace to be the given string array
	 * 
	 * @param rep
	 *            The stack representation
	 */
	private void setStackInfo(String[] rep) {
		m_stackRepresentation = rep;
	}

	/**
	 * Return a string array containing the stack trace information
	 * 
	 * @return a string array containing the getStackTraceInfo() information
	 */
	@Override
	public String[] getStackTraceInfo() {
		return m_stackRepresentation;
	}

}
