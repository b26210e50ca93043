/*
 * Holds one item as four values in a fixed array. The slots follow ItemFactory.NAMES and CLASSES:
 * 0 is id, 1 name, 2 price and 3 stock. Index access through getValue and setValue is checked
 * against the factory, while the typed getters cast their slot directly. Serialization writes and
 * reads the whole array as a single object.
 */
package examples.sqlbundle;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;

import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerFactoryManager;

/**
 * One row of SBX_ITEM as the bundle sees it: the fields id, name, price and stock, in the order
 * of {@link ItemFactory}.
 */
public class Item extends Container {

	static {
		// the library finds the factory of a container class through this registration
		ContainerFactoryManager.registerContainerFactory(new ItemFactory());
	}

	/**
	 * Sized from NAMES, so the slot count always equals the factory's column count.
	 */
	private final Object[] values = new Object[ItemFactory.NAMES.length];

	/**
	 * All four slots start as null.
	 */
	public Item() {
	}

	public Item(int id, String name, BigDecimal price, int stock) {
		values[0] = id;
		values[1] = name;
		values[2] = price;
		values[3] = stock;
	}

	public int size() {
		return values.length;
	}

	public Object getValue(int index) throws ContainerException {
		ItemFactory.check(index);
		return values[index];
	}

	public void setValue(int index, Object value) throws ContainerException {
		ItemFactory.check(index);
		// A null value is accepted for any column. Anything else must be an instance of that
		// column's class; for example, setValue(3, "12") throws because stock takes an Integer.
		if (value != null && !ItemFactory.CLASSES[index].isInstance(value))
			throw new ContainerException("'" + ItemFactory.NAMES[index] + "' takes a " + ItemFactory.CLASSES[index].getName());
		values[index] = value;
	}

	public void writeContainer(ObjectOutput out) throws IOException {
		out.writeObject(values);
	}

	public void readContainer(ObjectInput in) throws IOException, ClassNotFoundException {
		Object[] read = (Object[]) in.readObject();
		// Copies into the existing array instead of replacing it, so the field keeps its length of
		// four.
		System.arraycopy(read, 0, values, 0, values.length);
	}

	public Integer getId() { return (Integer) values[0]; }
	public String getName() { return (String) values[1]; }
	public BigDecimal getPrice() { return (BigDecimal) values[2]; }
	public Integer getStock() { return (Integer) values[3]; }
	public void setStock(Integer stock) { values[3] = stock; }

	public String toString() {
		return getId() + " " + getName() + " " + getPrice() + " (" + getStock() + " in stock)";
	}
}
