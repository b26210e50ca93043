/*
 * Input stream filter that substitutes bytes as they are read, using a table of from/to byte pairs
 * checked in array order. Both read paths replace a byte with the target of the first matching
 * pair, so a converted byte is never rechecked. A null or empty table passes data through
 * unchanged.
 */
package de.selnotec.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteConversionInputStream extends FilterInputStream {

	protected ByteConversion[] conversions;

	public ByteConversionInputStream(InputStream in, ByteConversion[] cons) {
		super(in);
		this.conversions = cons;
	}

	public int read() throws IOException {
		int b = super.read();
		if (b != -1 && this.conversions != null && this.conversions.length > 0) {
			for(int c = 0; c < this.conversions.length; c++) {
				// Casting the 0-255 int to byte lets it compare with the signed from field.
				if ((byte)b == this.conversions[c].from) {
					// Masking keeps the result in 0-255; a target of (byte)0xFF returns 255
					// instead of -1, which callers would take for end of stream.
					b = this.conversions[c].to & 0xFF;
					break;
				}
			}
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int r = super.read(b, off, len);
		if (r > 0 && this.conversions != null && this.conversions.length > 0) {
			// Only the r bytes actually filled, from off up to off + r, are converted.
			int end = off + r;
			for (int i = off; i < end; i++) {
				for(int c = 0; c < this.conversions.length; c++) {
					if (b[i] == this.conversions[c].from) {
						b[i] = this.conversions[c].to;
						break;
					}
				}
			}
		}
		return r;
	}

	public static class ByteConversion {
		public byte from;
		public byte to;
		public ByteConversion(byte f, byte t) {
			this.from = f;
			this.to = t;
		}
	}
	
}
