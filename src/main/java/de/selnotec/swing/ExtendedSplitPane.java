/*
 * A JSplitPane that flips between horizontal and vertical split on a right-click. One static
 * listener, shared by all instances, handles clicks on the pane itself. The custom UI installs a
 * divider that passes its own mouse events to that same listener, aimed at the owning pane, so
 * right-clicking the divider also flips the split. The divider also paints a thin raised bevel on
 * top of its normal drawing.
 */
package de.selnotec.swing;

import de.selnotec.swing.border.ThinBevelBorder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ExtendedSplitPane extends JSplitPane {

    private ExtendedSplitPaneUI ui = new ExtendedSplitPaneUI();
    private static MouseListener ml = new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		// The check compares for equality, so a right-click with a modifier key such as Shift held
		// down does not flip the split.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
		    ExtendedSplitPane sp = 
			(ExtendedSplitPane)e.getComponent();
		    sp.swapOrientation();
		}
	    }
	};

    public ExtendedSplitPane(int orientation, boolean continuousLayout, 
			     Component leftComponent, 
			     Component rightComponent) {
	super(orientation, continuousLayout, leftComponent, rightComponent);
	// JSplitPane's constructor calls updateUI before this field is initialised, so the UI is
	// installed explicitly here.
	setUI(ui);
	addMouseListener(ml);
    }

    public void swapOrientation() {
	int orientation = getOrientation();
	switch (orientation) {
	case VERTICAL_SPLIT:
	    orientation = HORIZONTAL_SPLIT;
	    break;
	case HORIZONTAL_SPLIT:
	    orientation = VERTICAL_SPLIT;
	    break;
	}
	setOrientation(orientation);
    }

    public void updateUI() {
	// Reinstalls the same instance, so a look-and-feel change keeps the custom divider.
	setUI(ui);
    }

    private static class ExtendedSplitPaneUI extends BasicSplitPaneUI {

	public ExtendedSplitPaneUI() {
	    super();
	}

	public static ComponentUI createUI(JComponent x) {
	    return new ExtendedSplitPaneUI();
	}

	public BasicSplitPaneDivider createDefaultDivider() {
	    // The cast holds because this UI is only installed by ExtendedSplitPane.
	    return new ExtendedSplitPaneDivider((ExtendedSplitPane)
						getSplitPane(), this);
	}
    }

    private static class ExtendedSplitPaneDivider 
	extends BasicSplitPaneDivider {

	private Border border;
	private ExtendedSplitPane sp;

	public ExtendedSplitPaneDivider(ExtendedSplitPane pane, 
					BasicSplitPaneUI splitUi) {
	    super(splitUi);
	    sp = pane;
	    border = new ThinBevelBorder(BevelBorder.RAISED);
	}

	public void processMouseEvent(MouseEvent e) {
	    // Default handling runs first so that dragging the divider keeps working.
	    super.processMouseEvent(e);

	    if (ml != null) {
		int id = e.getID();
		// The event is re-sourced to the pane so the listener's cast and swap apply to it; the
		// coordinates stay relative to the divider.
		MouseEvent ev = new MouseEvent(sp, e.getID(), 
					       e.getWhen(), e.getModifiers(),
					       e.getX(), e.getY(), 
					       e.getClickCount(), 
					       e.isPopupTrigger(), 
					       e.getButton());
		switch (id) {
		case MouseEvent.MOUSE_CLICKED:
		    ml.mouseClicked(ev);
		    break;
		case MouseEvent.MOUSE_PRESSED:
		    ml.mousePressed(ev);
		    break;
		case MouseEvent.MOUSE_RELEASED:
		    ml.mouseReleased(ev);
		    break;
		case MouseEvent.MOUSE_ENTERED:
		    ml.mouseEntered(ev);
		    break;
		case MouseEvent.MOUSE_EXITED:
		    ml.mouseExited(ev);
		    break;
		}
	    }
	}

	public void paint(Graphics g) {
	    super.paint(g);
	    if (border != null) {
		Dimension size = getSize();
		// Drawn after super.paint so the bevel sits on top of the default divider.
		border.paintBorder(this, g, 0, 0, size.width, size.height);
	    }
	}
    }
}
