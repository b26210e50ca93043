package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

import java.util.HashMap;
import java.util.Map;

/**
 * A table of the bundle: its name, the alias templates use for it, and its column aliases.
 */
class Entity implements java.io.Externalizable {

	private String name = null;
	private String alias = null;
	// attribute alias -> column name
	private Map attributes = new HashMap();

	public Entity() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(name);
		out.writeObject(alias);
		out.writeObject(attributes);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		name = (String) in.readObject();
		alias = (String) in.readObject();
		attributes = (Map) in.readObject();
	}

	/**
	 * Name and alias must both be non-empty.
	 */
	public Entity(String name, String alias) throws ConfigurationException {
		super();
		if ((name == null) || (name.length() <= 0)) {
			throw new ConfigurationException("No entity name specified.");
		}
		if ((alias == null) || (alias.length() <= 0)) {
			throw new ConfigurationException("No alias specified for entity '" + name + "'.");
		}
		this.name = name;
		this.alias = alias;
	}

	/**
	 * Returns the table name.
	 */
	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * An alias may be declared only once per entity.
	 */
	public void addAttribute(EntityAttribute attribute) throws ConfigurationException {
		if (attributes.get(attribute.getAlias()) != null) {
			throw new ConfigurationException("The attribute alias '" + attribute.getAlias() + "' does already exist in entity '" + alias + "'.");
		}
		attributes.put(attribute.getAlias(), attribute.getName());
	}

	/**
	 * Returns the column name of the attribute alias.
	 */
	public String getAttribute(String alias) throws EntityAttributeNotFoundException {
		String column = (alias == null) ? null : (String) attributes.get(alias);
		if (column == null) {
			throw new EntityAttributeNotFoundException("Attribute '" + alias + "' not found in entity '" + this.alias + "'.");
		}
		return column;
	}
}
