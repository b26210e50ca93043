/*
 * Links a choice object with a connection type and a list of further selected objects, so
 * selections nest into a tree whose nodes each carry a type such as OR. Constructors chain down to
 * the three-argument one, which supplies an empty list when none is given. writeExternal and
 * readExternal handle value, type and list in that same order.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLSelectedObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedList;
import java.util.List;

public class DefaultSQLSelectedObject implements SQLSelectedObject {
    private SQLChoiceObject value = null;
    /**
     * Stays -1 when only the no-argument constructor ran and no stream has been read.
     */
    private int connectionType = -1;
    private List next;

    
    /** Externalizable constructor. */
    public DefaultSQLSelectedObject(){ }
    
    public DefaultSQLSelectedObject(SQLChoiceObject value){
        // Defaults the connection type to OR.
        this(value, OR);
    }
    
    public DefaultSQLSelectedObject(SQLChoiceObject value, int connectionType){
        this(value,connectionType,null);
    }
    
    public DefaultSQLSelectedObject(SQLChoiceObject value, int connectionType, List next){
        this.value = value;
        this.connectionType = connectionType;
        this.next = next;
        if (this.next == null) this.next = new LinkedList();
    }

    public SQLChoiceObject getValue(){ return value; }
    
    public void setValue(SQLChoiceObject obj) { value = obj; }
    
    public int getConnectionType(){ return connectionType; }
    
    public List getSQLSelectedObjects(){ return next; }
    
    public void addSQLSelectedObject(SQLSelectedObject selected){
        // Simple selected endless loop avoidance!
        if (selected == this) throw new RuntimeException("Illegal selected object reference ( == this)."); 
        // The check compares references, so an equal but separate instance is still added.
        next.add(selected);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(value);
        out.writeInt(connectionType);
        out.writeObject(next);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        value = (SQLChoiceObject)in.readObject();
        connectionType = in.readInt();
        next = (List)in.readObject();
    }
    
}
