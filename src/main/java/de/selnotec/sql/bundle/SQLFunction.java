package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;

/**
 * Computes values from the database for a key and a parameter map. getParentFunctions lists only
 * the directly set parents. getParentFunctionsFlattened walks the whole hierarchy and fails with
 * FunctionNotFoundException when it is not set up. The four-argument getSQLFunctionValue lets the
 * caller choose whether container-dependent values are concatenated, and isConcat reports the
 * default for that choice. As an Externalizable type, every implementation needs a public
 * no-argument constructor to be restored.
 */
public interface SQLFunction extends Externalizable {

    /**
     * Returns a set of the names of all currently set parent-functions.
     * 
     * @return A set of the names of all currently set parent-functions.
     */
    public Set getParentFunctions();

    /**
     * Returns a set of the names of all currently set parent-functions-hierachy, 
     * calculates all parent-functions recursevly.
     * 
     * @return A set of the names of all currently set parent-functions-hierachy.
     * @throws FunctionNotFoundException FunctionNotFoundException will be thrown, if the SQLFunction instance is not initialized correctly.
     */
    public Set getParentFunctionsFlattened() throws FunctionNotFoundException;

    /**
     * Returns the SQLFunctionValue of the result of the SQLFunction applied to the statement.
     * 
     * @param s The statement.
     * @param key The key.
     * @param parameters The parameters.
     * @return the SQLFunctionValue of the SQLFunction
     * @throws FunctionException FunctionException will be thrown, if the SQLFunction instance has not been initialized correctly.
     * @throws ParameterNotFoundException ParameterNotFoundException will be thrown, if a needed parameter is not set.
     * @throws SQLException SQLException will be thrown, if the SQLFunction throws a SQLException.
     */
    public SQLFunctionValue getSQLFunctionValue(Statement s, Object key, Map parameters) throws FunctionException, ParameterNotFoundException, SQLException;

    /**
     * Returns the SQLFunctionValue of the result of the SQLFunction applied to the statement.
     * 
     * @param s The statement.
     * @param key The key.
     * @param parameters The parameters.
     * @param concat True, if get the value of container-dependent-functions should be returned concated.
     * @return the SQLFunctionValue of the SQLFunction
     * @throws FunctionException FunctionException will be thrown, if the SQLFunction instance has not been initialized correctly.
     * @throws ParameterNotFoundException ParameterNotFoundException will be thrown, if a needed parameter is not set.
     * @throws SQLException SQLException will be thrown, if the SQLFunction throws a SQLException.
     */
    public SQLFunctionValue getSQLFunctionValue(Statement s, Object key, Map parameters, boolean concat) throws FunctionException, ParameterNotFoundException, SQLException;

    /**
     * Returns the SQLFunctionValue of the SQLFunction.
     * 
     * @return the SQLFunctionValue of the SQLFunction
     * @throws FunctionException FunctionException will be thrown, if the SQLFunction instance has not been initialized correctly.
     */
    public SQLFunctionValue getSQLFunctionValue() throws FunctionException;

    /**
     * Returns the SQLStatement of the SQLFunction.
     * 
     * @param key The key.
     * @param parameters The parameters.
     * @return The SQLStatement of the SQLFunction.
     * @throws FunctionException will be thrown if the function is not defined correctly.
     * @throws ParameterNotFoundException will be thrown if the parameter map can not be set correctly.
     */
    public SQLStatement getSQLStatement(Object key, Map parameters) throws FunctionException, ParameterNotFoundException;

    /**
     * Indicates should get the value of container-dependent-functions should be concated by default.
     * 
     * @return Indicates should get the value of container-dependent-functions should be concated by default.
     */
    public boolean isConcat();
}
