/*
 * A panel that lays out one radio button per InputRadioButtonGroupValue in a flow row and acts as
 * a single input whose value is the key of the clicked button. setGroupValues rebuilds the
 * buttons, the key array and the key-to-button map, then calls reset(). Each button's action
 * command is its index, which a shared listener parses to pick the key and then re-fires an action
 * event from the panel using the panel's own action command. setValue goes through doClick, so
 * values set in code also reach action listeners.
 */
package de.selnotec.swing;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.event.SearchEventListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class InputRadioButtonGroup 
    extends JPanel
    implements InputComponent, SearchComponent {

  private String searchID = null;
  private List searchEventListeners = new LinkedList();
  private FlowLayout layout; 
  private String actionCommand = null;
  private List actionListeners = new LinkedList();
  private Object defaultValue = null;
  /**
   * keys[i] is the key of radioButtons[i]; both arrays are indexed by button position.
   */
  private Object[] keys;
  private Object value;
  /**
   * Maps each key to its button so that setValue can find the button to click.
   */
  private Map keyMapping = new HashMap();
  private JRadioButton[] radioButtons; 

  public InputRadioButtonGroup() {
    // A null array builds a panel with no buttons.
    this(null);
  }

  public InputRadioButtonGroup(InputRadioButtonGroupValue[] vals) {
    init();
    layout = new FlowLayout(FlowLayout.LEADING,5,0);
    setLayout(layout);
    setBorder(null);
    setGroupValues(vals);
  }

  private void init() {
    // Tastenkombination fuer die Suche registrieren
    String keystrokestring = UIManager.getString("SearchComponent.keystroke");
    if(keystrokestring == null) {
      keystrokestring = "control F";
    }

    KeyStroke keystroke = KeyStroke.getKeyStroke(keystrokestring);
    final InputRadioButtonGroup icb = this;

    this.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          for(Iterator it = searchEventListeners.iterator(); it.hasNext(); ) {
            ((SearchEventListener)it.next()).performSearch(new SearchEvent(icb));
          }
        }
      },
      keystroke,
      WHEN_FOCUSED);
  }

  public void setGroupValues(final InputRadioButtonGroupValue[] values) {
    /* setGroupValues da auch null uebergeben werden darf */
    final InputRadioButtonGroupValue[] vals = (values == null) 
        ? new InputRadioButtonGroupValue[0] : values;

    final InputRadioButtonGroup g = this;
    keys = new Object[vals.length];
    // Previous keys and the current value are dropped before the buttons are rebuilt.
    keyMapping.clear();
    value = null;

    removeAll();
    ActionListener l = new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The action command holds the button's index; for example, "2" selects keys[2].
        int i = Integer.parseInt(e.getActionCommand());
        value = keys[i];
        // The source of the event is the panel, not the individual button.
        ActionEvent e2 = new ActionEvent(g, ActionEvent.ACTION_PERFORMED, actionCommand);
        for(Iterator it = actionListeners.iterator(); it.hasNext(); ) {
          ((ActionListener)it.next()).actionPerformed(e2);
        }
      }
    };

    radioButtons = new JRadioButton[vals.length];
    ButtonGroup bg = new ButtonGroup();
    int height = -1;
    for(int i=0;i<vals.length;i++) {
      final InputRadioButtonGroupValue irbValue = vals[i];
      final JRadioButton rButton = new JRadioButton(irbValue.toString());
      radioButtons[i] = rButton;
      vals[i].addChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          // The button's label follows later changes to its value object.
          rButton.setText(irbValue.toString());
        }
      });
      radioButtons[i].setActionCommand(Integer.toString(i));
      radioButtons[i].addActionListener(l);
      // New buttons take the panel's current enabled state.
      radioButtons[i].setEnabled(isEnabled());
      keys[i] = irbValue.getKey();
      // With duplicate keys the later button wins in the map, so setValue clicks the last button
      // that has the key.
      keyMapping.put(irbValue.getKey(), radioButtons[i]);
      bg.add(radioButtons[i]);
      add(radioButtons[i]);

      if(radioButtons[i].getPreferredSize().height > height) {
        height = radioButtons[i].getPreferredSize().height;
      }
    }

    // The preferred size is cleared first so that getPreferredSize computes the width from the
    // layout instead of returning the old fixed size. The height is then set to that of the
    // tallest button; for example, buttons 23 and 21 pixels high give 23.
    setPreferredSize(null);
    setPreferredSize(new Dimension(getPreferredSize().width, height));
    // This applies the stored default to the new buttons; value was reset to null above.
    reset();
  }

  public Object getValue() {
    return value;
  }

  public void setDefaultValue(Object value) {
    defaultValue = value;
  }

  public void setValue(Object val) {
    // A null or unknown key leaves the value null.
    value = null;
    if(val != null) {
      JRadioButton rb = (JRadioButton)keyMapping.get(val);
      if(rb != null) {
        if (rb.isEnabled()) {
          rb.doClick();
        } else {
          // doClick has no effect on a disabled button, so the button is enabled just for the
          // click and then disabled again.
          rb.setEnabled(true);
          rb.doClick();
          rb.setEnabled(false);
        }
      }
    }
  }

  public void reset() {
    //TODO: Sollte man mit dem Button auf defaultWert setzen
    setValue(defaultValue);
  }

  public String getSearchID() {
    return searchID;
  }

  public void setSearchID(String id) {
    searchID = id;
  }

  public Object getSearchValue() {
    return getValue();
  }

  public void setSearchValue(Object value) {
    setValue(value);
  }

  public void addSearchEventListener(SearchEventListener l) {
    if(l == null) {
      return;
    }

    searchEventListeners.add(l);
  }

  public void removeSearchEventListener(SearchEventListener l) {
    if(l == null) {
      return;
    }

    searchEventListeners.remove(l);
  }

  public void addActionListener(ActionListener l) {
    if(l == null) {
      return;
    }

    actionListeners.add(l);
  }

  public void removeActionListener(ActionListener l) {
    if(l == null) {
      return;
    }

    actionListeners.remove(l);
  }

  public void setActionCommand(String c) {
    actionCommand = c;
  }

  public String getActionCommand() {
    return actionCommand;
  }

  public void setEnabled(boolean flag) {
    super.setEnabled(flag);
    // radioButtons is null until setGroupValues has run the first time.
    if(radioButtons != null) {
      for(int i = 0;i < radioButtons.length;i++) {
        radioButtons[i].setEnabled(flag);
      }
    }
  }

  public void setPreferredWidth(int width) {
    setPreferredSize(new Dimension(width, getPreferredSize().height));
  }

  public void setAlignment(int align) {
    layout.setAlignment(align);
  }
}
