/*
 * Unchecked wrapper with no message around the cause of a failed ThreadInvoker call; getThrowable
 * returns that cause.
 */
package de.selnotec.swing;

import de.selnotec.exception.CustomRuntimeException;

public class ThreadInvokerException
	extends CustomRuntimeException {
		
		public ThreadInvokerException(Throwable throwable) {
			super(null,throwable);
		}
		
		public Throwable getThrowable() {
			return super.getNestedThrowable();
		}
}
