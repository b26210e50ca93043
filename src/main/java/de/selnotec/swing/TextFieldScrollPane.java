/*
 * Scroll pane that uses the look and feel's text field border, so scrolled content looks like a
 * text field. When the view is a FormattedTextArea, the constructors link it back to this pane.
 * updateUI reapplies the border after the look and feel reinstalls its defaults.
 */
package de.selnotec.swing;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class TextFieldScrollPane
	extends JScrollPane {

	public TextFieldScrollPane() {
		super();
		setBorder(UIManager.getBorder("TextField.border"));
	}

	public TextFieldScrollPane(Component view) {
		super(view);
		if (view instanceof FormattedTextArea)
			((FormattedTextArea)view).setConnectedComponent(this);
		setBorder(UIManager.getBorder("TextField.border"));
	}

	public TextFieldScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view,vsbPolicy,hsbPolicy);
		if (view instanceof FormattedTextArea)
			((FormattedTextArea)view).setConnectedComponent(this);
		setBorder(UIManager.getBorder("TextField.border"));
	}

	public TextFieldScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy,hsbPolicy);
		setBorder(UIManager.getBorder("TextField.border"));
	}

	public void updateUI() {
		super.updateUI();
		setBorder(UIManager.getBorder("TextField.border"));
	}

}
