/*
 * Describes a named function with a key and the parent functions above it, stored by name so a
 * chain of parents can be walked one getParentFunction call at a time. The map is held by
 * reference and returned as is by getSQLParentFunctions. Serialization writes name, key and map in
 * that order, and readExternal reads them the same way.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.SQLParentFunction;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultSQLParentFunction implements SQLParentFunction {
    private String name;
    private Object key;
    private Map parents;
    
    
    /** Default readable constructor. */ 
    public DefaultSQLParentFunction() {
        this.parents = new HashMap();
    }
    
    /**
     * Arguments here come as name, key, list, while the public constructor takes key, name, map.
     * Each listed function is keyed by getName(); a repeated name keeps the last entry, and the
     * list must be non-null.
     */
    protected DefaultSQLParentFunction(String name, Object key, List parentfunctions){
        this.name = name;
        this.key = key;
        this.parents = new HashMap();
        Iterator it = parentfunctions.iterator();
        while (it.hasNext()){
            SQLParentFunction pf = (SQLParentFunction)it.next();
            parents.put(pf.getName(),pf);
        }
    }
    
    /**
     * A null map is replaced by an empty one; otherwise the given map is kept by reference.
     */
    public DefaultSQLParentFunction(Object k, String nam, Map parfuncts){
        key = k;
        name = nam;
        parents = parfuncts;
        if (parents == null) parents = new HashMap();
    }
    
    public Object getKey() { return key; }
    
    public String getName(){ return name; }
    
    public Map getSQLParentFunctions() { return parents; }
    
    public Set getParentFunctionNames(){ return parents.keySet(); }
    
    /**
     * Throws FunctionNotFoundException for a null or empty name and for a name not in the map,
     * never returning null.
     */
    public SQLParentFunction getParentFunction(String functionname) throws FunctionNotFoundException {
        if ((functionname != null) && (functionname.length() > 0)){
            SQLParentFunction parent = (SQLParentFunction)parents.get(functionname);
            if (parent == null) throw new FunctionNotFoundException("Function '" + functionname + "' cannot be found.");
            return parent;
        }
        else throw new FunctionNotFoundException("Missing function name.");
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(name);
        out.writeObject(key);
        out.writeObject(parents);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        name = (String)in.readObject();
        key = in.readObject();
        parents = (Map)in.readObject();
    }
}
