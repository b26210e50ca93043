package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Result of an SQLFunction: the value objects plus the parent functions, keyed by name. Because it
 * is Externalizable, implementations need a public no-argument constructor.
 */
public interface SQLFunctionValue extends Externalizable {

    /**
     * Returns a list of SQLValueObjects.
     * 
     * @return A list of SQLValueObjects.
     */
    public List getSQLValueObjects();

    /** 
     * Returns a set of names of all available SQLParentFunctions.
     * 
     * @return Names of all available SQLParentFunctions.
     */
    public Set getSQLParentFunctionNames();

    /**
     * Returns a SQLParentFunction by it's name.
     * 
     * @param name Name of the SQLParentFunction.
     * @return The SQLParentFunction.
     * @throws FunctionNotFoundException FunctionNotFoundException will be thrown if the SQLParentFunction does not exsist.
     */
    public SQLParentFunction getSQLParentFunction(String name) throws FunctionNotFoundException;

    /**
     * Returns a map of all available SQLParentFunctions.
     * Values of the map are SQLParentFunctions, keys are Strings.
     * 
     * @return A map of all available SQLParentFunctions.
     */
    public Map getSQLParentFunctions();
}
