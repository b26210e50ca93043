/*
 * Holds an arbitrary value together with an optional description and identifier, and serialises
 * all three through Externalizable. Only the description can be changed after construction, and
 * toString shows it, or an empty string when it is null. readExternal reads the three objects back
 * in the order writeExternal writes them and casts the second and third to String, so the two
 * methods must stay in step.
 */
package de.selnotec.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ValueObject implements Externalizable  {
    private Object value;
    private String description;
    private String identifier;
    
    /** For readExternal: Externalizable needs a public no-argument constructor. */
    public ValueObject () {
    }

    public ValueObject (Object value) {
        this.value = value;
    }
    
    public ValueObject (Object value, String description) {
        this.value = value;
        this.description = description;
    }
    
    public ValueObject (Object value, String description, String identifier) {
        this.value = value;
        this.description = description;
        this.identifier = identifier;
    }
    
    public Object getValue () { return value; }
    
    public String getDescription () { return description; }
    
    public String getIdentifier () { return identifier; }
    
    public void setDescription (String description) {
        this.description = description;
    }
    
    public String toString () { return description != null ? description : ""; }

    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
        value = in.readObject();
        description = (String) in.readObject();
        identifier = (String) in.readObject();
    }
    
    public void writeExternal (ObjectOutput out) throws IOException {
        // The value object itself must be serialisable for writeObject to succeed.
        out.writeObject (value);
        out.writeObject (description);
        out.writeObject (identifier);
    }

}
