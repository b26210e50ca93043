/*
 * Holds a string value with an optional array of allowed choices; toString shows the value, or an
 * empty string when the value is null.
 */
package de.selnotec.swing;

import java.io.Serializable;


public class StringChoice
	implements Serializable {
		
	private String value;
	private String choices[];

	public StringChoice(String val) {
		this(val,null);
	}

	public StringChoice(String chs[]) {
		this(null,chs);
	}

	public StringChoice(String val, String chs[]) {
		value=val;
		choices=chs;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String val) {
		value=val;
	}

	public String[] getChoices() {
		return choices;
	}

	public String toString() {
		return value !=null ? value : "";
	}
}
