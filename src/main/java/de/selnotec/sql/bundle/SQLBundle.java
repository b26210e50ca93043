package de.selnotec.sql.bundle;

import de.selnotec.sql.container.ConstraintsLoader;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerValidationException;
import de.selnotec.sql.container.FieldConstraints;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * SQLBundle.java
 *
 */

public interface SQLBundle 
  extends java.io.Externalizable, ConstraintsLoader {
  
  public void loadSQLBundle (String bundleName, String fileName)
                                     throws ConfigurationException;
  
  /**
   * getSQLStatement
   *
   * @param name String
   * @exception StatementNotFoundException if an error occurs
   * @return SQLStatement
   */
  public SQLStatement getSQLStatement (String name, DBSpecifics dbspecifics)
       throws StatementNotFoundException, ParseStatementException;
  
  /**
   * Query, statement and function lookups take DBSpecifics, so the object resolved for one name
   * may depend on the specifics passed in.
   */
  public SQLQuery getSQLQuery (String name, DBSpecifics dbspecifics)
                           throws QueryNotFoundException;
  
  public SQLFunction getSQLFunction(String name, DBSpecifics dbspecifics)
                         throws FunctionNotFoundException;
  
  /**
   * This is the only lookup without DBSpecifics: a constant is resolved from its name alone.
   */
  public String getConstant(String name)
                         throws ConstantNotFoundException;

  public Class getTypeMapping(int columnType)
                       throws MappingNotFoundException;
  
  /**
   * statementNames
   *
   * @return Set
   */  
  public Set statementNames();
  
/**
 * queryNames
 * @return Set
 */
  public Set queryNames();
  
  /**
   * functionNames
   * @return Set
   */
    public Set functionNames();
    
    public Set constantNames();
    
  /**
   * Constraints are looked up by container class name and field name. An unknown class and an
   * unknown field raise distinct exceptions.
   */
  public FieldConstraints getContainerFieldConstraints(String classname, 
               String name) throws ContainerNotFoundException,
                                       ContainerFieldNotFoundException;

  /**
   * The array form takes only the class name, so ContainerNotFoundException is the only declared
   * failure.
   */
  public FieldConstraints[] 
             getContainerFieldConstraints(String classname) 
                                           throws ContainerNotFoundException;

  public Set containerClassnames();

  /**
   * Fails with ContainerNotFoundException for a class name the bundle does not know.
   */
  public Set attributeNames(String classname) 
                                 throws ContainerNotFoundException;
  
  /**
   * storeContainer
   *
   * @param connection Connection, container Container
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @exception ContainerValidationException if an error occurs
   * @return int
   */  
  public int storeContainer (Connection conn, 
      Container container, 
      DBSpecifics dbspecifics) throws 
      SQLException, ContainerNotFoundException,
      ContainerValidationException, ContainerException;
  /**
   * storeContainerStatement
   *
   * @param container Container
   * @exception ContainerNotFoundException if an error occurs
   * @exception ContainerValidationException if an error occurs
   * @return String
   */
  public String storeContainerStatement(Container container, 
                 DBSpecifics dbspecifics) throws 
      ContainerNotFoundException,
                                         ContainerValidationException, ContainerException;

  /**
   * storeContainer
   *
   * @param connection Connection, containers List
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @exception ContainerValidationException if an error occurs
   * @return int
   */
  public int storeContainer (Connection conn, 
			     List containers,
			     DBSpecifics dbspecifics) throws 
    SQLException, ContainerNotFoundException,
    ContainerValidationException, ContainerException;

  /**
   * changeContainer
   *
   * @param connection Connection, container Container
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @exception ContainerValidationException if an error occurs
   * @return int
   */
  public int changeContainer (Connection conn, Container container, 
      DBSpecifics dbspecifics) throws 
      SQLException, ContainerNotFoundException,
      ContainerValidationException, ContainerException;

  /**
   * changeContainer
   *
   * @param connection Connection, containers List
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @exception ContainerValidationException if an error occurs
   * @return int
   */
  public int changeContainer (Connection conn, 
			      List containers,
			      DBSpecifics dbspecifics) throws 
    SQLException, ContainerNotFoundException,
    ContainerValidationException, ContainerException;

  /**
   * deleteContainer
   *
   * @param connection Connection, container Container
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @return int
   */  
  public int deleteContainer (Connection conn, Container container, 
      DBSpecifics dbspecifics)
        throws SQLException, ContainerNotFoundException, ContainerException;

  /**
   * deleteContainer
   *
   * @param connection Connection, containers List
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @return int
   */  
  public int deleteContainer (Connection conn, List containers, DBSpecifics dbspecifics)
       throws SQLException, ContainerNotFoundException, ContainerException;
  
  /**
   * getContainer
   *
   * @param connection Connection, container Container
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   * @return Container
   */  
  public Container getContainer (Connection conn, Container container,
      DBSpecifics dbspecifics) 
                 throws SQLException, ContainerNotFoundException, ContainerException;

  /**
   * Same as the three-argument getContainer plus a list of field names. DatabaseUtilities calls
   * only the three-argument form.
   */
  public Container getContainer (Connection conn, Container container, 
				 List fieldnames,
				 DBSpecifics dbspecifics) 
                 throws SQLException, ContainerNotFoundException, ContainerException;
  
  /**
   * The connection belongs to the caller. DatabaseUtilities closes it as soon as this method
   * returns.
   */
  public void lockContainer(Connection connection, 
			    Container container,
			    DBSpecifics dbspecifics) 
    throws SQLException, ContainerNotFoundException, 
    ContainerException;

  /**
   * checkContainer
   *
   * @param connection Connection, container Container
   * @return boolean
   * @exception SQLException if an error occurs
   * @exception ContainerNotFoundException if an error occurs
   */  
  public boolean checkContainer (Connection conn, Container container,
      DBSpecifics dbspecifics)                  
    throws SQLException, ContainerNotFoundException, ContainerException;
  
}
