/*
 * Combines a CalendarTextField, handed to the FormattedTextComponent superclass, with a square
 * icon button on its east side that opens a DateChooser in a popup. The calendar icon is loaded
 * once, in the static block, and every button is built with it. Choosing a date closes the popup,
 * writes the chosen calendar into the field and returns focus to the field. The enabled state is
 * set on both the component and the button, and the button's state is what gets reported.
 */
package de.selnotec.swing;

import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A CalendarChooserComponent is a calendar chooser that is combined with
 * a FormattedTextField with a CalendarDocument connected.
 */

public class CalendarChooserComponent extends FormattedTextComponent
{
    private static final String CALENDAR_ICON_PATH = "de/selnotec/swing/icons/calendar.png";
	/**
	 * Stays null if loading throws, because the catch below is empty; the button is then built
	 * without an icon.
	 */
	private static Icon calendarIcon;
    /**
     * Instance initializers run after the static block, so the button gets whatever icon the block
     * produced.
     */
    private ExtendedButton chooserButton = new ExtendedButton(calendarIcon);
    
    static Class fieldClass;
    
    static {
        try {
            if (fieldClass == null) {
                try {
                    fieldClass = Class
                            .forName("de.selnotec.swing.FormattedTextField");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // Classes loaded by the bootstrap loader report a null loader, so the icon is then
            // looked up as a system resource.
            ClassLoader cl = fieldClass.getClassLoader();
            if (cl == null) {
                calendarIcon = new ImageIcon(ClassLoader
                        .getSystemResource(CALENDAR_ICON_PATH));
            }
            else {
                calendarIcon = new ImageIcon(cl.getResource(CALENDAR_ICON_PATH));
            }
        }
        catch (Exception e) {
        }
    }

	/*
	 * ================================================================================================================
	 * CONSTRUCTORS
	 * ================================================================================================================
	 */
	/**
	 * create a CalendarChooserComponent with a textfield and a button
	 * showing a calendar icon.
	 */
	public CalendarChooserComponent() throws ClassNotFoundException
	{
		this(Locale.getDefault());
	}

	/**
	 * create a CalendarChooserComponent with a textfield and a button
	 * showing a calendar icon. The locale is not used.
	 */

	public CalendarChooserComponent(Locale loc) throws ClassNotFoundException
	{
		super(new CalendarTextField());
		
		chooserButton.setFocusable(false);
		chooserButton.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		// The button is made square from the field's preferred height: a 120x20 field gives a
		// 20x20 button.
		Dimension dim = textField.getPreferredSize();
		dim.width = dim.height;
		chooserButton.setPreferredSize(dim);
		add(chooserButton,BorderLayout.EAST);

		chooserButton
				.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// A new chooser and popup are built on each click, so nothing from an
						// earlier pick carries over.
						final DateChooser chooser = new DateChooser();
						final JPopupMenu popup = new JPopupMenu() {
                            // the popup only closes once a date was chosen or it was canceled
                            public void setVisible(boolean b) {
                                // The property may be absent, in which case null counts as not
                                // canceled.
                                Boolean isCanceled = (Boolean)getClientProperty("JPopupMenu.firePopupMenuCanceled");
                                if (b || (!b && chooser.isDateSelected()) || ((isCanceled != null && !b) && isCanceled.booleanValue())) {
                                    super.setVisible(b);
                                }
                            }
                        };
						popup.add(chooser);
						popup.pack();
						
						chooser.addChangeListener(new ChangeListener()
						{
							public void stateChanged(ChangeEvent e)
							{
								// This hide goes through the setVisible override above, so it only
								// takes effect under the conditions checked there.
								popup.setVisible(false);
								
								textField.setValue(
										chooser.getSelectedNormalizedDate().getCalendar());
								
								textField.requestFocus();
							}
						});
						

						// The field value must be a Calendar or null; an existing date preselects
						// the chooser, while null leaves the chooser as created.
						Calendar value = ((Calendar)textField.getValue());
						
						if(value!=null)
							chooser.setNormalizedDate(NormalizedDate.getInstance(value));
						
						Dimension psize = popup.getPreferredSize();
						Dimension csize = chooserButton.getSize();
						
						// Places the popup below the button with its right edge one pixel past the
						// button's right edge: a 20x20 button and a 200 wide popup give x = -179,
						// y = 20.
						popup.show(chooserButton,csize.width - psize.width + 1,csize.height);
					}
				});		
	}
	
	/*
	 * ================================================================================================================
	 * ENABLED
	 * ================================================================================================================
	 */
	public void setEnabled(boolean flag)
	{
		super.setEnabled(flag);
		chooserButton.setEnabled(flag);
	}
	/**
	 * Reports the button's state, which setEnabled keeps equal to the component's own.
	 */
	public boolean isEnabled()
	{
		return chooserButton.isEnabled();
	}
	/** End of ENABLED **/
}
