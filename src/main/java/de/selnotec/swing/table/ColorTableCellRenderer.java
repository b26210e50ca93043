/*
 * Renders JTable cells as an opaque JLabel for a table backed by an ExtendedTableModel. Colors
 * come from a pair of colors for each marking, one for odd rows and one for even rows, using the
 * parity the model reports. Values are formatted by type and by the model's decimal or date format
 * code for each cell. The constructor runs init, which fills the color tables from UIManager keys
 * with fixed fallbacks, builds the formatters through localeChanged and loads the check-box icons
 * into static fields. The same label is returned for every cell, so each call resets colors, font,
 * border, text, tooltip and icon.
 */
package de.selnotec.swing.table;

import de.selnotec.swing.border.HighlightBorder;
import de.selnotec.util.NormalizedDate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * Defaulttable cell renderer which supports markings.<br>
 * This table cell renderer supports markings. This markings define
 * the colors of table cells and/or the style of the text in the cell.
 * </p>
 * 
 */
public class ColorTableCellRenderer extends JLabel implements ExtendedTableCellRenderer {
  /**
   * Both paths are resolved as resources from the root of the class loader, with no leading slash.
   */
  private static final transient String CHECKED_ICON_PATH = "de/selnotec/swing/icons/checked.gif";
  private static final transient String UNCHECKED_ICON_PATH = "de/selnotec/swing/icons/unchecked.gif";

  /**
   * noFocusBorder is the default cell border, and editBorder replaces it on a focused cell that
   * the table reports as editable.
   */
  protected Border noFocusBorder;
  protected Border editBorder;
  /**
   * Used only for cells whose marking is HEADER, unless the cell has editing focus.
   */
  private Border headerBorder;

  private NumberFormat numberFormat;
  /**
   * In localeChanged only currencyFormat uses this field; the other formats take the JVM default
   * locale at the time they are built.
   */
  private Locale locale = Locale.getDefault();
  private DateFormat dateFormatShort;
  private DateFormat dateFormatMedium;
  private DateFormat dateFormatLong;
  private DateFormat dateFormatFull;
  private DateFormat dateFormatMonthYear;
  private DateFormat dateWeek;
  private DateFormat timeLong;
  private DateFormat timeShort;
  private NumberFormat percentFormat;
  private NumberFormat currencyFormat;
  private DateFormat dateTimeFormat;

  /**
   * Both arrays are indexed by the marking constants 0 to MARKING_COUNT-1; oddColors is used when
   * model.isOdd(row) is true and evenColors otherwise.
   */
  private Color[] evenColors = new Color[ExtendedTableModel.MARKING_COUNT];
  private Color[] oddColors = new Color[ExtendedTableModel.MARKING_COUNT];
  private Color titleColor;
  private Font headerFont;
  private ExtendedTableModel model;
  /**
   * Static and shared by all instances. It is set inside the lock before loading starts, so
   * loading runs at most once per class, and a failed load is not retried.
   */
  private static boolean iconsLoaded=false;
  private static Icon defaultCheckedIcon;
  private static Icon defaultUncheckedIcon;
  /**
   * Per-instance icons: a UIManager override or else the static default. When one is null, Boolean
   * cells show the text true or false instead.
   */
  private Icon checkedIcon;
  private Icon uncheckedIcon;

  private boolean showSelection = true;

  /**
   * Constructor.
   */
  public ColorTableCellRenderer() {
    this(null);
  }
  /**
   * Constructor.
   * @param l definition of default locale
   */
  public ColorTableCellRenderer(Locale l) {
    // A null locale keeps the default locale captured when the field was initialised.
    if(l!=null) {
      this.locale = l;
    }
    // Runs after the locale is set, so the currency format built in localeChanged uses the chosen
    // locale.
    init();
  }

  /**
   * Internal used initialization.
   */
  protected void init() {
    this.noFocusBorder = new EmptyBorder(1, 2, 1, 2);
    this.editBorder = new HighlightBorder(0, 2, 0, 2);
    // JLabel is not opaque by default, and it would not paint its background without this, so no
    // marking color would show.
    this.setOpaque(true);
    this.setBorder(noFocusBorder);

    // define defaultcolors for the markings
    evenColors[ExtendedTableModel.NONE] = UIManager.getColor("ColorTableCellRenderer.evenColor");
    // Each marking looks up an even and an odd UIManager key and falls back to a fixed color when
    // the look and feel defines none. For example, NONE with neither key set is white for both
    // parities.
    if(evenColors[ExtendedTableModel.NONE] == null)
      evenColors[ExtendedTableModel.NONE] = Color.white;
    oddColors[ExtendedTableModel.NONE] = UIManager.getColor("ColorTableCellRenderer.oddColor");
    if(oddColors[ExtendedTableModel.NONE] == null)
      oddColors[ExtendedTableModel.NONE] = Color.white;
    evenColors[ExtendedTableModel.TOTAL] = UIManager.getColor("ColorTableCellRenderer.totalEvenColor");
    if(evenColors[ExtendedTableModel.TOTAL]  == null)
      evenColors[ExtendedTableModel.TOTAL] = Color.yellow;
    oddColors[ExtendedTableModel.TOTAL] = UIManager.getColor("ColorTableCellRenderer.totalOddColor");
    if(oddColors[ExtendedTableModel.TOTAL] == null)
      oddColors[ExtendedTableModel.TOTAL] = Color.yellow;
    evenColors[ExtendedTableModel.SUBTOTAL] = UIManager.getColor("ColorTableCellRenderer.subtotalEvenColor");
    if(evenColors[ExtendedTableModel.SUBTOTAL] == null)
      evenColors[ExtendedTableModel.SUBTOTAL] = Color.yellow;
    oddColors[ExtendedTableModel.SUBTOTAL] = UIManager.getColor("ColorTableCellRenderer.subtotalOddColor");
    if(oddColors[ExtendedTableModel.SUBTOTAL] == null)
      oddColors[ExtendedTableModel.SUBTOTAL] = Color.yellow;
    evenColors[ExtendedTableModel.INVERSE] = UIManager.getColor("ColorTableCellRenderer.inverseEvenColor");
    if(evenColors[ExtendedTableModel.INVERSE] == null)
      evenColors[ExtendedTableModel.INVERSE] = Color.red;
    oddColors[ExtendedTableModel.INVERSE] = UIManager.getColor("ColorTableCellRenderer.inverseOddColor");
    if(oddColors[ExtendedTableModel.INVERSE] == null)
      oddColors[ExtendedTableModel.INVERSE] = Color.red;
    evenColors[ExtendedTableModel.READONLY] = UIManager.getColor("ColorTableCellRenderer.readOnlyEvenColor");
    if(evenColors[ExtendedTableModel.READONLY] == null)
      evenColors[ExtendedTableModel.READONLY] = Color.yellow;
    oddColors[ExtendedTableModel.READONLY] = UIManager.getColor("ColorTableCellRenderer.readOnlyOddColor");
    if(oddColors[ExtendedTableModel.READONLY] == null)
      oddColors[ExtendedTableModel.READONLY] = Color.yellow;
    evenColors[ExtendedTableModel.DEPENDENT] = UIManager.getColor("ColorTableCellRenderer.isDependentEvenColor");
    if(evenColors[ExtendedTableModel.DEPENDENT] == null)
      evenColors[ExtendedTableModel.DEPENDENT] = Color.orange;
    oddColors[ExtendedTableModel.DEPENDENT] = UIManager.getColor("ColorTableCellRenderer.isDependentOddColor");
    if(oddColors[ExtendedTableModel.DEPENDENT] == null)
      oddColors[ExtendedTableModel.DEPENDENT] = Color.orange;
    evenColors[ExtendedTableModel.INCORRECT] = UIManager.getColor("ColorTableCellRenderer.errorEvenColor");
    if(evenColors[ExtendedTableModel.INCORRECT] == null)
      evenColors[ExtendedTableModel.INCORRECT] = Color.red;
    oddColors[ExtendedTableModel.INCORRECT] = UIManager.getColor("ColorTableCellRenderer.errorOddColor");
    if(oddColors[ExtendedTableModel.INCORRECT] == null)
      oddColors[ExtendedTableModel.INCORRECT] = Color.red;
    evenColors[ExtendedTableModel.HEADER] = UIManager.getColor("ColorTableCellRenderer.headerEvenColor");
    // The fallback is itself a UIManager lookup, so the header color can still be null if the look
    // and feel has no TableHeader.background.
    if(evenColors[ExtendedTableModel.HEADER] == null)
      evenColors[ExtendedTableModel.HEADER] = UIManager.getColor("TableHeader.background");
    oddColors[ExtendedTableModel.HEADER] = UIManager.getColor("ColorTableCellRenderer.headerOddColor");
    if(oddColors[ExtendedTableModel.HEADER] == null)
      oddColors[ExtendedTableModel.HEADER] = UIManager.getColor("TableHeader.background");
    evenColors[ExtendedTableModel.NUMBERING] = UIManager.getColor("ColorTableCellRenderer.numberingEvenColor");
    if(evenColors[ExtendedTableModel.NUMBERING] == null)
      evenColors[ExtendedTableModel.NUMBERING] = Color.gray;
    oddColors[ExtendedTableModel.NUMBERING] = UIManager.getColor("ColorTableCellRenderer.numberingOddColor");
    // The odd NUMBERING color tries two keys in turn, numberingOddColor and then numberOddColor,
    // before falling back to gray.
    if(oddColors[ExtendedTableModel.NUMBERING] == null)
      oddColors[ExtendedTableModel.NUMBERING] = UIManager.getColor("ColorTableCellRenderer.numberOddColor");
    if(oddColors[ExtendedTableModel.NUMBERING] == null)
      oddColors[ExtendedTableModel.NUMBERING] = Color.gray;
    evenColors[ExtendedTableModel.REDUCTION] = UIManager.getColor("ColorTableCellRenderer.reductionEvenColor");
    if(evenColors[ExtendedTableModel.REDUCTION] == null)
      evenColors[ExtendedTableModel.REDUCTION] = Color.yellow;
    oddColors[ExtendedTableModel.REDUCTION] = UIManager.getColor("ColorTableCellRenderer.reductionOddColor");
    if(oddColors[ExtendedTableModel.REDUCTION] == null)
      oddColors[ExtendedTableModel.REDUCTION] = Color.yellow;
    // ODD and EVEN read the same key for both parities. A cell marked ODD therefore gets the
    // oddColor value on even rows too, so the marking overrides the row's own parity.
    evenColors[ExtendedTableModel.ODD] = UIManager.getColor("ColorTableCellRenderer.oddColor");
    if(evenColors[ExtendedTableModel.ODD] == null)
      evenColors[ExtendedTableModel.ODD] = Color.white;
    oddColors[ExtendedTableModel.ODD] = UIManager.getColor("ColorTableCellRenderer.oddColor");
    if(oddColors[ExtendedTableModel.ODD] == null)
      oddColors[ExtendedTableModel.ODD] = Color.white;
    evenColors[ExtendedTableModel.EVEN] = UIManager.getColor("ColorTableCellRenderer.evenColor");
    if(evenColors[ExtendedTableModel.EVEN] == null)
      evenColors[ExtendedTableModel.EVEN] = Color.white;
    oddColors[ExtendedTableModel.EVEN] = UIManager.getColor("ColorTableCellRenderer.evenColor");
    if(oddColors[ExtendedTableModel.EVEN] == null)
      oddColors[ExtendedTableModel.EVEN] = Color.white;
    evenColors[ExtendedTableModel.ACTIVE] = UIManager.getColor("ColorTableCellRenderer.activeEvenColor");
    if(evenColors[ExtendedTableModel.ACTIVE] == null)
      evenColors[ExtendedTableModel.ACTIVE] = Color.green;
    oddColors[ExtendedTableModel.ACTIVE] = UIManager.getColor("ColorTableCellRenderer.activeOddColor");
    if(oddColors[ExtendedTableModel.ACTIVE] == null)
      oddColors[ExtendedTableModel.ACTIVE] = Color.green;

    // title-color
    titleColor = UIManager.getColor("ColorTableCellRenderer.titleColor");
    if(titleColor == null)
      titleColor = new Color(232,206,206);

    // headerfont
    headerFont = UIManager.getFont("TableHeader.font");

    // Takes the look and feel's header cell border so HEADER cells match the real table header,
    // and uses a raised bevel when none is defined.
    headerBorder = UIManager.getBorder("TableHeader.cellBorder");
    if(headerBorder == null) {
      headerBorder = BorderFactory.createRaisedBevelBorder();
    }

    // localize
    localeChanged();

    // load default-icons
    Class theClass = cachedClass;
    // The Class object is resolved once and kept in the static cachedClass, where it also serves
    // as the lock below.
    if (theClass == null) {
      try {
        theClass = Class.forName("de.selnotec.swing.table.ColorTableCellRenderer");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      cachedClass = theClass;
    }

    // Locking on the Class object, which all instances share, means only one thread checks and
    // sets iconsLoaded and fills the static icons.
    synchronized (theClass) {
      if(!iconsLoaded) {
        iconsLoaded = true;
        try {
          theClass = cachedClass;
          if(theClass == null) {
            try {
              theClass  = Class.forName("de.selnotec.swing.table.ColorTableCellRenderer");
            }
            catch(ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = theClass;
          }
          // getClassLoader returns null for classes loaded by the bootstrap loader, which is why
          // the system resource lookup is used in that case.
          ClassLoader cl = theClass.getClassLoader();
          if(cl == null) {      // no own class loader: use system resources
            defaultCheckedIcon = new ImageIcon(ClassLoader.getSystemResource(CHECKED_ICON_PATH));
            defaultUncheckedIcon = new ImageIcon(ClassLoader.getSystemResource(UNCHECKED_ICON_PATH));
          }
          else {
            defaultCheckedIcon = new ImageIcon(cl.getResource(CHECKED_ICON_PATH));
            defaultUncheckedIcon = new ImageIcon(cl.getResource(UNCHECKED_ICON_PATH));
          }
        }
        catch(Exception e) {
          // icons stay unset; booleans are then rendered as text
        }
      }
    }

    // These values are copied once at construction. A later change to the UIManager icon keys does
    // not reach existing renderers.
    checkedIcon = UIManager.getIcon("ColorTableCellRenderer.checkedIcon");
    if(checkedIcon == null) {
      checkedIcon = defaultCheckedIcon;
    }
    uncheckedIcon = UIManager.getIcon("ColorTableCellRenderer.uncheckedIcon");
    if(uncheckedIcon == null) {
      uncheckedIcon = defaultUncheckedIcon;
    }
  }

  /**
   * Called when locale was changed.
   */
  public void localeChanged() {
    // Rebuilds every formatter. Calling this after changing the default locale refreshes the date
    // and number formats, and currency follows the locale field instead.
    numberFormat = NumberFormat.getNumberInstance();
    dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT);
    dateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM);
    dateFormatLong = DateFormat.getDateInstance(DateFormat.LONG);
    dateFormatFull = DateFormat.getDateInstance(DateFormat.FULL);
    dateTimeFormat = DateFormat.getDateTimeInstance();
    // Fixed patterns ignore locale ordering: MM.yyyy gives a two-digit month, a dot and the year;
    // ww/YYYY gives week of year and its week-based year; HH is the 24-hour clock.
    dateFormatMonthYear = new SimpleDateFormat("MM.yyyy");
    dateWeek = new SimpleDateFormat("ww/YYYY");
    timeLong = new SimpleDateFormat("HH:mm:ss");
    timeShort = new SimpleDateFormat("HH:mm");
    currencyFormat = NumberFormat.getCurrencyInstance(this.locale);
    // Multiplies by 100 and keeps two decimals with grouping, so 0.1234 becomes 12.34% and 1234.5
    // becomes 123,450.00%, using the default locale's symbols.
    percentFormat = new DecimalFormat("#,##0.00%");
  }

  public void setForeground(Color color) {
    super.setForeground(color);
  }

  public void setBackground(Color color) {
    super.setBackground(color);
  }

  /**
   * Called on a look-and-feel change. Clearing both colors is harmless because every rendering
   * call sets them again before painting.
   */
  public void updateUI() {
    super.updateUI();
    setForeground(null);
    setBackground(null);
  }

  /**
   * Must be called before the table paints, since getTableCellRendererComponent queries the model
   * on every call and fails with a NullPointerException while it is null.
   */
  public void setModel(ExtendedTableModel model) {
    this.model = model;
  }


  /**
   * {@inheritDoc}
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // A null font or border means the table font or noFocusBorder is used. The marking stays -1
    // for title rows, so the HEADER centering at the end does not apply to them.
    Font usefont = null;
    Border useborder = null;
    int marking = -1;

    // Title rows ignore markings and selection and always paint titleColor behind the table's
    // normal foreground.
    if(model.isTitleAt(row)) {
      super.setForeground(table.getForeground());
      super.setBackground(titleColor);
    }
    else {
      marking = model.getMarking(row, column);
      // Any marking outside 0 to MARKING_COUNT-1, such as -1 or 13, is treated as NONE, so the
      // color arrays are only indexed in range.
      if(marking < 0 ||  marking >= ExtendedTableModel.MARKING_COUNT)
        marking = ExtendedTableModel.NONE;
      switch(marking) {
      // When selected, the colors swap: the error color becomes the text color over the selection
      // background, so the error stays visible while selected.
      case ExtendedTableModel.INCORRECT:
        // always print on incorrect-colors
        if(isSelected && showSelection) {
          super.setForeground(model.isOdd(row)?oddColors[ExtendedTableModel.INCORRECT]:evenColors[ExtendedTableModel.INCORRECT]);
          super.setBackground(table.getSelectionBackground());
        }
        else {
          super.setForeground(table.getForeground());
          super.setBackground(model.isOdd(row)?oddColors[ExtendedTableModel.INCORRECT]:evenColors[ExtendedTableModel.INCORRECT]);
        }
        break;
      // HEADER cells never show selection and also take the header font and border.
      case ExtendedTableModel.HEADER:
        // always print on header-colors
        super.setForeground(table.getForeground());
        super.setBackground(model.isOdd(row)?oddColors[ExtendedTableModel.HEADER]:evenColors[ExtendedTableModel.HEADER]);
        usefont = headerFont;
        useborder = headerBorder;
        break;
      default:
        // With showSelection off, selected cells fall through to the else branch and keep their
        // marking color.
        if(isSelected && showSelection) {
          super.setForeground(table.getSelectionForeground());
          super.setBackground(table.getSelectionBackground());
        }
        else {
          super.setForeground(table.getForeground());
          super.setBackground(model.isOdd(row)?oddColors[marking]:evenColors[marking]);
        }
        break;
      }
    }

    // Set on every call because the label is reused across cells; otherwise a header font would
    // carry over to the next cell.
    setFont(usefont!=null?usefont:table.getFont());

    // The edit border wins over the header border, so a focused, editable HEADER cell loses its
    // header border.
    if (hasFocus && (table.isCellEditable(row, column))) {
      setBorder(editBorder);
    }
    else {
      setBorder(useborder!=null?useborder:noFocusBorder);
    }

    // setValue chooses alignment by value type, so header centering must come after it to override
    // that choice.
    setValue(value, row, column);
    if(marking == ExtendedTableModel.HEADER) {
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    return this;
  }

  /**
   * Setting the value.
   * Internal used method.
   * @param value value to set
   * @param row row of cell
   * @param col column of cell
   */
  protected void setValue(Object value, int row, int col) {
    String toolTipText = null;
    Icon icon = null;
    // A null value clears text, tooltip and icon but leaves the alignment from the previously
    // rendered cell.
    if (value == null) {
      setText("");
    }
    else if (value instanceof String) {
      setHorizontalAlignment(SwingConstants.LEFT);
      String str = value.toString();
      int i = str.indexOf('\n');
      // Only a newline after the first character counts; a string that starts with one (i is 0) is
      // shown whole. For example, "a\nb" shows "a..." and gets an HTML tooltip with the lines
      // joined by <p>. StringTokenizer skips empty lines, so blank lines do not appear in the
      // tooltip.
      if(i > 0) {
        setText(str.substring(0, i) + "...");
      StringTokenizer t = new StringTokenizer(str, "\n");
      StringBuffer buf = new StringBuffer("<html><font face=\"" + 
          getFont().getName() + "\" size=\"2\">");
      while(t.hasMoreTokens()) {
          buf.append(t.nextToken());
              if(t.hasMoreTokens())
                  buf.append("<p>");
          }
          buf.append("</font></html>");
          toolTipText = buf.toString();
      }
      else {
        setText(str);
        toolTipText = str;
      }
    }
    else if (value instanceof java.math.BigDecimal) {
      setHorizontalAlignment(SwingConstants.RIGHT);
      // DECIMAL and any other code use BigDecimal.toString, which keeps the scale, so 1.50 shows
      // as 1.50.
      switch(model.getDecimalFormatAt(row, col)) {
      case ExtendedTableModel.PERCENT:
        String str = percentFormat.format(value);
        setText(str);
        toolTipText = str;
        break;
      case ExtendedTableModel.CURRENCY:
        str = currencyFormat.format(value);
        setText(str);
        toolTipText = str;
        break;
      default:
        setText(value.toString());
        toolTipText = value.toString();
        break;
      }
    }
    else if (value instanceof Number) { // Byte, Double, Float, Integer, 
                                        // Long, Short, BigInteger
      setHorizontalAlignment(SwingConstants.RIGHT);
      // Other Number types always use toString; the model's decimal format code is not consulted
      // for them.
      setText(value.toString());
      toolTipText = value.toString();
    }
    else if ((value instanceof Date) || (value instanceof NormalizedDate)) {
      Object fillvalue = value;
      if((value != null) && (value instanceof NormalizedDate)) {
        // NormalizedDate values are unwrapped through getDate before formatting.
        fillvalue = ((NormalizedDate)value).getDate();
      }
      setHorizontalAlignment(SwingConstants.RIGHT);
      // WEEK, MONTH_YEAR and the two time codes use the same format for text and tooltip. LONG,
      // SHORT, MEDIUM and any unknown code show their own style, with the FULL style as the
      // tooltip.
      switch(model.getDateFormatAt(row, col)) {
      case ExtendedTableModel.FULL:
        setText(dateFormatFull.format(fillvalue));
        toolTipText = dateFormatFull.format(fillvalue);
        break;
      case ExtendedTableModel.LONG:
        setText(dateFormatLong.format(fillvalue));
        toolTipText = dateFormatFull.format(fillvalue);
        break;
      case ExtendedTableModel.SHORT:
        setText(dateFormatShort.format(fillvalue));
        toolTipText = dateFormatFull.format(fillvalue);
        break;
      case ExtendedTableModel.WEEK:
        setText(dateWeek.format(fillvalue));
        toolTipText = dateWeek.format(fillvalue);
        break;
      case ExtendedTableModel.MONTH_YEAR:
        setText(dateFormatMonthYear.format(fillvalue));
        toolTipText = dateFormatMonthYear.format(fillvalue);
        break;
      case ExtendedTableModel.TIME_LONG:
        setText(timeLong.format(fillvalue));
        toolTipText = timeLong.format(fillvalue);
        break;
      case ExtendedTableModel.TIME_SHORT:
        setText(timeShort.format(fillvalue));
        toolTipText = timeShort.format(fillvalue);
        break;
      default:
        setText(dateFormatMedium.format(fillvalue));
        toolTipText = dateFormatFull.format(fillvalue);
        break;
      }
    }
    else if (value instanceof java.util.Calendar) {
      setHorizontalAlignment(SwingConstants.RIGHT);
      Calendar calendar = (Calendar)value;
      // For a Calendar, only the two time codes are honoured. Every other code, date codes
      // included, shows getTime in the default date-time format.
      switch(model.getDateFormatAt(row, col)) {
      case ExtendedTableModel.TIME_LONG:
        setText(timeLong.format(calendar.getTime()));
        toolTipText = timeLong.format(calendar.getTime());
        break;
      case ExtendedTableModel.TIME_SHORT:
        setText(timeShort.format(calendar.getTime()));
        toolTipText = timeShort.format(calendar.getTime());
        break;
      default:
        setText(dateTimeFormat.format(calendar.getTime()));
        toolTipText = dateTimeFormat.format(calendar.getTime());
        break;
      }
    }
    else if (value instanceof Boolean) {
      setHorizontalAlignment(SwingConstants.CENTER);
      if(((Boolean)value).booleanValue())
        icon = this.checkedIcon;
      else
        icon = this.uncheckedIcon;
      // Without an icon the Boolean is shown as true or false. Boolean cells never get a tooltip.
      if(icon == null)
        setText(value.toString());
      else
        setText("");
    }
    else {
      setHorizontalAlignment(SwingConstants.LEFT);
      setText(value.toString());
      toolTipText = value.toString();
    }
    // Empty or whitespace-only tooltips become null, so a string of spaces shows no tooltip popup.
    if((toolTipText != null) && (toolTipText.trim().length() <= 0)) {
      toolTipText = null;
    }
    setToolTipText(toolTipText);
    // Always set, so an icon from an earlier Boolean cell is cleared for every other value type.
    setIcon(icon);
  }

  /**
   * Enable (default) or disable showing selection-colors.
   * @return if set to <code>false</code> no selection is shown in the table
   */
  public boolean isShowSelection() {
    return showSelection;
  }
  /**
   * Enable (default) or disable showing selection-colors.
   * @param showSelection if <code>true</code> shows selection-colors
   *                      ( <code>true</code> is default )
   */
  public void setShowSelection(boolean showSelection) {
    // Affects only the INCORRECT and default marking branches; title rows and HEADER cells ignore
    // selection anyway.
    this.showSelection = showSelection;
  }

  /**
   * Color of a title row.
   * Defines the color used to mark title rows in the table.
   * @return the color used to mark title rows
   */
  public Color getTitleColor() {
    return titleColor;
  }

  /**
   * Color of a title row.
   * Defines the color used to mark title rows in the table.
   * Default-color is a slight dark rose.
   * @param titleColor the color used to mark title rows
   */
  public void setTitleColor(Color titleColor) {
    this.titleColor = titleColor;
  }

  /**
   * {@inheritDoc}
   */
  public void setColorForMarking(int markingIndex, Color color) {
    // An index outside 0 to MARKING_COUNT-1 or a null color is ignored without notice. A valid
    // call replaces both parities, and the change shows on the next repaint.
    if(markingIndex>=ExtendedTableModel.NONE && markingIndex<ExtendedTableModel.MARKING_COUNT && color!=null) {
      evenColors[markingIndex] = color;
      oddColors[markingIndex] = color;
    }
  }
  /**
   * {@inheritDoc}
   */
  public void setEvenColorForMarking(int markingIndex, Color color) {
    // Same checks as setColorForMarking, but only rows the model reports as even are affected.
    if(markingIndex>=ExtendedTableModel.NONE && markingIndex<ExtendedTableModel.MARKING_COUNT && color!=null) {
      evenColors[markingIndex] = color;
    }
  }
  /**
   * {@inheritDoc}
   */
  public void setOddColorForMarking(int markingIndex, Color color) {
    // Same checks as setColorForMarking, but only rows the model reports as odd are affected.
    if(markingIndex>=ExtendedTableModel.NONE && markingIndex<ExtendedTableModel.MARKING_COUNT && color!=null) {
      oddColors[markingIndex] = color;
    }
  }
    /**
     * Package-private and shared by all instances. init fills it on first use, and it is the lock
     * object for icon loading.
     */
    static Class cachedClass;
}
