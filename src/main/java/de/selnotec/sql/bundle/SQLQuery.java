package de.selnotec.sql.bundle;

import de.selnotec.sql.container.ContainerException;

import java.io.Externalizable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Builds and runs select statements for one container class, narrowed by an SQLSelection. The
 * getSQLQueryValue overloads differ only in which paging values the caller fixes: limited, last,
 * startIndex and pageSize. Argument types pick the overload, so the order matters.
 * getSQLQueryValue(c, s, true, false) passes last=true and limited=false, while
 * getSQLQueryValue(c, s, true, 5) passes limited=true and startIndex=5. Likewise (c, s, 0, 20)
 * means startIndex 0 and pageSize 20. Limits defined in the selection or the query still apply
 * whichever overload is used. All query methods declare the same four checked exceptions, so
 * callers handle SQLException, ContainerException, QueryException and ParseStatementException
 * together.
 */
public interface SQLQuery extends Externalizable {
    
    /**
     * Indicates the ContainerClass of the query.
     * 
     * @return The ContainerClass of the query.
     */
    public Class getContainerClass();
    
    /**
     * Returns the search options instance.
     * 
     * @return The search options instance.
     */
    public SQLSelectable getSQLSelectable();
    
    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection) throws SQLException, ContainerException, QueryException, ParseStatementException;

    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Either limited or unlimited,
     * but limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @param limited True, if the query should be limited.
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection, boolean limited) throws SQLException, ContainerException, QueryException, ParseStatementException;

    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @param limited True, if the query should be limited.
     * @param startIndex Set's the start index.
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection, boolean limited, int startIndex) throws SQLException, ContainerException, QueryException, ParseStatementException;

    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Either limited or unlimited,
     * but limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @param last True, if the endIndex should be set automatically to the last index.
     * @param limited True, if the query should be limited.
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection, boolean last, boolean limited) throws SQLException, ContainerException, QueryException, ParseStatementException;

    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @param startIndex Set's the start index.
     * @param pageSize Set's the page size
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection, int startIndex, int pageSize) throws SQLException, ContainerException, QueryException, ParseStatementException;

    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @param startIndex Set's the start index.
     * @param pageSize Set's the page size.
     * @param last True, if the endIndex should be set automatically to the last index.
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection, int startIndex, int pageSize, boolean last) throws SQLException, ContainerException, QueryException, ParseStatementException;

    /**
     * Returns a SQLQueryValue with the values from the search expression on the database.
     * Limiting defined in the selection or in the SQLQuery instance itself will be applied!!
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @param startIndex Set's the start index.
     * @return A SQLQueryValue.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will thrown if there are some problems using the database connection.
     */
    public SQLQueryValue getSQLQueryValue(Connection c, SQLSelection selection, int startIndex) throws SQLException, ContainerException, QueryException, ParseStatementException;

    
    /**
     * Returns the number of rows, which are part of the query's result.
     * 
     * @param c The Connection.
     * @param selection The SQLSelection.
     * @return The number of results
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws SQLException will be thrown if there are some problems using the database connection.
     */
    public int getRowCount(Connection c, SQLSelection selection) throws SQLException, ContainerException, QueryException, ParseStatementException;
    
    /**
     * Returns the SQLStatement implementation for the SQLQuery, applied to the SQLSelection.
     * 
     * @param selection The SQLSelection.
     * @return The SQLStatement implementation for the SQLQuery, applied to the SQLSelection.
     * @throws QueryException will be thrown if some errors happen building the sql statement.
     * @throws ParseStatementException will be thrown if some errors happen parsing the sql statement.
     * @throws ContainerException will be thrown if some errors happen getting the container objects.
     */
    public SQLStatement getSQLStatement(SQLSelection selection) throws QueryException, ParseStatementException, ContainerException;

    
    /**
     * Runs a delete narrowed by the selection on the given connection. It takes the same arguments
     * and declares the same exceptions as getRowCount.
     */
    public int executeDelete(Connection c, SQLSelection selection) throws SQLException, ContainerException, QueryException, ParseStatementException;
    
    /**
     * Builds the delete statement for the selection without a connection, as getSQLStatement does
     * for selects.
     */
    public SQLStatement getDeleteSQLStatement(SQLSelection selection) throws QueryException, ParseStatementException, ContainerException;
    
    /**
     * Runs an update for the selection on the given connection with the changes in updateList.
     * updateList is a raw List, so its element type is not checked at compile time.
     */
    public int executeUpdate(Connection c, List updateList, SQLSelection selection) throws SQLException, ContainerException, QueryException, ParseStatementException;
    
    /**
     * Builds the update statement for updateList and the selection without a connection.
     */
    public SQLStatement getUpdateSQLStatement(List updateList, SQLSelection selection) throws QueryException, ParseStatementException, ContainerException;
    
}
