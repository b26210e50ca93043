/*
 * Text field for time values that always uses a TimeDocument. The setDocument overloads route any
 * document to the TimeDocument overload, replacing a plain or other formatted document with a new
 * TimeDocument and rejecting other kinds. On focus loss the value is read and written back so the
 * text is reformatted; if reading fails or yields null, the text stays as typed.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.TimeDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class TimeTextField
	extends FormattedTextField
	implements FocusListener, ValidatableComponent, LocaleListener, InputComponent, SearchComponent {
		
	public TimeTextField() throws ClassNotFoundException {
		super();
		super.setDocument(new TimeDocument());
		addFocusListener(this);
	}
		
	public TimeTextField(int format) throws ClassNotFoundException {
			super();
			super.setDocument(new TimeDocument(format));
			addFocusListener(this);
	}
		
	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e) {
		Object val=null;
		try {
			val=getValue();
		} catch (Exception e1) {}
		if (val!=null)
			setValue(val);
	}
		
	public void localeChanged() {}
		
	/**
	 * A null document is ignored and the current one is kept.
	 */
	public void setDocument(Document doc) {
		if (doc!=null) {
			if (doc instanceof TimeDocument)
				setDocument((TimeDocument)doc);
			else if (doc instanceof PlainDocument)
				super.setDocument(new TimeDocument());
			else
				throw new RuntimeException("The document has to be a TimeDocument!");
		}
	}
		
		/**
		 * Any FormattedDocument that is not a TimeDocument is replaced by a new default
		 * TimeDocument.
		 */
		public void setDocument(FormattedDocument doc) {
			if (doc!=null) {
				if (doc instanceof TimeDocument)
					setDocument((TimeDocument)doc);
				else
					setDocument(new TimeDocument());
			}
		}
		
		public void setDocument(TimeDocument doc) {
			if (doc!=null)
				super.setDocument(doc);
	  }
}
