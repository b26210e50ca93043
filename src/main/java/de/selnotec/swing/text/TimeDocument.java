/*
 * Holds a 24-hour time of day typed into a text component, keeps it as text and hands it to
 * callers as a Calendar. The constructor fixes the pattern once. setValue, reset and typing all
 * pass through insertString, which filters characters and, when text is appended at the end,
 * rebuilds the content with zero padding and automatic separators. getValue parses the text back
 * strictly and yields null for empty or invalid input. getErrorState reports that null only when
 * the inherited mandatory flag is set.
 */
package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class TimeDocument extends FormattedDocument {
	public static final int HOUR_MINUTE_SECOND_FORMAT = 1000;
	public static final int HOUR_MINUTE_FORMAT = 2000;
	
	private DateFormat timeFormat;
	private char timeSeparatorChar = ':';
	private Calendar defaultValue;
	/**
	 * Set in the constructor. Only a value equal to HOUR_MINUTE_FORMAT gives hours and minutes;
	 * any other int, HOUR_MINUTE_SECOND_FORMAT included, gives hours, minutes and seconds.
	 */
	private int format;
	
	public TimeDocument () {
		this(HOUR_MINUTE_SECOND_FORMAT);
	}
	
	public TimeDocument (int format) {
		this.format = format;
		if (format==HOUR_MINUTE_FORMAT) {
			timeFormat = new SimpleDateFormat("HH:mm");
		} else {
			timeFormat = new SimpleDateFormat("HH:mm:ss");
		}
		// Strict parsing makes out-of-range parts such as "25:00" or "12:61" fail in getValue
		// instead of rolling over into the next hour or day.
		timeFormat.setLenient(false);
	}

	/**
	 * setValue() handles also null values.
	 */
	public void setValue(Object value) {
		Calendar time = null;
		if (value!=null) {
			// A non-null value must be a Calendar; another type throws ClassCastException here,
			// before the content is touched.
			time = (Calendar) value;
		}
		AbstractDocument.Content content = getContent();
		// Content always keeps one trailing newline beyond the visible text, so length()-1 covers
		// exactly the visible text.
		int anz = content.length()-1;
		try {
			remove(0,anz);
			if (time!=null) {
				// Inserting at offset 0 of the emptied content counts as appending, so
				// insertString rebuilds the text. A formatted "09:05:00" comes out unchanged
				// because every part already has two digits.
				insertString(0,timeFormat.format((time).getTime()),null);
			}
		} catch (BadLocationException ble) {
			writeUnlock();
		}
	}
	
	public Object getValue() {
		Calendar time = null;
		try {
			AbstractDocument.Content content = getContent();
			readLock();
			String text = content.getString(0,content.length()-1);
			text = text.trim();
			if (text.length()>0) {
				Date date = timeFormat.parse(text);				// Throws Exception for wrong pattern...
				time = Calendar.getInstance();									// Fill other date fields...
				time.clear();
				time.setTime(date);
			}
		} catch (BadLocationException | RuntimeException | ParseException ex) {
			// Parsing exceptions can be swallowed (invalid time string means null return value)
		} finally {
			readUnlock();
		}
		// Null for empty or blank text and for anything the strict pattern rejects, such as a
		// partial entry like "12:".
		return time;
	}

	/**
	 * setDefaultValue() handles also null values.
	 */
	public void setDefaultValue(Object value) {
		defaultValue = null;
		if (value!=null) {
			defaultValue = (Calendar) value;
		}
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Same clear-and-insert path as setValue but with the stored default; a null default leaves
	 * the field empty.
	 */
	public void reset() {
		AbstractDocument.Content content = getContent();
		int anz = content.length()-1;
		try {
			remove(0,anz);
			if (defaultValue!=null) {
				insertString(0,timeFormat.format(defaultValue.getTime()),null);
			}
		} catch (BadLocationException ble) {
			writeUnlock();
		}
	}

	/**
	 * Not supported for date/time documents
	 */
	public void setMinValue(Object value) {
	}
	public Object getMinValue() {
		return null;
	}

	/**
	 * Not supported for date/time documents
	 */
	public void setMaxValue(Object value) {
	}
	public Object getMaxValue() {
		return null;
	}

	/**
	 * Not supported for date/time documents
	 */
	public void setMinCharacters(int value) {
	}
	public int getMinCharacters() {
		return -1;
	}

	/**
	 * Not supported for date/time documents
	 */
	public void setMaxCharacters(int value) {
	}
	public int getMaxCharacters() {
		return -1;
	}

	/**
	 * Not supported for date/time documents
	 */
	public void setPostDecimals(int value) {
	}
	public int getPostDecimals() {
		return -1;
	}

	/**
	 * Not supported for date/time documents
	 */
	public void setPreDecimals(int value) {
	}
	public int getPreDecimals() {
		return -1;
	}

	public boolean isComponentValid() {
		if (getErrorState()==0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Non-empty text that fails to parse also gives a null value, so a mandatory field holding
	 * "12:" reports NULL_VALUE_ERROR. A field that is not mandatory never reports an error.
	 */
	public int getErrorState() {
		Object val = getValue();
		if (mandatory && val==null) {
			return NULL_VALUE_ERROR;
		}
		return NO_ERROR;	
	}
	
	/**
	 * Checks the text as it would read after the insert. It beeps and rejects the insert if the
	 * text starts with the separator, holds anything but digits and separators, has too many
	 * separators or has a part longer than two digits. The whole content is rebuilt with padding
	 * only when the insert lands at the end; inserts elsewhere go in as typed.
	 */
	public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
		if (text==null) {
			return;
		}
		
		StringBuffer buf = new StringBuffer();
		boolean doformat = false;
			
		try {
			AbstractDocument.Content content = getContent();
			
			String constr = content.getString(0,content.length()-1);
			String left = constr.substring(0,offs);
			String right = constr.substring(offs,constr.length());
			
			String all = left+text+right;
			
			if (offs==constr.length()) {
				doformat=true;
			}
			
			if (all.length()>0) {
				if (all.charAt(0)==timeSeparatorChar) {
					// Not allowed
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			
			int sepcount=0;
			
			for(int i = 0; i < all.length(); i++) {
				char c = all.charAt(i);
				if (!(Character.isDigit(c) || c==timeSeparatorChar)) {
					// Not a digit and not a time separator
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				
				if (c==timeSeparatorChar) {
					sepcount++;
				}
			}

			// HH:mm allows one separator and HH:mm:ss two, so "1:2:3" is refused in HH:mm mode.
			if ((format==HOUR_MINUTE_FORMAT && sepcount>1) || (sepcount>2)) {
				// Too much separators
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			
			if (format==HOUR_MINUTE_FORMAT) {
				boolean sepminute = false;
				int poshour = all.indexOf(timeSeparatorChar);
				String hour = null;
				String minute = null;
				if (poshour>0) {
					hour = all.substring(0,poshour);
					sepminute = true;
					if (poshour>0 && (all.length()>(poshour+1))) {
						minute = all.substring(poshour+1,all.length());
					}
				} else {
					hour = all;
				}
				if (hour!=null && hour.length()>2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				if (minute!=null && minute.length()>2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				if (doformat) {
					if (hour!=null && hour.length()>0) {
						// The content is cleared and the rebuilt buf goes in at offset 0 further
						// down, because padding can change characters before the caret.
						remove(0,content.length()-1);
						// Two hour digits get a separator ("12" becomes "12:"). One digit with a
						// typed separator and no minute is padded ("7:" becomes "07:"). A single
						// digit above 2 cannot begin a valid hour, so it is padded and closed ("5"
						// becomes "05:"); 0 to 2 waits for a second digit.
						if (hour.length()>1) {
							buf.append(hour);
							sepminute = true;
						} else if (sepminute && (minute==null || minute.length()==0)) {
							buf.append('0');
							buf.append(hour);
						} else {
							if (hour.charAt(0)>'2') {
								sepminute = true;
								buf.append('0');
							}
							buf.append(hour);
						}
						
						if (sepminute) {
							buf.append(timeSeparatorChar);
						}
						
						if (minute!=null && minute.length()>0) {
							// A single minute digit above 5 cannot begin a valid minute, so "12:7"
							// becomes "12:07".
							if (minute.length()<2 && minute.charAt(0)>'5') {
								buf.append('0');
							}
							buf.append(minute);
						}
					}
				}
			} else {
				// The first separator ends the hour and the last one ends the minute. With only
				// one separator, poshour equals posminute, and everything after it is the minute.
				boolean sepminute = false;
				boolean sepsecond = false;
				int poshour = all.indexOf(timeSeparatorChar);
				String hour = null;
				if (poshour>0) {
					hour = all.substring(0,poshour);
					sepminute = true;
				} else {
					hour = all;
				}
				if (hour!=null && hour.length()>2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				int posminute = all.lastIndexOf(timeSeparatorChar);
				String minute = null;
				String second = null;
				if (poshour>0 && posminute>0 && posminute>poshour) {
					minute = all.substring(poshour+1,posminute);
					sepsecond = true;
					if (all.length()>(posminute+1)) {
						second = all.substring(posminute+1,all.length());
					}
				} else if (poshour>0 && all.length()>(poshour+1)) {
					minute = all.substring(poshour+1,all.length());
				}
				if (minute!=null && minute.length()>2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				if (second!=null && second.length()>2) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				if (doformat) {
					if (hour!=null && hour.length()>0) {
						remove(0,content.length()-1);
						if (hour.length()>1) {
							sepminute = true;
							buf.append(hour);
						} else if (sepminute && (minute==null || minute.length()==0)) {
							buf.append('0');
							buf.append(hour);
						} else {
							if (hour.charAt(0)>'2') {
								sepminute = true;
								buf.append('0');
							}
							buf.append(hour);
						}
						
						if (sepminute) {
							buf.append(timeSeparatorChar);
						}
						
						if (minute!=null && minute.length()>0) {
							// Minutes follow the hour rules with 5 as the limit: "12:30" becomes
							// "12:30:", "12:3:" becomes "12:03:" and "12:7" becomes "12:07:".
							if (minute.length()>1) {
								buf.append(minute);
								sepsecond = true;
							} else if (sepsecond && (second==null || second.length()==0)) {
								buf.append('0');
								buf.append(minute);
							} else {
								if (minute.charAt(0)>'5') {
									sepsecond = true;
									buf.append('0');
								}
								buf.append(minute);
							}
							if (sepsecond) {
								buf.append(timeSeparatorChar);
							}
							if (second!=null && second.length()>0) {
								// A lone second digit above 5 is padded, so "12:30:7" becomes
								// "12:30:07".
								if (second.length()<2 && second.charAt(0)>'5') {
									buf.append('0');
								}
								buf.append(second);
							}
						}
					}
				}
			}

		} catch (BadLocationException ble) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		// With formatting, buf replaces the content just cleared and goes in at 0; otherwise the
		// checked text goes in at its own offset.
		if (doformat) {
			super.insertString(0,buf.toString(),attributes);
		} else {
			super.insertString(offs,text,attributes);
		}
	}	
}
