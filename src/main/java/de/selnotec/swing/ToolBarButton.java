/*
 * Flat toolbar button whose state is shown through its border. The border is empty when idle,
 * raised while hovered and lowered while pressed; a selected RADIO or TOGGLE button stays lowered.
 * processMouseEvent passes mouse events to the button's own handlers before the normal JButton
 * processing, and stateChanged from the custom model keeps the border in step with selection.
 * fireActionPerformed applies the RADIO and TOGGLE selection rules. A DROPDOWN button reserves
 * room on the right for an arrow drawn in paintComponent, and a connected button copies the hover
 * raise and the empty border.
 */
package de.selnotec.swing;

import de.selnotec.swing.border.ThinBevelBorder;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToolBarButton extends JButton implements MouseListener, ChangeListener, HierarchyListener
{
  /**
   * Type codes are compared with ==, so each button has exactly one type. DROPDOWN changes only
   * borders and painting, not selection.
   */
  public static int NORMAL = 0;
  public static int RADIO = 1;
  public static int TOGGLE = 2;
  public static int DROPDOWN = 4;

  private static final String DROPDOWN_ICON_PATH = "de/selnotec/swing/icons/dropdown.gif";
  private static Icon dropdownIcon;
  private static Icon disabledDropdownIcon;
  /**
   * Size of the dropdown icon, or zero when it could not be loaded. It sets the right inset of the
   * dropdown borders and the arrow position.
   */
  private static int width = 0;
  private static int height = 0;
  /**
   * Per-instance border slots, filled in the constructor from either the dropdown or the plain
   * static borders. Every state change switches among these three.
   */
  private Border emptyBorder;
  private static Border dropdownEmptyBorder;
  private static final Border plainEmptyBorder;
  private Border raisedBorder;
  private static Border dropdownRaisedBorder;
  private static final Border plainRaisedBorder;
  private Border loweredBorder;
  private static Border dropdownLoweredBorder;
  private static final Border plainLoweredBorder;
  private boolean pressed = false;
  private boolean inside = false;
  private int type;
  private ToolBarButton connectedButton;

  static Class formattedTextFieldClass;

  public ToolBarButton(ImageIcon icon)
  {
    this(icon, NORMAL, false);
  }

  public ToolBarButton(ImageIcon icon, boolean paintFocus)
  {
    this(icon, NORMAL, paintFocus);
  }

  public ToolBarButton()
  {
    this(null, NORMAL, false);
  }

  public ToolBarButton(String text)
  {
    this(null, NORMAL, false);
    setText(text);
  }

  public ToolBarButton(Icon icon)
  {
    this(icon, NORMAL, false);
  }

  public ToolBarButton(int type)
  {
    this(null, type, false);
  }

  public ToolBarButton(Icon icon, int type)
  {
    this(icon, type, false);
  }

  /**
   * The static borders are built in the class initializer, so they exist before any constructor
   * copies them. Mouse events are enabled explicitly because the button is not added as its own
   * MouseListener; processMouseEvent calls the handlers directly.
   */
  public ToolBarButton(Icon icon, int type, boolean paintFocus)
  {
    super(icon);
    this.type = type;
    if (type == DROPDOWN)
    {
      emptyBorder = dropdownEmptyBorder;
      raisedBorder = dropdownRaisedBorder;
      loweredBorder = dropdownLoweredBorder;
    }
    else
    {
      emptyBorder = plainEmptyBorder;
      raisedBorder = plainRaisedBorder;
      loweredBorder = plainLoweredBorder;
    }
    setFocusPainted(paintFocus);
    setBorder(emptyBorder);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    ButtonModel model = new ToolBarButtonModel();
    setModel(model);
    model.addChangeListener(this);
    addHierarchyListener(this);
  }

  public void setIcon(Icon icon)
  {
    super.setIcon(icon);
  }

  /**
   * The arrow sits 2 pixels from the right edge and is centered vertically. For example, a 40×22
   * button with a 7×4 icon draws it at x 31, y 9, inside the width + 4 inset of the dropdown
   * borders. A disabled button draws the grayed copy.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (type == DROPDOWN && dropdownIcon != null)
    {
      int dx = 1;
      int dy = 1;
      int w = getWidth();
      int h = getHeight();
      dx = w - width - 2;
      dy = (h - height) / 2;
      if (isEnabled())
      {
        dropdownIcon.paintIcon(this, g, dx, dy);
      }
      else
      {
        disabledDropdownIcon.paintIcon(this, g, dx, dy);
      }
    }
  }

  /**
   * Runs when the button is shown or hidden while the pointer is over it. It clears the hover
   * state and resets the border as a mouse exit would, so the button does not stay raised. A
   * TOGGLE button keeps its border.
   */
  public void hierarchyChanged(HierarchyEvent e)
  {
    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED)
    {
      if (inside)
      {
        inside = false;
        if (type != TOGGLE)
        {
          if (isEnabled() && type == RADIO && isSelected())
          {
            setBorder(loweredBorder);
          }
          else if (isEnabled() && type == TOGGLE && isSelected())
          {
            setBorder(loweredBorder);
          }
          else if (isEnabled() && type == TOGGLE && !isSelected())
          {
            setBorder(raisedBorder);
          }
          else
          {
            setBorder(emptyBorder);
            if (connectedButton != null)
            {
              connectedButton.emptyButton();
            }
          }
        }
      }
    }
  }

  /**
   * Disabling clears press and hover state and shows the empty border. When enabling,
   * super.setEnabled runs first because the model reports unselected while disabled. The border is
   * then lowered for a selected RADIO or TOGGLE, raised for an unselected TOGGLE, and otherwise
   * raised only while the pointer is inside.
   */
  public void setEnabled(boolean flag)
  {
    if (!flag)
    {
      setBorder(emptyBorder);
      repaint();
      pressed = false;
      inside = false;
      super.setEnabled(flag);
    }
    else
    {
      super.setEnabled(flag);
      if ((type == RADIO || type == TOGGLE) && isSelected())
      {
        setBorder(loweredBorder);
      }
      else
      {
        if (type == TOGGLE)
        {
          setBorder(raisedBorder);
        }
        else
        {
          if (inside)
          {
            setBorder(raisedBorder);
          }
          else
          {
            setBorder(emptyBorder);
          }
        }
      }
      repaint();
    }
  }

  /**
   * Clicks need no handling here. super runs for every event, so the model still arms, presses and
   * fires the action.
   */
  protected void processMouseEvent(MouseEvent e)
  {
    int id = e.getID();
    switch (id)
    {
      case MouseEvent.MOUSE_ENTERED:
        mouseEntered(e);
        break;
      case MouseEvent.MOUSE_EXITED:
        mouseExited(e);
        break;
      case MouseEvent.MOUSE_CLICKED:
        break;
      case MouseEvent.MOUSE_PRESSED:
        mousePressed(e);
        break;
      case MouseEvent.MOUSE_RELEASED:
        mouseReleased(e);
        break;
    }
    super.processMouseEvent(e);
  }

  /* ---------- MouseListener Methods ----------- */

  public void raiseButton()
  {
    setBorder(raisedBorder);
    repaint();
  }

  public void emptyButton()
  {
    setBorder(emptyBorder);
    repaint();
  }

  /**
   * Entering while the left button is still held, such as after dragging back in, shows the
   * lowered border. Otherwise the button and its connected button are raised. TOGGLE, disabled and
   * selected RADIO buttons keep their border.
   */
  public void mouseEntered(MouseEvent e)
  {
    inside = true;

    // If this button is a togglebutton, disabled or a selected radio button don't raise it
    if (type == TOGGLE || !isEnabled() || type == RADIO && isSelected()) return;

    // Test if button should be lowered
    if (pressed) setBorder(loweredBorder);
      // or just raised
    else
    {
      setBorder(raisedBorder);
      if (connectedButton != null)
      {
        connectedButton.raiseButton();
      }
    }
    repaint();
  }

  /**
   * Leaving restores the resting border. A selected enabled RADIO stays lowered and a TOGGLE is
   * unchanged. Any other button goes empty, along with its connected button.
   */
  public void mouseExited(MouseEvent e)
  {
    inside = false;

    // If this button is a togglebutton don't empty it
    if (type == TOGGLE)
    {
    }
    else if (isEnabled() && type == RADIO && isSelected())
    {
      setBorder(loweredBorder);
    }
    else if (isEnabled() && type == TOGGLE && isSelected())
    {
      setBorder(loweredBorder);
    }
    else if (isEnabled() && type == TOGGLE && !isSelected())
    {
      setBorder(raisedBorder);
    }
    else
    {
      setBorder(emptyBorder);
      if (connectedButton != null)
      {
        connectedButton.emptyButton();
      }
    }
    repaint();
  }

  /**
   * Only presses that include the left button count. Other buttons leave pressed and the border
   * untouched.
   */
  public void mousePressed(MouseEvent e)
  {
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK)
    {
      return;
    }
    pressed = true;
    if (isEnabled())
    {
      setBorder(loweredBorder);
      repaint();
    }
  }

  /**
   * Chooses the resting border from selection and pointer position. A selected RADIO or TOGGLE
   * stays lowered and an unselected TOGGLE is raised. Any other button is raised if the pointer is
   * inside, or empty if it left. This runs before super.processMouseEvent, so the action and
   * stateChanged may then change the border again.
   */
  public void mouseReleased(MouseEvent e)
  {
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) return;
    pressed = false;
    if (isEnabled())
    {
      // Remove the pressed-border
      if (inside)
      {
        if (type == RADIO && isSelected())
        {
          setBorder(loweredBorder);
        }
        else if (type == TOGGLE && isSelected())
        {
          setBorder(loweredBorder);
        }
        else if (type == TOGGLE && !isSelected())
        {
          setBorder(raisedBorder);
        }
        else
        {
          setBorder(raisedBorder);
        }
      }
      else
      {
        if (type == RADIO && isSelected())
        {
          setBorder(loweredBorder);
        }
        else if (type == TOGGLE && isSelected())
        {
          setBorder(loweredBorder);
        }
        else if (type == TOGGLE && !isSelected())
        {
          setBorder(raisedBorder);
        }
        else
        {
          setBorder(emptyBorder);
        }
      }
      repaint();
    }
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  /**
   * A click selects an unselected RADIO and leaves a selected one selected; a click flips a
   * TOGGLE. Selection changes before action listeners run, so they see the new state.
   */
  protected void fireActionPerformed(ActionEvent event)
  {
    if (type == RADIO && !isSelected())
    {
      setSelected(true);
    }
    else
    {
      if (type == TOGGLE)
      {
        setSelected(!isSelected());
      }
    }
    super.fireActionPerformed(event);
  }

  /* ---------- ChangeListener Methods ---------- */

  public void stateChanged(ChangeEvent e)
  {
    // An unselected RADIO goes empty only when the pointer is outside, which keeps the hover
    // raise; a selected one is lowered. A TOGGLE is lowered when selected and raised otherwise.
    // Disabled buttons keep their border.
    if (type == RADIO && isEnabled())
    {
      if (!isSelected() && !inside)
      {
        setBorder(emptyBorder);
      }
      else if (isSelected())
      {
        setBorder(loweredBorder);
      }
    }
    if (type == TOGGLE && isEnabled())
    {
      if (!isSelected())
      {
        setBorder(raisedBorder);
      }
      else
      {
        setBorder(loweredBorder);
      }
    }
  }

  public void setConnectedButton(ToolBarButton button)
  {
    connectedButton = button;
  }

  public ToolBarButton getConnectedButton()
  {
    return connectedButton;
  }

  /**
   * The button never takes keyboard focus, so clicking it leaves focus where it was.
   */
  public boolean isFocusable()
  {
    return false;
  }

  public boolean isFocusTraversable()
  {
    return isFocusable();
  }

  /**
   * Sets the width of this Button. <p/>
   * This implementation uses a temporal text here to
   * determine the height of the button.
   *
   * @param width the preferred width
   */
  public void setPreferredWidth(int width)
  {
    // Measures the height with a single space, so it reflects one line of text even for an empty
    // or icon-only button. The original text is then restored.
    String s = getText();
    setText(" ");
    int height = getPreferredSize().height;
    setText(s);
    setPreferredSize(new Dimension(width, height));
  }

  /* ---------- Inner Classes ---------------- */

  public static class ToolBarButtonModel extends DefaultButtonModel
  {
    /**
     * Reports false for any disabled button, whatever its stored state. stateMask or the group
     * still holds the real selection, which shows again once the button is enabled.
     */
    public boolean isSelected()
    {
      if (!isEnabled())
      {
        return false;
      }
      else if (group != null)
      {
        return group.isSelected(this);
      }
      else
      {
        if ((stateMask & SELECTED) != 0)
        {
          return true;
        }
        else
        {
          return false;
        }
      }
    }

    /**
     * Fires the change and item events on every call, even when the selection does not change, so
     * listening borders refresh each time.
     */
    public void setSelected(boolean b)
    {
      if (group != null)
      {
        // use the group model instead
        group.setSelected(this, b);
      }
      else
      {
        if (b)
        {
          stateMask |= SELECTED;
        }
        else
        {
          stateMask &= ~SELECTED;
        }
      }
      fireStateChanged();
      fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }
  }

  /**
   * Loads the arrow icon through FormattedTextField's class loader, or through the system loader
   * when that class has no loader. An exception before the icon is created leaves dropdownIcon
   * null. paintComponent then draws no arrow, and DROPDOWN buttons use the plain borders.
   */
  static
  {
    try
    {
      Class c = formattedTextFieldClass;
      if (c == null)
      {
        try
        {
          c = Class.forName("de.selnotec.swing.FormattedTextField");
        }
        catch (ClassNotFoundException e)
        {
          throw new NoClassDefFoundError(e.getMessage());
        }
        formattedTextFieldClass = c;
      }
      ClassLoader cl = c.getClassLoader();
      if (cl == null)
      {
        dropdownIcon = new ImageIcon(ClassLoader.getSystemResource(DROPDOWN_ICON_PATH));
      }
      else
      {
        dropdownIcon = new ImageIcon(cl.getResource(DROPDOWN_ICON_PATH));
      }
      if (dropdownIcon != null)
      {
        disabledDropdownIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) dropdownIcon).getImage()));
        width = dropdownIcon.getIconWidth();
        height = dropdownIcon.getIconHeight();
      }
    }
    catch (Exception e)
    {
    }
    plainEmptyBorder = new EmptyBorder(2, 2, 2, 2);
    plainRaisedBorder = new ThinBevelBorder(BevelBorder.RAISED, 2, 2, 2, 2);
    plainLoweredBorder = new ThinBevelBorder(BevelBorder.LOWERED, 2, 2, 2, 2);
    if (dropdownIcon != null)
    {
      // The right inset is the icon width plus 4 pixels, for example 11 for a 7-pixel icon, so the
      // label stays clear of the arrow.
      dropdownEmptyBorder = new EmptyBorder(2, 2, 2, width + 4);
      dropdownRaisedBorder = new ThinBevelBorder(BevelBorder.RAISED, 2, 2, 2, width + 4);
      dropdownLoweredBorder = new ThinBevelBorder(BevelBorder.LOWERED, 2, 2, 2, width + 4);
    }
    else
    {
      dropdownEmptyBorder = plainEmptyBorder;
      dropdownRaisedBorder = plainRaisedBorder;
      dropdownLoweredBorder = plainLoweredBorder;
    }
  }
}
