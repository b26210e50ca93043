package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.DateDocument;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The <b>DateTextField</b> is a text field component for
 * entering a date in different formats. The text input
 * is checked on its validity on input and the value
 * will be set only if the string can be parsed as date.
 */

public class DateTextField extends FormattedTextField
    implements FocusListener, ValidatableComponent, LocaleListener, InputComponent, SearchComponent
{
    public DateTextField() throws ClassNotFoundException
    {
		// Calls the superclass setter directly, bypassing the type checks below.
		super.setDocument(new DateDocument(true));
	    addFocusListener(this);
	}

    public void localeChanged()
    {
		
	}

    /**
     * Invoked when a component gains the keyboard focus.
     */
    public void focusGained(FocusEvent e)
    {
	}

    /**
     * Invoked when a component loses the keyboard focus.
     */
    public void focusLost(FocusEvent e)
    {
		// Writes the parsed value back through setValue. If reading fails or yields null, the
		// typed text stays.
		Object val = null;
		try
		{
	    	val = getValue();
		}
		catch (Exception e1) {}
		
		if (val != null) setValue(val);
	}

	/**
	 * Only a DateDocument is accepted as is. A PlainDocument is replaced by a new
	 * DateDocument(true), null is ignored, and any other type throws.
	 */
	public void setDocument(Document doc)
	{
		if (doc != null)
		{
			if (doc instanceof DateDocument)
				setDocument((DateDocument)doc);
			else if (doc instanceof PlainDocument) 
				super.setDocument(new DateDocument(true));
			else throw new RuntimeException("The document has to be a DateDocument!");
		}	
	}
	
	/**
	 * A FormattedDocument of another kind is replaced by a new DateDocument(true).
	 */
	public void setDocument(FormattedDocument doc)
	{
		if (doc != null)
		{
			if (doc instanceof DateDocument)
			    setDocument((DateDocument)doc);
			else setDocument(new DateDocument(true));
		}
	}

	public void setDocument(DateDocument doc)
	{
		if (doc != null) super.setDocument(doc);
	}
}
