package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLBundleException;

/**
 * An entity has no attribute with the given alias.
 */
public class EntityAttributeNotFoundException extends SQLBundleException {

  public EntityAttributeNotFoundException(){
    super();
  }

  public EntityAttributeNotFoundException(String msg){
    super(msg);
  }

  public EntityAttributeNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
