/*
 * Holds one search condition: the attribute to test, the value as text and the search type. The
 * checked constructor rejects a blank attribute, a blank value or a search type outside its
 * accepted set with ConfigurationException. readExternal restores the three fields without these
 * checks.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLChoiceObject;

import de.selnotec.sql.bundle.ConfigurationException;

class ConditionAttribute implements java.io.Externalizable{
	
	private java.lang.String attribute = null;
	private java.lang.String value = null;
	private int searchtype;
		

	public ConditionAttribute() {
		super();
	}


	

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {		
			
		out.writeObject(attribute);
		out.writeObject(value);
		out.writeInt(searchtype);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		attribute = (java.lang.String) in.readObject();
		value = (java.lang.String) in.readObject();
		searchtype = in.readInt();
	}	
	
	
	/**
	 * Attribute and value must be non-null and non-empty. The fields are assigned only inside the
	 * accepted cases; for any other search type the constructor throws before anything is stored.
	 */
	public ConditionAttribute(java.lang.String attr,java.lang.String val, int search) throws ConfigurationException{
		super();

		if ((attr==null)||(attr.length()<=0)){
			throw new ConfigurationException("No attribute specified.");
		}				
		if ((val==null)||(val.length()<=0)){
			throw new ConfigurationException("No value specified.");
		}
		// search types accepted for conditions (11 and 13 are not)
		switch (search) {
			// The BETWEEN types that DefaultSQLChoiceObject accepts are absent from this list; a
			// condition holds a single value.
			case SQLChoiceObject.FULLTEXT:
			case SQLChoiceObject.FULLTEXT_CASESENSITIVE:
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
				attribute = attr;
				value = val;
				searchtype = search;
				break;
			default:
				throw new ConfigurationException("Wrong search type specified.");
		}					

	}
	
	public java.lang.String getAttribute() {
		return attribute;
	}
	public java.lang.String getValue() {
		return value;
	}

	public int getSearchType() {
		return searchtype;
	}

}
