package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

/**
 * A column of an entity and the alias templates use for it.
 */
class EntityAttribute implements java.io.Externalizable {

	private String name = null;
	private String alias = null;

	public EntityAttribute() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(name);
		out.writeObject(alias);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		name = (String) in.readObject();
		alias = (String) in.readObject();
	}

	/**
	 * Column name and alias must both be non-empty.
	 */
	public EntityAttribute(String name, String alias) throws ConfigurationException {
		super();
		if ((alias == null) || (alias.length() <= 0)) {
			throw new ConfigurationException("No alias specified for entity attribute.");
		}
		if ((name == null) || (name.length() <= 0)) {
			throw new ConfigurationException("No column name specified for entity attribute '" + alias + "'.");
		}
		this.name = name;
		this.alias = alias;
	}

	/**
	 * Returns the column name.
	 */
	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}
}
