/*
 * Looks up strings, numbers, booleans and message patterns in a ResourceBundle and formats dates
 * for its locale. Plain string lookups expand @key@ references to other entries recursively and
 * hand values containing the dynamic-label marker to an optional handler. Each keyed lookup
 * rewraps MissingResourceException so that its message ends with the missing key in parentheses.
 * setLocale can swap the bundle, but the date format stays fixed.
 */
package de.selnotec.resource.bundle;

import de.selnotec.util.NormalizedDate;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class ResourceBundleFormatter {

  public static final String REFERNCE_LABEL_IDENTIFIER = "@";

  /**
   * A value containing this marker anywhere skips reference expansion.
   */
  public static final String DYNAMIC_LABEL_IDENTIFIER = "$DYNAMIC_LABEL$";

  public ResourceBundleFormatter(String basename) throws MissingResourceException {
    this(basename, null);
  }

  public ResourceBundleFormatter(String basename, Locale locale) throws MissingResourceException {
    messageFormat = new MessageFormat("");
    dynamicLabelHandler = null;
    if (basename == null)
      throw new NullPointerException();
    if (locale == null)
      locale = Locale.getDefault();
    this.basename = basename;
    // The JVM default locale is switched while loading because ResourceBundle.getBundle falls back
    // to the default locale when no bundle matches; the finally block restores it even when
    // loading fails.
    Locale def = Locale.getDefault();
    Locale.setDefault(locale);
    try {
      bundle = ResourceBundle.getBundle(basename, locale);
      messageFormat.setLocale(bundle.getLocale());
      // The date format is taken from the bundle's locale at construction.
      dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, bundle.getLocale());
    } finally {
      Locale.setDefault(def);
    }
  }

  public Enumeration getKeys() {
    return bundle.getKeys();
  }

  public Locale getLocale() {
    return bundle.getLocale();
  }

  /**
   * Null and the already loaded locale are ignored. Unlike the constructor, this does not switch
   * the default locale, so fallback follows the current JVM default.
   */
  public void setLocale(Locale locale) throws MissingResourceException {
    if (locale != null && !locale.equals(bundle.getLocale())) {
      bundle = ResourceBundle.getBundle(basename, locale);
      messageFormat.setLocale(bundle.getLocale());
    }
  }

  public void setDynamicLabelHandler(DynamicLabelHandler handler) {
    dynamicLabelHandler = handler;
  }

  public String getString(String key) throws MissingResourceException {
    try {
      String value = bundle.getString(key);
      // Only values with at least two "@" are rewritten; a value with a single "@" is returned as
      // is.
      if (value == null || value.indexOf(DYNAMIC_LABEL_IDENTIFIER) <= -1) {
        if (value != null) {
          int first = value.indexOf(REFERNCE_LABEL_IDENTIFIER);
          if (first >= 0 && first != value.lastIndexOf(REFERNCE_LABEL_IDENTIFIER)) {
            StringBuffer str = new StringBuffer();
            String part = null;
            boolean open = false;
            boolean escape = false;
            // For "See @other@ now" the tokens are "See ", "@", "other", "@", " now": the first
            // "@" sets escape, "other" becomes an open reference, and the closing "@" appends
            // getString("other") recursively.
            for (StringTokenizer st = new StringTokenizer(value, "@", true); st.hasMoreTokens();) {
              String token = st.nextToken();
              if (token.equals("@")) {
                // Two "@" in a row outside a reference give one literal "@", so "a@@b" becomes
                // "a@b".
                if (escape) {
                  str.append("@");
                  escape = false;
                } else {
                  escape = true;
                  if (open) {
                    open = false;
                    escape = false; // the closing '@' starts no new reference
                    str.append(getString(part));
                  } else if (!st.hasMoreTokens())
                    str.append("@");
                }
              } else {
                part = token;
                if (escape)
                  open = true;
                if (!open)
                  str.append(part);
                escape = false;
              }
              // An unclosed reference is written out literally, so "x@y@z@w" yields "x", the value
              // of y, then "z@w".
              if (!st.hasMoreTokens() && open) {
                str.append("@");
                str.append(part);
              }
            }

            return str.toString();
          }
        }
        return value;
      }
      // Dynamic values are returned unchanged when no handler is set.
      if (dynamicLabelHandler != null)
        return dynamicLabelHandler.handleDynamicLabel(key, value);
      else
        return value;
    } catch (MissingResourceException mre) {
      // The new message is the original message followed by the key in parentheses; class name and
      // key are kept.
      throw new MissingResourceException(new StringBuffer(String.valueOf(mre.getMessage())).append(" (").append(mre.getKey()).append(")").toString(), mre.getClassName(), mre.getKey());
    }
  }

  public String getBasename() {
    return basename;
  }

  public String getString(String key, Object param) throws MissingResourceException {
    return getString(key, new Object[] {
      param
    });
  }

  public MessageFormat getMessageFormat(String key) throws MissingResourceException {
    try {
      // A new instance is made on each call, and it uses the JVM default locale, not the bundle's.
      return new MessageFormat(bundle.getString(key));
    } catch (MissingResourceException mre) {
      throw new MissingResourceException(new StringBuffer(String.valueOf(mre.getMessage())).append(" (").append(mre.getKey()).append(")").toString(), mre.getClassName(), mre.getKey());
    }
  }

  public String getString(String key, Object params[]) throws MissingResourceException {
    try {
      // The shared messageFormat gets a new pattern on each call, so calls on one instance must
      // not overlap across threads. Values read here bypass @ references and dynamic-label
      // handling.
      messageFormat.applyPattern(bundle.getString(key));
      return messageFormat.format(params);
    } catch (MissingResourceException mre) {
      throw new MissingResourceException(new StringBuffer(String.valueOf(mre.getMessage())).append(" (").append(mre.getKey()).append(")").toString(), mre.getClassName(), mre.getKey());
    }
  }

  public int getInt(String key) throws MissingResourceException {
    int i;
    try {
      i = Integer.parseInt(bundle.getString(key));
    } catch (NumberFormatException nfex) {
      // A non-numeric value is reported as missing, with basename and locale joined as the class
      // name, so "msgs" and "de_DE" give "msgsde_DE".
      throw new MissingResourceException(new StringBuffer("not a numeric value (").append(key).append(")").toString(), new StringBuffer(String.valueOf(basename)).append(bundle.getLocale().toString()).toString(), key);
    } catch (MissingResourceException mre) {
      throw new MissingResourceException(new StringBuffer(String.valueOf(mre.getMessage())).append(" (").append(mre.getKey()).append(")").toString(), mre.getClassName(), mre.getKey());
    }
    return i;
  }

  public boolean getBoolean(String key) throws MissingResourceException {
    try {
      // Only "true" in any letter case yields true; any other text yields false.
      return bundle.getString(key).equalsIgnoreCase("TRUE");
    } catch (MissingResourceException mre) {
      throw new MissingResourceException(new StringBuffer(String.valueOf(mre.getMessage())).append(" (").append(mre.getKey()).append(")").toString(), mre.getClassName(), mre.getKey());
    }
  }

  public String formatDate(NormalizedDate date) {
    if (date == null)
      return "";
    else
      return dateFormat.format(date.getDate());
  }

  private final String basename;
  /**
   * Replaced by setLocale when the locale changes.
   */
  private ResourceBundle bundle;
  private final MessageFormat messageFormat;
  private final DateFormat dateFormat;
  private DynamicLabelHandler dynamicLabelHandler;
}
