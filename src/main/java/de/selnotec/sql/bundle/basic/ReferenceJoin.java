package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLSelectedObject;

import de.selnotec.sql.bundle.ConfigurationException;

import java.util.LinkedList;
import java.util.List;

/**
 * A group of join conditions (ReferenceJoinAttribute, joined by AND) with nested groups, which
 * are connected to their predecessor by the connection type (5 AND, 6 OR, 7 AND NOT, 8 OR NOT).
 */
class ReferenceJoin implements java.io.Externalizable {

	private int connectionType = SQLSelectedObject.AND;
	private List joinAttributes = new LinkedList();
	private List referenceJoins = new LinkedList();

	public ReferenceJoin() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeInt(connectionType);
		out.writeObject(joinAttributes);
		out.writeObject(referenceJoins);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		connectionType = in.readInt();
		joinAttributes = (List) in.readObject();
		referenceJoins = (List) in.readObject();
	}

	/**
	 * The lists are kept as given (the bundle parser fills them after construction); null lists
	 * become empty ones.
	 */
	public ReferenceJoin(int connectionType, List joinAttributes, List referenceJoins) {
		super();
		this.connectionType = connectionType;
		if (joinAttributes != null) this.joinAttributes = joinAttributes;
		if (referenceJoins != null) this.referenceJoins = referenceJoins;
	}

	/**
	 * A known connection type and at least one join attribute are required.
	 */
	public void check() throws ConfigurationException {
		if ((connectionType < SQLSelectedObject.AND) || (connectionType > SQLSelectedObject.OR_NOT)) {
			throw new ConfigurationException("Wrong connection type for reference join.");
		}
		if (joinAttributes.size() <= 0) {
			throw new ConfigurationException("No join attribute specified for reference join.");
		}
	}

	public int getConnectionType() {
		return connectionType;
	}

	/** List of ReferenceJoinAttribute. */
	public List getJoinAttributes() {
		return joinAttributes;
	}

	/** List of nested ReferenceJoin. */
	public List getReferenceJoins() {
		return referenceJoins;
	}
}
