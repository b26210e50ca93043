package de.selnotec.sql.bundle.basic;

import java.util.LinkedList;
import java.util.List;

/**
 * Fixed filter of a query: an attribute of the persistence entity and the literals it may equal.
 */
class QueryStaticValue implements java.io.Externalizable {

	private String attributeName = null;
	private List values = new LinkedList();

	public QueryStaticValue() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(attributeName);
		out.writeObject(values);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		attributeName = (String) in.readObject();
		values = (List) in.readObject();
	}

	/**
	 * The list is kept as given; null becomes an empty list.
	 */
	public QueryStaticValue(String attributeName, List values) {
		super();
		this.attributeName = attributeName;
		if (values != null) this.values = values;
	}

	/**
	 * The entity attribute alias.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * The SQL literals, as strings.
	 */
	public List getValues() {
		return values;
	}
}
