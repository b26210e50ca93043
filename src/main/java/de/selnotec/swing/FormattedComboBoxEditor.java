package de.selnotec.swing;

import de.selnotec.swing.text.FormattedDocument;

import java.awt.Component;

import javax.swing.ComboBoxEditor;

/**
 * The <code>FormattedComboBoxEditor</code> class is a <code>FormattedTextField</code>
 * used as the editor for a combo box. The <code>getItem()</code> and
 * <code>setItem()</code> methods call <code>getValue()</code> and
 * <code>setValue()</code> of the text field.
 */
public class FormattedComboBoxEditor extends FormattedTextField implements ComboBoxEditor {

	/**
	 * Default constructor of a new formatted combo box editor.
	 * 
	 * @see de.selnotec.swing.FormattedTextField#FormattedTextField()
	 */
	public FormattedComboBoxEditor() throws ClassNotFoundException {
		// The remaining ComboBoxEditor methods, selectAll, addActionListener and
		// removeActionListener, come from JTextField.
		super();
	}

	/**
	 * Constructor matching a <code>Class</code> to a new formatted combo box editor.
	 * 
	 * @param cl Declared class to the document.
	 * 
	 * @see de.selnotec.swing.FormattedTextField#FormattedTextField(Class)
	 */
	public FormattedComboBoxEditor(Class cl) {
		super(cl);
	}

	/**
	 * Constructor matching to a new formatted combo box editor a certain
	 * document to a certain value.
	 * 
	 * @param doc 
	 *            A <code>FormattedDocument</code> loaded to the formatted combo box editor.
	 * @param value 
	 *            The value which the document, and with it the component, should have.
	 * 
	 * @see de.selnotec.swing.FormattedTextField#FormattedTextField(FormattedDocument, Object)
	 */
	public FormattedComboBoxEditor(FormattedDocument doc, Object value) {
		super(doc, value);
	}

	/**
	 * Constructor matching to a new formatted combo box editor a certain
	 * document.
	 * 
	 * @param doc 
	 *            A <code>FormattedDocument</code> loaded to the formatted combo box editor.
	 * 
	 * @see de.selnotec.swing.FormattedTextField#FormattedTextField(FormattedDocument)
	 */
	public FormattedComboBoxEditor(FormattedDocument doc) {
		super(doc);
	}

	/**
	 * Return the editor.
	 * 
	 * @return The component itself.
	 * 
	 * @see javax.swing.ComboBoxEditor#getEditorComponent()
	 */
	public Component getEditorComponent() {
		// The field itself is the component the combo box shows.
		return this;
	}

	/**
	 * Return the value of the combo box. The <code>getItem()</code> method calls
	 * the <code>getValue()</code> method of the component.
	 * 
	 * @return The value set to the document.
	 * 
	 * @see javax.swing.ComboBoxEditor#getItem()
	 */
	public Object getItem() {
		// The combo box receives the document's value rather than the raw text.
		return getValue();
	}

	/**
	 * Set an object to the document by calling the <code>setValue()</code>
	 * method of the component.
	 * 
	 * @param anObject
	 *            The object set to the document.
	 * 
	 * @see javax.swing.ComboBoxEditor#setItem(Object)
	 */
	public void setItem(Object anObject) {
		// Items chosen from the list go through setValue, so the document's own handling applies
		// to them.
		setValue(anObject);
	}
}
