/*
 * Wraps a FormattedTextField in a bordered JPanel, so the pair behaves as a single input
 * component. Value, validation, search, locale and document calls are forwarded to the inner
 * field. Action, focus and key events from the field are copied with this panel as their source
 * and passed to listeners registered on the panel. The panel registers itself on the field for a
 * kind of event only while at least one outside listener of that kind is held. The field's input
 * verifier asks the verifier stored on this panel, passing the panel as the input.
 */
package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEventListener;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.Document;

import lombok.SneakyThrows;

public class FormattedTextComponent extends JPanel implements ValidatableComponent, InputComponent,
        LocaleListener, SearchComponent, ActionListener, FocusListener, KeyListener {
    
    /**
     * Insertion-ordered sets: listeners are notified in the order they were added, and adding the
     * same listener twice keeps only one entry, so it is notified once per event.
     */
    private Set actionListeners = new LinkedHashSet();

    private Set focusListeners = new LinkedHashSet();

    private Set keyListeners = new LinkedHashSet();

    protected FormattedTextField textField;

    protected InputVerifier inputVerifier;

    public FormattedTextComponent() throws ClassNotFoundException {
        this(new FormattedTextField());
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from building the default field leave this
     * constructor undeclared.
     */
    @SneakyThrows
    public FormattedTextComponent(FormattedTextField field) {
        // Zero gaps let the field fill the whole panel.
        super(new BorderLayout(0, 0));

        // The panel carries the look-and-feel text-field border, while the inner field gets a
        // small empty border, so the composite looks like one plain text field.
        this.setBorder(UIManager.getBorder("TextField.border"));

        textField = field;

        // A null argument falls back to a new default field, so textField is never null after
        // construction.
        if (textField == null) {
            textField = new FormattedTextField();
        }

        textField.setCustomBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        this.add(textField, BorderLayout.CENTER);

        // Captured so the anonymous verifier hands the panel, not the inner field, to the panel's
        // verifier.
        final JComponent component = this;

        // delegate verification to the verifier set on this component, passing this component as input
        textField.setInputVerifier(new InputVerifier() {

            public boolean shouldYieldFocus(JComponent input) {

                if (inputVerifier != null) {
                    return inputVerifier.shouldYieldFocus(component);
                }
                else {
                    // Falls back to InputVerifier's own shouldYieldFocus, which consults the
                    // verify override below and so lets focus go when no panel verifier is set.
                    return super.shouldYieldFocus(input);
                }
            }

            public boolean verify(JComponent input) {
                if (inputVerifier != null) {
                    return inputVerifier.verify(component);
                }
                else {
                    return true;
                }
            }
        });
    }
    
    /**
     * Enables or disables both panel and field, but isEnabled reads only the panel, so a field
     * disabled directly can still report enabled here.
     */
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        textField.setEnabled(flag);
    }

    public boolean isEnabled() {
        return super.isEnabled();
    }

    public void setEditable(boolean flag) {
        textField.setEditable(flag);
    }

    public boolean isEditable() {
        return this.textField.isEditable();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public String getText() {
        return textField.getText();
    }

    public void setHorizontalAlignment(int align) {
        textField.setHorizontalAlignment(align);
    }

    public int getHorizontalAlignment() {
        return(textField.getHorizontalAlignment());
    }

    public void setActionCommand(String cmd) {
        textField.setActionCommand(cmd);
    }

    public int getErrorState() {
        return textField.getErrorState();
    }

    public Object getMaxValue() {
        return textField.getMaxValue();
    }

    public Object getMinValue() {
        return textField.getMinValue();
    }

    public int getMinCharacters() {
        return textField.getMinCharacters();
    }

    public int getMaxCharacters() {
        return textField.getMaxCharacters();
    }

    public int getPostDecimals() {
        return textField.getPostDecimals();
    }

    public int getPreDecimals() {
        return textField.getPreDecimals();
    }

    public void setIdentifier(String identifier) {
        textField.setIdentifier(identifier);
    }

    public boolean isComponentValid() {
        return textField.isComponentValid();
    }

    public String getIdentifier() {
        return textField.getIdentifier();
    }

    public Object getValue() {
        return textField.getValue();
    }

    public void setValue(Object value) {
        textField.setValue(value);
    }

    public void setDefaultValue(Object value) {
        textField.setDefaultValue(value);
    }

    public void reset() {
        textField.reset();
    }

    public void localeChanged() {
        textField.localeChanged();
    }

    /**
     * Returns the unique search-id.
     */
    public String getSearchID() {
        return this.textField.getSearchID();
    }

    /**
     * Sets the unique search-id.
     */
    public void setSearchID(String id) {
        this.textField.setSearchID(id);
    }

    /**
     * Returns the search-value.
     */
    public Object getSearchValue() {
        return this.textField.getSearchValue();
    }

    /**
     * Sets the search-value.
     */
    public void setSearchValue(Object value) {
        this.textField.setSearchValue(value);
    }

    public void addSearchEventListener(SearchEventListener l) {
        this.textField.addSearchEventListener(l);
    }

    public void removeSearchEventListener(SearchEventListener l) {
        this.textField.removeSearchEventListener(l);
    }
    
    public void setMandatory(boolean flag) {
        this.textField.setMandatory(flag);
    }

    public boolean isMandatory() {
        return this.textField.isMandatory();
    }
    
    /**
     * Accepts only a FormattedDocument, while getDocument returns whatever Document the field
     * currently holds.
     */
    public void setDocument(FormattedDocument doc) {
        this.textField.setDocument(doc);
    }
    
    public Document getDocument() {
        return this.textField.getDocument();
    }
    
    public void setEnableUndo(boolean flag) {
        this.textField.setEnableUndo(flag);
    }

    public void setMaxCharacters(int value) {
        this.textField.setMaxCharacters(value);
    }
    
    public void setMinCharacters(int value) {
        this.textField.setMinCharacters(value);
    }
    
    /**
     * Only takes effect when the wrapped field is a CurrencyTextField; for any other field the
     * failed cast is caught and the call does nothing.
     */
    public void setInputWithoutSeparator(boolean b) {
        try {
            ((CurrencyTextField)this.textField).setInputWithoutSeparator(b);
        } catch(ClassCastException ex) {
            // do nothing
        }
    }
    
    /* ----------------------------------------------------------------------
     * Input verification public methods
     * ---------------------------------------------------------------------- */
    
    public void setInputVerifier(InputVerifier inputVerifier) {
        // Only stored, not installed on the panel; the verifier set on the field in the
        // constructor reads this field on every check, so a new value applies from the next
        // verification.
        this.inputVerifier = inputVerifier;
    }
    
    public InputVerifier getInputVerifier() {
        return this.inputVerifier;
    }

    /* ---------------------------------------------------------------------------
     * PUBLIC EVENT-HANDLING METHODS
     * --------------------------------------------------------------------------- */

    public void requestFocus() {
        // Sends focus to the inner field, where typing actually happens.
        this.textField.requestFocus();
    }
    
    public void addActionListener(ActionListener l) {
        // The size is read before adding, so the panel registers on the field only for the first
        // listener; for example, a second add finds size 1 and skips registration, and a duplicate
        // add leaves the size unchanged.
        int size = this.actionListeners.size();
        this.actionListeners.add(l);
        if (size == 0) {
            this.textField.addActionListener(this);
        }
    }

    public void removeActionListener(ActionListener l) {
        this.actionListeners.remove(l);
        // Unregisters the panel from the field once the set is empty, including after removing a
        // listener that was never added.
        if (this.actionListeners.size() == 0) {
            this.textField.removeActionListener(this);
        }
    }

    public void addFocusListener(FocusListener l) {
        // may be called by the superclass before the fields are initialized
        if (this.focusListeners == null) {
            // A listener added this early goes straight to the panel and is not in the set, so it
            // does not get the forwarded field events.
            super.addFocusListener(l);
            return;
        }
        int size = this.focusListeners.size();
        this.focusListeners.add(l);
        if (size == 0) {
            this.textField.addFocusListener(this);
        }
    }

    public void removeFocusListener(FocusListener l) {
        this.focusListeners.remove(l);
        if (this.focusListeners.size() == 0) {
            this.textField.removeFocusListener(this);
        }
    }

    public void addKeyListener(KeyListener l) {
        int size = this.keyListeners.size();
        this.keyListeners.add(l);
        if (size == 0) {
            this.textField.addKeyListener(this);
        }
    }

    public void removeKeyListener(KeyListener l) {
        this.keyListeners.remove(l);
        if (this.keyListeners.size() == 0) {
            this.textField.removeKeyListener(this);
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        // Copies id, command, time and modifiers into a new event whose source is this panel, so
        // listeners see the composite rather than the inner field.
        ActionEvent event = new ActionEvent(this, e.getID(),e.getActionCommand(),e.getWhen(), e.getModifiers());
        Iterator it = this.actionListeners.iterator();
        while (it.hasNext()) {
            ((ActionListener)it.next()).actionPerformed(event);
        }
    }

    public void focusGained(FocusEvent e) {
        // Keeps the temporary flag and the opposite component, replacing only the source with this
        // panel.
        FocusEvent event = new FocusEvent(this,e.getID(),e.isTemporary(),e.getOppositeComponent());
        Iterator it = this.focusListeners.iterator();
        while (it.hasNext()) {
            ((FocusListener)it.next()).focusGained(event);
        }
    }

    public void focusLost(FocusEvent e) {
        FocusEvent event = new FocusEvent(this,e.getID(),e.isTemporary(),e.getOppositeComponent());
        Iterator it = this.focusListeners.iterator();
        while (it.hasNext()) {
            ((FocusListener)it.next()).focusLost(event);
        }
    }

    public void keyPressed(KeyEvent e) {
        final KeyEvent fire = e;
        // The copy overrides consume so that consuming it also consumes the field's original
        // event, which Swing checks before its own key handling; without this, a listener could
        // not suppress keys on the field.
        KeyEvent event = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), 
                e.getKeyCode(), e.getKeyChar(), e.getKeyLocation()) {

            public void consume() {
                super.consume();
                fire.consume();
            }
        };
        
        Iterator it = this.keyListeners.iterator();
        while (it.hasNext()) {
            ((KeyListener)it.next()).keyPressed(event);
        }
    }

    public void keyReleased(KeyEvent e) {
        final KeyEvent fire = e;
        // Same wrapping as keyPressed, so consuming a release also consumes the original.
        KeyEvent event = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), 
                e.getKeyCode(), e.getKeyChar(), e.getKeyLocation()) {

            public void consume() {
                super.consume();
                fire.consume();
            }
        };
        
        Iterator it = this.keyListeners.iterator();
        while (it.hasNext()) {
            ((KeyListener)it.next()).keyReleased(event);
        }
    }

    public void keyTyped(KeyEvent e) {
        final KeyEvent fire = e;
        // Same wrapping as keyPressed; for typed events the key code is usually VK_UNDEFINED and
        // the character carries the input.
        KeyEvent event = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), 
                e.getKeyCode(), e.getKeyChar(), e.getKeyLocation()) {

            public void consume() {
                super.consume();
                fire.consume();
            }
        };
        
        Iterator it = this.keyListeners.iterator();
        while (it.hasNext()) {
            ((KeyListener)it.next()).keyTyped(event);
        }
    }

    public void updateUI() {
        super.updateUI();
        // Fetches the border again after a look-and-feel change, because the UIManager border
        // depends on the current look and feel; it does not touch textField, so it works during
        // superclass construction.
        this.setBorder(UIManager.getBorder("TextField.border"));
    }

    public void setPreferredWidth(int width) {
        // Swaps in a single space to measure the height of one line of text, then puts the old
        // text back; if that height is 22 and width is 120, the preferred size becomes 120 by 22
        // and stays fixed whatever the text.
        String s = this.getText();
        this.setText(" ");
        int height = this.getPreferredSize().height;
        this.setText(s);
        this.setPreferredSize(new Dimension(width,height));
    }
}
