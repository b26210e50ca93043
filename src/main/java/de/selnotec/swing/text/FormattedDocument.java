/*
 * Abstract Swing plain-text document that keeps a typed value behind its text and reports whether
 * it is valid. Subclasses parse their content in getValue, write it back in setValue and reset,
 * and may treat bounds or digit limits they don't use as no-ops that return null or -1. The
 * mandatory flag and the identifier are the only state kept here.
 */
package de.selnotec.swing.text;

import de.selnotec.swing.ValidatableComponent;

import javax.swing.text.PlainDocument;

public abstract class FormattedDocument extends PlainDocument implements ValidatableComponent{
    
    /**
     * Subclasses read this field directly in getErrorState: when it is true and getValue returns
     * null, the error state is NULL_VALUE_ERROR.
     */
    protected boolean mandatory = false;
    protected String identifier;

    public void setMandatory(boolean flag) {
        mandatory = flag;
    }
    
    public boolean isMandatory() {
        return mandatory;
    }

    public abstract void setValue(Object value);

    public abstract Object getValue();

    public abstract void setDefaultValue(Object value);

    public abstract Object getDefaultValue();

    public abstract void reset();

    public abstract void setMinValue(Object value);

    public abstract Object getMinValue();

    public abstract void setMaxValue(Object value);

    public abstract Object getMaxValue();

    public abstract void setMinCharacters(int value);

    public abstract int getMinCharacters();

    public abstract void setMaxCharacters(int value);

    public abstract int getMaxCharacters();

    public abstract void setPostDecimals(int value);

    public abstract int getPostDecimals();

    public abstract void setPreDecimals(int value);

    public abstract int getPreDecimals();

    public abstract boolean isComponentValid();

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
