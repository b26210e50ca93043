package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.container.ContainerFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * What a query needs of its container: the factory, the persistence entity, the field-to-alias
 * map, the persistence of each alias and the reference entities.
 */
class QueryContainer implements java.io.Externalizable {

	private String alias = null;
	private ContainerFactory containerFactory = null;
	private String persistenceEntity = null;
	private Map attributes = new HashMap();
	private Map attributePersistence = new HashMap();
	private List referenceEntities = new LinkedList();

	public QueryContainer() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(alias);
		out.writeObject(containerFactory);
		out.writeObject(persistenceEntity);
		out.writeObject(attributes);
		out.writeObject(attributePersistence);
		out.writeObject(referenceEntities);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		alias = (String) in.readObject();
		containerFactory = (ContainerFactory) in.readObject();
		persistenceEntity = (String) in.readObject();
		attributes = (Map) in.readObject();
		attributePersistence = (Map) in.readObject();
		referenceEntities = (List) in.readObject();
	}

	/**
	 * The maps and the list are kept as given.
	 */
	public QueryContainer(String alias, ContainerFactory containerFactory, String persistenceEntity, Map attributes, Map attributePersistence, List referenceEntities) {
		super();
		this.alias = alias;
		this.containerFactory = containerFactory;
		this.persistenceEntity = persistenceEntity;
		this.attributes = attributes;
		this.attributePersistence = attributePersistence;
		this.referenceEntities = referenceEntities;
	}

	public ContainerFactory getContainerFactory() {
		return containerFactory;
	}

	/**
	 * The entity alias of the container's table.
	 */
	public String getPersistenceEntity() {
		return persistenceEntity;
	}

	/**
	 * Container field name to container attribute alias.
	 */
	public Map getAttributes() {
		return attributes;
	}

	/**
	 * Container attribute alias to PersistenceAttribute.
	 */
	public Map getAttributePersistence() {
		return attributePersistence;
	}

	/**
	 * List of ReferenceEntity.
	 */
	public List getReferenceEntities() {
		return referenceEntities;
	}
}
