package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

import java.text.MessageFormat;

/**
 * Maps a container attribute alias to an entity attribute alias. With a format (a MessageFormat
 * such as "UPPER({0})" around the column) the column is only read, never written.
 */
class PersistenceAttribute implements java.io.Externalizable {

	private String containerAttribute = null;
	private String entityAttribute = null;
	private String format = null;
	private transient MessageFormat messageFormat = null;

	public PersistenceAttribute() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(containerAttribute);
		out.writeObject(entityAttribute);
		out.writeObject(format);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		containerAttribute = (String) in.readObject();
		entityAttribute = (String) in.readObject();
		format = (String) in.readObject();
		messageFormat = (format == null) ? null : new MessageFormat(format);
	}

	/**
	 * Both aliases must be non-empty; an empty format counts as none.
	 */
	public PersistenceAttribute(String containerAttribute, String entityAttribute, String format) throws ConfigurationException {
		super();
		if ((containerAttribute == null) || (containerAttribute.length() <= 0)) {
			throw new ConfigurationException("No container attribute alias specified.");
		}
		if ((entityAttribute == null) || (entityAttribute.length() <= 0)) {
			throw new ConfigurationException("No entity attribute specified for container attribute '" + containerAttribute + "'.");
		}
		this.containerAttribute = containerAttribute;
		this.entityAttribute = entityAttribute;
		if ((format != null) && (format.length() > 0)) {
			try {
				this.messageFormat = new MessageFormat(format);
			} catch (IllegalArgumentException iaex) {
				throw new ConfigurationException("Invalid format '" + format + "' for container attribute '" + containerAttribute + "'.", iaex);
			}
			this.format = format;
		}
	}

	public String getContainerAttribute() {
		return containerAttribute;
	}

	public String getEntityAttribute() {
		return entityAttribute;
	}

	/**
	 * Null when no format was given.
	 */
	public MessageFormat getMessageFormat() {
		return messageFormat;
	}
}
