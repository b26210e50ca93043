/*
 * Turns an SQL template string into an ordered list of pieces and renders it back with bound
 * values. The parsing constructor splits the text at the configured variables character into
 * literal pieces, entity attribute values, a shared table-space piece and named parameter entries.
 * It registers each distinct name in a lookup map, and names that parse as an int in a second map
 * keyed by that int. The typed setters find an entry by name or index and store rendered SQL text
 * through the setParam overloads, which apply the settings' quoting, boolean, date and null rules.
 * getSQL concatenates the pieces once every named entry has a value. The maps are not serialized;
 * they are rebuilt from the piece list after reading or copying, so repeated names again share one
 * entry.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.ParameterNotFoundException;
import de.selnotec.sql.bundle.ParseStatementException;
import de.selnotec.sql.bundle.SQLStatement;
import de.selnotec.sql.bundle.StatementUndefinedException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DefaultSQLStatement implements SQLStatement
{
	/**
	 * One piece of a parsed statement. A literal or entity-attribute piece has a null name and its
	 * text in value. A placeholder has a name and a null value until a constant or setter fills
	 * it. The table-space piece is marked by isTableSpace.
	 */
	private final class Parameter implements Serializable
	{
		public String	name;
		public String	value;
		public boolean	isTableSpace	= false;

		Parameter()
		{
		}

		/**
		 * Returns a copy of itself.
		 * 
		 * @return the copy
		 */
		public Parameter getCopy()
		{
			// Copies the fields one by one; rebuildReferenceMaps later merges copies that share a
			// name back into a single entry.
			Parameter p = new Parameter();
			p.name = name;
			p.isTableSpace = isTableSpace;
			if (value != null)
			{
				// A null value stays null in the copy, so an unbound placeholder remains unbound.
				p.value = new String(value);
			}
			return p;
		}
	}

	/**
	 * Maps each distinct placeholder name, bare entity names included, to the one Parameter that
	 * every occurrence of that name in buildList points at.
	 */
	private Map			parameters			= new HashMap();
	/**
	 * Holds the same Parameter objects under an Integer key for names that parse as an int, so
	 * "$1" can be set with index 1. Names such as "1" and "01" give the same key, the later put
	 * wins, and so iteration order decides which one the index reaches.
	 */
	private Map			indexedParameters	= new HashMap();
	/**
	 * Ordered pieces concatenated by getSQLStatement. A repeated name appears once per occurrence
	 * but as the same object, so one setter call fills every occurrence.
	 */
	private List		buildList			= new LinkedList();
	private Settings	settings;

	/**
	 * Set to true by isDefined only after it finds every named entry with a non-null value, or
	 * restored by readExternal.
	 */
	private boolean		defined				= false;

	/**
	 * Shared piece placed before every bare entity placeholder. It has no name, so it is in
	 * neither map and isDefined ignores it; it stays null when the template names no bare entity.
	 */
	private Parameter	tablespaceParam;

	/**
	 * Creates a default SQL statement.
	 */
	public DefaultSQLStatement()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The two reference maps are not written because readExternal rebuilds them from
		// buildList, so the write order here must match the read order there.
		out.writeBoolean(defined);
		out.writeObject(settings);
		out.writeObject(buildList);
	}

	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in) throws IOException,
	        ClassNotFoundException
	{
		// Reads in the order writeExternal wrote. buildList is still empty here, as the
		// no-argument constructor created it, and rebuildReferenceMaps appends to it.
		defined = in.readBoolean();
		settings = (Settings) in.readObject();
		List l = (List) in.readObject();
		rebuildReferenceMaps(l);
	}

	/**
	 * Rebuilds the parameter reference maps.
	 * 
	 * @param l
	 *            the parameter list
	 */
	private void rebuildReferenceMaps(List l)
	{
		// Walks the pieces in order and appends each one, or the earlier entry it merges into, so
		// the list keeps its length and order.
		Iterator it = l.iterator();
		while (it.hasNext())
		{
			Parameter param = (Parameter) it.next();
			// The first table-space piece becomes tablespaceParam and each later one is replaced
			// by it, so setDBSpecifics again updates every position at once.
			if (param.isTableSpace)
			{
				if (tablespaceParam == null)
				{
					tablespaceParam = param;
				}
				else
				{
					param = tablespaceParam;
				}
			}
			else if (param.name != null)
			{
				// Named pieces are merged by name: the first occurrence is registered, and later
				// ones with the same name are replaced by it, discarding their own value.
				Parameter searchedParam = (Parameter) parameters
				        .get(param.name);
				if (searchedParam == null)
				{
					parameters.put(param.name, param);
					try
					{
						// A name such as "12" is also indexed under 12. A non-numeric name, or one
						// too large for an int, throws NumberFormatException and is left
						// unindexed.
						int index = Integer.parseInt(param.name);
						indexedParameters.put(new Integer(index), param);
					}
					catch (NumberFormatException e)
					{
						// Not a numeric parameter name, so it is not indexed.
					}
				}
				else
				{
					param = searchedParam;
				}
			}
			// Literal and entity-attribute pieces have no name and are appended unchanged.
			buildList.add(param);
		}
	}

	/**
	 * Creates a copy of itself.
	 * 
	 * @return the copy
	 */
	DefaultSQLStatement getCopy()
	{
		// Copies each piece separately, which breaks the sharing between repeated names; the
		// private constructor restores it through rebuildReferenceMaps.
		List l = new ArrayList(buildList.size());
		Iterator it = buildList.iterator();
		while (it.hasNext())
		{
			l.add(((Parameter) it.next()).getCopy());
		}
		// The copy shares the same settings reference and starts with defined false; isDefined
		// recomputes the flag on first use.
		return new DefaultSQLStatement(settings, l);
	}

	/**
	 * Statement copy constructor.
	 * 
	 * @param set
	 *            settings
	 * @param l
	 *            list input
	 */
	private DefaultSQLStatement(Settings set, List l)
	{
		// The list must hold Parameter objects, since rebuildReferenceMaps casts each element.
		settings = set;
		rebuildReferenceMaps(l);
	}

	/**
	 * Parses a string into a statement.
	 * 
	 * @param sql
	 *            statement to parse
	 * @param set
	 *            some settings
	 * @param constants
	 *            current constants
	 * @param entities
	 *            current entities
	 */
	protected DefaultSQLStatement(String sql, Settings set, Map constants,
	        Map entities) throws ParseStatementException
	{
		// A null or empty template is rejected by the final else branch. The settings, constants
		// and entities checks run only for a non-empty template.
		if ((sql != null) && (sql.length() > 0))
		{
			if (set == null)
			{
				throw new ParseStatementException("Missing settings.");
			}
			if (constants == null)
			{
				throw new ParseStatementException("Missing constants.");
			}
			if (entities == null)
			{
				throw new ParseStatementException("Missing enities.");
			}
			settings = set;

			int sqlstart = 0; // start of current string portion
			int sqlstop = 0; // stop of current string portion
			int i; // current character position
			// i scans the template. sqlstart marks where the pending literal begins and sqlstop
			// the current position, so the literal before a placeholder is sql[sqlstart, sqlstop).
			for (i = 0; i < sql.length(); i++)
			{
				sqlstop = i;
				if (sql.charAt(i) == settings.variablesCharacter)
				{
					// Skips an empty literal, as when two placeholders touch or the template
					// starts with one.
					if (sqlstart != sqlstop)
					{
						// Put preceding string part as (concatenable) 'param'
						// to the statement list.
						Parameter param = new Parameter();
						param.value = sql.substring(sqlstart, sqlstop);
						buildList.add(param);
					}

					// Now read the variable
					i++;
					int start = i;
					// Set after one name.attribute pair, so a second object-period character, as
					// in "E.a.b", raises an exception instead of reading a nested attribute.
					boolean hadentity = false;
					while (i < sql.length())
					{
						if (sql.charAt(i) == settings.objectperiodCharacter)
						{
							// This looks like an entity object
							// 'name.attribute'

							if (hadentity)
							{
								throw new ParseStatementException(
								        "After an entity there has to follow "
								                + "a character other than '"
								                + settings.objectperiodCharacter
								                + "'. (position: " + start + " - "
								                + sql + ")");
							}
							// The characters read so far name the entity. An unknown entity here
							// is an error, unlike an unknown plain name, which becomes an unbound
							// parameter.
							String entityname = sql.substring(start, i);
							Entity entity = (Entity) entities.get(entityname);
							if (entity == null)
							{
								throw new ParseStatementException(
								        "Cannot find Entity '" + entityname
								                + "'. (position: " + start
								                + " - " + sql + ")");
							}

							// Skips the period and reads the attribute name under the same
							// character rules as a plain name.
							i++;
							start = i;

							for (; (i < sql.length())
							        && Character.isJavaIdentifierPart(sql
							                .charAt(i))
							        && (sql.charAt(i) != settings.variablesCharacter); i++)
							    ;
							String attributename = sql.substring(start, i);
							try
							{
								String attribute = entity
								        .getAttribute(attributename);

								Parameter param = new Parameter();
								// The attribute text goes in as a nameless piece, so it cannot be
								// set later and does not count in isDefined; this form adds no
								// table-space piece.
								param.value = attribute;
								buildList.add(param);
								hadentity = true;
								// Moving start to i leaves an empty span, and the scan can only
								// break or throw after an attribute, so the name.attribute form
								// never also creates a named parameter.
								start = i;
							}
							catch (EntityAttributeNotFoundException eanfex)
							{
								throw new ParseStatementException(
								        "Error on trying to parse an "
								                + "attribute of entity '"
								                + entityname + "'. (position: "
								                + start + " - " + sql + ")",
								        eanfex);
							}
						}
						else if (Character.isJavaIdentifierPart(sql.charAt(i))
						        && (sql.charAt(i) != settings.variablesCharacter))
						{
							// This looks like correct variable character.
							i++;
						}
						else
						{
							// Any character that is neither a name character nor the object-period
							// character ends the name, and that includes the variables character
							// itself.
							break;
						}
					}
					// For the template "$a b" with '$' as the variables character, start is 1 and
					// stop is 2, giving the token "a".
					int stop = i;
					if (start < stop)
					{
						String token = sql.substring(start, stop);
						String value = null;
						// A bare entity name resolves to the entity's name and is preceded by the
						// shared table-space piece, whose empty value only setDBSpecifics
						// replaces.
						Entity entity = (Entity) entities.get(token);

						if (entity != null)
						{
							value = entity.getName();
							// Created once and reused, so every bare entity in the template shares
							// the one table-space piece.
							if (tablespaceParam == null)
							{
								tablespaceParam = new Parameter();
								tablespaceParam.name = null;
								tablespaceParam.value = "";
								tablespaceParam.isTableSpace = true;
							}
							buildList.add(tablespaceParam);
						}
						else
						{
							// A plain name takes its constant's value if one exists. Otherwise
							// value stays null, and the parameter must be set before getSQL
							// succeeds.
							value = (String) constants.get(token);
						}

						// A repeated name reuses the first entry and ignores the value just looked
						// up, so all occurrences render the same text.
						Parameter existingparam = (Parameter) parameters
						        .get(token);
						if (existingparam == null)
						{
							existingparam = new Parameter();
							existingparam.name = token;
							existingparam.value = value;
							parameters.put(existingparam.name, existingparam);
						}

						// Entity tokens get an entry too, so a by-name setter using the entity's
						// token replaces the rendered table name.
						buildList.add(existingparam);

					}

					// The next literal starts at the character that ended the placeholder, so that
					// character stays in the output. When a name was read, the loop looks at that
					// character again, since it may begin another placeholder.
					boolean readname = i > sqlstop + 1;
					// When no name follows, as in "$$x", the second character is not examined as a
					// placeholder start. It is kept as literal text while the first is dropped, so
					// the output is "$x".
					sqlstart = i;
					sqlstop = i;
					if (readname)
					{
						// For "$a$b", reading "a" stops at i = 2. Decrementing to 1 lets the
						// loop's increment land on the second '$', which then starts placeholder
						// "b" with no literal in between.
						i--;
					}
				}
			}
			// sqlstart never exceeds sqlstop, so a final literal is always appended, and it is
			// empty when the template ends with a placeholder.
			if (sqlstart <= sqlstop)
			{
				Parameter param = new Parameter();
				param.value = sql.substring(sqlstart, sql.length());
				buildList.add(param);
			}
			// Index keys are built from the distinct names after parsing, so each numeric name is
			// indexed once however often it occurs.
			Iterator it = parameters.values().iterator();
			while (it.hasNext())
			{
				Parameter param = (Parameter) it.next();
				try
				{
					int index = Integer.parseInt(param.name);
					indexedParameters.put(new Integer(index), param);
				}
				catch (NumberFormatException e)
				{
					// Not a numeric parameter name, so it is not indexed.
				}
			}
		}
		else
		{
			throw new ParseStatementException("Missing statement string.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getSQL() throws StatementUndefinedException
	{
		// A false flag is rechecked on every call, since setters may have filled the missing
		// values since the last check.
		if (!defined)
		{
			isDefined(); // tries to set defined to true;
		}
		if (defined)
		{
			return getSQLStatement();
		}
		else
		{
			// toString writes each unbound parameter as the variables character followed by its
			// name, so the message shows what is missing.
			throw new StatementUndefinedException("not fully defined ("
			        + toString() + ")");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isDefined()
	{
		// Once true, the flag is returned without looking at the values again.
		if (defined) return true;
		defined = true;
		// Only entries in the name map are checked, so literal, attribute and table-space pieces
		// never make a statement undefined.
		Iterator it = parameters.values().iterator();
		while ((defined) && (it.hasNext()))
		{
			Parameter p = (Parameter) it.next();
			// A setter called with null stores settings.nullValue in value rather than leaving the
			// field as it was.
			if (p.value == null) defined = false;
		}
		return defined;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString()
	{
		// Unlike getSQL this never throws; unbound parameters appear in their template form.
		return getSQLStatement();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBigDecimal(int index, BigDecimal value)
	        throws ParameterNotFoundException
	{
		// Only parameters whose name parses as an int can be reached by index. For "$1" index 1
		// works, while a name like "id" must be set by name.
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// BigDecimal.toString may use exponent notation, such as 1E+3 for a negative scale. The
		// text is inserted unquoted, and null becomes settings.nullValue.
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBigDecimal(String name, BigDecimal value)
	        throws ParameterNotFoundException
	{
		// A null name is reported as a missing parameter instead of being looked up.
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			// The message shows the name as written in the template, with the variables character
			// in front.
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(int index, boolean value)
	        throws ParameterNotFoundException
	{
		// Primitive overloads box the value and reuse the object overload, so both share one
		// lookup path.
		this.setBoolean(index, new Boolean(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(int index, Boolean value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		setParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(String name, boolean value)
	        throws ParameterNotFoundException
	{
		this.setBoolean(name, new Boolean(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBoolean(String name, Boolean value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(int index, byte value) throws ParameterNotFoundException
	{
		this.setByte(index, new Byte(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(int index, Byte value) throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// Numbers are inserted unquoted through toString, so a Byte 7 becomes 7.
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(String name, byte value)
	        throws ParameterNotFoundException
	{
		this.setByte(name, new Byte(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setByte(String name, Byte value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDate(int index, Date value) throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// A Time or Timestamp passed here is still formatted with settings.dateFormat, whereas
		// setObject uses their toString.
		setParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDate(String name, Date value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setCalendar(int index, Calendar value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// A Calendar goes through settings.dateTimeFormat rather than dateFormat.
		setParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setCalendar(String name, Calendar value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(int index, double value)
	        throws ParameterNotFoundException
	{
		this.setDouble(index, new Double(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(int index, Double value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// Double.toString can give forms like 1.0E10, NaN or Infinity, and these are inserted as
		// they are, without quotes.
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(String name, double value)
	        throws ParameterNotFoundException
	{
		this.setDouble(name, new Double(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDouble(String name, Double value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(int index, float value)
	        throws ParameterNotFoundException
	{
		this.setFloat(index, new Float(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(int index, Float value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(String name, float value)
	        throws ParameterNotFoundException
	{
		this.setFloat(name, new Float(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFloat(String name, Float value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(int index, int value) throws ParameterNotFoundException
	{
		this.setInt(index, new Integer(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(int index, Integer value) throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(String name, int value)
	        throws ParameterNotFoundException
	{
		this.setInt(name, new Integer(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInt(String name, Integer value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(int index, long value) throws ParameterNotFoundException
	{
		this.setLong(index, new Long(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(int index, Long value) throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(String name, long value)
	        throws ParameterNotFoundException
	{
		this.setLong(name, new Long(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLong(String name, Long value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setNull(int index) throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// Stores settings.nullValue, the same as passing null to any typed setter.
		setParam(param, null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setNull(String name) throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setObject(int index, Object value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// The runtime type of value picks the conversion; see setObjectParam.
		setObjectParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setObject(String name, Object value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setObjectParam(param, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(int index, short value)
	        throws ParameterNotFoundException
	{
		this.setShort(index, new Short(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(int index, Short value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(String name, short value)
	        throws ParameterNotFoundException
	{
		this.setShort(name, new Short(value));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setShort(String name, Short value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setString(int index, String value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// Strings are passed through settings.correctString and then wrapped in
		// settings.stringCharacter.
		setParam(param, value, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setString(String name, String value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTime(int index, Time value) throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// Time.toString gives hh:mm:ss, which is then quoted like a string.
		setParam(param, value != null ? value.toString() : null, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTime(String name, Time value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTimestamp(int index, Timestamp value)
	        throws ParameterNotFoundException
	{
		Parameter param = (Parameter) indexedParameters.get(new Integer(index));
		if (param == null)
		{
			throw new ParameterNotFoundException("Index '" + index
			        + "' not found.");
		}
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, quoted like a string;
		// settings.dateTimeFormat is not used here.
		setParam(param, value != null ? value.toString() : null, true);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTimestamp(String name, Timestamp value)
	        throws ParameterNotFoundException
	{
		if (name == null) throw new ParameterNotFoundException("null pointer");
		Parameter param = (Parameter) parameters.get(name);
		if (param == null)
		{
			throw new ParameterNotFoundException(settings.variablesCharacter
			        + name);
		}
		setParam(param, value != null ? value.toString() : null, true);
	}

	/**
	 * Returns the SQL statement.
	 */
	private String getSQLStatement()
	{
		// Concatenates every piece in list order, so a shared entry contributes its current value
		// at each of its positions.
		StringBuffer buf = new StringBuffer();
		Iterator it = buildList.iterator();
		while (it.hasNext())
		{
			Parameter param = (Parameter) it.next();
			if (param.value != null)
			{
				buf.append(param.value);
			}
			else
			{
				// An unbound parameter is written back as the variables character and its name, so
				// the output still reads as a template.
				buf.append(settings.variablesCharacter);
				buf.append(param.name);
			}
		}
		return buf.toString();
	}

	/**
	 * Sets the DBSpecifics of the current statement.
	 * 
	 * @param dbSpecs
	 *            to set
	 */
	public void setDBSpecifics(DBSpecifics dbSpecs)
	{
		// Has no effect when the template named no bare entity, since no table-space piece exists
		// then.
		if ((dbSpecs != null) && (tablespaceParam != null))
		{
			// The table space is trimmed and written directly before the entity name, with nothing
			// inserted between them.
			tablespaceParam.value = dbSpecs.getTableSpace();
			if (tablespaceParam.value != null)
			{
				tablespaceParam.value = tablespaceParam.value.trim();
				if (tablespaceParam.value.length() <= 0)
				{
					tablespaceParam.value = null;
				}
			}
			// A null or blank table space leaves an empty piece, so the entity name is written
			// alone.
			if (tablespaceParam.value == null)
			{
				tablespaceParam.value = "";
			}
		}
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param param
	 *            to modify
	 * @param b
	 *            the boolean
	 */
	private void setParam(Parameter param, Boolean b)
	{
		// A null Boolean becomes settings.nullValue; otherwise the configured true or false text
		// is stored without quotes.
		if (b != null)
		{
			setParam(param, b.booleanValue() ? settings.trueValue
			        : settings.falseValue, false);
		}
		else
		{
			setParam(param, null, false);
		}
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param param
	 *            to modify
	 * @param d
	 *            the date
	 */
	private void setParam(Parameter param, Date d)
	{
		if (d != null)
		{
			// Dates use settings.dateFormat and are quoted; a null date gives the unquoted null
			// text.
			setParam(param, settings.dateFormat.format(d), true);
		}
		else
		{
			setParam(param, null, false);
		}
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param param
	 *            to modify
	 * @param d
	 *            the calendar
	 */
	private void setParam(Parameter param, Calendar d)
	{
		if (d != null)
		{
			// Only the instant from getTime reaches the formatter, so the Calendar's own time-zone
			// field is not passed on.
			setParam(param, settings.dateTimeFormat.format(d.getTime()), true);
		}
		else
		{
			setParam(param, null, false);
		}
	}

	/**
	 * Sets the parameter according to the type of the object.
	 * 
	 * @param param
	 *            to modify
	 * @param value
	 *            the object
	 */
	private void setObjectParam(Parameter param, Object value)
	{
		// The checks run in order. Time and Timestamp are tested before Date because both are Date
		// subclasses, and moving the Date branch up would send them through settings.dateFormat
		// instead of toString.
		if (value == null)
		{
			setParam(param, null, false);
		}
		else if (value instanceof Number)
		{
			setParam(param, value.toString(), false);
		}
		else if (value instanceof Boolean)
		{
			setParam(param, (Boolean) value);
		}
		else if ((value instanceof Time) || (value instanceof Timestamp))
		{
			setParam(param, value.toString(), true);
		}
		else if (value instanceof Date)
		{
			setParam(param, (Date) value);
		}
		else if (value instanceof Calendar)
		{
			setParam(param, (Calendar) value);
		}
		else
		{
			// Any other object, such as a String or Character, is quoted through its toString, as
			// setString does.
			setParam(param, value.toString(), true);
		}
	}

	/**
	 * Sets the parameter as string value.
	 * 
	 * @param param
	 *            to modify
	 * @param value
	 *            the value to
	 * @param asString
	 *            set the value as apostrophed string
	 */
	private void setParam(Parameter param, String value, boolean asString)
	{
		// Null becomes settings.nullValue without quotes; otherwise asString chooses between
		// quoting through correctString and inserting the text raw.
		if (value == null)
		{
			param.value = settings.nullValue;
		}
		else
		{
			if (asString)
			{
				param.value = settings.stringCharacter
				        + settings.correctString(value)
				        + settings.stringCharacter;
			}
			else
			{
				param.value = value;
			}
		}
	}
}
