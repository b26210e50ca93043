/*
 * Checked exception that carries an optional nested Throwable alongside its own message and folds
 * it into its output. getMessage uses the nested message only when its own is null or empty. Both
 * printStackTrace overloads print this trace, then a separator, then the nested trace. toString
 * appends the nested throwable's toString.
 */
package de.selnotec.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CustomException extends Exception {
	
	private Throwable nestedThrowable = null;

	public CustomException() {
		this(null, null);
	}

	public CustomException(String message) {
		this(message, null);
	}
	public CustomException(String message, Throwable nestedException) {
		super(message);
		this.nestedThrowable = nestedException;
	}

	public String getMessage() {
		String str = super.getMessage();
		if (str == null) str = "";
		// Example: new CustomException(null, new Exception("x")) yields "\nnested throwable:\nx";
		// a non-empty own message hides the nested one, and with no usable text the result is ""
		// rather than null.
		if (str.length() == 0 && this.nestedThrowable != null && this.nestedThrowable.getMessage() != null) {
			str = new StringBuffer("\nnested throwable:\n").append(this.nestedThrowable.getMessage()).toString();
		}
		return str;
	}

	public void printStackTrace() {
		this.printStackTrace(System.err);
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
