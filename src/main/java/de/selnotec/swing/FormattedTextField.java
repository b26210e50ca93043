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
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

public class FormattedTextField 
		extends JTextField 
		implements ValidatableComponent, InputComponent, LocaleListener, SearchComponent, UndoableEditListener{
	
	private static final String ALLDO_ICON_PATH = "de/selnotec/swing/icons/alldo.gif"; 
	private static final String NODO_ICON_PATH = "de/selnotec/swing/icons/nodo.gif"; 
	private static final String REDO_ICON_PATH = "de/selnotec/swing/icons/redo.gif"; 
	private static final String UNDO_ICON_PATH = "de/selnotec/swing/icons/undo.gif"; 
	private static Icon alldoIcon;
	private static Icon nodoIcon;
	private static Icon redoIcon;
	private static Icon undoIcon;
	
	/**
	 * This border is one instance shared by all fields of this class, so a change to it shows in
	 * every mandatory field.
	 */
	private static IconBorder iconBorder = new IconBorder(IconBorder.EAST);
	private IconBorder undoBorder;
	private Color inactiveBackground;
	private Color background;
	private String searchID = null;
	private List searchEventListeners = new ArrayList();
	private boolean mandatory = false;
	private Border customBorder;
	private boolean focusgained = false;
	
	private boolean shouldSelectAll = true;
	private UndoManager undoManager;
	private int undoLimit;
	private KeyStroke undoKeyStroke;
	private KeyStroke redoKeyStroke;
	private ActionListener undoAction;
	private ActionListener redoAction;
	private boolean canUndo = false;
	private boolean canRedo = false;
	
	
	static {
		try {
			ClassLoader cl = FormattedTextField.class.getClassLoader();
			
			// Without a class loader the icons are loaded as system resources
			if(cl == null){

				alldoIcon = new ImageIcon(ClassLoader.getSystemResource(ALLDO_ICON_PATH));
				nodoIcon = new ImageIcon(ClassLoader.getSystemResource(NODO_ICON_PATH));
				redoIcon = new ImageIcon(ClassLoader.getSystemResource(REDO_ICON_PATH));
				undoIcon = new ImageIcon(ClassLoader.getSystemResource(UNDO_ICON_PATH));
			}

			// Class loader exists
			else{
				alldoIcon = new ImageIcon(cl.getResource(ALLDO_ICON_PATH));
				nodoIcon = new ImageIcon(cl.getResource(NODO_ICON_PATH));
				redoIcon = new ImageIcon(cl.getResource(REDO_ICON_PATH));
				undoIcon = new ImageIcon(cl.getResource(UNDO_ICON_PATH));
			}
		}
		catch(Exception e){}
	}
	
	
	/**
	 * Creates a FormattedTextField which uses a StringDocument
	 * for formatting and validation
	 */
	public FormattedTextField() throws ClassNotFoundException{
		this(String.class);
	}
    
	/**
	 * Creates a FormattedTextField which uses a FormattedDocument
	 * for validation which is associated with the given Class
	 * @param cl the class which defines the behaviour of the document
	 * @throws UnsupportedClassException if no document is associated
	 * with the class
	 */
	public FormattedTextField(Class cl){
		FormattedDocument document;
		// String
		if(cl == null || cl.equals(String.class)){
			document = new StringDocument();
		}
		// Date and NormalizedDate
		else if(
				cl.equals(Date.class) || 
				cl.equals(NormalizedDate.class)){
			// The flag is true only for NormalizedDate.
			document = new DateDocument(cl.equals(NormalizedDate.class));
		}
		// BigDecimal
		else if(cl.equals(BigDecimal.class)){
			document = new DecimalDocument();
		}
		// Byte, Double, Float, Integer, Long, Short
		else if(
				cl.equals(Byte.class)				||
				cl.equals(Double.class)				||
				cl.equals(Float.class)				||
				cl.equals(Integer.class)			||
				cl.equals(Long.class)				||
				cl.equals(Short.class)){
			
			document = new NumberDocument(cl);
		}
		// Class could not be associated
		else{
			throw new UnsupportedClassException(cl.toString());
		}
		
		init(document, null);
	}
	
	
	/**
	 * Creates a FormattedTextField which uses the given FormattedDocument
	 * for validation
	 */
	public FormattedTextField(final FormattedDocument doc){
		init(doc, null);
	}
	
	
	public FormattedTextField(final FormattedDocument doc, Object val){
		init(doc, val);
	}
	
	
	private void init(Document doc, Object val){
		if(doc != null){
			setDocument(doc);
		}
		else{
			setDocument(new StringDocument());
		}
		// The undo manager is still null here, so the initial value records no edit.
		setValue(val);
		
		background = UIManager.getColor("TextField.background");
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if(col != null){
			inactiveBackground = col;
		}
		else{
			inactiveBackground = background;
		}
		
		// init undoing
		undoLimit = 20;
		// A missing or non-numeric UIManager entry keeps the default of 20. The limit is read
		// once, when undo is first enabled.
		String limit = UIManager.getString("FormattedTextComponent.undoLimit");
		if(limit != null){
			try{
				undoLimit = Integer.parseInt(limit);
			}
			catch(NumberFormatException nfe){}
		}
		
		undoAction = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(undoManager != null){
					if(undoManager.canUndo()){
						undoManager.undo();
					}
					// Runs even when nothing could be undone, and updates the icon only if
					// availability changed.
					setUndoIcons();
				}
			}
		};
		
		redoAction = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(undoManager != null){
					if(undoManager.canRedo()){
						undoManager.redo();
					}
					setUndoIcons();
				}
			}
		};
		
		String keystrokestring = UIManager.getString("FormattedTextComponent.undoKeyStroke");
		if(keystrokestring == null){
			keystrokestring = "control Z";
		}
		undoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);
		
		keystrokestring = UIManager.getString("FormattedTextComponent.redoKeyStroke");
		if(keystrokestring == null){
			keystrokestring = "control Y";
		}
		redoKeyStroke = KeyStroke.getKeyStroke(keystrokestring);
		
		// init SearchEvent
		keystrokestring = UIManager.getString("SearchComponent.keystroke");
		if(keystrokestring == null){
			keystrokestring = "control F";
		}
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
		// A local reference is needed because inside the anonymous listener `this` is the
		// listener, not the field.
		final FormattedTextField ftf = this;
		registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Iterator it = searchEventListeners.iterator();
						while(it.hasNext()) {
							((SearchEventListener)it.next()).performSearch(new SearchEvent(ftf));
						}
					}
				},
				keystroke,
				WHEN_FOCUSED);
		
		// The class lock guards the shared border. It is recreated only if it was cleared.
		synchronized(FormattedTextField.class){
			if(iconBorder == null){
				iconBorder = new IconBorder(IconBorder.EAST);
			}
		}
		
		setIconBorder();
	}
	
	/**
	 * Enables/disable undo functionality on the text component, 
	 * @param flag whether to enable undo functionality
	 */
	public void setEnableUndo(boolean flag){
		// enabled
		if(flag && undoManager == null){
			undoManager = new UndoManager();
			undoManager.setLimit(undoLimit);
			
			registerKeyboardAction(undoAction, undoKeyStroke, WHEN_FOCUSED);
			registerKeyboardAction(redoAction, redoKeyStroke, WHEN_FOCUSED);
			
			// Only edits made after enabling are recorded. Earlier changes cannot be undone.
			getDocument().addUndoableEditListener(this);
			
			undoBorder = new IconBorder(IconBorder.EAST);
			undoBorder.setIcon(nodoIcon);
			
			// Both flags start false to match the nodo icon, so setUndoIcons swaps icons only on a
			// real state change.
			canUndo = false;
			canRedo = false;
			
			setIconBorder();
		}
		// disabled
		else if(!flag && undoManager != null){
			// Clearing the manager first turns the undo/redo actions into no-ops even before their
			// keystrokes are unregistered.
			undoManager = null;
			
			unregisterKeyboardAction(undoKeyStroke);
			unregisterKeyboardAction(redoKeyStroke);
			
			getDocument().removeUndoableEditListener(this);
			
			undoBorder = null;
			setIconBorder();
		}
	}
	
	/**
	 * @see javax.swing.event.UndoableEditListener#undoableEditHappened(javax.swing.event.UndoableEditEvent)
	 */
	public void undoableEditHappened(UndoableEditEvent e){
		if(undoManager != null){
			undoManager.addEdit(e.getEdit());
			setUndoIcons();
		}
	}
	
	/**
	 * Sets the appropriate icon borders for the undo and redo icons.
	 *
	 */
	private void setUndoIcons(){
		if(undoManager != null){
			boolean cu = undoManager.canUndo();
			boolean cr = undoManager.canRedo();
			
			// The icon is replaced and repainted only when undo or redo availability actually
			// changed.
			if(cu != canUndo || cr != canRedo){
				if(cu && cr){
					undoBorder.setIcon(alldoIcon);
				}
				else if(!cu && cr){
					undoBorder.setIcon(redoIcon);
				}
				else if(cu && !cr){
					undoBorder.setIcon(undoIcon);
				}
				else{
					undoBorder.setIcon(nodoIcon);
				}
	
				canUndo = cu;
				canRedo = cr;
				repaint();
			}
		}
	}
	
	
	/**
	 * The border is nested from outside in: the custom or look-and-feel border, then the shared
	 * mandatory icon border, then the undo icon border. It uses the cached mandatory flag that
	 * paint() updates.
	 */
	private void setIconBorder(){
		if(mandatory){
			if(customBorder != null){
				if(undoBorder != null){
					super.setBorder(new CompoundBorder(
							customBorder,
							new CompoundBorder(iconBorder, undoBorder)));
				}
				else{
					super.setBorder(new CompoundBorder(
							customBorder,
							iconBorder));
				}
			}
			else{
				if(undoBorder != null){
					super.setBorder(new CompoundBorder(
							UIManager.getBorder("TextField.border"),
							new CompoundBorder(iconBorder, undoBorder)));
				}
				else{
					super.setBorder(new CompoundBorder(
							UIManager.getBorder("TextField.border"),
							iconBorder));
				}
			}
		}
		else{
			if(customBorder != null){
				if(undoBorder != null){
					super.setBorder(new CompoundBorder(
							customBorder,
							undoBorder));
				}
				else{
					// With no icon to show, the custom border is used as is, without a compound
					// wrapper.
					super.setBorder(customBorder);
				}
			}
			else{
				if(undoBorder != null){
					super.setBorder(new CompoundBorder(
							UIManager.getBorder("TextField.border"),
							undoBorder));
				}
				else{
					super.setBorder(
							UIManager.getBorder("TextField.border"));
				}
			}
		}
	}
	
	
	public void setCustomBorder(Border b){
		customBorder = b;
		setIconBorder();
	}
	
	
	public Border getCustomBorder(){
		return customBorder;
	}
	
	
	public void localeChanged(){}
	
	
	/**
	 * @see javax.swing.JTextField#setDocument(javax.swing.text.Document)
	 */
	public void setDocument(final Document doc){
		if(doc != null){
			doc.addDocumentListener(new TooltipDocumentListener(this));
			if(undoManager != null){
				// With undo enabled, the undo listener moves from the old document to the new one,
				// so only edits on the current document are recorded.
				getDocument().removeUndoableEditListener(this);
			}
			if(doc instanceof FormattedDocument){
				super.setDocument(doc);
			}
			else if(doc instanceof PlainDocument){
				// JTextField's own constructor passes its default PlainDocument here before this
				// class's fields are set. Swapping it for a StringDocument keeps every
				// FormattedDocument cast in this class valid.
				super.setDocument(new StringDocument());
			}
			else{
				throw new RuntimeException("The document has to be a FormattedDocument!");
			}
			if(undoManager != null){
				getDocument().addUndoableEditListener(this);
			}
		}
	}
	
	
	/**
	 * Discarding all edits means undo never steps back past a value set by code. The caret moves
	 * to 0 so the start of the text is visible.
	 */
	public void setValue(Object value){
		((FormattedDocument)getDocument()).setValue(value);
		
		// reset undo manager
		if(undoManager != null){
			undoManager.discardAllEdits();
			setUndoIcons();
		}
		
		setCaretPosition(0);
	}
	
	
	public Object getValue(){
		return ((FormattedDocument)getDocument()).getValue();
	}
	
	
	public void setDefaultValue(Object value){
		((FormattedDocument)getDocument()).setDefaultValue(value);
	}
	
	
	public Object getDefaultValue(){
		return ((FormattedDocument)getDocument()).getDefaultValue();
	}
	
	
	/**
	 * Like setValue, a reset clears the undo history.
	 */
	public void reset(){
		((FormattedDocument)getDocument()).reset();
		
		// reset undo manager
		if(undoManager != null){
			undoManager.discardAllEdits();
			setUndoIcons();
		}
	}
	
	
	/**
	 * @see de.selnotec.swing.InputComponent#setMinValue(java.lang.Object)
	 */
	public void setMinValue(Object value){
		((FormattedDocument)getDocument()).setMinValue(value);
	}
	
	
	public Object getMinValue(){
		return ((FormattedDocument)getDocument()).getMinValue();
	}
	
	
	public void setMaxValue(Object value){
		((FormattedDocument)getDocument()).setMaxValue(value);
	}
	
	
	public Object getMaxValue(){
		return ((FormattedDocument)getDocument()).getMaxValue();
	}
	
	
	public void setMinCharacters(int value){
		((FormattedDocument)getDocument()).setMinCharacters(value);
	}
	
	
	public int getMinCharacters(){
		return ((FormattedDocument)getDocument()).getMinCharacters();
	}
	
	
	public void setMaxCharacters(int value){
		((FormattedDocument)getDocument()).setMaxCharacters(value);
	}
	
	
	public int getMaxCharacters(){
		return ((FormattedDocument)getDocument()).getMaxCharacters();
	}
	
	
	public void setPostDecimals(int value){
		((FormattedDocument)getDocument()).setPostDecimals(value);
	}
	
	
	public int getPostDecimals(){
		return ((FormattedDocument)getDocument()).getPostDecimals();
	}
	
	
	public void setPreDecimals(int value){
		((FormattedDocument)getDocument()).setPreDecimals(value);
	}
	
	
	public int getPreDecimals(){
		return ((FormattedDocument)getDocument()).getPreDecimals();
	}
	
	
	public void setMandatory(boolean flag){
		((FormattedDocument)getDocument()).setMandatory(flag);
		// The repaint triggers paint(), which sees the changed flag and rebuilds the icon border.
		repaint();
	}
	
	
	public boolean isMandatory(){
		return ((FormattedDocument)getDocument()).isMandatory();
	}
	
	
	
	/**
	 * @see de.selnotec.swing.ValidatableComponent#setIdentifier(java.lang.String)
	 */
	public void setIdentifier(String identifier){
		((FormattedDocument)getDocument()).setIdentifier(identifier);
	}
	
	
	
	/**
	 * @see de.selnotec.swing.ValidatableComponent#getIdentifier()
	 */
	public String getIdentifier(){
		return ((FormattedDocument)getDocument()).getIdentifier();
	}
	
	
	
	/**
	 * @see de.selnotec.swing.ValidatableComponent#getErrorState()
	 */
	public int getErrorState(){
		return ((FormattedDocument)getDocument()).getErrorState();
	}
	
	
	
	/**
	 * @see de.selnotec.swing.ValidatableComponent#isComponentValid()
	 */
	public boolean isComponentValid(){
		return ((FormattedDocument)getDocument()).isComponentValid();
	}
	
	
	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g){
		// if the mandatory status of the component has changed reset the
		// iconborder
		boolean m = ((FormattedDocument)getDocument()).isMandatory();
		// The border is rebuilt lazily here, because the mandatory flag lives in the document and
		// can change without this field being told.
		if(m != mandatory){
			mandatory = m;
			setIconBorder();
		}
		
		super.paint(g);
	}
	
	
	/**
	 * Sets the ID of the SearchComponent
	 * @param id the ID of the SearchComponent or null if the component is not searchable
	 */
	public void setSearchID(final String id){
		searchID = id;
	}
	
	
	
	/**
	 * Returns the ID of the SearchComponent or null if the component is not searchable.
	 * @return the ID of the SearchComponent
	 */
	public String getSearchID(){
		return searchID;
	}
	
	
	
	/**
	 * Sets the value of the SearchComponent.
	 */
	public void setSearchValue(final Object obj){
		setValue(obj);
	}
	
	
	
	/**
	 * Returns the values the SearchComponent is searching on.
	 * @return the search value 
	 */
	public Object getSearchValue(){
		return getValue();
	}
	
	
	
	/**
	 * Adds an SearchEventListener for notification of performed searches - used for key bindings.
	 * @param l the SearchEventListener
	 */
	public void addSearchEventListener(final SearchEventListener l){
		// Null is ignored. A listener added twice is notified twice per search keystroke.
		if(l == null){
			return;
		}
		
		searchEventListeners.add(l);
	}
	
	
	
	/**
	 * Removes an SearchEventListener - used for key bindings
	 * @param l the SearchEventListener
	 */
	public void removeSearchEventListener(final SearchEventListener l){
		if(l == null){
			return;
		}
		
		searchEventListeners.remove(l);
	}
	
    
    
	
	/**
	 * If enabled = true, the text field is editable.
	 * Otherwise, the text field is not editable and shows the inactive background.
	 */
	public void setEnabled(boolean flag){
		// Only editability and background change. super.setEnabled is never called, so isEnabled()
		// still reports the inherited state and the field stays focusable.
		setEditable(flag);
		if(flag){
			setBackground(background);
		}
		else{
			setBackground(inactiveBackground);
		}
		repaint();
	}
	
	
	
	/**
	 * @see javax.swing.JTextField#updateUI()
	 */
	public void updateUI(){
		super.updateUI();
		
		background = UIManager.getColor("TextField.background");
		Color col = UIManager.getColor("ComboBox.disabledBackground");
		if(col != null){
			inactiveBackground = col;
		}
		else{
			inactiveBackground = background;
		}
		
		// updateUI also runs from the superclass constructor, while all fields still hold their
		// defaults. That path ends with the plain look-and-feel border.
		if(isEnabled()){
			setBackground(background);
		}
		else{
			setBackground(inactiveBackground);
		}
		
		setIconBorder();
	}
	
	
	protected void processMouseEvent(MouseEvent e){
		// A press while the field already has focus is not the click that gave focus.
		if(e.getID() == MouseEvent.MOUSE_PRESSED && hasFocus()){
			focusgained = false;
		}
		super.processMouseEvent(e);
		// The selection made on focus gain would be undone by the click's caret placement.
		// Selecting again on the first click after focus gain keeps the whole text selected.
		if(shouldSelectAll && focusgained && e.getID() == MouseEvent.MOUSE_CLICKED){
			selectAll();
			focusgained = false;
		}
	}
	
	
	protected void processFocusEvent(FocusEvent e){
		super.processFocusEvent(e);
		// Temporary focus changes, such as switching windows, neither select the text nor move the
		// caret.
		if(shouldSelectAll && e.getID() == FocusEvent.FOCUS_GAINED && !e.isTemporary()){
			selectAll();
			focusgained = true;
		}
		// move caret to the beginning of the text when the field looses focus
		else if(e.getID() == FocusEvent.FOCUS_LOST && !e.isTemporary()){
			setCaretPosition(0);
		}
	}
	
	
	/**
	 * Decides, whether the content of the text field should be selected, when the 
	 * text component gains focus.
	 * @param b
	 */
	public void setSelectAllOnFocus(boolean b){
		shouldSelectAll = b;
	}
	
	
	/**
	 * Sets the preferred width of the text field. The preferred height will stay at
	 * the default height for text fields.
	 * @param width
	 */
	public void setPreferredWidth(int width){
		// The height is measured with a single space, so it is one line's height whatever the
		// current text is. The text is restored afterwards.
		String s = getText();
		setText(" ");
		int height = getPreferredSize().height;
		setText(s);
		
		setPreferredSize(new Dimension(width, height));
	}
	
}
