package de.selnotec.sql.bundle.basic;

/**
 * A query constant mapped to an attribute of the query's persistence entity; its values filter
 * that attribute and must be of the constant's class.
 */
class QueryConstant implements java.io.Externalizable {

	private String name = null;
	private String attributeName = null;
	private int classType = -1;

	public QueryConstant() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(name);
		out.writeObject(attributeName);
		out.writeInt(classType);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		name = (String) in.readObject();
		attributeName = (String) in.readObject();
		classType = in.readInt();
	}

	public QueryConstant(String name, String attributeName, int classType) {
		super();
		this.name = name;
		this.attributeName = attributeName;
		this.classType = classType;
	}

	/**
	 * The entity attribute alias.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * The class index of the values (see DefaultSQLBuilder).
	 */
	public int getClassType() {
		return classType;
	}
}
