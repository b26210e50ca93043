package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;
import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.ParseStatementException;
import de.selnotec.sql.bundle.QueryException;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.bundle.SQLOrderByObject;
import de.selnotec.sql.bundle.SQLQuery;
import de.selnotec.sql.bundle.SQLQueryValue;
import de.selnotec.sql.bundle.SQLSelectable;
import de.selnotec.sql.bundle.SQLSelection;
import de.selnotec.sql.bundle.SQLStatement;
import de.selnotec.sql.bundle.SQLUpdateObject;
import de.selnotec.sql.container.ContainerException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultSQLQuery implements SQLQuery 
{
    /**
     * This is the lock for the lazy selectable. It is not part of the external form; the field
     * initializer recreates it when the no-arg constructor runs before readExternal.
     */
    private Serializable LOCK = new Serializable(){};
    
    private volatile DefaultSQLSelectable selectable = null;
    private DefaultSQLBuilder sqlBuilder;
    
    private DBSpecifics dbSpecs;
    
    /**
     * the identifier of the entities. Must not be null!
     */
    private Map entities = null;
    
    /**
     * the bundle constants.
     */
    private Map bundleConstants = null;
    
    /**
     * the default where clause values of the entity<br>
     * Must not be null!
     */
    private List staticValues = null;
    
    /**
     * the names of the selectable columns.<br>
     * Must not be null!
     */
    private List selectableColumns = null;
    
    /**
     * the always should be accumulated columns<br>
     * Must not be null!
     */
    private List accumulateColumns = null;
    
    /**
     * the ChoiceObject objects.<br>
     * Must not be null!
     */
    private Map choiceObjects = new HashMap();
    
    /**
     * all constants and there names.<br>
     * must not be null!
     */
    private Map constants = new HashMap();
    
    /**
     * the query container.
     */
    private QueryContainer queryContainer = null;
    
    /**
     * the limit for executing queries. -1 means there is no limit.
     */
    private int limit = -1;
    
    /**
     * Creates an empty query object, to be filled by readExternal.
     */
    public DefaultSQLQuery() 
    {
    }
    
    /**
     * Implements the externalizable interface without further checkups.
     */
	public void writeExternal(ObjectOutput out) throws IOException 
	{
        // The write order here must match the read order in readExternal exactly. Any added field
        // must be written and read at the same position in both.
        out.writeObject(this.selectable);
        out.writeObject(this.sqlBuilder);
        out.writeObject(this.dbSpecs);
        out.writeObject(this.entities);
        out.writeObject(this.bundleConstants);
        out.writeObject(this.staticValues);
        out.writeObject(this.selectableColumns);
        out.writeObject(this.accumulateColumns);
        out.writeObject(this.choiceObjects);
        out.writeObject(this.constants);
        out.writeObject(this.queryContainer);
        out.writeInt(this.limit);
	}

	/**
	 * Implements the externalizable interface without further checkups.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
        // Each cast must match the type written at the same position by writeExternal.
        this.selectable = (de.selnotec.sql.bundle.basic.DefaultSQLSelectable)in.readObject();
        this.sqlBuilder = (de.selnotec.sql.bundle.basic.DefaultSQLBuilder)in.readObject();
        this.dbSpecs = (DBSpecifics) in.readObject();
        this.entities = (Map)in.readObject();
        this.bundleConstants = (Map)in.readObject();
        this.staticValues = (List)in.readObject();
        this.selectableColumns = (List)in.readObject();
        this.accumulateColumns = (List)in.readObject();
        this.choiceObjects = (Map)in.readObject();
        this.constants = (Map)in.readObject();
        this.queryContainer = (QueryContainer)in.readObject();
        // The limit is written last as a primitive int and must be read last.
        this.limit = in.readInt();
	}
	
    /**
     * Creates a new query object.
     * @param builder the sql builder for this query.
     * @param entities the entities used by this query.
     * @param bundleConstants the bundle constants.
     * @param staticValues the after the where clause appended static values.<br>
     * (not parsed and not prepared statement).
     * @param selectableColumnMap all selectable columns.
     * @param accumulateColumns all columns which should always be accumulated.
     * @param choiceobjects the list of all define choice objects.<br>
     * Must not be null.
     * @param constants all query constants.
     * @param querycontainer the query container.
     * @param limit the limit for executing queries.
     * @throws QueryException if a choice object identifier occurs twice.
     */
    protected DefaultSQLQuery(
        DefaultSQLBuilder builder,
        Map entities,
        Map bundleConstants,
        List staticValues,
        Map selectableColumnMap,
        List accumulateColumns,
        List choiceobjects,
        Map constants,
        QueryContainer querycontainer,
        int limit)
    throws QueryException
    {
        // The builder, entities, constants, container, bundle constants and static values are
        // stored as given. Only the column lists and choice objects are copied below.
        this.sqlBuilder = builder;
        this.entities = entities;
        this.constants = constants;    
        this.queryContainer = querycontainer;
        this.bundleConstants = bundleConstants;
        this.staticValues = staticValues;
        
        //copy the selectable columns list
        this.selectableColumns = new ArrayList(selectableColumnMap.size());
        // The selectable columns follow the iteration order of the map's values. That order is
        // used for select-all and for filling in default columns.
        Iterator col = selectableColumnMap.values().iterator();
        while(col.hasNext())
        {
            // An entry that is not a SelectableColumn throws ClassCastException and aborts
            // construction.
            SelectableColumn sc = (SelectableColumn)col.next();
            this.selectableColumns.add(sc);
        }
        
        //copy the accumulate columns list
        this.accumulateColumns = new ArrayList(accumulateColumns.size());
        col = accumulateColumns.iterator();
        while(col.hasNext())
        {
            SelectableColumn sc = (SelectableColumn)col.next();
            this.accumulateColumns.add(sc);
        }
        
        //copy the choice object
        col = choiceobjects.iterator();
        while(col.hasNext())
        {
            ChoiceObject co = (ChoiceObject)col.next();
            Object obj = this.choiceObjects.get(co.getIdentifier());
            // A duplicate identifier aborts construction with a QueryException.
            if(obj != null) throw new QueryException(
                    new StringBuffer("Choice object '")
                        .append(co.getIdentifier())
                        .append("' does already exists.")
                        .toString());
            // Choice objects are keyed by identifier, which is why the duplicate check above can
            // find them.
            this.choiceObjects.put(co.getIdentifier(),co);
        }
        // A limit of 0 or less means no limit, because getValue only limits when the value is
        // above 0.
        this.limit = limit;
    }
    
    /**
     * The copy shares every part of this query, the selectable too. dbSpecs is not passed, so
     * setDBSpecifics on the copy does not reach this instance.
     */
    DefaultSQLQuery getCopy()
    {
        DefaultSQLQuery copy = new DefaultSQLQuery();
        copy.selectable = (DefaultSQLSelectable)getSQLSelectable();
        copy.sqlBuilder = this.sqlBuilder;
        copy.entities = this.entities;
        copy.bundleConstants = this.bundleConstants;
        copy.staticValues = this.staticValues;
        copy.selectableColumns = this.selectableColumns;
        copy.accumulateColumns = this.accumulateColumns;
        copy.choiceObjects = this.choiceObjects;
        copy.constants = this.constants;
        copy.queryContainer = this.queryContainer;
        copy.limit = this.limit;
        return copy;
    }
    
    /* (non-Javadoc)
     * @see de.selnotec.sql.bundle.SQLQuery#getContainerClass()
     */
    public Class getContainerClass()
    {
        return this.queryContainer.getContainerFactory().getContainerClass();
    }
    
    /* (non-Javadoc)
     * @see de.selnotec.sql.bundle.SQLQuery#getSQLSelectable()
     */
    public SQLSelectable getSQLSelectable()
    {
        // The selectable is built once, on first use. The second check inside the lock stops two
        // threads that both passed the outer check from building it twice.
        if(this.selectable == null)
        {
            synchronized(LOCK)
            {
                if(this.selectable == null)
                {
                    //fill out the columns list
                    List columns = new LinkedList();
                    List defaultColumns = new LinkedList();
                    Iterator it = this.selectableColumns.iterator();
                    while(it.hasNext())
                    {
                        SelectableColumn col = (SelectableColumn)it.next();
                        // A column can be in both lists. A default column that is not visible
                        // still appears among the default columns.
                        if(col.isVisible())
                            columns.add(col.getName());
                        if(col.isDefaultColumn())
                            defaultColumns.add(col.getName());
                    }
                    
                    //fill out the choice objects list
                    List choiceobjects = new LinkedList();
                    Iterator choiceIt = this.choiceObjects.values().iterator();
                    while(choiceIt.hasNext())
                    {
                        try
                        {
                            // A choice object whose DefaultSQLChoiceObject constructor throws
                            // ConfigurationException is left out of the selectable. The order
                            // follows the HashMap's iteration, not the order in which the objects
                            // were defined.
                            choiceobjects.add(new DefaultSQLChoiceObject(((ChoiceObject)choiceIt.next()).getIdentifier()));
                        }catch(ConfigurationException ex)
                        {
                            //ignore the choice object.
                        }
                    }
                    
                    //create the selectable.
                    this.selectable = new DefaultSQLSelectable(this.queryContainer.getContainerFactory().getContainerClass(),
                        columns,
                        defaultColumns,
                        choiceobjects);
                }
            }
        }
        // A query restored by readExternal reuses the selectable that was written, if one had been
        // built.
        return this.selectable;
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * All pages of data will be returned.
     * @param con the connection.
     * @param selection the selected objects.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
        return this.getSQLQueryValue(con,selection,true);
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param allpages the flag if all pages or only the first page (see default page size) of data will be returned.
     * @param asreport the flag if the data has to be returned as report or as paged list.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection, boolean allpages, boolean asreport)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	// Start and page size of -1 are normalised in getValue, and a local limit of -1 means the
    	// query's own limit.
    	return (SQLQueryValue)this.getValue(con,selection,-1,-1,false,allpages,asreport,-1);
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param allpages a flag all pages or only the first page (see default page size) of data will be returned.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection, boolean allpages)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	return (SQLQueryValue)this.getValue(con,selection,-1,-1,false,allpages,false,-1);
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param allpages a flag all pages or only the first page (see default page size) of data will be returned.
     * @param limit the limit for this query.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection, boolean allpages, int limit)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	return (SQLQueryValue)this.getValue(con,selection,-1,-1,false,allpages,false,limit);
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param start the start index.
     * @param pagesize the page size.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection, int start, int pagesize)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	// Not all pages, so the query limit applies and start must then be 0.
    	return (SQLQueryValue)this.getValue(con,selection,start,pagesize,false,false,false,-1);
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param start the start index.
     * @param pagesize the page size.
     * @param asreport the flag if the data has to be returned as report or as paged list.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection, int start, int pagesize, boolean asreport)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	return (SQLQueryValue)this.getValue(con,selection,start,pagesize,false,false,asreport,-1);
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generated.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param start the start index.
     * @return list with the container or an empty list is returned.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLQueryValue getSQLQueryValue(Connection con, SQLSelection selection, int start)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	// getValue still caps this default at maxPageSize.
    	return this.getSQLQueryValue(con,selection,start,this.sqlBuilder.settings.defaultPageSize);
    }
    
    /**
     * This method exeutes a 'count' version of the generated SQL statement to retrieve the
     * row count of a final query without returning all data.
     * @param con the connection.
     * @param selection the selected objects.
     * @return the row count.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public int getRowCount(Connection con, SQLSelection selection)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	Integer rowCount = (Integer)this.getValue(con,selection,-1,-1,true,false,false,-1);
    	// Returns -1 only for a null selection; an empty result counts as 0.
    	return rowCount != null ? rowCount.intValue() : -1;
    }
    
    /**
     * Get a list of containers for the measure this application bundle is generates.<br>
     * @param con the connection.
     * @param selection the selected objects.
     * @param start the start index.
     * @param pagesize the page size.
     * @param count the flag if the count of the value has to be returned.
     * @param allpages the flag all pages or only the first page (see default page size) of data will be returned.
     * @param asreport the flag if the data has to be returned as report or as paged list.
     * @param locallimit the limit for this query
     * @return list with the container or an empty list is returned.<br>
     * Or if the flag count is set an integer representing the count of the data.
     * @throws SQLException if an error occurred during executing the SQL statement.
     * @throws ContainerException if an error occurred on generating or adding the container objects.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    private Object getValue(Connection con, SQLSelection selection, int start, int pagesize, boolean count, boolean allpages, boolean asreport, int locallimit)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	// A null selection yields null; the getSQLQueryValue variants then return null, and
    	// getRowCount returns -1.
    	if(selection == null) return null;
        
        //get the limit
        if(locallimit < 0) locallimit = this.limit;
        
        //check values
    	if(start < 0) start = 0;
    	// The default is applied before the maximum, so a default page size above maxPageSize is
    	// capped too. Example: pagesize 0 with default 25 and maximum 20 gives 20.
    	if(pagesize <= 0) pagesize = this.sqlBuilder.settings.defaultPageSize;
    	if(pagesize > this.sqlBuilder.settings.maxPageSize) pagesize = this.sqlBuilder.settings.maxPageSize;
        
        boolean limited = false;
        
    	//if all pages shall be returned us pagesize equal minus one
        if(allpages) pagesize = -1;
        else if(!count && locallimit > 0)
        {
            //set the limited flag.
            limited = true;
            
            //if the locallimit is smaller as the pagesize, use the locallimit as pagesize.
            if(locallimit < pagesize) pagesize = locallimit;
        }

        //check the start index
        if(limited && start != 0) 
            throw new QueryException(new StringBuffer("Invalid start index: ")
                .append(start)
                .append(" !. The start index of a limited query has to be 0!")
                .toString());
        
        //generate the statement and ordering array
        Object[] o = this.generateSQLStatement(selection,count, limited ? pagesize : -1);
        // Element 0 is the statement and element 1 the ordering data passed on to the result
        // reader.
        SQLStatement sql = (SQLStatement)o[0];
               
        //create the statement
        Statement stmt = null;
        ResultSet resultSet = null;
        try
        {
            //execute the statement
            stmt = con.createStatement();
            if(SQLBundleManager.isDebug()) System.out.println(sql.toString());
            // The generated statement text is executed as is, with no bound parameters.
            resultSet = stmt.executeQuery(sql.toString());
            
            if(!count)
            {
                //return the container list
                return this.sqlBuilder.readOutResultSetAsList(resultSet,
                        this.queryContainer.getContainerFactory(),
                        this.accumulateColumns,
                        o[1],
                        start, 
                        pagesize, 
                        limited, 
                        asreport);
            }
            else
            {
                //return the first element as count
                int rowCount = 0;
                // A count query yields one row. No row, or an SQL NULL count, is reported as 0.
                if(resultSet.next())
                {
                    rowCount = resultSet.getInt(1);
                    if(resultSet.wasNull()) rowCount = 0;
                } 
                return new Integer(rowCount);
            }
        }catch(SQLException ex)
        {
            // The failing SQL is printed even when debug is off, and the exception is rethrown
            // unchanged.
            System.out.println(new StringBuffer("Error on executing SQL:\n")
                .append(sql.toString()).toString());
            throw ex;
        }
        finally
        {
            // The result set is closed before its statement, and close failures are swallowed so
            // they cannot hide the returned value or the original SQLException. The return
            // expression is evaluated before this block runs, so readOutResultSetAsList must
            // finish reading every row it needs before returning.
            if(resultSet != null) try{resultSet.close();}catch(SQLException ex){}
            if(stmt != null) try{stmt.close();}catch(SQLException ex){}
        }
    }
    
    /**
     * Get the generated sql statement for the selection.<br>
     * @param selection the selection.
     * @return the SQL statement object.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     * @throws ContainerException if an error occurred.
     */
    public SQLStatement getSQLStatement(SQLSelection selection)
    throws QueryException, ParseStatementException, ContainerException
    {
        if(selection == null) return null;
        // This statement never carries a count or a row limit.
        Object[] o = this.generateSQLStatement(selection,false, -1);
        return (SQLStatement)o[0];
    }

    /**
     * Generates the SQL statement and the ordering array based on the selection. and the limit.
     * @param selection the selection object.
     * @param count the flag to generate a count statement.
     * @param limit the limit of the statement, -1 for no limit.
     * @return the SQL statement and ordering data.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred on parsing the STemplates.
     * @throws ContainerException if an error occurred.
     */
    private Object[] generateSQLStatement(SQLSelection selection, boolean count, int limit)
    throws QueryException, ParseStatementException, ContainerException
    {
    	// The linked sets drop duplicate entries while keeping the order in which they were added.
    	Set selCol = new LinkedHashSet();
        Set keyCol = new LinkedHashSet();
        Set ordCol = new LinkedHashSet();
        Set grpByCol = new LinkedHashSet();
        Map constantValues = new HashMap();
        Map containerValues = new HashMap();
        try
        {
            // Count statements skip column, order and group-by collection. If key columns are
            // requested, every key column still lands in keyCol (selCol is empty) and the primary
            // keys still become order columns.
            if(!count)
        	{
                //generate selectable container
                if(selection.shouldSelectAllColumns())
                {
                    //should all columns be selected
                    Iterator it = this.selectableColumns.iterator();
                    while(it.hasNext())
                    {
                        SelectableColumn sc = (SelectableColumn)it.next();
                        selCol.add(sc.getName());
                    }
                }
                else
                {
                    //all column names as string
                    if(selection.getSelectedColumns() != null)
                    {
                        Iterator it = selection.getSelectedColumns().iterator();
                        while(it.hasNext()) selCol.add(it.next());
                    }
                    
                    //if prohibited columns are there remove them
                    if(selection.getProhibitedColumns() != null)
                    {
                        // Removal happens after adding, so a prohibited column wins over the same
                        // column being selected.
                        Iterator it = selection.getProhibitedColumns().iterator();
                        while(it.hasNext()) selCol.remove(it.next());
                    }
                }
                
                //generate ordered container
                if(selection.getOrderByColumns() != null)
                {
                	Iterator it = selection.getOrderByColumns().iterator();
                    while(it.hasNext()) ordCol.add(it.next());
                }
                
                //check all order by columns
                Iterator it = ordCol.iterator();
                // This check runs before the default columns are filled in. So an order-by with no
                // explicitly selected columns always throws, even for a default column. An
                // order-by on a prohibited column, or on a key column that was not selected,
                // throws as well.
                while(it.hasNext())
                {
                    SQLOrderByObject orderby = (SQLOrderByObject)it.next();
                    if(!selCol.contains(orderby.getIdentifier()))
                        throw new QueryException("The order-by column also has to be a selected column."); //column is not selectable!
                }
                
                //group is allowed to be empty!
                if(selection.getGroupByColumns() != null)
                {
                    //all column names as string
                    it = selection.getGroupByColumns().iterator();
                    while(it.hasNext()) grpByCol.add(it.next());
                }
                
                //if no column is selected use the default columns
                if(selCol.size() <= 0)
                {
                    Iterator defaultIt = this.selectableColumns.iterator();
                    while(defaultIt.hasNext())
                    {
                        SelectableColumn sc = (SelectableColumn)defaultIt.next();
                        if(sc.isDefaultColumn()) selCol.add(sc.getName());
                    }
                }
                
        	}
            
            //generate the constant values
            if(selection.getConstantValues() != null)
            {
                Iterator it = selection.getConstantValues().entrySet().iterator();
                while(it.hasNext())
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    String constantName = (String)entry.getKey();
                    // Constant names not defined for this query are skipped without error.
                    QueryConstant constant = (QueryConstant)this.constants.get(constantName);
                    if(constant != null)
                    {
                        try
                        {
    	                    List list = (List)entry.getValue();
    	                    // A null or empty value list leaves the constant out of constantValues
    	                    // entirely.
    	                    if(list != null && list.size() > 0)
    	                    {
    	                        //check the class types of the list with the defines class types of the constant.
                                List valueList = new LinkedList();
                                constantValues.put(constantName,valueList);
                                Iterator iter = list.iterator();
                                while(iter.hasNext())
                                {
                                    Object item = iter.next();
                                    // Null items skip the type check but are still passed on as
                                    // values.
                                    if(item != null)
                                    {
                                        // Every non-null value must map to the constant's declared
                                        // class index, otherwise the whole statement fails with a
                                        // QueryException.
                                        int classIndex = DefaultSQLBuilder.generateIndexFromClass(item.getClass());
                                        if(classIndex != constant.getClassType())
                                            throw new QueryException(new StringBuffer("The query constant '")
                                                .append(constantName)
                                                .append("' is not of expected class type.")
                                                .toString());
                                    }
                                    valueList.add(item);
                                }
    	                    }
                        }catch(ClassCastException cex)
                        {
                            //the value is not a list, therefor it will be ignored.
                        }
                    }
                }
            }
            
            //generate the container values
            if(selection.getContainerValues() != null)
            {
                Iterator it = selection.getContainerValues().entrySet().iterator();
                while(it.hasNext())
                {
                    //fill out the hash map of container attribute and value
                    Map.Entry entry = (Map.Entry)it.next();
                    String attribute = (String)entry.getKey();
                    // Container values are passed to the builder unchecked.
                    containerValues.put(attribute, entry.getValue());
                }
            }
            
            //get the key columns if they should be selected too.
            if(selection.shouldAddKeyColumns())
            {
                //get the primary key columns in order
                String[] keyNames = new String[this.selectableColumns.size()];
                for(int i=0; i<this.selectableColumns.size(); i++)
                {
                    SelectableColumn sc = (SelectableColumn)this.selectableColumns.get(i);
                    if(sc.getPrimaryKeyIndex() >= 0)
                        keyNames[sc.getPrimaryKeyIndex()] = sc.getName();
                    // Key columns already in the selection are not added again.
                    if((sc.isKeyColumn() || sc.isAdditionalKeyColumn()) && !selCol.contains(sc.getName()))
                        keyCol.add(sc.getName());
                }
                
                //add the key columns to the ordercolumns
                if(ordCol.size() <= 0)
                {
                    for(int i=0; i<keyNames.length; i++)
                    {
                        // The key order stops at the first gap. Example: primary key indexes 0 and
                        // 2 only give an order by index 0 alone.
                        if(keyNames[i] == null) break;
                        ordCol.add(new DefaultSQLOrderByObject(keyNames[i]));
                    }
                }
            }
            
            //check if an ascending or descending order should be set
            //if so set this order for all order column objects
            if(selection.isAscendingOrder() != null)
            {
                boolean ascending = selection.isAscendingOrder().booleanValue(); 
                Iterator it = ordCol.iterator();
                while(it.hasNext())
                {
                    SQLOrderByObject orderby = (SQLOrderByObject)it.next();
                    orderby.setAscending(ascending);
                }
            }
            
            //build the parsed statement rows and the ordering array
            Object[] o = this.sqlBuilder.buildQueryStatement(
            		   count,
            		   limit,
                       selCol,
                       keyCol,
                       ordCol,
                       grpByCol,
                       selection.getSQLSelectedObjects(),
                       constantValues,
                       this.staticValues,
                       this.constants,
                       this.queryContainer,
                       this.entities,
                       this.bundleConstants,
                       this.choiceObjects,
                       containerValues);
            ((DefaultSQLStatement)o[0]).setDBSpecifics(dbSpecs);
            return o;
        }catch(QueryException ex)
        {
            // The stack trace is printed only in debug mode, and the exception always propagates
            // unchanged.
            if(SQLBundleManager.isDebug()) ex.printStackTrace();
            throw ex;
        }
        catch(ParseStatementException ex)
        {
            if(SQLBundleManager.isDebug()) ex.printStackTrace();
            throw ex;
        }catch(ContainerException ex)
        {
            if(SQLBundleManager.isDebug()) ex.printStackTrace();
            throw ex;
        }
        catch(RuntimeException ex)
        {
            if(SQLBundleManager.isDebug()) ex.printStackTrace();
            throw ex;
        }
    }
    
    /**
     * Execute the delete SQL statement without creating the container object.<br>
     * This executing will only return integer values representing the number of 
     * deleted entries.<br>
     * @param con the database connection.
     * @param selection the selection object.
     * @return the number of deleted entries, or -1 if the selection is null.
     * @throws SQLException if an error occurs on executing the query.
     * @throws ContainerException if an error occurs.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public int executeDelete(Connection con, SQLSelection selection)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
    	// Returns -1 for a null selection without touching the database.
    	if(selection == null) return -1;
        
        //generate the statement
        SQLStatement sql = this.generateDeleteSQLStatement(selection);
               
        //create the statement
        Statement stmt = null;
        try
        {
            //execute the statement
            stmt = con.createStatement();
            if(SQLBundleManager.isDebug()) System.out.println(sql.toString());
            // Returns the driver's count of affected rows.
            return stmt.executeUpdate(sql.toString());
        }catch(SQLException ex)
        {
            System.out.println(new StringBuffer("Error on executing SQL:\n")
                .append(sql.toString()).toString());
            throw ex;
        }
        finally
        {
            if(stmt != null) try{stmt.close();}catch(SQLException ex){}
        }
    }
    
    /**
     * Get the delete SQL statement for the selection.<br>
     * @param selection the selected objects.
     * @return the delete SQL statement object to execute, or null if the selection is null.
     * @throws ContainerException if an error occurred on generating the container.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public SQLStatement getDeleteSQLStatement(SQLSelection selection)
    throws QueryException, ParseStatementException, ContainerException
    {
        if(selection == null) return null;
        return this.generateDeleteSQLStatement(selection);
    }
    
    /**
     * This method executes an update SQL statement.<br>
     * @param con the SQL connection, which is already open.
     * @param updateObjects the UpdateObjects instance containing all update values.
     * @param selection the selected objects.
     * @return the number of updated objects.<br>
     * If -1 has been returned no update has been processed.
     * @throws SQLException if an error occurred.
     * @throws ContainerException if an error occurred.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     */
    public int executeUpdate(Connection con, List updateObjects, SQLSelection selection)
    throws SQLException, ContainerException, QueryException, ParseStatementException
    {
        // Without a selection and at least one update object, nothing is executed and -1 is
        // returned.
        if(selection != null && updateObjects != null && updateObjects.size() > 0)
        {
            //generate the sql statement
            SQLStatement sql = this.generateUpdateSQLStatement(updateObjects,selection);
            if(sql == null) return -1;
                   
            //create the statement
            Statement stmt = null;
            try
            {
                //execute the statement
                stmt = con.createStatement();
                if(SQLBundleManager.isDebug()) System.out.println(sql.toString());
                return stmt.executeUpdate(sql.toString());
            }catch(SQLException ex)
            {
                System.out.println(new StringBuffer("Error on executing SQL:\n")
                    .append(sql.toString()).toString());
                throw ex;
            }
            finally
            {
                if(stmt != null) try{stmt.close();}catch(SQLException ex){}
            }
        }
        return -1;
    }
    
    /**
     * Get the update SQL statement to update the entries.
     * @param updateObjects the SQLUpdateObject objects to update.
     * @param selection the select statement.
     * @return the update SQL Statement object to execute this update or null if the statement
     * could not be created.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred.
     * @throws ContainerException if an error occurred.
     */
    public SQLStatement getUpdateSQLStatement(List updateObjects, SQLSelection selection)
    throws QueryException, ParseStatementException, ContainerException
    {
        if(selection != null && updateObjects != null && updateObjects.size() > 0)
            return this.generateUpdateSQLStatement(updateObjects,selection); 
        return null;
    }
    
    /**
     * Generates the delete SQL statement based on the selection.
     * @param selection the selection object.
     * @return the SQL statement.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred on parsing the SQL template.
     * @throws ContainerException if an error occurred.
     */
    private DefaultSQLStatement generateDeleteSQLStatement(SQLSelection selection)
    throws QueryException, ParseStatementException, ContainerException
    {
        Map constantValues = new HashMap();
        
        //generate the constant values
        if(selection.getConstantValues() != null)
        {
            Iterator it = selection.getConstantValues().entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                String constantName = (String)entry.getKey();
                QueryConstant constant = (QueryConstant)this.constants.get(constantName);
                if(constant != null)
                {
                    try
                    {
	                    // These constant rules are identical in generateSQLStatement,
	                    // generateDeleteSQLStatement and generateUpdateSQLStatement. Unknown
	                    // names, empty lists and non-list values are skipped, and a non-null value
	                    // of the wrong class type throws.
	                    List list = (List)entry.getValue();
	                    if(list != null && list.size() > 0)
	                    {
	                        //check the class types of the list with the defines class types of the constant.
                            List valueList = new LinkedList();
                            constantValues.put(constantName,valueList);
                            Iterator iter = list.iterator();
                            while(iter.hasNext())
                            {
                                Object item = iter.next();
                                if(item != null)
                                {
                                    int classIndex = DefaultSQLBuilder.generateIndexFromClass(item.getClass());
                                    if(classIndex != constant.getClassType())
                                        throw new QueryException(new StringBuffer("The query constant '")
                                            .append(constantName)
                                            .append("' is not of expected class type.")
                                            .toString());
                                }
                                valueList.add(item);
                            }
	                    }
                    }catch(ClassCastException cex)
                    {
                        //the value is not a list, therefor it will be ignored.
                    }
                }
            }
        }
        
        //build the delete statement
        DefaultSQLStatement sql = this.sqlBuilder.buildDeleteQueryStatement(
               selection.getSQLSelectedObjects(),
               constantValues,
               this.staticValues,
               this.constants,
               this.queryContainer,
               this.entities,
               this.bundleConstants,
               this.choiceObjects);
        sql.setDBSpecifics(this.dbSpecs);
        return sql;
    }
    
    /**
     * Generates the update SQL statement based on the update objects and the selection.
     * @param updateObjects the values to update.
     * @param selection the selection object.
     * @return the SQL statement.
     * @throws QueryException if an error occurred.
     * @throws ParseStatementException if an error occurred on parsing the SQL template.
     * @throws ContainerException if an error occurred.
     */
    private DefaultSQLStatement generateUpdateSQLStatement(List updateObjects, SQLSelection selection)
    throws QueryException, ParseStatementException, ContainerException
    {
        List objects = new LinkedList();
        Map constantValues = new HashMap();
        
        //generate update objects list
        if(updateObjects != null)
        {
            Iterator it = updateObjects.iterator();
            while(it.hasNext())
            {
                try
                {
                    // Elements that are not SQLUpdateObject, are null, or have a null or empty
                    // identifier are dropped silently. If all are dropped, the builder still
                    // receives an empty list.
                    SQLUpdateObject uo = (SQLUpdateObject)it.next();
                    if(uo != null && uo.getIdentifier() != null && uo.getIdentifier().length() > 0)
                        objects.add(uo);
                }catch(ClassCastException ex)
                {
                    //ignore this object! It's not supported.
                }
            }
        }
                
        //generate the constant values
        if(selection.getConstantValues() != null)
        {
            Iterator it = selection.getConstantValues().entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                String constantName = (String)entry.getKey();
                QueryConstant constant = (QueryConstant)this.constants.get(constantName);
                if(constant != null)
                {
                    try
                    {
	                    List list = (List)entry.getValue();
	                    if(list != null && list.size() > 0)
	                    {
	                        //check the class types of the list with the defines class types of the constant.
                            List valueList = new LinkedList();
                            constantValues.put(constantName,valueList);
                            Iterator iter = list.iterator();
                            while(iter.hasNext())
                            {
                                Object item = iter.next();
                                if(item != null)
                                {
                                    int classIndex = DefaultSQLBuilder.generateIndexFromClass(item.getClass());
                                    if(classIndex != constant.getClassType())
                                        throw new QueryException(new StringBuffer("The query constant '")
                                            .append(constantName)
                                            .append("' is not of expected class type.")
                                            .toString());
                                }
                                valueList.add(item);
                            }
	                    }
                    }catch(ClassCastException cex)
                    {
                        //the value is not a list, therefor it will be ignored.
                    }
                }
            }
        }
        
        //build the update statement
        DefaultSQLStatement sql = this.sqlBuilder.buildUpdateQueryStatement(
               objects,
               selection.getSQLSelectedObjects(),
               constantValues,
               this.staticValues,
               this.constants,
               this.queryContainer,
               this.entities,
               this.bundleConstants,
               this.choiceObjects);
        sql.setDBSpecifics(this.dbSpecs);
        return sql;
    }
    
    /**
     * Sets the DBSpecifics for this Query. The DBSpecifics will be used to generate the correct SQL statements for a 
     * database.
     * @param dbSpecs the database specification.
     */
    public void setDBSpecifics(DBSpecifics dbSpecs)
    {
        // dbSpecs is read each time a statement is generated, so a change affects only later
        // statements.
        this.dbSpecs = dbSpecs;
    }
}
