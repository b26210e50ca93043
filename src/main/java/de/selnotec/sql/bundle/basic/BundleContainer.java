package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ContainerFieldNotFoundException;
import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerFactory;
import de.selnotec.sql.container.ContainerValidationException;
import de.selnotec.sql.container.FieldConstraints;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal container for a {@link Bundle}.
 */
class BundleContainer implements Externalizable {
	
	private DefaultSQLBuilder sqlBuilder;
	private String alias  = null;
	private ContainerFactory factory = null;
	private volatile FieldConstraints[] constraints = null;
	private Map attributeNames = new HashMap();
	private int[] pkIndices = null;
	
	private DefaultSQLStatement storeStatement;
	private Object[] storeIndices = null;
	
	private DefaultSQLStatement changeStatement;
	private Object[] changeIndices = null;

	private DefaultSQLStatement deleteStatement;
	private Object[] deleteIndices = null;

	private DefaultSQLStatement getStatement;
	private Object[] getIndices = null;
	private Object[] getReadOutIndices = null;

	private DefaultSQLStatement lockStatement;
	private Object[] lockIndices = null;

	private DefaultSQLStatement checkStatement;
	private Object[] checkIndices = null;


	/**
	 * Externalizable requires a public no-argument constructor. readExternal fills every field
	 * afterwards.
	 */
	public BundleContainer() {
		// externalizable constructor.
	}

	/**
	 * Every field is written, including the constraints cache. The cache may still be null if
	 * getFieldConstraints was never called; it is then restored as null and rebuilt on first use.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(sqlBuilder);
		out.writeObject(alias);
		out.writeObject(factory);
		out.writeObject(constraints);
		out.writeObject(attributeNames);
		out.writeObject(pkIndices);
		out.writeObject(storeStatement);
		out.writeObject(storeIndices);
		out.writeObject(changeStatement);
		out.writeObject(changeIndices);
		out.writeObject(deleteStatement);
		out.writeObject(deleteIndices);
		out.writeObject(getStatement);
		out.writeObject(getIndices);
		out.writeObject(getReadOutIndices);
		out.writeObject(lockStatement);
		out.writeObject(lockIndices);
		out.writeObject(checkStatement);
		out.writeObject(checkIndices);
	}

	/**
	 * Reads the fields in exactly the order writeExternal writes them. A field added, removed or
	 * moved in one method must change at the same position in the other, or the casts fail or
	 * values end up in the wrong field.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		sqlBuilder = (DefaultSQLBuilder) in.readObject();
		alias = (String) in.readObject();
		factory = (ContainerFactory) in.readObject();
		constraints = (FieldConstraints[]) in.readObject();
		attributeNames = (Map) in.readObject();
		pkIndices = (int[]) in.readObject();
		storeStatement = (DefaultSQLStatement) in.readObject();
		storeIndices = (Object[]) in.readObject();
		changeStatement = (DefaultSQLStatement) in.readObject();
		changeIndices = (Object[]) in.readObject();
		deleteStatement = (DefaultSQLStatement) in.readObject();
		deleteIndices = (Object[]) in.readObject();
		getStatement = (DefaultSQLStatement) in.readObject();
		getIndices = (Object[]) in.readObject();
		getReadOutIndices = (Object[]) in.readObject();
		lockStatement = (DefaultSQLStatement) in.readObject();
		lockIndices = (Object[]) in.readObject();
		checkStatement = (DefaultSQLStatement) in.readObject();
		checkIndices = (Object[]) in.readObject();
	}


	/**
	 * Constructor.
	 * 
	 * @param builder
	 * @param alias
	 * @param factory
	 * @param attributes
	 * @param pkIndices
	 * @param storeStatement
	 * @param storeIndices
	 * @param changeStatement
	 * @param changeIndices
	 * @param deleteStatement
	 * @param deleteIndices
	 * @param lockStatement
	 * @param lockIndices
	 * @param checkStatement
	 * @param checkIndices
	 * @param getStatement
	 * @param getIndices
	 * @param getReadOutIndices
	 */
	public BundleContainer(DefaultSQLBuilder builder, 
					String alias, 
					ContainerFactory factory, 
					List attributes, 
					int[] pkIndices, 
					DefaultSQLStatement storeStatement,
					Object[] storeIndices,
				    DefaultSQLStatement changeStatement,
				    Object[] changeIndices,
				    DefaultSQLStatement deleteStatement,
				    Object[] deleteIndices,
				    DefaultSQLStatement lockStatement,
				    Object[] lockIndices,
				    DefaultSQLStatement checkStatement,
				    Object[] checkIndices,
				    DefaultSQLStatement getStatement,
				    Object[] getIndices,
				    Object[] getReadOutIndices
				    ) {
		// The parameter order here (lock, check, get) differs from the field and serialization
		// order (get, lock, check). Callers must follow this signature, not the field order.
		this.sqlBuilder = builder;
		this.alias = alias;
		this.factory = factory;
		this.pkIndices = pkIndices;
		this.storeStatement = storeStatement;
		this.storeIndices = storeIndices;
		this.changeStatement = changeStatement;
		this.changeIndices = changeIndices;
		this.deleteStatement = deleteStatement;
		this.deleteIndices = deleteIndices;
		this.lockStatement = lockStatement;
		this.lockIndices = lockIndices;
		this.checkStatement = checkStatement;
		this.checkIndices = checkIndices;
		this.getStatement = getStatement;
		this.getIndices = getIndices;
		this.getReadOutIndices = getReadOutIndices;
		
		// Attributes are keyed by name, so a later attribute with the same name replaces an
		// earlier one. Every element must be a BundleContainerAttribute, or the cast throws
		// ClassCastException. A null list throws NullPointerException.
		Iterator it = attributes.iterator();
		while (it.hasNext()) {
			BundleContainerAttribute a = (BundleContainerAttribute)it.next();
			attributeNames.put(a.getName(), a);
		}
	}


	/**
	 * Returns the alias of the container.
	 * @return alias of the container
	 */
	public String getAlias() {
		return this.alias;
	}

	/**
	 * Returns the class of the container.
	 * @return class of the container.
	 */
	public String getContainerClass() {
		// Returns the fully qualified class name of the containers the factory produces.
		return factory.getContainerClass().getName();
	}

	/**
	 * Retrieves an attribute with a name.
	 * @param name of the attribute.
	 * @return attribute with this name.
	 * @exception ContainerFieldNotFoundException if the attribute could not be found.
	 */
	public BundleContainerAttribute getAttribute(String name) throws ContainerFieldNotFoundException {
		// Null and empty names both throw, so a caller never receives null.
		if (name != null && name.length() > 0) {
			BundleContainerAttribute a = (BundleContainerAttribute)this.attributeNames.get(name);
			if (a == null) {
				throw new ContainerFieldNotFoundException("Field '"+name+"' not found.");
			} else {
				return a;
			}
		} else {
			throw new ContainerFieldNotFoundException("Missing attribute name.");
		}
	}

	/**
	 * Returns a set with all attribute names.
	 * @return a set with attribute names
	 */
	public Set getAttributeNames() {
		// This is a live view of the map's keys. Removing a name through it also removes that
		// attribute from the container.
		return this.attributeNames.keySet();
	}


	/**
	 * Executes a store statement for a container and returns the number of SQL rows affected by the store.
	 * Normally a value greater than 0 means the dataset was stored in the SQL table.
	 * 
	 * @param con
	 * @param c
	 * @param dbSpecs
	 * @return number of store rows.
	 * @throws ContainerException
	 * @throws ContainerValidationException
	 * @throws SQLException
	 */
	public int executeStoreStatement(Connection con, Container c, DBSpecifics dbSpecs) throws ContainerException, ContainerValidationException, SQLException {
		// getStoreObjects validates the container and checks the primary key before any SQL is
		// built, so bad input throws before a statement is opened.
		Object[] o = this.getStoreObjects(c);
		// setValues returns a pair. Element 0 is a Boolean telling whether the SQL must run as a
		// PreparedStatement with bound indices; element 1 is the filled statement.
		boolean preparedStatement = ((Boolean)o[0]).booleanValue();
		DefaultSQLStatement sql = (DefaultSQLStatement)o[1];
		sql.setDBSpecifics(dbSpecs);
		
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
			int count = 0;
			if (preparedStatement) {
				stmt2 = con.prepareStatement(sql.toString());
				sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.storeIndices);
				count = stmt2.executeUpdate();
			} else {
				stmt = con.createStatement();
				count = stmt.executeUpdate(sql.toString());
			}
			// If the builder asks for it, the stored row is read again with the get statement, and
			// the columns in getReadOutIndices are written back into c. The count returned is
			// still the one from the insert, not from this read.
			if (sqlBuilder.doMoreAfterInsert()) {
				// gespeicherten Datensatz erneut lesen
				o = sqlBuilder.setValues(getStatement, c, this.getIndices);
				preparedStatement = ((Boolean)o[0]).booleanValue();
				sql = (DefaultSQLStatement)o[1];
				sql.setDBSpecifics(dbSpecs);
				if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
				ResultSet resultSet = null;
				if (preparedStatement) {
					if (stmt2 != null) stmt2.close();
					stmt2 = con.prepareStatement(sql.toString());
					sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.getIndices);
					resultSet = stmt2.executeQuery();
				} else {
					if (stmt != null) stmt.close();
					stmt = con.createStatement();
					resultSet = stmt.executeQuery(sql.toString());
				}		
				// binäre Daten auslesen
				this.sqlBuilder.writeBinaryData(resultSet, c, this.factory, this.getReadOutIndices);
			}
			return count;
		} catch (SQLException ex) {
			// The failing SQL is printed and the original exception rethrown. Errors from close()
			// in finally are swallowed so they cannot replace it.
			System.out.println("Error on executing SQL:\n"+sql.toString());
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException ex) {
				}
			}
		}
	}

	/**
	 * Returns the store statement as an SQL string.
	 * @param c
	 * @param dbSpecs
	 * @return the store statement
	 * @throws ContainerException
	 * @throws ContainerValidationException
	 */
	public String getStoreStatement(Container c, DBSpecifics dbSpecs) throws ContainerException, ContainerValidationException {
		// Validation and the primary key check run here and again inside getStoreObjects.
		this.factory.validateContainer(c);
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		DefaultSQLStatement sql = ((DefaultSQLStatement)this.getStoreObjects(c)[1]);
		sql.setDBSpecifics(dbSpecs);
		return sql.toString();		
	}

	/**
	 * Validates the container and creates the store statement.
	 * @param c
	 * @return prepared objects
	 * @throws ContainerException
	 * @throws ContainerValidationException
	 */
	private Object[] getStoreObjects(Container c) throws ContainerException, ContainerValidationException {
		this.factory.validateContainer(c);
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		
		return sqlBuilder.setValues(this.storeStatement, c, this.storeIndices);
	}


	/**
	 * Executes a change statement for a container and returns the number of SQL rows affected by the change.
	 * Normally a value greater than 0 means the dataset was changed in the SQL table.
	 * 
	 * @param con
	 * @param c
	 * @param dbSpecs
	 * @return number of changed rows.
	 * @throws ContainerException
	 * @throws ContainerValidationException
	 * @throws SQLException
	 */
	public int executeChangeStatement(Connection con, Container c, DBSpecifics dbSpecs) throws ContainerException, ContainerValidationException, SQLException {
		// Only store and change call validateContainer. Lock, delete, get and check require only
		// non-null primary key values.
		this.factory.validateContainer(c);
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		
		Object[] o = sqlBuilder.setValues(this.changeStatement, c, this.changeIndices);
		boolean preparedStatement = ((Boolean)o[0]).booleanValue();
		DefaultSQLStatement sql = (DefaultSQLStatement)o[1];
		sql.setDBSpecifics(dbSpecs);
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
			int count = 0;
			if (preparedStatement) {
				stmt2 = con.prepareStatement(sql.toString());
				sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.changeIndices);
				count = stmt2.executeUpdate();
			} else {
				stmt = con.createStatement();
				count = stmt.executeUpdate(sql.toString());
			}
			// Same read-back as after a store; the returned count remains the one from the change.
			if (sqlBuilder.doMoreAfterInsert()) {
				// geänderten Datensatz erneut lesen
				o = sqlBuilder.setValues(getStatement, c, this.getIndices);
				preparedStatement = ((Boolean)o[0]).booleanValue();
				sql = (DefaultSQLStatement)o[1];
				sql.setDBSpecifics(dbSpecs);
				if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
				ResultSet resultSet = null;
				if (preparedStatement) {
					if (stmt2 != null) stmt2.close();
					stmt2 = con.prepareStatement(sql.toString());
					sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.getIndices);
					resultSet = stmt2.executeQuery();
				} else {
					if (stmt != null) stmt.close();
					stmt = con.createStatement();
					resultSet = stmt.executeQuery(sql.toString());
				}		
				// binäre Daten auslesen
				this.sqlBuilder.writeBinaryData(resultSet, c, this.factory, this.getReadOutIndices);
			}
			return count;
		} catch (SQLException ex) {
			System.out.println("Error on executing SQL:\n"+sql.toString());
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException ex) {
				}
			}
		}
	}


	/**
	 * Executes the lock statement for the table record of a container. 
	 * 
	 * @param con
	 * @param c
	 * @param dbSpecs
	 * @throws ContainerException
	 * @throws SQLException
	 */
	public void executeLockStatement(Connection con, Container c, DBSpecifics dbSpecs) throws ContainerException, SQLException {
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		// The lock statement is filled with lockIndices. The same array must be used again when
		// binding the prepared parameters below, or the placeholders and values will not line up.
		Object[] o = sqlBuilder.setValues(this.lockStatement, c, this.lockIndices);
		boolean preparedStatement = ((Boolean)o[0]).booleanValue();
		DefaultSQLStatement sql = (DefaultSQLStatement)o[1];
		sql.setDBSpecifics(dbSpecs);
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
			if (preparedStatement) {
				stmt2 = con.prepareStatement(sql.toString());
				sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.lockIndices);
				// The update count is discarded, so a lock that matches no row raises no error
				// here.
				stmt2.executeUpdate();
			} else {
				stmt = con.createStatement();
				stmt.executeUpdate(sql.toString());
			}
		} catch (SQLException ex) {
			System.out.println("Error on executing SQL:\n"+sql.toString());
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException ex) {
				}
			}
		}
	}



	/**
	 * Executes a delete statement and returns the amount of rows deleted from the data set.
	 * To avoid accidental table deletions, use this statement with care. 
	 * 
	 * @param con
	 * @param c
	 * @param dbSpecs
	 * @return amount of rows deleted
	 * @throws ContainerException
	 * @throws SQLException
	 */
	public int executeDeleteStatement(Connection con, Container c, DBSpecifics dbSpecs) throws ContainerException, SQLException {
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		
		Object[] o = sqlBuilder.setValues(this.deleteStatement, c, this.deleteIndices);
		boolean preparedStatement = ((Boolean)o[0]).booleanValue();
		DefaultSQLStatement sql = (DefaultSQLStatement)o[1];
		sql.setDBSpecifics(dbSpecs);
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
			if (preparedStatement) {
				stmt2 = con.prepareStatement(sql.toString());
				sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.deleteIndices);
				// Returning inside try still runs finally, so the statement is closed after the
				// count has been taken.
				return stmt2.executeUpdate();
			} else {
				stmt = con.createStatement();
				return stmt.executeUpdate(sql.toString());
			}
		} catch (SQLException ex) {
			System.out.println("Error on executing SQL:\n"+sql.toString());
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException ex) {
				}
			}
		}
	}
 	

	/**
	 * Executes a get statement and returns a filled container.
	 * 
	 * @param con
	 * @param c
	 * @param prohibitedColumns
	 * @param dbSpecs
	 * @return a filled container.
	 * @throws ContainerException
	 * @throws SQLException
	 */
	public Container executeGetStatement(Connection con, Container c, List prohibitedColumns, DBSpecifics dbSpecs) throws ContainerException, SQLException {
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		Object[] o = sqlBuilder.setValues(this.getStatement, c, this.getIndices);
		boolean preparedStatement = ((Boolean)o[0]).booleanValue();
		DefaultSQLStatement sql = (DefaultSQLStatement)o[1];
		sql.setDBSpecifics(dbSpecs);
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
			ResultSet resultSet = null;
			if (preparedStatement) {
				stmt2 = con.prepareStatement(sql.toString());
				sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.getIndices);
				resultSet = stmt2.executeQuery();
			} else {
				stmt = con.createStatement();
				resultSet = stmt.executeQuery(sql.toString());
			}		
			// The statement is closed in finally right after this returns, and closing a JDBC
			// statement closes its result set. readOutResultSet must therefore consume the rows
			// before returning.
			return sqlBuilder.readOutResultSet(resultSet, this.factory, this.getReadOutIndices, prohibitedColumns);
		} catch (SQLException ex) {
			System.out.println("Error on executing SQL:\n"+sql.toString());
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException ex) {
				}
			}
		}
	}
	
	
	/**
	 * Executes a check statement and returns <code>true</code> if the data set exists in the database.
	 * 
	 * @param con
	 * @param c
	 * @param dbSpecs
	 * @return <code>true</code>/<code>false</code>
	 * @throws ContainerException
	 * @throws SQLException
	 */
	public boolean executeCheckStatement(Connection con, Container c, DBSpecifics dbSpecs) throws ContainerException, SQLException {
		if (!this.isPrimaryKeyFilled(c)) {
			throw new ContainerException("the primary key is not properly filled.");
		}
		boolean exists = false;
		Object[] o = sqlBuilder.setValues(this.checkStatement, c, this.checkIndices);
		boolean preparedStatement = ((Boolean)o[0]).booleanValue();
		DefaultSQLStatement sql = (DefaultSQLStatement)o[1];
		sql.setDBSpecifics(dbSpecs);
		Statement stmt = null;
		PreparedStatement stmt2 = null;
		
		try {
			if (SQLBundleManager.isDebug()) System.out.println(sql.toString());
			ResultSet resultSet = null;
			if (preparedStatement) {
				stmt2 = con.prepareStatement(sql.toString());
				sqlBuilder.setPreparedIndices(stmt2, c, this.factory, this.checkIndices);
				resultSet = stmt2.executeQuery();
			} else {
				stmt = con.createStatement();
				resultSet = stmt.executeQuery(sql.toString());
			}		
			// The check result is read as a count: only the first column of the first row matters,
			// and a value above zero means the record exists. An empty result leaves exists false.
			if (resultSet.next()) {
				exists = resultSet.getInt(1) > 0;
			}
		} catch (SQLException ex) {
			System.out.println("Error on executing SQL:\n"+sql.toString());
			throw ex;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (SQLException ex) {
				}
			}
		}
		return exists;
	}
	
	
	/**
	 * Checks if all primary key values have values different than <code>null</code> and if no you can't store, delete, get or check.
	 * 
	 * @param c 
	 * @return <code>true</code>/<code>false</code>
	 * @throws ContainerException
	 */
	private boolean isPrimaryKeyFilled(Container c) throws ContainerException {
		// A missing pkIndices array is a configuration error and throws instead of returning
		// false. An empty array counts as filled, so every statement path would proceed.
		if (this.pkIndices == null) {
			throw new ContainerException("No persistence attributes specified.");
		}
		boolean result = true;
		// The loop stops at the first null key value. Each entry of pkIndices is a column index
		// passed to c.getValue.
		for (int i=0;(result && i< this.pkIndices.length);i++) {
			if (c.getValue(this.pkIndices[i])==null) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns all fields constraints of this container and stores them in a cache at first use. 
	 * 
	 * @return available fields constraints
	 */
	public FieldConstraints[] getFieldConstraints() {
		// Lazy build of the constraints cache. The outer test skips the lock once the array
		// exists. The inner test under the lock stops two threads that both saw null from building
		// it twice.
		if (this.constraints == null) {
			synchronized(this) {
				if (this.constraints == null) {
					// One slot per factory column, indexed by column position rather than
					// attribute order. Columns without a matching attribute keep a null entry.
					FieldConstraints[] result = new FieldConstraints[this.factory.getColumnCount()];
					Iterator it = attributeNames.values().iterator();
					while (it.hasNext()) {
						BundleContainerAttribute att = (BundleContainerAttribute)it.next();
						int index = this.factory.getColumnIndex(att.getName());
						// An attribute whose name the factory does not know gets an index below
						// zero. It is skipped rather than causing an index error.
						if (index >= 0) {
							result[index] = att.getFieldConstraints();
						}
					}
					this.constraints = result;
				}
			}
		}
		return this.constraints;
	}


	
}
