/*
 * Container factory that reports ReportContainer as its container class, loading that Class by
 * name on first request and caching it statically, while every column query answers -1 or null.
 */
package de.selnotec.sql.container;

public class ReportContainerFactory extends ContainerFactory {

	public Class getContainerClass(){
		Class reportContainerClass = reportContainerClassCache;
		if(reportContainerClass == null){
			try{
				reportContainerClass = Class.forName("de.selnotec.sql.container.ReportContainer");
			}catch(ClassNotFoundException e){
				throw new NoClassDefFoundError(e.getMessage());
			}
			reportContainerClassCache = reportContainerClass;
		}
		return reportContainerClass;
	}
	static Class reportContainerClassCache;
	
	/**
	 * Count and index lookups return -1, and name and class lookups return null, for any argument.
	 */
	public int getColumnCount(){
		return -1;
	}
	
	public String getColumnName(int i) throws ContainerException{
		return null;
	}

	public int getColumnIndex(String name){
		return -1;
	}
	
	public Class getColumnClass(int i) throws ContainerException{
		return null;
	}
	
}
