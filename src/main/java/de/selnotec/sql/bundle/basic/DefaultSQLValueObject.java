/*
 * Holds one row of a function result: a key, an optional description, an optional suffix added
 * when the row is shown, and the parent functions indexed by their names. Lookups by parent name
 * throw FunctionNotFoundException instead of returning null, and the externalization methods write
 * and read the four fields in the same fixed order.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.SQLParentFunction;
import de.selnotec.sql.bundle.SQLValueObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row of a function result: a key, its description and the parent functions (stored by
 * name) whose values produced it.
 */
public class DefaultSQLValueObject implements SQLValueObject {
    private Object key;
    private String description;
    private String suffix;
    private Map parentfunctions;

    public DefaultSQLValueObject() {
        // The map is created here as well, so the getters work on an instance that has not been
        // read yet; readExternal replaces it.
        parentfunctions = new HashMap();
    }

    /**
     * A null parent list gives an empty map; on duplicate names the later parent function wins.
     */
    public DefaultSQLValueObject(Object key, String description, List parents) {
        this.key = key;
        this.description = description;
        this.parentfunctions = new HashMap();
        if (parents != null) {
            Iterator it = parents.iterator();
            while (it.hasNext()) {
                SQLParentFunction pf = (SQLParentFunction) it.next();
                parentfunctions.put(pf.getName(), pf);
            }
        }
    }

    public Object getKey() { return key; }

    public void setSuffix(String suffix) { this.suffix = suffix; }

    public String getSuffix() { return suffix; }

    /**
     * The description followed by the suffix, if any.
     */
    public String toString() {
        // A null description falls back to the key's text, so key 42 with suffix " *" gives "42
        // *".
        String s = description != null ? description : String.valueOf(key);
        return suffix != null ? s + suffix : s;
    }

    /**
     * This is the live map, so changes made through it change this object.
     */
    public Map getSQLParentFunctions() { return parentfunctions; }

    public Set getSQLParentFunctionNames() { return parentfunctions.keySet(); }

    public SQLParentFunction getSQLParentFunction(String name) throws FunctionNotFoundException {
        // A null or empty name is rejected before the lookup with its own message.
        if ((name != null) && (name.length() > 0)) {
            SQLParentFunction pf = (SQLParentFunction) parentfunctions.get(name);
            if (pf == null) throw new FunctionNotFoundException("Parent function '" + name + "' not found.");
            return pf;
        }
        else throw new FunctionNotFoundException("Missing parent function name.");
    }

    /**
     * readExternal must read the fields in this same order, so any added field must go at the same
     * position in both methods.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(key);
        out.writeObject(description);
        out.writeObject(suffix);
        out.writeObject(parentfunctions);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        key = in.readObject();
        description = (String) in.readObject();
        suffix = (String) in.readObject();
        parentfunctions = (Map) in.readObject();
    }
}
