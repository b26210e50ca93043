package de.selnotec.sql.container;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * a simple description of a field inside a containerdescription.
 */
public class ContainerColumnDescription implements Externalizable {

	public String columnName;
	public Class columnClass;
	public int columnIndex;


	/*
	 * writes the object to the stream
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal reads these three values back in this same order.
		out.writeObject(this.columnName);
		out.writeObject(this.columnClass);
		out.writeInt(this.columnIndex);
	}

	/*
	 * reads the object from the stream
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.columnName = (String) in.readObject();
		// The Class object itself is serialized, so the reader must be able to load that class.
		this.columnClass = (Class)in.readObject();
		this.columnIndex = in.readInt();
	}
}
