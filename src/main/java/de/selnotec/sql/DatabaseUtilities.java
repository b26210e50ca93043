package de.selnotec.sql;

import de.selnotec.exception.CustomException;
import de.selnotec.sql.bundle.ConstantNotFoundException;
import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.QueryNotFoundException;
import de.selnotec.sql.bundle.SQLBundle;
import de.selnotec.sql.bundle.SQLBundleException;
import de.selnotec.sql.bundle.SQLFunction;
import de.selnotec.sql.bundle.SQLQuery;
import de.selnotec.sql.bundle.SQLQueryValue;
import de.selnotec.sql.bundle.SQLSelection;
import de.selnotec.sql.bundle.SQLStatement;
import de.selnotec.sql.bundle.StatementNotFoundException;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerValidationException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.List;

/**
 * DatabaseUtilities.java
 * 
 * Runs SQLBundle queries and container operations on connections
 * taken from a DataSource.
 */

public class DatabaseUtilities implements Externalizable {

  /**
   * Resolves query, statement and function names against dbSpecs, looks up constants, and performs
   * every container operation; all calls pass dbSpecs along with the name.
   */
  private SQLBundle sqlBundle;

  /**
   * Each public call takes a fresh connection from here and closes it before returning, so no
   * connection outlives a single call.
   */
  private javax.sql.DataSource dataSource;

  private DBSpecifics dbSpecs;

  
  /**
   * required no-arg constructor
   *
   */
  public DatabaseUtilities () {
    // Leaves all three fields null; only readExternal fills them, so any call before that fails
    // with a NullPointerException.
    super();
  }
  
  /**
   * writeExternal
   */
  public void writeExternal (ObjectOutput out) throws IOException {
    // The field order here must match the read order in readExternal. writeObject fails unless
    // each non-null field is itself serializable.
    out.writeObject(this.sqlBundle);
    out.writeObject(this.dataSource);
    out.writeObject(this.dbSpecs);
  }
  /**
   * readExternal
   *
   */
  public void readExternal (ObjectInput in) throws IOException, 
      ClassNotFoundException {
    // Reads back in the order writeExternal wrote: bundle, data source, specifics.
    this.sqlBundle = (SQLBundle) in.readObject();
    this.dataSource = (javax.sql.DataSource) in.readObject();
    this.dbSpecs = (DBSpecifics) in.readObject();
  }
  
  /**
   * Konstruktor fuer die Service-Schnittstelle
   * 
   * @param sqlbundle
   *          SQLBundle
   * @param dataSource
   *          Datasource
   */
  public DatabaseUtilities(SQLBundle sqlbundle, 
      javax.sql.DataSource dataSource, DBSpecifics dbspecs) {
    // No null checks here; a null argument only surfaces on the first call that uses it.
    this.sqlBundle = sqlbundle;
    this.dataSource = dataSource;
    this.dbSpecs = dbspecs;
  }

  /**
   * getConnection
   * 
   * @return Connection
   * @throws SQLException
   *           SQLException
   */
  public java.sql.Connection getConnection() throws SQLException {
    // Callers of this public method own the returned connection and must close it themselves.
    return dataSource.getConnection();
  }

  /**
   * getSQLQuery
   * 
   * @param name
   *          String
   * @throws CustomException
   *           CustomException
   * @return SQLQuery
   */
  public SQLQuery getSQLQuery(String name) throws CustomException {
    try {
      // QueryNotFoundException becomes a CustomException carrying only the message.
      return sqlBundle.getSQLQuery(name, dbSpecs);
    }
    catch (QueryNotFoundException cnfex) {
      throw new CustomException(cnfex.getMessage());
    }
  }

  /**
   * getSQLQueryRowCount
   * 
   * @param name
   *          String
   * @param selection
   *          SQLSelection
   * @throws CustomException
   *           CustomException 
   * @throws java.sql.SQLException
   *           SQLException
   * @throws SQLBundleException
   *           SQLBundleException
   * @return int
   */
  public int getSQLQueryRowCount(String name, SQLSelection selection) throws CustomException, java.sql.SQLException,
      SQLBundleException {
    // The connection is opened before the query lookup, and finally still closes it if the lookup
    // fails. An exception from close is discarded so it never replaces the return value or an
    // exception already thrown. The other methods follow the same pattern.
    java.sql.Connection con = null;
    try {
      con = getConnection();
      SQLQuery query = getSQLQuery(name);
      return query.getRowCount(con, selection);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * executeSQLQuery
   * 
   * @param name
   *          String
   * @param selection
   *          SQLSelection
   * @param start
   *          int
   * @param pagesize
   *          int
   * @throws CustomException
   *           CustomException
   * @throws java.sql.SQLException
   *           SQLException
   * @throws SQLBundleException
   *           SQLBundleException
   * @return SQLQueryValue
   */
  public SQLQueryValue executeSQLQuery(String name, SQLSelection selection, int start, int pagesize) throws CustomException, java.sql.SQLException, SQLBundleException {
    // start and pagesize are passed to getSQLQueryValue unchanged, with no range check here.
    java.sql.Connection con = null;
    try {
      con = getConnection();
      SQLQuery query = getSQLQuery(name);
      return query.getSQLQueryValue(con, selection, start, pagesize);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * executeDeleteSQLQuery
   * 
   * @param name
   *          String
   * @param selection
   *          SQLSelection
   * @throws CustomException
   *           CustomException
   * @throws java.sql.SQLException
   *           SQLException
   * @throws SQLBundleException
   *           SQLBundleException
   * @return int
   */
  public int executeDeleteSQLQuery(String name, SQLSelection selection)
      throws CustomException, java.sql.SQLException, SQLBundleException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      SQLQuery query = getSQLQuery(name);
      return query.executeDelete(con, selection);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * executeUpdateSQLQuery
   * 
   * @param name
   *          String
   * @param updateObjects
   *          List
   * @param selection
   *          SQLSelection
   * @throws CustomException
   *           CustomException
   * @throws java.sql.SQLException
   *           SQLException
   * @throws SQLBundleException
   *           SQLBundleException
   * @return int
   */
  public int executeUpdateSQLQuery(String name, List updateObjects, SQLSelection selection)
      throws CustomException, java.sql.SQLException, SQLBundleException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      SQLQuery query = getSQLQuery(name);
      // updateObjects is handed over unchanged; how it is bound is up to SQLQuery.executeUpdate.
      return query.executeUpdate(con, updateObjects, selection);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * storeContainerList
   * 
   * @param cList
   *          List
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           SQLException
   * @return int
   */
  public int storeContainerList(List cList) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // Only ContainerValidationException is translated, into a fixed text without its message or
      // cause. The other bundle exceptions propagate as their declared types.
      return sqlBundle.storeContainer(con, cList, this.dbSpecs);
    } catch (ContainerValidationException cvex) {
      throw new CustomException("container validation failed!");
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * changeContainer
   * 
   * @param c
   *          Container
   * @throws CustomException
   *           CustomException
   * @throws de.selnotec.sql.bundle.SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           SQLException
   * @return int
   */
  public int changeContainer(Container c) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // Single-container form, with the same translation of validation failures.
      return sqlBundle.changeContainer(con, c, this.dbSpecs);
    } catch (ContainerValidationException cvex) {
      throw new CustomException("container validation failed!");
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * changeContainerList
   * 
   * @param cList
   *          List
   * @throws CustomException
   *           CustomException
   * @throws de.selnotec.sql.bundle.SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @return int
   */
  public int changeContainerList(List cList) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // List form of changeContainer. It returns the bundle's int result unchanged.
      return sqlBundle.changeContainer(con, cList, this.dbSpecs);
    } catch (ContainerValidationException cvex) {
      throw new CustomException("container validation failed!");
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * lockContainer
   * 
   * @param c
   *          Container
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           SQLException
   */
  public void lockContainer(Container c) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // The connection used for the lock is closed before this method returns.
      sqlBundle.lockContainer(con, c, this.dbSpecs);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * deleteContainerList
   * 
   * @param cList
   *          List
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @return int
   */
  public int deleteContainerList(List cList) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // Validation exceptions are not translated here; bundle exceptions propagate as declared.
      return sqlBundle.deleteContainer(con, cList, this.dbSpecs);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }
  
/**
 * getConstant
 * @param name String
 * @throws CustomException CustomException
 * @return String
 */
  public String getConstant(String name) throws CustomException {
    try {
      // Unlike queries, constants are looked up without dbSpecs. A missing constant becomes a
      // CustomException with its message.
      return sqlBundle.getConstant(name);
    } catch (ConstantNotFoundException ex) {
      throw new CustomException(ex.getMessage());
    }
  }

  /**
   * getSQLStatement
   * 
   * @param name
   *          String
   * @throws CustomException
   *           CustomException
   * @return SQLStatement
   */
  public SQLStatement getSQLStatement(String name)
      throws CustomException {
    try {
      // Both a missing statement and a parse failure become a CustomException carrying only the
      // message.
      return sqlBundle.getSQLStatement(name, this.dbSpecs);
    } catch (StatementNotFoundException snfex) {
      throw new CustomException(snfex.getMessage());
    } catch (de.selnotec.sql.bundle.ParseStatementException psex){
      throw new CustomException(psex.getMessage());
    }
  }
  
  /**
   * getSQLFunction
   * 
   * @param name
   *          String
   * @throws CustomException
   *           CustomException
   * @return SQLFunction
   */
  public SQLFunction getSQLFunction(String name)
      throws CustomException {
    try {
      return sqlBundle.getSQLFunction(name, this.dbSpecs);
    } catch (FunctionNotFoundException snfex) {
      throw new CustomException(snfex.getMessage());
    }
  }  
  
  /**
   * getContainer
   * 
   * @param c
   *          Container
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @return Container
   */
  public Container getContainer(Container c) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // Any exception, checked or runtime, has its stack trace printed and then leaves as a
      // CustomException carrying only its message. Callers therefore never receive an SQLException
      // from this method.
      return sqlBundle.getContainer(con, c, this.dbSpecs);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new CustomException(ex.getMessage());
    } finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * storeContainer
   * 
   * @param c
   *          Container
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @throws ContainerValidationException
   *           ContainerValidationException
   * @return int
   */
  public int storeContainer(Container c) throws CustomException,
      SQLBundleException, java.sql.SQLException, ContainerValidationException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // Unlike storeContainerList, a ContainerValidationException is not wrapped here and reaches
      // the caller as itself, which is why it is declared.
      return sqlBundle.storeContainer(con, c, this.dbSpecs);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * checkContainer
   * 
   * @param c
   *          Container
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @return boolean
   */
  public boolean checkContainer(Container c) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      return sqlBundle.checkContainer(con, c, this.dbSpecs);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }

  /**
   * deleteContainer
   * 
   * @param c
   *          Container
   * @throws CustomException
   *           CustomException
   * @throws SQLBundleException
   *           SQLBundleException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @return int
   */
  public int deleteContainer(Container c) throws CustomException,
      SQLBundleException, java.sql.SQLException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      return sqlBundle.deleteContainer(con, c, this.dbSpecs);
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }
  
  /**
   * executeSQLQuery
   * 
   * @param queryname
   *          String
   * @param selection
   *          SQLSelection
   * @throws CustomException
   *           CustomException
   * @throws java.sql.SQLException
   *           java.sql.SQLException
   * @throws SQLBundleException
   *           SQLBundleException
   * @return List
   */
  public List executeSQLQuery(String queryname, 
      SQLSelection selection) throws CustomException, java.sql.SQLException,
      SQLBundleException {
    java.sql.Connection con = null;
    try {
      con = getConnection();
      // This calls the bundle directly rather than getSQLQuery, so QueryNotFoundException is not
      // rewrapped and leaves through the declared exception types.
      SQLQuery query = sqlBundle.getSQLQuery(queryname, this.dbSpecs);
      SQLQueryValue qv = query.getSQLQueryValue(con, selection, true);
      return qv.getValue();
    }
    finally {
      if (con != null) {
        try {
          con.close();
        } catch (java.sql.SQLException e) {}
      }
    }
  }  
  
}
