package de.selnotec.swing;

import de.selnotec.swing.border.PopupBorder;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * <code>PopupTextField</code> extends the <code>FormattedTextField</code> with
 * a popup menu of history entries.
 */

public class PopupTextField extends FormattedTextField {

  //== CONSTANTS ==============================================================

  /** Histroy is displayed with up to 10 rows in popup window. */
  private static final int ROWCOUNT = 10;


  //== MEMBERS ================================================================

  /** The history of this combo box. */
  private List model;
  /**
   * Kept so a second press on the popup area closes the open menu instead of opening another.
   */
  private JPopupMenu popup;
  /** Current index within search process. */
  private int index;
  /** Cached class object of <code>java.lang.String</code>. */
  static Class stringType;


  //== CONSTRUCTORS ===========================================================

  /**
   * Construct an empty <code>PopupTextField</code>.
   *
   * @throws ClassNotFoundException if <code>java.lang.String</code> cannot
   *         be loaded.
   */
  public PopupTextField() throws ClassNotFoundException {
    super(loadStringType());

    model = new LinkedList();

    addMouseMotionListener(new MouseHandler());

    // -1 means no history entry is shown; the next forward search starts at the first entry.
    index = -1;

    updateUI();
  }


  //== METHODS ================================================================

  /**
   * Loads and caches the class object of <code>java.lang.String</code>.
   *
   * @return Class for type java.lang.String.
   */
  private static Class loadStringType() {
    // Lazy cache without synchronization; concurrent first calls only load the same class twice. A
    // missing class is rethrown as an error, so ClassNotFoundException does not come from here.
    Class c = PopupTextField.stringType;
    if (c == null) {
      try {
        c = Class.forName("java.lang.String");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      stringType = c;
    }
    return c;
  }

  /** Sets the value of this <code>PopupTextField</code> as an object. */
  public void setValue(Object value) {
    super.setValue(value);
    // Resets the history position so the next search starts over.
    index = -1;
  }
  protected void processKeyEvent(KeyEvent e) {
    // Disabled fields drop key events without passing them on.
    if (!isEnabled()) return;

    if (e.getID() == KeyEvent.KEY_PRESSED) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        // Only a plain Enter fires the action; Enter with modifiers goes on to the default
        // handling.
        if (e.getModifiers() == 0) {
          fireActionPerformed();
          e.consume();
        }
      } else if (e.getKeyCode() == KeyEvent.VK_UP) {
        doBackwardSearch();
        e.consume();
      } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        doForwardSearch();
        e.consume();
      } else if ((e.getKeyCode() == KeyEvent.VK_TAB) && (e.isControlDown())) {
        doBackwardSearch();
        e.consume();
      } else {
        // Any other key press ends the current history walk, so the next search starts over with
        // the new text.
        index = -1;
      }
    }

    // Consumed keys are kept from the superclass so the arrows do not also move the caret.
    if (!e.isConsumed()) {
      super.processKeyEvent(e);
    }
  }

  /**
   * Processes mouse events occurring on this text component.
   *
   * @param e Kind of event.
   */
  protected void processMouseEvent(MouseEvent e) {
    if (!isEnabled()) return;

    switch (e.getID()) {
      case MouseEvent.MOUSE_EXITED : {
        setCursor(Cursor.getDefaultCursor());
        super.processMouseEvent(e);
        break;
      }
      case MouseEvent.MOUSE_PRESSED : {
        Border border = getBorder();
        Insets insets = border.getBorderInsets(this);

        // Presses in the right border inset, where the popup border sits, or popup-trigger presses
        // open the history instead of positioning the caret.
        if ((e.getX() < (getWidth() - insets.right)) &&
            (!e.isPopupTrigger())) {
          super.processMouseEvent(e);
        } else {
          showPopupMenu(0, getHeight());
        }
        break;
      }
      default : {
        super.processMouseEvent(e);
        break;
      }
    }
  }

  /**
   * Completes the text with the next matching history element.
   */
  private void doForwardSearch() {
    // Puts the caret at the end when the selection does not reach it, so the whole text becomes
    // the prefix.
    if (getSelectionEnd() != getDocument().getLength()) {
      setCaretPosition(getDocument().getLength());
    }

    // The text before the selection is what the user typed; the selected tail is an earlier
    // completion and gets replaced.
    String text = getText().substring(0, getSelectionStart());

    for (int i = index + 1; i < model.size(); i++) {
      String item = (String)model.get(i);
      // An empty prefix matches every entry. Example: typed "ab" and entry "abc" give "abc" with
      // "c" selected.
      if (item.startsWith(text)) {
        replaceSelection(item.substring(text.length()));
        select(text.length(), getDocument().getLength());
        index = i;
        return;
      }
    }

    // Without a further match the next entry is shown as it is.
    modelNext();
  }
  /**
   * Completes the text with the previous matching history element.
   */
  private void doBackwardSearch() {
    if (getSelectionEnd() != getDocument().getLength()) {
      setCaretPosition(getDocument().getLength());
    }

    String text = getText().substring(0, getSelectionStart());

    for (int i = index - 1; i >= 0; i--) {
      String item = (String)model.get(i);
      if (item.startsWith(text)) {
        replaceSelection(item.substring(text.length()));
        select(text.length(), getDocument().getLength());
        index = i;
        return;
      }
    }

    modelPrevious();
  }
  private void modelNext() {
    // Also true for an empty history, where index -1 equals size - 1, so get(0) is not reached on
    // an empty list.
    if (index == (model.size() - 1)) {
      // Only last element is reached.
      getToolkit().beep();
    } else {
      if (index == -1) {
        // Start searching with first history element.
        setText((String)model.get(0));
        index = 0;
      } else {
        // Show next history element.
        int newIndex = index + 1;
        setText((String)model.get(newIndex));
        index = newIndex;
      }
    }
  }
  private void modelPrevious() {
    if (index == -1) {
      // Only first element is reached.
      getToolkit().beep();
    } else {
      // At the first entry the index stays 0 and that entry is shown again.
      if (index == 0) {
        // Show first history element.
        setText((String)model.get(index));
      } else {
        // Show previous history element.
        int newIndex = index - 1;
        setText((String)model.get(newIndex));
        index = newIndex;
      }
    }
  }

  /**
   * Shows popup-window with history.
   *
   * @param x X-position of popup window.
   * @param y Y-position of popup window.
   */
  private void showPopupMenu(int x, int y) {
    requestFocus();

    if ((popup != null) &&
        (popup.isVisible())) {
      popup.setVisible(false);
    } else {
      ActionHandler actionListener = new ActionHandler();

      // Append data to list.
      popup = new JPopupMenu();

      int middle = ROWCOUNT / 2;
      // Shows up to ROWCOUNT entries starting five before the current one: index 12 with 30
      // entries gives rows 7 to 16.
      int start = (index - middle >= 0) ? (index - middle) : 0;
      int end = ((start + ROWCOUNT) > model.size()) ? model.size() : start + ROWCOUNT;
      for (int i = start; i < end; i++) {
        String item = (String)model.get(i);
        JMenuItem menuItem = new JMenuItem(item);
        // The action command carries the absolute history index for ActionHandler.
        menuItem.setActionCommand(String.valueOf(i));
        menuItem.addActionListener(actionListener);
        popup.add(menuItem);
      }

      // Show popup menu.
      popup.show(this, x, y);
    }
  }

  /**
   * Adds an item at the specified index.
   *
   * @param i Index where the item has to be added.
   * @param element Element to be added.
   */
  public void addElementAt(int i, String element) {
    // Changing the history does not adjust index, so it may then refer to another entry.
    model.add(i, element);
  }

  /**
   * Removes all elements from the combo box.
   */
  public void removeAllElements() {
    model.clear();
    index = -1;
  }

  /**
   * Returns the item at the specified array index.
   *
   * @return Item at the specified array index.
   */
  public String getElementAt(int i) {
    return (String)model.get(i);
  }

  /**
   * Replaces the item at the specified array index.
   *
   * @param i Index of the objectence to be replaced.
   * @param element New element to be set.
   */
  public void setElementAt(int i, String element) {
    model.set(i, element);
  }

  /**
   * Adds an item at the end of the combo box.
   *
   * @param element Element to be added.
   */
  public void addElement(String element) {
    model.add(element);
  }

  /**
   * Returns the count of the elements in the combo box.
   *
   * @return Numbers of elements in the combo box.
   */
  public int getElementCount() {
    return model.size();
  }

  /**
   * Removes an specified item from the combo box.
   *
   * @param element Element to be removed.
   */
  public void removeElement(String element) {
    // Removes only the first equal entry.
    model.remove(element);
  }

  /**
   * Determines if the selectable data contains the given item.
   *
   * @param element Element to be searched in data model.
   * @return True if list of selectable data contains given element, otherwise false.
   */
  public boolean containtsElement(String element) {
    return model.contains(element);
  }

  /**
   * Adds the popup border to the border of the current look and feel.
   */
  public void updateUI() {
    super.updateUI();
    // processMouseEvent and MouseHandler use the right inset of this compound border to find the
    // popup area.
    setBorder(new CompoundBorder(getBorder(), new PopupBorder()));
  }


  //== Handler ================================================================

  /**
   * Handles the selection of a history element in the popup menu.
   */
  private class ActionHandler implements ActionListener {
    /**
     * Constructor
     */
    ActionHandler() {
    }
    public void actionPerformed(ActionEvent e) {
      int ind = Integer.parseInt(e.getActionCommand());
      if (ind == -1) {
        // Fall back to the current history element.
        ind = PopupTextField.this.index;
      }

      if (ind != -1) {
        setText((String)model.get(ind));
        // Later searches continue from the chosen entry.
        PopupTextField.this.index = ind;
        PopupTextField.this.requestFocus();
      }
    }
  }

  /**
   * Sets the cursor depending on whether the mouse is over the popup border.
   */
  private class MouseHandler extends MouseMotionAdapter {
    /**
     * Constructor
     */
    MouseHandler() {
    }
    public void mouseMoved(MouseEvent e) {
      Border border = getBorder();
      Insets insets = border.getBorderInsets(PopupTextField.this);

      // Same boundary as processMouseEvent, so the default cursor marks where a press opens the
      // popup.
      if (e.getX() >= (getWidth() - insets.right)) {
        PopupTextField.this.setCursor(Cursor.getDefaultCursor());
      } else {
        PopupTextField.this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
      }
    }
  }
}
