/*
 * Reads a MIME-style multipart body one part at a time, giving the current part's bytes through
 * the InputStream read methods and its header lines as name/value pairs. The constructor consumes
 * the opening "--" boundary line and the first part's headers. read then returns body bytes until
 * it sees a line break followed by "--" and the boundary, which sets partEnd. nextPart drains what
 * is left of the part, reads the next header block and peeks one byte to decide whether another
 * part follows. Boundary detection and line-break handling rely on mark and reset of the wrapped
 * stream.
 */
package de.selnotec.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public final class MultipartInputStream extends InputStream {

  /**
   * One header line split at its first colon; the value keeps everything after the colon, so
   * "Content-Type: text/plain" gives name "Content-Type" and value " text/plain" with its leading
   * space.
   */
  public static class Parameter {

    private Parameter(String n, String v) {
      name = n;
      value = v;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }

    public String toString() {
      return new StringBuffer(String.valueOf(name)).append(": ").append(value).toString();
    }

    private String name;
    private String value;
  }

  public MultipartInputStream(InputStream in) throws IOException {
    buffer = new byte[BUFFER_SIZE];
    parameters = new LinkedList();
    // Wrapped in a BufferedInputStream when needed because checkBoundary, skipNewLine and nextPart
    // all mark and reset the stream.
    this.in = in.markSupported() ? in : new BufferedInputStream(in);
    // 45 is the ASCII hyphen, so the first line must start with "--".
    if (in.read() != 45)
      throw new IOException("multipart boundary not found");
    if (in.read() != 45)
      throw new IOException("multipart boundary not found");
    int ch = 0;
    bufferLength = 0;
    // Collects the boundary text up to the first CR or LF; the 4096-byte buffer caps its length.
    for (ch = in.read(); ch >= 0 && ch != 10 && ch != 13; ch = in.read()) {
      if (bufferLength >= buffer.length)
        throw new IOException("multipart boundary too long");
      buffer[bufferLength] = (byte) ch;
      bufferLength++;
    }

    if (ch < 0 || bufferLength == 0)
      throw new IOException("multipart boundary not found");
    skipNewLine(ch);
    boundary = new byte[bufferLength];
    System.arraycopy(buffer, 0, boundary, 0, bufferLength);
    bufferLength = 0;
    // Reads the first part's headers so getParameters can be used right after construction.
    readParameters();
  }

  /**
   * Holds the headers of the current part only, because readParameters clears the list for each
   * new part.
   */
  public Parameter[] getParameters() {
    return (Parameter[]) parameters.toArray(new Parameter[parameters.size()]);
  }

  /**
   * Reports no mark support, since the wrapped stream's mark is used internally for boundary
   * lookahead.
   */
  public boolean markSupported() {
    return false;
  }

  public void mark(int readlimit) {
    throw new UnsupportedOperationException();
  }

  public void reset() {
    throw new UnsupportedOperationException();
  }

  public int read() throws IOException {
    if (end || partEnd)
      return -1;
    int ch = in.read();
    if (ch < 0) {
      end = true;
      return -1;
    }
    // A CR or LF is only a candidate boundary; if the following bytes do not match, checkBoundary
    // rewinds and the line-break byte itself is returned as data.
    if ((ch == 10 || ch == 13) && checkBoundary(ch)) {
      partEnd = true;
      // Drops the line break that ends the boundary line so the following header lines start
      // clean.
      skipNewLine();
      return -1;
    } else {
      return ch;
    }
  }

  public int read(byte b[]) throws IOException {
    return read(b, 0, b.length);
  }

  /**
   * Reads byte by byte through read(), so the boundary check applies to every byte; returns -1
   * rather than 0 when the part ends before any byte is copied.
   */
  public int read(byte b[], int off, int len) throws IOException {
    if (end || partEnd)
      return -1;
    if (len <= 0)
      return 0;
    int ch = 0;
    int count = 0;
    do {
      ch = read();
      if (ch >= 0) {
        b[off + count] = (byte) ch;
        count++;
      }
    } while (ch >= 0 && count < len);
    return count <= 0 ? -1 : count;
  }

  public long skip(long n) throws IOException {
    int c = 0;
    // Counts only bytes actually read, stopping early at the end of the part.
    while (c < n && read() >= 0)
      c++;
    return c;
  }

  public void close() throws IOException {
    in.close();
  }

  /**
   * Any unread body of the current part is discarded first, so calling this mid-part skips
   * straight to the next one; returns false once the stream is exhausted.
   */
  public boolean nextPart() throws IOException {
    if (end)
      return false;
    if (!partEnd) {
      do {
        if (read() < 0)
          break;
      } while (true);
    }
    partEnd = false;
    readParameters();
    // Peeks one byte and pushes it back; only an empty remainder marks the whole stream as ended.
    in.mark(1);
    if (in.read() >= 0) {
      in.reset();
      return true;
    } else {
      end = true;
      return false;
    }
  }

  private boolean checkBoundary(int nl) throws IOException {
    // The limit covers the second line-break byte, the two hyphens and the boundary bytes. CR LF,
    // LF CR, or a lone CR or LF may come before "--"; with boundary "xyz", the bytes "--xyz" after
    // an LF match.
    in.mark(this.boundary.length + 3);
    boolean boundary = false;
    int ch = in.read();
    if (nl == 10) {
      if (ch == 13 && in.read() == 45 && in.read() == 45)
        boundary = checkBoundaryBytes();
      else if (ch == 45 && in.read() == 45)
        boundary = checkBoundaryBytes();
    } else if (ch == 10 && in.read() == 45 && in.read() == 45)
      boundary = checkBoundaryBytes();
    else if (ch == 45 && in.read() == 45)
      boundary = checkBoundaryBytes();
    // On a mismatch the stream returns to just after the first line-break byte, so no data is
    // lost.
    if (!boundary)
      in.reset();
    return boundary;
  }

  private boolean checkBoundaryBytes() throws IOException {
    for (int i = 0; i < boundary.length; i++)
      if (in.read() != boundary[i])
        return false;
    return true;
  }

  private void readParameters() throws IOException {
    parameters.clear();
    // Stops at the first empty line, for which readLine returns null, or at end of input; lines
    // without a colon, or starting with one, are skipped.
    for (String param = readLine(); param != null && !end; param = readLine()) {
      int i = param.indexOf(':');
      if (i > 0)
        parameters.add(new Parameter(param.substring(0, i), param.substring(i + 1)));
    }

  }

  /**
   * Decodes the line with the platform default charset and returns null for an empty line; the
   * terminator is consumed, with CR LF or LF CR counted as one break.
   */
  private String readLine() throws IOException {
    int ch = 0;
    for (ch = in.read(); ch >= 0 && ch != 10 && ch != 13; ch = in.read()) {
      if (bufferLength >= buffer.length) {
        // Reset before throwing so a later call starts with an empty buffer.
        bufferLength = 0;
        throw new IOException("multipart header line too long");
      }
      buffer[bufferLength] = (byte) ch;
      bufferLength++;
    }

    if (ch < 0)
      end = true;
    else
      skipNewLine(ch);
    if (bufferLength > 0) {
      String str = new String(buffer, 0, bufferLength);
      bufferLength = 0;
      return str;
    } else {
      return null;
    }
  }

  /**
   * Consumes at most two CR or LF bytes, the second only if it completes a CR LF or LF CR pair. A
   * byte that is not a line break is pushed back.
   */
  private void skipNewLine() throws IOException {
    in.mark(1);
    int ch = in.read();
    if (ch >= 0 && ch != 10 && ch != 13) {
      in.reset();
      return;
    }
    skipNewLine(ch);
  }

  /**
   * Consumes the next byte only when it pairs with nl as CR LF or LF CR; otherwise pushes it back.
   */
  private void skipNewLine(int nl) throws IOException {
    in.mark(1);
    int ch = in.read();
    if (ch != (nl == 10 ? 13 : 10))
      in.reset();
  }

  private static int BUFFER_SIZE = 4096;
  private InputStream in;
  private byte buffer[];
  private int bufferLength;
  private byte boundary[];
  /**
   * end means the underlying stream is exhausted; partEnd means the current part's boundary was
   * consumed, and read returns -1 until nextPart.
   */
  private boolean end;
  private boolean partEnd;
  private List parameters;

}
