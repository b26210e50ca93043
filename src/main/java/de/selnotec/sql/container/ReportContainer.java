package de.selnotec.sql.container;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ReportContainer extends Container {

	private Object[] values;

///////////////////////////////////////////
static{
	// Registration runs when this class is initialized, so the factory is only known once
	// ReportContainer has been loaded.
	ContainerFactoryManager.registerContainerFactory(new ReportContainerFactory());
}
///////////////////////////////////////////

	/**
	 * Constructor for use by serialization. Do not use otherwise.
	 */
	public ReportContainer(){
	}
	
	/**
	 * Create a new ReportContainer using the given Objects as values.
	 */
	public ReportContainer(Object[] values){
		this.values = values;
	}

	public ReportContainer(int size){
		this.values = new Object[size];
	}
	
	public int size(){
		// The values array is null after the no-arg constructor until readContainer runs; size
		// reports 0 then.
		return values != null ? values.length : 0;
	}
	
	public Object getValue(int i) throws ContainerException{
		return values[i];
	}
	
	public void setValue(int i, Object value) throws ContainerException{
		values[i] = value;
	}

	/**** CLASS Container : BEGIN ****/

	public void writeContainer(ObjectOutput out) throws IOException{
		// The whole array goes out as one object, which readContainer reads back with a single
		// readObject.
		out.writeObject(values);
	}
	
	public void readContainer(ObjectInput in) throws IOException, ClassNotFoundException{
		values = (Object[])in.readObject();
	}

	/**** CLASS Container : END ****/

}
