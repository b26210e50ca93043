/*
 * Describes what can be selected for one container class: all columns, the default columns, and
 * the choice objects available as conditions. The remove methods take an identifier and drop
 * matching entries from these lists; writeExternal and readExternal move the four fields in the
 * same order.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLSelectable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultSQLSelectable implements SQLSelectable {

    private Class containerClass = null;
    private List columns = null;
    private List defaultColumns = null;
    private List choiceobjects = null;

    /**
    * Default readable/externalizable constructor.
    */
    public DefaultSQLSelectable(){
    }
    /**
     * All four values are stored by reference without null checks.
     */
    public DefaultSQLSelectable(Class containerClass, List columns, List defaultColumns, List choiceobjects){
        this.containerClass = containerClass;
        this.columns = columns;
        this.defaultColumns = defaultColumns;
        this.choiceobjects = choiceobjects;
    }

    public List getSQLChoiceObjects(){ return choiceobjects; }

    public List getColumns(){ return columns; }

    public List getDefaultColumns(){ return defaultColumns; }

    public Class getContainerClass(){ return containerClass; }

    /**
     * Null or empty identifiers do nothing. Otherwise every choice object whose identifier differs
     * is copied into a new list, so all matches go and order is kept; the field then points to the
     * new list, leaving any list obtained earlier from getSQLChoiceObjects unchanged.
     */
    public void removeSQLChoiceObject(String identifier){
        if ((identifier != null) && (identifier.length() > 0)){
            List l = new LinkedList();
            Iterator it = choiceobjects.iterator();
            while (it.hasNext()){
                SQLChoiceObject co = (SQLChoiceObject)it.next();
                if (!identifier.equals(co.getIdentifier())) l.add(co);
            }
            choiceobjects = l;
        }
    }

    /**
     * List.remove(Object) drops only the first element equal to identifier from each list, so a
     * column name listed twice leaves its later copy behind.
     */
    public void removeColumn(String identifier){
        if ((identifier != null) && (identifier.length() > 0)){
            columns.remove(identifier);
            defaultColumns.remove(identifier);
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(containerClass);
        out.writeObject(columns);
        out.writeObject(defaultColumns);
        out.writeObject(choiceobjects);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        containerClass = (Class)in.readObject();
        columns = (List)in.readObject();
        defaultColumns = (List)in.readObject();
        choiceobjects = (List)in.readObject();
        // Call Class.forName to ensure that the container class is initialized
        // at least once!
        Class.forName(containerClass.getName(), true, getClass().getClassLoader());
    }
}
