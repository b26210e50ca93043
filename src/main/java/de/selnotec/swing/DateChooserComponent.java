/*
 * Wraps a date text field with a square calendar button on its right. Each click builds a fresh
 * DateChooser in a popup, preloaded with the field's current date. Picking a day closes the popup
 * and writes the chosen NormalizedDate back into the field. Enabled state is kept on both the
 * field and the button.
 */
package de.selnotec.swing;

import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A text field component for entering a date. A button
 * on the right shows a calendar popup to select the date
 * from day, month and year.
 */

public class DateChooserComponent extends FormattedTextComponent
{
	private static final String CALENDAR_ICON_PATH = "de/selnotec/swing/icons/calendar.png";
	
	private static Icon calendarIcon;

	static Class formattedTextFieldClass;
	
	static
	{
		try
		{   
			// The icon is looked up through the class loader of FormattedTextField, or through the
			// system loader when that class has none; if loading throws, calendarIcon stays null.
			Class c = formattedTextFieldClass;
			if (c == null)
			{
				try
				{
					c = Class.forName("de.selnotec.swing.FormattedTextField");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				formattedTextFieldClass = c;
			}
	    	ClassLoader cl = c.getClassLoader();
            
	    	if (cl == null) 
			{
				calendarIcon = new ImageIcon(ClassLoader.getSystemResource(CALENDAR_ICON_PATH));
			}
			else 
			{
				calendarIcon = new ImageIcon(cl.getResource(CALENDAR_ICON_PATH));
			}
		} 
		catch(Exception e) 
		{
		}
	}
	
    private Locale              locale;
    private ExtendedButton        chooserButton;
	
    public DateChooserComponent() throws ClassNotFoundException { this(Locale.getDefault()); }
    public DateChooserComponent(Locale loc) throws ClassNotFoundException 
    {
    	super(new DateTextField());
    	
        locale = loc;
		
        chooserButton = new ExtendedButton(calendarIcon);
        chooserButton.setFocusable(false);
        chooserButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        Dimension dim = textField.getPreferredSize();
        // Setting the width to the field's height makes the button square and as tall as the text
        // field.
        dim.width = dim.height;
        chooserButton.setPreferredSize(dim);

		add(chooserButton, BorderLayout.EAST);

		chooserButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
		        // A new chooser per click means isDateSelected starts false each time the popup
		        // opens.
		        final DateChooser chooser = new DateChooser(locale);
                final JPopupMenu popup = new JPopupMenu()
                {
					// Show requests always pass. A hide request is honoured only once a day was
					// picked or when the popup menu marks itself as cancelled; any other hide
					// request is ignored.
					public void setVisible(boolean b)
					{
				        Boolean isCanceled = (Boolean)getClientProperty ("JPopupMenu.firePopupMenuCanceled");
                        if (   b
					        || ( b == false && chooser.isDateSelected())
							|| ( isCanceled != null && b == false && isCanceled.booleanValue()) )
							super.setVisible(b);
					}
				};
                popup.add(chooser);
                popup.pack();

                chooser.addChangeListener(new ChangeListener()
                {
                	public void stateChanged(ChangeEvent e)
                	{
	                	popup.setVisible(false);
	                    DateChooserComponent.this.textField.setValue(chooser.getSelectedNormalizedDate());
	                }
		        });

				// setNormalizedDate ignores null, so an empty field leaves the chooser on the
				// present month.
				chooser.setNormalizedDate((NormalizedDate)DateChooserComponent.this.textField.getValue());

				Dimension psize = popup.getPreferredSize();
				Dimension csize = DateChooserComponent.this.chooserButton.getSize();
				// The x offset right-aligns the popup with the button, shifted one pixel right;
				// for a 20-pixel button and a 200-pixel popup, x is 20 - 200 + 1 = -179.
				popup.show(DateChooserComponent.this.chooserButton, csize.width - psize.width + 1, csize.height);
			}
		});
    }

	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		chooserButton.setEnabled(flag);
	}
	
	/**
	 * Reports the button's state, which setEnabled keeps in step with the field.
	 */
	public boolean isEnabled()
	{
		return chooserButton.isEnabled();
	}
}
