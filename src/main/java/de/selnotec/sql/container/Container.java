package de.selnotec.sql.container;

import de.selnotec.util.NormalizedDate;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * <p>a container, an object which holds other objects (fields). Besides the
 * fields it offers:
 * - a valid status and a marking
 * - a getCopy() method which creates a copy of the object (copy of the container,
 *   and a copy of all container which are part of this container)
 * - externalization, where subclasses write and read their fields using
 *   writeContainer() and readContainer()</p>
 */
public abstract class Container implements Markable, Externalizable {

	/**
	 * the valid status of the container
	 */
	private boolean valid = true;

	/**
	 * this is the marker of the current container
	 */
	private int marking;

	/**
	 * the size of the container
	 *
	 * @return int the size of the container
	 */
	abstract public int size();

	/**
	 * returns the value of the container at the specified position.
	 *
	 * @param index the index
	 * @return Object the value
	 * @throws ContainerException thrown if there is a problem
	 */
	abstract public Object getValue(int index) throws ContainerException;

	/**
	 * sets the value of the container at the specified position.
	 *
	 * @param index the index
	 * @param value the value
	 * @throws ContainerException thrown if there is a problem
	 */
	abstract public void setValue(int index, Object value) throws ContainerException;

	/**
	 * writes the content of this container to the stream.
	 *
	 * @param out the ObjectOutput
	 * @throws IOException thrown if there is an error
	 */
	abstract public void writeContainer(ObjectOutput out) throws IOException;

	/**
	 * reads the content of this container from the stream.
	 *
	 * @param in   the ObjectInput
	 * @throws IOException            thrown if there is an error
	 * @throws ClassNotFoundException thrown if the IOstream uses classes which
	 *                                are not found in the current classloader
	 */
	abstract public void readContainer(ObjectInput in) throws IOException, ClassNotFoundException;

	/**
	 * write the data object to the stream
	 *
	 * @throws IOException thrown if there is an error
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The order valid, marking, then subclass fields is the stream format, and readExternal
		// must read it back in exactly this order.
		out.writeBoolean(this.valid);
		out.writeInt(this.marking);
		writeContainer(out);
	}

	/**
	 * read the data object from the stream
	 *
	 * @throws IOException            thrown if there is an error
	 * @throws ClassNotFoundException thrown if the IOstream uses classes which
	 *                                are not found in the current classloader
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.valid = in.readBoolean();
		this.marking = in.readInt();
		// Subclass fields come last, so readContainer must read what writeContainer wrote, in the
		// same order.
		readContainer(in);
	}

	/**
	 * returns the current valid status of the container object.
	 *
	 * @return boolean the status
	 */
	public final boolean isValid() {
		return this.valid;
	}

	/**
	 * sets the current valid status of the container object.
	 *
	 * @param valid the status
	 */
	public final void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * returns the current marking of the container.
	 *
	 * @return int the marking
	 */
	public final int getMarking() {
		return marking;
	}

	/**
	 * sets the current marking of the container.
	 *
	 * @param m the marking
	 */
	public final void setMarking(int m) {
		this.marking = m;
	}

	/**
	 * returns a copy of the container. containers, dates and collections
	 * inside the container are copied as well.
	 * note: the valid status and the marking get copied too.
	 * note: other values, such as Strings, are taken over as they are.
	 *
	 * @return Container the copy
	 */
	public Container getCopy() {

		try {
			// Needs a public no-argument constructor, which Externalizable requires anyway;
			// reflection failures are rethrown unchecked with only the message kept.
			Container copy = (Container) this.getClass().newInstance();
			// Loops over the new instance's size, so a subclass must report the same size for
			// every instance.
			for (int x = 0; x < copy.size(); x++)
				copy.setValue(x, copyObject(getValue(x)));
			// The valid status and marking are set after the fields, so setValue calls in a
			// subclass cannot overwrite them.
			copy.setValid(this.valid);
			copy.setMarking(this.marking);
			return copy;
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		} catch (InstantiationException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * copy the value of the object
	 *
	 * @param o the object which is to be copied
	 * @return Object the copy of the object
	 */
	private static final Object copyObject(Object o) {
		// Containers and dates are copied deeply; any other value not handled below is shared
		// between original and copy.
		if (o instanceof Container) {
			return ((Container) o).getCopy();
		} else if (o instanceof NormalizedDate) {
			return ((NormalizedDate) o).getCopy();
		} else if (o instanceof Vector) {
			Vector l = (Vector) o;
			Vector newlist = new Vector();
			Iterator it = l.iterator();
			while (it.hasNext())
				newlist.add(copyObject(it.next()));
			return newlist;
		} else if (o instanceof List) {
			List l = (List) o;
			List newlist = new LinkedList();
			Iterator it = l.iterator();
			while (it.hasNext())
				newlist.add(copyObject(it.next()));
			return newlist;
		} else if (o instanceof Map) {
			Map m = (Map) o;
			// Every Map becomes a TreeMap, so keys must be mutually Comparable, and the copy
			// iterates in natural key order rather than the original order.
			Map newMap = new TreeMap();
			Iterator it = m.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				newMap.put(copyObject(entry.getKey()), copyObject(entry.getValue()));
			}
			return newMap;
		} else if (o instanceof Set) {
			Set s = (Set) o;
			// Every Set becomes a TreeSet; the same Comparable rule applies, and equal elements
			// collapse into one.
			Set newset = new TreeSet();
			Iterator it = s.iterator();
			while (it.hasNext())
				newset.add(copyObject(it.next()));
			return newset;
		} else
			return o;
	}
}
