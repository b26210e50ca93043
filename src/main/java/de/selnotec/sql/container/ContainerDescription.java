/*
 * Describes a chosen set of columns of one container class by position: names, classes, lookup by
 * name, and reading or writing a column's value on a passed container.
 */
package de.selnotec.sql.container;

/**
 * This contains a description of the fields of a container.
 */
public interface ContainerDescription {

	public Class getContainerClass();

	public int getColumnCount();

	public int getTotalColumnCount();

	/**
	 * The container is passed in, so one description can serve many containers.
	 */
	public Object getValue(Container c, int column) throws ContainerException;

	public void setValue(Container c, int column, Object value) throws ContainerException;

	public String getColumnName(int column) throws ContainerException;

	public int getColumnPosition(String columnName) throws ContainerException;

	public Class getColumnClass(int column) throws ContainerException;
}
