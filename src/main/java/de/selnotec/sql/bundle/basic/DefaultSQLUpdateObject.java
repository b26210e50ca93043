package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLUpdateObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Pairs an identifier with a value. The public no-argument constructor is needed for
 * Externalizable. It leaves the identifier null until set or read.
 */
public class DefaultSQLUpdateObject implements SQLUpdateObject
{
	private String identifier = null;
	private Object value = null;
	
	/**
	 * Default constructor.
	 */
	public DefaultSQLUpdateObject()
	{
	}
	
	/**
	 * Creates an SQLUpdateObject.
	 * 
	 * @param identifier
	 *        an identifier (field name) of the object.
	 * @param value
	 *        the value of that object.
	 * @throws NullPointerException
	 *         on a null or empty identifier.
	 */
	public DefaultSQLUpdateObject(String identifier, Object value)
	{
		if((identifier != null) && (identifier.length() > 0))
		{
			this.identifier = identifier;
			this.value = value;
		}
		else
		{
			throw new NullPointerException("An identifier is needed.");
		}
	}

	/** {@inheritDoc} */
	public void setIdentifier(String id)
	{
		// A null or empty id is ignored without error and the previous identifier is kept. The
		// constructor throws on the same input.
		if((id != null) && (id.length() > 0))
		{
			this.identifier = id;
		}
	}

	/** {@inheritDoc} */
	public String getIdentifier()
	{
		return this.identifier;
	}

	/** {@inheritDoc} */
	public void setValue(Object val)
	{
		this.value = val;
	}

	/** {@inheritDoc} */
	public Object getValue()
	{
		return this.value;
	}

	/** {@inheritDoc} */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(this.identifier);
		out.writeObject(this.value);
	}

	/** {@inheritDoc} */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException
	{
		// Must read in the same order as writeExternal.
		this.identifier = (String)in.readObject();
		this.value = in.readObject();
	}
}
