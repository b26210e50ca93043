package examples.sqlbundle;

import java.math.BigDecimal;
import java.util.Arrays;

import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerFactory;

/**
 * Describes {@link Item}: its column names and classes. The bundle names this class in
 * <code>&lt;container factory="..."&gt;</code> and creates it with the no-arg constructor.
 */
public class ItemFactory extends ContainerFactory {

	static final String[] NAMES = { "id", "name", "price", "stock" };
	static final Class[] CLASSES = { Integer.class, String.class, BigDecimal.class, Integer.class };

	static void check(int index) throws ContainerException {
		if (index < 0 || index >= NAMES.length)
			throw new ContainerException("Item has no column " + index);
	}

	public Class getContainerClass() {
		return Item.class;
	}

	public int getColumnCount() {
		return NAMES.length;
	}

	public String getColumnName(int index) throws ContainerException {
		check(index);
		return NAMES[index];
	}

	public int getColumnIndex(String columnName) {
		return Arrays.asList(NAMES).indexOf(columnName);
	}

	public Class getColumnClass(int index) throws ContainerException {
		check(index);
		return CLASSES[index];
	}
}
