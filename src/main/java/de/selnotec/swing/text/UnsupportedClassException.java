package de.selnotec.swing.text;

import de.selnotec.exception.CustomRuntimeException;

/**
 * Unchecked: a document or field was given a value class it cannot handle.
 */
public class UnsupportedClassException extends CustomRuntimeException {

	public UnsupportedClassException() {
		super();
	}

	public UnsupportedClassException(String message) {
		super(message);
	}
}
