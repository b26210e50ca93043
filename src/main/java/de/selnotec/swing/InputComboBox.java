/*
 * A non-editable combo box over an InputComboBoxModel that acts as a form input: the value is the
 * model's selected key, and an optional mandatory or dependent flag is shown as a border on the
 * closed display cell. Under the Metal look and feel it installs InputComboBoxUI, so mouse
 * listeners attach to the arrow button. The static borders are built once under a lock on the
 * class object. Icon images are loaded through IconBorder's class loader, or through the system
 * loader. setModel turns any other model into an InputComboBoxModel, so the casts of dataModel
 * throughout the class hold.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.border.IconBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class InputComboBox extends JComboBox
                        implements InputComponent, ValidatableComponent, SearchComponent {

  private static final String DEPEND_OK_GIF = "de/selnotec/swing/icons/dependok.gif";
  private static final String DEPEND_MISSING_GIF = "de/selnotec/swing/icons/dependmissing.gif";

  /**
   * There are two sets of borders: the plain set pads by one pixel, and the Metal set pads by
   * zero. The renderer chooses between them with the metal flag.
   */
  protected static Border noMandatoryBorder;
  protected static Border mandatoryBorder;
  protected static Border dependOkBorder;
  protected static Border dependMissingBorder;
  protected static Border noMandatoryBorderMetal;
  protected static Border mandatoryBorderMetal;
  protected static Border dependOkBorderMetal;
  protected static Border dependMissingBorderMetal;

  /**
   * Guards the one-time creation of the shared static borders in init().
   */
  protected boolean borderInitialized = false;
  private boolean metal = false;
	private String  identifier = null;
	private Object  defaultvalue;
	private String  searchID = null;
	private List    searchEventListeners;
  private boolean mandatory = false;
	private boolean dependent = false;
  /**
   * This is non-null only under Metal. updateUI, addMouseListener and removeMouseListener branch
   * on it.
   */
  private InputComboBoxUI comboBoxUI;
  static Class inputComboBoxClass;
  static Class iconBorderClass;

	public InputComboBox() {
		this(new InputComboBoxModel(new Vector()));
	}

	public InputComboBox(InputComboBoxModel model) {
		// The superclass constructor already installs a UI while comboBoxUI is still null, so the
		// default UI comes first and init() may replace it afterwards.
		super(model);

		init();
	}
	
	public InputComboBox(Object[] items) {
		this(new InputComboBoxModel(items));		
	}
	
	public InputComboBox(List items) {
		this(new InputComboBoxModel(items));		
	}
	
	public InputComboBox(Vector items) {
		this(new InputComboBoxModel(items));		
	}
	
	private void init() {
		searchEventListeners = new ArrayList();

    LookAndFeel lnf = UIManager.getLookAndFeel();
    // The look and feel counts as Metal when its name equals "Metal", ignoring case.
    metal = lnf != null && lnf.getName().equalsIgnoreCase("Metal");

    if(metal) {
      // setUI
      comboBoxUI = new InputComboBoxUI();
      // comboBoxUI is now set, so the overridden updateUI installs it instead of the look and
      // feel's default UI.
      updateUI();
    }

    if(!borderInitialized) {
      Class cls = inputComboBoxClass;


      if(cls == null) {
				try {
					cls = Class.forName("de.selnotec.swing.InputComboBox");
        } catch (ClassNotFoundException x) {
          throw new NoClassDefFoundError(x.getMessage());
        }
        inputComboBoxClass = cls;
      }

      // The flag is checked a second time inside the lock, so only the first thread to get here
      // builds the borders.
      synchronized(cls) {
        if(!borderInitialized) {
          borderInitialized = true;

          noMandatoryBorder = new EmptyBorder(1,1,1,1);
          noMandatoryBorderMetal = new EmptyBorder(0,0,0,0);
          mandatoryBorder = new CompoundBorder(noMandatoryBorder, new IconBorder(IconBorder.EAST));
          mandatoryBorderMetal = new CompoundBorder(noMandatoryBorderMetal, new IconBorder(IconBorder.EAST));

          try {
            Class borderCls = iconBorderClass;

            if(borderCls == null) {
              try {
                borderCls = Class.forName("de.selnotec.swing.border.IconBorder");
              } catch (ClassNotFoundException x) {
                throw new NoClassDefFoundError(x.getMessage());
              }
              iconBorderClass = borderCls;
            }

            ClassLoader cl = borderCls.getClassLoader();

            // A null loader means the bootstrap loader, so the icons are then looked up as system
            // resources.
            if (cl == null) {
              dependOkBorder = new CompoundBorder(
                noMandatoryBorder, 
                new IconBorder(
                  new ImageIcon(ClassLoader.getSystemResource(DEPEND_OK_GIF)), 
                  IconBorder.EAST));
              dependMissingBorder = new CompoundBorder(
                noMandatoryBorder, 
                new IconBorder(
                  new ImageIcon(ClassLoader.getSystemResource(DEPEND_MISSING_GIF)), 
                  IconBorder.EAST));
              dependOkBorderMetal = new CompoundBorder(
                noMandatoryBorderMetal, 
                new IconBorder(
                  new ImageIcon(ClassLoader.getSystemResource(DEPEND_OK_GIF)), 
                  IconBorder.EAST));
              dependMissingBorderMetal = new CompoundBorder(
                noMandatoryBorderMetal, 
                new IconBorder(
                  new ImageIcon(ClassLoader.getSystemResource(DEPEND_MISSING_GIF)), 
                  IconBorder.EAST));
            } else {
              dependOkBorder = new CompoundBorder(
                noMandatoryBorder, 
                new IconBorder(
                  new ImageIcon(cl.getResource(DEPEND_OK_GIF)), 
                  IconBorder.EAST));
              dependMissingBorder = new CompoundBorder(
                noMandatoryBorder, 
                new IconBorder(
                  new ImageIcon(cl.getResource(DEPEND_MISSING_GIF)), 
                  IconBorder.EAST));
              dependOkBorderMetal = new CompoundBorder(
                noMandatoryBorderMetal, 
                new IconBorder(
                  new ImageIcon(cl.getResource(DEPEND_OK_GIF)), 
                  IconBorder.EAST));
              dependMissingBorderMetal = new CompoundBorder(
                noMandatoryBorderMetal, 
                new IconBorder(
                  new ImageIcon(cl.getResource(DEPEND_MISSING_GIF)), 
                  IconBorder.EAST));
            }
          } catch (Exception ex) {
            // If building any icon border throws, the dependent borders fall back to plain
            // padding, and the dependency state is then not shown.
            dependOkBorder = noMandatoryBorder;
            dependMissingBorder = noMandatoryBorder;
            dependOkBorderMetal = noMandatoryBorderMetal;
            dependMissingBorderMetal = noMandatoryBorderMetal;
          }
        }
      }
    }

		// Tastenkombination fuer die Suche registrieren
		String keystrokestring = UIManager.getString("SearchComponent.keystroke");
		if(keystrokestring == null)
			keystrokestring = "control F";
		KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
	
		final InputComboBox icb = this;
		// This uses the same search-keystroke registration as the other input components:
		// WHEN_FOCUSED, one new SearchEvent per listener.
		this.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed ( ActionEvent e ) {
					for(Iterator it = searchEventListeners.iterator(); it.hasNext(); ) {
						((SearchEventListener)it.next()).performSearch(new SearchEvent(icb));
					}
				}
			},
			keystroke,
			WHEN_FOCUSED
		);

		// The renderer is installed last because it reads the flags and the borders prepared
		// above.
		setRenderer(new InputComboBoxRenderer());
	}

	public void setModel(ComboBoxModel model) {
		try {
			// A model of any other type fails the cast. Its elements are then copied into a new
			// InputComboBoxModel, which selects the first element rather than the old selection;
			// for example, a three-item DefaultComboBoxModel with item 2 selected becomes a model
			// with item 0 selected.
			InputComboBoxModel ic = (InputComboBoxModel) model;
			super.setModel(ic);
		} catch(ClassCastException ex) {
			Vector vec = new Vector();
			for(int i=0;i<model.getSize(); i++) {
				vec.add(model.getElementAt(i));
			}
			super.setModel(new InputComboBoxModel(vec));
		}
	}
	
	public Object getValue() {
		// The key and the item are the same object in InputComboBoxModel, so this equals
		// getSearchValue().
		return ((InputComboBoxModel)dataModel).getSelectedKey();
	}
	
	public String getDescription() {
		Object o = ((InputComboBoxModel)dataModel).getSelectedItem();
		return o != null ? o.toString() : null;
	}
	
	public void setValue(Object value) {
		((InputComboBoxModel)dataModel).setSelectedKey(value);
	}

	public Object getDefaultValue() {
		return defaultvalue;
	}
	
	public void setDefaultValue(Object value) {
		defaultvalue = value;
	}
	
  /**
   * 0 = kein Fehler 1= Mandatory nicht gefuellt
   * @return int
   */
  public int getErrorState() {
    // An unset value is an error only when the component is mandatory. An optional box with
    // nothing selected is valid.
    if(mandatory && getValue() == null)
      return ValidatableComponent.NULL_VALUE_ERROR;
    
    return ValidatableComponent.NO_ERROR;
  }

	public void setMandatory(boolean flag) {
		if(flag != mandatory) {
			mandatory = flag;
			repaint();
		}
	}
	
	public boolean isMandatory() {
		return mandatory;
	}
	
	/**
	* Ueberprueft ob eins der erforderlichen Felder des Formulars
	* leer ist
	* 
	* @return true = keine Fehler	
	*/
	public boolean isComponentValid() {
    // Any error state other than 0 counts as invalid.
    if(getErrorState() == 0)
      return true;
		
		return false;
	}
	
	/**
	 * A combo box has no range or text-format limits, so these return null and -1.
	 */
	public Object getMaxValue() { return null; }
	public Object getMinValue() { return null; }
	public int getMaxCharacters() { return -1; }
	public int getMinCharacters() { return -1; }
	public int getPostDecimals() { return -1; }
	public int getPreDecimals() { return -1; }

	public void     setIdentifier(String identifier) {
  	// A null identifier throws NullPointerException from the String constructor.
  	this.identifier = new String(identifier);
	}
	
	public String   getIdentifier() {
		if(identifier != null)
	 		return new String(identifier);
	 	else
	 		return null;
  }
 
	public void reset() {
		// Selects index 0 when there are items and -1, which clears the selection, when the list
		// is empty. This is also the fallback when applying the default throws.
		int index = getItemCount() > 0 ? 0 : -1;
		if(defaultvalue != null) {
			try {
				setValue(defaultvalue);
			} catch(Exception ex) {
				setSelectedIndex(index);
			}
		} else {
			setSelectedIndex(index);
		}
	}
	
  public String   getSearchID() {
  	return searchID;
  }

  public void     setSearchID(String id) {
  	searchID = id;
  }
  
  public Object   getSearchValue() {
  	return ((InputComboBoxModel)dataModel).getSelectedItem();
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
	
	/**
	 * on default it is not allowed to setEditable(true)
	 */
	public void setEditable(boolean b) {
		// setEditable(false) does nothing; only true is refused.
		if(b) throw new RuntimeException("'" + getClass().getName() + "' is not able to be editable.");
	}

	public boolean getDependent() {
	  return dependent;
	}

	public void setDependent(boolean dep) {
	  if(dep != dependent) {
	    dependent = dep;
	    repaint();
	  }
	}

  public boolean isComboBoxEnabled() {
    return isEnabled();
  }

  protected class InputComboBoxRenderer extends JLabel
                                        implements ListCellRenderer {
    public InputComboBoxRenderer() {
      setOpaque(true);
    }

    /**
     * Empty text is measured as a single space, so an empty cell keeps the height of one text line
     * instead of collapsing.
     */
    public Dimension getPreferredSize() {
      Dimension size;
      if(getText() == null || getText().equals("")) {
        setText(" ");
        size = super.getPreferredSize();
        setText("");
      } else {
        size = super.getPreferredSize();
      }
      return size;
    }

    public Component getListCellRendererComponent(JList list, 
                                                  Object value, 
                                                  int index, 
                                                  boolean isSelected, 
                                                  boolean cellHasFocus) {
      // Index -1 is the closed combo's display area, so the status borders appear only there. The
      // dependent state takes precedence over mandatory, and it shows the ok icon once a key is
      // selected.
      if(dependent && index < 0) {
        if(((InputComboBoxModel)dataModel).getSelectedKey() != null) {
          setBorder(metal ? dependOkBorderMetal : dependOkBorder); // dependency ok
        } else {
          setBorder(metal ? dependMissingBorderMetal : dependMissingBorder); // dependency missing
        }
      } else if(mandatory && index < 0) {
        setBorder(metal ? mandatoryBorderMetal : mandatoryBorder); // trifft nur fuer Nicht-Eingabemodus zu
      } else {
        setBorder(metal ? noMandatoryBorderMetal : noMandatoryBorder); // kein mandatory
      }
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      setFont(list.getFont());

      if (value instanceof Icon) {
        setIcon((Icon)value);
      }
      else {
        setText((value == null) ? "" : value.toString());
      }

      // The cell's enabled state follows the combo box, so a disabled combo draws its text greyed.
      setEnabled(isComboBoxEnabled());

      return this;
    }
  }

  public void updateUI() {
    // The Metal UI is kept across look-and-feel updates once it has been installed.
    if(comboBoxUI != null)
      setUI(comboBoxUI);
    else
      super.updateUI();
  }

  public void addMouseListener(MouseListener l) {
    // Under Metal, listeners go to the arrow button. Otherwise they go to the first child
    // component, or to the combo box itself while it has no children.
    if(comboBoxUI != null)
      comboBoxUI.addMouseListener(l);
    else if (getComponentCount() > 0) {
      getComponent(0).addMouseListener(l);
    } else {
      super.addMouseListener(l);
    }
  }

  public void removeMouseListener(MouseListener l) {
    if(comboBoxUI != null)
      comboBoxUI.removeMouseListener(l);
    else if (getComponentCount() > 0) {
      getComponent(0).removeMouseListener(l);
    } else {
      super.removeMouseListener(l);
    }
  }

  public void setPreferredWidth(int width) {
    setPreferredSize(new Dimension(width, getPreferredSize().height));
  }
}
