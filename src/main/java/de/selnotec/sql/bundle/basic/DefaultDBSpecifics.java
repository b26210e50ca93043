/*
 * Keeps a tablespace name for database-specific SQL, trimmed and never null after either
 * constructor, and serializes it as a single object.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.DBSpecifics;

public class DefaultDBSpecifics implements DBSpecifics{
	
	private String tablespace = "";

	
	public DefaultDBSpecifics(){
		super();
	}

	public DefaultDBSpecifics(String tableSpace){
		super();
		tablespace = tableSpace;
		if (tablespace!=null){
			tablespace = tablespace.trim();
		}
		if (tablespace==null){
			tablespace = "";
		}
	}

	/**
	 * Returns a new String equal to the stored name, an empty one if none was given.
	 */
	public String getTableSpace(){
		return new String(tablespace);
	}
	
	
	
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(tablespace);
	}

	
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		tablespace = (java.lang.String) in.readObject();
	}	

}
