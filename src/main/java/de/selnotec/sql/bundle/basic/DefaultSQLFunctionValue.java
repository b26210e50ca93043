/*
 * Holds a list of value objects together with the parent functions that apply to them, keyed by
 * function name so getSQLParentFunction can fetch one directly. Every constructor leaves both
 * collections non-null, and the getters return the held list and map themselves, so changes made
 * through them reach this object.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.SQLFunctionValue;
import de.selnotec.sql.bundle.SQLParentFunction;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultSQLFunctionValue implements SQLFunctionValue {
    private Map parentfunctions;
    private List valueobjects;
    
    /** Deserialization does not call this constructor. */
    protected DefaultSQLFunctionValue(List list, List parents){
        // A null list becomes an empty one, but parents must be non-null because it is iterated.
        // Each function is keyed by getName(); if two share a name, the later one in the list
        // replaces the earlier.
        this.valueobjects = list;
        if (this.valueobjects == null) this.valueobjects = new ArrayList();
        this.parentfunctions = new HashMap();
        Iterator it = parents.iterator();
        while (it.hasNext()){
            SQLParentFunction pf = (SQLParentFunction)it.next();
            parentfunctions.put(pf.getName(),pf);
        }
    }
    
    public DefaultSQLFunctionValue(){
        valueobjects = new ArrayList();
        parentfunctions = new HashMap();
    }
    
    /**
     * Null arguments become empty collections; non-null ones are kept by reference.
     */
    public DefaultSQLFunctionValue(List vals, Map parfuncts){
        valueobjects = vals;
        parentfunctions = parfuncts;
        if (valueobjects == null) valueobjects = new ArrayList();
        if (parentfunctions == null) parentfunctions = new HashMap();
    }
    
    /**
     * Returns the map's key-set view, so it reflects later additions and removals.
     */
    public Set getSQLParentFunctionNames(){ return parentfunctions.keySet(); }
    
    /**
     * Null or empty names and unknown names both throw FunctionNotFoundException, each with its
     * own message; null is never returned.
     */
    public SQLParentFunction getSQLParentFunction(String functionname) throws FunctionNotFoundException {
        if ((functionname != null) && (functionname.length() > 0)){
            SQLParentFunction parentfunction = (SQLParentFunction)parentfunctions.get(functionname);
            if (parentfunction == null) throw new FunctionNotFoundException("Parent function '" + functionname + "' not found.");
            return parentfunction;
        }
        else throw new FunctionNotFoundException("Missing parent function name.");
    }
    
    public List getSQLValueObjects(){ return valueobjects; }
    
    public Map getSQLParentFunctions(){ return parentfunctions; }

    /**
     * Reads the map before the list, the order writeExternal writes them; changing one side alone
     * breaks reading older streams.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        parentfunctions = (Map)in.readObject();
        valueobjects = (List)in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(parentfunctions);
        out.writeObject(valueobjects);
    }
}
