/*
 * Holds the text of a Swing text component that must read as one number of a fixed boxed type:
 * Byte, Double, Float, Integer, Long or Short. The constructor maps the given class to a type code
 * and sets sign flags from the bounds. Every insertion, including those made by setValue and
 * reset, goes through insertString. It splices the new text into the current text and parses the
 * result before accepting it, and beeps otherwise. Checks while typing are loose so that partial
 * input can be entered; getErrorState parses the stored text again and applies the full minimum
 * and maximum.
 */
package de.selnotec.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class NumberDocument extends FormattedDocument
{
	/**
	 * Type codes stored in valueClass; each selects the parse method and the narrowing accessor
	 * used for bounds in getValue, getErrorState and insertString.
	 */
	private static final int BYTE = 0, DOUBLE = 1, FLOAT = 2, INT = 3, LONG = 4,
						SHORT = 5;

	/**
	 * Bounds are read through the accessor of the document's type, so an Integer 200 given as a
	 * bound of a BYTE document is compared as -56.
	 */
	private Number maxValue;
	private Number minValue;
	/**
	 * Not checked when set; it is checked only when reset passes it through insertString.
	 */
	private Number defaultValue;

	private int valueClass;

	/**
	 * Whether a lone '-' or '+' is accepted while typing. The constructor clears minus when the
	 * minimum is zero or more, and clears plus when the maximum is exactly zero.
	 */
	private boolean minus = true;
	private boolean plus = true;

	/**
	 * Class objects shared by all instances, looked up by name the first time each is reached and
	 * reused by every later constructor call.
	 */
	static Class byteClassCache;
	static Class doubleClassCache;
	static Class floatClassCache;
	static Class integerClassCache;
	static Class longClassCache;
	static Class shortClassCache;

	public NumberDocument (Class cl)
	{
		this (cl, null, null);
	}

	/**
	 * A null bound leaves that side open and leaves the matching sign flag true.
	 */
	public NumberDocument (Class cl, Number min, Number max)
	{
		// A null class fails before any lookup.
		if (cl == null) {
			throw new NullPointerException();
		}
		Class byteType = byteClassCache;
		if (byteType == null) {
			try {
				byteType = Class.forName ("java.lang.Byte");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError (e.getMessage());
			}
			byteClassCache = byteType;
		}
		if (cl.equals (byteType)) {
			this.valueClass = BYTE;
			// Example: min 0 gives minus false, so typing '-' alone is refused; min -5 keeps it
			// allowed.
			if (min != null) {
				if (min.byteValue() < 0) {
					this.minus = true;
					this.minValue = min;
				} else if (min.byteValue() >= 0) {
					this.minus = false;
					this.minValue = min;
				}
			}
			if (max != null) {
				// A negative maximum is still stored here; neither branch below runs for it, so
				// plus stays true.
				this.maxValue = max;
				if (max.byteValue() > 0) {
					this.plus = true;
					this.maxValue = max;
				} else if (max.byteValue() == 0) {
					this.plus = false;
					this.maxValue = max;
				}
			}
		} else {
			Class doubleType = doubleClassCache;
			if (doubleType == null) {
				try {
					doubleType = Class.forName ("java.lang.Double");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError (e.getMessage());
				}
				doubleClassCache = doubleType;
			}
			if (cl.equals (doubleType)) {
				this.valueClass = DOUBLE;
				if (min != null) {
					if (min.doubleValue() < 0.0) {
						this.minus = true;
						this.minValue = min;
					} else if (min.doubleValue() >= 0.0) {
						this.minus = false;
						this.minValue = min;
					}
				}
				if (max != null) {
					this.maxValue = max;
					if (max.doubleValue() > 0.0) {
						this.plus = true;
						this.maxValue = max;
					} else if (max.doubleValue() == 0.0) {
						this.plus = false;
						this.maxValue = max;
					}
				}
			} else {
				Class floatType = floatClassCache;
				if (floatType == null) {
					try {
						floatType = Class.forName ("java.lang.Float");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError (e.getMessage());
					}
					floatClassCache = floatType;
				}
				if (cl.equals (floatType)) {
					this.valueClass = FLOAT;
					if (min != null) {
						if (min.floatValue() < 0.0F) {
							this.minus = true;
							this.minValue = min;
						} else if (min.floatValue() >= 0.0F) {
							this.minus = false;
							this.minValue = min;
						}
					}
					if (max != null) {
						this.maxValue = max;
						if (max.floatValue() > 0.0F) {
							this.plus = true;
							this.maxValue = max;
						} else if (max.floatValue() == 0.0F) {
							this.plus = false;
							this.maxValue = max;
						}
					}
				} else {
					Class integerType = integerClassCache;
					if (integerType == null) {
						try {
							integerType = Class.forName ("java.lang.Integer");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError (e.getMessage());
						}
						integerClassCache = integerType;
					}
					if (cl.equals (integerType)) {
						this.valueClass = INT;
						if (min != null) {
							if (min.intValue() < 0) {
								this.minus = true;
								this.minValue = min;
							} else if (min.intValue() >= 0) {
								this.minus = false;
								this.minValue = min;
							}
						}
						if (max != null) {
							this.maxValue = max;
							if (max.intValue() > 0) {
								this.plus = true;
								this.maxValue = max;
							} else if (max.intValue() == 0) {
								this.plus = false;
								this.maxValue = max;
							}
						}
					} else {
						Class longType = longClassCache;
						if (longType == null) {
							try {
								longType = Class.forName ("java.lang.Long");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError (e.getMessage());
							}
							longClassCache = longType;
						}
						if (cl.equals (longType)) {
							this.valueClass = LONG;
							if (min != null) {
								if (min.longValue() < 0) {
									this.minus = true;
									this.minValue = min;
								} else if (min.longValue() >= 0) {
									this.minus = false;
									this.minValue = min;
								}
							}
							if (max != null) {
								this.maxValue = max;
								if (max.longValue() > 0) {
									this.plus = true;
									this.maxValue = max;
								} else if (max.longValue() == 0) {
									this.plus = false;
									this.maxValue = max;
								}
							}
						} else {
							Class shortType = shortClassCache;
							if (shortType == null) {
								try {
									shortType = Class.forName ("java.lang.Short");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError (e.getMessage());
								}
								shortClassCache = shortType;
							}
							// A class that matches none of the six types ends the chain here with
							// UnsupportedClassException.
							if (!cl.equals (shortType)) {
								throw new UnsupportedClassException();
							}
							this.valueClass = SHORT;
							if (min != null) {
								if (min.shortValue() < 0) {
									this.minus = true;
									this.minValue = min;
								} else if (min.shortValue() >= 0) {
									this.minus = false;
									this.minValue = min;
								}
							}
							if (max != null) {
								this.maxValue = max;
								if (max.shortValue() > 0) {
									this.plus = true;
									this.maxValue = max;
								} else if (max.shortValue() == 0) {
									this.plus = false;
									this.maxValue = max;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces the whole text; the value must be a Number or null, and null leaves the document
	 * empty. The new text goes through insertString, so a value that fails its checks beeps and
	 * leaves the document empty.
	 */
	public void setValue (Object value)
	{
		Number num = null;
		if (value != null) {
			num = (Number)value;
		}
		AbstractDocument.Content content = this.getContent();
		// Document content always ends with an implied newline, so length minus one is the visible
		// text.
		int anz = content.length() - 1;
		try {
			this.remove (0, anz);
			if (num != null) {
				this.insertString (0, value.toString(), null);
			}
		} catch (BadLocationException ble) {
			this.writeUnlock();
		}
	}

	/**
	 * Parses the trimmed text with the type's valueOf; empty text, or text that fails to parse
	 * such as a lone '-', yields null rather than an exception.
	 */
	public Object getValue()
	{
		Number num = null;
		try {
			AbstractDocument.Content content = this.getContent();
			this.readLock();
			String str = content.getString (0, content.length() - 1);
			str = str.trim();
			if (str.length() > 0) {
				switch (valueClass) {
					case BYTE:
						num = Byte.valueOf (str);
						break;
					case DOUBLE:
						num = Double.valueOf (str);
						break;
					case FLOAT:
						num = Float.valueOf (str);
						break;
					case INT:
						num = Integer.valueOf (str);
						break;
					case LONG:
						num = Long.valueOf (str);
						break;
					case SHORT:
						num = Short.valueOf (str);
						break;
				}
			}
		} catch (BadLocationException | NumberFormatException e) {
		} finally {
			this.readUnlock();
		}
		return num;
	}

	/**
	 * An argument that is not a Number fails with ClassCastException.
	 */
	public void setDefaultValue (Object value)
	{
		if (value != null) {
			this.defaultValue = (Number)value;
		} else {
			this.defaultValue = null;
		}
	}

	public Object getDefaultValue()
	{
		return this.defaultValue;
	}

	/**
	 * Clears the text and inserts the default, if any, with the same checks as typed input.
	 */
	public void reset()
	{
		AbstractDocument.Content content = this.getContent();
		int anz = content.length() - 1;
		try {
			this.remove (0, anz);
			if (this.defaultValue != null) {
				this.insertString (0, this.defaultValue.toString(), null);
			}
		} catch (BadLocationException ble) {
			this.writeUnlock();
		}
	}

	public void setMaxValue (Object value)
	{
		if (value != null) {
			this.maxValue = (Number)value;
		} else {
			this.maxValue = null;
		}
	}

	public Object getMaxValue()
	{
		return this.maxValue;
	}

	public void setMinValue (Object value)
	{
		if (value != null) {
			this.minValue = (Number)value;
		} else {
			this.minValue = null;
		}
	}

	public Object getMinValue()
	{
		return this.minValue;
	}

	/**
	 * Character and decimal limits do not apply to numbers: these setters ignore their argument
	 * and the getters report -1.
	 */
	public void setMinCharacters (int value)
	{
	}

	public int getMinCharacters()
	{
		return -1;
	}

	public void setMaxCharacters (int value)
	{
	}

	public int getMaxCharacters()
	{
		return -1;
	}

	public void setPostDecimals (int value)
	{
	}

	public int getPostDecimals()
	{
		return -1;
	}

	public void setPreDecimals (int value)
	{
	}

	public int getPreDecimals()
	{
		return -1;
	}

	/**
	 * Parses the text again through getValue and applies the full range. The maximum is tested
	 * first, so only one error is reported. Example: INT with min 10 and max 100 gives
	 * MIN_VALUE_ERROR for "5", MAX_VALUE_ERROR for "150" and NO_ERROR for "42".
	 */
	public int getErrorState()
	{
		Number val = (Number)this.getValue();
		// Text that does not parse counts as empty. A mandatory field holding only '-' therefore
		// reports NULL_VALUE_ERROR, and an optional one reports NO_ERROR.
		if (this.mandatory && val == null) {
			return NULL_VALUE_ERROR;
		}
		if (val != null) {
			switch (this.valueClass) {
				case BYTE:
					if (this.maxValue != null && this.maxValue.byteValue() < val.byteValue()) {
						return MAX_VALUE_ERROR;
					} else if (this.minValue != null && this.minValue.byteValue() > val.byteValue()) {
						return MIN_VALUE_ERROR;
					}
					break;
				case DOUBLE:
					if (this.maxValue != null && this.maxValue.doubleValue() < val.doubleValue()) {
						return MAX_VALUE_ERROR;
					} else if (this.minValue != null && this.minValue.doubleValue() > val.doubleValue()) {
						return MIN_VALUE_ERROR;
					}
					break;
				case FLOAT:
					if (this.maxValue != null && this.maxValue.floatValue() < val.floatValue()) {
						return MAX_VALUE_ERROR;
					} else if (this.minValue != null && this.minValue.floatValue() > val.floatValue()) {
						return MIN_VALUE_ERROR;
					}
					break;
				case INT:
					if (this.maxValue != null && this.maxValue.intValue() < val.intValue()) {
						return MAX_VALUE_ERROR;
					} else if (this.minValue != null && this.minValue.intValue() > val.intValue()) {
						return MIN_VALUE_ERROR;
					}
					break;
				case LONG:
					if (this.maxValue != null && this.maxValue.longValue() < val.longValue()) {
						return MAX_VALUE_ERROR;
					} else if (this.minValue != null && this.minValue.longValue() > val.longValue()) {
						return MIN_VALUE_ERROR;
					}
					break;
				case SHORT:
					if (this.maxValue != null && this.maxValue.shortValue() < val.shortValue()) {
						return MAX_VALUE_ERROR;
					} else if (this.minValue != null && this.minValue.shortValue() > val.shortValue()) {
						return MIN_VALUE_ERROR;
					}
					break;
			}
		}
		return NO_ERROR;
	}

	public boolean isComponentValid()
	{
		if (this.getErrorState() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the text the document would hold after the insertion and checks it. It then either
	 * inserts the comma-adjusted string or beeps and leaves the document unchanged.
	 */
	public void insertString (int offs, String str, AttributeSet attrs)
		throws
			BadLocationException
	{
		if (str == null) {
			return;
		}
		// Commas become dots before both the check and the insertion, so typing "1,5" stores
		// "1.5".
		str = str.replace (',', '.');
		// The current text is read under a read lock that is released before super.insertString
		// takes the document's write lock.
		this.readLock();
		AbstractDocument.Content content = this.getContent();
		int length = content.length() - 1;
		String old = content.getString (0, length);
		this.readUnlock();
		String act;
		// Splices at offs, and an offset at or past the end appends. Example: old "15", offs 1 and
		// str "0" give "105".
		if (offs == 0) {
			act = str + old;
		} else if (offs >= length) {
			act = old + str;
		} else {
			act = old.substring (0, offs) + str + old.substring (offs, length);
		}
		// Trimming lets surrounding spaces pass the check, while the inserted string keeps them.
		// An empty result fails to parse and beeps.
		act = act.trim();
		boolean ok = true;
		// a single allowed sign character is accepted without parsing
		if (act.length() != 1 || (act.charAt (0) != '+' || !this.plus) && (act.charAt (0) != '-' || !this.minus)) {
			// One leading '+' is dropped before parsing; a second sign after it, as in "+-3", is
			// refused.
			if (act.length() > 0 && act.charAt (0) == '+') {
				act = act.substring (1, act.length());
				if (act.length() > 0 && (act.charAt (0) == '+' || act.charAt (0) == '-')) {
					ok = false;
				}
			}
			try {
				byte bval;
				double dval;
				float fval;
				int ival;
				long lval;
				short sval;
				// While typing, the maximum is enforced only when it is positive and the minimum
				// only when it is negative; a positive minimum just refuses negative numbers.
				// Example: with min 10 and max 100, "5" is accepted so that "50" can still be
				// typed, while "-5" and "150" are refused.
				switch (this.valueClass) {
					case BYTE:
						// Text out of range for the type, such as "300" for BYTE, fails to parse
						// and is refused like any other malformed text.
						bval = Byte.parseByte (act);
						if (this.maxValue != null && this.maxValue.byteValue() > 0 &&
							bval > this.maxValue.byteValue()) {
							ok = false;
						}
						if (ok && this.minValue != null) {
							if (this.minValue.byteValue() < 0 && bval < this.minValue.byteValue()) {
								ok = false;
							} else if (this.minValue.byteValue() > 0 && bval < 0) {
								ok = false;
							}
						}
						break;
					case DOUBLE:
						// Double and float parsing also accepts forms such as "1e3", which the
						// checks below treat like any other value.
						dval = Double.parseDouble (act);
						if (this.maxValue != null && this.maxValue.doubleValue() > 0.0 &&
							dval > this.maxValue.doubleValue()) {
							ok = false;
						}
						if (ok && this.minValue != null) {
							if (this.minValue.doubleValue() < 0 && dval < this.minValue.doubleValue()) {
								ok = false;
							} else if (this.minValue.doubleValue() > 0.0 && dval < 0.0) {
								ok = false;
							}
						}
						break;
					case FLOAT:
						fval = Float.parseFloat (act);
						if (this.maxValue != null && this.maxValue.floatValue() > 0.0F &&
							fval > this.maxValue.floatValue()) {
							ok = false;
						}
						if (ok && this.minValue != null) {
							if (this.minValue.floatValue() < 0 && fval < this.minValue.floatValue()) {
								ok = false;
							} else if (this.minValue.floatValue() > 0 && fval < 0) {
								ok = false;
							}
						}
						break;
					case INT:
						ival = Integer.parseInt (act);
						if (this.maxValue != null && this.maxValue.intValue() > 0 && ival > this.maxValue.intValue()) {
							ok = false;
						}
						if (ok && this.minValue != null) {
							if (this.minValue.intValue() < 0 && ival < this.minValue.intValue()) {
								ok = false;
							} else if (this.minValue.intValue() > 0 && ival < 0) {
								ok = false;
							}
						}
						break;
					case LONG:
						lval = Long.parseLong (act);
						if (this.maxValue != null && this.maxValue.longValue() > 0 && lval > this.maxValue.longValue()) {
							ok = false;
						}
						if (ok && this.minValue != null) {
							if (this.minValue.longValue() < 0 && lval < this.minValue.longValue()) {
								ok = false;
							} else if (this.minValue.longValue() > 0 && lval < 0) {
								ok = false;
							}
						}
						break;
					case SHORT:
						sval = Short.parseShort (act);
						if (this.maxValue != null && this.maxValue.shortValue() > 0 &&
							sval > this.maxValue.shortValue()) {
							ok = false;
						}
						if (ok && this.minValue != null) {
							if (this.minValue.shortValue() < 0 && sval < this.minValue.shortValue()) {
								ok = false;
							} else if (this.minValue.shortValue() > 0 && sval < 0) {
								ok = false;
							}
						}
						break;
				}
			} catch (NumberFormatException nfe) {
				// Any parse failure refuses the insertion, including a lone sign that the flags do
				// not allow.
				ok = false;
			}
		}
		if (ok) {
			super.insertString (offs, str, attrs);
		} else {
			// Refused input only beeps; nothing is thrown to the caller.
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
