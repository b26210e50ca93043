/*
 * Holds one attribute's alias, name and value constraints, carries them through Java
 * externalization and hands the constraints out as a FieldConstraints object. The long constructor
 * fills every field, while the public no-arg constructor leaves them at their defaults until
 * readExternal fills them from a stream. getFieldConstraints passes every field except alias and
 * name, so those two are reachable only through getName and the serialized form.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.container.FieldConstraints;

class BundleContainerAttribute implements java.io.Externalizable {

	private java.lang.String alias;
	private java.lang.String name;
	private boolean mandatory;
	private boolean upperCase;
	private java.lang.Object defaultValue;
	private java.lang.Object minValue;
	private java.lang.Object maxValue;
	private int minCharacters;
	private int maxCharacters;
	private int preDecimals;
	private int postDecimals;
	private int decimalFormat;
	private int dateFormat;
	private java.lang.String sqlFunction;

	public BundleContainerAttribute() {
		super();
	}

	/**
	 * Writes the fields in a fixed order that readExternal reads back one for one. Adding,
	 * removing or reordering a field must be done in both methods, or every later field of an
	 * existing stream is misread.
	 */
	public void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException {

		out.writeObject(alias);
		out.writeObject(name);
		out.writeBoolean(mandatory);
		out.writeBoolean(upperCase);
		out.writeObject(defaultValue);
		out.writeObject(minValue);
		out.writeObject(maxValue);
		out.writeInt(minCharacters);
		out.writeInt(maxCharacters);
		out.writeInt(preDecimals);
		out.writeInt(postDecimals);
		out.writeInt(decimalFormat);
		out.writeInt(dateFormat);
		out.writeObject(sqlFunction);

	}

	public void readExternal(java.io.ObjectInput in)
		throws java.io.IOException, java.lang.ClassNotFoundException {

		alias = (java.lang.String) in.readObject();
		name = (java.lang.String) in.readObject();
		mandatory = in.readBoolean();
		upperCase = in.readBoolean();
		defaultValue = in.readObject();
		minValue = in.readObject();
		maxValue = in.readObject();
		minCharacters = in.readInt();
		maxCharacters = in.readInt();
		preDecimals = in.readInt();
		postDecimals = in.readInt();
		decimalFormat = in.readInt();
		dateFormat = in.readInt();
		sqlFunction = (java.lang.String) in.readObject();
	}

	/**
	 * Stores the arguments as given, with no checks, so null objects and any int values are
	 * accepted.
	 */
	public BundleContainerAttribute(
		java.lang.String alias,
		java.lang.String name,
		boolean mandatory,
		boolean uppercase,
		java.lang.Object defaultValue,
		java.lang.Object minValue,
		java.lang.Object maxValue,
		int minChars,
		int maxChars,
		int prenum,
		int postnum,
		int decimalFormat,
		int dateFormat,
		java.lang.String sqlfunc) {

		super();
		this.alias = alias;
		this.name = name;
		this.mandatory = mandatory;
		this.upperCase = uppercase;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.minCharacters = minChars;
		this.maxCharacters = maxChars;
		this.preDecimals = prenum;
		this.postDecimals = postnum;
		this.decimalFormat = decimalFormat;
		this.dateFormat = dateFormat;
		this.sqlFunction = sqlfunc;

	}

	public java.lang.String getName() {
		return name;
	}

	/**
	 * Builds a new FieldConstraints on every call from the current field values, passing the
	 * fields from mandatory to sqlFunction in their declaration order.
	 */
	public FieldConstraints getFieldConstraints() {
		return new FieldConstraints(
			mandatory,
			upperCase,
			defaultValue,
			minValue,
			maxValue,
			minCharacters,
			maxCharacters,
			preDecimals,
			postDecimals,
			decimalFormat,
			dateFormat,
			sqlFunction);
	}

}
