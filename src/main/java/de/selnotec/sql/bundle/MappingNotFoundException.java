package de.selnotec.sql.bundle;

/**
 * No Java class mapping for a JDBC type.
 */
public class MappingNotFoundException extends SQLBundleException {

  public MappingNotFoundException(){
    super();
  }

  public MappingNotFoundException(String msg){
    super(msg);
  }

  public MappingNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
