/*
 * Holds the validation and formatting settings for one field: a mandatory flag, upper-casing,
 * default, minimum and maximum values, character and decimal limits, decimal and date format
 * codes, and an SQL function. The full constructor fixes all settings, and getters expose them.
 * Static getDefault methods return fixed fallback values: false, null, or -1 for the numeric
 * limits, and the DECIMAL and MEDIUM constants for the formats. parseValue turns a string into an
 * instance of one of ten supported classes, caching each Class object in a static field on first
 * use. Instances travel through Externalizable, which writes and reads the twelve fields in one
 * fixed order.
 */
package de.selnotec.sql.container;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;

/**
 * A FieldConstraints object holds constraints information for a single field.
 * 
 */
public class FieldConstraints implements
				ContainerConstants,
				Externalizable{

	private boolean mandatory;
	private boolean upperCase;
	/**
	 * Typed Object so it can carry whatever value class the field uses; writeExternal sends it
	 * with writeObject, so the value travels as a full object.
	 */
	private Object defaultValue;
	private Object minValue;
	private Object maxValue;
	/**
	 * Character and decimal limits use -1 as the fallback returned by the matching getDefault
	 * method.
	 */
	private int minCharacters;
	private int maxCharacters;
	private int preDecimals;
	private int postDecimals;
	/**
	 * Format settings are int codes; the fallbacks are DECIMAL for decimals and MEDIUM for dates.
	 */
	private int decimalFormat;
	private int dateFormat;
	private String sqlFunction;
	
	
	/**
	 * Constructor for use by serialization. Do not use otherwise.
	 */
	public FieldConstraints(){
	}
	
	/**
	 * Create a new FieldConstraints object.
	 * 
	 * @param man 		true if field is mandatory
	 * @param upper		true if text fields should be converted to upper case
	 * @param def		default value
	 * @param minval	minimum value
	 * @param maxval	maximum value
	 * @param minchar	minimum number of characters
	 * @param maxchar	maximum number of characters
	 * @param predec	number of allowed places in front of the decimal point
	 * @param postdec	number of allowed places after the decimal point
	 * @param decformat	what decimal format should be used
	 * @param dateformat what date format should be used
	 * @param function	SQL Function to apply while selecting
	 */
	public FieldConstraints(boolean man, boolean upper, Object def, Object minval, Object maxval, int minchar, int maxchar, int predec, int postdec, int decformat, int dateformat, String function){
		// Each argument is stored exactly as given, with no range or consistency checks, so for
		// example a minchar of 10 with a maxchar of 5 is kept unchanged.
		mandatory = man;
		upperCase = upper;
		defaultValue = def;
		minValue = minval;
		maxValue = maxval;
		minCharacters = minchar;
		maxCharacters = maxchar;
		preDecimals = predec;
		postDecimals = postdec;
		decimalFormat = decformat;
		dateFormat = dateformat;
		sqlFunction = function;
	}
	
	public boolean isMandatory(){
		return mandatory;
	}
	
	public boolean isUpperCase(){
		return upperCase;
	}
	
	public Object getDefaultValue(){
		return defaultValue;
	}
	
	public Object getMinValue(){
		return minValue;
	}
	
	public Object getMaxValue(){
		return maxValue;
	}
	
	public int getMinCharacters(){
		return minCharacters;
	}
	
	public int getMaxCharacters(){
		return maxCharacters;
	}
	
	public int getPreDecimals(){
		return preDecimals;
	}
	
	public int getPostDecimals(){
		return postDecimals;
	}
	
	public int getDecimalFormat(){
		return decimalFormat;
	}
	
	public int getDateFormat(){
		return dateFormat;
	}
	
	public String getSQLFunction(){
		return sqlFunction;
	}
	
	/**
	 * Renders every field as a bracketed "name: value" segment; null objects appear as the text
	 * "null" because StringBuffer.append prints them that way.
	 */
	public String toString(){
		return
			new StringBuffer
			("field constraints:[mandatory: ")
			.append(mandatory)
			.append("][upper case: ")
			.append(upperCase)
			.append("][default value: ")
			.append(defaultValue)
			.append("][min value: ")
			.append(minValue)
			.append("][max value: ")
			.append(maxValue)
			.append("][min characters: ")
			.append(minCharacters)
			.append("][max characters: ")
			.append(maxCharacters)
			.append("][post decimals: ")
			.append(postDecimals)
			.append("][pre decimals: ")
			.append(preDecimals)
			.append("][decimal format: ")
			.append(decimalFormat)
			.append("][date format: ")
			.append(dateFormat)
			.append("][sql function: ")
			.append(sqlFunction)
			.append("]")
			.toString();
	}
	
	public static boolean getDefaultMandatory(){
		return false;
	}

	public static boolean getDefaultUpperCase(){
		return false;
	}
	
	public static Object getDefaultDefaultValue(){
		return null;
	}
	
	public static Object getDefaultMinValue(){
		return null;
	}
	
	public static Object getDefaultMaxValue(){
		return null;
	}
	
	/**
	 * A value of -1 stands apart from any real count of zero or more.
	 */
	public static int getDefaultMinCharacters(){
		return -1;
	}
	
	public static int getDefaultMaxCharacters(){
		return -1;
	}
	
	public static int getDefaultPreDecimals(){
		return -1;
	}
	
	public static int getDefaultPostDecimals(){
		return -1;
	}
	
	/**
	 * DECIMAL comes from the implemented ContainerConstants interface, as MEDIUM does below.
	 */
	public static int getDefaultDecimalFormat(){
		return DECIMAL;
	}
	
	public static int getDefaultDateFormat(){
		return MEDIUM;
	}

	public static String getDefaultSQLFunction(){
		return null;
	}
	
	/**
	 * Return the object representing the given string depending upon the
	 * given class object. 
	 * Note, that for parsing the given value the standard constructors are
	 * used.
	 * 
	 * @param valueclass
	 * @param value
	 * @return Object representing value, or null if valueclass isn't supported
	 * @see java.lang.Boolean#Boolean(String)
	 * @see java.lang.Byte#Byte(String)
	 * @see java.lang.Character#Character(char)
	 * @see java.lang.Double#Double(String)
	 * @see java.lang.Float#Float(String)
	 * @see java.lang.Integer#Integer(String)
	 * @see java.lang.Long#Long(String)
	 * @see java.lang.Short#Short(String)
	 * @see java.lang.String#String(String)
	 * @see java.math.BigDecimal#BigDecimal(String)
	 */
	public static Object parseValue(Class valueclass, String value){
		// If no branch matches, o stays null, and that null is the result for an unsupported
		// class.
		Object o = null;
		
		
		// Each Class object is resolved with Class.forName only once and then kept in its static
		// cache field. A missing class becomes a NoClassDefFoundError. Classes are tested in the
		// fixed order Boolean, Byte, Character, Double, Float, Integer, Long, Short, String,
		// BigDecimal.
		Class booleanClass = booleanClassCache;
		if(booleanClass == null){
			try{
				booleanClass = Class.forName("java.lang.Boolean");
			}catch(ClassNotFoundException e){
				throw new NoClassDefFoundError(e.getMessage());
			}
			booleanClassCache = booleanClass;
		}
		
		
		// The Boolean(String) constructor yields true only for "true" in any letter case; any
		// other string, such as "yes", gives false.
		if(valueclass == booleanClass)
			o = new Boolean(value);
		else{
			
			Class byteClass = byteClassCache;
			if(byteClass == null){
				try{
					byteClass = Class.forName("java.lang.Byte");
				}catch(ClassNotFoundException e){
					throw new NoClassDefFoundError(e.getMessage());
				}
				byteClassCache = byteClass;
			}
			
			// The numeric constructors used here throw NumberFormatException on malformed text,
			// for example "12a", and that exception reaches the caller unchanged.
			if(valueclass == byteClass)
				o = new Byte(value);
			else{
				
				Class characterClass = characterClassCache;
				if(characterClass == null){
					try{
						characterClass = Class.forName("java.lang.Character");
					}catch(ClassNotFoundException e){
						throw new NoClassDefFoundError(e.getMessage());
					}
					characterClassCache = characterClass;
				}
				
				// Only the first character is kept, so "abc" becomes 'a'. An empty string skips
				// this branch, no later class test matches Character, and the method returns null.
				if(valueclass == characterClass && value.length() > 0)
					o = new Character(value.charAt(0));
				else{
					
					Class doubleClass = doubleClassCache;
					if(doubleClass == null){
						try{
							doubleClass = Class.forName("java.lang.Double");
						}catch(ClassNotFoundException e){
							throw new NoClassDefFoundError(e.getMessage());
						}
						doubleClassCache = doubleClass;
					}
					
					// Accepts the usual Java floating-point syntax, so "1e3" becomes 1000.0.
					if(valueclass == doubleClass)
						o = new Double(value);
					else{
						
						Class floatClass = floatClassCache;
						if(floatClass == null){
							try{
								floatClass = Class.forName("java.lang.Float");
							}catch(ClassNotFoundException e){
								throw new NoClassDefFoundError(e.getMessage());
							}
							floatClassCache = floatClass;
						}
						
						if(valueclass == floatClass)
							o = new Float(value);
						else{
							
							Class integerClass = integerClassCache;
							if(integerClass == null){
								try{
									integerClass = Class.forName("java.lang.Integer");
								}catch(ClassNotFoundException e){
									throw new NoClassDefFoundError(e.getMessage());
								}
								integerClassCache = integerClass;
							}
							
							if(valueclass == integerClass)
								o = new Integer(value);
							else{
								
								Class longClass = longClassCache;
								if(longClass == null){
									try{
										longClass = Class.forName("java.lang.Long");
									}catch(ClassNotFoundException e){
										throw new NoClassDefFoundError(e.getMessage());
									}
									longClassCache = longClass;
								}
								
								if(valueclass == longClass)
									o = new Long(value);
								else{
									
									Class shortClass = shortClassCache;
									if(shortClass == null){
										try{
											shortClass = Class.forName("java.lang.Short");
										}catch(ClassNotFoundException e){
											throw new NoClassDefFoundError(e.getMessage());
										}
										shortClassCache = shortClass;
									}
									
									if(valueclass == shortClass)
										o = new Short(value);
									else{
										
										Class stringClass = stringClassCache;
										if(stringClass == null){
											try{
												stringClass = Class.forName("java.lang.String");
											}catch(ClassNotFoundException e){
												throw new NoClassDefFoundError(e.getMessage());
											}
											stringClassCache = stringClass;
										}
										
										// The input string itself is the result; no conversion
										// takes place.
										if(valueclass == stringClass)
											o = value;
										else{
											
											Class bigDecimalClass = bigDecimalClassCache;
											if(bigDecimalClass == null){
												try{
													bigDecimalClass = Class.forName("java.math.BigDecimal");
												}catch(ClassNotFoundException e){
													throw new NoClassDefFoundError(e.getMessage());
												}
												bigDecimalClassCache = bigDecimalClass;
											}
											
											// BigDecimal keeps the written scale, so "1.50" yields
											// a value with scale 2, distinct in equals from "1.5".
											if(valueclass == bigDecimalClass)
												o = new BigDecimal(value);
										}
									}
								}
							}
						}
					}
				}
			}
		}		
		return o;
	}
	/**
	 * Static caches shared by every call of parseValue; each is filled lazily the first time its
	 * class is checked.
	 */
	static Class booleanClassCache;
	static Class byteClassCache;
	static Class characterClassCache;
	static Class doubleClassCache;
	static Class floatClassCache;
	static Class integerClassCache;
	static Class longClassCache;
	static Class shortClassCache;
	static Class stringClassCache;
	static Class bigDecimalClassCache;
	
	
	/**** INTERFACE Externalizable : BEGIN ****/
	
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order here must match readExternal exactly; a new field has to go into the same
		// position in both methods.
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

	
	public void readExternal(ObjectInput in)
									throws IOException, ClassNotFoundException{
		// Reads in the same order writeExternal wrote. sqlFunction is cast back to String, while
		// the three value fields keep whatever class was written.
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
		sqlFunction = (String)in.readObject();
	}

	/**** INTERFACE Externalizable : END ****/
}
