/*
 * Combo box model listing 48 times spaced 30 minutes apart from a begin time, which by default
 * covers one day starting at midnight. setSelectedItem moves the chosen time onto the begin time's
 * date, or onto the next day if it is earlier than the begin time. It then selects a matching
 * entry, or inserts the time in order as a temporary entry that the next selection removes.
 */
package de.selnotec.swing;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TimeChooserComboBoxModel
	extends AbstractListModel
	implements ComboBoxModel {

	private Calendar beginTime;
	private int itemcount=48;
	private int rollAmount=30;
	private List cals;
	private int selectedIndex=-1;
	private Calendar selectedItem=null;
	/**
	 * True while cals holds one inserted entry at selectedIndex.
	 */
	private boolean manuelItem=false;
		
	public TimeChooserComboBoxModel() {
		super();
		Calendar beginTime=Calendar.getInstance();
		beginTime.set(Calendar.HOUR_OF_DAY,0);
		beginTime.set(Calendar.MINUTE,0);
		beginTime.set(Calendar.SECOND,0);
		beginTime.set(Calendar.MILLISECOND,0);
		this.beginTime=beginTime;
		createItems((Calendar)beginTime.clone());
	}
		
	public TimeChooserComboBoxModel(Calendar beginTime) {
		super();
		this.beginTime=beginTime;
		createItems((Calendar)beginTime.clone());
	}
	
	public Object getSelectedItem() {
		return selectedItem;
	}
	
	public void setSelectedItem(Object anItem) {
		if (anItem!=null) {
		  boolean found=false;
		  // The caller's Calendar is modified in place and stored as the selected item.
		  Calendar obj=(Calendar)anItem;
		  obj.set(Calendar.DAY_OF_MONTH,beginTime.get(Calendar.DAY_OF_MONTH));
		  obj.set(Calendar.MONTH,beginTime.get(Calendar.MONTH));
		  obj.set(Calendar.YEAR,beginTime.get(Calendar.YEAR));
		  // drop a previously inserted time that is not part of the fixed list
		  if (manuelItem && selectedIndex<cals.size()) {
		  	cals.remove(selectedIndex);
		  	manuelItem=false;
		  }
		  // times before the begin time belong to the following day
		  if (obj.get(Calendar.HOUR_OF_DAY)<beginTime.get(Calendar.HOUR_OF_DAY)
		  	|| (obj.get(Calendar.HOUR_OF_DAY)==beginTime.get(Calendar.HOUR_OF_DAY)
		  		&& obj.get(Calendar.MINUTE)<beginTime.get(Calendar.MINUTE))) {
		  	obj.add(Calendar.DAY_OF_MONTH,1);
		  }
		  for (int i=0;i<cals.size() && !found;i++) {
			  // Calendar.equals also compares milliseconds and calendar settings, so a time with
			  // seconds finds no match and is inserted instead.
			  if (obj.equals(cals.get(i))) {
			  	selectedIndex=i;
			  	selectedItem=obj;
			  	manuelItem=false;
			  	found=true;
			  }
		  }
		  if (!found) {
		  	found=false;
		  	// A time past the last entry is appended at the end.
		  	if (obj.after(cals.get(cals.size()-1))) {
		  		selectedIndex=cals.size();
		  		manuelItem=true;
		  		cals.add(selectedIndex,(Calendar)obj.clone());
		  		selectedItem=obj;
		  		found=true;
		  	}
		  	else {  
			  for (int i=0;i<cals.size() && !found;i++) {
			  	if (obj.before(cals.get(i))) {
			  		selectedIndex=i;
			  		manuelItem=true;
			  		cals.add(selectedIndex,(Calendar)obj.clone());
			  		selectedItem=obj;
			  		found=true;
			  	}
			  }
			}
		  }
		  // The index range -1,-1 tells listeners that the contents changed without naming
		  // specific rows.
		  fireContentsChanged(this,-1,-1);
		}
	}
	
	public int getSize() {
		if (cals!=null)
			return cals.size();
		return 0;
	}
	
	public Object getElementAt(int index) {
		if (index>=0 && index<cals.size())
			return cals.get(index);
		return null;
	}
	
	/**
	 * The new begin time is kept by reference, and the list is rebuilt from a copy of it.
	 */
	public void setBeginTime(Calendar newBeginTime) {
		if (!beginTime.equals(newBeginTime)) {
			beginTime=newBeginTime;
			manuelItem=false;
			createItems((Calendar)newBeginTime.clone());
		}
	}
	
	public Calendar getBeginTime() {
		return beginTime;
	}
	
	private void createItems(Calendar beginTime) {
		cals=new LinkedList();
		for (int i=0;i<itemcount;i++) {
			cals.add(((Calendar)beginTime.clone()));
			beginTime.add(Calendar.MINUTE,rollAmount);
		}
		fireContentsChanged(this,-1,-1);
	}
	
}
