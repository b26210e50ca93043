/*
 * Covers the logging writers, match codes, NormalizedDate, string helpers, Tokenizer, the
 * null-aware BigDecimal add, BooleanFormat, ValueObject serialisation, ResourceBundleFormatter and
 * the byte and multipart streams. Log writers take their settings from Properties built by props,
 * which puts the io package name in front of each key. Output is caught by pointing a writer's
 * stream, or System.out and System.err, at byte arrays and then matched as text. The multipart and
 * bundle checks read one part or key after another, so their order matters.
 */
package de.selnotec.util;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.io.BufferedWriter;
import de.selnotec.io.ByteConversionInputStream;
import de.selnotec.io.LogWriter;
import de.selnotec.io.LogWriterFactory;
import de.selnotec.io.LogWriterFactoryInterface;
import de.selnotec.io.LogWriterInterface;
import de.selnotec.io.MultipartInputStream;
import de.selnotec.io.SimpleLogWriterFactory;
import de.selnotec.resource.bundle.ResourceBundleFormatter;
import java.io.*;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.ParseException;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Logging, match codes, dates, strings, formats, bundles and streams of the de.selnotec library. */
class UtilitiesTest {

  @TempDir Path tmp;

  /**
   * Arguments come as key/value pairs; props("logLevel", "info") sets "de.selnotec.io.logLevel" to
   * "info", and an odd count throws on the last key.
   */
  private static Properties props(String... kv) {
    Properties p = new Properties();
    for (int i = 0; i < kv.length; i += 2) p.setProperty("de.selnotec.io." + kv[i], kv[i + 1]);
    return p;
  }

  @Test
  void logWriterWritesFilteredEntriesToStreamAndToAFileInANewDirectory() throws Exception {
    LogWriterFactoryInterface factory = new LogWriterFactory();
    // The file lies in two directories that do not yet exist; the writer is expected to create
    // them and add a time stamp, so app.txt becomes app_ plus 8 digits, an underscore, 6 digits
    // and .txt.
    Path base = tmp.resolve("logs/sub/app.txt");
    LogWriterInterface log = factory.getLogWriter(props("logFile", base.toString(), "logLevel", "WARNING",
        "logDisablePipe", "true", "logOutputDate", "false", "logOutputTime", "false"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ((LogWriter) log).setOutputStream(out);
    assertEquals(LogWriterInterface.WARNING, log.getLogLevel());
    // An error with an exception gives a header line followed by the indented stack trace.
    log.trace(LogWriterInterface.ERROR, this, "run", "broken", new IOException("disk full"));
    log.trace(LogWriterInterface.INFO, this, "run", "dropped: above WARNING");
    // A raw level of 42 is printed zero-padded as 042, and the class name string is cut to its
    // simple name Cls.
    log.trace_(42, "a.b.Cls", "m", "custom level");
    String text = out.toString();
    assertTrue(text.startsWith("[ERR][UtilitiesTest#run] broken\n     [stack trace]\n     java.io.IOException: disk full"), text);
    assertTrue(text.contains("[042][Cls#m] custom level"), text);
    assertFalse(text.contains("dropped"));
    String file = ((LogWriter) log).getFileName();
    assertTrue(Paths.get(file).getFileName().toString().matches("app_\\d{8}_\\d{6}\\.txt"), file);
    assertTrue(Files.readString(Paths.get(file)).contains("[ERR][UtilitiesTest#run] broken"));
    log.setLogLevel(300); // out of range: ignored
    assertEquals(LogWriterInterface.WARNING, log.getLogLevel());
  }

  @Test
  void logWriterQueueIsDrainedByItsThread() throws Exception {
    // The entry goes through a queue drained by the writer's thread; the loop waits up to about
    // two seconds for output, and with packages on, the String source shows as java.lang.String.
    LogWriter log = new LogWriter(null, null, props("logInterval", "5", "logOutputDate", "false",
        "logOutputTime", "false", "logOutputType", "false", "logOutputMethod", "false", "logOutputPackage", "true"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    log.setOutputStream(out);
    log.trace(LogWriter.INFO, "text", "m", "queued");
    for (int i = 0; i < 200 && out.size() == 0; i++) Thread.sleep(10);
    assertEquals("[java.lang.String] queued\n", out.toString());
  }

  @Test
  void simpleLogWriterSendsInfoToStdoutAndErrorsToStderr() throws Exception {
    // The standard streams are restored in finally even if a trace call throws.
    PrintStream oldOut = System.out, oldErr = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
    try {
      System.setOut(new PrintStream(out, true));
      System.setErr(new PrintStream(err, true));
      LogWriterInterface log = new SimpleLogWriterFactory().getLogWriter(props("logLevel", "info"));
      log.trace(LogWriterInterface.INFO, this, "m", "hello");
      log.trace(LogWriterInterface.DEBUG, this, "m", "not shown");
      log.trace_(LogWriterInterface.WARNING, "x.Y", null, "careful");
    } finally {
      System.setOut(oldOut);
      System.setErr(oldErr);
    }
    // The INFO line goes to stdout with a 19-character time stamp, DEBUG is filtered out, and the
    // WARNING goes to stderr with "x.Y" cut to "Y".
    assertTrue(out.toString().matches("\\[INF\\]\\[[-0-9 :]{19}\\]\\[UtilitiesTest#m\\] hello\\R"), out.toString());
    assertTrue(err.toString().contains("[WNG]") && err.toString().contains("[Y] careful"), err.toString());
  }

  @Test
  void matchCodesFoldUmlautsAndCzechLetters() throws Exception {
    // Generator 276 folds umlauts, so "Müller", "Mueller" and "MÜLLER" give the same code; for an
    // array the codes are joined and the null entry is skipped.
    StringMatchCode codes = new DefaultStringMatchCode();
    StringMatchCodeGenerator de = codes.getGenerator(276);
    assertEquals("M460", de.generateMatchCode("Müller"));
    assertEquals(de.generateMatchCode("Mueller"), de.generateMatchCode("MÜLLER"));
    assertEquals("M460H520", de.generateMatchCode(new String[] {"Müller", null, "Hans"}));
    // Generator 203 folds the letters with accents, so "Dvořák" matches "Dvorak"; for number 250
    // no generator exists and an exception is thrown.
    StringMatchCodeGenerator cz = codes.getGenerator(203);
    assertEquals(cz.generateMatchCode("Dvorak"), cz.generateMatchCode("Dvořák"));
    assertEquals("C652", cz.generateMatchCode("Čermák"));
    assertThrows(Exception.class, () -> codes.getGenerator(250));
  }

  @Test
  void normalizedDateCountsDaysAndMonths() {
    NormalizedDate d = NormalizedDate.getInstance("2024-02-28");
    assertEquals(1, d.getMonth()); // zero-based
    // 2024 is a leap year: 28 February plus one day is the 29th, the last day of the month, and
    // plus two is 1 March.
    assertEquals("2024-3-1", d.incrementDays(2).toString()); // leap year
    assertTrue(d.incrementDays(1).isLastDayOfMonth());
    assertTrue(d.incrementDays(1).isFollowingDayOf(d));
    assertEquals(NormalizedDate.getInstance(2024, 1, 28), d);
    // From 28 February 2024 to 28 February 2025 is 366 days because of 29 February, plus one to 1
    // March gives 367; the months are 12 + 1 = 13.
    assertEquals(367, d.getDistanceInDays(NormalizedDate.getInstance("2025-3-1")));
    assertEquals(13, d.getDistanceInMonths(NormalizedDate.getInstance("2025-3-1")));
    assertTrue(d.compareTo(d.decrementMonth(1)) > 0);
    // The time of day is dropped, and toString prints the one-based month without padding.
    Calendar c = new GregorianCalendar(2024, Calendar.MAY, 7, 23, 59);
    assertEquals("2024-5-7", NormalizedDate.getInstance(c).toString());
    // A text without a day part fails with NumberFormatException.
    assertThrows(NumberFormatException.class, () -> NormalizedDate.getInstance("2024-05"));
  }

  @Test
  void stringsTokensSumsBooleansAndValues() throws Exception {
    assertEquals("00042", StringUtilities.fillStringAtBegin("42", 5, '0'));
    assertEquals("ab", StringUtilities.fillStringAtEndOrCut("abcdef", 2, ' '));
    assertEquals("a&lt;b&gt; &amp; &quot;c&quot;", StringUtilities.encodeXMLString("a<b> & \"c\""));
    assertEquals("xbx", StringUtilities.replaceAll("aba", "a", "x"));
    assertEquals("abc", StringUtilities.deleteSpaces(" a b  c "));
    assertNull(StringUtilities.trimToNull("   "));
    assertEquals("Tokenizer", StringUtilities.getClassName(Tokenizer.class));
    assertEquals("2024-1-2", StringUtilities.getString(NormalizedDate.class, NormalizedDate.getInstance(2024, 0, 2)));
    assertEquals("12", StringUtilities.getString(Integer.class, 12));

    List<String> tokens = new ArrayList<>();
    // The separator is matched left to right without overlap: after "Test" and "-XY-" comes
    // "----bis", then "-XY-" directly followed by another gives an empty token, and ">Great<xml"
    // is the rest.
    Tokenizer t = new Tokenizer("Test-XY-----bis-XY--XY->Great<xml", "-XY-");
    while (t.hasMoreTokens()) tokens.add(t.nextToken());
    assertEquals(List.of("Test", "----bis", "", ">Great<xml"), tokens);
    assertThrows(NullPointerException.class, () -> new Tokenizer("abc", ""));

    // Scale 2 is kept, giving 3.50; with one null operand the other instance comes back, and two
    // nulls give null.
    assertEquals(new BigDecimal("3.50"), de.selnotec.util.Math.add(new BigDecimal("1.25"), new BigDecimal("2.25")));
    BigDecimal five = new BigDecimal("5");
    assertSame(five, de.selnotec.util.Math.add(null, five));
    assertNull(de.selnotec.util.Math.add(null, null));

    // Parsing is exact and case-sensitive, and formatting anything but a Boolean throws.
    BooleanFormat bf = new BooleanFormat("ja", "nein");
    assertEquals("nein", bf.format(Boolean.FALSE));
    assertEquals(Boolean.TRUE, bf.parseObject("ja"));
    assertThrows(ParseException.class, () -> bf.parseObject("Ja"));
    assertThrows(IllegalArgumentException.class, () -> bf.format("yes"));

    // A serialisation round trip keeps value, text and identifier; toString gives the second
    // constructor argument.
    ValueObject vo = new ValueObject(7, "seven", "id7");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) { oos.writeObject(vo); }
    ValueObject back = (ValueObject) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals(List.of(7, "seven", "id7"), List.of(back.getValue(), back.toString(), back.getIdentifier()));
  }

  /** Bundle for the formatter test; loaded by its binary class name. */
  public static class Labels extends ListResourceBundle {
    protected Object[][] getContents() {
      return new Object[][] {{"app", "Shop"}, {"title", "Welcome to @app@, mail@@example"},
          {"dyn", "$DYNAMIC_LABEL$user"}, {"count", "{0} items"}, {"size", "12"}, {"on", "TRUE"}};
    }
  }

  @Test
  void resourceBundleFormatterExpandsReferencesAndAsksTheDynamicHandler() {
    ResourceBundleFormatter f = new ResourceBundleFormatter(Labels.class.getName(), Locale.GERMANY);
    assertEquals("Welcome to Shop, mail@example", f.getString("title"));
    // Without a handler the dynamic value comes back unchanged; the handler gets the key and the
    // raw value.
    assertEquals("$DYNAMIC_LABEL$user", f.getString("dyn"));
    f.setDynamicLabelHandler((key, value) -> key + ":" + value.replace(ResourceBundleFormatter.DYNAMIC_LABEL_IDENTIFIER, ""));
    assertEquals("dyn:user", f.getString("dyn"));
    assertEquals("3 items", f.getString("count", 3));
    assertEquals(12, f.getInt("size"));
    assertTrue(f.getBoolean("on"));
    // A null date is formatted as the empty string, a missing key gives a message ending in the
    // key in parentheses, and getInt on a non-numeric value throws MissingResourceException.
    assertEquals("", f.formatDate(null));
    MissingResourceException e = assertThrows(MissingResourceException.class, () -> f.getString("nope"));
    assertTrue(e.getMessage().endsWith("(nope)"));
    assertThrows(MissingResourceException.class, () -> f.getInt("app"));
  }

  @Test
  void streamsConvertBytesSplitMultipartAndWriteChosenLineEnds() throws Exception {
    // Each conversion maps one byte to another, 'a' to 'b' and 0xE4 to 'x'; unmapped bytes such as
    // 'c' pass through.
    ByteConversionInputStream.ByteConversion[] conv = {new ByteConversionInputStream.ByteConversion((byte) 'a', (byte) 'b'),
        new ByteConversionInputStream.ByteConversion((byte) 0xE4, (byte) 'x')};
    InputStream in = new ByteConversionInputStream(new ByteArrayInputStream(new byte[] {'a', 'c', (byte) 0xE4, 'a'}), conv);
    assertEquals('b', in.read());
    assertEquals("cxb", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));

    String body = "--XYZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\nfirst\r\n--XYZ\r\n"
        + "Content-Disposition: form-data; name=\"b\"\r\nContent-Type: text/plain\r\n\r\nsecond part\r\n--XYZ--\r\n";
    // The first line gives the boundary, and the stream starts at the first part with its headers
    // read.
    MultipartInputStream mp = new MultipartInputStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.US_ASCII)));
    // The header's value keeps the space after the colon, and its string form adds another.
    assertEquals("Content-Disposition:  form-data; name=\"a\"", mp.getParameters()[0].toString());
    assertEquals("first", new String(mp.readAllBytes(), StandardCharsets.US_ASCII));
    // nextPart moves on to the second part with its two headers; reading stops at the boundary,
    // without the CRLF before it.
    assertTrue(mp.nextPart());
    assertEquals(2, mp.getParameters().length);
    assertEquals(" text/plain", mp.getParameters()[1].getValue());
    assertEquals("second part", new String(mp.readAllBytes(), StandardCharsets.US_ASCII));
    // Input without a boundary line is refused when the stream is built.
    assertThrows(IOException.class, () -> new MultipartInputStream(new ByteArrayInputStream("no boundary".getBytes())));

    StringWriter sw = new StringWriter();
    // newLine writes the separator given to the constructor, here CRLF, and an empty separator is
    // refused with NullPointerException.
    try (BufferedWriter w = new BufferedWriter(sw, "\r\n")) {
      w.write("a");
      w.newLine();
      w.write("b");
    }
    assertEquals("a\r\nb", sw.toString());
    assertThrows(NullPointerException.class, () -> new BufferedWriter(new StringWriter(), ""));
  }
}
