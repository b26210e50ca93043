/*
 * Keeps a FormattedTextField bound to a CalendarDocument: the constructor installs one, and the
 * setDocument overloads either pass a CalendarDocument through or replace plain and other
 * formatted documents with a new CalendarDocument(false). Documents of any other kind are rejected
 * with an exception, and null is ignored. When focus is lost, the parsed value is written back so
 * that the text shows its formatted form.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.CalendarDocument;
import de.selnotec.swing.text.DateDocument;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The CalendarTextField is a field for a CalendarDocument.
 *
 */



public class CalendarTextField extends FormattedTextField implements FocusListener, ValidatableComponent, LocaleListener, InputComponent, SearchComponent
{

	/*
	 * ================================================================================================================
	 * CONSTRUCTORS
	 * ================================================================================================================
	 */

	public CalendarTextField() throws ClassNotFoundException
	{
		super();
		
		super.setDocument(new CalendarDocument(false));

		addFocusListener(this);		
	}

	/**
	 * sets the parsed value again so the text is shown in its formatted form.
	 */
	public void focusLost(FocusEvent e)
	{
		// A parse failure is swallowed, and a null value leaves the text exactly as typed.
		Object val = null;
		
		try {
			val = getValue();
		} catch (Exception e1) {}

		if(val!=null)
			setValue(val);
	}		


	public void focusGained(FocusEvent e)
	{
	}		


	public void localeChanged()
	{
	}

	public void setDocument(Document doc)
	{
		if(doc!=null)
		{
			// The cast picks the CalendarDocument overload at compile time; without it this call
			// would recurse into this same method.
			if(doc instanceof CalendarDocument)
				setDocument((CalendarDocument)doc);
			else if(doc instanceof PlainDocument)
				super.setDocument(new CalendarDocument(false));
			else
				throw new RuntimeException("The document has to be a CalendarDocument!");				
		}
	}

	public void setDocument(FormattedDocument doc)
	{
		if(doc!=null)
		{
			if(doc instanceof CalendarDocument)
				setDocument((CalendarDocument)doc);
			else
				setDocument(new CalendarDocument(false));
		}
	}

	public void setDocument(CalendarDocument doc)
	{
		if(doc!=null)
			super.setDocument(doc);				
	}
}
