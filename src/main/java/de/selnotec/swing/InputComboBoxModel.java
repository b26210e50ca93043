/*
 * A list-backed combo box model in which the selected item also serves as the key. It holds one
 * selection that need not appear in the list. The constructors and setItems select the first
 * element when the list is not empty. Every change fires contentsChanged with indexes -1,-1, which
 * marks a change of selection. Externalizable support writes the list and then the selection, and
 * reads them back in that order.
 */
package de.selnotec.swing;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class InputComboBoxModel extends AbstractListModel
                                implements ComboBoxModel, 
				   Externalizable {
   private List objects;
   private Object selectedObject;
   
   public InputComboBoxModel() {
   	this(new ArrayList(0));
   }
        
   public InputComboBoxModel(Object[] items) {
   		objects = new ArrayList(items.length);
   		for(int i=0; i<items.length; i++)
   			objects.add(items[i]);
   		
   		if(getSize() > 0)
   			selectedObject = getElementAt(0);
   }
   
   public InputComboBoxModel(List items) {
   		if(items != null)
	   		objects = items;
	   	else
	   		objects = new ArrayList(0);
   		
   		if(getSize() > 0)
   			selectedObject = getElementAt(0);
   }
   
   public void setItems(Collection coll) {
   	if(coll != null) {
	   	// Unlike the List constructor, this copies the collection.
	   	objects = new ArrayList(coll);
	   	if(getSize() > 0)
	   		selectedObject = getElementAt(0);
	   	
	   	fireContentsChanged(this, -1, -1);
	  } else {
	  	clear();
	  }
   }
   
   public void clear() {
   	// The list is cleared in place, which also empties a list that was passed to the List
   	// constructor.
   	objects.clear();
   	selectedObject = null;
   	fireContentsChanged(this, -1, -1);
   }

   public void setSelectedItem(Object anObject) {
       // An event fires only when the selection really changes by equals(). For example, null to
       // null, or an object to an equal object, does nothing, while a non-null selection to null
       // fires.
       if ((selectedObject != null && !selectedObject.equals( anObject )) || 
          (selectedObject == null && anObject != null)) {
           selectedObject = anObject;
           fireContentsChanged(this, -1, -1);
       } 
   }

   public Object getSelectedItem() {
       return  selectedObject;
   }

   public Object getSelectedKey() {
       return  selectedObject;
   }

   public void setSelectedKey(Object anObject) {
       setSelectedItem(anObject);
   }

   public int getSize() {
       return objects.size();
   }

   public Object getElementAt(int index) {
       // An out-of-range index returns null instead of throwing.
       if ( index >= 0 && index < objects.size() )
           return objects.get(index);
       else
           return null;
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
   	// This must read in the same order writeExternal writes: the list, then the selection.
   	objects = (List)in.readObject();
    selectedObject = in.readObject();
   }

   public void writeExternal(ObjectOutput out) throws IOException {
   	out.writeObject(objects);
   	out.writeObject(selectedObject);
   }
}
