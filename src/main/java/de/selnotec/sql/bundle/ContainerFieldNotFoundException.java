package de.selnotec.sql.bundle;

/**
 * The container has no field with the given name.
 */
public class ContainerFieldNotFoundException extends SQLBundleException {

  public ContainerFieldNotFoundException(String msg){
    super(msg);
  }

}
