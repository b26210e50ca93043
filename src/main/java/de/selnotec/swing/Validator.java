package de.selnotec.swing;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A Validator is able to hold different GUI-Components and
 * validate them, using the ValidatableComponent interface.
 */
public class Validator {

    /**
     * Registration order is kept, and all queries below walk the list in that order.
     */
    private List components = new LinkedList ();


    /**
     * Adds a ValidatableComponent to this validator.
     */
    public void addComponent (ValidatableComponent comp) {
	// Duplicates are ignored, judged by the component's equals().
	if (!components.contains(comp))
	    components.add(comp);
    }


    /**
     * Removes a ValidatableComponent from this validator.
     */
    public void removeComponent (ValidatableComponent comp) {
	components.remove(comp);
    }


    /**
     * Returns a List, containing all ValidatableComponent-Objects
     * which are connected to this validator.
     */
    public List getComponents () {
	// This is the live internal list, so changes made through it affect this validator.
	return components;
    }


    /**
     * Returns a List, containing all ValidatableComponent-Objects
     * which are connected to this validator and contain valid contents.
     */
    public List getValidComponents () {
	List list = new LinkedList();
	Iterator it = components.iterator();
	ValidatableComponent comp = null;
	while (it.hasNext()) {
	    comp = (ValidatableComponent)it.next();
	    // Validity is asked anew on every call; nothing is cached.
	    if (comp.isComponentValid())
		list.add (comp);
	}
	return list;
    }


    /**
     * Returns a List, containing all ValidatableComponent-Objects
     * which are connected to this validator and contain invalid contents.
     */
    public List getInvalidComponents () {
	List list = new LinkedList();
	Iterator it = components.iterator();
	ValidatableComponent comp = null;
	while (it.hasNext()) {
	    comp = (ValidatableComponent)it.next();
	    if (!comp.isComponentValid())
		list.add (comp);
	}
	return list;
    }


    /**
     * Validates all registered ValidatableComponent's and returns 
     * a boolean value indicating their status, e.g. true if all components 
     * are valid. The method returns when the first invalid component
     * was found, thus it is faster than getInvalidComponents();
     */
    public boolean isValid () {
	boolean valid = true;
	Iterator it = components.iterator();
	// Stops at the first invalid component; an empty validator counts as valid.
	while (it.hasNext() && valid) {
	    valid = ((ValidatableComponent)it.next()).isComponentValid();
	}
	return valid;
    }

}
