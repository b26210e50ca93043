package de.selnotec.sql.bundle;

/**
 * No Java class mapping for a JDBC type.
 */
public class MappingNotFoundException extends SQLBundleException {

  public MappingNotFoundException(String msg){
    super(msg);
  }

}
