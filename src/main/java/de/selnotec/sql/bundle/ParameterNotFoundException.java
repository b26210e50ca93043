package de.selnotec.sql.bundle;

/**
 * A statement has no parameter with the given name or index.
 */
public class ParameterNotFoundException extends SQLBundleException {

  public ParameterNotFoundException(String msg){
    super(msg);
  }

}
