package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.CharEncodingFactory;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Helper class to encapsulate mappings between PeltaNex types and java classes.
 */
public class TypeToClass {

	/**
	 * Returns an empty instance for a given peltanex datatype id defined in TBConst
	 *
	 */
	static public TBObject getInstance(int aPeltanexType) throws SQLException
	{
		// Uses the platform encoding when the caller gives none.
		return getInstance(aPeltanexType, CharEncodingFactory.getPlatformEncoding());
	}

	/**
	 * Returns an empty instance for a given peltanex datatype id defined in TBConst
	 *
	 */
	static public TBObject getInstance(int aPeltanexType, CharEncodingFactory aCharEncoding) throws SQLException
	{
		TBObject aRetValue = null;

		// Each code yields a new empty object. Unknown codes raise 30036 before any encoding is
		// set.
		switch (aPeltanexType) {
		case 11:
			aRetValue =  new TBBool();
			break;

		case 5:
			aRetValue =  new TBTinyint();
			break;

		case 6:
			aRetValue =  new TBSmallint();
			break;

		case 1:
			aRetValue =  new TBInteger();
			break;

		case 3:
			aRetValue =  new TBNumeric();
			break;

		case 7:
			aRetValue =  new TBFloat();
			break;

		case 2:
			aRetValue =  new TBDouble();
			break;

		case 4:
			aRetValue =  new TBChar();
			break;

		case 29:
			aRetValue =  new TBVarchar();
			break;

		case 12:
			aRetValue =  new TBBinchar();
			break;

		case 14:
			aRetValue =  new TBBits();
			break;

		case 8:
			aRetValue =  new TBDatetime();
			break;

		case 9:
			aRetValue =  new TBTimespan();
			break;

		case 13:
			aRetValue =  new TBBlob();
			break;

		case 15:
			aRetValue =  new TBNulltyp();
			break;

		default:
			throw TBException.getTBException(30036,
					Integer.toString(aPeltanexType));
		}

		// Every object gets the encoding, including types that hold no text.
		aRetValue.setCharEncoding(aCharEncoding);
		return aRetValue;
	}

}
