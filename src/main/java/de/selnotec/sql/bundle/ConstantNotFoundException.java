package de.selnotec.sql.bundle;

/**
 * No constant with the given name in the bundle.
 */
public class ConstantNotFoundException extends SQLBundleException {

  public ConstantNotFoundException(String msg){
    super(msg);
  }

}
