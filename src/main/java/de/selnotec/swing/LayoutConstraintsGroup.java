/*
 * Gives the labels of several LayoutConstraints one common preferred width, so that label columns
 * line up across separate panels. Register the constraints objects, then call calculateSizes after
 * their add calls. It gathers every object's labels, finds the largest preferred width and sets
 * all of them to it.
 */
package de.selnotec.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayoutConstraintsGroup {
    private List constraintsList = new ArrayList();
    
    public LayoutConstraintsGroup() {
    }
    
    /**
     * Null arrays and null entries are skipped; duplicates are kept, and their labels are simply
     * measured twice.
     */
    public void add(LayoutConstraints[] constraints) {
        if (constraints != null) {
            for (int x=0; x<constraints.length; x++)
                if (constraints[x] != null)
                    constraintsList.add(constraints[x]);
        }
    }
    
    public void add(LayoutConstraints constraints) {
        if (constraints != null)
            constraintsList.add(constraints);
    }
    
    /**
     * List.remove drops only the first matching entry, and LayoutConstraints does not override
     * equals, so identity decides.
     */
    public void remove(LayoutConstraints[] constraints) {
        if (constraints != null) {
            for (int x=0; x<constraints.length; x++)
                if (constraints[x] != null)
                    constraintsList.remove(constraints[x]);
        }
    }
    
    public void remove(LayoutConstraints constraints) {
        if (constraints != null)
            constraintsList.remove(constraints);
    }
    
    /**
     * Labels are measured before any is changed. For example, widths 60, 85 and 70 all become 85.
     * With no labels nothing happens.
     */
    public void calculateSizes() {
        List labels = new ArrayList();
        ExtendedLabel l = null;
        
        Iterator it = constraintsList.iterator();
        while (it.hasNext()) {
            LayoutConstraints cons = (LayoutConstraints)it.next();
            Iterator it2 = cons.getLabels().iterator();
            while (it2.hasNext()) {
                try {
                    // Entries that are not ExtendedLabel are skipped.
                    l = (ExtendedLabel)it2.next();
                    labels.add(l);
                } catch(ClassCastException e) {}
            }
        }
        
        int preferredwidth 	= 0;
        int w 				= 0;
        
        it = labels.iterator();
        while (it.hasNext()) {
            w = ((ExtendedLabel)it.next()).getPreferredSize().width;
            if (w > preferredwidth)
                preferredwidth = w;
        }
        
        it = labels.iterator();
        while (it.hasNext()) {
            l = (ExtendedLabel)it.next();
            l.setPreferredWidth(preferredwidth);
        }
    }
}
