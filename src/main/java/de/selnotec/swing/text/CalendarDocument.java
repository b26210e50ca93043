package de.selnotec.swing.text;

import java.util.Calendar;
import java.util.Date;

/**
 * A formatted document that takes a regular Calendar object.
 *
 * @see DateDocument
 */
public class CalendarDocument extends DateDocument
{
/***** 

	******************************************************************
	* Konstruktor (public) 
	******************************************************************

****/
	
	/**
	 * Konstruktor des Klasse
	 * 
	 */
	
	public CalendarDocument (boolean normalized, int typeDef)
	{
		// The superclass is always built with plain Date values, whatever normalized says, because
		// the overrides below cast its values to Date; typeDef is passed on as the date format.
		super (false, typeDef);
	} // public CalendarDocument (...) {...}
	
	public CalendarDocument (boolean normalized)
	{
		super (false);
	} // public CalendarDocument (...) {...}
	
	public CalendarDocument () {
		super(false);
	}
	
/***** 

	******************************************************************
	* Overrides 
	******************************************************************

****/
	
	/**
	 * Liefert die Default Datum Komponente
	 * 
	 * @see de.selnotec.swing.text.FormattedDocument#getDefaultValue()
	 */
	
	public Object getDefaultValue ()
	{
		Calendar result = null;
		Date def = (Date) super.getDefaultValue ();
		if (def != null)
		{
			// A new Calendar in the default time zone and locale is built on each call, so
			// changing it does not alter the document.
			result = Calendar.getInstance ();
			result.setTime (def);
		}
		return (result);
	} // public Object getDefaultValue () {...}
	
	
	
	/**
	 * liefert aktuelle Datum Komponente
	 * 
	 * @see de.selnotec.swing.text.FormattedDocument#getValue()
	 */
	
	public Object getValue ()
	{
		// Empty or unparsable text gives null.
		Calendar result = null;
		Date def = (Date) super.getValue ();
		if (def != null)
		{
			result = Calendar.getInstance ();
			result.setTime (def);
		}
		return (result);
	} // public Object getValue () {...}
	

	
	/**
	  * setzt die Default Komponente
	  * 
	  * @see de.selnotec.swing.text.FormattedDocument#setDefaultValue(java.lang.Object)
	  */
	  
	public void setDefaultValue (Object value)
	{
		// value must be a Calendar or null, any other type throws ClassCastException; only the
		// instant is kept, not the Calendar's time zone.
		Calendar cal = (Calendar) value;
		if (cal == null)
		{
			super.setDefaultValue (null);
		}
		else
		{
			super.setDefaultValue (cal.getTime ());
		}
	} // public void setDefaultValue (...) {...}
	
	
	/**
	 * welche Datums Komponente 
	 * 
	 * @see de.selnotec.swing.text.FormattedDocument#setValue(java.lang.Object)
	 */
	
	public void setValue(Object value)
	{
		Calendar cal = (Calendar) value;
		if (cal == null)
		{
			super.setValue (null);
		}
		else
		{
			super.setValue (cal.getTime ());
		}
	} // public void setValue (...) {...}
	
	
} // public class CalendarDocument extends DateDocument
