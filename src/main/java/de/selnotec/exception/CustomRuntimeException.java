/*
 * Unchecked counterpart of CustomException with the same nested-throwable stack printing and
 * toString layout, but with a different getMessage rule.
 */
package de.selnotec.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CustomRuntimeException extends RuntimeException {

	private Throwable nestedThrowable = null;

	public CustomRuntimeException() {
		this(null, null);
	}

	public CustomRuntimeException(String message) {
		this(message, null);
	}
	public CustomRuntimeException(String message, Throwable nestedException) {
		super(message);
		this.nestedThrowable = nestedException;
	}

	/**
	 * Unlike CustomException, a non-empty own message does not hide the nested throwable: its
	 * toString is always appended when one is set. Without a nested throwable, the result is
	 * super.getMessage() unchanged, possibly null.
	 */
	public String getMessage() {
		String str = super.getMessage();
		if (this.nestedThrowable != null) {
			// String.valueOf turns a null own message into the text "null", so new
			// CustomRuntimeException(null, cause) reads "null\nnested throwable:\n" followed by
			// cause.toString().
			str = new StringBuffer(String.valueOf(str)).append("\nnested throwable:\n").toString();
			str = new StringBuffer(String.valueOf(str)).append(this.nestedThrowable.toString()).toString();
		}
		return str;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		if (this.nestedThrowable != null) {
			s.println("\nnested throwable:\n");
			this.nestedThrowable.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
		if (this.nestedThrowable != null) {
			s.println("\nnested throwable:\n");
			this.nestedThrowable.printStackTrace(s);
		}
	}

	public Throwable getNestedThrowable() {
		return this.nestedThrowable;
	}

	public String toString() {
		if (this.nestedThrowable != null) {
			return new StringBuffer(this.getClass().getName()).append(": ").append(this.getMessage()).append(
				";\nnested throwable is:\n").append(this.nestedThrowable.toString()).toString();
		} else {
			return new StringBuffer(this.getClass().getName()).append(": ").append(this.getMessage()).toString();
		}
	}
}
