/*
 * Models one node in a tree of parent functions: each node carries identifier, class type, entity
 * and attribute, and maps the identifiers of its own parents to their nodes, which may have
 * parents in turn. Lookups go one level at a time through getParentFunction, so walking the tree
 * means calling it again on each result. Serialization writes the parent map as one object, so the
 * nodes below are written with it.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.FunctionNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describes a parent function of a choice object: identifier, class type, entity, attribute, and
 * its own parents keyed by identifier.
 */
public final class ChoiceObjectParentFunction implements java.io.Externalizable {
		
	private String identifier;
	private int classtype;
	private String entity;
	private String attribute; 
	private Map parents = new HashMap();


	public ChoiceObjectParentFunction() {
		super();
	}
	
	
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {		
			
		out.writeObject(identifier);
		out.writeInt(classtype);
		out.writeObject(entity);
		out.writeObject(attribute);
		out.writeObject(parents);
	}

	/**
	 * Reads the fields in the same order writeExternal wrote them; the parent map is replaced by
	 * the one read from the stream.
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		identifier = (java.lang.String) in.readObject();
		classtype = in.readInt();
		entity = (java.lang.String) in.readObject();
		attribute = (java.lang.String) in.readObject();
		parents = (Map) in.readObject();
		
	}	
	
	
	/**
	 * A null list leaves the parent map empty. Elements must be ChoiceObjectParentFunction
	 * instances, keyed by identifier. A repeated identifier replaces the earlier entry without an
	 * error.
	 */
	protected ChoiceObjectParentFunction(String identifier, int classtype, String entity, String attribute, List parentfunctions){
		super();
		if (parentfunctions!=null){
			Iterator it = parentfunctions.iterator();
			while (it.hasNext()){
				ChoiceObjectParentFunction pf = (ChoiceObjectParentFunction) it.next();
				parents.put(pf.getIdentifier(),pf);
			}
		}
		this.identifier = identifier;
		this.classtype = classtype;
		this.entity = entity;
		this.attribute = attribute;
	} 

	public String getIdentifier() {
		return identifier;
	}

	public String getEntity() {
		return entity;
	}

	public String getAttribute() {
		return attribute;
	}

	public int getClassType() {
		return classtype;
	}

	/**
	 * Gives the live key view of the direct parents only.
	 */
	public Set getParentFunctionNames(){
		return parents.keySet();
	}
	
	/**
	 * A null or empty name and an unknown name both throw FunctionNotFoundException; only direct
	 * parents are searched, not deeper levels.
	 */
	public ChoiceObjectParentFunction getParentFunction(String name) throws FunctionNotFoundException{
		if ((name==null)||(name.length()<=0)){
			throw new FunctionNotFoundException("Parent function name missing.");
		}
		ChoiceObjectParentFunction pf = (ChoiceObjectParentFunction) parents.get(name);
		if (pf==null){
			throw new FunctionNotFoundException(new StringBuffer("Parent function '").append(name).append("' not found.").toString());
		}
		return pf;
	}	
}
