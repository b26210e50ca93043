package de.selnotec.swing.theme;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalTheme;

/**
 * This class represents the selnotec metal theme. It is a 'realization'
 * of the abstract class MetalTheme. In addition to DefaultMetalTheme
 * this implementation allows to configure some parts from outside.
 * These are spezfied in an property file in the users home directory.
 * The file is named <code>.procarmetaltheme</code> and can contain
 * entries as shown in the following example:
 * <pre>
 *   primary1=20 50 100
 *   primary2=50 100 200
 *   primary3=100 200 255
 *   secondary1=100 100 100
 *   secondary2=200 200 200
 *   secondary3=220 220 220
 *
 *   defaultfont=Dialog;plain;12
 *   smallfont=Arial;plain;10
 *   bigfont=Dialog;plain;12
 * </pre>
 */
public class SelnotecMetalTheme extends MetalTheme {
  /** The name of the property file */
  private static final String PROP_FILE = ".procarmetaltheme";
  
  /** The name of the property for primary color 1 */
  private static final String PRIMARY1 = "primary1";

  /** The name of the property for primary color 2 */
  private static final String PRIMARY2 = "primary2";

  /** The name of the property for primary color 3 */
  private static final String PRIMARY3 = "primary3";
  /** The name of the property for secondary color 1 */

  private static final String SECONDARY1 = "secondary1";

  /** The name of the property for secondary color 2 */
  private static final String SECONDARY2 = "secondary2";

  /** The name of the property for secondary color 3 */
  private static final String SECONDARY3 = "secondary3";

  /** The name of the property for the selection color */
  private static final String SELECTION = "selection";
  
  /** The name of the property for the small font */
  private static final String SMALLFONT = "smallfont";

  /** The name of the property for the default font */
  private static final String DEFAULTFONT = "defaultfont";

  /** The name of the property for the big font */
  private static final String BIGFONT = "bigfont";
  
  /** plain font style */
  private static final String PLAIN = "plain";
  
  /** italic font style */
  private static final String ITALIC = "italic";
  
  /** bold font style */
  private static final String BOLD = "bold";

  /** boldand italic font style */
  private static final String BOLD_ITALIC = "bold_italic";

  /** Big font, used for user text and window titles */
  private static FontUIResource bigFont = new FontUIResource("Dialog",Font.PLAIN,12);

  /** Default font, used for menus, controls and system text */
  private static FontUIResource defaultFont = new FontUIResource("Dialog",Font.PLAIN,11);
    
  /** Small font, used for sub text */
  private static FontUIResource smallFont = new FontUIResource("Dialog",Font.PLAIN,10);
  
  /** Initial primary color 1 (dark blue) */
  private static ColorUIResource primary1 = new ColorUIResource(57,79,122);

  /** Initial primary color 2 (middle blue) */
  private static ColorUIResource primary2 = new ColorUIResource(82,113,173);

  /** Initial primary color 3 (bright blue) */
  private static ColorUIResource primary3 = new ColorUIResource(173,211,255);

  /** Initial secondary color 1 (dark gray) */
  private static ColorUIResource secondary1 = new ColorUIResource(102,102,102);

  /** Initial secondary color 2 (middle gray) */
  private static ColorUIResource secondary2 = new ColorUIResource(153,153,153);

  /** Initial secondary color 3 (light gray) */
  private static ColorUIResource secondary3 = new ColorUIResource(204,204,204);

  /** Initial selection color, the same as the initial primary color 3 */
  private static ColorUIResource selection = new ColorUIResource(173, 211, 255);

  /** This color will be used to set some Foreground color values */
  private static ColorUIResource white = new ColorUIResource(255, 255, 255);

  static {
    /* ok, lets test if there is a .procarmetaltheme file */
    String file = System.getProperty("user.home");
    // The theme file is read only once, when the class is loaded. Later changes to it take effect
    // only after a restart. Without a user.home property every value keeps the default declared
    // above.
    if (file != null) {
      // The separator is appended only when it is missing, so a home of "/home/x" and one of
      // "/home/x/" both lead to "/home/x/.procarmetaltheme".
      if (file.charAt(file.length()-1) != File.separatorChar) {
        file += File.separator;
      }
      file += PROP_FILE;

      // A missing or unreadable file lands in the catch below and leaves all defaults in place. A
      // bad single entry does not, because parseColor and parseFont catch their own errors and
      // return null.
      try {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));

        Properties props = new Properties();
        try {
          props.load(in);
        } finally {
          in.close();
        }
        
        ColorUIResource col = null;
        FontUIResource font = null;
        
        // primary1
        col = parseColor(props.getProperty(PRIMARY1));        
        // Each entry overrides only its own value. A null result, from a missing or unparsable
        // entry, keeps the initial default, and the later entries are still applied.
        if (col != null) primary1 = col;

        // primary2
        col = parseColor(props.getProperty(PRIMARY2));
        if (col != null) primary2 = col;    
        
        // primary3
        col = parseColor(props.getProperty(PRIMARY3));        
        if (col != null) primary3 = col;
        
        // secondary1
        col = parseColor(props.getProperty(SECONDARY1));
        if (col != null) secondary1 = col;

        // secondary2
        col = parseColor(props.getProperty(SECONDARY2));
        if (col != null) secondary2 = col;

        // secondary3
        col = parseColor(props.getProperty(SECONDARY3));
        if (col != null) secondary3 = col;

        // selection
        col = parseColor(props.getProperty(SELECTION));
        if (col != null) selection = col;
        
        // small font
        font = parseFont(props.getProperty(SMALLFONT));
        if (font != null) smallFont = font;

        // default font
        font = parseFont(props.getProperty(DEFAULTFONT));
        if (font != null) defaultFont = font;
        
        // big font
        font = parseFont(props.getProperty(BIGFONT));
        if (font != null) bigFont = font;

      } catch (Exception e) {
        // no error handling, no file or file is wrong so don't do anything!
      }
    }
  }
  
  /** Constructs a default selnotec metal theme */
  public SelnotecMetalTheme() {
  }
  
  /**
   * This Method parses a string of the format <code>Arial;plain;10</code> to
   * a Font object.
   * @param font Some font description
   * @return A font object
   */
  private static final FontUIResource parseFont(String font) {
    // A missing property gives null, which tells the static block to keep its default font.
    if (font == null) return null;

    FontUIResource res = null;

    try {
      String name = null;
      String style = null;
      String size = null;      
      
      // The delimiters are ; : , . and /, so "Arial;plain;10" and "Arial,plain,10" both parse.
      // Blanks are not delimiters, so a name like "Times New Roman" stays one token, but a name
      // containing a delimiter cannot be given.
      StringTokenizer tokenizer = new StringTokenizer(font, ";:,./");

      if (tokenizer.hasMoreTokens())
        name = tokenizer.nextToken();

      if (tokenizer.hasMoreTokens())
        style = tokenizer.nextToken();

      if (tokenizer.hasMoreTokens())
        size = tokenizer.nextToken();

      // Exactly three tokens are required. Two or four tokens throw, and the catch below turns
      // that into a null result.
      if (tokenizer.hasMoreTokens() || name == null || style == null || size == null) {        
        throw new IllegalArgumentException("error in font tokens");
      }

      name = name.trim();
      style = style.trim();
      size = size.trim();

      // A style word that matches none of the four known words, compared case-insensitively, falls
      // back to plain.
      int istyle = java.awt.Font.PLAIN;
      if (style.equalsIgnoreCase(PLAIN)) 
        istyle = java.awt.Font.PLAIN;
      else if (style.equalsIgnoreCase(ITALIC))
        istyle = java.awt.Font.ITALIC;
      else if (style.equalsIgnoreCase(BOLD))
        istyle = java.awt.Font.BOLD;
      else if (style.equalsIgnoreCase(BOLD_ITALIC))
        istyle = java.awt.Font.BOLD | java.awt.Font.ITALIC;
      
      
      // A non-numeric size throws NumberFormatException, which is printed and yields null.
      res = new FontUIResource(name, istyle, Integer.parseInt(size));

    } catch (Exception nfe) {
      nfe.printStackTrace();
    }
    return res;
  }

  /**
   * Parses three integers in red, green, blue order, such as "20 50 100" or "20,50,100". Blanks
   * also count as separators here. Returns null for null input and for any input that cannot be
   * parsed.
   */
  private static final ColorUIResource parseColor(String col) {
    if (col == null) return null;
    
    ColorUIResource res = null;

    try {
      String sr = null;
      String sg = null;
      String sb = null;
      
      StringTokenizer tokenizer = new StringTokenizer(col, " ;:,./");
      if (tokenizer.hasMoreTokens())
        sr = tokenizer.nextToken();

      if (tokenizer.hasMoreTokens())
        sg = tokenizer.nextToken();
      
      if (tokenizer.hasMoreTokens())
        sb = tokenizer.nextToken();
      
      // Exactly three components are required. Fewer or more components throw and lead to a null
      // result.
      if (tokenizer.hasMoreTokens() || sr == null || sg == null || sb == null) {        
        throw new IllegalArgumentException("error in color tokens");
      }
                        
      int r = Integer.parseInt(sr);
      int g = Integer.parseInt(sg);
      int b = Integer.parseInt(sb);

      // The Color constructor rejects components outside 0 to 255 with IllegalArgumentException.
      // That is caught below, so "300 0 0" yields null and the default stays.
      res = new ColorUIResource(r, g, b);

    } catch (Exception nfe) {
      nfe.printStackTrace();
    }
    return res;
  }
  
  /** Returns the name 'selnotec' to show on the UI */
  public String getName() { return "selnotec"; }

  /** Returns the default font, used for menu items */
  public FontUIResource getMenuTextFont() { return defaultFont; }  
  
  /** Returns the default font, used for controls, labels etc */
  public FontUIResource getControlTextFont() { return defaultFont; }
  
  /** Returns the small font, used for tool tips etc */
  public FontUIResource getSubTextFont() { return smallFont; }
  
  /** Returns the default font, used as the system text font */
  public FontUIResource getSystemTextFont() { return defaultFont; }
  
  /** Returns the big font, used as user text font */
  public FontUIResource getUserTextFont() { return bigFont; }

  /** Returns the big font, used for window titles */
  public FontUIResource getWindowTitleFont() { return bigFont; }

  /**
   * MetalTheme builds its palette from these getters. They return the statics as fixed at class
   * load.
   */
  protected ColorUIResource getPrimary1() { return primary1; }
  protected ColorUIResource getPrimary2() { return primary2; }
  protected ColorUIResource getPrimary3() { return primary3; }
  protected ColorUIResource getSecondary1() { return secondary1; }
  protected ColorUIResource getSecondary2() { return secondary2; }
  protected ColorUIResource getSecondary3() { return secondary3; }    

  /**
   * The ComboBox entries copy whatever TextField values def holds at the moment this runs, not
   * later changes.
   */
  public void addCustomEntriesToTable(javax.swing.UIDefaults def) {
    def.put("ComboBox.background", def.get("TextField.background"));
    def.put("ComboBox.margin", def.get("TextField.margin"));

    // The configurable selection colour applies to tables and text components. Menus and combo
    // boxes get white text on selection.
    def.put("Table.selectionBackground", selection);
    def.put("TextField.selectionBackground", selection);
    def.put("TextArea.selectionBackground", selection);
    def.put("TextPane.selectionBackground", selection);
    def.put("ProgressBar.foreground", primary2);
    def.put("HighlightBorder.color", primary2);


    def.put("Menu.selectionForeground", white);
    def.put("MenuItem.selectionForeground", white);
    def.put("CheckBoxMenuItem.selectionForeground", white);
    def.put("RadioButtonMenuItem.selectionForeground", white);

    def.put("ComboBox.selectionForeground", white);
  }
}
