package de.selnotec.io;

import java.io.IOException;
import java.io.Writer;

/**
 * Exists so that newLine writes a chosen separator instead of the platform's own.
 */
public class BufferedWriter extends java.io.BufferedWriter {
	
	private String lineSeparator = null;

	/**
	 * Create a buffered character-output stream that uses a default-sized
	 * output buffer.
	 *
	 * @param writer	A Writer
	 * @param lineSeparator  Line separator string, must not be null or zero length
	 */
	public BufferedWriter(Writer writer, String lineSeparator) {
		super(writer);
		// Checked after super(), which must come first; an empty separator also throws
		// NullPointerException.
		if (lineSeparator != null && lineSeparator.length() > 0) {
			this.lineSeparator = lineSeparator;
		} else {
			throw new NullPointerException("Missing line separator.");
		}
	}

	/**
	 * Create a new buffered character-output stream that uses an output
	 * buffer of the given size.
	 *
	 * @param writer	A Writer
	 * @param sz		Output-buffer size, a positive integer
	 * @param lineSeparator  Line separator string, must not be null or zero length
	 */
	public BufferedWriter(Writer writer, String lineSeparator, int sz) {
		super(writer, sz);
		if (lineSeparator != null && lineSeparator.length() > 0) {
			this.lineSeparator = lineSeparator;
		} else {
			throw new NullPointerException("Missing line separator.");
		}
	}

	/**
	 * Write a line separator.
	 *
	 * @throws  IOException  If an I/O error occurs
	 */
	public void newLine() throws IOException {
		// Writes the configured separator, e.g. "\r\n" on any platform.
		this.write(lineSeparator);
	}
}
