/*
 * Names one sort key for an ordering and whether it sorts ascending, and writes both to an object
 * stream in a fixed order that readExternal reads back.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLOrderByObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Tries to simulate SQL order by clauses.
 */
public class DefaultSQLOrderByObject implements SQLOrderByObject {
    private String identifier = null;
    private boolean ascending = false;

    /**
     * Leaves identifier null and ascending false, unlike the one-argument constructor, which
     * defaults to ascending.
     */
    public DefaultSQLOrderByObject(){}
    
    public DefaultSQLOrderByObject( String identifier ){
        this(identifier,true);
    }
    
    /**
     * Null or empty identifiers are rejected with NullPointerException rather than stored.
     */
    public DefaultSQLOrderByObject(String identifier, boolean ascending){
        if ((identifier != null) && (identifier.length() > 0)){
            this.identifier = identifier;
            this.ascending = ascending;
        }
        else throw new NullPointerException("An identifier is needed.");
    }

    /**
     * Null or empty values are ignored silently, keeping the previous identifier.
     */
    public void setIdentifier(String id) {
        if ((id != null) && (id.length() > 0)){ identifier = id; }
    }

    public String getIdentifier() { return identifier; }

    public void setAscending( boolean asc ){ ascending = asc; }
    
    public boolean isAscending() { return ascending; }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(identifier);
        out.writeBoolean(ascending);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        identifier = (String)in.readObject();
        ascending = in.readBoolean();
    }
}
