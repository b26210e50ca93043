package peltanex.tbx.types;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBTimeman;

/**
 * Object wrapper for SQL datetime data type.
 */
public class TBDatetime extends TBTimeman
{
	/**
	 * Constructor for TBDatetime.
	 */
	public TBDatetime()
	{
	}
	/**
	* @see peltanex.tbx.TBObject#getTBType()
	*/
	public int getTBType()
	{
		return 8;
	}

	/**
	 * Constructor with field values.
	 * @param q qualifier
	 * @param v field values
	 */
	public TBDatetime(int q, short v[]) throws SQLException
	{
		// A null array returns before qual is set, leaving the object as the no-argument
		// constructor left it.
		if (v == null)
			return;
		qual = q;
		calculateQualFields();
		// Longer arrays are rejected.
		if (v.length > 7)
			throw new TBException(21004);
		initValArray();
		for (int i = 0; i < v.length; i++)
			val[i] = ((int) v[i]) & 0x0000ffff;
	}

	/**
	 * @see peltanex.tbx.TBObject#setString(java.lang.String)
	 * Supported string formats are:
	 * yyyy-[m]m-[d]d
	 * [h]h:mm:ss
	 * yyyy-[m]m-[d]d [h]h:mm:ss[.f]
	 *
	 *@param x Literal of type DATETIME
	 */
	public void setString(String x) throws SQLException
	{
		if (x == null)
			setNull();
		else
		{
			x = x.trim();
			try
			{
				// Check for a blank first: a full timestamp also contains ':' and '-'. A string
				// with no blank, ':' or '-' becomes NULL rather than an error.
				if (x.indexOf(" ") >= 0)
					setTimestamp(Timestamp.valueOf(x));
				else
				{
					if (x.indexOf(":") >= 0)
						setTime(Time.valueOf(x));
					else
					{
						if (x.indexOf("-") >= 0)
							setDate(Date.valueOf(x));
						else
							setNull();
					}
				}

			} catch (IllegalArgumentException ex)
			{
				// Parse failures from the valueOf methods are reported as 30034.
				throw new TBException(30034);
			}
		}
	}

	/**
	 * @see peltanex.tbx.TBObject#setDate(Date)
	 * Sets the object from a java.sql.Date
	 *@param x Value of this object
	 */
	public void setDate(Date x) throws SQLException
	{
		if (x == null)
			setNull();
		else
		{
			initValArray();
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(x);
			setSign(0);
			// Field indices run from 0 (milliseconds) to 6 (year), as setTimestamp fills them. A
			// date covers fields 4 to 6.
			setLowField(4);
			setHighField(6);
			setField(6, calendar.get(Calendar.YEAR));
			setField(
				5,
				calendar.get(Calendar.MONTH) + 1);
			setField(4, calendar.get(Calendar.DATE));
		}
	}

	/**
	 * @see peltanex.tbx.TBObject#setTime(Time)
	 * Sets the object from a java.sql.Time
	 *@param x Value of this object
	 */
	public void setTime(Time x) throws SQLException
	{
		if (x == null)
			setNull();
		else
		{
			initValArray();
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(x);
			setSign(0);
			// A time covers fields 1 (second) to 3 (hour).
			setLowField(1);
			setHighField(3);
			setField(3, calendar.get(Calendar.HOUR_OF_DAY));
			setField(2, calendar.get(Calendar.MINUTE));
			setField(1, calendar.get(Calendar.SECOND));
		}
	}
	/**
	 * @see peltanex.tbx.TBObject#setTimestamp(Timestamp)
	 * Sets the object from a java.sql.Timestamp
	 *@param x Value of this object
	 */
	public void setTimestamp(Timestamp x) throws SQLException
	{
		if (x == null)
			setNull();
		else
		{
			initValArray();
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(x);
			calendar.set(
				Calendar.MILLISECOND,
				x.getNanos() / 1000000);
			setSign(0);
			setLowField(0);
			setHighField(6);
			setField(6, calendar.get(Calendar.YEAR));
			setField(
				5,
				calendar.get(Calendar.MONTH) + 1);
			setField(4, calendar.get(Calendar.DATE));
			setField(3, calendar.get(Calendar.HOUR_OF_DAY));
			setField(2, calendar.get(Calendar.MINUTE));
			setField(1, calendar.get(Calendar.SECOND));
			setField(
				0,
				calendar.get(Calendar.MILLISECOND));
		}
	}

	/**
	 * Builds up a new TBDatetime from a literal.
	 * @param javaLiteral the value in a java-readable string
	 * @param javaType the optimal java type of the new object
	 * @return the created object.
	 * @exception SQLException if the conversion degenerated
	 */
	public static TBDatetime getFromLiteral(String javaLiteral, int javaType)
		throws SQLException
	{
		try
		{
			TBDatetime retVal = new TBDatetime();
			switch (javaType)
			{
				case Types.TIMESTAMP :
					{
						Timestamp ts = Timestamp.valueOf(javaLiteral);
						retVal.setTimestamp(ts);
						break;
					}
				case Types.TIME :
					{
						Time t = Time.valueOf(javaLiteral);
						retVal.setTime(t);
						break;
					}
				case Types.DATE :
					{
						Date d = java.sql.Date.valueOf(javaLiteral);
						retVal.setDate(d);
						break;
					}
				default :
					// Thrown only to reach the catch below, so every failure is reported as 30014
					// with the literal.
					throw new Exception("unknown Type");

			}
			return retVal;
		}
		catch (Exception ex)
		{
			throw TBException.getTBException(
				30014,
				new String[] { javaLiteral });

		}
	}
	/**
	 * Returns the optimal Java-Datatype for this object
	 * depending on the QUAL attribute.
	 * Types.TIME if only time fields are contained,
	 * Types.DATE if only date fields are contained,
	 * Types.TIMESTAMP otherwise.
	 *
	 * @return the Java Type as an Integer constant of Types.
	 */
	public int getOptimalJavaType()
	{
		int lowf = getLowField();
		int highf = getHighField();
		// TIME needs the whole range within fields 1 to 3, and DATE within 4 to 6. Any range that
		// includes milliseconds or spans both parts gives TIMESTAMP.
		if (lowf >= 1 && highf <= 3)
			return Types.TIME;
		if (lowf >= 4 && highf <= 6)
			return Types.DATE;
		return Types.TIMESTAMP;
	}
	/**
	 * Returns the qualifier of this object.
	 *
	 * @return the qualifier
	 */
	public int getQual()
	{
		return qual;
	}
	/**
	 * Returns the field values of this object,
	 * each masked to 16 bits.
	 *
	 * @return the value array
	 */
	public short[] getVal()
	{
		short[] ret = new short[7];
		for (int i = 0; i < 7; i++)
			ret[i] = (short) (val[i] & 0x0000ffff);
		return ret;
	}

	/**
	* @see peltanex.tbx.TBObject#getTimestamp()
	*/
	public Timestamp getTimestamp() throws SQLException
	{
		if (isNull())
			return null;
		GregorianCalendar calendar = new GregorianCalendar();
		// Missing date fields are filled from the current date in the default time zone. Time
		// fields are read unconditionally.
		int year = isFieldContained(6)
			? (int) getField(6)
			: calendar.get(Calendar.YEAR);
		int month = isFieldContained(5)
			? (int) getField(5)
			: calendar.get(Calendar.MONTH) + 1;
		int day = isFieldContained(4)
			? (int) getField(4)
			: calendar.get(Calendar.DATE);
		// The deprecated constructor expects the year minus 1900 and a 0-based month.
		return new Timestamp(
			year - 1900,
			month - 1,
			day,
			(int) getField(3),
			(int) getField(2),
			(int) getField(1),
			(int) getField(0) * 10 * 100000);
	};

	/**
	* @see peltanex.tbx.TBObject#getTime()
	*/
	public Time getTime() throws SQLException
	{
		if (isNull())
			return null;
		// Hour and second must both be contained. Minute is then taken to lie between them.
		if (!isFieldContained(3)
			|| !isFieldContained(1))
			throw new TBException(21003);
		return
			new Time(
				(int) getField(3),
				(int) getField(2),
				(int) getField(1));
	};
	/**
	* @see peltanex.tbx.TBObject#getDate()
	*/
	public Date getDate() throws SQLException
	{
		if (isNull())
			return null;
		// Day and year must both be contained. Month is then taken to lie between them.
		if (!isFieldContained(4)
			|| !isFieldContained(6))
			throw new TBException(21003);
		return
			new Date(
				(int) getField(6) - 1900,
				(int) getField(5) - 1,
				(int) getField(4));
	};
	/**
	* @see peltanex.tbx.TBObject#getString()
	*/
	public String getString() throws SQLException
	{
		if (isNull())
			return null;
		int type = getOptimalJavaType();
		switch (type)
		{
			case Types.TIME :
				return getTime().toString();
			case Types.DATE :
				return getDate().toString();
			default :
				return getTimestamp().toString();
		}
	}
	/**
	 * Creates the TB-DATETIME-LITERAL
	 * @return TB-DATETIME-LITERAL
	 */
	public String getTBLiteral()
	{
		String retVal = "DATETIME [";
		int highf = getHighField();
		int lowf = getLowField();
		retVal += getFieldQual(highf);
		retVal += ":";
		retVal += getFieldQual(lowf);
		retVal += "] (";
		// Fields are written from high to low without zero padding. For example, hour to second
		// with 9, 5, 3 gives "(9:5:3) ".
		for (int i = highf; i >= lowf; i--)
		{
			retVal = retVal + getField(i);
			// No separator follows the lowest field.
			if (i <= lowf)
				continue;

			// separator between field i and the next lower field
			switch (i)
			{
				// Each case separates field i from field i-1: a '.' before the fraction, and a
				// blank between day and hour.
				case 1 :
					retVal += ".";
					break;
				case 2 :
					retVal += ":";
					break;
				case 3 :
					retVal += ":";
					break;
				case 4 :
					retVal += " ";
					break;
				case 5 :
					retVal += "-";
					break;
				case 6 :
					retVal += "-";
					break;
			}
		}
		// The literal ends with a blank after the closing parenthesis.
		retVal += ") ";
		return retVal;
	}

}
