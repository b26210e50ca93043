/*
 * A multi-line text area whose content lives in a FormattedDocument, with value, range, length,
 * decimal and mandatory settings delegated to that document through casts of getDocument(). The
 * constructors choose a document type from a value class and then call init, which reads UIManager
 * defaults for colours, font, undo limit and key strokes, and binds the search key stroke. Undo is
 * opt-in through setEnableUndo: an UndoManager collects the document's edits, and a border icon
 * shows whether undo or redo is possible. paint compares the document's mandatory flag with a
 * cached copy and rebuilds the border when it changes, while the focus and mouse hooks select all
 * text when the area gains focus.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.border.IconBorder;
import de.selnotec.swing.text.DateDocument;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.NumberDocument;
import de.selnotec.swing.text.StringDocument;
import de.selnotec.swing.text.TooltipDocumentListener;
import de.selnotec.swing.text.UnsupportedClassException;
import de.selnotec.util.NormalizedDate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

public class FormattedTextArea extends JTextArea implements ValidatableComponent, InputComponent, LocaleListener, SearchComponent, UndoableEditListener {

	/**
	 * Classpath-relative icon resources, loaded once by the static initializer below.
	 */
	private final static String ALLDO_ICON_PATH = "de/selnotec/swing/icons/alldo.gif";
	private final static String NODO_ICON_PATH = "de/selnotec/swing/icons/nodo.gif";
	private final static String REDO_ICON_PATH = "de/selnotec/swing/icons/redo.gif";
	private final static String UNDO_ICON_PATH = "de/selnotec/swing/icons/undo.gif";

	/**
	 * Shared by all instances; any exception during loading is swallowed, so icons not yet
	 * assigned by then stay null.
	 */
	private static Icon alldoIcon;
	private static Icon nodoIcon;
	private static Icon redoIcon;
	private static Icon undoIcon;
	/**
	 * One shared marker border for mandatory content, placed at the north-east corner of every
	 * instance that is mandatory.
	 */
	private static IconBorder iconBorder = new IconBorder(IconBorder.NORTHEAST);

	/**
	 * Per-instance border holding the undo/redo icon; it is non-null only while undo is enabled.
	 */
	private IconBorder undoBorder;

	/**
	 * Colours cached from UIManager: setEnabled applies one of them, and updateUI refreshes them
	 * after a look-and-feel change.
	 */
	private Color background;
	private Color inactiveBackground;
	private String searchID = null;
	private List searchEventListeners = new ArrayList();
	private boolean mandatory = false;
	/**
	 * Set when focus is gained and cleared by a press while already focused or after the
	 * select-all on click.
	 */
	private boolean focusgained = false;
	private boolean shouldSelectAll = true;
	private UndoManager undoManager;
	private int undoLimit; // maximum number of Undo operations
	private KeyStroke undoKeyStroke;
	private KeyStroke redoKeyStroke;
	private ActionListener undoAction;
	private ActionListener redoAction;

	private JComponent connectedComponent;
	private TooltipDocumentListener tooltipDocumentListener;

	/**
	 * Last undo/redo state shown by the icon, so setUndoIcons swaps the icon and repaints only
	 * when the state actually changes.
	 */
	private boolean canUndo = false;
	private boolean canRedo = false;

	static {
		try {
			// Resources are resolved through FormattedTextField's class loader; a null loader
			// means the bootstrap loader, so system resources are used instead.
			ClassLoader cl = FormattedTextField.class.getClassLoader();
			if (cl == null) {
				alldoIcon = new ImageIcon(ClassLoader.getSystemResource(ALLDO_ICON_PATH));
				nodoIcon = new ImageIcon(ClassLoader.getSystemResource(NODO_ICON_PATH));
				redoIcon = new ImageIcon(ClassLoader.getSystemResource(REDO_ICON_PATH));
				undoIcon = new ImageIcon(ClassLoader.getSystemResource(UNDO_ICON_PATH));
			} else {
				alldoIcon = new ImageIcon(cl.getResource(ALLDO_ICON_PATH));
				nodoIcon = new ImageIcon(cl.getResource(NODO_ICON_PATH));
				redoIcon = new ImageIcon(cl.getResource(REDO_ICON_PATH));
				undoIcon = new ImageIcon(cl.getResource(UNDO_ICON_PATH));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Constructor. Creates a StringDocument.
	 *
	 */
	public FormattedTextArea() throws ClassNotFoundException {
		// String.class leads to a StringDocument in the class-based constructor.
		this(String.class);
	}

	/**
	 * Constructor. Creates a document matching the given value class.
	 *
	 */
	public FormattedTextArea(Class cl) {
		FormattedDocument doc;

		// A null class is treated like String; any class not listed in these branches throws
		// UnsupportedClassException before init runs.
		if (cl == null || cl.equals(String.class)) {
			doc = new StringDocument();
			init(doc, null);

		} else if (cl.equals(Date.class) || cl.equals(NormalizedDate.class)) {
			// Date and NormalizedDate share DateDocument; the flag is true only for
			// NormalizedDate.
			doc = new DateDocument(cl.equals(NormalizedDate.class));
			init(doc, null);

		} else if (cl.equals(BigDecimal.class)) {
			doc = new DecimalDocument();
			init(doc, null);

		} else if (cl.equals(Byte.class) || cl.equals(Double.class) || cl.equals(Float.class) || cl.equals(Integer.class) || cl.equals(Long.class) || cl.equals(Short.class)) {
			// The six numeric wrapper classes all share NumberDocument, which receives the class
			// itself.
			doc = new NumberDocument(cl);
			init(doc, null);

		} else {
			throw new UnsupportedClassException(cl.toString());
		}

	}

	/**
	 * Constructor.
	 * @param doc FormattedDocument
	 */
	public FormattedTextArea(FormattedDocument doc) {
		init(doc, null);
	}

	/**
	 * Constructor.
	 * @param doc FormattedDocument
	 * @param value Object
	 */
	public FormattedTextArea(FormattedDocument doc, Object value) {
		init(doc, value);
	}

	/**
	 * Initializes the Field.
	 * @param doc Document
	 * @param val Object
	 */
	private void init(Document doc, Object val) {
		// The document must be installed before setValue, because setValue casts getDocument() to
		// FormattedDocument.
		if (doc != null) {
			setDocument(doc);
		} else {
			setDocument(new StringDocument());
		}

		// undoManager is still null here, so the initial value cannot become an undoable edit.
		setValue(val);

		// UIDefaults
		background = UIManager.getColor("TextField.background");

		// The disabled colour is borrowed from the combo-box key; without it, disabled and enabled
		// backgrounds are the same.
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col != null) {
			inactiveBackground = col;
		} else {
			inactiveBackground = background;
		}

		Font font = UIManager.getFont("TextField.font");
		if (font != null) {
			setFont(font);
		}

		// An unparsable UIManager string leaves the limit at 20, e.g. "abc" keeps 20 and "5" gives
		// 5.
		undoLimit = 20; // default: 20
		String limit = UIManager.getString("FormattedTextComponent.undoLimit");
		if (limit != null) {
			try {
				undoLimit = Integer.parseInt(limit);
			} catch (NumberFormatException nfe) {
			}
		}

		// The undo and redo actions are built here but bound to keys only in setEnableUndo; both
		// refresh the icons after acting.
		undoAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager != null) {
					if (undoManager.canUndo()) {
						undoManager.undo();
					}
					setUndoIcons();
				}
			}
		};

		redoAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager != null) {
					if (undoManager.canRedo()) {
						undoManager.redo();
					}
					setUndoIcons();
				}
			}
		};

		// Key stroke strings use KeyStroke.getKeyStroke syntax; the defaults are control Z,
		// control Y and control F.
		String keystrokestring = UIManager.getString("FormattedTextComponent.undoKeyStroke");
		if (keystrokestring == null) {
			keystrokestring = "control Z";
		}
		undoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);
		keystrokestring = UIManager.getString("FormattedTextComponent.redoKeyStroke");
		if (keystrokestring == null) {
			keystrokestring = "control Y";
		}
		redoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);

		keystrokestring = UIManager.getString("SearchComponent.keystroke");
		if (keystrokestring == null) {
			keystrokestring = "control F";
		}
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
		// Captures this area for the anonymous listener, where "this" would refer to the listener
		// itself.
		final FormattedTextArea ftf = this;

		// While focused, the search key sends a fresh SearchEvent with this area as source to each
		// registered listener in order.
		registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Iterator it = searchEventListeners.iterator();
				while (it.hasNext())
					((SearchEventListener) it.next()).performSearch(new SearchEvent(ftf));
			}
		}, keystroke, WHEN_FOCUSED);

		// At this point mandatory is false and undoManager is null, so only the plain TextArea
		// border is set.
		setIconBorder();
	}

	/**
	 * Enables and disables the Undo- und Redo-Function.
	 * @param flag boolean
	 */
	public void setEnableUndo(boolean flag) {
		// Both branches check undoManager first, so enabling or disabling twice does nothing.
		// Disabling drops the manager and its history, so re-enabling starts empty.
		if (flag) {
			if (undoManager == null) {
				undoManager = new UndoManager();
				undoManager.setLimit(undoLimit);
				registerKeyboardAction(undoAction, undoKeyStroke, WHEN_FOCUSED);
				registerKeyboardAction(redoAction, redoKeyStroke, WHEN_FOCUSED);
				// Edits are tracked on the current document only; setDocument moves this listener
				// when the document is replaced.
				getDocument().addUndoableEditListener(this);
				undoBorder = new IconBorder(IconBorder.NORTHEAST);
				undoBorder.setIcon(nodoIcon);
				// The flags are reset to match the nodo icon, so setUndoIcons detects the first
				// real change.
				canUndo = false;
				canRedo = false;
				setIconBorder();
			}
		} else {
			if (undoManager != null) {
				undoManager = null;
				unregisterKeyboardAction(undoKeyStroke);
				unregisterKeyboardAction(redoKeyStroke);
				getDocument().removeUndoableEditListener(this);
				undoBorder = null;
				setIconBorder();
			}
		}
	}

	/**
	 * From UndoableEditListener. A new Edit has occurred.
	 * @param e UndoableEditEvent
	 */
	public void undoableEditHappened(UndoableEditEvent e) {
		// Each edit from the document is added to the manager, and then the icon is recomputed.
		if (undoManager != null) {
			undoManager.addEdit(e.getEdit());
			setUndoIcons();
		}
	}

	/**
	 * Sets the Icons of the Undo-Border depending on canUndo and canRedo.
	 */
	private void setUndoIcons() {
		if (undoManager != null) {
			boolean cu = undoManager.canUndo();
			boolean cr = undoManager.canRedo();
			// Example: the first keystroke gives cu=true, cr=false against stored false/false, so
			// the undo icon is set; undoing that only edit gives cu=false, cr=true and shows the
			// redo icon.
			if (cu != canUndo || cr != canRedo) {
				if (cu && cr) {
					undoBorder.setIcon(alldoIcon);
				} else if (!cu && cr) {
					undoBorder.setIcon(redoIcon);
				} else if (cu && !cr) {
					undoBorder.setIcon(undoIcon);
				} else {
					undoBorder.setIcon(nodoIcon);
				}
				canUndo = cu;
				canRedo = cr;
				repaint();
			}
		}
	}

	/**
	 * Sets the Border of the FormattedTextArea. If the Document is
	 * mandatory a mandatory-Icon is displayed. If the Undo-Function is
	 * enabled a Undo-Border is displayed which changes the Icon depending
	 * on whether there are Edits to Undo or to Redo.
	 */
	private void setIconBorder() {
		// The four cases of mandatory and undo: the UIManager TextArea border is always outermost,
		// the mandatory marker comes next and the undo icon is innermost; super.setBorder is used
		// directly.
		if (mandatory) {
			if (undoManager != null) {
				super.setBorder(new CompoundBorder(UIManager.getBorder("TextArea.border"), new CompoundBorder(iconBorder, undoBorder)));
			} else {
				super.setBorder(new CompoundBorder(UIManager.getBorder("TextArea.border"), iconBorder));
			}
		} else {
			if (undoManager != null) {
				super.setBorder(new CompoundBorder(UIManager.getBorder("TextArea.border"), undoBorder));
			} else {
				super.setBorder(UIManager.getBorder("TextArea.border"));
			}
		}
	}

	/**
	 * localeChanged
	 * Called when the Locale of the Component is changed.
	 */
	public void localeChanged() {
	}

	/**
	 * setDocument
	 *
	 * @param doc Document
	 */
	public void setDocument(Document doc) {
		// A null document is ignored. JTextArea's constructor passes its default PlainDocument
		// through here, which is why a PlainDocument is replaced by a new StringDocument.
		if (doc != null) {
			// A new tooltip listener is created for each document, but the enabled state of the
			// previous one is carried over.
			TooltipDocumentListener old = tooltipDocumentListener;
			tooltipDocumentListener = new TooltipDocumentListener(this);
			if (old != null) {
				tooltipDocumentListener.setEnabled(old.isEnabled());
			}
			doc.addDocumentListener(tooltipDocumentListener);
			// The undo listener is detached from the old document before the swap and reattached
			// to the new one afterwards.
			if (undoManager != null) {
				getDocument().removeUndoableEditListener(this);
			}
			if (doc instanceof FormattedDocument) {
				super.setDocument(doc);
			} else if (doc instanceof PlainDocument) {
				super.setDocument(new StringDocument());
			} else {
				throw new RuntimeException("The document has to be a FormattedDocument!");
			}
			if (undoManager != null) {
				getDocument().addUndoableEditListener(this);
			}
		}
	}

	/**
	 * setToolTipEnabled
	 *
	 * @param flag boolean
	 */
	public void setToolTipEnabled(boolean flag) {
		// Before any document is set there is no listener, so the setter does nothing and the
		// getter reports false.
		if (tooltipDocumentListener != null) {
			tooltipDocumentListener.setEnabled(flag);
		}
	}

	/**
	 * isToolTipEnabled
	 *
	 * @return boolean
	 */
	public boolean isToolTipEnabled() {
		if (tooltipDocumentListener != null) {
			return tooltipDocumentListener.isEnabled();
		}
		return false;
	}

	/**
	 * @see de.selnotec.swing.ValidatableComponent#setValue(Object)
	 */
	public void setValue(Object value) {
		((FormattedDocument) getDocument()).setValue(value);
		// Loading a value discards undo history, so undo cannot go back past a programmatic value;
		// the caret is moved to 0 to show the start of the text.
		if (undoManager != null) {
			undoManager.discardAllEdits();
			setUndoIcons();
		}
		setCaretPosition(0);
	}

	/**
	 * @see de.selnotec.swing.ValidatableComponent#getValue()
	 */
	public Object getValue() {
		return ((FormattedDocument) getDocument()).getValue();
	}

	/**
	 * @see de.selnotec.swing.ValidatableComponent#setDefaultValue(Object)
	 */
	public void setDefaultValue(Object value) {
		((FormattedDocument) getDocument()).setDefaultValue(value);
	}

	/**
	 * @see de.selnotec.swing.ValidatableComponent#getDefaultValue()
	 */
	public Object getDefaultValue() {
		return ((FormattedDocument) getDocument()).getDefaultValue();
	}

	/**
	 * @see de.selnotec.swing.InputComponent#reset()
	 */
	public void reset() {
		((FormattedDocument) getDocument()).reset();
		// As in setValue, a reset also clears the undo history and refreshes the icon.
		if (undoManager != null) {
			undoManager.discardAllEdits();
			setUndoIcons();
		}
	}

	/**
	 * setMinValue
	 *
	 * @param value Object
	 */
	public void setMinValue(Object value) {
		((FormattedDocument) getDocument()).setMinValue(value);
	}

	/**
	 * getMinValue
	 *
	 * @return Object
	 */
	public Object getMinValue() {
		return ((FormattedDocument) getDocument()).getMinValue();
	}

	/**
	 * setMaxValue
	 *
	 * @param value Object
	 */
	public void setMaxValue(Object value) {
		((FormattedDocument) getDocument()).setMaxValue(value);
	}

	/**
	 * getMaxValue
	 *
	 * @return Object
	 */
	public Object getMaxValue() {
		return ((FormattedDocument) getDocument()).getMaxValue();
	}

	/**
	 * setMinCharacters
	 *
	 * @param value int
	 */
	public void setMinCharacters(int value) {
		((FormattedDocument) getDocument()).setMinCharacters(value);
	}

	/**
	 * getMinCharacters
	 *
	 * @return int
	 */
	public int getMinCharacters() {
		return ((FormattedDocument) getDocument()).getMinCharacters();
	}

	/**
	 * setMaxCharacters
	 *
	 * @param value int
	 */
	public void setMaxCharacters(int value) {
		((FormattedDocument) getDocument()).setMaxCharacters(value);
	}

	/**
	 * getMaxCharacters
	 *
	 * @return int
	 */
	public int getMaxCharacters() {
		return ((FormattedDocument) getDocument()).getMaxCharacters();
	}

	/**
	 * setPostDecimals
	 *
	 * @param value int
	 */
	public void setPostDecimals(int value) {
		((FormattedDocument) getDocument()).setPostDecimals(value);
	}

	/**
	 * getPostDecimals
	 *
	 * @return int
	 */
	public int getPostDecimals() {
		return ((FormattedDocument) getDocument()).getPostDecimals();
	}

	/**
	 * setPreDecimals
	 *
	 * @param value int
	 */
	public void setPreDecimals(int value) {
		((FormattedDocument) getDocument()).setPreDecimals(value);
	}

	/**
	 * getPreDecimals
	 *
	 * @return int
	 */
	public int getPreDecimals() {
		return ((FormattedDocument) getDocument()).getPreDecimals();
	}

	/**
	 * setMandatory
	 *
	 * @param flag boolean
	 */
	public void setMandatory(boolean flag) {
		((FormattedDocument) getDocument()).setMandatory(flag);
		// Only a repaint happens here; paint then notices the changed flag and rebuilds the
		// border.
		repaint();
	}

	/**
	 * isMandatory
	 *
	 * @return boolean
	 */
	public boolean isMandatory() {
		return ((FormattedDocument) getDocument()).isMandatory();
	}

	/**
	 * setIdentifier
	 *
	 * @param identifier String
	 */
	public void setIdentifier(String identifier) {
		((FormattedDocument) getDocument()).setIdentifier(identifier);
	}

	/**
	 * getIdentifier
	 *
	 * @return String
	 */
	public String getIdentifier() {
		return ((FormattedDocument) getDocument()).getIdentifier();
	}

	/**
	 * getErrorState
	 *
	 * @return int
	 */
	public int getErrorState() {
		return ((FormattedDocument) getDocument()).getErrorState();
	}

	/**
	 * isComponentValid
	 *
	 * @return boolean
	 */
	public boolean isComponentValid() {
		return ((FormattedDocument) getDocument()).isComponentValid();
	}

	/**
	 * paint
	 *
	 * @param g Graphics
	 */
	public void paint(Graphics g) {
		// Border sync happens lazily in paint, so a mandatory change made directly on the document
		// is picked up at the next paint.
		boolean m = ((FormattedDocument) getDocument()).isMandatory();
		if (m != mandatory) {
			mandatory = m;
			setIconBorder();
		}
		super.paint(g);
	}

	/**
	 * getSearchID
	 *
	 * @return String
	 */
	public String getSearchID() {
		return searchID;
	}

	/**
	 * setSearchID
	 *
	 * @param id String
	 */
	public void setSearchID(String id) {
		searchID = id;
	}

	/**
	 * getSearchValue
	 *
	 * @return Object
	 */
	public Object getSearchValue() {
		return getValue();
	}

	/**
	 * setSearchValue
	 *
	 * @param value Object
	 */
	public void setSearchValue(Object value) {
		setValue(value);
	}

	/**
	 * addSearchEventListener
	 *
	 * @param l SearchEventListener
	 */
	public void addSearchEventListener(SearchEventListener l) {
		if (l == null)
			return;
		searchEventListeners.add(l);
	}

	/**
	 * removeSearchEventListener
	 *
	 * @param l SearchEventListener
	 */
	public void removeSearchEventListener(SearchEventListener l) {
		if (l == null)
			return;
		searchEventListeners.remove(l);
	}

	/**
	 * FormattedTextComponent.setEnabled disables the editable-Property of the TextField
	 * and sets the background according to the state.
	 *
	 * @param flag boolean
	 */
	public void setEnabled(boolean flag) {
		// super.setEditable is called instead of super.setEnabled, so the component's own enabled
		// state is not changed; only editability, the background and the connected component
		// follow the flag.
		super.setEditable(flag);
		if (connectedComponent != null) connectedComponent.setEnabled(flag);
		if (flag) {
			setBackground(background);
		} else {
			setBackground(inactiveBackground);
		}
		this.repaint();
	}

	/**
	 * updateUI
	 */
	public void updateUI() {
		// The font is saved because super.updateUI installs the look-and-feel font, and setting it
		// back keeps the font already in use.
		Font font = getFont();
		super.updateUI();
		setFont(font);

		background = UIManager.getColor("TextField.background");

		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if (col != null) {
			inactiveBackground = col;
		} else {
			inactiveBackground = background;
		}

		// After a look-and-feel change, the background matching the current enabled state is
		// reapplied.
		if (isEnabled()) {
			setBackground(background);
		} else {
			setBackground(inactiveBackground);
		}

		setIconBorder();
	}

	protected void processMouseEvent(MouseEvent e) {
		// A press while the area already has focus is not the click that gave focus.
		if ((e.getID() == MouseEvent.MOUSE_PRESSED) && hasFocus()) {
			focusgained = false;
		}
		super.processMouseEvent(e);
		// The press that gave focus can move the caret and clear the selection made on focus gain,
		// so all text is selected again after that click.
		if (shouldSelectAll && focusgained && (e.getID() == MouseEvent.MOUSE_CLICKED)) {
			selectAll();
			focusgained = false;
		}
	}

	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		// Any focus gain, including keyboard traversal, selects all text when select-on-focus is
		// on.
		if (shouldSelectAll && e.getID() == FocusEvent.FOCUS_GAINED) {
			selectAll();
			focusgained = true;
		}
	}

	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
	}

	/**
	 * Focus is always accepted, regardless of the enabled or editable state.
	 */
	public boolean isFocusable() {

		return true;
	}

	public boolean isFocusTraversable() {

		return isFocusable();
	}

	/**
	 * Returning true marks the area as managing its own focus through the deprecated JComponent
	 * hook.
	 */
	public boolean isManagingFocus() {

		return true;
	}

	/**
	 * Switching this off stops both the focus-gain selection and the selection after the focusing
	 * click.
	 */
	public void setSelectAllOnFocus(boolean b) {
		shouldSelectAll = b;
	}

	public JComponent getConnectedComponent() {
		return connectedComponent;
	}

	/**
	 * The connected component immediately takes this area's enabled state and afterwards follows
	 * each setEnabled call.
	 */
	public void setConnectedComponent(JComponent connectedComponent) {
		this.connectedComponent = connectedComponent;

		if (connectedComponent != null) {
			connectedComponent.setEnabled(isEnabled());
		}
	}
}
