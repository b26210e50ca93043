package de.selnotec.swing;

import de.selnotec.swing.text.NumberDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The FontChooser component displays a dialog box that allows the
 * user to select a font. It returns as its result an
 * instance of the {@link java.awt.Font Font} class that corresponds to the
 * user's selection.
 * <p>
 * The FontChooser component relies on properties of the
 * {@link javax.swing.UIManager UIManager} class to internationalize itself. The
 * following properties are used; English defaults apply when one is missing.
 * <blockquote>
 * <dl>
 * <dt>FontChooser.title
 * <dd>The title of the FontChooser dialog.
 * <dt>FontChooser.fontName
 * <dd>String that labels the font family selector.
 * <dt>FontChooser.fontStyle
 * <dd>String that names the font style selector.  
 * <dt>FontChooser.plain
 * <dd>String that names the first style  ("plain").
 * <dt>FontChooser.italic
 * <dd>String that names the second style ("italic").
 * <dt>FontChooser.bold
 * <dd>String that names the third style ("bold").
 * <dt>FontChooser.boldItalic
 * <dd>String that names the fourth style ("bold italic").
 * <dt>FontChooser.fontSize
 * <dd>String that labels the font size selector.
 * <dt>FontChooser.sampleText
 * <dd>The title of the sample text panel.
 * <dt>FontChooser.sample
 * <dd>Sample text.
 * <dt>FontChooser.ok
 * <dd>The text label of the OK button.
 * <dt>FontChooser.cancel
 * <dd>The text label of the Cancel button.
 * </dl>
 * </blockquote>
 * <p>
 * Note: the returned font is only a user-selected font. It is NOT a
 * registered font in Java2D.
 *
 */

public class FontChooser extends JDialog
    implements ActionListener, ListSelectionListener, FocusListener {

    /**
     * Only the OK button sets this. Closing the dialog any other way leaves it false.
     */
    private boolean ok = false;
    String[] fonts;  // font names; initialized in constructor
    int [] styles;
    String[] styleNames;
    Integer[] sizes;
    private Font selectedFont;
    private JButton okButton, cancelButton;
    private boolean firstDraw = true;
    private JTextField fontField, styleField;
    private FormattedTextField sizeField;
    private JList fontList, styleList, sizeList;
    private ExtendedLabel fontLabel = new ExtendedLabel();
    private ExtendedLabel styleLabel = new ExtendedLabel();
    private ExtendedLabel sizeLabel = new ExtendedLabel();
    private ExtendedLabel sampleText = new ExtendedLabel();
    private String sampleString = "";
    private TitledBorder titledBorder;

    /**
     * Creates a modal FontChooser dialog box centered over the parent's frame.
     * @param parent The underlying GUI component (frame or panel) that is associated with the dialog window.
     */
    public FontChooser(Component parent) {
	// The dialog is modal, so setVisible(true) in doModal blocks until OK or Cancel hides it.
	super(JOptionPane.getFrameForComponent(parent), "", true);

	setResizable(false);
	okButton   = new JButton();
	cancelButton = new JButton();

	GraphicsEnvironment env =
	    GraphicsEnvironment.getLocalGraphicsEnvironment();
	fonts = env.getAvailableFontFamilyNames();

	fontField = new JTextField();
	fontField.setEditable(false);
	fontList = new JList(fonts);
	fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Parallel to styleNames: the index selected in styleList picks the Font style code here.
	int [] styleCodes = { Font.PLAIN, Font.ITALIC, Font.BOLD, Font.BOLD | Font.ITALIC };
	styles = styleCodes;
	styleNames = new String[] {
	    UIManager.getString("FontChooser.plain"), 
	    UIManager.getString("FontChooser.italic"),
	    UIManager.getString("FontChooser.bold"),
	    UIManager.getString("FontChooser.boldItalic")
	};
	// deal with no styles resource
	if (styleNames[0] == null) styleNames[0] = "plain";
	if (styleNames[1] == null) styleNames[1] = "italic";
	if (styleNames[2] == null) styleNames[2] = "bold";
	if (styleNames[3] == null) styleNames[3] = "bold italic";

	styleField = new JTextField();
	styleField.setEditable(false);
	styleList = new JList(styleNames);
	styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Must stay ascending. focusLost and setSelectedFont stop at the first entry not smaller than
	// the wanted size.
	sizes = new Integer[] {
	    new Integer(6),  new Integer(7),  new Integer(8),
	    new Integer(9),  new Integer(10), new Integer(11),
	    new Integer(12), new Integer(14), new Integer(16),
	    new Integer(18), new Integer(20), new Integer(22),
	    new Integer(24), new Integer(26), new Integer(28),
	    new Integer(36), new Integer(48)
	};
	Class integerType;
	try {
	    integerType = Class.forName("java.lang.Integer");
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
	sizeField = new FormattedTextField
	    (new NumberDocument(integerType, new Integer(1), new Integer(210)));
	sizeList = new JList(sizes);
	sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Apply defaults.

	styleList.setSelectedIndex(0);
	fontList.setSelectedIndex(0);
	// Index 6 is 12 pt. These selections are made before any listener is attached, so the text
	// fields are filled by hand below.
	sizeList.setSelectedIndex(6);
	sizeList.ensureIndexIsVisible(6);
	String str;
	if ((str = (String) fontList.getSelectedValue()) != null)
	    fontField.setText(str);
	if ((str = (String) styleList.getSelectedValue()) != null)
	    styleField.setText(str);
	Object val;
	if ((val = sizeList.getSelectedValue()) != null)
	    sizeField.setValue(val);

	// Update the preview when something changes.

	styleList.addListSelectionListener(this);
	fontList.addListSelectionListener(this);
	sizeList.addListSelectionListener(this);
	sizeField.addFocusListener(this);

	///////////////////
	// Build the GUI //
	///////////////////

	// GUI parameters
	int topgap     =  7;
	int leftgap    = 10;
	int bottomgap  =  7;
	int rightgap   = 10;
	int buttongap  = 20;
	int orientation = FlowLayout.CENTER;

	// Create the layout
	Container cont = getContentPane();
	cont.setLayout(new BorderLayout());

	// Initialize the main panel
	JPanel main = new JPanel();
	main.setBorder(BorderFactory.
		       createEmptyBorder(topgap, leftgap, 0, rightgap));
	cont.add(main, BorderLayout.CENTER);

	GridBagLayout gridbag = new GridBagLayout();
	main.setLayout(gridbag);
	GridBagConstraints constraints = new GridBagConstraints();

	// 1st line: names
	constraints.anchor   = GridBagConstraints.WEST;
	constraints.fill     = GridBagConstraints.HORIZONTAL;
	constraints.weightx  = 1.0;
	constraints.weighty  = 0.0;
	constraints.gridx    = 0;
	constraints.gridy    = 0;
	constraints.gridwidth  = 1;
	constraints.insets   = new Insets(0, 0, 2, 30);
	gridbag.setConstraints(fontLabel, constraints);
	main.add(fontLabel);

	constraints.gridx = 1;
	gridbag.setConstraints(styleLabel, constraints);
	main.add(styleLabel);

	constraints.gridx = 2;
	constraints.insets = new Insets(0, 0, 2, 0);
	gridbag.setConstraints(sizeLabel, constraints);
	main.add(sizeLabel);

	// 2nd line: current user choices
	constraints.gridx  = 0;
	constraints.gridy  = 1;
	constraints.insets = new Insets(0, 0,  4, 30);
	gridbag.setConstraints(fontField, constraints);
	main.add(fontField);

	constraints.gridx = 1;
	gridbag.setConstraints(styleField, constraints);
	main.add(styleField);

	constraints.gridx = 2;
	constraints.insets = new Insets(0, 0,  4,  0);
	gridbag.setConstraints(sizeField, constraints);
	main.add(sizeField);

	// 3rd line: the scrolling lists
	constraints.gridx  = 0;
	constraints.gridy  = 2;
	constraints.insets = new Insets(0, 0, 12, 30);
	JScrollPane scroll = new JScrollPane(fontList);
	// All three lists get the same fixed height of 102 px so their rows line up. Only the width
	// follows the content.
	scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width, 102));
	gridbag.setConstraints(scroll, constraints);
	main.add(scroll);

	constraints.gridx = 1;
	scroll = new JScrollPane(styleList);
	scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width, 102));
	gridbag.setConstraints(scroll, constraints);
	main.add(scroll);

	constraints.gridx = 2;
	constraints.insets = new Insets(0, 0, 12, 0);
	scroll = new JScrollPane(sizeList);
	scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width, 102));
	gridbag.setConstraints(scroll, constraints);
	main.add(scroll);

	// 4th line: the preview panel
	titledBorder = BorderFactory.createTitledBorder("");
	sampleText.setBorder(titledBorder);
	sampleText.setHorizontalAlignment(SwingConstants.CENTER);
	sampleText.setVerticalAlignment(SwingConstants.CENTER);
	sampleText.setPreferredSize(new Dimension(100, 70));
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weighty = 1.0;
	constraints.gridx  = 0;
	constraints.gridy  = 3;
	// The preview spans all three columns and takes all extra vertical space (weighty 1.0).
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.insets = new Insets(0, 0, 0, 0);
	gridbag.setConstraints(sampleText, constraints);
	main.add(sampleText);

	// Add OK and Cancel buttons
	JPanel buttons = new JPanel();
	buttons.setLayout(new FlowLayout(orientation, buttongap, 0));
	buttons.setBorder(BorderFactory.createEmptyBorder(20, 0, bottomgap, 0));
	buttons.add(okButton);
	buttons.add(cancelButton);
	cont.add(buttons, BorderLayout.SOUTH);

	getRootPane().setDefaultButton(okButton);
	okButton.setActionCommand("ok");
	cancelButton.setActionCommand("cancel");
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);

	// Order matters. getStrings fills sampleString, which setPreview shows, and every label needs
	// its final text before pack measures it.
	getStrings();
	// Starts from the label's default font. This also builds the first preview and sets
	// selectedFont.
	setSelectedFont(sampleText.getFont());
	pack();

	// Compute the best location
	Frame frame = JOptionPane.getFrameForComponent(parent);
	Point p = frame.getLocationOnScreen();
	Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension fsize = frame.getSize();
	Dimension dsize = this.getSize();

	// Centred over the frame. A 400 px wide dialog over an 800 px frame at x = 100 lands at (800 -
	// 400) / 2 + 100 = 300.
	int x = (fsize.width-dsize.width)/2+p.x;
	int y = (fsize.height-dsize.height)/2+p.y;

	// The dialog is then pulled back onto the screen: its left and top edges are kept at 0 or
	// more, and its right and bottom edges within the screen size.
	if (x < 0) {
	    x = 0;
	} else if ((x+dsize.width) > ssize.width) {
	    x = ssize.width-dsize.width;
	}
	if (y < 0) {
	    y = 0;
	} else if ((y+dsize.height) > ssize.height) {
	    y = ssize.height-dsize.height;
	}

	setLocation(x, y); // Position the Dialog
    }
	
    private void getStrings() {
	String str;

	if ((str = UIManager.getString("FontChooser.fontName")) != null)
	    fontLabel.setText(str);
	else
	    fontLabel.setText("Name");

	if ((str = UIManager.getString("FontChooser.fontStyle")) != null)
	    styleLabel.setText(str);
	else
	    styleLabel.setText("Font style");

	if ((str = UIManager.getString("FontChooser.fontSize")) != null)
	    sizeLabel.setText(str);
	else
	    sizeLabel.setText("Font size");

	if ((str = UIManager.getString("FontChooser.sample")) != null)
	    sampleString = str;
	else
	    sampleString = "This is a sample text";

	if ((str = UIManager.getString("FontChooser.sampleText")) != null)
	    titledBorder.setTitle(str);
	else
	    titledBorder.setTitle("Sample text");

	if ((str = UIManager.getString("FontChooser.title")) != null)
	    setTitle(str);
	else
	    setTitle("Font chooser");

	if ((str = UIManager.getString("FontChooser.ok")) != null)
	    okButton.setText(str);
	else
	    okButton.setText("OK");

	if ((str = UIManager.getString("FontChooser.cancel")) != null)
	    cancelButton.setText(str);
	else
	    cancelButton.setText("Cancel");
    }

    /**
     * OK and Cancel buttons
     */
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	// Both buttons only hide the dialog. doModal disposes it afterwards.
	if (cmd.equals("ok")) {
	    ok = true;
	    setVisible(false);
	} else if (cmd.equals("cancel")) {
	    setVisible(false);
	}
    }

    /**
     * Handle changes in font list, style list and size list.
     */
    public void valueChanged(ListSelectionEvent e) {
	Object source = e.getSource();
	if (source == fontList) {
	    String str;
	    if ((str = (String) fontList.getSelectedValue()) != null)
		fontField.setText(str);
	} else if (source == styleList) {
	    String str;
	    if ((str = (String) styleList.getSelectedValue()) != null)
		styleField.setText(str);
	} else if (source == sizeList) {
	    // A size picked from the list is copied into the field, because setPreview reads the size
	    // from the field. A cleared selection yields null here and only refreshes the preview.
	    Object val;
	    if ((val = sizeList.getSelectedValue()) != null)
		sizeField.setValue(val);
	}

	// Update the preview panel
	setPreview();
    }
    
    public void focusGained(FocusEvent e) {
    }

    /**
     * Select appropriate size list item.
     */
    public void focusLost(FocusEvent e) {
	// Adjust the selection in the size list.
	Integer size = (Integer) sizeField.getValue();
	    // A typed size is matched against the list. 14 selects that entry. 13 stops the search at
	    // 14 without a match, so the selection is cleared and 13 stays in the field.
	    int i;
	    for (i = 0; i < sizes.length; i++) {
		if (size.intValue() <= sizes[i].intValue())
		    break;
	    }
	    if (i < sizes.length && size.intValue() == sizes[i].intValue())
	    {
		// Selecting fires valueChanged, which writes the same value back into the field.
		sizeList.setSelectedIndex(i);
		sizeList.ensureIndexIsVisible(i);
	    } else
		sizeList.clearSelection();
	// Update the preview panel
	setPreview();
    }

    /**
     * Render sample text with current selected font.
     */
    private void setPreview() {
	// Create the current font.
	String name  = (String) fontList.getSelectedValue();
	int style = styleList.getSelectedIndex();
	Integer size = (Integer) sizeField.getValue();
	// Nothing is built until font, style and size are all set. The style index maps into styles.
	if (name != null && style >= 0 && size != null) {
	    selectedFont = new Font(name, styles[style], size.intValue());

	    // Apply the new font.
	    sampleText.setFont(selectedFont);

	    // Change the text, if necessary.  (Symbol font?)
	    String str = sampleString;

	    // A font that cannot show 'a' is treated as a symbol font. Symbol-encoded fonts keep their
	    // glyphs at 0xF000 plus the character code, so 'a' (0x61) is shown as 0xF061.
	    if (!selectedFont.canDisplay('a')) {
		str = "abcdefgh"; // shifted into the 0xF000 range below
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
		    buf.append((char)(str.charAt(i) + 0xF000));
		}
		str = buf.toString();
	    }
	    sampleText.setText(str);
	}
    }

    /**
     * Shows this dialog modally, disposes it afterwards and returns
     * <code>true</code> if the user pressed OK.
     */
    public boolean doModal() {
	// getSelectedFont reports the last previewed font whether OK or Cancel was pressed, so callers
	// check this result first.
	setVisible(true);
	dispose(); // Release system resources in peer
	return ok;
    }
	
    /**
     * Returns an instance of the Font class that corresponds to the
     * font currently selected in the dialog.
     * @return The selected font.
     */
    public Font getSelectedFont() {
	return selectedFont;
    }
	
    /**
     * Changes the current selection to a font that corresponds to the given Font.
     * A <code>null</code> font leaves the selection unchanged.
     * @param font The font object to be selected, or <code>null</code>.
     */
    public void setSelectedFont(Font font) {
	if (font != null) {
	    String name = font.getName();
	    int i;
	    for (i = 0; i < fonts.length; i++) {
		// Names are compared case-insensitively against the family list. An unknown name leaves
		// the font selection unchanged.
		if (name.equalsIgnoreCase(fonts[i]))
		    break;
	    }
	    if (i < fonts.length) {
		fontList.setSelectedIndex(i);
		fontList.ensureIndexIsVisible(i);
	    }
	    // Font styles are always one of the four codes in styles, so a match is expected.
	    int style = font.getStyle();
	    for (i = 0; i < styles.length; i++) {
		if (style == styles[i])
		    break;
	    }
	    if (i < styles.length) {
		styleList.setSelectedIndex(i);
		styleList.ensureIndexIsVisible(i);
	    }
	    int size = font.getSize();
	    for (i = 0; i < sizes.length; i++) {
		// Sizes between list entries round up: 13 selects 14, and that selection then writes 14
		// into the field. Sizes above 48 keep their exact value in the field with nothing
		// selected.
		if (size <= sizes[i].intValue())
		    break;
	    }
	    if (i < sizes.length) {
		sizeList.setSelectedIndex(i);
		sizeList.ensureIndexIsVisible(i);
	    } else {
		sizeList.clearSelection();
		sizeField.setValue(new Integer(size));
	    }
	    setPreview();
	}
    }

    /**
     * The first time that this method is called we ensure that the visible
     * portion of the scrolling lists contain the currently selected items.
     */
    public void paint(Graphics g) {
	// The constructor's calls ran before the dialog was shown, so the selected rows are scrolled
	// into view once more, just before the first paint.
	if (firstDraw) {
	    fontList.ensureIndexIsVisible(fontList.getSelectedIndex());
	    styleList.ensureIndexIsVisible(styleList.getSelectedIndex());
	    sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
	    firstDraw = false;
	}
	super.paint(g);
    }
}
