package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.util.Map;
import java.util.Set;

/**
 * A SQLValueObject allows to select values from a function apllied to the database.
 */
public interface SQLValueObject extends Externalizable {
    
    /**
     * Returns the key for the SQLValueObject. 
     * 
     * @return The key for the SQLValueObject.
     */
    public Object getKey();

    /**
     * Sets the suffix for the value's name.
     * 
     * @param suffix Suffix for the value's name.
     */
    public void setSuffix(String suffix);

    /**
     * Returns the suffix for the value's name.
     * 
     * @return The suffix for the value's name.
     */
    public String getSuffix();
    
    /**
     * Returns all container names for field names, whose values have been
     * modified by the SQLFunction. 
     * Returns the scheme "<TABLENAME>.<COLUMN NAME> AS <SOME IDENTIFIER>"
     * 
     * @return All container names for values, whose values have been modified by the SQLFunction. 
     */
    public String toString();
    
    /**
     * Returns a map with instances of subclasses of
     * SQLParentFunction.
     * 
     * @return A map with instances of subclasses of SQLParentFunction.
     */
    public Map getSQLParentFunctions();

    /**
     * Returns a set with names of SQLParentenFunktions.
     * 
     * @return All available SQLParentFunction-names in a set
     */
    public Set getSQLParentFunctionNames();

    /**
     * Returns the SQLParentenFunction named with name.
     * 
     * @param name The name of the SQLParentFunction.
     * @return The SQLParentFunction.
     * @throws FunctionNotFoundException will be thrown if the function has not been found.
     */
    public SQLParentFunction getSQLParentFunction(String name) throws FunctionNotFoundException;
}
