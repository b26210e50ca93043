package de.selnotec.swing;

import de.selnotec.swing.text.NumberDocument;
import de.selnotec.util.NormalizedDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The  <b>DateChooser</b> class lets the user choose
 * a day from a month. The month and the year can be changed
 * as needed. The day numbers are shown on push buttons
 * so rolling over the weeks and days is simple. The current
 * day of the real system date is marked. This day can also
 * be chosen.
 */

public class DateChooser extends JPanel
{

	/**
	 * Icon resources are looked up relative to the class loader of IconBorder.
	 */
	private static final String LEFT_ICON_PATH  = "de/selnotec/swing/icons/left.gif";
	private static final String RIGHT_ICON_PATH = "de/selnotec/swing/icons/right.gif";
	
	private static Icon leftIcon;
	private static Icon rightIcon;

	static Class iconBorderClass;

	static Class integerClass;

	/**
	 * The icons come through IconBorder's class loader, or through the system loader when it has
	 * none. Any exception is swallowed and leaves the icons null.
	 */
	static 
	{
	    try
	    {   
	    	Class c = iconBorderClass;
	    	if (c == null)
	    	{
	    		try
	    		{
	    			c = Class.forName("de.selnotec.swing.border.IconBorder");
	    		}
	    		catch (ClassNotFoundException e)
	    		{
	    			throw new NoClassDefFoundError (e.getMessage ());
	    		}

	    		iconBorderClass = c;
	    	}
	    	ClassLoader cl = c.getClassLoader();
            
	    	if (cl == null) 
	    	{
		        leftIcon  = new ImageIcon(ClassLoader.getSystemResource(LEFT_ICON_PATH));
		        rightIcon = new ImageIcon(ClassLoader.getSystemResource(RIGHT_ICON_PATH));
	    	}
            else 
            {
		    	leftIcon  = new ImageIcon(cl.getResource(LEFT_ICON_PATH));
		        rightIcon = new ImageIcon(cl.getResource(RIGHT_ICON_PATH));
	       }               
	    } catch (Exception e) {}
	}
	
    private int      presentYear;
    private int      presentMonth;
    private int      presentDay;
    private int      currentYear;
    private int      currentMonth;
    private int      currentDay;

    private Locale             locale;
    private DateFormatSymbols  dateFormatSymbols;
    GregorianCalendar          calendar;
	private Calendar           currentCalendar;
	Calendar           selectedCalendar;
	
    private JLabel             cornerLabel;
    private JLabel[]           dayLabels    = new JLabel[7];
    private JLabel[]           weekLabels   = new JLabel[6];
    private ToolBarButton[][]  dayButtons   = new ToolBarButton[6][7];
    
               JComboBox monthComboBox;
    private ExtendedButton     monthDown;
    private ExtendedButton     monthUp;

    private ExtendedButton     yearDown;
    private ExtendedButton     yearUp;
    FormattedTextField yearField;

    private Color              headerForeground;
    private Color              sundayForeground;
    private Color              weekForeground;
    private Color              headerBackground;

    private Color              dayForeground;
    private Color              presentDayForeground;
    private Color              presentDateForeground;

    private Font               headerFont;
    private Font               plainFont;
    private Font               boldFont;

    /* Listeners notified when a day is selected */
    Set                changeListeners = new HashSet();

    public DateChooser(){
        this(Locale.getDefault());
    }

    public DateChooser(Locale loc) 
    {
    	super(new BorderLayout(0, 0));

        // A null locale falls back to the default.
        locale            = loc != null? loc: Locale.getDefault();
        dateFormatSymbols = new DateFormatSymbols(locale);

        calendar    = new GregorianCalendar();
        calendar.setTime(new Date());
        presentYear  = calendar.get(Calendar.YEAR);
        presentMonth = calendar.get(Calendar.MONTH);
        presentDay   = calendar.get(Calendar.DAY_OF_MONTH);

		JPanel monthyearpanel = new JPanel(new BorderLayout(0, 0));
        add(monthyearpanel, BorderLayout.NORTH);

        JPanel monthpanel = new JPanel(new BorderLayout(0, 0));

    	monthComboBox = new JComboBox();
    	String[] months = dateFormatSymbols.getMonths();
    	// getMonths can return a thirteenth entry. Capping at 12 keeps the combo index equal to
    	// Calendar.MONTH.
    	for (int i=0; i < months.length && i < 12; i++)
			monthComboBox.addItem(months[i]);
    	monthDown = new ExtendedButton(leftIcon);
    	// Without an icon the arrow buttons fall back to 12 pixels wide.
    	int w = leftIcon != null? leftIcon.getIconWidth() + 8: 12;
		monthDown.setPreferredWidth(w);
    	monthUp = new ExtendedButton(rightIcon);
		monthUp.setPreferredWidth(w);
		
    	monthpanel.add(monthComboBox, BorderLayout.CENTER);
		monthpanel.add(monthDown, BorderLayout.WEST);
    	monthpanel.add(monthUp, BorderLayout.EAST);

        monthyearpanel.add(monthpanel, BorderLayout.WEST);

        JPanel yearpanel = new JPanel(new BorderLayout(0, 0));

		Class c = integerClass;
        if (c == null) 
        {
            try
            {
                c = Class.forName("java.lang.Integer");
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError (e.getMessage ());
            }

            integerClass = c;
        }
        // The year field is built with bounds 0 and 9999.
        yearField = new FormattedTextField(new NumberDocument(c, new Integer(0), new Integer(9999)));
        yearField.setHorizontalAlignment(SwingUtilities.RIGHT);
        // Placeholder; update() replaces it with the displayed year when setCalendar runs at the
        // end of the constructor.
        yearField.setText("9999");
    	yearDown = new ExtendedButton(leftIcon);
		yearDown.setPreferredWidth(w);
    	yearUp = new ExtendedButton(rightIcon);
		yearUp.setPreferredWidth(w);

        yearpanel.add(yearField, BorderLayout.CENTER);
    	yearpanel.add(yearDown, BorderLayout.WEST);
    	yearpanel.add(yearUp, BorderLayout.EAST);

		monthyearpanel.add(yearpanel, BorderLayout.CENTER);

        // Seven rows of eight: a header row and six weeks, each led by a week-number column.
        // Components must be added in row order: corner, weekday labels, then for each week its
        // label and seven buttons.
        JPanel calendarpanel = new JPanel(new GridLayout(7, 8, 0, 0));
        add(calendarpanel, BorderLayout.CENTER);

        cornerLabel = new JLabel();
        calendarpanel.add(cornerLabel);

        /* Color and font of days */
        headerForeground = Color.black;
        sundayForeground = Color.red.darker();
        headerBackground = cornerLabel.getBackground().darker();

        dayForeground = Color.black;
        presentDayForeground = Color.blue.darker();

        weekForeground = Color.white;

        presentDateForeground = Color.red.darker();

        headerFont = cornerLabel.getFont().deriveFont(Font.BOLD);

        cornerLabel.setHorizontalAlignment(SwingUtilities.CENTER);
        cornerLabel.setFont(headerFont);
        cornerLabel.setForeground(headerForeground);
        cornerLabel.setBackground(headerBackground);
        cornerLabel.setOpaque(true);

        /* Find the label with largest size */
        Dimension size = new Dimension(0, 0);

        /* Add the day of week labels */
        int cday = calendar.getFirstDayOfWeek();
        String[] daynames = dateFormatSymbols.getShortWeekdays();
        for (int i=0; i < 7; i++) {
            // getShortWeekdays is indexed by Calendar.SUNDAY (1) to SATURDAY (7). The wrap below
            // goes from 7 back to 1, so with Monday first the header reads Monday to Sunday.
            dayLabels[i] = new JLabel(daynames[cday]);
            dayLabels[i].setHorizontalAlignment(SwingUtilities.CENTER);
            dayLabels[i].setFont(headerFont);
            dayLabels[i].setForeground(cday == Calendar.SUNDAY? sundayForeground: headerForeground);
            dayLabels[i].setBackground(headerBackground);
            dayLabels[i].setOpaque(true);
            calendarpanel.add(dayLabels[i]);

            /* Is largest size? */
            Dimension dim = dayLabels[i].getPreferredSize();
            if (dim.width > size.width) size.width = dim.width;
            if (dim.height > size.height) size.height = dim.height;

            /* Change order of day numbers to start with the first day of week */
            if (cday < Calendar.SATURDAY) cday++;
            else cday -= 6;
        }

        ActionListener action = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = Integer.parseInt(e.getActionCommand());
                // A fresh, cleared instance, so the selected date carries no time of day. Year and
                // month are those of the displayed month.
                selectedCalendar = Calendar.getInstance();
	            selectedCalendar.clear();
                selectedCalendar.set(year, month, day);
                // selectedCalendar is assigned before listeners run, so isDateSelected() is
                // already true inside them. The event source is this listener object, not the
                // DateChooser.
                if (changeListeners.size() > 0) 
                {
					ChangeEvent ce = new ChangeEvent(this);
					Iterator it = changeListeners.iterator();
					while (it.hasNext()) ((ChangeListener)it.next()).stateChanged(ce);
                }
            }
        };

        /* Add the rest of weeks and days */
        for (int i=0; i < 6; i++) {
            weekLabels[i] = new JLabel("1");
            weekLabels[i].setHorizontalAlignment(SwingUtilities.CENTER);
            weekLabels[i].setFont(headerFont);
            weekLabels[i].setForeground(weekForeground);
            weekLabels[i].setBackground(headerBackground);
            weekLabels[i].setOpaque(true);
            calendarpanel.add(weekLabels[i]);

            /* Is week number largest size? */
            Dimension dim = weekLabels[i].getPreferredSize();
            if (dim.width > size.width) size.width = dim.width;
            if (dim.height > size.height) size.height = dim.height;

	        /* Add the days of a week of the month */
            for (int k=0; k < 7; k++) {
	            dayButtons[i][k] = new ToolBarButton("1");
                dayButtons[i][k].addActionListener(action);
                calendarpanel.add(dayButtons[i][k]);

				/* Is button number largest size? */
                dim = dayButtons[i][k].getPreferredSize();
                if (dim.width > size.width) size.width = dim.width;
                if (dim.height > size.height) size.height = dim.height;
            }
		}

        /* Save plain and bold font */
        plainFont = dayButtons[0][0].getFont();
        boldFont = plainFont.deriveFont(Font.BOLD);

        /* Set all labels and buttons to the same size */
        size.width += 4;
        size.height += 2;

        // Every cell gets the largest preferred size found plus 4 by 2 pixels, so the grid stays
        // even whichever month is shown.
        cornerLabel.setPreferredSize(size);

        for (int i=0; i < dayLabels.length; i++) 
			dayLabels[i].setPreferredSize(size);

        for (int i=0; i < weekLabels.length; i++) 
			weekLabels[i].setPreferredSize(size);

        for (int i=0; i < dayButtons.length; i++) 
        {
            for (int k=0; k < dayButtons[0].length; k++) 
				dayButtons[i][k].setPreferredSize(size);
		}

		// Shows the present month; no date is selected until a day button is pressed.
		setCalendar(calendar);
		
		monthDown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// calendar stays on day 1, so stepping never skips a short month. January minus
				// one becomes December of the previous year.
				calendar.add(Calendar.MONTH, -1);
				update();
			}
		});
    	
		monthUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calendar.add(Calendar.MONTH, 1);
				update();
			}
		});

		yearDown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calendar.add(Calendar.YEAR, -1);
				update();
			}
		});

		yearUp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calendar.add(Calendar.YEAR, 1);
				update();
			}
		});

		monthComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calendar.set(Calendar.MONTH, monthComboBox.getSelectedIndex());
				update();
			}
		});

		yearField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// When the field yields no value, the shown month stays unchanged.
				Integer year = (Integer)yearField.getValue();
				if (year != null) 
				{
					calendar.set(Calendar.YEAR, year.intValue());
					update();
				}
			}
		});
    }

    /**
     * Retrieve whether a date was selected with this component.
     * @return true if date selected, otherwise false.
     */
    public boolean isDateSelected()
    {
        if (selectedCalendar != null) return true;
        else                          return false;
    }

    /**
     * Retrieve the currently selected date of this component.
     *
     * @return The <tt>de.selnotec.util.NormalizedDate</tt> of the selected date.
     */
    public NormalizedDate getSelectedNormalizedDate()
    {
        if (selectedCalendar != null) return NormalizedDate.getInstance(selectedCalendar);
        else                          return null;
    }

    /**
     * Retrieve the currently selected date of this component.
     *
     * @return The <tt>java.util.Calendar</tt> of the selected date.
     */
    public Calendar getSelectedCalendar()
    { return selectedCalendar; }

    /**
     * Set the current date shown by the component as normalized date.
     * 
     * @param date The normalized date as <tt>de.selnotec.util.NormalizedDate</tt>.
     */
	public void setNormalizedDate(NormalizedDate date)
	{ if (date != null) setCalendar(date.getCalendar()); }
	
    /**
     * Set the current date shown by the component.
     * 
     * @param cal The <tt>java.util.Calendar</tt> to set.
     */
	public void setCalendar(Calendar cal) 
	{
		if (cal != null) 
		{
			currentCalendar = cal;
			currentYear = cal.get(Calendar.YEAR);
			currentMonth = cal.get(Calendar.MONTH);
			currentDay = cal.get(Calendar.DAY_OF_MONTH);
			// Year, month and day are read before clear() because the constructor passes this same
			// calendar object. The calendar is left on day 1, which update() relies on for the
			// weekday of the 1st.
			calendar.clear();
			calendar.set(currentYear, currentMonth, 1);
			update();
		}
    }
	
	final void update()
	{
        int year = calendar.get(Calendar.YEAR);
        // Setting the combo index can fire its action listener, which sets the same month and
        // calls update() again.
        yearField.setValue(new Integer(year));
		int month = calendar.get(Calendar.MONTH);
        monthComboBox.setSelectedIndex(month);
        int firstday   = calendar.getFirstDayOfWeek();
        int dayofweek  = calendar.get(Calendar.DAY_OF_WEEK);
        int maxdays    = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Offset of the 1st from the first day of the week, 0 to 6; calendar holds day 1 here.
        // Example: the week starts Monday (2) and the 1st is a Wednesday (4), so startday is 2 and
        // two leading cells belong to the previous month.
        int startday   = dayofweek - firstday;
        if (startday < 0) startday += 7;
		boolean presentmonth = year == presentYear && month == presentMonth;
		boolean currentmonth = year == currentYear && month == currentMonth;
		
        /* Helper calendar for the trailing days of the previous */
        /* month and for the week numbers                       */
        GregorianCalendar prev = new GregorianCalendar();
        // For January month minus one is -1, which the lenient calendar turns into December of the
        // previous year.
        prev.set(year, month - 1, 1);

        // First previous-month number shown in the leading cells. Example: the previous month has
        // 31 days and startday is 2, so row 0 begins 30, 31.
        int prevmaxdays = prev.getActualMaximum(Calendar.DAY_OF_MONTH) - startday + 1;
        int day = 1, nextmonth = 1;
        boolean isnextmonth = false;

        for (int i=0; i < 6; i++) 
        {
			// The week number comes from the first current-month day in the row, or from the
			// next-month day the row starts with once the month has run out. For December, month +
			// 1 rolls into January of the next year. Row 0 uses the 1st, which lies in the same
			// week as its leading previous-month cells.
			prev.set(year, isnextmonth? month + 1: month, 
			               isnextmonth? nextmonth:     day);
			int week = prev.get(Calendar.WEEK_OF_YEAR);
			
            /* Set the week number */
            weekLabels[i].setText(String.valueOf(week));

            for (int k=0; k < 7; k++) 
            {
                /* Check if current day */
                if (day == presentDay && day <= maxdays && (i > 0 || k >= startday)) 
					dayButtons[i][k].setForeground(presentmonth? presentDateForeground: presentDayForeground);
				else
					dayButtons[i][k].setForeground(dayForeground);

                /* Check if current date */
                if (currentmonth && day == currentDay && (i > 0 || k >= startday))
                	dayButtons[i][k].setFont(boldFont);
				else
					dayButtons[i][k].setFont(plainFont);

				String str = "";
				boolean        enabled = false;

                /* Does the day start in the week with the last month  */
                /* of the week and display only the last days in month */
                if (day <= maxdays && (i > 0 || k >= startday)) 
                {
                    str = String.valueOf(day);
					day++;
					enabled = true;
                }
                /* Does the day end in the week with the next month   */
                /* and need now to display the dates of the next month */
                else if (day > maxdays)
                {
                    str = String.valueOf(nextmonth);
					nextmonth++;
                    isnextmonth = true;
                }
                else
                {
                    str = String.valueOf(prevmaxdays);
					prevmaxdays++;
                }

                /* Finally set the day number and enable the button */
                dayButtons[i][k].setText(str);
                dayButtons[i][k].setActionCommand(enabled? str: "");
				dayButtons[i][k].setEnabled(enabled);
            }
        }
	}
	
    /**
     * Add a listener notified when a day is selected.
     *
     * @param listener The <tt>javax.swing.event.ChangeListener</tt> that should be added.
     */
    public void addChangeListener(ChangeListener listener) 
    {
        if (listener != null) changeListeners.add(listener);
    }

    /**
     * Remove the change listener for the date chooser component.
     *
     * @param listener The <tt>javax.swing.event.ChangeListener</tt> that should be removed.
     */
    public void removeChangeListener(ChangeListener listener) 
    {
        if (listener != null) changeListeners.remove(listener);
    }
}
