package com.valronor.common.error;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;

/** 
 * A RemoteException that keeps its own cause and prints it with its stack trace.
 */
public class SimpleBaseException extends RemoteException implements
		Serializable {

	/** The error information */
	private Throwable m_cause = null;

	/**
	 * Create a SimpleBaseException object with no details.
	 */
	public SimpleBaseException() {
		super();
	}

	/**
	 * Construct a SimpleBaseException with the specified detail message.
	 * @param s
	 */
	public SimpleBaseException (String s){
		super (s);
	}

        /**
         * Construct a SimpleBaseException with the specified detail message and chained exceptionn.
         * @param s
         */
        public SimpleBaseException (String s, Throwable exception){
                super(s);
                
                try {
                	// A failure of initCause is swallowed. A null or self cause leaves the cause
                	// unset.
                	initCause(exception);
                } catch (Exception e) {}
        }
        
        /**
         * Construct a SimpleBaseException with the given cause, which is
         * printed by printStackTrace().
         * @param cause
         */
        public SimpleBaseException (Throwable cause){
        	super();
        	
        	try {
            	initCause(cause);
            } catch (Exception e) {}
        }

        /**
         * Prints the stack trace followed by the stack trace of the cause.
         */
        @Override
        public void printStackTrace() {
            Throwable e = getCause();
            super.printStackTrace();
            // The cause is printed after this exception's own trace. It is skipped when it equals
            // this exception.
            if (e != null && !e.equals(this)) {
                System.err.println("\nCaused by:");
                e.printStackTrace();
            }
        }
        
        /**
         * Prints the stack trace followed by the stack trace of the cause.
         */
        @Override
        public void printStackTrace(PrintStream ps) {
            Throwable e = getCause();
            super.printStackTrace(ps);
            if (e != null && !e.equals(this)) {
                ps.print("\nCaused by:");
                e.printStackTrace(ps);
            }
        }
        
        /**
         * Prints the stack trace followed by the stack trace of the cause.
         */
        @Override
        public void printStackTrace(PrintWriter pw) {
            Throwable e = getCause();
            super.printStackTrace(pw);
            if (e != null && !e.equals(this)) {
                pw.print("\nCaused by:");
                e.printStackTrace(pw);
            }
        }

	/**
	 * Return a string containing the stack trace information
	 * @param throwable The exception object to generate a stack trace from
	 * @return a string array containing the stack trace information
	 */
	static String[] getStackRepresentation(Throwable throwable) {
		VectorWriter vw = new VectorWriter();
		// VectorWriter stores one string for each print or println call it overrides.
		throwable.printStackTrace(vw);
		// toStringArray copies the strings, so the clear below does not empty the returned array.
		String[] rep = vw.toStringArray();
		vw.clear();
		return rep;
	}

	/**
	 * Return a string array containing the stack trace information
	 * @return a string array containing the getStackTraceInfo() information
	 */
	public String[] getStackTraceInfo() {
		// This rebuilds the lines on every call, unlike BaseException, which returns its snapshot.
		return getStackRepresentation(this);
	}

	@Override
	public Throwable getCause() {
		// The cause is kept in this class's own field, not in RemoteException's detail.
		return m_cause;
	}
	
	@Override
	public Throwable initCause(Throwable cause)
		throws IllegalStateException, IllegalArgumentException {
	
		// Null is a no-op that leaves the cause unset, so a later non-null cause can still be set.
		if (cause == null) {
			return this;
		}
		
		// The cause can be set only once. BaseException and the constructors here ignore this
		// exception.
		if (m_cause != null) {
			throw new IllegalStateException("Cause can only be set once");
		}
	
		if (cause.equals(this)) {
			String msg = "Exception cannot be its own cause";
			throw new IllegalArgumentException(msg);
		}
	
		m_cause = cause;
	
		return this;
	}

}
