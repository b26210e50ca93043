package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

import java.util.LinkedList;
import java.util.List;

/**
 * An entity joined (LEFT OUTER JOIN) to a container's persistence entity, with the container
 * attributes it fills, its join conditions, extra conditions and nested reference entities.
 */
class ReferenceEntity implements java.io.Externalizable {

	/** Source of the counters that tell several joins of one entity apart. */
	private static int counterSource = 0;

	private String entity = null;
	private List persistenceAttributes = new LinkedList();
	private List joins = new LinkedList();
	private List conditions = new LinkedList();
	private List referenceEntities = new LinkedList();
	private int counter;

	public ReferenceEntity() {
		super();
		counter = nextCounter();
	}

	private static synchronized int nextCounter() {
		return ++counterSource;
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(entity);
		out.writeObject(persistenceAttributes);
		out.writeObject(joins);
		out.writeObject(conditions);
		out.writeObject(referenceEntities);
		out.writeInt(counter);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		entity = (String) in.readObject();
		persistenceAttributes = (List) in.readObject();
		joins = (List) in.readObject();
		conditions = (List) in.readObject();
		referenceEntities = (List) in.readObject();
		counter = in.readInt();
		// later instances must not reuse a counter read here
		synchronized (ReferenceEntity.class) {
			if (counterSource < counter) {
				counterSource = counter;
			}
		}
	}

	/**
	 * The lists are kept as given (the bundle parser fills them after construction); null lists
	 * become empty ones.
	 */
	public ReferenceEntity(String entity, List persistenceAttributes, List joins, List conditions, List referenceEntities) {
		this();
		this.entity = entity;
		if (persistenceAttributes != null) this.persistenceAttributes = persistenceAttributes;
		if (joins != null) this.joins = joins;
		if (conditions != null) this.conditions = conditions;
		if (referenceEntities != null) this.referenceEntities = referenceEntities;
	}

	/**
	 * The entity alias is required, and at least one join gives the ON clause.
	 */
	public void check() throws ConfigurationException {
		if ((entity == null) || (entity.length() <= 0)) {
			throw new ConfigurationException("No entity specified for reference entity.");
		}
		if (joins.size() <= 0) {
			throw new ConfigurationException("No join specified for reference entity '" + entity + "'.");
		}
	}

	/** Returns the entity alias. */
	public String getEntity() {
		return entity;
	}

	/** List of PersistenceAttribute. */
	public List getPersistenceAttributes() {
		return persistenceAttributes;
	}

	/** List of ReferenceJoin. */
	public List getJoins() {
		return joins;
	}

	/** List of ConditionAttribute. */
	public List getConditions() {
		return conditions;
	}

	/** List of nested ReferenceEntity. */
	public List getReferenceEntities() {
		return referenceEntities;
	}

	/**
	 * A number unique to this instance.
	 */
	public int getCounter() {
		return counter;
	}
}
