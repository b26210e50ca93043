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
			setSign(UNSIGNEDS);
			// Field indices run from 0 (milliseconds) to 6 (year), as setTimestamp fills them. A
			// date covers fields 4 to 6.
			setLowField(TB__DD);
			setHighField(TB__YY);
			setField(TB__YY, calendar.get(Calendar.YEAR));
			setField(
				TB__MO,
				calendar.get(Calendar.MONTH) + 1);
			setField(TB__DD, calendar.get(Calendar.DATE));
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
			setSign(UNSIGNEDS);
			// A time covers fields 1 (second) to 3 (hour).
			setLowField(TB__SS);
			setHighField(TB__HH);
			setField(TB__HH, calendar.get(Calendar.HOUR_OF_DAY));
			setField(TB__MI, calendar.get(Calendar.MINUTE));
			setField(TB__SS, calendar.get(Calendar.SECOND));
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
			setSign(UNSIGNEDS);
			setLowField(TB__MS);
			setHighField(TB__YY);
			setField(TB__YY, calendar.get(Calendar.YEAR));
			setField(
				TB__MO,
				calendar.get(Calendar.MONTH) + 1);
			setField(TB__DD, calendar.get(Calendar.DATE));
			setField(TB__HH, calendar.get(Calendar.HOUR_OF_DAY));
			setField(TB__MI, calendar.get(Calendar.MINUTE));
			setField(TB__SS, calendar.get(Calendar.SECOND));
			setField(
				TB__MS,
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
		if (lowf >= TB__SS && highf <= TB__HH)
			return Types.TIME;
		if (lowf >= TB__DD && highf <= TB__YY)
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
		int year = isFieldContained(TB__YY)
			? (int) getField(TB__YY)
			: calendar.get(Calendar.YEAR);
		int month = isFieldContained(TB__MO)
			? (int) getField(TB__MO)
			: calendar.get(Calendar.MONTH) + 1;
		int day = isFieldContained(TB__DD)
			? (int) getField(TB__DD)
			: calendar.get(Calendar.DATE);
		// The deprecated constructor expects the year minus 1900 and a 0-based month.
		return new Timestamp(
			year - 1900,
			month - 1,
			day,
			(int) getField(TB__HH),
			(int) getField(TB__MI),
			(int) getField(TB__SS),
			(int) getField(TB__MS) * 10 * 100000);
	};

	/**
	* @see peltanex.tbx.TBObject#getTime()
	*/
	public Time getTime() throws SQLException
	{
		if (isNull())
			return null;
		// Hour and second must both be contained. Minute is then taken to lie between them.
		if (!isFieldContained(TB__HH)
			|| !isFieldContained(TB__SS))
			throw new TBException(21003);
		return
			new Time(
				(int) getField(TB__HH),
				(int) getField(TB__MI),
				(int) getField(TB__SS));
	};
	/**
	* @see peltanex.tbx.TBObject#getDate()
	*/
	public Date getDate() throws SQLException
	{
		if (isNull())
			return null;
		// Day and year must both be contained. Month is then taken to lie between them.
		if (!isFieldContained(TB__DD)
			|| !isFieldContained(TB__YY))
			throw new TBException(21003);
		return
			new Date(
				(int) getField(TB__YY) - 1900,
				(int) getField(TB__MO) - 1,
				(int) getField(TB__DD));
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
				case TB__SS :
					retVal += ".";
					break;
				case TB__MI :
					retVal += ":";
					break;
				case TB__HH :
					retVal += ":";
					break;
				case TB__DD :
					retVal += " ";
					break;
				case TB__MO :
					retVal += "-";
					break;
				case TB__YY :
					retVal += "-";
					break;
			}
		}
		// The literal ends with a blank after the closing parenthesis.
		retVal += ") ";
		return retVal;
	}

}
