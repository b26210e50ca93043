/*
 * A checkbox used as a form input whose value is Boolean.TRUE or Boolean.FALSE, with a stored
 * default that reset() restores. Pressing the search keystroke while it has focus notifies every
 * registered SearchEventListener. The keystroke comes from the UIManager key
 * "SearchComponent.keystroke", or "control F" when that key is unset. setValue also fires an
 * action event with command "CHANGE", so action listeners see changes made in code as well as
 * clicks.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class InputCheckBox extends JCheckBox implements InputComponent, SearchComponent {
	private boolean defaultvalue = false;
	private String searchID = null;
	/**
	 * Each constructor creates this list before init(), because the keystroke listener built there
	 * iterates it.
	 */
	private List searchEventListeners;

	public InputCheckBox() {
		searchEventListeners = new ArrayList();
		init();
	}
	
	public InputCheckBox(String title) {
		super(title);
		searchEventListeners = new ArrayList();
		init();
	}
	
	private void init() {
		// Tastenkombination fuer die Suche registrieren
		String keystrokestring = UIManager.getString("SearchComponent.keystroke");
		if(keystrokestring == null)
			keystrokestring = "control F";
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
	
		final InputCheckBox icb = this;
		this.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed ( ActionEvent e ) {
					// Each listener gets its own new SearchEvent whose source is this checkbox.
					for(Iterator it = searchEventListeners.iterator(); it.hasNext(); ) {
						((SearchEventListener)it.next()).performSearch(new SearchEvent(icb));
					}
				}
			},
			keystroke,
			WHEN_FOCUSED
		);
	}

	public Object getValue() { 
		return isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setDefaultValue(Object value) { 
		// A null or non-Boolean argument throws inside the cast, and the exception is swallowed
		// here, so the previous default stays in place.
		try {
			defaultvalue = ((Boolean)value).booleanValue();
		} catch(Exception ex) {}
	}

	public void setValue(Object value) { 
		// A null value unselects the box; a non-Boolean value throws ClassCastException before
		// anything changes.
		setSelected(value != null ? ((Boolean)value).booleanValue() : false);
    // auch aktuelle Events feuern
		fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CHANGE"));
	}

	public void reset() {
		setValue(new Boolean(defaultvalue));
	}
	
  public String   getSearchID() {
  	return searchID;
  }

  public void     setSearchID(String id) {
  	searchID = id;
  }

  public Object   getSearchValue() {
  	return getValue();
  }

  public void     setSearchValue(Object value) {
  	setValue(value);
  }

	public void addSearchEventListener(SearchEventListener l) {
		if(l == null) return;
		searchEventListeners.add(l);
	}

	public void removeSearchEventListener(SearchEventListener l) {
		if(l == null) return;
		searchEventListeners.remove(l);
	}
   
  public void setPreferredWidth(int width) {
    String s = getText();
    // The height is measured with a one-space label, then the real label is restored, so the
    // height does not depend on the current text.
    setText(" ");
    int height = getPreferredSize().height;
    setText(s);
    setPreferredSize(new Dimension(width,height));
  }
}
