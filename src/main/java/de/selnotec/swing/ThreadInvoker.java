/*
 * Runs a Runnable on the Swing event dispatch thread: directly if the caller is already on it,
 * otherwise through invokeAndWait or invokeLater. Failures are wrapped in ThreadInvokerException.
 */
package de.selnotec.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public final class ThreadInvoker {
 
	public static final void invokeSynchronously(Runnable runnable)
		throws ThreadInvokerException {

		try {
			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeAndWait(runnable);
		} catch (InvocationTargetException itex) {
			// Unwraps the runnable's own exception so the wrapper carries the real cause.
			throw new ThreadInvokerException(itex.getTargetException());
		} catch (Exception ex) {
			// Also catches InterruptedException from invokeAndWait and exceptions the runnable
			// throws when run directly.
			throw new ThreadInvokerException(ex);
		}
	}

  /**
   * On the dispatch thread this runs immediately instead of being queued.
   */
  public static final void invokeAsynchronously(Runnable runnable)
		throws ThreadInvokerException {

		try {
			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeLater(runnable);
		} catch (RuntimeException ex) {
			throw new ThreadInvokerException(ex);
		}
	}

}
