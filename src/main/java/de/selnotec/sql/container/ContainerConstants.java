package de.selnotec.sql.container;

/**
 * here are a couple of constants which are often used when getting a value
 * which should be displayed or which needs to be translated to a string.
 */
public interface ContainerConstants {

	/**
	 * to format a number
	 */
	public static int DECIMAL = 0;
	/**
	 * The number and date formats are two separate sequences starting at 0, so DECIMAL equals
	 * FULL; a value only means something alongside the kind of value being formatted.
	 */
	public static int CURRENCY = DECIMAL+1;
	public static int PERCENT = CURRENCY+1;

	/**
	 * to format a date
	 */
	public static int FULL = 0;
	/**
	 * Date format values run from FULL = 0 to TIME_SHORT = 7.
	 */
	public static int LONG = FULL+1;
	public static int MEDIUM = LONG+1;
	public static int SHORT = MEDIUM+1;
	public static int MONTH_YEAR = SHORT+1;
	public static int WEEK = MONTH_YEAR+1;
	public static int TIME_LONG = WEEK+1;
	public static int TIME_SHORT = TIME_LONG+1;
}
