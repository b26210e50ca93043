package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.border.IconBorder;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.StringDocument;
import de.selnotec.swing.text.UnsupportedClassException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A <code>FormattedPasswordField</code> is a <code>JPasswordField</code>,
 * as <code>FormattedTextField</code> is from <code>JTextField</code>.
 * 
 * @see de.selnotec.swing.FormattedTextField
 * @see javax.swing.JPasswordField
 * @see javax.swing.JTextField
 */
public class FormattedPasswordField extends JPasswordField implements ValidatableComponent, InputComponent, SearchComponent {

	/**
	 * <code>IconBorder</code> is static.
	 */
	private static IconBorder iconBorder = new IconBorder(IconBorder.EAST);

	/**
	 * No initialize, depends on defined background color for the component.
	 */
	private Color inactiveBackground;

	/**
	 * Background color.
	 */
	private Color background;

	/**
	 * Search ID, reference to the used field id, related to the underlying database.
	 */
	private String searchID = null;

	/**
	 * List with <code>SearchEventListener</code>s which performs a search
	 * functionality.
	 */
	private List searchEventListeners = new ArrayList();

	/**
	 * Mirrors the document's mandatory flag as last seen by paint. It decides whether the icon
	 * border is shown.
	 */
	private boolean mandatory = false;

	/**
	 * Flag if the focus is gained, registers the focus event.
	 */
	private boolean focusgained = false;

	/**
	 * Should the content be selected if the focus is gained (default it's true).
	 */
	private boolean shouldSelectAll = true;

	/**
	 * Constructor constructing a new password field with a <code>String</code> document.
	 */
	public FormattedPasswordField() {
		// The superclass constructor installs its default PlainDocument through the overridden
		// setDocument(Document), which swaps in a StringDocument.
		super();

		init();

		// On default a String document is loaded
		super.setDocument(new StringDocument());
	}

	/**
	 * Constructor constructing a new password field with the given initial text.
	 * 
	 * @param value 
	 *            The value which the document, and with it the component, have.
	 */
	public FormattedPasswordField(String value) {
		super();

		init();

		if (value != null) {
			// Only String values are accepted. checkDocument installs a fresh StringDocument
			// before the value is set.
			checkDocument(value.getClass());
			setValue(value);
		} else
			super.setDocument(new StringDocument());
	}

	/**
	 * Constructor constructing a new password field with the given document.
	 * 
	 * @param doc
	 *            A <code>StringDocument</code> loaded to the password field.
	 */
	public FormattedPasswordField(StringDocument doc) {
		super();

		init();

		// A null document falls back to an empty StringDocument.
		if (doc != null)
			super.setDocument(doc);
		else
			// On default a String document is loaded
			super.setDocument(new StringDocument());
	}

	/**
	 * Constructor constructing a new password field with the given document and the
	 * initial password field value.
	 * 
	 * @param doc 
	 *            A <code>StringDocument</code> loaded to the password field.
	 * @param value 
	 *            The initial value of the document.
	 */
	public FormattedPasswordField(StringDocument doc, String value) {
		super();

		init();

		// Both arguments must be non-null. Otherwise doc is ignored and an empty StringDocument is
		// used.
		if (doc != null && value != null) {
			super.setDocument(doc);
			setValue(value);
		} else
			// On default a String document is loaded
			super.setDocument(new StringDocument());
	}

	/**
	 * Initialize the colors, and the <code>KeyStroke</code> to invoke
	 * the search functionality.
	 */
	private void init() {
		// Default background color of the component at startup - can be extended on different views
		background = UIManager.getColor("TextField.background");

		// Defined background color of the inactive component at startup - can be extended on different views
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		// Without a disabled color, the field looks the same enabled and disabled.
		if (col != null)
			inactiveBackground = col;
		else // Default
			inactiveBackground = background;

		// Defined keystroke for search functionality - can be extended, by default control F
		String keystrokestring = UIManager.getString("SearchComponent.keystroke");
		// Fallback if the String is not defined
		if (keystrokestring == null)
			keystrokestring = "control F";
		// Falls back to Ctrl+F when UIManager defines no "SearchComponent.keystroke".
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);

		// For inner class
		final FormattedPasswordField ftf = this;

		// The search key works only while this field has focus. Each listener gets its own
		// SearchEvent with this field as its source.
		this.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Send out call back and events, to the listeners
				Iterator it = searchEventListeners.iterator();
				while (it.hasNext())
					((SearchEventListener) it.next()).performSearch(new SearchEvent(ftf));
			}
		}, keystroke, WHEN_FOCUSED);

		setIconBorder();
	}

	/**
	 * Set the border.
	 */
	private void setIconBorder() {
		// The icon border sits inside the look-and-feel text field border.
		if (mandatory)
			super.setBorder(new CompoundBorder(UIManager.getBorder("TextField.border"), iconBorder));
		else
			super.setBorder(UIManager.getBorder("TextField.border"));
	}
	
	/**
	 * Private method checking the class value of the document. Loads a
	 * <code>String</code> document for the <code>String</code> class, any
	 * other class throws an <code>UnsupportedClassException</code>.
	 * 
	 * @param cl
	 *            Declared class to the document.
	 */
	private void checkDocument(Class cl) {
		// A null class leaves the current document in place.
		if (cl == null) return;

		// The String class is looked up once and cached in the static stringClass.
		Class stringType = stringClass;

		if (stringType == null) {
			try {
				stringType = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) { 
				throw new NoClassDefFoundError(e.getMessage());
			}
			stringClass = stringType;
		}

		// Only String is supported. Any other class throws UnsupportedClassException.
		if (cl.equals(stringType))
			super.setDocument(new StringDocument());
		else
			throw new UnsupportedClassException(cl.toString());
	}

	/**
	 * Inherited method for setting a document to the <code>FormattedPasswordField</code>,
	 * but only exchanging.
	 * 
	 * @param doc
	 *            <code>Document</code> loaded to the <code>FormattedPasswordField</code>.
	 * 
	 * @see javax.swing.text.JTextComponent#setDocument(Document)
	 */
	public void setDocument(Document doc) {
		// A null document is ignored. A PlainDocument, such as the Swing default, is replaced by a
		// new StringDocument. A StringDocument is used as given, and anything else throws.
		if (doc != null) {
			if (doc instanceof PlainDocument)
				super.setDocument(new StringDocument());
			else if (doc instanceof StringDocument)
				super.setDocument(doc);
			else
				throw new RuntimeException("The document has to be a FormattedDocument!");
		}
	}

	/**
	 * Method for setting a new document to the <code>FormattedPasswordField</code>.
	 * Only exchanges the document by setting the <code>StringDocument</code>.
	 * 
	 * @param cl
	 *            <code>Class</code> loaded to the <code>FormattedPasswordField</code>.
	 */
	public void setDocument(Class cl) {
		if (cl != null) checkDocument(cl);
	}

	/**
	 * Method for setting a new document to the <code>FormattedPasswordField</code>.
	 * Only exchanges the document by setting the <code>StringDocument</code>.
	 * 
	 * @param doc
	 *            <code>StringDocument</code> loaded to the <code>FormattedPasswordField</code>.
	 * 
	 * @see de.selnotec.swing.FormattedPasswordField#setDocument(Document)
	 */
	public void setDocument(StringDocument doc) {
		if (doc != null) super.setDocument(doc);
	}

	/**
	 * Sets a value to the document and moves the caret to the start.
	 * 
	 * @param value
	 *            is an annotation or a variable, whom will be loaded to the document.
	 */
	public void setValue(Object value) {
		((StringDocument) getDocument()).setValue(value);

		setCaretPosition(0);
	}

	/**
	 * Returns the value of the document.
	 * 
	 * @return Returns an annotation from the document.
	 */
	public Object getValue() {
		// The StringDocument casts hold because every document path in this class installs only
		// that type.
		return ((StringDocument) getDocument()).getValue();
	}

	/**
	 * Sets the default value in the document.
	 * 
	 * @param value
	 *            is the value, whom will be loaded to the default.
	 */
	public void setDefaultValue(Object value) {
		((StringDocument) getDocument()).setDefaultValue(value);
	}

	/**
	 * Gets the default value in the document.
	 * 
	 * @return Returns an annotation from the default.
	 */
	public Object getDefaultValue() {
		return ((StringDocument) getDocument()).getDefaultValue();
	}

	/**
	 * Call the <code>reset()</code> method from the document.
	 */
	public void reset() {
		((StringDocument) getDocument()).reset();
	}

	/**
	 * Method for setting the lower border at intervals.
	 * 
	 * @param value
	 *            is the value, whom will be loaded to the minimum value.
	 */
	public void setMinValue(Object value) {
		((StringDocument) getDocument()).setMinValue(value);
	}

	/**
	 * Method for getting the lower border at intervals.
	 * 
	 * @return Returns the value which the document has the minimum value.
	 */
	public Object getMinValue() {
		return ((StringDocument) getDocument()).getMinValue();
	}

	/**
	 * Method for setting the upper border at intervals.
	 * 
	 * @param value
	 *            is the value, whom will be loaded to the maximum value.
	 */
	public void setMaxValue(Object value) {
		((StringDocument) getDocument()).setMaxValue(value);
	}

	/**
	 * Method for getting the upper border at intervals.
	 * 
	 * @return Returns the value which the document has the maximum value.
	 */
	public Object getMaxValue() {
		return ((StringDocument) getDocument()).getMaxValue();
	}

	/**
	 * Sets the minimum number of characters to the document.
	 * 
	 * @param value
	 *            is the value, witch will be loaded to the minimum number of characters.
	 */
	public void setMinCharacters(int value) {
		((StringDocument) getDocument()).setMinCharacters(value);
	}

	/**
	 * Gets the minimum number of characters to the document.
	 * 
	 * @return Returns the minimum number of characters to the document.
	 */
	public int getMinCharacters() {
		return ((StringDocument) getDocument()).getMinCharacters();
	}

	/**
	 * Sets the maximum number of characters to the document.
	 * 
	 * @param value
	 *            is the value, witch will be loaded to the maximum number of characters.
	 */
	public void setMaxCharacters(int value) {
		((StringDocument) getDocument()).setMaxCharacters(value);
	}

	/**
	 * Gets the maximum number of characters to the document.
	 * 
	 * @return Returns the maximum number of characters to the document.
	 */
	public int getMaxCharacters() {
		return ((StringDocument) getDocument()).getMaxCharacters();
	}

	/**
	 * Method for setting the count of post decimals.
	 * 
	 * @param value
	 *            is the value, whom will be loaded to the post decimals.
	 */
	public void setPostDecimals(int value) {
		((StringDocument) getDocument()).setPostDecimals(value);
	}

	/**
	 * Method for getting the count of post decimals.
	 * 
	 * @return Returns the post decimals.
	 */
	public int getPostDecimals() {
		return ((StringDocument) getDocument()).getPostDecimals();
	}

	/**
	 * Method for setting the count of pre decimals.
	 * 
	 * @param value
	 *            is the value, whom will be loaded to the pre decimals.
	 */
	public void setPreDecimals(int value) {
		((StringDocument) getDocument()).setPreDecimals(value);
	}

	/**
	 * Method for getting the count of pre decimals.
	 * 
	 * @return Returns the pre decimals.
	 */
	public int getPreDecimals() {
		return ((StringDocument) getDocument()).getPreDecimals();
	}

	/**
	 * Set the document to mandatory, the <code>FormattedPasswordField</code>
	 * marks the border with an icon.
	 * 
	 * @param flag
	 *            True if set to mandatory.
	 */
	public void setMandatory(boolean flag) {
		((StringDocument) getDocument()).setMandatory(flag);
		// The icon border itself is updated from the document's flag at the next paint.
		repaint();
	}

	/**
	 * Check the document, if mandatory.
	 * 
	 * @return True if set to mandatory.
	 */
	public boolean isMandatory() {
		return ((StringDocument) getDocument()).isMandatory();
	}

	/**
	 * Method for setting the identifier.
	 * 
	 * @param identifier
	 *            for the validator.
	 */
	public void setIdentifier(String identifier) {
		((StringDocument) getDocument()).setIdentifier(identifier);
	}

	/**
	 * Method for getting the document identifier.
	 * Document contains the identifier of the <code>Validator</code>.
	 * 
	 * @return Identifier for the validator.
	 */
	public String getIdentifier() {
		return ((StringDocument) getDocument()).getIdentifier();
	}

	/**
	 * Method for getting the error state of the document.
	 * 
	 * @return Error state of the document.
	 */
	public int getErrorState() {
		return ((StringDocument) getDocument()).getErrorState();
	}

	/**
	 * Checks the component.
	 * 
	 * @return <code>true</code> if component is valid, otherwise <code>false</code>.
	 * 
	 * @see de.selnotec.swing.ValidatableComponent#isComponentValid()
	 */
	public boolean isComponentValid() {
		return ((StringDocument) getDocument()).isComponentValid();
	}

	/**
	 * Paints the component.
	 */
	public void paint(Graphics g) {
		// The border is rebuilt only when the document's mandatory flag has changed since the last
		// paint.
		boolean m = ((FormattedDocument) getDocument()).isMandatory();

		if (m != mandatory) {
			mandatory = m;
			setIconBorder();
		}

		super.paint(g);
	}

	/**
	 * Returns the search id (the database field id, if exist it has
	 * to correspond with the wanted field in the database).
	 * 
	 * @return Search id.
	 */
	public String getSearchID() {
		return searchID;
	}

	/**
	 * Sets the search id (the database field id, if exist it has
	 * to correspond with the wanted field in the database).
	 * 
	 * @param id
	 *            Optional database column name if the component is a database
	 *            view back up.
	 */
	public void setSearchID(String id) {
		searchID = id;
	}

	/**
	 * Return the current value entered in the component to
	 * match it in the back up view.
	 * 
	 * @return Current value of component.
	 */
	public Object getSearchValue() {
		return getValue();
	}

	/**
	 * Sets the current value to the component (performing
	 * a search has been successful, now the found value can be
	 * set to the component).
	 * 
	 * @param value
	 *            Current value of the component determined by the
	 *            search (database view back up).
	 */
	public void setSearchValue(Object value) {
		setValue(value);
	}

	/**
	 * Sets the <code>SearchEventListener</code>.
	 * 
	 * @param l
	 *            Listener performing a search.
	 */
	public void addSearchEventListener(SearchEventListener l) {
		if (l == null) return;
		// A null listener is ignored. A listener added twice is called twice.
		searchEventListeners.add(l);
	}

	/**
	 * Removes the <code>SearchEventListener</code>.
	 * 
	 * @param l
	 *            Listener to remove.
	 */
	public void removeSearchEventListener(SearchEventListener l) {
		if (l == null) return;
		searchEventListeners.remove(l);
	}

	/**
	 * Resets the background color to the right one.
	 */
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);

		// If no disabled color was defined, inactiveBackground equals background and nothing
		// visibly changes.
		if (flag)
			setBackground(background);
		else // inactive background
			setBackground(inactiveBackground);

		repaint();
	}

	/**
	 * Resets the background colors called from updateUI and
	 * reset the borders.
	 */
	public void updateUI() {
		// Colors are read again so a look-and-feel change takes effect. The background follows the
		// current enabled state, and the border is rebuilt. JTextComponent's constructor also
		// calls updateUI, before init() has run.
		super.updateUI();

		// Default background color of the component at startup - can be extended on different views
		background = UIManager.getColor("TextField.background");

		// Defined background color of the inactive component at startup - can be extended on different views
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col != null)
			inactiveBackground = col;
		else // Default
			inactiveBackground = background;

		// Reset color
		if (isEnabled())
			setBackground(background);
		else
			setBackground(inactiveBackground);

		setIconBorder();
	}

	/**
	 * Inherits the mouse event, in that case select all text on gained focus.
	 */
	protected void processMouseEvent(MouseEvent e) {
		// A press while the field already has focus is not the click that gave focus.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && hasFocus()) {
			focusgained = false;
		}
		super.processMouseEvent(e);

		// A click right after gaining focus would place the caret and drop the selection made on
		// focus. Selecting all again keeps the whole text selected. Only the first click after
		// focus does this.
		if (shouldSelectAll && focusgained && e.getID() == MouseEvent.MOUSE_CLICKED) {
			selectAll();
			focusgained = false;
		}
	}
	
	/**
	 * Inherits the focus event. In that case select all text and register
	 * the event, to select all text again on the following mouse click.
	 */
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);

		// Temporary focus changes, such as opening a popup or switching windows, do not select the
		// text.
		if (shouldSelectAll && e.getID() == FocusEvent.FOCUS_GAINED && !e.isTemporary()) {
			selectAll();
			focusgained = true;
		}
	}

	/**
	 * Activate the focus standard behaviour by selecting the
	 * whole content when the focus is gained.
	 * Default is <code>true</code>.
	 * 
	 * @param b
	 *            Select all content if component is focus owner.
	 */
	public void setSelectAllOnFocus(boolean b) {
		// Affects only later focus gains and clicks.
		this.shouldSelectAll = b;
	}

	/**
	 * Cached <code>String</code> class for the document check.
	 */
	static Class stringClass;
}
