package peltanex.tbx.types.helpers;

import java.sql.SQLException;

/**
 * A datetime or timespan value. qual packs the low field in bits 0-3, the high field in bits 4-7
 * and the sign in bits 8-11. val holds one slot per field from low to high.
 */
public abstract class TBTimeman extends TBObjectBase {
	public static final int MAXQUAL =	7;

	/* timevariable flag */
	public static final short UNSIGNEDS =	0;
	public static final short PLUSS =	1;
	public static final short MINUSS =	2;
	public static final short JULS =		3;
	public static final short GREGS =	4;
	
	/* field definitions */	
	public static final short TB__MS =		0;
	public static final short TB__SS =		1;
	public static final short TB__MI =		2;
	public static final short TB__HH =		3;
	public static final short TB__DD =		4;
	public static final short TB__MO =		5;
	public static final short TB__YY =		6;	
	public static final short TB__WEEKDAY =	7;
	public static final short TB__UNDEFRANGE =8;
	
	private static final int LOWFMASK = 0x000f;
	private static final int HIGHFMASK = 0x00f0;
	private static final int SIGNMASK = 0x0f00;
	
	/*
	 * Helping Arrays to support the Timeman
	 */
	protected static final String DT_QUAL_NAMES[] = new String[] { 
													"ms", "ss", "mi", "hh", 
											        "dd", "mo", "yy", "weekday"}; 
		
	// Fields
	private int lowField;
	private int highField;
	protected int qual = 0;
	protected long[] val = null;		
	
	/**
	 * MAXQUAL is 7, so slots 0..6 cover every field from TB__MS to TB__YY.
	 */
	protected void initValArray() {		
		val = new long[MAXQUAL];
	}
	
	public boolean isNull() throws SQLException {
		return val == null;
	}
	
	public void setNull() throws SQLException {
		// Resetting qual to 0 and recomputing keeps lowField and highField in step with it.
		val = null;
		qual = 0;
		calculateQualFields();
	}
	
	// Constructors
	public TBTimeman() {

		// With qual at 0, both low and high are TB__MS until they are set.
		calculateQualFields();
	}

	
	/*
	 * Qual operations
	 */
	protected void calculateQualFields() {

		// For example, qual 0x0163 gives low 3 (hh), high 6 (yy) and sign 1 (PLUSS).
		lowField = (qual & LOWFMASK); 
		highField = (qual & HIGHFMASK)>>4; //get fields from 4-7 in qual
	}
	
	public int getLowField(){
		return lowField;
	}
	
	/**
	 * The cached lowField and the bits in qual are updated together, so getLowField and qual
	 * agree.
	 */
	protected void setLowField(int lowField){
		this.lowField = lowField;
		qual &= ~LOWFMASK;
		qual |= (lowField & LOWFMASK);
	}

	public int getHighField(){
		return highField;
	}
	
	protected void setHighField(int highField){
		this.highField = highField;
		qual &= ~HIGHFMASK;
		//store high field values in bits 4 to 7.
		qual |= (highField<<4 & HIGHFMASK);
	}

	public int getSign(){
		return (qual & SIGNMASK)>>8;
	}
	
	protected void setSign(int sign){
		qual &= ~SIGNMASK;
		//store sign values in bits 8 to 11.
		qual |= (sign<<8 & SIGNMASK);
	}
	
	/**
	 * Tells if field is contained in the currently supported fields
	 * @return true if field lies between the low and the high field
	 */
	public boolean isFieldContained(int field){
		// Both bounds are inclusive.
		return lowField <= field && highField >= field;
	}
	
	/**
	 * @return the value or 0 if field is not available
	 */
	public long getField(int field) {
		//map field to array, get value from array
		return isFieldContained(field)? val[field - getLowField()] : 0;
	}
	
	/**
	 * set field value. Fields that are not contained are ignored 
	 * @param value
	 */
	public void setField(int field, long value){
		if(isFieldContained(field)){
			val[field - getLowField()] = value;
		}
	}
	
	/**
	 * get String qualifier for field
	 * @param field
	 * @return the qualifier, or "XX" for an unknown field
	 */
	public static String getFieldQual(int field){
		String retVal;
		switch (field) {
		case TB__MS: retVal = "MS";
			break;
		case TB__SS: retVal = "SS";
			break;
		case TB__MI: retVal = "MI";
			break;				
		case TB__HH: retVal = "HH";
			break;
		case TB__DD: retVal = "DD";
			break;
		case TB__MO: retVal = "MO";
			break;
		case TB__YY: retVal = "YY";
			break;
		// TB__WEEKDAY and TB__UNDEFRANGE also map to "XX".
		default: retVal = "XX";
			break;
		}
		
		return retVal;
	}
}
