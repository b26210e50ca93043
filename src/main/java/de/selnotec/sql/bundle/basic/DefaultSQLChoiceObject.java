/*
 * Represents one search criterion on an identifier: a search type from a fixed accepted set plus a
 * lower and an upper value. getValue and setValue use the lower value, so a plain search and the
 * lower end of a range share one field. Checked construction rejects a blank identifier and an
 * unknown type, and getCopy rebuilds the object through that same path. Externalization writes and
 * reads the four fields in matching order.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLChoiceObject;

public class DefaultSQLChoiceObject implements de.selnotec.sql.bundle.SQLChoiceObject{
		
	
	
	private String identifier = null;
	private int searchType = -1;	
	private Object lowerValue = null;
	private Object upperValue = null;

	public DefaultSQLChoiceObject(){
		super();
	}

	
	public DefaultSQLChoiceObject(String identifier, int searchType) throws de.selnotec.sql.bundle.ConfigurationException{
		super();
		if ((identifier == null)||(identifier.length()<=0)){
			throw new de.selnotec.sql.bundle.ConfigurationException("Missing identifier.");
		}
		this.identifier = identifier;
		setSearchType(searchType);
	}
	
	
	public DefaultSQLChoiceObject(String identifier) throws de.selnotec.sql.bundle.ConfigurationException{
		this(identifier, FULLTEXT);
	}
	
	
	public int getSearchType(){
		return this.searchType;
	}
	
	
	/**
	 * An unaccepted type throws ConfigurationException and leaves the current search type
	 * unchanged. The no-arg constructor starts at -1, which this method would reject.
	 */
	public void setSearchType(int type) throws de.selnotec.sql.bundle.ConfigurationException{
		// valid search types range from 10 to 29
		switch (type){
			case SQLChoiceObject.FULLTEXT:
			case SQLChoiceObject.BETWEEN:				
			case SQLChoiceObject.FULLTEXT_CASESENSITIVE:
			case SQLChoiceObject.BETWEEN_CASESENSITIVE:
			case SQLChoiceObject.EXACT_EQUAL:
			case SQLChoiceObject.EXACT_UNEQUAL:		
			case SQLChoiceObject.EXACT_GREATER:
			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL:
			case SQLChoiceObject.EXACT_LESS:
			case SQLChoiceObject.EXACT_LESS_AND_EQUAL:
			case SQLChoiceObject.FULLTEXT_FROM_START:	
			case SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START:
			case SQLChoiceObject.EXACT_EQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_GREATER_OR_NULL:
			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:	
			case SQLChoiceObject.EXACT_LESS_OR_NULL:		
			case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
			case SQLChoiceObject.CUSTOM_FULLTEXT:
			case SQLChoiceObject.CUSTOM_FULLTEXT_CASESENSITIVE:
				this.searchType = type;
				break;
			default:
				throw new de.selnotec.sql.bundle.ConfigurationException("Wrong search type.");
				
		}
	}
	

	/**
	 * Writes the same field as setLowerValue, so calling setValue and then setLowerValue keeps
	 * only the second value.
	 */
	public void setValue(Object object){
		setLowerValue(object);
	}

	public Object getValue(){
		return getLowerValue();
	}


	public void setLowerValue(Object lower){
		lowerValue = lower;
	}
	
	public Object getLowerValue(){
		return this.lowerValue;
	}
	

	public void setUpperValue(Object upper){
		upperValue = upper;
	}

	public Object getUpperValue(){
		return this.upperValue;
	}

	public String getIdentifier(){
		return this.identifier;
	}
	
	/**
	 * Creates the copy through the checked constructor, then copies both values by reference. If
	 * that constructor throws, for example on an instance made with the no-arg constructor and
	 * never read in, whose identifier is null, the exception is dropped and null is returned.
	 */
	public SQLChoiceObject getCopy() {
		DefaultSQLChoiceObject newobject = null;
		try {
			newobject = new DefaultSQLChoiceObject(this.identifier,this.searchType);
			newobject.setLowerValue(lowerValue);
			newobject.setUpperValue(upperValue);
		} catch (de.selnotec.sql.bundle.ConfigurationException e) {
		}
		return newobject;
	}
	
	
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {		
			
		out.writeObject(identifier);
		out.writeInt(searchType);
		out.writeObject(lowerValue);
		out.writeObject(upperValue);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		
		identifier = (java.lang.String) in.readObject();
		searchType = in.readInt();
		lowerValue = in.readObject();
		upperValue = in.readObject();
	}		

}
