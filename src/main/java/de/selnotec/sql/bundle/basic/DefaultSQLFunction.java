/*
 * Turns a prepared SQL statement with a root parameter and a tree of parent-function parameters
 * into either a filled statement or the values the query yields. Callers pass values keyed by
 * function name: getSQLStatement pushes them into the matching ParentFunction nodes, checks that
 * the top-level ones are set, then writes the root value and each node's value into the shared
 * statement through the DefaultSQLBuilder. getSQLFunctionValue runs that statement on the caller's
 * Statement and hands the result set to the builder together with a snapshot of the parent tree.
 * getCopy leaves dbSpecs unset, so a copy passes null to its statement until setDBSpecifics is
 * called.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.FunctionException;
import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.MappingNotFoundException;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.bundle.SQLFunctionValue;
import de.selnotec.sql.bundle.SQLParentFunction;
import de.selnotec.sql.bundle.SQLStatement;

import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultSQLFunction implements de.selnotec.sql.bundle.SQLFunction{
		
	
	
	
	/**
	 * Top-level parent functions keyed by function name; each may hold its own parents, forming
	 * the tree that the recursive helpers walk.
	 */
	private Map parentfunctions = new HashMap();
	/**
	 * Reused and changed by every getSQLStatement call on this instance; the same object is
	 * returned each time.
	 */
	private DefaultSQLStatement statement = null;
	private DBSpecifics dbSpecs;
	private int rootparameterClass;
	private String rootparameterID = null;
	private boolean concat = false;
	private DefaultSQLBuilder sqlBuilder = null;

	public DefaultSQLFunction(){
		super();
	}

	
	
	
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {		
			
		out.writeObject(parentfunctions);
		out.writeObject(statement);
		out.writeObject(dbSpecs);
		out.writeInt(rootparameterClass);
		out.writeObject(rootparameterID);
		out.writeBoolean(this.concat);
		out.writeObject(this.sqlBuilder);
	}

	
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
		
		parentfunctions = (Map) in.readObject();
		statement = (DefaultSQLStatement) in.readObject();
		dbSpecs = (DBSpecifics) in.readObject();
		rootparameterClass = in.readInt();
		rootparameterID = (String) in.readObject();
		this.concat = in.readBoolean();
		this.sqlBuilder = (DefaultSQLBuilder) in.readObject();
	}		
	
	
	
	/**
	 * The copy gets its own statement copy and a copy of each top-level parent function, but
	 * shares the DefaultSQLBuilder and leaves dbSpecs null.
	 */
	DefaultSQLFunction getCopy(){
		return new DefaultSQLFunction(this.statement, 
										this.parentfunctions, 
										this.rootparameterClass, 
										this.rootparameterID,
										this.concat, 
										this.sqlBuilder);
	}

	
	
	private DefaultSQLFunction(DefaultSQLStatement s, 
									Map pf, 
									int rp, 
									String id, 
									boolean concat,
									DefaultSQLBuilder builder){
		super();
		statement = s.getCopy();
		Iterator it = pf.values().iterator();
		while (it.hasNext()){
			ParentFunction parent = ((ParentFunction) it.next()).getCopy();
			parentfunctions.put(parent.getFunctionName(),parent);
		}
		rootparameterClass = rp;
		rootparameterID = id;
		this.concat = concat;
		this.sqlBuilder = builder;
		
	}
	
	
	/**
	 * The builder is checked before anything is stored. parentFunctions must be a non-null list of
	 * ParentFunction; a repeated function name throws FunctionException, with the earlier entries
	 * already in the map.
	 */
	protected DefaultSQLFunction(DefaultSQLStatement statement, int rootparameterClass, String rootparameterID, List parentFunctions, boolean concat, DefaultSQLBuilder sqlBuilder)	throws de.selnotec.sql.bundle.FunctionException{
		
		super();
		
		if (sqlBuilder==null){
			throw new FunctionException("Missing DefaultSQLBuilder.");
		}
		this.statement = statement;
		this.rootparameterClass = rootparameterClass;
		this.rootparameterID = rootparameterID;
		this.concat = concat;
		this.sqlBuilder = sqlBuilder;
		
		Iterator it = parentFunctions.iterator();
		while (it.hasNext()){
			ParentFunction parent = (ParentFunction) it.next();
			Object obj = parentfunctions.get(parent.getFunctionName());
			if (obj!=null){
				throw new FunctionException(new StringBuffer("Parent function '").append(parent.getFunctionName()).append("' does already exists.").toString());
			}
			parentfunctions.put(parent.getFunctionName(),parent);
		}
	}
	

	public boolean isConcat(){
		return this.concat;
	}
	
	
	public Set getParentFunctions(){
		return parentfunctions.keySet();
	}


	/**
	 * Collects the names of all parent functions at every depth. For A with parents B and C, and B
	 * with parent D, the result is {A, B, C, D}; a name reached twice appears once. Unlike the
	 * value-setting walk, a missing parent here propagates FunctionNotFoundException.
	 */
	public Set getParentFunctionsFlattened() throws de.selnotec.sql.bundle.FunctionNotFoundException{
		Set set = new HashSet();
		Iterator it = parentfunctions.values().iterator();
		while (it.hasNext()){
			fillParentFunctionSet((ParentFunction)it.next(), set);
		}
		return set;
	}
	
	
	private void fillParentFunctionSet(ParentFunction pf, Set set) throws de.selnotec.sql.bundle.FunctionNotFoundException{
		set.add(pf.getFunctionName());
		Iterator it = pf.getParentFunctionNames().iterator();
		while (it.hasNext()){
			fillParentFunctionSet(pf.getParentFunction((String)it.next()),set);
		}
	}
	
	
	public SQLStatement getSQLStatement(Object rootParameterValue, Map valueObjects) throws de.selnotec.sql.bundle.FunctionException,
																							de.selnotec.sql.bundle.ParameterNotFoundException{
	
	
		// Each supplied value is offered to every top-level tree. Entries whose name matches no
		// node are ignored without error.
		if (valueObjects!=null){
			Iterator it = valueObjects.entrySet().iterator();
			while (it.hasNext()){
				Map.Entry entry = (Map.Entry)it.next();
				Iterator it2 = parentfunctions.values().iterator();
				while (it2.hasNext()){
					setParentFunctionValues((ParentFunction)it2.next(),(String)entry.getKey(),entry.getValue());
				}
			}
		}
		
		// Only the top-level parent functions are checked. The loop stops at the first unset one,
		// so notsetname names it; if all are set it holds the last name and is not used.
		boolean set = true;
		String notsetname = null;
		Iterator it = parentfunctions.values().iterator();
		while (set && it.hasNext()){
			ParentFunction pf = (ParentFunction) it.next();
			set &= pf.isSet();
			notsetname = pf.getFunctionName();
		}
		
		if (!set){
			throw new de.selnotec.sql.bundle.FunctionException(new StringBuffer("All parent functions have to be set to a value. Not set: '").append(notsetname).append("'").toString());
		}
	
		// Copies the current DBSpecifics into the statement on each call, before any value is
		// written.
		statement.setDBSpecifics(dbSpecs);
	
		// A true result from the builder marks a binary column, which functions may not use.
		if (sqlBuilder.setValue(statement,rootparameterID,rootparameterClass,rootParameterValue)){
			throw new de.selnotec.sql.bundle.FunctionException("For a function it is not allowed to use binary database fields!");
		}
		
		Iterator it1 = parentfunctions.values().iterator();
		while (it1.hasNext()){
			setParameterValues((ParentFunction)it1.next());
		}
		return statement;
	}
	
	
	/**
	 * Depth-first search by name. For values {"B": 5} and the tree A→B→D, A does not match, B does
	 * and gets 5, and D is not visited because the recursion stops at a match. A parent name
	 * missing from its node is skipped silently.
	 */
	private void setParentFunctionValues(ParentFunction pf, String name, Object value){
		if (!pf.getFunctionName().equals(name)){
			Iterator it = pf.getParentFunctionNames().iterator();
			while (it.hasNext()){
				try {
					setParentFunctionValues(pf.getParentFunction((String)it.next()),name,value);
				} catch (FunctionNotFoundException e) {
				}
			}				
		}
		else{
			pf.setValue(value);
		}
	}
	
	
	
	
	/**
	 * Writes this node's value, then recurses into each of its parents, so every node of the tree,
	 * not only the top level, gets its parameter set.
	 */
	private void setParameterValues(ParentFunction pf) throws de.selnotec.sql.bundle.FunctionException,
																	de.selnotec.sql.bundle.ParameterNotFoundException{
		
		if (sqlBuilder.setValue(statement,pf.getParameterID(),pf.getParameterClass(),pf.getValue())){
			throw new de.selnotec.sql.bundle.FunctionException("For a function it is not allowed to use binary database fields!");
		}		
		
			
			
		Iterator it = pf.getParentFunctionNames().iterator();
		while (it.hasNext()){
			try {
				setParameterValues(pf.getParentFunction((String)it.next()));
			} catch (FunctionNotFoundException e) {
			}
		}						
	}
	
	
	
	public SQLFunctionValue getSQLFunctionValue(Statement stmt, Object rootParameterValue, Map valueObjects) throws de.selnotec.sql.bundle.FunctionException ,
																													de.selnotec.sql.bundle.ParameterNotFoundException,
																													java.sql.SQLException{
	
	
		return getSQLFunctionValue(stmt,rootParameterValue,valueObjects,this.concat);																											}

	
	/**
	 * The concat argument goes to the builder in place of the field, so a caller can override it
	 * for one call.
	 */
	public SQLFunctionValue getSQLFunctionValue(Statement stmt,
												Object rootParameterValue, 
												Map valueObjects,
												boolean concat) throws de.selnotec.sql.bundle.FunctionException ,
																		de.selnotec.sql.bundle.ParameterNotFoundException,
																		java.sql.SQLException{
		SQLStatement sqlstatement = getSQLStatement(rootParameterValue,valueObjects);
		
		String sql = null;
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sqlstatement.toString());
			sql = sqlstatement.getSQL();
		} catch (de.selnotec.sql.bundle.StatementUndefinedException suex) {
			throw new FunctionException("Error on creating the sql string.",suex);
		}
		
		// Builds the parent snapshot before executing the query, so a broken tree fails before any
		// database work.
		List parentlist = new java.util.LinkedList();
		Iterator it = parentfunctions.values().iterator();
		while (it.hasNext()){
			try {
				parentlist.add(buildSQLParentFunction((ParentFunction)it.next()));
			} catch (FunctionNotFoundException fnfex) {
				throw new FunctionException("Error on building the SQLParentFunction objects.",fnfex);
			}
		}

		// stmt stays open and belongs to the caller; only the result set is closed, in the finally
		// block, even when mapping or reading fails.
		java.sql.ResultSet resultSet = stmt.executeQuery(sql);
		List list;
		try {
		java.sql.ResultSetMetaData metadata = resultSet.getMetaData();

		// The element type of the result comes from the first column's JDBC type, mapped through
		// the database handler to a class index.
		int jdbctype = metadata.getColumnType(1);
		Integer classIndex = sqlBuilder.settings.handler.getTypeMapping(jdbctype);		
		if (classIndex==null){
			throw new FunctionException("No mapping for result column.",new MappingNotFoundException(new StringBuffer("No mapping for JDBC-type '").append(jdbctype).append("'.").toString()));
		}
		
		list = sqlBuilder.readOutSQLValueObjects(resultSet,classIndex,parentlist,concat);
		
		} finally {
			resultSet.close();
		}
		
		return new DefaultSQLFunctionValue(list,parentlist);
	}		
	
	
	/**
	 * Returns no result rows, only the parent-function tree with whatever values its nodes
	 * currently hold.
	 */
	public SQLFunctionValue getSQLFunctionValue() throws FunctionException{
		List parentlist = new java.util.LinkedList();
		Iterator it = parentfunctions.values().iterator();
		while (it.hasNext()){
			try {
				parentlist.add(buildSQLParentFunction((ParentFunction)it.next()));
			} catch (FunctionNotFoundException fnfex) {
				throw new FunctionException("Error on building the SQLParentFunction objects.",fnfex);
			}
		}
		
		return new de.selnotec.sql.bundle.basic.DefaultSQLFunctionValue(new LinkedList(),parentlist);

	}

	/**
	 * Mirrors a ParentFunction subtree into DefaultSQLParentFunction objects, building the
	 * children first and capturing each node's current value.
	 */
	private SQLParentFunction buildSQLParentFunction(ParentFunction pf) throws FunctionNotFoundException {
		List l = new java.util.LinkedList();
		Iterator it = pf.getParentFunctionNames().iterator();
		while (it.hasNext()){
			ParentFunction parent = pf.getParentFunction((String)it.next()); 
			l.add(buildSQLParentFunction(parent));
		}
		return new DefaultSQLParentFunction(pf.getFunctionName(),pf.getValue(),l);
	}


	public void setDBSpecifics(DBSpecifics dbSpecs){
		this.dbSpecs = dbSpecs;
	}
	
	
}
