/*
 * Holds free text for a Swing text component, filtering each insertion by character class,
 * optionally upper-casing it and cutting it to a maximum length. setValue, reset and
 * setMaxCharacters all rewrite the text through insertString, so the same filters apply to them.
 * getErrorState checks the trimmed text against the mandatory flag and the minimum and maximum
 * lengths, where -1 means no limit.
 */
package de.selnotec.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class StringDocument extends FormattedDocument
{
	/**
	 * A negative value disables the limit. Both limits are checked in getErrorState, but only the
	 * maximum is applied while inserting.
	 */
	private int maxCharacters = -1;
	private int minCharacters = -1;
	private boolean upperCase = false;

	private String defaultValue;

	/**
	 * At most one of these is true after a setter call; insertString tests letterAndDigitOnly
	 * first.
	 */
	private boolean letterAndDigitOnly = false;
	private boolean digitOnly = false;

	public StringDocument()
	{
	}

	public StringDocument (int maxchars)
	{
		this.maxCharacters = maxchars;
	}

	public StringDocument (boolean uppercase)
	{
		this.upperCase = uppercase;
	}

	public StringDocument (int maxchars, boolean uppercase)
	{
		this.maxCharacters = maxchars;
		this.upperCase = uppercase;
	}

	/**
	 * Replaces the text; null leaves it empty, and a value that is not a String fails with
	 * ClassCastException. The removed length excludes the content's implied trailing newline.
	 */
	public void setValue (Object value)
	{
		String str = null;
		if (value != null) {
			str = (String)value;
		}
		AbstractDocument.Content content = this.getContent();
		int anz = content.length() - 1;
		try {
			this.remove (0, anz);
			if (str != null) {
				this.insertString (0, str, null);
			}
		} catch (BadLocationException ble) {
			this.writeUnlock();
		}
	}

	public Object getDefaultValue()
	{
		return this.defaultValue;
	}

	/**
	 * Returns the text untrimmed; a read failure yields null.
	 */
	public Object getValue()
	{
		String str = null;
		try {
			AbstractDocument.Content content = this.getContent();
			this.readLock();
			str = content.getString (0, content.length() - 1);
		} catch (BadLocationException e) {
		} finally {
			this.readUnlock();
		}
		return str;
	}

	public void setDefaultValue (Object value)
	{
		if (value != null) {
			this.defaultValue = (String)value;
		} else {
			this.defaultValue = null;
		}
	}

	/**
	 * Clears the text and reinserts the default through insertString, so the filters and the
	 * length limit apply to it.
	 */
	public void reset()
	{
		AbstractDocument.Content content = this.getContent();
		int anz = content.length() - 1;
		try {
			this.remove (0, anz);
			if (this.defaultValue != null) {
				this.insertString (0, this.defaultValue, null);
			}
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Lowering the limit shortens existing text by rewriting its first max characters. Example:
	 * "ABCDEFG" with max 5 becomes "ABCDE".
	 */
	public void setMaxCharacters (int max)
	{
		this.maxCharacters = max;
		if (max < 0) {
			return;
		}
		AbstractDocument.Content content = this.getContent();
		int anz = content.length() - 1;
		if (anz > this.maxCharacters) {
			try {
				String str = content.getString (0, this.maxCharacters);
				this.remove (0, anz);
				this.insertString (0, str, null);
			} catch (BadLocationException e) {
			}
		}
	}

	public int getMaxCharacters()
	{
		return this.maxCharacters;
	}

	public void setMinValue (Object value)
	{
	}

	public Object getMinValue()
	{
		return null;
	}

	public void setMaxValue (Object value)
	{
	}

	public Object getMaxValue()
	{
		return null;
	}

	public void setMinCharacters (int min)
	{
		this.minCharacters = min;
		if (min < 0) {
			return;
		}
	}

	public int getMinCharacters()
	{
		return this.minCharacters;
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

	public void setUpperCase (boolean flag)
	{
		this.upperCase = flag;
	}

	public boolean isUpperCase()
	{
		return this.upperCase;
	}

	/**
	 * Lengths are measured after trimming, so with min 3 the text " ab " gives
	 * MIN_CHARACTERS_ERROR. An optional field that is empty after trimming is valid whatever the
	 * limits.
	 */
	public int getErrorState()
	{
		String val = (String)this.getValue();
		if (val != null) {
			val = val.trim();
		}
		if (this.mandatory) {
			if (val != null && val.length() <= 0) {
				return NULL_VALUE_ERROR;
			}
			if (val == null) {
				return NULL_VALUE_ERROR;
			}
		} else {
			if (val.trim().length() <= 0) {
				return NO_ERROR;
			}
		}
		if (this.minCharacters >= 0 && val.length() < this.minCharacters) {
			return MIN_CHARACTERS_ERROR;
		}
		if (this.maxCharacters >= 0 && val.length() > this.maxCharacters) {
			return MAX_CHARACTERS_ERROR;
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

	public void insertString (int offs, String str, AttributeSet attrs)
		throws
			BadLocationException
	{
		if (str == null) {
			return;
		}
		// One character outside the allowed class refuses the whole string with a beep.
		if (this.letterAndDigitOnly) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isLetterOrDigit (str.charAt (i))) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		} else if (this.digitOnly) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isDigit (str.charAt (i))) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		}
		// Upper-casing comes before the length check because it can change the length, as "ß"
		// becomes "SS".
		if (this.upperCase) {
			str = str.toUpperCase();
		}
		if (this.maxCharacters >= 0) {
			this.readLock();
			AbstractDocument.Content content = this.getContent();
			int anz = content.length() - 1;
			// A full document refuses input; otherwise the string is cut to the room left.
			// Example: with max 5 and 3 characters held, "WXYZ" is cut to "WX".
			if (anz >= this.maxCharacters) {
				this.readUnlock();
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			if (anz + str.length() >= this.maxCharacters) {
				str = str.substring (0, this.maxCharacters - anz);
				if (anz + str.length() > this.maxCharacters) {
					Toolkit.getDefaultToolkit().beep();
				}
			}
			this.readUnlock();
		}
		super.insertString (offs, str, attrs);
	}

	/**
	 * Turning one filter on turns the other off; turning it off leaves the other unchanged.
	 */
	public void setLetterAndDigitOnly (boolean flag)
	{
		this.letterAndDigitOnly = flag;
		if (this.letterAndDigitOnly) {
			this.digitOnly = false;
		}
	}

	public void setDigitOnly (boolean flag)
	{
		this.digitOnly = flag;
		if (this.digitOnly) {
			this.letterAndDigitOnly = false;
		}
	}

	public boolean isLetterAndDigitOnly()
	{
		return this.letterAndDigitOnly;
	}

	public boolean idDigitOnly()
	{
		return this.digitOnly;
	}
}
