/*
 * Describes a choice object by identifier and class type and owns a map of its parent functions
 * keyed by their identifiers. The checked constructor builds the map from a list and rejects a
 * blank identifier or a repeated parent identifier. The no-arg constructor plus readExternal
 * restore an instance from a stream without those checks. getParentFunction looks up one entry and
 * reports a blank or unknown name as an exception.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;
import de.selnotec.sql.bundle.FunctionNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChoiceObject  implements java.io.Externalizable {

	private String identifier = null;
	private int classtype = -1;	
	private Map parentFunctions = new HashMap();


	public ChoiceObject() {
		super();
	}
	
	
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {		
			
		out.writeObject(identifier);
		out.writeInt(classtype);
		out.writeObject(parentFunctions);
	}

	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		
		identifier = (java.lang.String) in.readObject();
		classtype = in.readInt();
		parentFunctions = (Map) in.readObject();
		
	}	
	
	
	/**
	 * The list must not be null and must hold only ChoiceObjectParentFunction instances. With
	 * parents 'a', 'b', 'a', the second 'a' throws ConfigurationException after 'a' and 'b' have
	 * already been entered.
	 */
	public ChoiceObject(String identifier, int classtype, List parentfunctions) throws ConfigurationException{
		super();
		if ((identifier == null)||(identifier.length()<=0)){
			throw new ConfigurationException("Missing identifier.");
		}
		this.identifier = identifier;
		this.classtype = classtype;
		Iterator it = parentfunctions.iterator();
		while (it.hasNext()){
			ChoiceObjectParentFunction parent = (ChoiceObjectParentFunction) it.next();
			Object obj = parentFunctions.get(parent.getIdentifier());
			if (obj!=null){
				throw new ConfigurationException(new StringBuffer("Parent function '").append(parent.getIdentifier()).append("' does already exists.").toString());
			}
			parentFunctions.put(parent.getIdentifier(),parent);
		}
	}

	
	public String getIdentifier() {
		return identifier;
	}
	
	public int getClassType(){
		return classtype;
	}
	
	/**
	 * Returns the map's live key view, so it reflects later changes to the map.
	 */
	public Set getParentFunctions(){
		return parentFunctions.keySet();
	}

	public ChoiceObjectParentFunction getParentFunction(String name) throws FunctionNotFoundException{
		if ((name==null)||(name.length()<=0)){
			throw new FunctionNotFoundException("Parent function name missing.");
		}
		ChoiceObjectParentFunction pf = (ChoiceObjectParentFunction) parentFunctions.get(name);
		if (pf==null){
			throw new FunctionNotFoundException(new StringBuffer("Parent function '").append(name).append("' not found.").toString());
		}
		return pf;
	}
}
