/*
 * Validates a join condition once, when it is built, and then only hands its fields out. The
 * public no-argument constructor and the two Externalizable methods let a bundle be stored and
 * read back. Those methods must name the same fields in the same order.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLChoiceObject;

import de.selnotec.sql.bundle.ConfigurationException;

/**
 * One ON condition of a reference entity: its attribute compared with an attribute of another
 * entity, a static literal, or the value of a container attribute.
 */
class ReferenceJoinAttribute implements java.io.Externalizable {

	private String referenceEntity = null;
	private String referenceAttribute = null;
	private String entityAttribute = null;
	private String staticValue = null;
	private String containerAttribute = null;
	/**
	 * EXACT_EQUAL is the default and remains after the no-argument constructor until readExternal
	 * overwrites it.
	 */
	private int searchType = SQLChoiceObject.EXACT_EQUAL;

	public ReferenceJoinAttribute() {
		super();
	}

	/**
	 * Writes the fields in the order readExternal reads them; adding a field means changing both
	 * methods alike.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(referenceEntity);
		out.writeObject(referenceAttribute);
		out.writeObject(entityAttribute);
		out.writeObject(staticValue);
		out.writeObject(containerAttribute);
		out.writeInt(searchType);
	}

	/**
	 * Reads the fields in exactly the order writeExternal wrote them; a mismatch would assign
	 * values to the wrong fields or fail on the int.
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		referenceEntity = (String) in.readObject();
		referenceAttribute = (String) in.readObject();
		entityAttribute = (String) in.readObject();
		staticValue = (String) in.readObject();
		containerAttribute = (String) in.readObject();
		searchType = in.readInt();
	}

	/**
	 * The entity attribute is required, and one of reference entity and attribute, static value or
	 * container attribute (the builder takes the container attribute first, then the reference).
	 */
	public ReferenceJoinAttribute(String referenceEntity, String referenceAttribute, String entityAttribute, String staticValue, String containerAttribute, int searchType) throws ConfigurationException {
		super();
		if ((entityAttribute == null) || (entityAttribute.length() <= 0)) {
			throw new ConfigurationException("No entity attribute specified for join attribute.");
		}
		// Only null is tested here, so empty strings pass. A non-null reference entity is enough,
		// even when the reference attribute is null.
		if ((referenceEntity == null) && (staticValue == null) && (containerAttribute == null)) {
			throw new ConfigurationException("A reference attribute, static value or container attribute has to be specified for join attribute '" + entityAttribute + "'.");
		}
		// The type must lie between FULLTEXT and CUSTOM_FULLTEXT_CASESENSITIVE inclusive, and
		// neither BETWEEN type is accepted.
		if ((searchType < SQLChoiceObject.FULLTEXT) || (searchType > SQLChoiceObject.CUSTOM_FULLTEXT_CASESENSITIVE) || (searchType == SQLChoiceObject.BETWEEN) || (searchType == SQLChoiceObject.BETWEEN_CASESENSITIVE)) {
			throw new ConfigurationException("Wrong search type specified.");
		}
		this.referenceEntity = referenceEntity;
		this.referenceAttribute = referenceAttribute;
		this.entityAttribute = entityAttribute;
		this.staticValue = staticValue;
		this.containerAttribute = containerAttribute;
		this.searchType = searchType;
	}

	public String getReferenceEntity() {
		return referenceEntity;
	}

	public String getReferenceAttribute() {
		return referenceAttribute;
	}

	public String getEntityAttribute() {
		return entityAttribute;
	}

	public String getStaticValue() {
		return staticValue;
	}

	public String getContainerAttribute() {
		return containerAttribute;
	}

	public int getSearchType() {
		return searchType;
	}
}
