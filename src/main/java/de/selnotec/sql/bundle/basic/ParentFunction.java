package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.FunctionException;
import de.selnotec.sql.bundle.FunctionNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A parent function of a function: the name of the function it stands for, the class index and
 * name of the statement parameter its value fills, the value once set, and its own parents keyed
 * by function name.
 */
public final class ParentFunction implements java.io.Externalizable {

	private String functionName;
	private int parameterClass;
	private String parameterID;
	private Object value = null;
	private boolean set = false;
	private Map parents = new HashMap();

	public ParentFunction() {
		super();
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(functionName);
		out.writeInt(parameterClass);
		out.writeObject(parameterID);
		out.writeObject(value);
		out.writeBoolean(set);
		out.writeObject(parents);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		functionName = (String) in.readObject();
		parameterClass = in.readInt();
		parameterID = (String) in.readObject();
		value = in.readObject();
		set = in.readBoolean();
		parents = (Map) in.readObject();
	}

	/**
	 * A null list leaves the parent map empty. Elements must be ParentFunction instances; a
	 * repeated function name throws FunctionException.
	 */
	protected ParentFunction(String functionName, int parameterClassIndex, String parameterID, List parentfunctions) throws FunctionException {
		super();
		if ((functionName == null) || (functionName.length() <= 0)) {
			throw new FunctionException("Missing function name.");
		}
		this.functionName = functionName;
		this.parameterClass = parameterClassIndex;
		this.parameterID = parameterID;
		if (parentfunctions != null) {
			Iterator it = parentfunctions.iterator();
			while (it.hasNext()) {
				ParentFunction pf = (ParentFunction) it.next();
				if (parents.get(pf.getFunctionName()) != null) {
					throw new FunctionException("Parent function '" + pf.getFunctionName() + "' does already exists.");
				}
				parents.put(pf.getFunctionName(), pf);
			}
		}
	}

	/**
	 * Deep copy: the parents are copied too, so values set on the copy stay there.
	 */
	public ParentFunction getCopy() {
		ParentFunction pf = new ParentFunction();
		pf.functionName = functionName;
		pf.parameterClass = parameterClass;
		pf.parameterID = parameterID;
		pf.value = value;
		pf.set = set;
		Iterator it = parents.values().iterator();
		while (it.hasNext()) {
			ParentFunction p = ((ParentFunction) it.next()).getCopy();
			pf.parents.put(p.getFunctionName(), p);
		}
		return pf;
	}

	public String getFunctionName() {
		return functionName;
	}

	/**
	 * The class index of the parameter value (see DefaultSQLBuilder).
	 */
	public int getParameterClass() {
		return parameterClass;
	}

	/**
	 * The name of the statement parameter the value fills.
	 */
	public String getParameterID() {
		return parameterID;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Marks the function as set, also for a null value.
	 */
	public void setValue(Object value) {
		this.value = value;
		this.set = true;
	}

	public boolean isSet() {
		return set;
	}

	public Set getParentFunctionNames() {
		return parents.keySet();
	}

	/**
	 * A null or empty name throws before the map is consulted.
	 */
	public ParentFunction getParentFunction(String name) throws FunctionNotFoundException {
		if ((name == null) || (name.length() <= 0)) {
			throw new FunctionNotFoundException("Parent function name missing.");
		}
		ParentFunction pf = (ParentFunction) parents.get(name);
		if (pf == null) {
			throw new FunctionNotFoundException("Parent function '" + name + "' not found.");
		}
		return pf;
	}
}
