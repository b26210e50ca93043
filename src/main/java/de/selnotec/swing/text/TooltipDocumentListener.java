/*
 * Copies a document's full text into a component's tooltip on every insert, remove or attribute
 * change while enabled. An empty document sets the tooltip to null.
 */
package de.selnotec.swing.text;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TooltipDocumentListener implements DocumentListener {

	private JComponent component;
	private boolean enabled = true;
	
	public TooltipDocumentListener (JComponent component) {
		this.component = component;
	}

	public void insertUpdate(DocumentEvent e) {
		if (enabled) {
			setTooltipText(e);
		}
	}
	
	public void removeUpdate(DocumentEvent e) {
		if (enabled) {
			setTooltipText(e);
		}
	}

	public void changedUpdate(DocumentEvent e) {
		if (enabled) {
			setTooltipText(e);
		}
	}
	
	public void setEnabled (boolean flag) {
		enabled = flag;
		// Disabling clears the tooltip at once. After enabling again, text shows only after the
		// next document change.
		if (!enabled) {
			component.setToolTipText(null);
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	private void setTooltipText (DocumentEvent e) {
		try {
			Document document = e.getDocument();
			int length = document.getLength();
			if (length>0) {
				component.setToolTipText(document.getText(0,length));
			} else {
				component.setToolTipText(null);
			}
		} catch (BadLocationException e1) {
			
		}
	}
}
