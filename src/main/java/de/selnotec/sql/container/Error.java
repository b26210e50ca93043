/*
 * Holds one validation failure as public fields and externalizes them as column name, error code,
 * offending value, constraint value and exception, reading them back in the same order.
 */
package de.selnotec.sql.container;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Error implements Externalizable{
  
  public String columnname;
  public int errorCode;
  public Object errorValue;
  public Object constraintValue;
  public Exception exception;
    
    public void writeExternal(ObjectOutput out) throws IOException{
    
    out.writeObject(columnname);
    out.writeInt(errorCode);
    out.writeObject(errorValue);
    out.writeObject(constraintValue);
    out.writeObject(exception);
  
  }
  
  /**
   * The reads must mirror the order in writeExternal exactly, or the fields receive each other's
   * values.
   */
  public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException{
    
    columnname=(String)in.readObject();
    errorCode=in.readInt();
    errorValue=in.readObject();
    constraintValue=in.readObject();
    exception=(Exception)in.readObject();
  
  }
}
