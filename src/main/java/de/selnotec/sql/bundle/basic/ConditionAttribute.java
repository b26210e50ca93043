package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

/**
 * One search condition: an attribute, the value to compare with, and a search type.
 */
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
	 * Both strings must be non-empty. The fields are assigned only after the search type is
	 * accepted.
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
			case 10 :
			case 12 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :			
			case 18 :
			case 19 :
			case 20 :
			case 21 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
			case 26 :
			case 27 :
			case 28 :
			case 29 :
				attribute = attr;
				value = val;
				searchtype = search;
				break;
			// DefaultSQLChoiceObject.setSearchType accepts every type from 10 to 29, so a type
			// valid there can still be rejected here.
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
