/*
 * Combo box editor that is itself a TimeTextField. The combo box displays this field and reads its
 * time value as the item. setItem ignores anything that is not a Calendar, leaving the field
 * unchanged.
 */
package de.selnotec.swing;

import java.awt.Component;
import java.util.Calendar;

import javax.swing.ComboBoxEditor;

public class TimeChooserComboBoxEditor
	extends TimeTextField
	implements ComboBoxEditor {

	public TimeChooserComboBoxEditor() throws ClassNotFoundException {
		super();
	}
	
	public TimeChooserComboBoxEditor(int format) throws ClassNotFoundException {
		super(format);
	}
	
	public Component getEditorComponent() {
		return this;
	}
	
	public Object getItem() {
		return getValue();
	}
	
	public void setItem(Object anObject) {
		if (anObject!=null && anObject instanceof Calendar) {
			setValue(anObject);
		}
	} 

}
