package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.BinaryContainerDataHandler;
import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.ParameterNotFoundException;
import de.selnotec.sql.bundle.ParseStatementException;
import de.selnotec.sql.bundle.QueryException;
import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLOrderByObject;
import de.selnotec.sql.bundle.SQLParentFunction;
import de.selnotec.sql.bundle.SQLSelectedObject;
import de.selnotec.sql.bundle.SQLUpdateObject;
import de.selnotec.sql.bundle.SQLValueObject;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerFactory;
import de.selnotec.sql.container.ReportContainer;
import de.selnotec.util.NormalizedDate;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the SQL statements for storing, reading, locking and querying containers.
 * 
 */
public class DefaultSQLBuilder implements Externalizable {

	/** Prefix of the table aliases in the generated statements. */
	private static final String TABLEALIAS = "a";

	/**
	 * This is an inner class which stores supported index values.<br>
	 * So, if in a method an index is needed, this constant is used instead of the index directly.
	 * 
	 */
	private static class ClassIndices implements Serializable {

		/** Index of the BigDecimal class. */
		private static final int BIGDECIMAL = 0;

		/** Index of the Boolean class. */
		private static final int BOOLEAN = 1;

		/** Index of the Byte class. */
		private static final int BYTE = 2;

		/** Index of the Date class. */
		private static final int DATE = 3;

		/** Index of the Double class. */
		private static final int DOUBLE = 4;

		/** Index of the Float class. */
		private static final int FLOAT = 5;

		/** Index of the Integer class. */
		private static final int INT = 6;

		/** Index of the Long class. */
		private static final int LONG = 7;

		/** Index of the Object class. */
		private static final int OBJECT = 8;

		/** Index of the Short class. */
		private static final int SHORT = 9;

		/** Index of the String class. */
		private static final int STRING = 10;

		/** Index of the Time class. */
		private static final int TIME = 11;

		/** Index of the Timestamp class. */
		private static final int TIMESTAMP = 12;

		/** Index of a class using a binary data handler. */
		private static final int BYTEDATAHANDLER = 13;

		/** Index of the NormalizedDate class. */
		private static final int NORMALIZEDDATE = 14;

		/** Index of the Calendar class. */
		private static final int CALENDAR = 15;

	}

	/**
	 * This is an inner class for the metadata of a single column.<br>
	 * 
	 */
	private static class Indices implements Serializable {

		/** The index in the container. */
		public int containerIndex;

		/** The index of the class. */
		public int classIndex;
	}

	/**
	 * This is an inner class for the metadata of a single read out column.<br>
	 * 
	 */
	private static class ReadOutIndices implements Serializable {

		/** The container name of the attribute. */
		public String containerName;

		/** The index in the container. */
		public int containerIndex;

		/** The index of the class. */
		public int classIndex;

		/** <code>true</code>, if this column should be shown in the container, <code>false</code> otherwise. */
		public boolean shouldShow;
	}

	/**
	 * This is an inner class to store informations about a group by.<br>
	 * 
	 */
	private static class GroupByObject implements Serializable {

		/** The entity. */
		public String entity;

		/** The entity lookup name. */
		public String entityLookup;

		/** The attribute. */
		public String attribute;
	}

	/**
	 * This maps the registered classes to their binary data handlers.<br>
	 */
	private Map classes;

	/** The settings for this builder. */
	public Settings settings;

	// Cached classes
	static Class cachedStringClass;

	static Class cachedIntegerClass;

	static Class cachedBooleanClass;

	static Class cachedBigDecimalClass;

	static Class cachedDateClass;

	static Class cachedNormalizedDateClass;

	static Class cachedCalendarClass;

	static Class cachedLongClass;

	static Class cachedByteClass;

	static Class cachedDoubleClass;

	static Class cachedFloatClass;

	static Class cachedShortClass;

	static Class cachedTimeClass;

	static Class cachedTimestampClass;

	static Class cachedObjectClass;

	/**
	 * Create a new instance of {@linkplain DefaultSQLBuilder}
	 */
	public DefaultSQLBuilder() {
		this(new Settings());

	}

	/**
	 * Create a new instance of {@linkplain DefaultSQLBuilder}
	 */
	public DefaultSQLBuilder(Settings set) {
		this.classes = new HashMap();
		this.settings = set;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(this.classes);
		out.writeObject(this.settings);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.classes = (Map) in.readObject();
		this.settings = (Settings) in.readObject();
	}

	/**
	 * Asks the handler of the settings whether more needs to be done after an insert.
	 * 
	 * @return The answer of the handler.
	 */
	public boolean doMoreAfterInsert() {
		return this.settings.handler.doMoreAfterInsert();
	}

	/**
	 * Asks the handler of the settings whether more needs to be done after an update.
	 * 
	 * @return The answer of the handler.
	 */
	public boolean doMoreAfterUpdate() {
		return this.settings.handler.doMoreAfterUpdate();
	}

	/**
	 * Returns the same as <code>str.toUpperCase()</code>, but every "ß" is left unchanged, so it is not turned into
	 * "SS" and the length of the string stays the same.
	 * 
	 * @param str The string to convert.
	 * @return The upper case string, or <code>null</code> if <code>str</code> is <code>null</code>.
	 */
	public static String toUpperCase(String str) {
		if (str == null) {
			return null;
		}
		int i = str.indexOf("ß");
		if (i >= 0) {
			StringBuffer buf = new StringBuffer();
			int start = 0;
			int stop = i;
			while (stop >= 0) {
				buf.append(str.substring(start, stop).toUpperCase());
				buf.append("ß");
				start = stop + 1;
				stop = -1;
				if (start < str.length()) {
					stop = str.indexOf("ß", start);
				}
			}
			if (start < str.length()) {
				buf.append(str.substring(start).toUpperCase());
			}
			return buf.toString();
		} else {
			return str.toUpperCase();
		}
	}

	/**
	 * This registers a class in the builder together with the handler which stores and reads its values.<br>
	 * Nothing is registered if one of the arguments is <code>null</code>.
	 * 
	 * @param cl The class which can be handled by this builder.
	 * @param handler The handler to handle this type of values.
	 */
	public void registerClass(Class cl, BinaryContainerDataHandler handler) {
		if ((cl != null) && (handler != null)) {
			this.classes.put(cl, handler);
		}
	}

	/**
	 * This generates the corresponding string for value <code>o</code> given by the class type <code>classtype</code>.
	 * <code>classtype</code> must be an value from <code>ClassIndices</code>.<br>
	 * If <code>raw</code> is set to <code>true</code> strings and dates are returned without the string characters.
	 * 
	 * @param classtype The class of the given value <code>o</code>.
	 * @param o The value which should be generated correctly.
	 * @param raw If it is <code>true</code> the raw value is returned.
	 * @return Correct value as string in usual string format.
	 * @see de.selnotec.sql.bundle.basic.DefaultSQLBuilder.ClassIndices
	 */
	private String generateStringForClass(int classtype, Object o, boolean raw) {
		if (o == null) {
			return this.settings.nullValue;
		}
		boolean b = false;
		Date d = null;
		switch (classtype) {
		case ClassIndices.BOOLEAN:
			try {
				b = ((Boolean) o).booleanValue();
			} catch (ClassCastException ccex) {
				b = Boolean.valueOf(o.toString()).booleanValue();
			}
			return (b ? this.settings.trueValue : this.settings.falseValue);

		case ClassIndices.STRING:
			String s = null;
			try {
				s = (String) o;
			} catch (ClassCastException ccex) {
				s = o.toString();
			}
			if (raw) {
				return this.settings.correctString(s);
			}
			return new StringBuffer(Character.toString(this.settings.stringCharacter)).append(this.settings.correctString(s)).append(this.settings.stringCharacter)
					.toString();

		case ClassIndices.DATE:
			try {
				d = (Date) o;
			} catch (ClassCastException ccex) {
				try {
					d = this.settings.dateFormat.parse(o.toString());
				} catch (Exception ex) {
					return this.settings.nullValue;
				}
			}
			if (raw) {
				return this.settings.dateFormat.format(d);
			}
			return new StringBuffer(Character.toString(this.settings.stringCharacter)).append(this.settings.dateFormat.format(d)).append(this.settings.stringCharacter).toString();

		case ClassIndices.NORMALIZEDDATE:
			try {
				d = ((NormalizedDate) o).getDate();
			} catch (ClassCastException ccex) {
				try {
					d = this.settings.dateFormat.parse(o.toString());
				} catch (Exception ex) {
					return this.settings.nullValue;
				}
			}
			if (raw) {
				return this.settings.dateFormat.format(d);
			}
			return new StringBuffer(Character.toString(this.settings.stringCharacter)).append(this.settings.dateFormat.format(d)).append(this.settings.stringCharacter).toString();

		case ClassIndices.CALENDAR:
			try {
				d = ((Calendar) o).getTime();
			} catch (ClassCastException ccex) {
				try {
					d = this.settings.dateTimeFormat.parse(o.toString());
				} catch (Exception exc) {
					return this.settings.nullValue;
				}
			}
			if (raw) {
				return this.settings.dateTimeFormat.format(d);
			}
			return new StringBuffer(Character.toString(this.settings.stringCharacter)).append(this.settings.dateTimeFormat.format(d)).append(this.settings.stringCharacter)
					.toString();

		case ClassIndices.BIGDECIMAL:
		case ClassIndices.BYTE:
		case ClassIndices.DOUBLE:
		case ClassIndices.FLOAT:
		case ClassIndices.INT:
		case ClassIndices.LONG:
		case ClassIndices.SHORT:
			return generateNumberString(o);

		case ClassIndices.TIME:
			o = (o instanceof Date ? o : Time.valueOf(o.toString().trim()));
			return raw ? o.toString() : this.settings.stringCharacter + o.toString() + this.settings.stringCharacter;

		case ClassIndices.TIMESTAMP:
			o = (o instanceof Date ? o : Timestamp.valueOf(o.toString().trim()));
			return raw ? o.toString() : this.settings.stringCharacter + o.toString() + this.settings.stringCharacter;

		case ClassIndices.OBJECT:
			if (o instanceof Number) {
				return generateNumberString(o);
			}
			return new StringBuffer(Character.toString(this.settings.stringCharacter)).append(this.settings.correctString(o.toString())).append(this.settings.stringCharacter)
					.toString();
		}
		return o.toString();
	}

	/**
	 * Generates the literal of a numeric value. Values which are not a number throw a {@link NumberFormatException}.
	 * 
	 * @param o The numeric value.
	 * @return The number as string.
	 */
	private String generateNumberString(Object o) {
		if ((o instanceof Double) || (o instanceof Float)) {
			return o.toString();
		}
		return new BigDecimal(o.toString().trim()).toString();
	}

	/**
	 * This generates the index of the given class <code>c</code>. The return values are supported in this class by the
	 * constants in {@link ClassIndices}. If the class is not supported, {@link ClassIndices#OBJECT} will be the
	 * result.<br>
	 * All supported classes:
	 * <ol>
	 * <li>{@link BigDecimal}</li>
	 * <li>{@link Boolean}</li>
	 * <li>{@link Byte}</li>
	 * <li>{@link Date}</li>
	 * <li>{@link Double}</li>
	 * <li>{@link Float}</li>
	 * <li>{@link Integer}</li>
	 * <li>{@link Long}</li>
	 * <li>{@link Short}</li>
	 * <li>{@link String}</li>
	 * <li>{@link Time}</li>
	 * <li>{@link Timestamp}</li>
	 * <li>{@link NormalizedDate}</li>
	 * <li>{@link Calendar}</li>
	 * </ol>
	 * 
	 * @param c The class to generate it's index.
	 * @return The index of the given class from {@link ClassIndices}.
	 * @see de.selnotec.sql.bundle.basic.DefaultSQLBuilder.ClassIndices
	 */
	public static int generateIndexFromClass(Class c) {
		Class stringClass = cachedStringClass;
		if (stringClass == null) {
			try {
				stringClass = Class.forName("java.lang.String");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedStringClass = stringClass;
		}
		if (c == stringClass) {
			return ClassIndices.STRING;
		}

		Class integerClass = cachedIntegerClass;
		if (integerClass == null) {
			try {
				integerClass = Class.forName("java.lang.Integer");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedIntegerClass = integerClass;
		}
		if (c == integerClass) {
			return ClassIndices.INT;
		}

		Class booleanClass = cachedBooleanClass;
		if (booleanClass == null) {
			try {
				booleanClass = Class.forName("java.lang.Boolean");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedBooleanClass = booleanClass;
		}
		if (c == booleanClass) {
			return ClassIndices.BOOLEAN;
		}

		Class bigDecimalClass = cachedBigDecimalClass;
		if (bigDecimalClass == null) {
			try {
				bigDecimalClass = Class.forName("java.math.BigDecimal");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedBigDecimalClass = bigDecimalClass;
		}
		if (c == bigDecimalClass) {
			return ClassIndices.BIGDECIMAL;
		}

		Class dateClass = cachedDateClass;
		if (dateClass == null) {
			try {
				dateClass = Class.forName("java.util.Date");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedDateClass = dateClass;
		}
		if (c == dateClass) {
			return ClassIndices.DATE;
		}

		Class normalizedDateClass = cachedNormalizedDateClass;
		if (normalizedDateClass == null) {
			try {
				normalizedDateClass = Class.forName("de.selnotec.util.NormalizedDate");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedNormalizedDateClass = normalizedDateClass;
		}
		if (c == normalizedDateClass) {
			return ClassIndices.NORMALIZEDDATE;
		}

		Class calendarClass = cachedCalendarClass;
		if (calendarClass == null) {
			try {
				calendarClass = Class.forName("java.util.Calendar");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedCalendarClass = calendarClass;
		}
		// Calendar itself is abstract, so all its subclasses count as calendars
		if (calendarClass.isAssignableFrom(c)) {
			return ClassIndices.CALENDAR;
		}

		Class longClass = cachedLongClass;
		if (longClass == null) {
			try {
				longClass = Class.forName("java.lang.Long");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedLongClass = longClass;
		}
		if (c == longClass) {
			return ClassIndices.LONG;
		}

		Class byteClass = cachedByteClass;
		if (byteClass == null) {
			try {
				byteClass = Class.forName("java.lang.Byte");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedByteClass = byteClass;
		}
		if (c == byteClass) {
			return ClassIndices.BYTE;
		}

		Class doubleClass = cachedDoubleClass;
		if (doubleClass == null) {
			try {
				doubleClass = Class.forName("java.lang.Double");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedDoubleClass = doubleClass;
		}
		if (c == doubleClass) {
			return ClassIndices.DOUBLE;
		}

		Class floatClass = cachedFloatClass;
		if (floatClass == null) {
			try {
				floatClass = Class.forName("java.lang.Float");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedFloatClass = floatClass;
		}
		if (c == floatClass) {
			return ClassIndices.FLOAT;
		}

		Class shortClass = cachedShortClass;
		if (shortClass == null) {
			try {
				shortClass = Class.forName("java.lang.Short");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedShortClass = shortClass;
		}
		if (c == shortClass) {
			return ClassIndices.SHORT;
		}

		Class timeClass = cachedTimeClass;
		if (timeClass == null) {
			try {
				timeClass = Class.forName("java.sql.Time");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedTimeClass = timeClass;
		}
		if (c == timeClass) {
			return ClassIndices.TIME;
		}

		Class timestampClass = cachedTimestampClass;
		if (timestampClass == null) {
			try {
				timestampClass = Class.forName("java.sql.Timestamp");
			} catch (ClassNotFoundException cnfex) {
				throw new NoClassDefFoundError(cnfex.getMessage());
			}
			cachedTimestampClass = timestampClass;
		}
		if (c == timestampClass) {
			return ClassIndices.TIMESTAMP;
		}

		return ClassIndices.OBJECT;
	}

	/**
	 * Like {@link #generateIndexFromClass(Class)}, but an otherwise unsupported class with a registered binary data
	 * handler gets {@link ClassIndices#BYTEDATAHANDLER}.
	 * 
	 * @param c The class to generate it's index.
	 * @return The index of the given class from {@link ClassIndices}.
	 * @see de.selnotec.sql.bundle.basic.DefaultSQLBuilder.ClassIndices
	 */
	private int generateIndexFromClassInternal(Class c) {
		int i = generateIndexFromClass(c);
		if ((i == ClassIndices.OBJECT) && (this.classes.get(c) != null)) {
			return ClassIndices.BYTEDATAHANDLER;
		}
		return i;
	}

	/**
	 * This generates a class from a class index.
	 * 
	 * @param classindex The index of the class.
	 * @return The corresponding class. If no class is found (i.e. the index doesn't exists) {@link Object} is returned.
	 * @see de.selnotec.sql.bundle.basic.DefaultSQLBuilder.ClassIndices
	 */
	public Class generateClass(int classindex) {
		switch (classindex) {
		case ClassIndices.BIGDECIMAL:
			Class type = cachedBigDecimalClass;
			if (type == null) {
				try {
					type = Class.forName("java.math.BigDecimal");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedBigDecimalClass = type;
			}
			return type;

		case ClassIndices.BOOLEAN:
			type = cachedBooleanClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Boolean");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedBooleanClass = type;
			}
			return type;

		case ClassIndices.BYTE:
			type = cachedByteClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Byte");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedByteClass = type;
			}
			return type;

		case ClassIndices.DATE:
			type = cachedDateClass;
			if (type == null) {
				try {
					type = Class.forName("java.util.Date");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedDateClass = type;
			}
			return type;

		case ClassIndices.DOUBLE:
			type = cachedDoubleClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Double");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedDoubleClass = type;
			}
			return type;

		case ClassIndices.FLOAT:
			type = cachedFloatClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Float");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedFloatClass = type;
			}
			return type;

		case ClassIndices.INT:
			type = cachedIntegerClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Integer");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedIntegerClass = type;
			}
			return type;

		case ClassIndices.LONG:
			type = cachedLongClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Long");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedLongClass = type;
			}
			return type;

		case ClassIndices.SHORT:
			type = cachedShortClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Short");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedShortClass = type;
			}
			return type;

		case ClassIndices.STRING:
			type = cachedStringClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.String");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedStringClass = type;
			}
			return type;

		case ClassIndices.TIME:
			type = cachedTimeClass;
			if (type == null) {
				try {
					type = Class.forName("java.sql.Time");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedTimeClass = type;
			}
			return type;

		case ClassIndices.TIMESTAMP:
			type = cachedTimestampClass;
			if (type == null) {
				try {
					type = Class.forName("java.sql.Timestamp");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedTimestampClass = type;
			}
			return type;

		case ClassIndices.NORMALIZEDDATE:
			type = cachedNormalizedDateClass;
			if (type == null) {
				try {
					type = Class.forName("de.selnotec.util.NormalizedDate");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedNormalizedDateClass = type;
			}
			return type;

		case ClassIndices.CALENDAR:
			type = cachedCalendarClass;
			if (type == null) {
				try {
					type = Class.forName("java.util.Calendar");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedCalendarClass = type;
			}
			return type;

		case ClassIndices.OBJECT:
		default:
			type = cachedObjectClass;
			if (type == null) {
				try {
					type = Class.forName("java.lang.Object");
				} catch (ClassNotFoundException cnfex) {
					throw new NoClassDefFoundError(cnfex.getMessage());
				}
				cachedObjectClass = type;
			}
			return type;
		}
	}

	/**
	 * This method generates an array from the given argument <code>o</code>.<br>
	 * The first entry is an {@link Integer} with the class index of <code>o</code>, the second entry is a
	 * {@link String} representation of the value, so the object can be rebuilt later.<br>
	 * For <code>null</code> the index is {@link ClassIndices#OBJECT} and the string is "$$NULL"; for an empty string
	 * the string is "$$EMPTY".
	 * 
	 * @param o The object, which should be generated into the array.
	 * @return An array containing the class index and the string of <code>o</code>.
	 * @see #generateObjectFromIndexAndString(int, String)
	 */
	public static Object[] generateIndexAndStringFromObject(Object o) {
		int classtype = ClassIndices.OBJECT;
		String s = "$$NULL";
		if (o != null) {
			classtype = generateIndexFromClass(o.getClass());
			switch (classtype) {
			case ClassIndices.DATE:
			case ClassIndices.TIME:
			case ClassIndices.TIMESTAMP:
				s = Long.toString(((java.util.Date) o).getTime());
				break;

			case ClassIndices.NORMALIZEDDATE:
				s = Long.toString(((NormalizedDate) o).getDate().getTime());
				break;

			case ClassIndices.CALENDAR:
				s = Long.toString(((Calendar) o).getTimeInMillis());
				break;

			case ClassIndices.STRING:
				String str = (String) o;
				if (str.length() <= 0) {
					s = "$$EMPTY";
				} else {
					s = str;
				}
				break;
			default:
				s = o.toString();
				break;
			}
		}
		return new Object[] { new Integer(classtype), s };
	}

	/**
	 * This method rebuilds an object from a class index and a string.<br>
	 * "$$NULL" (or <code>null</code>) gives <code>null</code>, "$$EMPTY" gives an empty string.
	 * 
	 * @param classindex The class index of the object.
	 * @param s The string of the object.
	 * @return An object generated from the given index and value.
	 * @see #generateIndexAndStringFromObject(Object)
	 */
	public static Object generateObjectFromIndexAndString(int classindex, String s) {
		if ((s == null) || s.equalsIgnoreCase("$$NULL")) {
			return null;
		} else if (s.equalsIgnoreCase("$$EMPTY")) {
			return "";
		}

		switch (classindex) {
		case ClassIndices.BIGDECIMAL:
			return new BigDecimal(s);

		case ClassIndices.BOOLEAN:
			return new Boolean(s);

		case ClassIndices.BYTE:
			return new Byte(s);

		case ClassIndices.DATE:
			return new Date(new Long(s).longValue());

		case ClassIndices.DOUBLE:
			return new Double(s);

		case ClassIndices.FLOAT:
			return new Float(s);

		case ClassIndices.INT:
			return new Integer(s);

		case ClassIndices.LONG:
			return new Long(s);

		case ClassIndices.SHORT:
			return new Short(s);

		case ClassIndices.STRING:
			return new String(s);

		case ClassIndices.TIME:
			return new Time(new Long(s).longValue());

		case ClassIndices.TIMESTAMP:
			return new Timestamp(new Long(s).longValue());

		case ClassIndices.NORMALIZEDDATE:
			return NormalizedDate.getInstance(new Date(new Long(s).longValue()));

		case ClassIndices.CALENDAR:
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(new Long(s).longValue());
			return cal;

		default:
			return null;
		}
	}

	/**
	 * This method sets a value of a class type <code>classindex</code> in a <code>SQLStatement</code> with a given name
	 * or index <code>index</code>.<br>
	 * Nothing is set if <code>index</code> is <code>null</code> or empty.
	 * 
	 * @param statement The statement in which the value gets set.
	 * @param index The index or name of the value which should be set.
	 * @param classindex The index of the class, which should be set for the value.
	 * @param value The value, which gets set.
	 * @return <code>true</code>, if a prepared statement is needed, <code>false</code> otherwise.
	 * @throws ParameterNotFoundException if the given name of the parameter does not exists in the list of parameters
	 * @see de.selnotec.sql.bundle.basic.DefaultSQLBuilder.ClassIndices
	 * @see DefaultSQLStatement
	 */
	public boolean setValue(DefaultSQLStatement statement, String index, int classindex, Object value) throws ParameterNotFoundException {
		boolean isPreparedStatementNeeded = false;
		if ((index != null) && (index.length() > 0)) {
			switch (classindex) {
			case ClassIndices.BIGDECIMAL:
				statement.setBigDecimal(index, (BigDecimal) value);
				break;

			case ClassIndices.BOOLEAN:
				statement.setBoolean(index, (Boolean) value);
				break;

			case ClassIndices.BYTE:
				statement.setByte(index, (Byte) value);
				break;

			case ClassIndices.DATE:
				statement.setDate(index, (java.util.Date) value);
				break;

			case ClassIndices.DOUBLE:
				statement.setDouble(index, (Double) value);
				break;

			case ClassIndices.FLOAT:
				statement.setFloat(index, (Float) value);
				break;

			case ClassIndices.INT:
				statement.setInt(index, (Integer) value);
				break;

			case ClassIndices.LONG:
				statement.setLong(index, (Long) value);
				break;

			case ClassIndices.OBJECT:
				statement.setObject(index, value);
				break;

			case ClassIndices.SHORT:
				statement.setShort(index, (Short) value);
				break;

			case ClassIndices.STRING:
				statement.setString(index, (String) value);
				break;

			case ClassIndices.TIME:
				statement.setTime(index, (Time) value);
				break;

			case ClassIndices.TIMESTAMP:
				statement.setTimestamp(index, (Timestamp) value);
				break;

			case ClassIndices.BYTEDATAHANDLER:
				isPreparedStatementNeeded = this.settings.handler.setValue(statement, index, value);
				break;

			case ClassIndices.NORMALIZEDDATE:
				statement.setDate(index, value == null ? null : ((NormalizedDate) value).getDate());
				break;

			case ClassIndices.CALENDAR:
				statement.setCalendar(index, value == null ? null : (Calendar) value);
				break;
			}
		}
		return isPreparedStatementNeeded;
	}

	/**
	 * This sets all values given in <code>c</code> in a copy of <code>statement</code> with the metadata from
	 * <code>indices</code>.
	 * 
	 * @param statement The statement whose copy gets the values.
	 * @param c The values of a container which should be set.
	 * @param indices The array of type {@link Indices}, which contains informations about the columns.
	 * @return Array of Objects, {@link Boolean} and {@link DefaultSQLStatement}. The boolean is <code>true</code>, if a
	 *         prepared statement is needed, <code>false</code> otherwise.
	 * @throws ContainerException if there has some indices of <code>c</code> being not correct
	 */
	public Object[] setValues(DefaultSQLStatement statement, Container c, Object indices) throws ContainerException {
		Indices[] ind = (Indices[]) indices;
		DefaultSQLStatement sql = statement.getCopy();
		boolean preparedStatement = false;
		for (int i = 0; i < ind.length; i++) {
			try {
				preparedStatement |= setValue(sql, Integer.toString(i), ind[i].classIndex, c.getValue(ind[i].containerIndex));
			} catch (ParameterNotFoundException dttex) {
				// parameters missing in the statement are skipped
			}
		}
		return new Object[] { new Boolean(preparedStatement), sql };
	}

	/**
	 * This sets all values of a {@link BinaryContainerDataHandler} type. All other indices are ignored.
	 * 
	 * @param stmt The statement in which the handlers are set.
	 * @param c The container, which stores all values.
	 * @param factory The container factory corresponding to the container.
	 * @param indices Array of type {@link Indices}, which stores informations about the columns to store.
	 * @throws ContainerException if there has some indices of <code>c</code> being not correct
	 * @throws SQLException if an error occured during filling in the binary data handlers
	 */
	public void setPreparedIndices(PreparedStatement stmt, Container c, ContainerFactory factory, Object indices) throws ContainerException, SQLException {
		Indices[] ind = (Indices[]) indices;
		int index = 1;
		for (int i = 0; i < ind.length; i++) {
			if (ind[i].classIndex == ClassIndices.BYTEDATAHANDLER) {
				BinaryContainerDataHandler handler = (BinaryContainerDataHandler) this.classes.get(factory.getColumnClass(ind[i].containerIndex));
				if (handler != null) {
					this.settings.handler.setValue(stmt, index, handler.storeObject(c.getValue(ind[i].containerIndex)));
					index++;
				}
			}
		}
	}

	/**
	 * Generates an <code>INSERT</code> statement, which is able to store a container in an entity.<br>
	 * Persistence attributes with a message format are skipped.
	 * 
	 * @param table The table of the entity.
	 * @param persistence Information mapping container alias to the persistence attribute.
	 * @param aliases Information about container aliases and their container names.
	 * @param factory The container factory which stores the container.
	 * @param constants The used constants of the builder.
	 * @param entities The used database entities of the builder.
	 * @return Objects as an Array. The first element is a {@linkplain DefaultSQLStatement} and the second an array of
	 *         {@linkplain Indices}
	 * @throws ParseStatementException if an error occured during parsing the statement
	 * @throws ContainerException if an error occured during receiving values from <code>factory</code>.
	 */
	public Object[] buildContainerStoreStatement(String table, Map persistence, Map aliases, ContainerFactory factory, Map constants, Map entities)
			throws ParseStatementException, ContainerException {
		List indices = new LinkedList();
		StringBuffer sql = new StringBuffer(new StringBuffer("INSERT INTO ").append(this.settings.variablesCharacter).append(table).append(" (").toString());
		int i = 0;
		for (Iterator it = persistence.values().iterator(); it.hasNext();) {
			PersistenceAttribute att = (PersistenceAttribute) it.next();
			if (att.getMessageFormat() == null) { // It shouldn't be a MessageFormat object
				String containername = (String) aliases.get(att.getContainerAttribute());
				Indices ind = new Indices();
				ind.containerIndex = factory.getColumnIndex(containername);
				ind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind.containerIndex));
				indices.add(ind);
				if (i > 0) {
					sql.append(",");
				}
				sql.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(this.settings.objectperiodCharacter).append(att.getEntityAttribute())
						.toString());
				i++;
			}
		}
		sql.append(") VALUES (");
		Indices[] ind = new Indices[indices.size()];
		for (int a = 0; a < ind.length; a++) {
			ind[a] = (Indices) indices.get(a);
		}
		for (i = 0; i < ind.length; i++) {
			if (i > 0) {
				sql.append(",");
			}
			sql.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(Integer.toString(i)).toString());
		}
		sql.append(")");
		return new Object[] { new DefaultSQLStatement(sql.toString(), this.settings, constants, entities), ind };
	}

	/**
	 * Generates a SQL UPDATE query, which is able to persist a container in it's entity.
	 * 
	 * @param table The table of the entity.
	 * @param persistence Information mapping container alias to the persistence attribute.
	 * @param aliases Information about container aliases and their container names.
	 * @param pk The primary keys of the entity.
	 * @param factory The container factory which provides the values of the container.
	 * @param constants The used constants of the builder.
	 * @param entities The used entities of the builder.
	 * @return Objects as an Array. The first element is a {@linkplain DefaultSQLStatement} and the second an array of
	 *         {@linkplain Indices}
	 * @throws ParseStatementException if an error occured during parsing the statement
	 * @throws ContainerException if an error occured during receiving values from <code>factory</code>.
	 */
	public Object[] buildContainerChangeStatement(String table, Map persistence, Map aliases, List pk, ContainerFactory factory, Map constants, Map entities)
			throws ParseStatementException, ContainerException {
		List indices = new LinkedList();
		StringBuffer sql = new StringBuffer(new StringBuffer("UPDATE ").append(this.settings.variablesCharacter).append(table).append(" SET ").toString());
		int i = 0;
		for (Iterator it = persistence.values().iterator(); it.hasNext();) {
			PersistenceAttribute att = (PersistenceAttribute) it.next();
			if (!pk.contains(att.getContainerAttribute()) && (att.getMessageFormat() == null)) { // It shouldn't be a
				// MessageFormat object
				String containername = (String) aliases.get(att.getContainerAttribute());
				Indices ind = new Indices();
				ind.containerIndex = factory.getColumnIndex(containername);
				ind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind.containerIndex));
				indices.add(ind);
				if (i > 0) {
					sql.append(",");
				}
				sql.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(this.settings.objectperiodCharacter).append(att.getEntityAttribute())
						.toString());
				sql.append(new StringBuffer(" = ").append(this.settings.variablesCharacter).append(Integer.toString(i)).toString());
				i++;
			}
		}
		sql.append(" WHERE ");
		int test = i;
		for (Iterator it = pk.iterator(); it.hasNext();) {
			String containeralias = (String) it.next();
			PersistenceAttribute att = (PersistenceAttribute) persistence.get(containeralias);
			// No MessageFormat object
			String containername = (String) aliases.get(containeralias);
			Indices ind = new Indices();
			ind.containerIndex = factory.getColumnIndex(containername);
			ind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind.containerIndex));
			indices.add(ind);
			if (i > test) {
				sql.append(" AND ");
			}
			sql.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(this.settings.objectperiodCharacter).append(att.getEntityAttribute())
					.toString());
			sql.append(new StringBuffer(" = ").append(this.settings.variablesCharacter).append(Integer.toString(i)).toString());
			i++;
		}
		Indices[] ind = new Indices[indices.size()];
		for (int a = 0; a < ind.length; a++) {
			ind[a] = (Indices) indices.get(a);
		}
		return new Object[] { new DefaultSQLStatement(sql.toString(), this.settings, constants, entities), ind };
	}

	/**
	 * Generates a SQL DELETE query, which is able to delete a container in it's entity.
	 * 
	 * @param table The table of the entity.
	 * @param persistence Information mapping container alias to the persistence attribute.
	 * @param aliases Information about container aliases and their container names.
	 * @param pk The primary keys of the entity.
	 * @param factory The container factory which provides the values of the container.
	 * @param constants The used constants of the builder.
	 * @param entities The used entities of the builder.
	 * @return Objects as an Array. The first element is a {@linkplain DefaultSQLStatement} and the second an array of
	 *         {@linkplain Indices}
	 * @throws ParseStatementException if an error occured during parsing the statement
	 * @throws ContainerException if an error occured during receiving values from <code>factory</code>.
	 */
	public Object[] buildContainerDeleteStatement(String table, Map persistence, Map aliases, List pk, ContainerFactory factory, Map constants, Map entities)
			throws ParseStatementException, ContainerException {
		Indices[] ind = new Indices[pk.size()];
		StringBuffer sql = new StringBuffer(new StringBuffer("DELETE FROM ").append(this.settings.variablesCharacter).append(table).append(" WHERE ").toString());
		int i = 0;
		// Where
		for (Iterator it = pk.iterator(); it.hasNext();) {
			String containeralias = (String) it.next();
			PersistenceAttribute att = (PersistenceAttribute) persistence.get(containeralias);
			// No MessageFormat object
			String containername = (String) aliases.get(containeralias);
			ind[i] = new Indices();
			ind[i].containerIndex = factory.getColumnIndex(containername);
			ind[i].classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind[i].containerIndex));
			if (i > 0) {
				sql.append(" AND ");
			}
			sql.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(this.settings.objectperiodCharacter).append(att.getEntityAttribute())
					.toString());
			sql.append(new StringBuffer(" = ").append(this.settings.variablesCharacter).append(Integer.toString(i)).toString());
			i++;
		}
		return new Object[] { new DefaultSQLStatement(sql.toString(), this.settings, constants, entities), ind };
	}

	/**
	 * Generates a lock statement, which simulates a lock of an entity by setting the last primary key column to
	 * itself.
	 * 
	 * @param table The entity to lock.
	 * @param persistence A map mapping the container attribute to a persistence attribute.
	 * @param aliases A map mapping the container attribute to it's entity's alias.
	 * @param pk The primary key of the entity.
	 * @param factory The container factory.
	 * @param constants The constants to create the {@link DefaultSQLStatement}.
	 * @param entities The entities to create the {@link DefaultSQLStatement}.
	 * @return Objects as an Array. The first element is a {@linkplain DefaultSQLStatement} and the second an array of
	 *         {@linkplain Indices}
	 * @throws ParseStatementException Is thrown if the statement cannot be parsed.
	 * @throws ContainerException Is thrown if the values of a container cannot be read.
	 */
	public Object[] buildContainerLockStatement(String table, Map persistence, Map aliases, List pk, ContainerFactory factory, Map constants, Map entities)
			throws ParseStatementException, ContainerException {
		Indices[] ind = new Indices[pk.size()];
		StringBuffer sql = new StringBuffer(new StringBuffer("UPDATE ").append(this.settings.variablesCharacter).append(table).append(" SET ").toString());
		StringBuffer where = new StringBuffer(" WHERE ");
		int i = 0;
		// Where
		for (Iterator it = pk.iterator(); it.hasNext();) {
			String containeralias = (String) it.next();
			PersistenceAttribute att = (PersistenceAttribute) persistence.get(containeralias);
			// No MessageFormat object
			String containername = (String) aliases.get(containeralias);
			ind[i] = new Indices();
			ind[i].containerIndex = factory.getColumnIndex(containername);
			ind[i].classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind[i].containerIndex));
			if (i > 0) {
				where.append(" AND ");
			}
			String app = new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(this.settings.objectperiodCharacter).append(att.getEntityAttribute())
					.append(" = ").append(this.settings.variablesCharacter).append(Integer.toString(i)).toString();
			if (i == pk.size() - 1) {
				sql.append(app);
			}
			where.append(app);
			i++;
		}
		sql.append(where.toString());
		return new Object[] { new DefaultSQLStatement(sql.toString(), this.settings, constants, entities), ind };
	}

	/**
	 * Generates a statement which counts the records with the primary key of a container.
	 * 
	 * @param table The search entity.
	 * @param persistence This map has got all needed informations about the entity and the used container attribute
	 *            aliases.
	 * @param aliases This map has got all needed informations about the used container attribute aliases for a key.
	 * @param pk The container attribute alias keys of the primary keys.
	 * @param factory From this container factory the informations about the values and the containers classes can be
	 *            get.
	 * @param constants The bundle's constants.
	 * @param entities The bundle's entities.
	 * @return An object array. The first object is the statement to execute, the second an array of
	 *         {@linkplain Indices}.
	 * @throws ParseStatementException Thrown, if building the SQL Statement failed.
	 * @throws ContainerException Thrown, if some informations cannot be catched or are not valid.
	 */
	public Object[] buildContainerCheckStatement(String table, Map persistence, Map aliases, List pk, ContainerFactory factory, Map constants, Map entities)
			throws ParseStatementException, ContainerException {
		Indices[] ind = new Indices[pk.size()];
		StringBuffer clause = new StringBuffer(new StringBuffer("SELECT COUNT(*) FROM ").append(this.settings.variablesCharacter).append(table).append(" WHERE ").toString());
		int i = 0;
		for (Iterator it = pk.iterator(); it.hasNext();) {
			String containeralias = (String) it.next();
			PersistenceAttribute att = (PersistenceAttribute) persistence.get(containeralias);
			// No MessageFormat object
			String containername = (String) aliases.get(containeralias);
			ind[i] = new Indices();
			ind[i].containerIndex = factory.getColumnIndex(containername);
			ind[i].classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind[i].containerIndex));
			if (i > 0) {
				clause.append(" AND ");
			}
			clause.append(this.settings.variablesCharacter);
			clause.append(table);
			clause.append(this.settings.objectperiodCharacter);
			clause.append(att.getEntityAttribute());
			clause.append(" = ");
			clause.append(this.settings.variablesCharacter);
			clause.append(Integer.toString(i));
			i++;
		}
		return new Object[] { new DefaultSQLStatement(clause.toString(), this.settings, constants, entities), ind };
	}

	/**
	 * This method puts all informations from a <code>ReferenceJoin</code> into the from clause of the select statement.
	 * 
	 * @param isStart <code>true</code>, if the reference join is the first one at it's hierarchial level.
	 * @param refjoin The reference join, which informations should be catched.
	 * @param refEntity The reference entity, because maybe a join may consist of the entity itself.
	 * @param tablealiasindex The table alias index of <code>refEntity</code>.
	 * @param tableindices A map of all entities and their table alias index.
	 * @param aliases This map has got all needed informations about the used container attribute aliases for a key.
	 * @param fromclause The from clause which will be added to the exsisting from clause.
	 * @param indices This is a pass-by-reference variable of all indices related to containers. It will be added to all
	 *            values.
	 * @param factory From this container factory the informations about the values and the containers classes can be
	 *            get.
	 */
	private void refBuildJoinForFromClause(boolean isStart, ReferenceJoin refjoin, String refEntity, int tablealiasindex, Map tableindices, Map aliases, StringBuffer fromclause, List indices,
			ContainerFactory factory) {
		if (!isStart) {
			int type = refjoin.getConnectionType(); // connection to the previous join
			String s;
			switch (type) {
			case SQLSelectedObject.AND_NOT:
				s = "AND NOT";
				break;

			case SQLSelectedObject.OR:
				s = "OR";
				break;

			case SQLSelectedObject.OR_NOT:
				s = "OR NOT";
				break;

			default:
				s = "AND";
				break;
			}
			fromclause.append(new StringBuffer(" ").append(s).append(" ").toString());
		}

		fromclause.append("((");
		int i = 0;
		for (Iterator it = refjoin.getJoinAttributes().iterator(); it.hasNext();) {
			ReferenceJoinAttribute joinAttribute = (ReferenceJoinAttribute) it.next();
			if (i > 0) {
				fromclause.append(" AND ");
			}
			String helper = new StringBuffer("a").append(tablealiasindex).append(".").append(this.settings.variablesCharacter).append(refEntity).append(this.settings.objectperiodCharacter)
					.append(joinAttribute.getEntityAttribute()).toString();
			String value = null;
			if (joinAttribute.getContainerAttribute() != null) {
				String containername = (String) aliases.get(joinAttribute.getContainerAttribute());
				int size = indices.size();
				Indices ind = new Indices();
				ind.containerIndex = factory.getColumnIndex(containername);
				ind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind.containerIndex));
				indices.add(ind);
				value = new StringBuffer().append(this.settings.variablesCharacter).append(size).toString();
			} else if (joinAttribute.getReferenceEntity() == null) {
				value = joinAttribute.getStaticValue();
			} else {
				try {
					int ind = ((Integer) tableindices.get(joinAttribute.getReferenceEntity())).intValue();
					value = new StringBuffer("a").append(ind).append(".").append(this.settings.variablesCharacter).append(joinAttribute.getReferenceEntity()).append(this.settings.objectperiodCharacter)
							.append(joinAttribute.getReferenceAttribute()).toString();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			fromclause.append(getSQLStringForSearchType(joinAttribute.getSearchType(), helper, value));
			i++;
		}
		fromclause.append(")");
		for (Iterator it = refjoin.getReferenceJoins().iterator(); it.hasNext();) {
			ReferenceJoin rj = (ReferenceJoin) it.next();
			refBuildJoinForFromClause(false, rj, refEntity, tablealiasindex, tableindices, aliases, fromclause, indices, factory);
		}
		fromclause.append(")");
	}

	/**
	 * This method catches all informations from a <code>ReferenceEntity</code> object and writes them into the
	 * <code>StringBuffer fromclause</code>.<br>
	 * This method is recursive!! So it puts all subordinates informations automatically in the <code>fromclause</code>.
	 * 
	 * @param factory From this container factory the informations about the values and the containers classes can be
	 *            get.
	 * @param aliases This map has got all needed informations about the used container attribute aliases for a key.
	 * @param tablealiasindex The table alias index for <code>refent</code>.
	 * @param tableindices At this map, each entity gets informations about it's alias index.
	 * @param refent The entity, which informations should be catched.
	 * @param fromclause The from clause, which will be added to the main from statement.
	 * @param select This is the select clause, which will get all attributes within it
	 * @param readout After this method, this list will hold all informations about the columns, which need to build the
	 *            container in order to read out.
	 * @param indices This is a pass-by-reference variable of all indices related to containers. It will be added to all
	 *            values.
	 * @return This object array holds two elements. The first is the string of the where clause. The second value is the
	 *         highest table alias.
	 * @throws ContainerException Thrown, if some informations cannot be catched or are not valid.
	 */
	private Object[] refBuildFromClause(ContainerFactory factory, Map aliases, int tablealiasindex, Map tableindices, ReferenceEntity refent, StringBuffer fromclause, StringBuffer select,
			List readout, List indices) throws ContainerException {
		fromclause.insert(0, "("); // A new fromclause hierarchy starts here
		fromclause.append(" LEFT OUTER JOIN "); // Reference entities are always joined as LEFT OUTER JOIN
		fromclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(refent.getEntity()).append(" ").append(TABLEALIAS).append(tablealiasindex).toString());
		fromclause.append(" ON ");
		int i = 0;
		tableindices.put(refent.getEntity(), new Integer(tablealiasindex)); // This table alias is for the just added
		// entity
		for (Iterator it = refent.getJoins().iterator(); it.hasNext();) {
			ReferenceJoin rj = (ReferenceJoin) it.next();
			refBuildJoinForFromClause(i == 0, rj, refent.getEntity(), tablealiasindex, tableindices, aliases, fromclause, indices, factory);
			i++;
		}
		fromclause.append(")");

		// Conditions
		StringBuffer whereClause = new StringBuffer("");
		for (Iterator it = refent.getConditions().iterator(); it.hasNext();) {
			ConditionAttribute ca = (ConditionAttribute) it.next();
			if (whereClause.length() > 0) {
				whereClause.append(" AND");
			}
			String helper = new StringBuffer("a").append(tablealiasindex).append(".").append(this.settings.variablesCharacter).append(refent.getEntity()).append(this.settings.objectperiodCharacter)
					.append(ca.getAttribute()).toString();
			whereClause.append(new StringBuffer(" ").append(getSQLStringForSearchType(ca.getSearchType(), helper, ca.getValue())).toString());
		}

		// Persistence
		for (Iterator it = refent.getPersistenceAttributes().iterator(); it.hasNext();) {
			PersistenceAttribute refatt = (PersistenceAttribute) it.next();
			String containername = (String) aliases.get(refatt.getContainerAttribute());
			ReadOutIndices roind = new ReadOutIndices();
			roind.containerName = containername;
			roind.containerIndex = factory.getColumnIndex(containername);
			roind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(roind.containerIndex));
			readout.add(roind);
			select.append(","); // the main entity's columns are always in front
			String helper = new StringBuffer("a").append(tablealiasindex).append(".").append(this.settings.variablesCharacter).append(refent.getEntity()).append(this.settings.objectperiodCharacter)
					.append(refatt.getEntityAttribute()).toString();
			if (refatt.getMessageFormat() != null) {
				select.append(refatt.getMessageFormat().format(new String[] { helper }));
			} else {
				select.append(helper);
			}
		}

		for (Iterator it = refent.getReferenceEntities().iterator(); it.hasNext();) {
			tablealiasindex++;
			ReferenceEntity refentity = (ReferenceEntity) it.next();
			Object[] o1 = refBuildFromClause(factory, aliases, tablealiasindex, tableindices, refentity, fromclause, select, readout, indices);
			String s = (String) o1[0];
			if ((s != null) && (s.length() > 0)) {
				if (whereClause.length() > 0) {
					whereClause.append(" AND ");
				}
				whereClause.append(s);
			}
			tablealiasindex = ((Integer) o1[1]).intValue();
		}

		return new Object[] { whereClause.toString(), new Integer(tablealiasindex) };
	}

	/**
	 * Generates a SQL query for reading a container of an entity by its primary key, joined with its reference
	 * entities.
	 * 
	 * @param table The table of the entity.
	 * @param persistence Information mapping container alias to the persistence attribute.
	 * @param aliases Information about container aliases and their container names.
	 * @param pk The primary keys of the entity.
	 * @param reference The references of the entity.
	 * @param factory The container factory which provides the values of the container.
	 * @param constants The used constants of the builder.
	 * @param entities The used entities of the builder.
	 * @return Objects as an Array. The first element is a {@linkplain DefaultSQLStatement}, the second an array of
	 *         {@linkplain Indices} and the third an array of {@linkplain ReadOutIndices}
	 * @throws ParseStatementException if an error occured during parsing the statement
	 * @throws ContainerException if an error occured during receiving values from <code>factory</code>.
	 */
	public Object[] buildContainerGetStatement(String table, Map persistence, Map aliases, List pk, List reference, ContainerFactory factory, Map constants, Map entities)
			throws ParseStatementException, ContainerException {
		List indices = new LinkedList();
		List readout = new LinkedList();
		StringBuffer sql = new StringBuffer("SELECT ");
		int tablealiasindex = 0; // the first table gets the alias 0
		Map tableindices = new HashMap();
		tableindices.put(table, new Integer(tablealiasindex));
		StringBuffer pkclause = new StringBuffer();
		int i = 0;
		// Where
		for (Iterator it = pk.iterator(); it.hasNext();) {
			String containeralias = (String) it.next();
			PersistenceAttribute att = (PersistenceAttribute) persistence.get(containeralias);
			// No MessageFormat object
			String containername = (String) aliases.get(containeralias);
			Indices ind = new Indices();
			ind.containerIndex = factory.getColumnIndex(containername);
			ind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(ind.containerIndex));
			indices.add(ind);
			if (i > 0) {
				pkclause.append(" AND ");
			}
			pkclause.append(new StringBuffer(TABLEALIAS).append(tablealiasindex).append(".").toString());
			pkclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(this.settings.objectperiodCharacter).append(att.getEntityAttribute())
					.toString());
			pkclause.append(new StringBuffer(" = ").append(this.settings.variablesCharacter).append(Integer.toString(i)).toString());
			i++;
		}
		StringBuffer fromclause = new StringBuffer(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(table).append(" ").append(TABLEALIAS).append(tablealiasindex)
				.toString());
		// Persistences
		i = 0;
		for (Iterator it = persistence.values().iterator(); it.hasNext();) {
			PersistenceAttribute att = (PersistenceAttribute) it.next();
			String containername = (String) aliases.get(att.getContainerAttribute());
			ReadOutIndices roind = new ReadOutIndices();
			roind.containerName = containername;
			roind.containerIndex = factory.getColumnIndex(containername);
			roind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(roind.containerIndex));
			readout.add(roind);
			if (i > 0) {
				sql.append(",");
			}
			String helper = new StringBuffer(TABLEALIAS).append(tablealiasindex).append(".").append(this.settings.variablesCharacter).append(table).append(this.settings.objectperiodCharacter)
					.append(att.getEntityAttribute()).toString();
			if (att.getMessageFormat() != null) {
				sql.append(att.getMessageFormat().format(new String[] { helper }));
			} else {
				sql.append(helper);
			}
			i++;
		}
		StringBuffer condWhere = new StringBuffer();
		for (Iterator it = reference.iterator(); it.hasNext();) {
			tablealiasindex++;
			ReferenceEntity refent = (ReferenceEntity) it.next();
			Object[] o1 = refBuildFromClause(factory, aliases, tablealiasindex, tableindices, refent, fromclause, sql, readout, indices);
			String s = (String) o1[0];
			if ((s != null) && (s.length() > 0)) {
				if (condWhere.length() > 0) {
					condWhere.append(" AND ");
				}
				condWhere.append(s);
			}
			tablealiasindex = ((Integer) o1[1]).intValue();
		}

		sql.append(new StringBuffer(" FROM ").append(fromclause.toString()).append(" WHERE ").toString());
		if (condWhere.length() > 0) {
			sql.append(new StringBuffer(condWhere.toString()).append(" AND ").toString());
		}
		sql.append(pkclause.toString());
		Indices[] ind = new Indices[indices.size()];
		for (int a = 0; a < ind.length; a++) {
			ind[a] = (Indices) indices.get(a);
		}
		ReadOutIndices[] roind = new ReadOutIndices[readout.size()];
		for (int a = 0; a < roind.length; a++) {
			roind[a] = (ReadOutIndices) readout.get(a);
		}
		return new Object[] { new DefaultSQLStatement(sql.toString(), this.settings, constants, entities), ind, roind };
	}

	/**
	 * This method moves to the first row of <code>resultSet</code> and writes the values of all columns handled by a
	 * binary data handler into it.
	 * 
	 * @param resultSet The result set, which should be filled in with the handler values.
	 * @param c The container holding the values.
	 * @param factory The factory of the container.
	 * @param indices The array of {@linkplain ReadOutIndices}.
	 * @throws SQLException Thrown, if a database error occured.
	 */
	public void writeBinaryData(ResultSet resultSet, Container c, ContainerFactory factory, Object indices) throws SQLException {
		ReadOutIndices[] ind = (ReadOutIndices[]) indices;
		if (resultSet.next()) {
			for (int col = 0; col < ind.length; col++) {
				if (ind[col].classIndex == ClassIndices.BYTEDATAHANDLER) {
					BinaryContainerDataHandler handler = (BinaryContainerDataHandler) this.classes.get(factory.getColumnClass(ind[col].containerIndex));
					if (handler != null) {
						byte[] value = handler.storeObject(c.getValue(ind[col].containerIndex));
						this.settings.handler.writeBinaryData(resultSet, col + 1, value);
					}
				}
			}
		}
	}

	/**
	 * This method reads out the the first result of a result set and returns a corresponding container with that
	 * informations.
	 * 
	 * @param resultSet The result set, which stores the informations for the container to create.
	 * @param factory From this container factory the informations about the values and the containers classes can be
	 *            get.
	 * @param indices This array has got all needed informations about the read out columns.
	 * @param prohibitedColumns These are all container attibutes, whose values should be skipped. So, no value shall be
	 *            extracted from the result set.
	 * @return The container, which represents the informations from the result set. If there is no row or the container
	 *         cannot be created, <code>null</code> is returned.
	 * @throws SQLException Thrown, if a database error occured.
	 * @throws ContainerException Thrown, if a container error occurs.
	 */
	public Container readOutResultSet(ResultSet resultSet, ContainerFactory factory, Object indices, List prohibitedColumns) throws SQLException, ContainerException {
		if (!resultSet.next()) {
			return null;
		}

		// Fill in the prohibited indices
		Set prohibitedIndices = new HashSet();
		if (prohibitedColumns != null) {
			for (Iterator it = prohibitedColumns.iterator(); it.hasNext();) {
				try {
					prohibitedIndices.add(new Integer(factory.getColumnIndex((String) it.next())));
				} catch (Exception persex) {
					// When a specified index cannot be found in container, nothing happens
					continue;
				}
			}
		}

		ReadOutIndices[] ind = (ReadOutIndices[]) indices;
		Container c = null;
		try {
			c = (Container) factory.getContainerClass().newInstance();
		} catch (Exception ex) {
			return null; // The class cannot be created
		}
		for (int col = 0; col < ind.length; col++) {
			if (!prohibitedIndices.contains(new Integer(ind[col].containerIndex))) {
				Object obj = readOutColumn(resultSet, col + 1, ind[col].classIndex);
				if ((ind[col].classIndex == ClassIndices.BYTEDATAHANDLER) && (obj != null)) {
					BinaryContainerDataHandler handler = (BinaryContainerDataHandler) this.classes.get(factory.getColumnClass(ind[col].containerIndex));
					if (handler != null) {
						obj = handler.readObject((InputStream) obj);
					} else {
						obj = null;
					}
				}
				c.setValue(ind[col].containerIndex, obj);
			}
		}
		return c;
	}

	/**
	 * This method reads the given column of the current row of a <code>ResultSet</code>.<br>
	 * 
	 * @param resultSet The result set from which the object is taken.
	 * @param index The column index of the column to read out. <b>Important:<br>
	 *            This index starts with 1, not with 0!</b>
	 * @param classindex The class index of the column.
	 * @return The object in the given column. If the object is <code>null</code>, <code>null</code> is returned !
	 * @throws SQLException Is thrown if the result set returns an invalid column.
	 */
	private Object readOutColumn(ResultSet resultSet, int index, int classindex) throws SQLException {
		Object o = null;
		switch (classindex) {
		case ClassIndices.BIGDECIMAL:
			o = resultSet.getBigDecimal(index);
			break;

		case ClassIndices.BOOLEAN:
			boolean bool = resultSet.getBoolean(index);
			if (!resultSet.wasNull()) {
				o = new Boolean(bool);
			}
			break;

		case ClassIndices.BYTE:
			byte b = resultSet.getByte(index);
			if (!resultSet.wasNull()) {
				o = new Byte(b);
			}
			break;

		case ClassIndices.DATE:
			o = resultSet.getDate(index);
			break;

		case ClassIndices.DOUBLE:
			double d = resultSet.getDouble(index);
			if (!resultSet.wasNull()) {
				o = new Double(d);
			}
			break;

		case ClassIndices.FLOAT:
			float f = resultSet.getFloat(index);
			if (!resultSet.wasNull()) {
				o = new Float(f);
			}
			break;

		case ClassIndices.INT:
			int i = resultSet.getInt(index);
			if (!resultSet.wasNull()) {
				o = new Integer(i);
			}
			break;

		case ClassIndices.LONG:
			long l = resultSet.getLong(index);
			if (!resultSet.wasNull()) {
				o = new Long(l);
			}
			break;

		case ClassIndices.OBJECT:
			o = resultSet.getObject(index);
			break;

		case ClassIndices.SHORT:
			short s = resultSet.getShort(index);
			if (!resultSet.wasNull()) {
				o = new Short(s);
			}
			break;

		case ClassIndices.STRING:
			o = resultSet.getString(index);
			break;

		case ClassIndices.TIME:
			o = resultSet.getTime(index);
			break;

		case ClassIndices.TIMESTAMP:
			o = resultSet.getTimestamp(index);
			break;

		case ClassIndices.BYTEDATAHANDLER:
			o = this.settings.handler.readOutFromResultSet(resultSet, index);
			break;

		case ClassIndices.NORMALIZEDDATE:
			o = NormalizedDate.getInstance(resultSet.getDate(index));
			break;

		case ClassIndices.CALENDAR:
			Date date = resultSet.getTimestamp(index);
			if (!resultSet.wasNull()) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				o = cal;
			}
			break;
		}
		return o;
	}

	/**
	 * This reads out simple entries of a <code>ResultSet</code> and returns a list of value objects.<br>
	 * The first column is the key, the second column the description. If <code>concat</code> is <code>true</code>, the
	 * description is the key, the settings' function concatenater and the second column.
	 * 
	 * @param resultSet The result set to read out.
	 * @param classindex The index of the key's class.
	 * @param parentlist The parent functions which are attached to each {@link DefaultSQLValueObject}.
	 * @param concat If the key should be put in front of the description.
	 * @return The list of {@linkplain DefaultSQLValueObject}s.
	 * @throws SQLException Thrown if a database read error occured.
	 */
	public List readOutSQLValueObjects(ResultSet resultSet, int classindex, List parentlist, boolean concat) throws SQLException {
		List list = new ArrayList();
		switch (classindex) {
		case ClassIndices.BIGDECIMAL:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, resultSet.getBigDecimal(1), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.BOOLEAN:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Boolean(resultSet.getBoolean(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.BYTE:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Byte(resultSet.getByte(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.DATE:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, resultSet.getDate(1), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.DOUBLE:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Double(resultSet.getDouble(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.FLOAT:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Float(resultSet.getFloat(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.INT:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Integer(resultSet.getInt(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.LONG:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Long(resultSet.getLong(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.OBJECT:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, resultSet.getObject(1), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.SHORT:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, new Short(resultSet.getShort(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.STRING:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, resultSet.getString(1), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.TIME:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, resultSet.getTime(1), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.TIMESTAMP:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, resultSet.getTimestamp(1), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.NORMALIZEDDATE:
			while (resultSet.next()) {
				addSQLValueObjects(list, concat, NormalizedDate.getInstance(resultSet.getDate(1)), resultSet.getString(2), parentlist);
			}
			break;

		case ClassIndices.CALENDAR:
			while (resultSet.next()) {
				// a new instance per row, so the value objects don't share one calendar
				Calendar cal = null;
				Date date = resultSet.getTimestamp(1);
				if (date != null) {
					cal = Calendar.getInstance();
					cal.setTime(date);
				}
				addSQLValueObjects(list, concat, cal, resultSet.getString(2), parentlist);
			}
			break;
		}
		return list;
	}

	/**
	 * This method creates a suitable DefaultSQLValueObject out of the given arguments.
	 * 
	 * @param l The {@linkplain List} to which a {@linkplain DefaultSQLValueObject} is added.
	 * @param concat If the value <code>key</code> should be concatenated with the settings' function concatenater and
	 *            the <code>description</code>.
	 * @param key The value for the {@linkplain SQLValueObject#getKey() key}.
	 * @param description The description.
	 * @param parentlist The parent functions which are attached to the {@link DefaultSQLValueObject}.
	 */
	private void addSQLValueObjects(List l, boolean concat, Object key, String description, List parentlist) {
		l.add(new DefaultSQLValueObject(key, concat ? new StringBuffer(String.valueOf(key)).append(this.settings.functionConcatenater).append(description).toString() : description, parentlist));
	}

	/**
	 * This method puts all informations from a <code>ReferenceJoin</code> into the from clause in order to read out an
	 * entity.
	 * 
	 * @param isStart <code>true</code>, if the reference join is the first one at it's hierarchial level.
	 * @param join The reference join, which informations should be catched.
	 * @param tableindex The table index of the corresponding entity.
	 * @param tablealiasindex This value has got the highest index value of any table alias.<br>
	 *            If a new table alias is created, it has to get the value <code>tablealiasindex</code> + 1.
	 * @param refEntity The reference entity, because maybe a join may consist of the entity itself.
	 * @param fromclause The from clause, which will be added to the exsisting from clause.
	 * @param tableIndices A map of all entities and their table alias index.
	 * @param entitystack This map maps the entities of reference entities (key) to their unique name value.
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @param attributeAliases The aliases of attributes.
	 * @return The highest used table alias value.
	 * @throws QueryException Thrown, if some informations cannot be catched or are not valid.
	 */
	private int refBuildJoinForSelectForQuery(boolean isStart, ReferenceJoin join, int tableindex, int tablealiasindex, String refEntity, StringBuffer fromclause, Map tableIndices, Map entitystack,
			Map containerValues, ContainerFactory factory, Map attributeAliases) throws QueryException {
		if (!isStart) {
			int type = join.getConnectionType(); // connection to the previous join
			String s;
			switch (type) {
			case SQLSelectedObject.OR:
				s = "OR";
				break;

			case SQLSelectedObject.AND_NOT:
				s = "AND NOT";
				break;

			case SQLSelectedObject.OR_NOT:
				s = "OR NOT";
				break;

			default:
				s = "AND";
				break;
			}
			fromclause.append(new StringBuffer(" ").append(s).append(" ").toString());
		}

		fromclause.append("((");
		int i = 0;
		for (Iterator it = join.getJoinAttributes().iterator(); it.hasNext();) {
			ReferenceJoinAttribute joinAttribute = (ReferenceJoinAttribute) it.next();
			if (i > 0) {
				fromclause.append(" AND ");
			}
			String helper = new StringBuffer("a").append(tableindex).append(".").append(this.settings.variablesCharacter).append(refEntity).append(this.settings.objectperiodCharacter)
					.append(joinAttribute.getEntityAttribute()).toString();
			String value = null;
			if (joinAttribute.getContainerAttribute() != null) {
				String att = null;
				Iterator iter = attributeAliases.entrySet().iterator();
				while ((att == null) && iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (((String) entry.getValue()).equals(joinAttribute.getContainerAttribute())) {
						att = (String) entry.getKey();
					}
				}
				Object attributevalue = containerValues.get(att);
				if (attributevalue == null) {
					throw new QueryException(new StringBuffer("The container attribute '").append(att).append("' has to be set in the selection.").toString());
				}
				Class cl = factory.getColumnClass(factory.getColumnIndex(att)); // Now we need the type of the
				// attribute
				int neededclass = generateIndexFromClassInternal(cl);
				int actualclass = generateIndexFromClassInternal(attributevalue.getClass());
				if (neededclass != actualclass) {
					throw new QueryException(new StringBuffer("The value of the container attribute '").append(att).append("' has to be of class '").append(cl.getName()).append("'.")
							.toString());
				}
				value = generateStringForClass(neededclass, attributevalue, false);
			} else if (joinAttribute.getReferenceEntity() == null) {
				value = joinAttribute.getStaticValue();
			} else {
				String actualentityname = (String) entitystack.get(joinAttribute.getReferenceEntity());
				Integer a = (Integer) tableIndices.get(actualentityname);
				int x;
				if (a != null) {
					x = a.intValue();
				} else {
					x = ++tablealiasindex;
					tableIndices.put(actualentityname, new Integer(x));
				}
				value = new StringBuffer("a").append(x).append(".").append(this.settings.variablesCharacter).append(joinAttribute.getReferenceEntity()).append(this.settings.objectperiodCharacter)
						.append(joinAttribute.getReferenceAttribute()).toString();
			}
			fromclause.append(getSQLStringForSearchType(joinAttribute.getSearchType(), helper, value));
			i++;
		}
		fromclause.append(")");
		for (Iterator it = join.getReferenceJoins().iterator(); it.hasNext();) {
			ReferenceJoin rj = (ReferenceJoin) it.next();
			tablealiasindex = refBuildJoinForSelectForQuery(false, rj, tableindex, tablealiasindex, refEntity, fromclause, tableIndices, entitystack, containerValues, factory,
					attributeAliases);
		}
		fromclause.append(")");
		return tablealiasindex;
	}

	/**
	 * This method catches all selected columns for the given entity <code>referenceEntity</code>.
	 * 
	 * @param containername The container name, which will be selected, so the alias of the container name will be
	 *            looked at for informations about the referenced container attribute.
	 * @param show <code>true</code>, if the container name should be shown in result container,<code>false</code>
	 *            otherwise.
	 * @param containerAttributes The alias mapping of the container
	 * @param referenceEntity This reference entity stores informations about the container name, which should be added.
	 * @param factory From this container factory the informations about the values and the containers classes can be
	 *            get.
	 * @param tablealiasindex The highest used table alias.
	 * @param tableIndices This map stores all used entities and their table alias index.
	 * @param selectclause The select clause.
	 * @param komma <code>true</code>, if a comma needs to be added before the column.
	 * @param readout This is a pass-by-reference value.<br>
	 *            All needed informations about a read out container in order to fill a {@link Container}. This will
	 *            have all columns of the select statement.
	 * @param entitystack This map maps the entities of reference entities (key) to their unique name value.
	 * @param containerValues values which are set from outside
	 * @param groupByMap The basic map holding {@link GroupByObject} as values object.
	 * @return An object array of five elements. The first entry is the highest used table alias. The second object is a
	 *         {@linkplain Boolean}, stating <em>true</em>, if the container attribute was found in this entity or one
	 *         of it's children. The third object is a string, which should be inserted at the beginning of the from
	 *         clause. The fourth object is a string, which should be appended to the from clause.<br>
	 *         The 5th object is the where clause string, which needs to be added, when a new join is added.
	 * @throws ContainerException Thrown, if some informations cannot be catched or are not valid.
	 */
	private Object[] refBuildSelectForQuery(String containername, boolean show, Map containerAttributes, ReferenceEntity referenceEntity, ContainerFactory factory, int tablealiasindex,
			Map tableIndices, StringBuffer selectclause, boolean komma, List readout, Map entitystack, Map containerValues, Map groupByMap) throws ContainerException, QueryException {
		boolean result = false;
		boolean joinAlreadyAdded = tableIndices.get(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString()) != null;
		String start = "";
		String end = "";

		// At first we look for the attribute on that reference entity
		String containerAlias;
		for (Iterator it = referenceEntity.getPersistenceAttributes().iterator(); it.hasNext();) {
			containerAlias = (String) containerAttributes.get(containername);
			PersistenceAttribute patt = (PersistenceAttribute) it.next();
			if (patt.getContainerAttribute().equals(containerAlias)) {
				result = true;
				GroupByObject gbO = (GroupByObject) groupByMap.get(containername);
				if (gbO != null) {
					gbO.entity = referenceEntity.getEntity();
					gbO.entityLookup = new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString();
					gbO.attribute = patt.getEntityAttribute();
				}
				// Feed the readout list with all informations
				ReadOutIndices roind = new ReadOutIndices();
				roind.containerName = containername;
				roind.containerIndex = factory.getColumnIndex(containername);
				roind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(roind.containerIndex));
				roind.shouldShow = show;
				readout.add(roind);

				// Compose the string
				Integer i = (Integer) tableIndices.get(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
				int ind;
				if (i != null) {
					ind = i.intValue();
				} else {
					ind = ++tablealiasindex;
					tableIndices.put(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString(), new Integer(ind));
				}
				if (komma) {
					selectclause.append(",");
				}
				String helper = new StringBuffer(TABLEALIAS).append(ind).append(".").append(this.settings.variablesCharacter).append(referenceEntity.getEntity()).append(
						this.settings.objectperiodCharacter).append(patt.getEntityAttribute()).toString();
				if (patt.getMessageFormat() != null) {
					selectclause.append(patt.getMessageFormat().format(new String[] { helper }));
				} else {
					selectclause.append(helper);
				}
			}
		}

		StringBuffer whereClause = new StringBuffer();

		if (!result) { // The attribute was not found in the reference entity object. So we need to go deeper.
			for (Iterator it = referenceEntity.getReferenceEntities().iterator(); !result && it.hasNext();) {
				ReferenceEntity refent = (ReferenceEntity) it.next();
				entitystack.put(refent.getEntity(), new StringBuffer(String.valueOf(refent.getEntity())).append(refent.getCounter()).toString());
				Object[] o1 = refBuildSelectForQuery(containername, show, containerAttributes, refent, factory, tablealiasindex, tableIndices, selectclause, komma, readout, entitystack,
						containerValues, groupByMap);
				tablealiasindex = ((Integer) o1[0]).intValue();
				result = ((Boolean) o1[1]).booleanValue();
				start = (String) o1[2];
				end = (String) o1[3];
				String s = (String) o1[4];
				if ((s != null) && (s.length() > 0)) {
					if (whereClause.length() > 0) {
						whereClause.append(" AND ");
					}
					whereClause.append(s);
				}
			}
		}

		// Now a join to 'referenceEntity' needs to be created, unless it was there before.
		if (result && !joinAlreadyAdded) {
			Integer val = (Integer) tableIndices.get(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
			int ind;
			if (val != null) {
				ind = val.intValue();
			} else {
				ind = ++tablealiasindex;
				tableIndices.put(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString(), new Integer(ind));
			}
			start = new StringBuffer("(").append(start).toString();
			StringBuffer fromclause = new StringBuffer(" LEFT OUTER JOIN ");
			fromclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(referenceEntity.getEntity()).append(" ").append(TABLEALIAS).append(ind).toString());
			fromclause.append(" ON ");
			int i = 0;
			for (Iterator it = referenceEntity.getJoins().iterator(); it.hasNext();) {
				ReferenceJoin refjoin = (ReferenceJoin) it.next();
				tablealiasindex = refBuildJoinForSelectForQuery((i == 0), refjoin, ind, tablealiasindex, referenceEntity.getEntity(), fromclause, tableIndices, entitystack, containerValues,
						factory, containerAttributes);
				i++;
			}
			fromclause.append(")");

			// Conditions
			for (Iterator it = referenceEntity.getConditions().iterator(); it.hasNext();) {
				ConditionAttribute ca = (ConditionAttribute) it.next();
				if (whereClause.length() > 0) {
					whereClause.append(" AND");
				}
				String helper = new StringBuffer("a").append(ind).append(".").append(this.settings.variablesCharacter).append(referenceEntity.getEntity()).append(
						this.settings.objectperiodCharacter).append(ca.getAttribute()).toString();
				whereClause.append(new StringBuffer(" ").append(getSQLStringForSearchType(ca.getSearchType(), helper, ca.getValue())).toString());
			}
			end = new StringBuffer(fromclause.toString()).append(end).toString();
		}
		return new Object[] { new Integer(tablealiasindex), new Boolean(result), start, end, whereClause.toString() };
	}

	/**
	 * This method creates the where clause for the select statement of a query.
	 * 
	 * @param first <code>true</code>, if the given objects are the very beginning of a new where statement, so no
	 *            connection type is written before the first one.
	 * @param selectedObjects The list of {@linkplain SQLSelectedObject}s. These represent the tree informations needed
	 *            for the where clause.
	 * @param tableIndices This map stores all used entities and their table alias index.
	 * @param tablealiasindex This value has got the highest index value of any table alias.<br>
	 *            If a new table alias is created, it has to get the value <code>tablealiasindex</code> + 1.
	 * @param whereClause This is the where clause which is built by the selected objects.
	 * @param fromClause The complete from clause which is created while this method is running.
	 * @param choiceObjects The choice objects of the query container, by identifier.
	 * @param persistenceEntity The entity of the persistence attributes.
	 * @param attributePersistence The persistence of the attributes of <code>queryContainer</code>
	 * @param attributes The aliases mapping of <code>queryContainer</code>
	 * @param referenceEntities The reference entities of the query container
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @return An object array of four elements. The first entry is the highest used table alias. The second object is a
	 *         {@link String}, which should be inserted at the beginning of the from clause. The third object is a
	 *         string, which should be appended to the from clause.<br>
	 *         The 4th object is the where clause string, which needs to be added, when a new join is added.
	 * @throws QueryException Is thrown if the where clause cannot be read out.
	 */
	private Object[] refBuildWhereClauseForQuery(boolean first, List selectedObjects, Map tableIndices, int tablealiasindex, StringBuffer whereClause, StringBuffer fromClause, Map choiceObjects,
			String persistenceEntity, Map attributePersistence, Map attributes, List referenceEntities, Map containerValues, ContainerFactory factory) throws QueryException {
		String start = "";
		String end = "";
		StringBuffer conditionalWhere = new StringBuffer();

		Iterator iter;
		SQLSelectedObject sel;
		if ((selectedObjects != null) && (selectedObjects.size() > 0)) {
			for (iter = selectedObjects.iterator(); iter.hasNext();) {
				sel = (SQLSelectedObject) iter.next();
				if ((sel != null) && (sel.getValue() != null)) {
					SQLChoiceObject sqlchoice = sel.getValue();
					// Container attribute alias
					String containerAlias = (String) attributes.get(sqlchoice.getIdentifier());
					ChoiceObject choice = (ChoiceObject) choiceObjects.get(sqlchoice.getIdentifier());
					if (choice == null) {
						throw new QueryException(new StringBuffer("Wrong choice object. Identifier '").append(sqlchoice.getIdentifier()).append("' does not exist.").toString());
					}

					if (!first) {
						switch (sel.getConnectionType()) {
						case SQLSelectedObject.AND:
							whereClause.append(" AND ");
							break;

						case SQLSelectedObject.OR:
							whereClause.append(" OR ");
							break;

						case SQLSelectedObject.AND_NOT:
							whereClause.append(" AND NOT ");
							break;

						case SQLSelectedObject.OR_NOT:
							whereClause.append(" OR NOT ");
							break;

						default:
							throw new QueryException("Wrong connection type!");
						}
					}
					whereClause.append("(");
					if (sqlchoice.getValue() instanceof SQLValueObject) { // values with parent functions
						SQLValueObject v;
						SQLValueObject sqlValue = null;
						Object valueLower = null;
						Object valueUpper = null;
						try {
							sqlValue = (SQLValueObject) sqlchoice.getValue();
							v = (SQLValueObject) sqlchoice.getLowerValue();
							if (v != null) {
								valueLower = v.getKey();
							}
							v = (SQLValueObject) sqlchoice.getUpperValue();
							if (v != null) {
								valueUpper = v.getKey();
							}
						} catch (ClassCastException ccex) {
							throw new QueryException("The value for a choice object with parent functions has to be of type SQLValueObject.", ccex);
						}
						if (sqlValue == null) {
							throw new QueryException("For a choice object with parent functions the normal value always needs to be filled.");
						}
						whereClause.append("(");
						Object[] o = getStringForChoiceObject(containerAlias, sqlchoice.getSearchType(), sqlValue.getKey(), valueLower, valueUpper, choice.getClassType(), persistenceEntity,
								attributePersistence, referenceEntities, tableIndices, tablealiasindex, fromClause, containerValues, factory, attributes);
						tablealiasindex = ((Integer) o[0]).intValue();
						whereClause.append((String) o[1]);
						String s = (String) o[2];
						if ((s != null) && (s.length() > 0)) {
							if (conditionalWhere.length() > 0) {
								conditionalWhere.append(" AND ");
							}
							conditionalWhere.append(s);
						}
						// The parent functions are only added, if all of them are filled in the value
						boolean includeparents = true;
						for (Iterator it = choice.getParentFunctions().iterator(); it.hasNext() && includeparents;) {
							String name = (String) it.next();
							try {
								sqlValue.getSQLParentFunction(name);
							} catch (FunctionNotFoundException fnex) {
								includeparents = false;
							}
						}
						if (includeparents) {
							Map entitystack = new HashMap();
							entitystack.put(persistenceEntity, persistenceEntity); // The first entity needs to be put
							// into the map, because of the
							// recursion
							for (Iterator it = choice.getParentFunctions().iterator(); it.hasNext();) {
								String name = (String) it.next();
								// First look for the parent function
								ChoiceObjectParentFunction parent = null;
								SQLParentFunction sqlparent = null;
								try {
									parent = choice.getParentFunction(name);
								} catch (FunctionNotFoundException fnex) {
								}
								try {
									sqlparent = sqlValue.getSQLParentFunction(name);
								} catch (FunctionNotFoundException fnex) {
									throw new QueryException(new StringBuffer("The parent function '").append(name).append("' must be filled.").toString());
								}
								o = refBuildQueryForParentFunctions(parent, sqlparent, tableIndices, tablealiasindex, whereClause, referenceEntities, entitystack, containerValues, factory,
										attributes);
								tablealiasindex = ((Integer) o[0]).intValue();
								start = new StringBuffer((String) o[1]).append(start).toString();
								end += (String) o[2];
								s = (String) o[3];
								if ((s != null) && (s.length() > 0)) {
									if (conditionalWhere.length() > 0) {
										conditionalWhere.append(" AND ");
									}
									conditionalWhere.append(s);
								}
							}
						}
						whereClause.append(")");
					} else {
						Object[] o = getStringForChoiceObject(containerAlias, sqlchoice.getSearchType(), sqlchoice.getValue(), sqlchoice.getLowerValue(), sqlchoice.getUpperValue(),
								choice.getClassType(), persistenceEntity, attributePersistence, referenceEntities, tableIndices, tablealiasindex, fromClause, containerValues, factory,
								attributes);
						tablealiasindex = ((Integer) o[0]).intValue();
						whereClause.append((String) o[1]);
						String s = (String) o[2];
						if ((s != null) && (s.length() > 0)) {
							if (conditionalWhere.length() > 0) {
								conditionalWhere.append(" AND ");
							}
							conditionalWhere.append(s);
						}
					}

					Object[] o = refBuildWhereClauseForQuery(false, sel.getSQLSelectedObjects(), tableIndices, tablealiasindex, whereClause, fromClause, choiceObjects, persistenceEntity,
							attributePersistence, attributes, referenceEntities, containerValues, factory);
					tablealiasindex = ((Integer) o[0]).intValue();
					start = new StringBuffer((String) o[1]).append(start).toString();
					end += (String) o[2];
					String s = (String) o[3];
					if ((s != null) && (s.length() > 0)) {
						if (conditionalWhere.length() > 0) {
							conditionalWhere.append(" AND ");
						}
						conditionalWhere.append(s);
					}
					whereClause.append(")");
				}
				first = false;
			}
		}

		return new Object[] { new Integer(tablealiasindex), start, end, conditionalWhere.toString() };
	}

	/**
	 * This method creates the where clause for the delete statement of a query.
	 * 
	 * @param first <code>true</code>, if the given objects are the very beginning of a new where statement, so no
	 *            connection type is written before the first one.
	 * @param selectedObjects The list of {@linkplain SQLSelectedObject}s. These represent the tree informations needed
	 *            for the where clause.
	 * @param whereClause This is the where clause which is built by the selected objects.
	 * @param choiceObjects The choice objects of the query container, by identifier.
	 * @param persistenceEntity The entity of the persistence attributes.
	 * @param attributePersistence The persistence of the attributes of <code>queryContainer</code>
	 * @param attributes The aliases mapping of <code>queryContainer</code>
	 * @throws QueryException Is thrown if the where clause cannot be read out.
	 */
	private void refBuildWhereClauseForDeleteQuery(boolean first, List selectedObjects, StringBuffer whereClause, Map choiceObjects, String persistenceEntity, Map attributePersistence,
			Map attributes) throws QueryException {
		if ((selectedObjects != null) && (selectedObjects.size() > 0)) {
			for (Iterator iter = selectedObjects.iterator(); iter.hasNext();) {
				SQLSelectedObject sel = (SQLSelectedObject) iter.next();
				if ((sel != null) && (sel.getValue() != null)) {
					SQLChoiceObject sqlchoice = sel.getValue();
					// Container attribute alias
					String containerAlias = (String) attributes.get(sqlchoice.getIdentifier());
					ChoiceObject choice = (ChoiceObject) choiceObjects.get(sqlchoice.getIdentifier());
					if (choice == null) {
						throw new QueryException(new StringBuffer("Wrong choice object. Identifier '").append(sqlchoice.getIdentifier()).append("' does not exists.").toString());
					}

					if (!first) {
						switch (sel.getConnectionType()) {
						case SQLSelectedObject.AND:
							whereClause.append(" AND ");
							break;

						case SQLSelectedObject.OR:
							whereClause.append(" OR ");
							break;

						case SQLSelectedObject.AND_NOT:
							whereClause.append(" AND NOT ");
							break;

						case SQLSelectedObject.OR_NOT:
							whereClause.append(" OR NOT ");
							break;

						default:
							throw new QueryException("Wrong connection type!");
						}
					}
					whereClause.append("(");
					if (sqlchoice.getValue() instanceof SQLValueObject) { // values with parent functions
						SQLValueObject v;
						SQLValueObject sqlValue = null;
						Object valueLower = null;
						Object valueUpper = null;
						try {
							sqlValue = (SQLValueObject) sqlchoice.getValue();
							v = (SQLValueObject) sqlchoice.getLowerValue();
							if (v != null) {
								valueLower = v.getKey();
							}
							v = (SQLValueObject) sqlchoice.getUpperValue();
							if (v != null) {
								valueUpper = v.getKey();
							}
						} catch (ClassCastException ccex) {
							throw new QueryException("The value for a choice object with parent functions has to be of type SQLValueObject.", ccex);
						}
						if (sqlValue == null) {
							throw new QueryException("For a choice object with parent functions the normal value always needs to be filled.");
						}
						whereClause.append("(");
						getStringForChoiceObjectOnDelete(containerAlias, sqlchoice.getSearchType(), sqlValue.getKey(), valueLower, valueUpper, choice.getClassType(), persistenceEntity,
								attributePersistence, whereClause);
						// Every parent function has to be filled
						for (Iterator it = choice.getParentFunctions().iterator(); it.hasNext();) {
							String name = (String) it.next();
							// First look for the parent function
							ChoiceObjectParentFunction parent = null;
							SQLParentFunction sqlparent = null;
							try {
								parent = choice.getParentFunction(name);
							} catch (FunctionNotFoundException fnex) {
							}
							try {
								sqlparent = sqlValue.getSQLParentFunction(name);
							} catch (FunctionNotFoundException fnex) {
								throw new QueryException(new StringBuffer("The parent function '").append(name).append("' must be filled.").toString());
							}
							refBuildQueryForParentFunctionsOnDelete(parent, sqlparent, whereClause, persistenceEntity);
						}
						whereClause.append(")");
					} else {
						getStringForChoiceObjectOnDelete(containerAlias, sqlchoice.getSearchType(), sqlchoice.getValue(), sqlchoice.getLowerValue(), sqlchoice.getUpperValue(),
								choice.getClassType(), persistenceEntity, attributePersistence, whereClause);
					}

					refBuildWhereClauseForDeleteQuery(false, sel.getSQLSelectedObjects(), whereClause, choiceObjects, persistenceEntity, attributePersistence, attributes);
					whereClause.append(")");
				}
				first = false;
			}
		}
	}

	/**
	 * This method iterates through all {@linkplain ChoiceObjectParentFunction}s of a
	 * {@linkplain ChoiceObjectParentFunction}. This method is recursive, so any number of function levels may be used.
	 * 
	 * @param function The parent function, to which the informations should be added.
	 * @param sqlfunction The parent function, which stores all filled informations
	 * @param tableIndices This map stores all used entities and their table alias index.
	 * @param tablealiasindex This value has got the highest index value of any table alias.<br>
	 *            If a new table alias is created, it has to get the value <code>tablealiasindex</code> + 1.
	 * @param whereClause This is the where clause which is built by the selected objects.
	 * @param referenceEntities The list of all entities stored in the {@linkplain QueryContainer}
	 * @param entitystack This map maps the entities of reference entities (key) to their unique name value.
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @param attributeAliases The aliases of attributes.
	 * @return An object array of four elements. The first entry is the highest used table alias. The second object is a
	 *         {@link String}, which should be inserted at the beginning of the from clause. The third object is a
	 *         string, which should be appended to the from clause.<br>
	 *         The 4th object is the where clause string, which needs to be added, when a new join is added.
	 * @throws QueryException Is thrown if the where clause cannot be read out.
	 */
	private Object[] refBuildQueryForParentFunctions(ChoiceObjectParentFunction function, SQLParentFunction sqlfunction, Map tableIndices, int tablealiasindex, StringBuffer whereClause,
			List referenceEntities, Map entitystack, Map containerValues, ContainerFactory factory, Map attributeAliases) throws QueryException {
		String start = "";
		String end = "";
		StringBuffer conditionalWhereClause = new StringBuffer();

		// If the entity of the function is not joined yet, it is searched in the reference entities
		String actualentityname = (String) entitystack.get(function.getEntity());
		if (actualentityname == null) {
			boolean result = false;
			for (Iterator it = referenceEntities.iterator(); !result && it.hasNext();) {
				ReferenceEntity refent = (ReferenceEntity) it.next();
				entitystack.put(refent.getEntity(), new StringBuffer(String.valueOf(refent.getEntity())).append(refent.getCounter()).toString());
				Object[] o1 = refCheckForQuery(function.getEntity(), new LinkedList(), refent, tableIndices, tablealiasindex, entitystack, containerValues, factory, attributeAliases);
				tablealiasindex = ((Integer) o1[0]).intValue();
				result = ((Boolean) o1[1]).booleanValue();
				actualentityname = (String) entitystack.get(function.getEntity());
				start = new StringBuffer((String) o1[2]).append(start).toString();
				end += (String) o1[3];
				String s = (String) o1[4];
				if ((s != null) && (s.length() > 0)) {
					if (conditionalWhereClause.length() > 0) {
						conditionalWhereClause.append(" AND ");
					}
					conditionalWhereClause.append(s);
				}
			}
		}

		Integer ind = (Integer) tableIndices.get(actualentityname);
		whereClause.append(" AND ");
		String helper = new StringBuffer(TABLEALIAS).append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(function.getEntity()).append(
				this.settings.objectperiodCharacter).append(function.getAttribute()).toString();
		// EXACT_EQUAL compares with "="
		whereClause.append(getSQLString(function.getClassType(), helper, SQLChoiceObject.EXACT_EQUAL, sqlfunction.getKey(), null, null));

		for (Iterator it = function.getParentFunctionNames().iterator(); it.hasNext();) {
			String name = (String) it.next();

			// First look for the parent function
			ChoiceObjectParentFunction parent = null;
			SQLParentFunction sqlparent = null;
			try {
				parent = function.getParentFunction(name);
			} catch (FunctionNotFoundException fnex) {
			}
			try {
				sqlparent = sqlfunction.getParentFunction(name);
			} catch (FunctionNotFoundException fnex) {
				throw new QueryException(new StringBuffer("The parent function '").append(name).append("' must be filled.").toString());
			}
			Object[] o = refBuildQueryForParentFunctions(parent, sqlparent, tableIndices, tablealiasindex, whereClause, referenceEntities, entitystack, containerValues, factory,
					attributeAliases);
			tablealiasindex = ((Integer) o[0]).intValue();
			start = new StringBuffer((String) o[1]).append(start).toString();
			end += (String) o[2];
			String s = (String) o[3];
			if ((s != null) && (s.length() > 0)) {
				if (conditionalWhereClause.length() > 0) {
					conditionalWhereClause.append(" AND ");
				}
				conditionalWhereClause.append(s);
			}
		}
		return new Object[] { new Integer(tablealiasindex), start, end, conditionalWhereClause.toString() };
	}

	/**
	 * This method iterates through all {@linkplain ChoiceObjectParentFunction}s of a
	 * {@linkplain ChoiceObjectParentFunction}. This method is recursive, so any number of function levels may be used.
	 * Only functions on <code>persistenceEntity</code> are added.
	 * 
	 * @param function The parent function, to which the informations should be added.
	 * @param sqlfunction The parent function, which stores all filled informations
	 * @param whereClause This is the where clause which is built by the selected objects.
	 * @param persistenceEntity The entity of the persistence attributes.
	 * @throws QueryException Is thrown if the where clause cannot be read out.
	 */
	private void refBuildQueryForParentFunctionsOnDelete(ChoiceObjectParentFunction function, SQLParentFunction sqlfunction, StringBuffer whereClause, String persistenceEntity)
			throws QueryException {
		if (persistenceEntity.equals(function.getEntity())) {
			whereClause.append(" AND ");
			String helper = new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(persistenceEntity).append(this.settings.objectperiodCharacter).append(
					function.getAttribute()).toString();
			// EXACT_EQUAL compares with "="
			whereClause.append(getSQLString(function.getClassType(), helper, SQLChoiceObject.EXACT_EQUAL, sqlfunction.getKey(), null, null));

			for (Iterator it = function.getParentFunctionNames().iterator(); it.hasNext();) {
				String name = (String) it.next();

				// First look for the parent function
				ChoiceObjectParentFunction parent = null;
				SQLParentFunction sqlparent = null;
				try {
					parent = function.getParentFunction(name);
				} catch (FunctionNotFoundException fnex) {
				}

				try {
					sqlparent = sqlfunction.getParentFunction(name);
				} catch (FunctionNotFoundException fnex) {
					throw new QueryException(new StringBuffer("The parent function '").append(name).append("' must be filled.").toString());
				}
				refBuildQueryForParentFunctionsOnDelete(parent, sqlparent, whereClause, persistenceEntity);
			}
		}
	}

	/**
	 * This method creates the condition for a choice object of a select statement.
	 * 
	 * @param ojectidentifier The identifier of the object.
	 * @param searchtype The intended search type of the choice object.
	 * @param value The value which is searched for. It's type is represented by <code>classtype</code>.
	 * @param lowerValue The lower interval value. Must be set for interval search types.
	 * @param upperValue The upper interval value. Must be set for interval search types.
	 * @param classtype The type of <code>value</code>.<br>
	 *            This is necessary to recreate the correct value in the query.
	 * @param persistenceEntity The entity of the persistence attributes.
	 * @param attributePersistence The persistence of the attributes.
	 * @param referenceEntities All entities which are connected to the the persistence entity.<br>
	 * @param tableIndices Information of all used tables and their unique table name.
	 * @param tablealiasindex The highest used index of all table aliases.
	 * @param fromClause The complete from clause, where eventually a new entity join needs to be added
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @param attributeAliases The aliases of attributes.
	 * @return An object array of three elements. The first entry is the highest used table alias. The second object is
	 *         the condition. The third object is the where clause string, which needs to be added, when a new join is
	 *         added.
	 * @throws QueryException Is thrown when the value can not be read out. Reason is a wrong entity.
	 */
	private Object[] getStringForChoiceObject(String ojectidentifier, int searchtype, Object value, Object lowerValue, Object upperValue, int classtype, String persistenceEntity,
			Map attributePersistence, List referenceEntities, Map tableIndices, int tablealiasindex, StringBuffer fromClause, Map containerValues, ContainerFactory factory, Map attributeAliases)
			throws QueryException {
		PersistenceAttribute patt = (PersistenceAttribute) attributePersistence.get(ojectidentifier);
		String helper;
		StringBuffer sb = new StringBuffer();
		if (patt != null) {
			Integer ind = (Integer) tableIndices.get(persistenceEntity);
			helper = new StringBuffer("a").append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(persistenceEntity).append(this.settings.objectperiodCharacter).append(
					patt.getEntityAttribute()).toString();
			if (patt.getMessageFormat() != null) {
				helper = patt.getMessageFormat().format(new String[] { helper });
			}
		} else {
			boolean ready = false;
			String entity = null;
			String lookupname = null;
			String attribute = null;
			MessageFormat mf = null;
			Map entitystack = new HashMap();
			entitystack.put(persistenceEntity, persistenceEntity);
			for (Iterator it = referenceEntities.iterator(); !ready && it.hasNext();) {
				ReferenceEntity referenceEntity = (ReferenceEntity) it.next();
				entitystack.put(referenceEntity.getEntity(), new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
				Object[] o2 = refCheckEntityForQuery(ojectidentifier, referenceEntity, new LinkedList(), tableIndices, tablealiasindex, entitystack, containerValues, factory,
						attributeAliases);
				tablealiasindex = ((Integer) o2[0]).intValue();
				ready = ((Boolean) o2[1]).booleanValue();
				String s = (String) o2[8];
				if ((s != null) && (s.length() > 0)) {
					if (sb.length() > 0) {
						sb.append(" AND ");
					}
					sb.append(s);
				}
				if (ready) {
					fromClause.insert(0, (String) o2[2]);
					fromClause.append((String) o2[3]);
					entity = (String) o2[4];
					lookupname = (String) o2[5];
					attribute = (String) o2[6];
					mf = (MessageFormat) o2[7];
				}
			}
			if (!ready) {
				throw new QueryException(new StringBuffer("The attribute '").append(ojectidentifier).append("' was not found in any entity.").toString());
			}
			Integer ind = (Integer) tableIndices.get(lookupname);
			helper = new StringBuffer("a").append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(entity).append(this.settings.objectperiodCharacter).append(
					attribute).toString();
			if (mf != null) {
				helper = mf.format(new String[] { helper });
			}
		}
		return new Object[] { new Integer(tablealiasindex), getSQLString(classtype, helper, searchtype, value, lowerValue, upperValue), sb.toString() };
	}

	/**
	 * This method creates the condition for a choice object of a delete statement and appends it to
	 * <code>whereClause</code>. Only attributes of the main persistence entity are allowed.
	 * 
	 * @param ojectidentifier The identifier of the object.
	 * @param searchtype The intended search type of the choice object.
	 * @param value The value which is searched for. It's type is represented by <code>classtype</code>.
	 * @param lowerValue The lower interval value. Must be set for interval search types.
	 * @param upperValue The upper interval value. Must be set for interval search types.
	 * @param classtype The type of <code>value</code>.<br>
	 *            This is necessary to recreate the correct value in the query.
	 * @param persistenceEntity The entity of the persistence attributes.
	 * @param attributePersistence The persistence of the attributes.
	 * @param whereClause The where clause which gets the condition.
	 * @throws QueryException Is thrown when the attribute is not in the main persistence entity.
	 */
	private void getStringForChoiceObjectOnDelete(String ojectidentifier, int searchtype, Object value, Object lowerValue, Object upperValue, int classtype, String persistenceEntity,
			Map attributePersistence, StringBuffer whereClause) throws QueryException {
		PersistenceAttribute patt = (PersistenceAttribute) attributePersistence.get(ojectidentifier);
		if (patt == null) {
			throw new QueryException(new StringBuffer("The attribute '").append(ojectidentifier).append("' is not in the main persistence entity.").toString());
		}
		String helper = new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(persistenceEntity).append(this.settings.objectperiodCharacter).append(
				patt.getEntityAttribute()).toString();
		if (patt.getMessageFormat() != null) {
			helper = patt.getMessageFormat().format(new String[] { helper });
		}
		whereClause.append(getSQLString(classtype, helper, searchtype, value, lowerValue, upperValue));
	}

	/**
	 * This method puts all informations from a <code>ReferenceJoin</code> into the from clause.<br>
	 * 
	 * @param isStart <code>true</code>, if the reference join is the first one at it's hierarchial level.
	 * @param toAddList A list of entities, which got an alias here but whose join still has to be added.
	 * @param refjoin The reference join, which informations should be catched.
	 * @param tableindex The table index of the entity.
	 * @param tableIndices Information of all used tables and their unique table name.
	 * @param tablealiasindex The highest used index of all table aliases.
	 * @param entitystack Inits each entity with its actual name
	 * @param refEntity The reference entity, because maybe a join may consist of the entity itself.
	 * @param fromclause The from clause, which will be added to the exsisting from clause.
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @param attributeAliases The aliases of attributes.
	 * @return The highest table alias index.
	 * @throws QueryException Thrown, if some informations cannot be catched. There is a wrong entity possible.
	 */
	private int refBuildJoinForCheckEntity(boolean isStart, List toAddList, ReferenceJoin refjoin, int tableindex, Map tableIndices, int tablealiasindex, Map entitystack, String refEntity,
			StringBuffer fromclause, Map containerValues, ContainerFactory factory, Map attributeAliases) throws QueryException {
		if (!isStart) {
			int type = refjoin.getConnectionType(); // connection to the previous join
			String s;
			switch (type) {
			case SQLSelectedObject.OR:
				s = "OR";
				break;

			case SQLSelectedObject.AND_NOT:
				s = "AND NOT";
				break;

			case SQLSelectedObject.OR_NOT:
				s = "OR NOT";
				break;

			default:
				s = "AND";
				break;
			}
			fromclause.append(new StringBuffer(" ").append(s).append(" ").toString());
		}

		fromclause.append("((");
		int i = 0;
		for (Iterator it = refjoin.getJoinAttributes().iterator(); it.hasNext();) {
			ReferenceJoinAttribute joinAttribute = (ReferenceJoinAttribute) it.next();
			if (i > 0) {
				fromclause.append(" AND ");
			}
			String helper = new StringBuffer("a").append(tableindex).append(".").append(this.settings.variablesCharacter).append(refEntity).append(this.settings.objectperiodCharacter).append(
					joinAttribute.getEntityAttribute()).toString();
			String value = null;
			if (joinAttribute.getContainerAttribute() != null) {
				String att = null;
				Iterator iter = attributeAliases.entrySet().iterator();
				while ((att == null) && iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (((String) entry.getValue()).equals(joinAttribute.getContainerAttribute())) {
						att = (String) entry.getKey();
					}
				}
				Object attributevalue = containerValues.get(att);
				if (attributevalue == null) {
					throw new QueryException(new StringBuffer("The container attribute '").append(att).append("' has to be set in the selection.").toString());
				}
				Class cl = factory.getColumnClass(factory.getColumnIndex(att)); // Now we need the type of the
				// attribute
				int neededclass = generateIndexFromClassInternal(cl);
				int actualclass = generateIndexFromClassInternal(attributevalue.getClass());
				if (neededclass != actualclass) {
					throw new QueryException(new StringBuffer("The value of the container attribute '").append(att).append("' has to be of class '").append(cl.getName()).append("'.")
							.toString());
				}
				value = generateStringForClass(neededclass, attributevalue, false);
			} else if (joinAttribute.getReferenceEntity() == null) {
				value = joinAttribute.getStaticValue();
			} else {
				String actualentityname = (String) entitystack.get(joinAttribute.getReferenceEntity());
				Integer ind = (Integer) tableIndices.get(actualentityname);
				if (ind == null) {
					tablealiasindex++;
					ind = new Integer(tablealiasindex);
					tableIndices.put(actualentityname, ind);
					toAddList.add(actualentityname);
				}
				value = new StringBuffer("a").append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(joinAttribute.getReferenceEntity()).append(
						this.settings.objectperiodCharacter).append(joinAttribute.getReferenceAttribute()).toString();
			}
			fromclause.append(getSQLStringForSearchType(joinAttribute.getSearchType(), helper, value));
			i++;
		}
		fromclause.append(")");
		for (Iterator it = refjoin.getReferenceJoins().iterator(); it.hasNext();) {
			ReferenceJoin rj = (ReferenceJoin) it.next();
			tablealiasindex = refBuildJoinForCheckEntity(false, toAddList, rj, tableindex, tableIndices, tablealiasindex, entitystack, refEntity, fromclause, containerValues, factory,
					attributeAliases);
		}
		fromclause.append(")");
		return tablealiasindex;
	}

	/**
	 * This method searches the attribute <code>identifier</code> in <code>referenceEntity</code> and its children and
	 * builds the joins needed to reach it.<br>
	 * This method is recursive!
	 * 
	 * @param identifier The container alias identifier of the corresponding attribute
	 * @param referenceEntity The entity to search in.
	 * @param toAddList A list of entities, which got an alias but whose join still has to be added.
	 * @param tableIndices Information of all used tables and their unique table name.
	 * @param tablealiasindex The highest used index of all table aliases.
	 * @param entitystack Inits each entity with its actual name
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @param attributeAliases The aliases of attributes.
	 * @return This object array holds nine elements: the highest table alias index, whether the attribute was found,
	 *         the start and end of the from clause, the entity, its lookup name, the attribute, its message format and
	 *         the where clause to add.
	 * @throws QueryException Thrown, if some informations cannot be catched. There is a wrong entity possible.
	 */
	private Object[] refCheckEntityForQuery(String identifier, ReferenceEntity referenceEntity, List toAddList, Map tableIndices, int tablealiasindex, Map entitystack, Map containerValues,
			ContainerFactory factory, Map attributeAliases) throws QueryException {
		boolean result = false;
		String entity = null;
		String lookupname = null;
		String attribute = null;
		MessageFormat mf = null;
		String start = "";
		String end = "";
		StringBuffer whereClause = new StringBuffer();

		// At first we look for the attribute on that reference entity
		for (Iterator it = referenceEntity.getPersistenceAttributes().iterator(); !result && it.hasNext();) {
			PersistenceAttribute patt = (PersistenceAttribute) it.next();
			if (patt.getContainerAttribute().equals(identifier)) {
				result = true;
				entity = referenceEntity.getEntity();
				lookupname = new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString();
				attribute = patt.getEntityAttribute();
				mf = patt.getMessageFormat();
			}
		}

		if (!result) { // The attribute was not found in the reference entity object. So we need to go deeper.
			for (Iterator it = referenceEntity.getReferenceEntities().iterator(); !result && it.hasNext();) {
				ReferenceEntity refent = (ReferenceEntity) it.next();
				entitystack.put(refent.getEntity(), new StringBuffer(String.valueOf(refent.getEntity())).append(refent.getCounter()).toString());
				Object[] o1 = refCheckEntityForQuery(identifier, refent, toAddList, tableIndices, tablealiasindex, entitystack, containerValues, factory, attributeAliases);
				tablealiasindex = ((Integer) o1[0]).intValue();
				String s = (String) o1[8];
				if ((s != null) && (s.length() > 0)) {
					if (whereClause.length() > 0) {
						whereClause.append(" AND ");
					}
					whereClause.append(s);
				}
				result = ((Boolean) o1[1]).booleanValue();
				if (result) {
					start = (String) o1[2];
					end = (String) o1[3];
					entity = (String) o1[4];
					lookupname = (String) o1[5];
					attribute = (String) o1[6];
					mf = (MessageFormat) o1[7];
				}
			}
		}

		// Now a join to 'referenceEntity' need to be created.
		if (result) {
			Integer a = (Integer) tableIndices.get(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
			if ((a == null) || toAddList.contains(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString())) {
				int ind;
				if (a == null) {
					ind = ++tablealiasindex;
					tableIndices.put(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString(), new Integer(ind));
				} else {
					toAddList.remove(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
					ind = a.intValue();
				}
				start = new StringBuffer("(").append(start).toString();
				StringBuffer fromclause = new StringBuffer(" LEFT OUTER JOIN ");
				fromclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(referenceEntity.getEntity()).append(" ").append(TABLEALIAS).append(ind).toString());
				fromclause.append(" ON ");
				int i = 0;
				for (Iterator it = referenceEntity.getJoins().iterator(); it.hasNext();) {
					ReferenceJoin refjoin = (ReferenceJoin) it.next();
					tablealiasindex = refBuildJoinForCheckEntity((i == 0), toAddList, refjoin, ind, tableIndices, tablealiasindex, entitystack, referenceEntity.getEntity(), fromclause,
							containerValues, factory, attributeAliases);
					i++;
				}
				fromclause.append(")");

				// Conditions
				for (Iterator it = referenceEntity.getConditions().iterator(); it.hasNext();) {
					ConditionAttribute ca = (ConditionAttribute) it.next();
					if (whereClause.length() > 0) {
						whereClause.append(" AND");
					}
					String helper = new StringBuffer("a").append(ind).append(".").append(this.settings.variablesCharacter).append(referenceEntity.getEntity()).append(
							this.settings.objectperiodCharacter).append(ca.getAttribute()).toString();
					whereClause.append(new StringBuffer(" ").append(getSQLStringForSearchType(ca.getSearchType(), helper, ca.getValue())).toString());
				}
				end = new StringBuffer(fromclause.toString()).append(end).toString();
			}
		}
		return new Object[] { new Integer(tablealiasindex), new Boolean(result), start, end, entity, lookupname, attribute, mf, whereClause.toString() };
	}

	/**
	 * This method searches the entity <code>entity</code> in <code>referenceEntity</code> and its children and builds
	 * the joins needed to reach it.<br>
	 * This method is recursive!
	 * 
	 * @param entity The entity to search for.
	 * @param toAddList A list of entities, which got an alias but whose join still has to be added.
	 * @param referenceEntity The current reference entity, in which method looks for the entity <code>entity</code>.
	 * @param tableIndices Information of all used tables and their unique table name.
	 * @param tablealiasindex The highest used index of all table aliases.
	 * @param entitystack Inits each entity with it's actual name
	 * @param containerValues values which are set from outside
	 * @param factory The factory from which there can be read out values or types
	 * @param attributeAliases The aliases of attributes.
	 * @return This object array holds five elements: the highest table alias index, whether the entity was found, the
	 *         string to insert at the beginning of the from clause, the string to append to the from clause and the
	 *         where clause to add.
	 * @throws QueryException Thrown, if some informations cannot be catched or are not valid.
	 */
	private Object[] refCheckForQuery(String entity, List toAddList, ReferenceEntity referenceEntity, Map tableIndices, int tablealiasindex, Map entitystack, Map containerValues,
			ContainerFactory factory, Map attributeAliases) throws QueryException {
		boolean result = false;
		String start = "";
		String end = "";
		StringBuffer whereClause = new StringBuffer();

		if (referenceEntity.getEntity().equals(entity)) {
			result = true;
		}
		// The entity was not found in the reference entity object. So we need to go deeper.
		if (!result) {
			for (Iterator it = referenceEntity.getReferenceEntities().iterator(); !result && it.hasNext();) {
				ReferenceEntity refent = (ReferenceEntity) it.next();
				entitystack.put(refent.getEntity(), new StringBuffer(String.valueOf(refent.getEntity())).append(refent.getCounter()).toString());
				Object[] o1 = refCheckForQuery(entity, toAddList, refent, tableIndices, tablealiasindex, entitystack, containerValues, factory, attributeAliases);
				tablealiasindex = ((Integer) o1[0]).intValue();
				result = ((Boolean) o1[1]).booleanValue();
				if (result) {
					start = (String) o1[2];
					end = (String) o1[3];
				}
				String s = (String) o1[4];
				if ((s != null) && (s.length() > 0)) {
					if (whereClause.length() > 0) {
						whereClause.append(" AND ");
					}
					whereClause.append(s);
				}
			}
		}

		// Now a join to 'referenceEntity' need to be created.
		if (result) {
			Integer a = (Integer) tableIndices.get(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
			// The join is added, if the entity has no alias yet or only got one in the toAddList
			if ((a == null) || toAddList.contains(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString())) {
				int ind;
				if (a == null) {
					ind = ++tablealiasindex;
					tableIndices.put(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString(), new Integer(ind));
				} else {
					ind = a.intValue();
					toAddList.remove(new StringBuffer(String.valueOf(referenceEntity.getEntity())).append(referenceEntity.getCounter()).toString());
				}
				start = new StringBuffer("(").append(start).toString();
				StringBuffer fromclause = new StringBuffer(" LEFT OUTER JOIN ");
				fromclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(referenceEntity.getEntity()).append(" ").append(TABLEALIAS).append(ind).toString());
				fromclause.append(" ON ");
				int i = 0;
				for (Iterator it = referenceEntity.getJoins().iterator(); it.hasNext();) {
					ReferenceJoin refjoin = (ReferenceJoin) it.next();
					tablealiasindex = refBuildJoinForCheckEntity((i == 0), toAddList, refjoin, ind, tableIndices, tablealiasindex, entitystack, referenceEntity.getEntity(), fromclause,
							containerValues, factory, attributeAliases);
					i++;
				}
				fromclause.append(")");

				// Conditions
				for (Iterator it = referenceEntity.getConditions().iterator(); it.hasNext();) {
					ConditionAttribute ca = (ConditionAttribute) it.next();
					if (whereClause.length() > 0) {
						whereClause.append(" AND");
					}
					String helper = new StringBuffer("a").append(ind).append(".").append(this.settings.variablesCharacter).append(referenceEntity.getEntity()).append(
							this.settings.objectperiodCharacter).append(ca.getAttribute()).toString();
					whereClause.append(new StringBuffer(" ").append(getSQLStringForSearchType(ca.getSearchType(), helper, ca.getValue())).toString());
				}
				end = new StringBuffer(fromclause.toString()).append(end).toString();
			}
		}
		return new Object[] { new Integer(tablealiasindex), new Boolean(result), start, end, whereClause.toString() };
	}

	/**
	 * This generates the condition for <code>id</code> with the given search type and values.<br>
	 * Valid search types are 10 to 29; 11 and 13 are intervals using <code>lowerValue</code> and
	 * <code>upperValue</code>, all others use <code>value</code>.
	 * 
	 * @param classtype The type of <code>value</code>.
	 * @param id The identificator.
	 * @param searchtype The type of search.
	 * @param value The value to correct.
	 * @param lowerValue The lower value to correct.
	 * @param upperValue The upper value to correct.
	 * @return The condition.
	 * @throws QueryException Is thrown if the search type ist invalid.
	 */
	private String getSQLString(int classtype, String id, int searchtype, Object value, Object lowerValue, Object upperValue) throws QueryException {
		String valueLow;
		String valueUp;
		switch (searchtype) {
		case SQLChoiceObject.FULLTEXT:
		case SQLChoiceObject.FULLTEXT_CASESENSITIVE:
		case SQLChoiceObject.EXACT_EQUAL:
		case SQLChoiceObject.EXACT_UNEQUAL:
		case SQLChoiceObject.EXACT_GREATER:
		case SQLChoiceObject.EXACT_GREATER_AND_EQUAL:
		case SQLChoiceObject.EXACT_LESS:
		case SQLChoiceObject.EXACT_LESS_AND_EQUAL:
		case SQLChoiceObject.FULLTEXT_FROM_START:
		case SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START:
		case SQLChoiceObject.EXACT_EQUAL_OR_NULL:
		case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
		case SQLChoiceObject.EXACT_GREATER_OR_NULL:
		case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:
		case SQLChoiceObject.EXACT_LESS_OR_NULL:
		case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
		case SQLChoiceObject.CUSTOM_FULLTEXT:
		case SQLChoiceObject.CUSTOM_FULLTEXT_CASESENSITIVE:
			valueLow = generateStringForClass(classtype, value, true);
			valueUp = generateStringForClass(classtype, null, true);
			break;

		case SQLChoiceObject.BETWEEN:
		case SQLChoiceObject.BETWEEN_CASESENSITIVE:
			valueLow = generateStringForClass(classtype, lowerValue, true);
			valueUp = generateStringForClass(classtype, upperValue, true);
			break;

		default:
			throw new QueryException("Invalid search type.");
		}

		String message = "";
		String sChar;
		if (this.settings.stringCharacter == '\'') {
			sChar = new StringBuffer("'").append(this.settings.stringCharacter).toString();
		} else {
			sChar = new StringBuffer().append(this.settings.stringCharacter).toString();
		}
		switch (searchtype) {
		// case insensitive LIKE: 10 = contains, 20 = begins with, 28 = whole value
		case SQLChoiceObject.FULLTEXT:
		case SQLChoiceObject.FULLTEXT_FROM_START:
		case SQLChoiceObject.CUSTOM_FULLTEXT:
			boolean startwildcard = (searchtype == SQLChoiceObject.FULLTEXT);
			boolean stopwildcard = ((searchtype == SQLChoiceObject.FULLTEXT) || (searchtype == SQLChoiceObject.FULLTEXT_FROM_START));
			if (value == null) {
				message = "{0} IS NULL";
				break;
			}
			switch (classtype) {
			case ClassIndices.DATE:
			case ClassIndices.NORMALIZEDDATE:
			case ClassIndices.CALENDAR:
			case ClassIndices.TIME:
			case ClassIndices.TIMESTAMP:
				message = new StringBuffer("{0} = ").append(sChar).append("{1}").append(sChar).toString();
				break;

			case ClassIndices.STRING:
				if (valueLow.length() <= 0) {
					message = new StringBuffer("(UPPER({0}) LIKE ").append(sChar).append((startwildcard ? "%" : "")).append("{1}").append((stopwildcard ? "%" : "")).append(sChar).append(
							" OR {0} IS NULL)").toString();
				} else {
					message = new StringBuffer("UPPER({0}) LIKE ").append(sChar).append((startwildcard ? "%" : "")).append("{1}").append((stopwildcard ? "%" : "")).append(sChar).toString();
				}
				valueLow = toUpperCase(valueLow);
				break;

			default:
				message = "{0} = {1}";
				break;
			}
			break;

		// case insensitive interval
		case SQLChoiceObject.BETWEEN:
			switch (classtype) {
			case ClassIndices.DATE:
			case ClassIndices.NORMALIZEDDATE:
			case ClassIndices.CALENDAR:
			case ClassIndices.TIME:
			case ClassIndices.TIMESTAMP:
				if ((lowerValue == null) && (upperValue == null)) {
					message = "{0} IS NULL";
				} else if (lowerValue == null) {
					message = new StringBuffer("{0} <= ").append(sChar).append("{2}").append(sChar).toString();
				} else if (upperValue == null) {
					message = new StringBuffer("{0} >= ").append(sChar).append("{1}").append(sChar).toString();
				} else {
					message = new StringBuffer("({0} >= ").append(sChar).append("{1}").append(sChar).append(" AND {0} <= ").append(sChar).append("{2}").append(sChar).append(")").toString();
				}
				break;

			case ClassIndices.STRING:
				message = new StringBuffer("(UPPER({0}) >= ").append(sChar).append("{1}").append(sChar).append(" AND UPPER({0}) <= ").append(sChar).append("{2}").append(sChar).append(
						" OR UPPER({0}) LIKE ").append(sChar).append("{2}%").append(sChar).append(")").toString();
				valueLow = toUpperCase(valueLow);
				valueUp = toUpperCase(valueUp);
				break;

			default:
				if ((lowerValue == null) && (upperValue == null)) {
					message = "{0} IS NULL";
				} else if (lowerValue == null) {
					message = "{0} <= {2}";
				} else if (upperValue == null) {
					message = "{0} >= {1}";
				} else {
					message = "({0} >= {1} AND {0} <= {2})";
				}
				break;
			}
			break;

		// case sensitive LIKE: 12 = contains, 21 = begins with, 29 = whole value
		case SQLChoiceObject.FULLTEXT_CASESENSITIVE:
		case SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START:
		case SQLChoiceObject.CUSTOM_FULLTEXT_CASESENSITIVE:
			boolean beginnwildcard = (searchtype == SQLChoiceObject.FULLTEXT_CASESENSITIVE);
			boolean endwildcard = ((searchtype == SQLChoiceObject.FULLTEXT_CASESENSITIVE) || (searchtype == SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START));
			if (value == null) {
				message = "{0} IS NULL";
				break;
			}
			switch (classtype) {
			case ClassIndices.DATE:
			case ClassIndices.NORMALIZEDDATE:
			case ClassIndices.CALENDAR:
			case ClassIndices.TIME:
			case ClassIndices.TIMESTAMP:
				message = new StringBuffer("{0} = ").append(sChar).append("{1}").append(sChar).toString();
				break;

			case ClassIndices.STRING:
				if (valueLow.length() <= 0) {
					message = new StringBuffer("({0} LIKE ").append(sChar).append((beginnwildcard ? "%" : "")).append("{1}").append((endwildcard ? "%" : "")).append(sChar).append(
							" OR {0} IS NULL)").toString();
				} else {
					message = new StringBuffer("{0} LIKE ").append(sChar).append((beginnwildcard ? "%" : "")).append("{1}").append((endwildcard ? "%" : "")).append(sChar).toString();
				}
				break;

			default:
				message = "{0} = {1}";
				break;
			}
			break;

		// case sensitive interval
		case SQLChoiceObject.BETWEEN_CASESENSITIVE:
			switch (classtype) {
			case ClassIndices.DATE:
			case ClassIndices.NORMALIZEDDATE:
			case ClassIndices.CALENDAR:
			case ClassIndices.TIME:
			case ClassIndices.TIMESTAMP:
				if ((lowerValue == null) && (upperValue == null)) {
					message = "{0} IS NULL";
				} else if (lowerValue == null) {
					message = new StringBuffer("{0} <= ").append(sChar).append("{2}").append(sChar).toString();
				} else if (upperValue == null) {
					message = new StringBuffer("{0} >= ").append(sChar).append("{1}").append(sChar).toString();
				} else {
					message = new StringBuffer("({0} >= ").append(sChar).append("{1}").append(sChar).append(" AND {0} <= ").append(sChar).append("{2}").append(sChar).append(")").toString();
				}
				break;

			case ClassIndices.STRING:
				message = new StringBuffer("({0} >= ").append(sChar).append("{1}").append(sChar).append(" AND {0} <= ").append(sChar).append("{2}").append(sChar).append(
						" OR {0} LIKE ").append(sChar).append("{2}%").append(sChar).append(")").toString();
				break;

			default:
				if ((lowerValue == null) && (upperValue == null)) {
					message = "{0} IS NULL";
				} else if (lowerValue == null) {
					message = "{0} <= {2}";
				} else if (upperValue == null) {
					message = "{0} >= {1}";
				} else {
					message = "({0} >= {1} AND {0} <= {2})";
				}
				break;
			}
			break;

		// comparisons; 22 to 27 additionally match NULL
		case SQLChoiceObject.EXACT_EQUAL:
		case SQLChoiceObject.EXACT_UNEQUAL:
		case SQLChoiceObject.EXACT_GREATER:
		case SQLChoiceObject.EXACT_GREATER_AND_EQUAL:
		case SQLChoiceObject.EXACT_LESS:
		case SQLChoiceObject.EXACT_LESS_AND_EQUAL:
		case SQLChoiceObject.EXACT_EQUAL_OR_NULL:
		case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
		case SQLChoiceObject.EXACT_GREATER_OR_NULL:
		case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:
		case SQLChoiceObject.EXACT_LESS_OR_NULL:
		case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
			boolean orNull = false;
			switch (searchtype) {
			case SQLChoiceObject.EXACT_EQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_GREATER_OR_NULL:
			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_LESS_OR_NULL:
			case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
				orNull = true;
				break;
			}
			if (value == null) {
				if ((searchtype != SQLChoiceObject.EXACT_EQUAL) && !orNull) {
					message = "{0} IS NOT NULL";
				} else {
					message = "{0} IS NULL";
				}
				break;
			}
			String sign;
			switch (searchtype) {
			case SQLChoiceObject.EXACT_UNEQUAL:
			case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
				sign = "<>";
				break;

			case SQLChoiceObject.EXACT_GREATER:
			case SQLChoiceObject.EXACT_GREATER_OR_NULL:
				sign = ">";
				break;

			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL:
			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:
				sign = ">=";
				break;

			case SQLChoiceObject.EXACT_LESS:
			case SQLChoiceObject.EXACT_LESS_OR_NULL:
				sign = "<";
				break;

			case SQLChoiceObject.EXACT_LESS_AND_EQUAL:
			case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
				sign = "<=";
				break;

			default:
				sign = "=";
				break;
			}
			switch (classtype) {
			case ClassIndices.DATE:
			case ClassIndices.STRING:
			case ClassIndices.NORMALIZEDDATE:
			case ClassIndices.CALENDAR:
			case ClassIndices.TIME:
			case ClassIndices.TIMESTAMP:
				message = new StringBuffer("{0} ").append(sign).append(" ").append(sChar).append("{1}").append(sChar).toString();
				break;

			default:
				message = new StringBuffer("{0} ").append(sign).append(" {1}").toString();
				break;
			}

			if (orNull) {
				message = new StringBuffer("(").append(message).append(" OR {0} IS NULL)").toString();
			}
			break;
		}
		return MessageFormat.format(message, new Object[] { id, valueLow, valueUp });
	}

	/**
	 * This generates the condition for <code>helper</code> with the given search type and an already formatted value.
	 * 
	 * @param searchtype The type of search.
	 * @param helper The identificator.
	 * @param value The formatted value.
	 * @return The condition.
	 */
	private String getSQLStringForSearchType(int searchtype, String helper, String value) {
		String message = "";
		String sChar;
		if (this.settings.stringCharacter == '\'') {
			sChar = new StringBuffer("'").append(this.settings.stringCharacter).toString();
		} else {
			sChar = new StringBuffer().append(this.settings.stringCharacter).toString();
		}
		switch (searchtype) {
		case SQLChoiceObject.FULLTEXT:
		case SQLChoiceObject.FULLTEXT_FROM_START:
		case SQLChoiceObject.CUSTOM_FULLTEXT:
			boolean startwildcard = (searchtype == SQLChoiceObject.FULLTEXT);
			boolean stopwildcard = ((searchtype == SQLChoiceObject.FULLTEXT) || (searchtype == SQLChoiceObject.FULLTEXT_FROM_START));
			message = new StringBuffer("UPPER({0}) LIKE ").append(sChar).append((startwildcard ? "%" : "")).append("{1}").append((stopwildcard ? "%" : "")).append(sChar).toString();
			break;

		case SQLChoiceObject.FULLTEXT_CASESENSITIVE:
		case SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START:
		case SQLChoiceObject.CUSTOM_FULLTEXT_CASESENSITIVE:
			boolean beginnwildcard = (searchtype == SQLChoiceObject.FULLTEXT_CASESENSITIVE);
			boolean endwildcard = ((searchtype == SQLChoiceObject.FULLTEXT_CASESENSITIVE) || (searchtype == SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START));
			message = new StringBuffer("{0} LIKE ").append(sChar).append((beginnwildcard ? "%" : "")).append("{1}").append((endwildcard ? "%" : "")).append(sChar).toString();
			break;

		default:
			boolean orNull = false;
			switch (searchtype) {
			case SQLChoiceObject.EXACT_EQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_GREATER_OR_NULL:
			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:
			case SQLChoiceObject.EXACT_LESS_OR_NULL:
			case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
				orNull = true;
				break;
			}
			String sign;
			switch (searchtype) {
			case SQLChoiceObject.EXACT_UNEQUAL:
			case SQLChoiceObject.EXACT_UNEQUAL_OR_NULL:
				sign = "<>";
				break;

			case SQLChoiceObject.EXACT_GREATER:
			case SQLChoiceObject.EXACT_GREATER_OR_NULL:
				sign = ">";
				break;

			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL:
			case SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL:
				sign = ">=";
				break;

			case SQLChoiceObject.EXACT_LESS:
			case SQLChoiceObject.EXACT_LESS_OR_NULL:
				sign = "<";
				break;

			case SQLChoiceObject.EXACT_LESS_AND_EQUAL:
			case SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL:
				sign = "<=";
				break;

			default:
				sign = "=";
				break;
			}
			message = new StringBuffer("{0} ").append(sign).append(" {1}").toString();

			if (orNull) {
				message = new StringBuffer("(").append(message).append(" OR {0} IS NULL)").toString();
			}
			break;
		}

		return MessageFormat.format(message, new Object[] { helper, value });
	}

	/**
	 * This builds the select statement of a query.<br>
	 * The persistence entity gets the table alias <code>TABLEALIAS</code> + 0, every joined reference entity a new
	 * alias with a higher number, so the same entity may be joined several times.
	 * 
	 * @param count <code>true</code>, if only the number should be read out
	 * @param limit maximum number of records to receive
	 * @param selColumns The columns, which should be shown in the container.<br>
	 *            Only the columns which exist in the container attributes are added.
	 * @param keyColumns The key columns, which are selected as well.
	 * @param orderColumns The {@linkplain SQLOrderByObject}s, in the order they should be applied.
	 * @param groupByColumns This set holds all columns, which should be grouped by.<br>
	 *            The column needs to be in the selected columns.
	 * @param selectedObjects selected entries to selection
	 * @param constantValues map of the values which are selected in the constants
	 * @param staticValues list of the values which are selected in the static values
	 * @param queryConstants The constants selected in the statement.
	 * @param queryContainer the query container
	 * @param entities map of all used entities
	 * @param bundleConstants of the corresponding bundle
	 * @param choiceObjects map of the choice objects (key is the identifier of the object, object is a
	 *            {@link ChoiceObject})
	 * @param containerValues The values of the current selection by container attribute. They are used for joins which
	 *            refer to a container attribute.
	 * @return An object array of two elements. The first one is a {@linkplain DefaultSQLStatement}. The second object is
	 *         an array of {@linkplain ReadOutIndices}, which hold all informations about the readout.
	 * @throws QueryException Is thrown if the queries are not correct.
	 * @throws ParseStatementException Is thrown if the SQL statement cannot be parsed.
	 * @throws ContainerException Is thrown if the values of a container cannot be read.
	 */
	public Object[] buildQueryStatement(boolean count, int limit, Set selColumns, Set keyColumns, Set orderColumns, Set groupByColumns, List selectedObjects, Map constantValues,
			List staticValues, Map queryConstants, QueryContainer queryContainer, Map entities, Map bundleConstants, Map choiceObjects, Map containerValues) throws QueryException,
			ParseStatementException, ContainerException {
		List selectedcolumns = new LinkedList();
		Iterator it = selColumns.iterator();
		String containername;
		while (it.hasNext()) {
			containername = (String) it.next();
			if (queryContainer.getAttributes().get(containername) != null) {
				selectedcolumns.add(containername);
			}
		}
		it = keyColumns.iterator();
		while (it.hasNext()) {
			containername = (String) it.next();
			if (queryContainer.getAttributes().get(containername) != null) {
				selectedcolumns.add(containername);
			}
		}

		Map groupByMap = new HashMap();
		for (it = groupByColumns.iterator(); it.hasNext();) {
			groupByMap.put(it.next(), new GroupByObject());
		}

		List readout = new LinkedList();

		StringBuffer sql = new StringBuffer("SELECT ");
		int tablealiasindex = 0; // the first table gets the alias 0
		sql.append(this.settings.handler.limitSelection(count, limit));
		Map tableindices = new HashMap();
		tableindices.put(queryContainer.getPersistenceEntity(), new Integer(tablealiasindex));
		StringBuffer fromclause = new StringBuffer(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(queryContainer.getPersistenceEntity()).append(" ").append(
				TABLEALIAS).append(tablealiasindex).toString());

		StringBuffer whereclause = new StringBuffer();
		StringBuffer orderclause = new StringBuffer();
		StringBuffer groupbyclause = new StringBuffer();

		ContainerFactory factory = queryContainer.getContainerFactory();
		boolean komma = false;
		if (!count) {
			for (it = selectedcolumns.iterator(); it.hasNext();) {
				containername = (String) it.next();
				boolean show = selColumns.contains(containername);
				String colatt = (String) queryContainer.getAttributes().get(containername);
				PersistenceAttribute pa = (PersistenceAttribute) queryContainer.getAttributePersistence().get(colatt);
				if (pa != null) {
					GroupByObject gbO = (GroupByObject) groupByMap.get(containername);
					if (gbO != null) {
						gbO.entity = queryContainer.getPersistenceEntity();
						gbO.entityLookup = queryContainer.getPersistenceEntity();
						gbO.attribute = pa.getEntityAttribute();
					}

					ReadOutIndices roind = new ReadOutIndices();
					roind.containerName = containername;
					roind.containerIndex = factory.getColumnIndex(containername);
					roind.classIndex = generateIndexFromClassInternal(factory.getColumnClass(roind.containerIndex));
					roind.shouldShow = show;
					readout.add(roind);
					Integer ind = (Integer) tableindices.get(queryContainer.getPersistenceEntity()); // the current
					// attribute's table alias
					if (komma) {
						sql.append(",");
					}
					String helper = new StringBuffer(TABLEALIAS).append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(queryContainer.getPersistenceEntity())
							.append(this.settings.objectperiodCharacter).append(pa.getEntityAttribute()).toString();
					if (pa.getMessageFormat() != null) {
						sql.append(pa.getMessageFormat().format(new String[] { helper }));
					} else {
						sql.append(helper);
					}
					if (!komma) {
						komma = true;
					}
				} else {
					boolean ready = false;
					Map entitystack = new HashMap();
					entitystack.put(queryContainer.getPersistenceEntity(), queryContainer.getPersistenceEntity());
					for (Iterator it2 = queryContainer.getReferenceEntities().iterator(); !ready && it2.hasNext();) {
						ReferenceEntity refent = (ReferenceEntity) it2.next();
						entitystack.put(refent.getEntity(), new StringBuffer(String.valueOf(refent.getEntity())).append(refent.getCounter()).toString());
						Object[] o3 = refBuildSelectForQuery(containername, show, queryContainer.getAttributes(), refent, factory, tablealiasindex, tableindices, sql, komma, readout,
								entitystack, containerValues, groupByMap);
						tablealiasindex = ((Integer) o3[0]).intValue();
						ready = ((Boolean) o3[1]).booleanValue();
						if (ready) {
							fromclause.insert(0, (String) o3[2]); // this string need to be at this postion
							fromclause.append((String) o3[3]);
						}
						String s = (String) o3[4];
						if ((s != null) && (s.length() > 0)) {
							if (whereclause.length() > 0) {
								whereclause.append(" AND ");
							}
							whereclause.append(s);
						}
					}
					if (ready && !komma) {
						komma = true;
					}
				}
			}
		} else {
			sql.append("COUNT(*)");
		}

		// First, the constants need to be added to the where clause
		for (it = constantValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String constantName = (String) entry.getKey();
			QueryConstant constant = (QueryConstant) queryConstants.get(constantName);
			List l = (List) entry.getValue();
			if ((l != null) && (l.size() > 0)) {
				if (whereclause.length() > 0) {
					whereclause.append(" AND ");
				}
				whereclause.append("(");
				int ind = ((Integer) tableindices.get(queryContainer.getPersistenceEntity())).intValue();
				boolean komma2 = false;
				for (Iterator it2 = l.iterator(); it2.hasNext();) {
					Object o1 = it2.next();
					if (komma2) {
						whereclause.append(" OR ");
					}
					whereclause.append(new StringBuffer("a").append(ind).append(".").append(this.settings.variablesCharacter).append(queryContainer.getPersistenceEntity()).append(
							this.settings.objectperiodCharacter).append(constant.getAttributeName()).toString());
					whereclause.append(new StringBuffer(" = ").append(generateStringForClass(constant.getClassType(), o1, false)).toString());
					if (!komma2) {
						komma2 = true;
					}
				}
				whereclause.append(")");
			}
		}

		// Now, the static values have to be put into the where clause
		for (it = staticValues.iterator(); it.hasNext();) {
			QueryStaticValue value = (QueryStaticValue) it.next();
			if (whereclause.length() > 0) {
				whereclause.append(" AND ");
			}
			whereclause.append("(");
			int ind = ((Integer) tableindices.get(queryContainer.getPersistenceEntity())).intValue();
			boolean komma2 = false;
			for (Iterator it2 = value.getValues().iterator(); it2.hasNext();) {
				String val = (String) it2.next();
				if (komma2) {
					whereclause.append(" OR ");
				}
				whereclause.append(new StringBuffer("a").append(ind).append(".").append(this.settings.variablesCharacter).append(queryContainer.getPersistenceEntity()).append(
						this.settings.objectperiodCharacter).append(value.getAttributeName()).toString());
				whereclause.append(new StringBuffer(" = ").append(val).toString());
				if (!komma2) {
					komma2 = true;
				}
			}
			whereclause.append(")");
		}

		if ((selectedObjects != null) && (selectedObjects.size() > 0)) {
			StringBuffer temporaryWhereClause = new StringBuffer();
			Object[] o1 = refBuildWhereClauseForQuery(true, selectedObjects, tableindices, tablealiasindex, temporaryWhereClause, fromclause, choiceObjects, queryContainer
					.getPersistenceEntity(), queryContainer.getAttributePersistence(), queryContainer.getAttributes(), queryContainer.getReferenceEntities(), containerValues, factory);
			tablealiasindex = ((Integer) o1[0]).intValue();
			fromclause.insert(0, (String) o1[1]);
			fromclause.append((String) o1[2]);
			String s = (String) o1[3];
			if ((s != null) && (s.length() > 0)) {
				if (whereclause.length() > 0) {
					whereclause.append(" AND ");
				}
				whereclause.append(s);
			}
			if (whereclause.length() > 0) {
				whereclause.append(" AND (");
				whereclause.append(temporaryWhereClause.toString());
				whereclause.append(")");
			} else {
				whereclause.append(temporaryWhereClause.toString());
			}
		}

		komma = false;
		for (it = groupByColumns.iterator(); it.hasNext();) {
			containername = (String) it.next();
			GroupByObject gbO = (GroupByObject) groupByMap.get(containername);
			if ((gbO.entity == null) || (gbO.attribute == null)) {
				throw new QueryException(new StringBuffer("The column '").append(containername).append("' must be in the selected columns to group by it!").toString());
			}
			Integer ind = (Integer) tableindices.get(gbO.entityLookup);
			String groupingString = new StringBuffer(TABLEALIAS).append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(gbO.entity).append(
					this.settings.objectperiodCharacter).append(gbO.attribute).toString();
			if (komma) {
				groupbyclause.append(",");
			} else {
				komma = true;
			}
			groupbyclause.append(groupingString);
		}

		// Now, the Order By is the latest
		if (!count) {
			komma = false;
			for (it = orderColumns.iterator(); it.hasNext();) {
				SQLOrderByObject orderby = (SQLOrderByObject) it.next();
				String orderingString = null;
				String colatt = (String) queryContainer.getAttributes().get(orderby.getIdentifier());
				if (colatt == null) {
					throw new QueryException(new StringBuffer("The column '").append(orderby.getIdentifier()).append("' does not exist in the container.").toString());
				}
				PersistenceAttribute pa = (PersistenceAttribute) queryContainer.getAttributePersistence().get(colatt);
				if (pa != null) {
					Integer ind = (Integer) tableindices.get(queryContainer.getPersistenceEntity());
					orderingString = new StringBuffer(TABLEALIAS).append(ind.intValue()).append(".").append(this.settings.variablesCharacter).append(queryContainer.getPersistenceEntity())
							.append(this.settings.objectperiodCharacter).append(pa.getEntityAttribute()).toString();
				} else {
					// Columns of reference entities are ordered by their position in the select clause
					orderingString = Integer.toString(selectedcolumns.indexOf(orderby.getIdentifier()) + 1);
				}
				if (komma) {
					orderclause.append(",");
				} else {
					komma = true;
				}
				orderclause.append(new StringBuffer(orderingString).append(" ").append((orderby.isAscending() ? "ASC" : "DESC")).toString());
			}
		}
		this.settings.handler.limitWhereClause(whereclause, count, limit);
		sql.append(new StringBuffer(" FROM ").append(fromclause.toString()).toString());
		if (whereclause.toString().length() > 0) {
			sql.append(new StringBuffer(" WHERE ").append(whereclause.toString()).toString());
		}
		if (groupbyclause.length() > 0) {
			sql.append(new StringBuffer(" GROUP BY ").append(groupbyclause.toString()).toString());
		}
		if (!count && this.settings.handler.isOrderByEnabled()) {
			if (orderclause.length() > 0) {
				sql.append(new StringBuffer(" ORDER BY ").append(orderclause.toString()).toString());
			}
		}
		ReadOutIndices[] roind = new ReadOutIndices[readout.size()];
		for (int a = 0; a < roind.length; a++) {
			roind[a] = (ReadOutIndices) readout.get(a);
		}

		return new Object[] { new DefaultSQLStatement(sql.toString(), this.settings, bundleConstants, entities), roind };
	}

	/**
	 * This builds the delete statement of a query.
	 * 
	 * @param selectedObjects Selected entries to selection
	 * @param constantValues Map of the values which are selected in the constants
	 * @param staticValues List of static values
	 * @param queryConstants The constants selected in the statement.
	 * @param queryContainer The query container.
	 * @param entities Map of all used entities
	 * @param bundleConstants Constants of the corresponding bundle
	 * @param choiceObjects Map of the choice objects (key is the identifier of the object, object is a
	 *            {@link ChoiceObject})
	 * @return The SQL statement to delete the records selected by the above given parameters.
	 * @throws QueryException Thrown if the queries are not correct.
	 * @throws ParseStatementException Is thrown if the SQL statement cannot be parsed.
	 * @throws ContainerException Is thrown if the values of a container cannot be read.
	 */
	public DefaultSQLStatement buildDeleteQueryStatement(List selectedObjects, Map constantValues, List staticValues, Map queryConstants, QueryContainer queryContainer, Map entities,
			Map bundleConstants, Map choiceObjects) throws QueryException, ParseStatementException, ContainerException {
		StringBuffer sql = new StringBuffer(new StringBuffer("DELETE FROM ").append(this.settings.variablesCharacter).append(queryContainer.getPersistenceEntity()).toString());
		StringBuffer whereclause = new StringBuffer();
		buildWhereForDeleteQuery(whereclause, constantValues, queryConstants, staticValues, queryContainer, selectedObjects, choiceObjects);
		if (whereclause.toString().length() > 0) {
			sql.append(new StringBuffer(" WHERE ").append(whereclause.toString()).toString());
		}
		return new DefaultSQLStatement(sql.toString(), this.settings, bundleConstants, entities);
	}

	/**
	 * Appends the conditions, that are restricted by the given parameters, for the delete and update query statements
	 * to the <code>whereclause</code> string buffer.
	 * 
	 * @param whereclause The where clause, which gets the string
	 * @param constantValues Map of the values which are selected in the constants
	 * @param queryConstants The constants selected in the statement.
	 * @param staticValues The values in the where clause, which are fixed
	 * @param queryContainer the query container.
	 * @param selectedObjects Selected entries to selection
	 * @param choiceObjects The choice objects with identifiers as key.
	 * @throws QueryException Thrown if the queries are not correct.
	 */
	private void buildWhereForDeleteQuery(StringBuffer whereclause, Map constantValues, Map queryConstants, List staticValues, QueryContainer queryContainer, List selectedObjects, Map choiceObjects)
			throws QueryException {
		boolean komma = false;
		for (Iterator it = constantValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String constantName = (String) entry.getKey();
			QueryConstant constant = (QueryConstant) queryConstants.get(constantName);
			List l = (List) entry.getValue();
			if ((l != null) && (l.size() > 0)) {
				if (komma) {
					whereclause.append(" AND ");
				}
				whereclause.append("(");
				boolean komma2 = false;
				for (Iterator it2 = l.iterator(); it2.hasNext();) {
					Object o = it2.next();
					if (komma2) {
						whereclause.append(" OR ");
					}
					whereclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(queryContainer.getPersistenceEntity()).append(
							this.settings.objectperiodCharacter).append(constant.getAttributeName()).toString());
					whereclause.append(new StringBuffer(" = ").append(generateStringForClass(constant.getClassType(), o, false)).toString());
					if (!komma2) {
						komma2 = true;
					}
				}
				whereclause.append(")");
				if (!komma) {
					komma = true;
				}
			}
		}
		for (Iterator it = staticValues.iterator(); it.hasNext();) {
			QueryStaticValue value = (QueryStaticValue) it.next();
			if (komma) {
				whereclause.append(" AND ");
			}
			whereclause.append("(");
			boolean komma2 = false;
			for (Iterator it2 = value.getValues().iterator(); it2.hasNext();) {
				String val = (String) it2.next();
				if (komma2) {
					whereclause.append(" OR ");
				}
				whereclause.append(new StringBuffer(Character.toString(this.settings.variablesCharacter)).append(queryContainer.getPersistenceEntity()).append(
						this.settings.objectperiodCharacter).append(value.getAttributeName()).toString());
				whereclause.append(new StringBuffer(" = ").append(val).toString());
				if (!komma2) {
					komma2 = true;
				}
			}
			whereclause.append(")");
			if (!komma) {
				komma = true;
			}
		}
		if ((selectedObjects != null) && (selectedObjects.size() > 0)) {
			if (komma) {
				whereclause.append(" AND (");
			}
			refBuildWhereClauseForDeleteQuery(true, selectedObjects, whereclause, choiceObjects, queryContainer.getPersistenceEntity(), queryContainer.getAttributePersistence(), queryContainer
					.getAttributes());
			if (komma) {
				whereclause.append(")");
			}
		}
	}

	/**
	 * This builds the update statement of a query.
	 * 
	 * @param updateObjects The columns, which should be updated.
	 * @param selectedObjects Selected objects to selection
	 * @param constantValues Map of the values which are selected in the constants
	 * @param staticValues List of static values
	 * @param queryConstants The constants selected in the statement.
	 * @param queryContainer The query container.
	 * @param entities Map of all used entities
	 * @param bundleConstants Bundle Constants
	 * @param choiceObjects Map of the choice objects (key is the identifier of the object, object is a
	 *            {@link ChoiceObject})
	 * @return The SQL statement to update the records selected by the above given parameters.
	 * @throws QueryException Thrown if the queries are not correct.
	 * @throws ParseStatementException Is thrown if the SQL statement cannot be parsed.
	 * @throws ContainerException Is thrown if the values of a container cannot be read.
	 */
	public DefaultSQLStatement buildUpdateQueryStatement(List updateObjects, List selectedObjects, Map constantValues, List staticValues, Map queryConstants, QueryContainer queryContainer,
			Map entities, Map bundleConstants, Map choiceObjects) throws QueryException, ParseStatementException, ContainerException {
		StringBuffer sql = new StringBuffer(new StringBuffer("UPDATE ").append(this.settings.variablesCharacter).append(queryContainer.getPersistenceEntity()).append(" SET ").toString());
		ContainerFactory factory = queryContainer.getContainerFactory();
		boolean komma = false;
		for (Iterator it = updateObjects.iterator(); it.hasNext();) {
			SQLUpdateObject uo = (SQLUpdateObject) it.next();
			String newValue;
			String contalias = (String) queryContainer.getAttributes().get(uo.getIdentifier());
			if (contalias == null) {
				throw new QueryException(new StringBuffer("Attribute alias '").append(uo.getIdentifier()).append("' not in the main entity. Cannot be updated.").toString());
			}
			PersistenceAttribute patt = (PersistenceAttribute) queryContainer.getAttributePersistence().get(contalias);
			if (patt == null) {
				throw new QueryException(new StringBuffer("Attribute alias '").append(uo.getIdentifier()).append("' not in the main entity. Cannot be updated.").toString());
			}
			if (SQLUpdateObject.INCREMENT.equals(uo.getValue())) {
				newValue = new StringBuffer(String.valueOf(this.settings.variablesCharacter)).append(queryContainer.getPersistenceEntity()).append(this.settings.objectperiodCharacter).append(
						patt.getEntityAttribute()).append(" + 1").toString();
			} else if (SQLUpdateObject.DECREMENT.equals(uo.getValue())) {
				newValue = new StringBuffer(String.valueOf(this.settings.variablesCharacter)).append(queryContainer.getPersistenceEntity()).append(this.settings.objectperiodCharacter).append(
						patt.getEntityAttribute()).append(" - 1").toString();
			} else {
				int a = generateIndexFromClassInternal(factory.getColumnClass(factory.getColumnIndex(uo.getIdentifier())));
				if ((uo.getValue() != null) && (a != generateIndexFromClassInternal(uo.getValue().getClass()))) {
					throw new QueryException(new StringBuffer("The value class of container attribute '").append(uo.getIdentifier()).append("' is not of expected type.").toString());
				}
				newValue = generateStringForClass(a, uo.getValue(), false);
			}

			if (komma) {
				sql.append(", ");
			}
			sql.append(new StringBuffer(String.valueOf(this.settings.variablesCharacter)).append(queryContainer.getPersistenceEntity()).append(this.settings.objectperiodCharacter).append(
					patt.getEntityAttribute()).toString());
			sql.append(new StringBuffer(" = ").append(newValue).toString());
			if (!komma) {
				komma = true;
			}
		}
		StringBuffer whereclause = new StringBuffer();
		buildWhereForDeleteQuery(whereclause, constantValues, queryConstants, staticValues, queryContainer, selectedObjects, choiceObjects);
		if (whereclause.toString().length() > 0) {
			sql.append(new StringBuffer(" WHERE ").append(whereclause.toString()).toString());
		}
		return new DefaultSQLStatement(sql.toString(), this.settings, bundleConstants, entities);
	}

	/**
	 * This reads out the result set and returns the corresponding containers as list. The visible columns are moved in
	 * front of the invisible ones. At most <code>pagesize</code> rows are read into the list.<br>
	 * For the columns in <code>accumulates</code> totals are calculated; if all rows were read, an invalid container
	 * holding the totals is appended.
	 * 
	 * @param resultSet The result set, which holds the data.
	 * @param factory The factory which provides all informations about the types of the columns in the result set.
	 * @param accumulates The columns, for which an accumulated value is necessary.
	 * @param indices The array of {@linkplain ReadOutIndices}, which hold informations about the columns.
	 * @param start The first element which is returned.
	 * @param pagesize The maximum size of records per request/view.<br>
	 *            If the value is smaller than 1 no limit is set.
	 * @param limited If the query is limited. A limited query must start at 0 and must not have accumulated columns,
	 *            otherwise a {@link QueryException} is thrown.
	 * @param asreport <code>true</code> if the statement is for a report, then {@linkplain ReportContainer}s are used.
	 * @return The {@linkplain DefaultSQLQueryValue} holding the containers and the counters.
	 * @throws SQLException Thrown, if there was a database error.
	 * @throws ContainerException Thrown, if something was wrong with the container.
	 * @throws QueryException Thrown, if an invalid start value was given.
	 */
	public DefaultSQLQueryValue readOutResultSetAsList(ResultSet resultSet, ContainerFactory factory, List accumulates, Object indices, int start, int pagesize, boolean limited, boolean asreport)
			throws SQLException, ContainerException, QueryException {
		if (limited && (start != 0)) {
			throw new QueryException(new StringBuffer("Invalid start index: ").append(start).append(" !. The start index of a limited query has to be 0!").toString());
		}
		if (limited && (accumulates != null) && (accumulates.size() > 0)) {
			throw new QueryException("It's not allowed to have accumulated columns in a limited query.");
		}
		ReadOutIndices[] ind = (ReadOutIndices[]) indices;
		// the visible columns are moved in front of the invisible ones
		List visible = new LinkedList();
		List nonvisible = new LinkedList();
		boolean nonvisiblefound = false;
		boolean visibleafternon = false;
		for (int i = 0; i < ind.length; i++) {
			if (ind[i].shouldShow) {
				visible.add(ind[i]);
				visibleafternon = nonvisiblefound;
			} else {
				nonvisiblefound = true;
				nonvisible.add(ind[i]);
			}
		}
		if (visibleafternon) { // the array only needs to be rebuilt, if the order changes
			ind = new ReadOutIndices[visible.size() + nonvisible.size()];
			int ri = 0;
			for (Iterator rit = visible.iterator(); rit.hasNext();) {
				ind[ri] = (ReadOutIndices) rit.next();
				ri++;
			}
			for (Iterator rit = nonvisible.iterator(); rit.hasNext();) {
				ind[ri] = (ReadOutIndices) rit.next();
				ri++;
			}
		}
		List list = new LinkedList();
		Class containerclass = factory.getContainerClass();
		int rows = 0;
		int end = 0;
		boolean remaining = false;

		int[] columnIndices;
		List colInd = new LinkedList();
		List sumCol = new LinkedList();
		for (int x = 0; x < ind.length; x++) {
			if (ind[x].shouldShow) {
				colInd.add(new Integer(ind[x].containerIndex));
				for (Iterator it = (accumulates == null ? new LinkedList().iterator() : accumulates.iterator()); it.hasNext();) {
					String name = ((SelectableColumn) it.next()).getName();
					if ((name != null) && name.equals(ind[x].containerName)) {
						sumCol.add(new Integer(x));
					}
				}
			}
		}
		columnIndices = new int[colInd.size()];
		for (int x = 0; x < columnIndices.length; x++) {
			columnIndices[x] = ((Integer) colInd.get(x)).intValue();
		}
		int[] sumColumns = null;
		Object[] totals = null;
		if (sumCol.size() > 0) {
			sumColumns = new int[sumCol.size()];
			totals = new Object[sumCol.size()];
			for (int x = 0; x < sumColumns.length; x++) {
				sumColumns[x] = ((Integer) sumCol.get(x)).intValue();
				totals[x] = getZeroValue(ind[sumColumns[x]].classIndex);
			}
		}
		try {
			if (start >= 0) {
				for (int i = 0; i < start; i++) {
					if (!resultSet.next()) {
						throw new QueryException(new StringBuffer("Invalid start index! ").append(start).toString());
					}
					if (sumColumns != null) {
						for (int idx = 0; idx < sumColumns.length; idx++) {
							Object obj = readOutColumn(resultSet, sumColumns[idx] + 1, ind[sumColumns[idx]].classIndex);
							if (ind[sumColumns[idx]].classIndex == ClassIndices.BYTEDATAHANDLER) {
								BinaryContainerDataHandler handler = (BinaryContainerDataHandler) this.classes.get(factory.getColumnClass(ind[sumColumns[idx]].containerIndex));
								if (handler != null) {
									obj = handler.readObject((InputStream) obj);
								} else {
									obj = null;
								}
							}
							totals[idx] = addValues(totals[idx], obj, ind[sumColumns[idx]].classIndex);
						}
					}
					rows++;
				}
			}
			Map[] cache = null;
			if (asreport) {
				cache = new Map[ind.length];
				for (int i = 0; i < ind.length; i++) {
					cache[i] = new HashMap();
				}
			}
			int rowsInPage = 0;
			while (((pagesize <= 0) || ((pagesize > 0) && (rowsInPage < pagesize))) && (remaining = resultSet.next())) {
				Object[] row;
				Container container;
				if (asreport) {
					row = new Object[ind.length];
					container = new ReportContainer(row);
				} else {
					row = null;
					container = (Container) containerclass.newInstance();
				}
				for (int col = 0; col < ind.length; col++) {
					Object obj = readOutColumn(resultSet, col + 1, ind[col].classIndex);
					if (ind[col].classIndex == ClassIndices.BYTEDATAHANDLER) {
						BinaryContainerDataHandler handler = (BinaryContainerDataHandler) this.classes.get(factory.getColumnClass(ind[col].containerIndex));
						if (handler != null) {
							obj = handler.readObject((InputStream) obj);
						} else {
							obj = null;
						}
					} else if (cache != null) {
						if (obj != null) {
							Object cachedobj = cache[col].get(obj);
							if (cachedobj != null) {
								obj = cachedobj;
							} else {
								cache[col].put(obj, obj);
							}
						}
					}
					if (asreport) {
						row[col] = obj;
					} else {
						container.setValue(ind[col].containerIndex, obj);
					}
				}
				if (sumColumns != null) {
					if (asreport) {
						for (int idx = 0; idx < sumColumns.length; idx++) {
							totals[idx] = addValues(totals[idx], row[sumColumns[idx]], ind[sumColumns[idx]].classIndex);
						}
					} else {
						for (int idx = 0; idx < sumColumns.length; idx++) {
							totals[idx] = addValues(totals[idx], container.getValue(ind[sumColumns[idx]].containerIndex), ind[sumColumns[idx]].classIndex);
						}
					}
				}
				list.add(container);
				rowsInPage++;
				rows++;
			}
			end = rows;
			if (limited) { // the number of total rows is not counted for a limited query
				remaining = false;
			} else {
				if (remaining) {
					if (resultSet.next()) {
						rows++;
						while (resultSet.next()) {
							rows++;
						}
					} else {
						remaining = false;
					}
				}
			}
			if (sumColumns != null) {
				if (remaining) {
					rows++;
				} else {
					rows++;
					end++;
					pagesize++;
					if (asreport) {
						Container container = new ReportContainer(ind.length);
						container.setValid(false);
						for (int idx = 0; idx < sumColumns.length; idx++) {
							container.setValue(sumColumns[idx], totals[idx]);
						}
						list.add(container);
					} else {
						Container container = (Container) containerclass.newInstance();
						container.setValid(false);
						for (int idx = 0; idx < sumColumns.length; idx++) {
							container.setValue(ind[sumColumns[idx]].containerIndex, totals[idx]);
						}
						list.add(container);
					}
				}
			}
		} catch (InstantiationException iex) {
		} catch (IllegalAccessException iex) {
		}
		if (asreport) {
			int[] all = new int[ind.length];
			for (int i = 0; i < ind.length; i++) {
				all[i] = ind[i].containerIndex;
			}
			return new DefaultSQLQueryValue(list, factory.getContainerDescription(all, columnIndices.length), rows, start, end, pagesize, !remaining, limited, (sumColumns != null), false,
					asreport);
		}
		return new DefaultSQLQueryValue(list, factory.getContainerDescription(columnIndices, columnIndices.length), rows, start, end, pagesize, !remaining, limited, (sumColumns != null), false,
				asreport);
	}

	/**
	 * This adds two values.<br>
	 * Currently only {@link ClassIndices#BIGDECIMAL}, {@link ClassIndices#DOUBLE}, {@link ClassIndices#FLOAT},
	 * {@link ClassIndices#INT} and {@link ClassIndices#LONG} are supported.
	 * 
	 * @param val1 The first value. Must not be <code>null</code>.
	 * @param val2 the second value. If it is <code>null</code>, <code>val1</code> is returned.
	 * @param classindex The index of the class.
	 * @return The sum as object.
	 * @throws NullPointerException if <code>val1</code> is <code>null</code>
	 * @throws QueryException if the values of the class index cannot be added.
	 * @see ClassIndices
	 */
	private Object addValues(Object val1, Object val2, int classindex) throws QueryException {
		if (val1 == null) {
			throw new NullPointerException();
		} else if (val2 == null) {
			return val1;
		}
		switch (classindex) {
		case ClassIndices.INT:
			return new Integer(((Integer) val1).intValue() + ((Integer) val2).intValue());

		case ClassIndices.LONG:
			return new Long(((Long) val1).longValue() + ((Long) val2).longValue());

		case ClassIndices.DOUBLE:
			return new Double(((Double) val1).doubleValue() + ((Double) val2).doubleValue());

		case ClassIndices.FLOAT:
			return new Float(((Float) val1).floatValue() + ((Float) val2).floatValue());

		case ClassIndices.BYTE:
			throw new QueryException("It's not possible to accumulate values, which types are Byte");

		case ClassIndices.BIGDECIMAL:
			return ((BigDecimal) val1).add((BigDecimal) val2);

		case ClassIndices.SHORT:
			throw new QueryException("It's not possible to accumulate values, which types are Short");

		case ClassIndices.BOOLEAN:
			throw new QueryException("It's not possible to accumulate values, which types are Boolean");

		case ClassIndices.OBJECT:
			throw new QueryException("It's not possible to accumulate values, which types are Object");

		case ClassIndices.STRING:
			throw new QueryException("It's not possible to accumulate values, which types are String");

		case ClassIndices.DATE:
			throw new QueryException("It's not possible to accumulate values, which types are Date");

		case ClassIndices.TIME:
			throw new QueryException("It's not possible to accumulate values, which types are Time");

		case ClassIndices.TIMESTAMP:
			throw new QueryException("It's not possible to accumulate values, which types are Timestamp");

		case ClassIndices.BYTEDATAHANDLER:
			throw new QueryException("It's not possible to accumulate values, which are received via a byte data handler");

		case ClassIndices.NORMALIZEDDATE:
			throw new QueryException("It's not possible to accumulate values, which types are NormalizedDate");

		case ClassIndices.CALENDAR:
			throw new QueryException("It's not possible to accumulate values, which types are Calendar");
		}
		throw new QueryException(new StringBuffer("Undefined class index: ").append(classindex).toString());
	}

	/**
	 * This returns an 0 object of the field class.
	 * 
	 * @param classindex The index of the class.
	 * @return An 0 value for the corresponding container attribute type.
	 * @throws QueryException if the values of the class index cannot be accumulated.
	 */
	private Object getZeroValue(int classindex) throws QueryException {
		switch (classindex) {
		case ClassIndices.INT:
			return new Integer(0);

		case ClassIndices.LONG:
			return new Long(0);

		case ClassIndices.DOUBLE:
			return new Double(0d);

		case ClassIndices.FLOAT:
			return new Float(0f);

		case ClassIndices.BYTE:
			throw new QueryException("It's not possible to accumulate values, which types are Byte");

		case ClassIndices.BIGDECIMAL:
			return new BigDecimal("0.0");

		case ClassIndices.SHORT:
			throw new QueryException("It's not possible to accumulate values, which types are Short");

		case ClassIndices.BOOLEAN:
			throw new QueryException("It's not possible to accumulate values, which types are Boolean");

		case ClassIndices.OBJECT:
			throw new QueryException("It's not possible to accumulate values, which types are Object");

		case ClassIndices.STRING:
			throw new QueryException("It's not possible to accumulate values, which types are String");

		case ClassIndices.DATE:
			throw new QueryException("It's not possible to accumulate values, which types are Date");

		case ClassIndices.TIME:
			throw new QueryException("It's not possible to accumulate values, which types are Time");

		case ClassIndices.TIMESTAMP:
			throw new QueryException("It's not possible to accumulate values, which types are Timestamp");

		case ClassIndices.BYTEDATAHANDLER:
			throw new QueryException("It's not possible to accumulate values, which are received via a byte data handler");

		case ClassIndices.NORMALIZEDDATE:
			throw new QueryException("It's not possible to accumulate values, which types are NormalizedDate");

		case ClassIndices.CALENDAR:
			throw new QueryException("It's not possible to accumulate values, which types are Calendar");
		}
		throw new QueryException(new StringBuffer("Undefined class index: ").append(classindex).toString());
	}

}
