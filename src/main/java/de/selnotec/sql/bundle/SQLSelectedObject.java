package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.util.List;

/**
 * One condition node of a where clause. getConnectionType returns one of AND, OR, AND_NOT or
 * OR_NOT (5 to 8), and the nested SQLSelectedObjects make the clause a tree.
 */
public interface SQLSelectedObject extends Externalizable {

    /**
     * AND connects the new calculated where clause with an AND.
     */
    public static final int AND = 5;

    /**
     * OR connects the new calculated where clause with an OR.
     */
    public static final int OR = 6;

    /**
     * AND_NOT connects the new calculated where clause with an AND NOT.
     */
    public static final int AND_NOT = 7;

    /**
     * OR_NOT connects the new calculated where clause with an OR NOT.
     */
    public static final int OR_NOT = 8;
    
    /**
     * Returns the SQLChoiceObjects.
     * 
     * @return The SQLChoiceObjects.
     */
    public SQLChoiceObject getValue();

    /**
     * Returns the connection type.
     * 
     * @return The connection type.
     */
    public int getConnectionType();
    
    /**
     * Returns a list of SQLSelectedObjects.
     * 
     * @return A list of SQLSelectedObjects.
     */
    public List getSQLSelectedObjects();
    
    /**
     * Add an SQLSelectedObject to the list of SQLSelectedObjects. 
     * 
     * @param so SQLSelectedObject.
     */
    public void addSQLSelectedObject(SQLSelectedObject so);
    
}
