/*
 * Presents another ExtendedTableModel with its rows reordered through an index list, optionally
 * with an extra numbering column in front. setModel registers this object as a listener on the
 * wrapped model. tableChanged resets the index list to identity order and forwards the event.
 * sortColumn records the column and direction, then runs a stable merge sort over the index list
 * using compareRowsByColumn, and fires a table-changed event. Every row-based accessor maps the
 * view row through the index list, and when numbering is on it shifts the column left by one.
 */
package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;

import java.text.Collator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class SortedModel
	extends ExtendedTableModel
	implements TableModelListener {

	private ExtendedTableModel model;
	/**
	 * indexList[i] is the wrapped-model row shown at view row i; each rebuild sizes it to the
	 * model's current row count.
	 */
	private int indexList[];
	protected boolean asc=true;
	protected boolean sortTable=true;
	protected boolean displayNumbering=false;
	protected boolean total=false;
	/**
	 * -2 means no sort column has been chosen; rebuildIndexList(true) only sorts when this is
	 * above -1.
	 */
	protected int column=-2;
	
	protected Collator collator;
	/**
	 * Class objects for String and Integer, looked up lazily on first use and shared by all
	 * instances.
	 */
	static Class stringClass, integerClass;

	/**
	 * Leaves the model null, so getRowCount and getColumnCount report 0 until setModel is called.
	 */
	public SortedModel() {
		super();
		indexList=new int[0];
		collator=Collator.getInstance();
	}

	public SortedModel(ExtendedTableModel model){
		this(model,false);
	}

	public SortedModel(ExtendedTableModel model,boolean numbering) {
		super();
		displayNumbering=numbering;
		// setModel runs before the collator is assigned; this works because its rebuild does not
		// sort.
		setModel(model);
		collator=Collator.getInstance();
	}

	public void setModel(ExtendedTableModel model){
		this.model=model;
		if (this.model==null) return;
		rebuildIndexList();
		model.addTableModelListener(this);
	}

	private void rebuildIndexList(){
		rebuildIndexList(false);
	}

	/**
	 * Builds the identity order 0..rows-1; when sort is true and a column is set, it re-sorts
	 * without firing an event.
	 */
	private void rebuildIndexList(boolean sort){
		int rows=model.getRowCount();
		indexList=new int[rows];
		for (int i=0; i<rows; i++)
			indexList[i]=i;
		if (sort && column>-1) sort(false);
	}

	/**
	 * Nulls sort first. Columns declared as String compare with the locale collator. Other values
	 * try Comparable, then numeric doubles, then Boolean with false before true, and finally
	 * toString text.
	 */
	private int compareRowsByColumn(int row1, int row2) {
		Class type=model.getColumnClass(column);
		Object obj1=model.getValueAt(row1, column);
		Object obj2=model.getValueAt(row2, column);

		if (obj1==null && obj2==null) return 0;
		if (obj1==null) return -1;
		if (obj2==null) return 1;
		Class c;
		if (stringClass==null) {
			try {
				stringClass=Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		c=stringClass;
		// strings are compared locale-sensitively
		if (type==c) {
			String str1=(String)obj1;
			String str2=(String)obj2;
			return collator.compare(str1,str2);
		}
		// A mixed pair such as Integer 3 and Long 5 throws ClassCastException in compareTo, so it
		// falls through to the Number branch: 3.0 < 5.0 gives -1.
		try {
			Comparable c1=(Comparable)obj1;
			return c1.compareTo(obj2);
		}
		catch (ClassCastException e) {
			try {
				double num1=((Number)obj1).doubleValue();
				double num2=((Number)obj2).doubleValue();
				if (num1<num2) return -1;
				else if (num1>num2) return 1;
				else return 0;
			}
			catch (ClassCastException ex) {
				try {
					boolean b1=(Boolean)obj1;
					boolean b2=(Boolean)obj2;
					if (b1==b2) return 0;
					else if (b1) return 1;
					else return -1;
				}
				catch (ClassCastException exx) {
					String str1=obj1.toString();
					String str2=obj2.toString();
					return str1.compareTo(str2);
				}
			}
		}
	}

	/**
	 * Ties stay 0 in both directions, so a descending sort still keeps equal rows in their
	 * previous relative order.
	 */
	private int compare(int row1, int row2) {
		int result=compareRowsByColumn(row1, row2);
		if (result!=0) return asc ? result : -result;
		return 0;
	}

	// stable merge sort of the index range [low, high) from "from" into "to"
	private void shuttlesort(int[] from, int[] to, int low, int high) {
		if (high-low<2) {
			return;
		}
		int middle=(low+high)/2;
		shuttlesort(to, from, low, middle);
		shuttlesort(to, from, middle, high);

		int p=low;
		int q=middle;
		// Shortcut when the halves are already ordered: for low=0 and high=4, if the row at 1 is
		// not greater than the row at 2, all four entries are copied unchanged.
		if (high-low>=4 && compare(from[middle-1], from[middle])<=0) {
			for (int i=low; i<high; i++) {
				to[i]=from[i];
			}
			return;
		}
		for(int i=low; i<high; i++) {
			// On ties the left half wins, which is what keeps the sort stable.
			if (q>=high || (p<middle && compare(from[p], from[q])<=0)) {
				to[i]=from[p++];
			}
			else {
				to[i]=from[q++];
			}
		}
	}

	private synchronized void sort(){
		sort(true);
	}

	/**
	 * Example: with total set and 5 rows, only view positions 0..3 are sorted and index 4 keeps
	 * the total row last.
	 */
	private synchronized void sort(boolean event){
		int l;
		// a total row stays at the end and is not sorted
		if (total && indexList.length>0) {
			l=indexList.length-1;
		}
		else {
			l=indexList.length;
		}
		// The clone supplies the second buffer that shuttlesort reads from while it writes the
		// result back into indexList.
		shuttlesort(indexList.clone(),indexList,0,l);
		if (event) fireTableChanged(new TableModelEvent(this));
	}

	public Object getValue(int row,int col){
		if (displayNumbering) {
			// The number is the view position plus one, so numbering stays 1..n whatever the sort
			// order.
			if (col==0) return new Integer(row+1);
			else return model.getValueAt(indexList[row],col-1);
		}
		else return model.getValueAt(indexList[row],col);
	}

	public void setValueAt(Object obj,int row,int col){
		if (displayNumbering) {
			// Writes to the numbering column are ignored.
			if (col>0) model.setValueAt(obj,indexList[row],col-1);
		}
		else model.setValueAt(obj,indexList[row],col);
	}

	public boolean isCellEditable(int row,int col){
		if (displayNumbering) {
			if (col==0) return false;
			else return model.isCellEditable(indexList[row],col-1);
		}
		else return model.isCellEditable(indexList[row],col);
	}

	public int getMarking(int row, int column) {
		if (displayNumbering) {
			if (column==0) return NUMBERING;
			else return model.getMarking(indexList[row],column-1);
		}
		else return model.getMarking(indexList[row],column);
	}

	/**
	 * Title lookups take only a row, so they map through indexList with no column shift.
	 */
	public boolean isTitleAt(int row) {
		return model.isTitleAt(indexList[row]);
	}

	public String getTitleAt(int row) {
		return model.getTitleAt(indexList[row]);
	}

	public int getDecimalFormatAt(int row,int col){
		if (displayNumbering) {
			if (col==0) return 0;
			else return model.getDecimalFormatAt(indexList[row],col-1);
		}
		else return model.getDecimalFormatAt(indexList[row],col);
	}

	public int getDateFormatAt(int row,int col){
		if (displayNumbering) {
			if (col==0) return 0;
			else return model.getDateFormatAt(indexList[row],col-1);
		}
		else return model.getDateFormatAt(indexList[row],col);
	}

	public int getRowCount(){
		return model==null ? 0 : model.getRowCount();
	}

	public int getColumnCount(){
		// Numbering adds one column; the row count is the wrapped model's count.
		return model==null ? 0 : displayNumbering ? model.getColumnCount()+1 : model.getColumnCount();
	}

	public String getColumnName(int col){
		if (displayNumbering) {
			if (col==0) return " ";
			else return model.getColumnName(col-1);
		}
		else return model.getColumnName(col);
	}

	public Class getColumnClass(int col){
		if (displayNumbering) {
			// Reports Integer for the numbering column, which matches the values getValue returns
			// there.
			if (col==0) {
				Class c;
				if (integerClass==null) {
					try {
						c=Class.forName("java.lang.Integer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					integerClass=c;
				}
				else c=integerClass;
				return c;
			}
			else return model.getColumnClass(col-1);
		}
		else return model.getColumnClass(col);
	}

	public ExtendedTableModel getModel(){
		return model;
	}

	/**
	 * Any change in the wrapped model discards the current order and shows rows in model order.
	 */
	public void tableChanged(TableModelEvent e){
		rebuildIndexList(false);
		fireTableChanged(e);
	}

	/**
	 * The bounds check uses the wrapped model's column count, so col is a model column. Calling it
	 * twice with the same col sorts ascending, then descending.
	 */
	public void sortColumn(int col){
		if (col>=0 && col<model.getColumnCount()) {
			if (col==column) asc=!asc;
			else asc=true;
			column=col;
			sort();
		}
	}

	public void sortColumn(int col,boolean as){
		if (col>=0 && col<model.getColumnCount()) {
			asc=as;
			column=col;
			sort();
		}
	}

	/**
	 * Records the column and direction without sorting or firing an event.
	 */
	public void setSortedColumn(int col,boolean as){
		if (col>=0 && col<model.getColumnCount()) {
			asc=as;
			column=col;
		}
	}

	public void setSortTable(boolean sort) {
		sortTable=sort;
	}

	public boolean isSortTable() {
		return sortTable;
	}

	public void setTotal(boolean flag) {
		total=flag;
	}

	public boolean isTotal() {
		return total;
	}

	/**
	 * Fires a structure change because the column count changes by one.
	 */
	public void setDisplayNumbering(boolean flag) {
		if (flag!=displayNumbering) {
			displayNumbering=flag;
			fireTableStructureChanged();
		}
	}

	public boolean isDisplayNumbering() {
		return displayNumbering;
	}

	/**
	 * No range check; a value below 0 leaves the sort column unset.
	 */
	public void setSortedColumn(int col) {
		column=col;
	}

	public int getSortedColumn() {
		return column;
	}

	public void setAscendingOrder(boolean b) {
		asc=b;
	}

	public boolean isAscending() {
		return asc;
	}

	/**
	 * Returns -1 for positions outside the current index list.
	 */
	public int convertTableIndexToModelIndex(int index) {
		if (index<0 || index>=indexList.length) return -1;
		return indexList[index];
	}

	/**
	 * Linear search over the index list; returns -1 if the model row is not present.
	 */
	public int convertModelIndexToTableIndex(int index) {
		if (index<0) return -1;
		for (int i=0;i<indexList.length;i++)
			if (indexList[i]==index)
				return i;
		return -1;
	}

	/**
	 * Delegates with the row as given, or falls back to the superclass when no model is set.
	 */
	public boolean isOdd(int row) {
		if (model!=null)
			return model.isOdd(row);
		return super.isOdd(row);
	}

	public int[] getSelectionIndices(int row) {
		if (model!=null)
			return model.getSelectionIndices(row);
		return super.getSelectionIndices(row);
	}

	public boolean isGrouped() {
		if (model!=null)
			return model.isGrouped();
		return super.isGrouped();
	}

}
