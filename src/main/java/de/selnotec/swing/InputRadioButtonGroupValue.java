package de.selnotec.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class is for use with <code>InputRadioButtonGroup</code>. It provides
 * a class to be able to assign a name to a key and supports
 * <code>PropertyChangeListener</code> to get notified on changes.
 * 
 */
public class InputRadioButtonGroupValue implements Externalizable {
	private PropertyChangeSupport support;
	private Object key;
	private String desc;

	/**
	 * Constructor for deserialization
	 */
	public InputRadioButtonGroupValue() {
		desc = "";
		support = new PropertyChangeSupport(this);
	}

	/**
	 * Constructor
	 * 
	 * @param key the key
	 * @param description the description
	 */
	public InputRadioButtonGroupValue(Object key, String description) {
		this.key = key;
		desc = description;
		// A null description is stored as an empty string, so toString on a constructed instance
		// never returns null.
		if (desc == null) desc = "";
		support = new PropertyChangeSupport(this);
	}

	/**
	 * Add a PropertyChangeListener
	 * 
	 * @param l the PropertyChangeListener
	 */
    public void addChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }
    
    /**
     * Remove a PropertyChangeListener
     * 
     * @param l the PropertyChangeListener
     */
    public void removeChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
    
    /**
     * Get the key
     * 
     * @return the key
     */
	public Object getKey() {
		return key;
	}
	
	/**
	 * Get the description as a String
	 * 
	 * @return the description
	 */
	public String toString() {
		return desc;
	}
	
	/**
	 * Set the description
	 * 
	 * @param s the description
	 */
    public void setDescription(String s) {
        // A null description is ignored and fires no event, so the old text stays.
        if (s != null) {
            String oldValue = desc;
            desc = s;
            // PropertyChangeSupport sends no event when the old and new text are equal and
            // non-null.
            support.firePropertyChange("description", oldValue, desc);
        }
    }
    
    /**
     * Check for equality
     * 
     * @param o the object to check
     * @return true if the given object is an InputRadioButtonGroupValue object
     * 		  with the same key
     */
	public boolean equals(Object o) {
		// Equality depends on the key alone, so values with equal keys but different descriptions
		// are equal.
		if (o != null && o instanceof InputRadioButtonGroupValue)
			return key.equals(((InputRadioButtonGroupValue) o).getKey());
		else
			return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	/**
	 * @see java.io.Externalizable#writeExternal(ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal reads in this same order, key then description, so the two methods must
		// change together.
		out.writeObject(key);
		out.writeObject(desc);
	}

	/**
	 * @see java.io.Externalizable#readExternal(ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		key = in.readObject();
		desc = (String) in.readObject();
	}

}
