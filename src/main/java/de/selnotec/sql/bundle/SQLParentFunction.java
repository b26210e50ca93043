package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.util.Map;
import java.util.Set;

/**
 * The SQLParentFunction defines a parent of function values. It is defined by it's
 * name and key and can contain several parent SQLParentFunctions, each with an unique key.
 */
public interface SQLParentFunction extends Externalizable {

    /** 
     * Returns the key for the SQLParentFunction.
     * 
     * @return The key for the SQLParentFunction.
     */
    public Object getKey();

    /** 
     * Returns the name of the SQLParentFunction.
     * 
     * @return The name of the SQLParentFunction.
     */
    public String getName();

    /** 
     * Returns a map of available parent-SQLParentFunctions.
     * 
     * @return Map of available parent-SQLParentFunctions. 
     * Keys of the map are Objects, values are SQLParentFunctions
     */
    public Map getSQLParentFunctions();

    /** 
     * Returns a set the names of all available parent-SQLParentFunctions.
     * 
     * @return The names of all available parent-SQLParentFunctions.
     */
    public Set getParentFunctionNames();

    /** 
     * Returns a parent-SQLParentFunction instance with a given name.
     * 
     * @param name The name of the wanted SQLParentFunction.
     * @return The parent-SQLParentFunction with the given name.
     * @throws FunctionNotFoundException FunctionNotFoundException will be thrown, 
     * if the function name could not be found  
     */
    public SQLParentFunction getParentFunction(String name) throws FunctionNotFoundException;

}
