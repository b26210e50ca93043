package de.selnotec.sql.container;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>describes the columns of a container class, provides descriptions and
 * field-constraints for them and validates container instances against
 * those constraints.</p>
 */
public abstract class ContainerFactory implements Externalizable {

	/**
	 * loads and caches the constraints for the container
	 */
	protected volatile FieldConstraints fieldConstraints[];

	/**
	 * A local object used for synchronization when initializing cached variables.
	 */
	private static final Object LOCK = new Object();

	/*
	 * =========================================================================
	 */

	/**
	 * writes the object to the stream.
	 *
	 * @throws IOException thrown if there is an error
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Writes the cached array as it is, possibly null; readExternal restores it, so a restored
		// factory reuses it without loading it again.
		out.writeObject(this.fieldConstraints);
	}

	/**
	 * reads the object from the stream.
	 *
	 * @throws IOException            thrown if there is an error
	 * @throws ClassNotFoundException Thrown when an application tries to load in a class through
	 *                                its string class name but no definition for the class with the specified
	 *                                name could be found.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.fieldConstraints = (FieldConstraints[]) in.readObject();
	}

	/**
	 * creates a description of the given columns of the container
	 *
	 * @return ContainerDescription the description
	 * @throws ContainerException thrown if there is an error
	 */
	public ContainerDescription getContainerDescription(int columns[], int cahedUntilColumn) throws ContainerException {
		// Each entry is a factory column index; position x in the description gets the name and
		// class of factory column columns[x].
		if (columns == null) throw new ContainerException("the array must not be null!");
		String names[] = new String[columns.length];
		Class clazzes[] = new Class[columns.length];
		for (int x = 0; x < columns.length; x++) {
			names[x] = getColumnName(columns[x]);
			clazzes[x] = getColumnClass(columns[x]);
		}
		// cahedUntilColumn is handed through unchanged.
		return new DefaultContainerDescription(getContainerClass(), names, clazzes, columns, cahedUntilColumn);
	}

	/**
	 * gets the field-constraints.
	 *
	 * @throws ContainerException thrown if there is an error
	 */

	public FieldConstraints getFieldConstraints(int i) throws ContainerException {
		// Loads the constraints for every column once, on the first request. The lock is static,
		// so all factories share it while loading.
		if (this.fieldConstraints == null) {
			synchronized (ContainerFactory.LOCK) {
				if (this.fieldConstraints == null) {
					this.fieldConstraints = ContainerFactoryManager.getFieldConstraints(getContainerClass());
				}
			}
		}
		// i must be a valid column index of the loaded array.
		return this.fieldConstraints[i];
	}

	/**
	 * This method makes sure, that the container is valid,
	 * that no mandatory field is null etc.
	 *
	 * @throws ContainerValidationException thrown if the container is not valid
	 */

	public void validateContainer(Container c) throws ContainerValidationException {

		// A null container is accepted without any checks.
		if (c == null) return;
		ContainerValidationException cve = new ContainerValidationException();
		// A container of the wrong class is reported as UNEXPECTED_EXCEPTION_ERROR, but its columns are still
		// checked by index.
		if (!c.getClass().equals(getContainerClass()))
			cve.addError("", ContainerValidationException.UNEXPECTED_EXCEPTION_ERROR, new RuntimeException("this container instance must be of class '" + getContainerClass().getName() + "'!"));
		// All columns are checked and every problem is collected; the exception is thrown once at
		// the end, so callers see all errors together.
		for (int x = 0; x < getColumnCount(); x++) {
			String attribute = null;
			try {
				attribute = getColumnName(x);
				Class attributeClass = getColumnClass(x);
				Object o = c.getValue(x);
				FieldConstraints rc = getFieldConstraints(x);
				// if the field is mandatory, it must not be null
				if (rc.isMandatory() && o == null) {
					cve.addError(attribute, ContainerValidationException.NULL_VALUE_ERROR, null, null);
				}
				// if the field is not null but class is string, we need to check some additional validations!
				if (o != null) {

					/*
					 * is it a string? if so, we need to check if we need to
					 * uppercase it, and check the min number of characters and the
					 * max number of characters
					 */
					Class myClass = stringClassCache;
					// The static class caches are filled without locking; a race only repeats the
					// lookup, which returns the same Class.
					if (myClass == null) {
						try {
							myClass = Class.forName("java.lang.String");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						stringClassCache = myClass;
					}
					;
					if (attributeClass == myClass) {
						String s = (String) o;
						// The uppercased value is written back to the container, but the length
						// checks below use the string as it was read.
						if (rc.isUpperCase()) c.setValue(x, s.toUpperCase());
						int minc = rc.getMinCharacters();
						int maxc = rc.getMaxCharacters();
						int strlength = s.length();
						// A negative limit disables the check, so 0 still enforces a minimum of
						// zero characters.
						if (minc >= 0) {
							if (strlength < minc) {
								cve.addError(attribute, ContainerValidationException.MIN_CHARACTERS_ERROR, new Integer(strlength), new Integer(minc));
							}
						}
						if (maxc >= 0)
							if (strlength > maxc) {
								cve.addError(attribute, ContainerValidationException.MAX_CHARACTERS_ERROR, new Integer(strlength), new Integer(maxc));
							}
					}
					/*
					 * is the value > than the minAmount?
					 */
					Object minval = rc.getMinValue();
					// The bound is cast to the column's wrapper type; a bound of another type
					// throws ClassCastException, which is reported as UNEXPECTED_EXCEPTION_ERROR below. Column classes
					// not listed here are not range-checked.
					if (minval != null) {
						myClass = byteClassCache;
						if (myClass == null) {
							try {
								myClass = Class.forName("java.lang.Byte");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							byteClassCache = myClass;
						}
						;
						if (attributeClass == myClass) {
							if (((Byte) o).compareTo((Byte) minval) < 0)
								cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
						} else {
							myClass = characterClassCache;
							if (myClass == null) {
								try {
									myClass = Class.forName("java.lang.Character");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
								characterClassCache = myClass;
							}
							;
							if (attributeClass == myClass) {
								if (((Character) o).compareTo((Character) minval) < 0)
									cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
							} else {
								myClass = doubleClassCache;
								if (myClass == null) {
									try {
										myClass = Class.forName("java.lang.Double");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									doubleClassCache = myClass;
								}
								;
								if (attributeClass == myClass) {
									if (((Double) o).compareTo((Double) minval) < 0)
										cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
								} else {
									myClass = floatClassCache;
									if (myClass == null) {
										try {
											myClass = Class.forName("java.lang.Float");
										} catch (ClassNotFoundException e) {
											throw new NoClassDefFoundError(e.getMessage());
										}
										floatClassCache = myClass;
									}
									;
									if (attributeClass == myClass) {
										if (((Float) o).compareTo((Float) minval) < 0)
											cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
									} else {
										myClass = integerClassCache;
										if (myClass == null) {
											try {
												myClass = Class.forName("java.lang.Integer");
											} catch (ClassNotFoundException e) {
												throw new NoClassDefFoundError(e.getMessage());
											}
											integerClassCache = myClass;
										}
										;
										if (attributeClass == myClass) {
											if (((Integer) o).compareTo((Integer) minval) < 0)
												cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
										} else {
											myClass = longClassCache;
											if (myClass == null) {
												try {
													myClass = Class.forName("java.lang.Long");
												} catch (ClassNotFoundException e) {
													throw new NoClassDefFoundError(e.getMessage());
												}
												longClassCache = myClass;
											}
											;
											if (attributeClass == myClass) {
												if (((Long) o).compareTo((Long) minval) < 0)
													cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
											} else {
												myClass = shortClassCache;
												if (myClass == null) {
													try {
														myClass = Class.forName("java.lang.Short");
													} catch (ClassNotFoundException e) {
														throw new NoClassDefFoundError(e.getMessage());
													}
													shortClassCache = myClass;
												}
												;
												if (attributeClass == myClass) {
													if (((Short) o).compareTo((Short) minval) < 0)
														cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
												} else {
													myClass = stringClassCache;
													if (myClass == null) {
														try {
															myClass = Class.forName("java.lang.String");
														} catch (ClassNotFoundException e) {
															throw new NoClassDefFoundError(e.getMessage());
														}
														stringClassCache = myClass;
													}
													;
													if (attributeClass == myClass) {
														if (((String) o).compareTo((String) minval) < 0)
															cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
													} else {
														myClass = bigDecimalClassCache;
														if (myClass == null) {
															try {
																myClass = Class.forName("java.math.BigDecimal");
															} catch (ClassNotFoundException e) {
																throw new NoClassDefFoundError(e.getMessage());
															}
															bigDecimalClassCache = myClass;
														}
														;
														if (attributeClass == myClass) {
															if (((BigDecimal) o).compareTo((BigDecimal) minval) < 0)
																cve.addError(attribute, ContainerValidationException.MIN_VALUE_ERROR, o, minval);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					/*
					 * is the value < than the maxAmount?
					 */
					Object maxval = rc.getMaxValue();
					// Same type chain as the minimum check, but the value must not compare greater
					// than the bound.
					if (maxval != null) {
						myClass = byteClassCache;
						if (myClass == null) {
							try {
								myClass = Class.forName("java.lang.Byte");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							byteClassCache = myClass;
						}
						;
						if (attributeClass == myClass) {
							if (((Byte) o).compareTo((Byte) maxval) > 0)
								cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
						} else {
							myClass = characterClassCache;
							if (myClass == null) {
								try {
									myClass = Class.forName("java.lang.Character");
								} catch (ClassNotFoundException e) {
									throw new NoClassDefFoundError(e.getMessage());
								}
								characterClassCache = myClass;
							}
							;
							if (attributeClass == myClass) {
								if (((Character) o).compareTo((Character) maxval) > 0)
									cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
							} else {
								myClass = doubleClassCache;
								if (myClass == null) {
									try {
										myClass = Class.forName("java.lang.Double");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									doubleClassCache = myClass;
								}
								;
								if (attributeClass == myClass) {
									if (((Double) o).compareTo((Double) maxval) > 0)
										cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
								} else {
									myClass = floatClassCache;
									if (myClass == null) {
										try {
											myClass = Class.forName("java.lang.Float");
										} catch (ClassNotFoundException e) {
											throw new NoClassDefFoundError(e.getMessage());
										}
										floatClassCache = myClass;
									}
									;
									if (attributeClass == myClass) {
										if (((Float) o).compareTo((Float) maxval) > 0)
											cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
									} else {
										myClass = integerClassCache;
										if (myClass == null) {
											try {
												myClass = Class.forName("java.lang.Integer");
											} catch (ClassNotFoundException e) {
												throw new NoClassDefFoundError(e.getMessage());
											}
											integerClassCache = myClass;
										}
										;
										if (attributeClass == myClass) {
											if (((Integer) o).compareTo((Integer) maxval) > 0)
												cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
										} else {
											myClass = longClassCache;
											if (myClass == null) {
												try {
													myClass = Class.forName("java.lang.Long");
												} catch (ClassNotFoundException e) {
													throw new NoClassDefFoundError(e.getMessage());
												}
												longClassCache = myClass;
											}
											;
											if (attributeClass == myClass) {
												if (((Long) o).compareTo((Long) maxval) > 0)
													cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
											} else {
												myClass = shortClassCache;
												if (myClass == null) {
													try {
														myClass = Class.forName("java.lang.Short");
													} catch (ClassNotFoundException e) {
														throw new NoClassDefFoundError(e.getMessage());
													}
													shortClassCache = myClass;
												}
												;
												if (attributeClass == myClass) {
													if (((Short) o).compareTo((Short) maxval) > 0)
														cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
												} else {
													myClass = stringClassCache;
													if (myClass == null) {
														try {
															myClass = Class.forName("java.lang.String");
														} catch (ClassNotFoundException e) {
															throw new NoClassDefFoundError(e.getMessage());
														}
														stringClassCache = myClass;
													}
													;
													if (attributeClass == myClass) {
														if (((String) o).compareTo((String) maxval) > 0)
															cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
													} else {
														myClass = bigDecimalClassCache;
														if (myClass == null) {
															try {
																myClass = Class.forName("java.math.BigDecimal");
															} catch (ClassNotFoundException e) {
																throw new NoClassDefFoundError(e.getMessage());
															}
															bigDecimalClassCache = myClass;
														}
														;
														if (attributeClass == myClass) {
															if (((BigDecimal) o).compareTo((BigDecimal) maxval) > 0)
																cve.addError(attribute, ContainerValidationException.MAX_VALUE_ERROR, o, maxval);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					/*
					 * does the value contain not too many numbers before and after the '.'?
					 */
					myClass = bigDecimalClassCache;
					if (myClass == null) {
						try {
							myClass = Class.forName("java.math.BigDecimal");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						bigDecimalClassCache = myClass;
					}
					;
					if (attributeClass == myClass) {
						// Limits of 0 or below disable these checks.
						int pre = rc.getPreDecimals();
						int post = rc.getPostDecimals();
						String v = o.toString();
						if (pre > 0) {
							// The digits before the point, without the sign; for "-123.45" that
							// is 3, so pre = 2 reports 6 with (3, 2).
							int dec = v.lastIndexOf('.');
							if (dec < 0) dec = v.length();
							if (v.startsWith("-")) dec--;
							if (dec > pre) cve.addError(attribute, ContainerValidationException.PRE_DECIMALS_ERROR, new Integer(dec), new Integer(pre));
						}
						if (post > 0) {
							int dec = v.lastIndexOf('.');
							// The digits after the point are length - dot - 1; for "123.45" that
							// is 6 - 3 - 1 = 2. A value with no point skips this check as well.
							if (dec > 0) dec = v.length() - dec - 1;
							if (dec > 0)
								if (dec > post) cve.addError(attribute, ContainerValidationException.POST_DECIMALS_ERROR, new Integer(dec), new Integer(post));
						}
					}
				}
			} catch (Exception exc) {
				// Any failure in one column is reported as UNEXPECTED_EXCEPTION_ERROR and checking goes on with the
				// next column. attribute is still null if getColumnName itself failed.
				cve.addError(attribute, ContainerValidationException.UNEXPECTED_EXCEPTION_ERROR, exc);
			}
		}
		if (cve.getErrorCount() > 0) throw cve;
	}

	/*
	 * =========================================================================
	 */

	/**
	 * The container describing the current factory
	 *
	 * @return Class the container class
	 */
	public abstract Class getContainerClass();

	/**
	 * determines the number of columns. please note that this function must return the same value
	 * as the size() method of the containers returned by this ContainerFactory!
	 *
	 * @return int the number of columns
	 */
	public abstract int getColumnCount();

	/**
	 * gets the name of the column
	 *
	 * @param index the column-number
	 * @return String the column name
	 * @throws ContainerException thrown if there is an error
	 */
	public abstract String getColumnName(int index) throws ContainerException;

	/**
	 * gets the index of the column with the given name.
	 *
	 * @param columnName the name of the column
	 * @return int the column index
	 */
	public abstract int getColumnIndex(String columnName);

	/**
	 * gets the column class
	 *
	 * @param index the column-number
	 * @return Class the class
	 * @throws ContainerException thrown if there is an error
	 */
	public abstract Class getColumnClass(int index) throws ContainerException;

	/**
	 * The method iterates through all columns and finds out if
	 * the column inherits from Container/Collection. If it doesn't it is added
	 * to the list, which is then converted into an array and returned.
	 *
	 * @return String[] the list of selectable columns
	 */
	public String[] getSelectableColumns() {
		// Only columns whose class is neither a Container nor a Collection are kept, in column
		// order; a Map column is not a Collection and so stays selectable.
		List l = new ArrayList(getColumnCount());
		for (int x = 0; x < getColumnCount(); x++) {
			Class cl = getColumnClass(x);
			// does it inherit from Container?
			Class myClass = containerClassCache;
			if (myClass == null) {
				try {
					myClass = Class.forName("de.selnotec.sql.container.Container");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				containerClassCache = myClass;
			}
			;
			if (!myClass.isAssignableFrom(cl)) {
				// step two, does it inherit from collection?
				myClass = collectionClassCache;
				if (myClass == null) {
					try {
						myClass = Class.forName("java.util.Collection");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					collectionClassCache = myClass;
				}
				;
				if (!myClass.isAssignableFrom(cl)) {
					l.add(getColumnName(x));
				}
			}
		}
		String s[] = new String[l.size()];
		for (int x = 0; x < s.length; x++) s[x] = (String) l.get(x);
		return s;
	}

	/*
	 * ======================================================================
	 */

	/**
	 * a caching mechanism for class objects.
	 */
	static Class stringClassCache = null;
	static Class byteClassCache = null;
	static Class characterClassCache = null;
	static Class doubleClassCache = null;
	static Class floatClassCache = null;
	static Class integerClassCache = null;
	static Class longClassCache = null;
	static Class shortClassCache = null;
	static Class bigDecimalClassCache = null;
	static Class containerClassCache = null;
	static Class collectionClassCache = null;
}
