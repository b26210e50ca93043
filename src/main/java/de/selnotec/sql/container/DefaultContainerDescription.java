/*
 * Describes the columns of a container class. Each position i carries a name, a value class and
 * the index of that column inside the container, and getValue/setValue translate position i to
 * that inner index. getColumnCount reports the visible count, while getTotalColumnCount and the
 * index checks cover every position. The description can be externalized as its class, its column
 * list and its visible count.
 */
package de.selnotec.sql.container;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class DefaultContainerDescription implements ContainerDescription,
    Externalizable{

  private Class containerClass;
  private List descriptions;
  private int visible;

  /**
   * Externalizable needs this public no-argument constructor before readExternal fills the fields.
   */
  public DefaultContainerDescription(){
  }

  public DefaultContainerDescription(Class container,
  String[] columns,
  Class[] classes,
  int[] mappings) throws ContainerException{
  // Without an explicit count every column is visible; a null columns array yields -1, but the
  // null check in the other constructor throws first.
  this(container,columns,classes,mappings,columns!=null ? columns.length
      : -1);
  }

  public DefaultContainerDescription(Class container,
  String[] columns,
  Class[] classes,
  int[] mappings,
  int visible) throws ContainerException{
  if(container==null || columns==null
      || classes==null || mappings==null)throw new ContainerException(
      "the arguments must not be null");
  // The three arrays are parallel: entry i of each describes position i.
  if(columns.length!=classes.length 
      || classes.length!=mappings.length
      || columns.length!=mappings.length)
    throw new ContainerException(
      "the sizes of the arrays must be the same");
  // visible may range from 0 to the column count inclusive.
  if(visible<0 || visible>columns.length)throw new ContainerException(
      "invalid visible columns: "+visible+"/"+columns.length);
  this.visible=visible;
  containerClass=container;
  descriptions=new ArrayList(columns.length);
  ContainerColumnDescription d;
  for(int i=0; i<columns.length; i++){
    d=new ContainerColumnDescription();
    d.columnName=columns[i];
    d.columnClass=classes[i];
    d.columnIndex=mappings[i];
    descriptions.add(d);
  }
  }

  public List getDescriptions(){
  return descriptions;
  }

  public Class getContainerClass(){
  try{
    // Loads and initializes the class by name through this class's loader before returning it; any
    // failure is swallowed and the stored class is returned anyway.
    Class.forName(containerClass.getName(),true,getClass().getClassLoader());
    }
    catch(Exception exc){}
  return containerClass;
  }

  public int getColumnCount(){
  return visible;
  }

  public int getTotalColumnCount(){
  return descriptions.size();
  }

  public Object getValue(Container container, int i) throws ContainerException{
  if(container==null)throw new ContainerException(
      "the container must not be null!");
    // Exact class equality is required, so an instance of a subclass is rejected.
    if(!container.getClass().equals(containerClass))throw
        new ContainerException(
        "the container instance has to be of class '"+containerClass.getName()+"'!");
  if(i<0 || i>=descriptions.size())throw new ContainerException(
      "column index out of bounds: "+i);
  // Position i is mapped through its stored index, e.g. with mappings {3, 0}, getValue(c, 1)
  // returns c.getValue(0).
  return container.getValue(((ContainerColumnDescription)
    descriptions.get(i)).columnIndex);
  }

  public void setValue(Container container, int i, Object value)
    throws ContainerException{
  if(container==null)throw new ContainerException(
      "the container must not be null!");
    if(!container.getClass().equals(containerClass))throw
        new ContainerException(
        "the container instance has to be of class '"+containerClass.getName()+"'!");
  if(i<0 || i>=descriptions.size())throw new ContainerException(
      "column index out of bounds: "+i);
  container.setValue(((ContainerColumnDescription)
    descriptions.get(i)).columnIndex, value);
  }

  public String getColumnName(int i) throws ContainerException{
  if(i<0 || i>=descriptions.size())throw new ContainerException(
      "column index out of bounds: "+i);
  return ((ContainerColumnDescription)descriptions.get(i)).columnName;
  }

  public int getColumnPosition(String name) throws ContainerException{
  int index=-1;
  if(name!=null){
    if(name.length()>0){
      // Stops at the first match, so a duplicated name resolves to its lowest position; null,
      // empty or unknown names give -1.
      for(int i=0; i<descriptions.size() && index<0; i++){
        if(name.equals(((ContainerColumnDescription)descriptions.get(i)).columnName))
          index=i;
      }
    }
  }
  return index;
  }

  public Class getColumnClass(int i) throws ContainerException{
  if(i<0 || i>=descriptions.size())throw new ContainerException(
      "column index out of bounds: "+i);
  return ((ContainerColumnDescription)descriptions.get(i)).columnClass;
  }

  /**
   * readExternal must read the same three items in this order.
   */
  public void writeExternal(ObjectOutput out) throws IOException{
  out.writeObject(containerClass);
  out.writeObject(descriptions);
  out.writeInt(visible);
  }

  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException{
  containerClass=(Class)in.readObject();
  descriptions=(List)in.readObject();
  visible=in.readInt();
  }

}
