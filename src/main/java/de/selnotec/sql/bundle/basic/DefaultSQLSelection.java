package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;
import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.SQLBundleException;
import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLOrderByObject;
import de.selnotec.sql.bundle.SQLParentFunction;
import de.selnotec.sql.bundle.SQLSelectedObject;
import de.selnotec.sql.bundle.SQLSelection;
import de.selnotec.sql.bundle.SQLValueObject;
import de.selnotec.util.StringUtilities;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Default implementation of a selection that can be written to and read
 * from XML data.
 */
public class DefaultSQLSelection implements SQLSelection
{
	private List selectedColumns;
	
	private List prohibitedColumns;
	
	private List orderColumns;
	
	private List groupByColumns;
	
	private List selectedObjects;
	
	private Map constantValues;
	
	private Map containerValues;
	
	private Boolean ascending = null;
	
	private boolean shouldSelectAll = false;
	
	private boolean shouldAddKeyColumns = true;
	
	/**
	 * Create a new <code>DefaultSQLSelection</code> with the given values.
	 * 
	 * @param selectedCol list of selected columns.
	 * @param prohibitedCol list of prohibited columns.
	 * @param orderCol list of order by columns.
	 * @param groupCol list of group by columns.
	 * @param selectedObj list of SQL selected objects.
	 * @param constValues map of constant values.
	 * @param containerValues map of container values.
	 * @param ascending  order of results.
	 * @param shouldAll whether all columns should be selected.
	 * @param shouldKeys whether key columns should be selected in addition.
	 */
	public DefaultSQLSelection ( List selectedCol, List prohibitedCol, List orderCol,
								List groupCol, List selectedObj, Map constValues,
								Map containerValues, Boolean ascending,
								boolean shouldAll, boolean shouldKeys )
	{
		// The collections are kept by reference, so the add, set and clear methods change the
		// caller's lists and maps.
		this.selectedColumns = selectedCol;
		this.prohibitedColumns = prohibitedCol;
		this.orderColumns = orderCol;
		this.groupByColumns = groupCol;
		this.selectedObjects = selectedObj;
		this.constantValues = constValues;
		this.containerValues = containerValues;
		this.ascending = ascending;
		this.shouldSelectAll = shouldAll;
		this.shouldAddKeyColumns = shouldKeys;
	}
	
	public DefaultSQLSelection ()
	{
		// A new selection selects no columns, has no order direction and adds key columns.
		this.selectedColumns = new LinkedList();
		this.prohibitedColumns = new LinkedList();
		this.orderColumns = new LinkedList();
		this.groupByColumns = new LinkedList();
		this.selectedObjects = new LinkedList();
		this.constantValues = new HashMap();
		this.containerValues = new HashMap();
	}
	
	/**
	 * Whether all columns should be selected.
	 * 
	 * @return whether all columns should be selected.
	 */
	public boolean shouldSelectAllColumns ()
	{
		return this.shouldSelectAll;
	}
	
	/**
	 * Sets whether all columns should be selected.
	 * 
	 * @param b whether all columns should be selected.
	 */
	public void setSelectAllColumns ( boolean b )
	{
		this.shouldSelectAll = b;
	}
	
	/**
	 * Whether key columns should be selected in addition.
	 * 
	 * @return whether key columns should be selected in addition.
	 */
	public boolean shouldAddKeyColumns ()
	{
		return this.shouldAddKeyColumns;
	}
	
	/**
	 * Sets whether key columns should be selected in addition.
	 * 
	 * @param b whether key columns should be selected in addition.
	 */
	public void setAddKeyColumns ( boolean b )
	{
		this.shouldAddKeyColumns = b;
	}
	
	/**
	 * Get a number of columns that should be selected in the resulting SQL
	 * statement.
	 * 
	 * @return list of columns.
	 */
	public List getSelectedColumns ()
	{
		return this.selectedColumns;
	}
	
	/**
	 * Adds a column to the list of selected columns.
	 * 
	 * @param identifier the identifier of the column that should be selected.
	 */
	public void addSelectedColumn ( String identifier )
	{
		this.selectedColumns.add( identifier );
	}
	
	/**
	 * Removes a column from the list of selected columns.
	 * 
	 * @param identifier the identifier of the column that should be removed.
	 */	
	public void removeSelectedColumn ( String identifier )
	{
		// A null or empty identifier is ignored. Every occurrence is removed, and the field then
		// points to a new list, so a list obtained earlier from getSelectedColumns no longer
		// follows changes.
		if ( identifier != null && identifier.length() > 0 )
		{
			List l = new LinkedList();
			for ( Iterator it = this.selectedColumns.iterator(); it.hasNext(); )
			{
				String s = (String) it.next();
				if ( !identifier.equals( s ) )
				{
					l.add( s );
				}
			}
			this.selectedColumns = l;
		}
	}
	
	/**
	 * Sets a number of columns that should be selected in the resulting SQL
	 * statement.
	 * 
	 * @param columns list of columns.
	 */
	public void setSelectedColumns ( List columns )
	{
		// Elements that are not String are skipped silently. Null elements pass the cast and are
		// kept.
		this.selectedColumns.clear();
		for ( Iterator it = columns.iterator(); it.hasNext(); )
		{
			try
			{
				String s = (String) it.next();
				this.selectedColumns.add( s );
			}
			catch ( ClassCastException e )
			{
			}
		}
	}
	
	/**
	 * Removes all selected columns.
	 */
	public void clearSelectedColumns ()
	{
		this.selectedColumns.clear();
	}
	
	/**
	 * Get a number of columns that should not be selected in the resulting SQL
	 * statement.
	 * 
	 * @return list of columns.
	 */
	public List getProhibitedColumns ()
	{
		return this.prohibitedColumns;
	}
	
	/**
	 * Adds a column to the list of prohibited columns.
	 * 
	 * @param identifier the identifier of the column that should not be
	 *            selected.
	 */
	public void addProhibitedColumn ( String identifier )
	{
		this.prohibitedColumns.add( identifier );
	}
	
	/**
	 * Sets a number of columns that should not be selected in the resulting SQL
	 * statement.
	 * 
	 * @param columns list of columns.
	 */
	public void setProhibitedColumns ( List columns )
	{
		this.prohibitedColumns.clear();
		for ( Iterator it = columns.iterator(); it.hasNext(); )
		{
			try
			{
				String s = (String) it.next();
				this.prohibitedColumns.add( s );
			}
			catch ( ClassCastException e )
			{
			}
		}
	}
	
	/**
	 * Removes all prohibited columns.
	 */
	public void clearProhibitedColumns ()
	{
		this.prohibitedColumns.clear();
	}
	
	/**
	 * Get the number of columns by which to order the result set.
	 * 
	 * @return a list of order columns.
	 */
	public List getOrderByColumns ()
	{
		return this.orderColumns;
	}
	
	/**
	 * Adds a column to the list of order columns.
	 * 
	 * @param orderby the identifier of the column by which to order.
	 */
	public void addOrderByColumn ( SQLOrderByObject orderby )
	{
		// Null is ignored here, unlike the other add methods.
		if ( orderby != null )
		{
			this.orderColumns.add( orderby );
		}
	}
	
	/**
	 * Sets the number of columns by which to order the result set.
	 * 
	 * @param columns list of SQLOrderByObject objects.
	 */
	public void setOrderByColumns ( List columns )
	{
		this.orderColumns.clear();
		for ( Iterator it = columns.iterator(); it.hasNext(); )
		{
			try
			{
				SQLOrderByObject s = (SQLOrderByObject) it.next();
				this.orderColumns.add( s );
			}
			catch ( ClassCastException e )
			{
			}
		}
	}
	
	/**
	 * Removes all columns To order the result set by.
	 */
	public void clearOrderByColumns ()
	{
		this.orderColumns.clear();
	}
	
	/**
	 * 
	 * Get the number of columns by which to group the result set.
	 * 
	 * @return a list of group columns.
	 */
	public List getGroupByColumns ()
	{
		return this.groupByColumns;
	}
	
	/**
	 * Adds a column to the list of group columns.
	 * 
	 * @param groupby the identifier of the column by which to group.
	 */
	public void addGroupByColumn ( String groupby )
	{
		this.groupByColumns.add( groupby );
	}
	
	/**
	 * Sets the number of columns by which to group the result set.
	 * 
	 * @param columns list of group columns(Strings).
	 */
	public void setGroupByColumns ( List columns )
	{
		this.groupByColumns.clear();
		for ( Iterator it = columns.iterator(); it.hasNext(); )
		{
			try
			{
				String s = (String) it.next();
				this.groupByColumns.add( s );
			}
			catch ( ClassCastException e )
			{
			}
		}
	}
	
	/**
	 * Removes all columns To group the result set by.
	 */
	public void clearGroupByColumns ()
	{
		this.groupByColumns.clear();
	}
	
	/*
	 * Get the order of the results. Is 'true' for an ascending order, 'false'
	 * for an descending order and 'null' if the order is unspecified.
	 * 
	 * @return order of results.
	 */
	public Boolean isAscendingOrder ()
	{
		return this.ascending;
	}
	
	/*
	 * Sets the order of the results. Is 'true' for an ascending order, 'false'
	 * for an descending order and 'null' if the order is unspecified.
	 * 
	 * @param order order of result columns. 
	 */
	public void setAscendingOrder ( Boolean order )
	{
		this.ascending = order;
	}
	
	/**
	 * Remove all SQL selected objects from the internal list.
	 */
	public void clearSQLSelectedObjects ()
	{
		this.selectedObjects.clear();
	}
	
	/**
	 * Return the list of SQL selected objects.
	 * 
	 * @return list of SQL selected objects.
	 */
	public List getSQLSelectedObjects ()
	{
		return this.selectedObjects;
	}
	
	/**
	 * Add an SQL selected object to the top level in the list of selected
	 * objects.
	 * 
	 * @param selected SQLSelectObject that should be added.
	 */
	public void addSQLSelectedObject ( SQLSelectedObject selected )
	{
		this.selectedObjects.add( selected );
	}
	
	/**
	 * Returns the map of constant values.
	 * 
	 * @return map of constant values.
	 */
	public Map getConstantValues ()
	{
		return this.constantValues;
	}
	
	/**
	 * Returns the map of container values.
	 * 
	 * @return map of container values.
	 */
	public Map getContainerValues ()
	{
		return this.containerValues;
	}
	
	/**
	 * Add a new value for a constant.
	 * 
	 * @param constant name of the constant.
	 * @param value new value.
	 */
	public void addConstantValue ( String constant, Object value )
	{
		// Each constant maps to a list of values. A value that is already in the list by equals is
		// not added again.
		List l = (List) this.constantValues.get( constant );
		if ( l == null )
		{
			l = new java.util.LinkedList();
			this.constantValues.put( constant, l );
		}
		if ( !l.contains( value ) )
		{
			l.add( value );
		}
	}
	
	/**
	 * Removes all values for a constant.
	 * 
	 * @param constant name of the constant.
	 */
	public void removeConstantValues ( String constant )
	{
		if ( constant != null )
		{
			this.constantValues.remove( constant );
		}
	}
	
	/**
	 * Returns the first value for a constant.
	 * 
	 * @param constant name of the constant.
	 */
	public Object getConstantValue ( String constant )
	{
		Object ret = null;
		List l = (List) this.constantValues.get( constant );
		// Returns null both for an unknown constant and for one with an empty list.
		if ( l != null && l.size() > 0 )
		{
			ret = l.get( 0 );
		}
		return ret;
	}
	
	/**
	 * Add a new value for a container placeholder.
	 * 
	 * @param attribute name of the container.
	 * @param value new value.
	 */
	public void addContainerValue ( String attribute, Object value )
	{
		// A container holds one value, so a second put with the same name replaces the first.
		this.containerValues.put( attribute, value );
	}
	
	/**
	 * Use a new value for a constant by setting it.
	 * 
	 * @param constant name of the constant.
	 * @param value new value.
	 */
	public void setConstantValue ( String constant, Object value )
	{
		// Replaces all values of the constant with this single value and reuses the existing list.
		List l = (List) this.constantValues.get( constant );
		if ( l == null )
		{
			l = new LinkedList();
			this.constantValues.put( constant, l );
		}
		l.clear();
		l.add( value );
	}
	
	/**
	 * Use a new values for constants by setting the map.
	 * 
	 * @param constants map of constants.
	 */
	public void setConstantValues ( Map constants )
	{
		this.constantValues.clear();
		for ( Iterator it = constants.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) it.next();
			try
			{
				// Entries with a non-String key or a non-List value are skipped. Accepted lists
				// are stored without copying.
				String s = (String) entry.getKey();
				List l = (List) entry.getValue();
				this.constantValues.put( s, l );
			}
			catch ( ClassCastException e )
			{
			}
		}
	}
	
	/**
	 * Use new values for containers by setting the map.
	 * 
	 * @param attributes map of container values.
	 */
	public void setContainerValues ( Map attributes )
	{
		this.containerValues.clear();
		for ( Iterator it = attributes.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) it.next();
			try
			{
				String s = (String) entry.getKey();
				this.containerValues.put( s, entry.getValue() );
			}
			catch ( ClassCastException e )
			{
			}
		}
	}
	
	/**
	 * Removes all constant values.
	 */
	public void clearConstantValues ()
	{
		this.constantValues.clear();
	}
	
	/**
	 * Removes all container values.
	 */
	public void clearContainerValues ()
	{
		this.containerValues.clear();
	}
	
	/**
	 * Writes the selection to an output stream as XML.
	 * 
	 * @param output stream where to append the selection as XML data.
	 * @throws IOException thrown when an IO error occurs while writing the
	 *             stream.
	 * @throws SQLBundleException generic bundle exception.
	 */
	public void writeToStream ( OutputStream output )
									throws IOException, SQLBundleException
	{
		if ( output == null )
		{
			return;
		}
		OutputStreamWriter os = new OutputStreamWriter( output );
		BufferedWriter writer = new BufferedWriter( os );

		// The writer uses the platform default charset. Its Java name is translated for the XML
		// declaration: UTF8 becomes UTF-8, and ISO8859_1, ISO8859_15, ISO-8859-15, Cp1252 and
		// Cp1250 are all declared as ISO-8859-1. Any other name is written unchanged.
		String enc = os.getEncoding();
		if ( "UTF8".equalsIgnoreCase( enc ) )
		{
			enc = "UTF-8";
		}
		else if ( "ISO8859_1".equalsIgnoreCase( enc ) )
		{
			enc = "ISO-8859-1";
		}
		else if ( "ISO8859_15".equalsIgnoreCase( enc ) )
		{
			enc = "ISO-8859-1";
		}
		else if ( "ISO-8859-15".equalsIgnoreCase( enc ) )
		{
			enc = "ISO-8859-1";
		}
		else if ( "Cp1252".equalsIgnoreCase( enc ) )
		{
			enc = "ISO-8859-1";
		}
		else if ( "Cp1250".equalsIgnoreCase( enc ) )
		{
			enc = "ISO-8859-1";
		}

		writer.write( new StringBuffer( "<?xml version=\"1.0\" encoding=\"" ).
									append( enc ).
									append( "\" standalone=\"yes\"?>" ).
									toString() );
		writer.write( "<" + Tags.ROOT + ">" );

		writer.write( "<" + Tags.SELECT_ALL_COLUMNS + ">" );
		// The reader treats only "TRUE", in any case, as true and anything else as false. The
		// ascending order uses "NULL" to keep the three states apart.
		writer.write( this.shouldSelectAll ? "TRUE" : "FALSE" );
		writer.write( "</" + Tags.SELECT_ALL_COLUMNS + ">" );
		
		writer.write( "<" + Tags.ADD_KEY_COLUMNS + ">" );
		writer.write( this.shouldAddKeyColumns ? "TRUE" : "FALSE" );
		writer.write( "</" + Tags.ADD_KEY_COLUMNS + ">" );

		writer.write( "<" + Tags.ASCENDING_ORDER + ">" );
		writer.write( this.ascending == null ? "NULL" : ( this.ascending.booleanValue() ? "TRUE" : "FALSE" ) );
		writer.write( "</" + Tags.ASCENDING_ORDER + ">" );

		for ( Iterator it = this.selectedColumns.iterator(); it.hasNext(); )
		{
			writer.write( "<" + Tags.SELECTED_COLUMN + ">" );
			writer.write( StringUtilities.encodeXMLString( (String) it.next() ) );
			writer.write( "</" + Tags.SELECTED_COLUMN + ">" );
		}

		for ( Iterator it = this.prohibitedColumns.iterator(); it.hasNext(); )
		{
			writer.write( "<" + Tags.PROHIBITED_COLUMN + ">" );
			writer.write( StringUtilities.encodeXMLString( (String) it.next() ) );
			writer.write( "</" + Tags.PROHIBITED_COLUMN + ">" );
		}

		for ( Iterator it = this.orderColumns.iterator(); it.hasNext(); )
		{
			SQLOrderByObject orderby = (SQLOrderByObject) it.next();
			// The asc attribute holds the direction of each column. The reader treats a missing
			// attribute as ascending.
			writer.write( new StringBuffer( "<" ).
										append( Tags.ORDER_COLUMN ).
										append( " " ).
										append( Tags.ORDER_COLUMN_ASCENDING ).
										append( "=\"" ).
										append( orderby.isAscending()
												? "TRUE"
												: "FALSE" ).
										append( "\">" ).
										toString() );
			writer.write( StringUtilities.encodeXMLString( orderby.getIdentifier() ) );
			writer.write( "</" + Tags.ORDER_COLUMN + ">" );
		}

		for ( Iterator it = this.groupByColumns.iterator(); it.hasNext(); )
		{
			writer.write( "<" + Tags.GROUP_COLUMN + ">" );
			writer.write( StringUtilities.encodeXMLString( (String) it.next() ) );
			writer.write( "</" + Tags.GROUP_COLUMN + ">" );
		}

		for ( Iterator it = this.constantValues.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) it.next();
			// The name is encoded once. Each value in the constant's list is written as its own
			// constant element with that name, and reading appends them back to one list in
			// document order.
			String constant = StringUtilities.encodeXMLString( (String) entry.getKey() );
			List l = (List) entry.getValue();
			Iterator iter = l.iterator();
			while ( iter.hasNext() )
			{
				// The helper returns an Integer class index in o[0] and a string form in o[1]. The
				// reader passes both back to generateObjectFromIndexAndString to restore the
				// value.
				Object[] o = DefaultSQLBuilder.generateIndexAndStringFromObject( iter.next() );
				writer.write( "<" + Tags.CONSTANT_VALUE + ">" );
				writer.write( "<" + Tags.CONSTANT_VALUE_NAME + ">" );
				writer.write( constant );
				writer.write( "</" + Tags.CONSTANT_VALUE_NAME + ">" );
				writer.write( "<" + Tags.CONSTANT_VALUE_CLASS + ">" );
				writer.write( StringUtilities.encodeXMLString( ( (Integer) o[0] ).toString() ) );
				writer.write( "</" + Tags.CONSTANT_VALUE_CLASS + ">" );
				writer.write( "<" + Tags.CONSTANT_VALUE_OBJECT + ">" );
				writer.write( StringUtilities.encodeXMLString( (String) o[1] ) );
				writer.write( "</" + Tags.CONSTANT_VALUE_OBJECT + ">" );
				writer.write( "</" + Tags.CONSTANT_VALUE + ">" );
			}
		}

		for ( Iterator it = this.containerValues.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object[] o = DefaultSQLBuilder.generateIndexAndStringFromObject( entry.getValue() );
			writer.write( "<" + Tags.CONTAINER_VALUE + ">" );
			writer.write( "<" + Tags.CONTAINER_VALUE_NAME + ">" );
			writer.write( StringUtilities.encodeXMLString( (String) entry.getKey() ) );
			writer.write( "</" + Tags.CONTAINER_VALUE_NAME + ">" );
			writer.write( "<" + Tags.CONTAINER_VALUE_CLASS + ">" );
			writer.write( StringUtilities.encodeXMLString( ( (Integer) o[0] ).toString() ) );
			writer.write( "</" + Tags.CONTAINER_VALUE_CLASS + ">" );
			writer.write( "<" + Tags.CONTAINER_VALUE_OBJECT + ">" );
			writer.write( StringUtilities.encodeXMLString( (String) o[1] ) );
			writer.write( "</" + Tags.CONTAINER_VALUE_OBJECT + ">" );
			writer.write( "</" + Tags.CONTAINER_VALUE + ">" );
		}
		
		refWriteSelectedObjects( writer, this.selectedObjects );

		writer.write( "</" + Tags.ROOT + ">" );
		// The writer is flushed but not closed, so the caller's stream stays open and the caller
		// still owns it.
		writer.flush();
	}

	private void refWriteSelectedObjects ( BufferedWriter writer, List objects )
						throws IOException
	{
		// A null or empty list writes no selected-objects element at all.
		if ( objects != null && objects.size() > 0 )
		{
			writer.write( "<" + Tags.SELECTED_OBJECTS + ">" );
			Iterator iter = objects.iterator();
			while ( iter.hasNext() )
			{
				SQLSelectedObject sel = (SQLSelectedObject) iter.next();
				SQLChoiceObject choiceobject = sel.getValue();
				if ( choiceobject == null )
				{
					continue;
				}

				writer.write( "<" + Tags.SELECTED_OBJECT + ">" );
				writer.write( "<" + Tags.SELECTED_OBJECT_CONNECTION + ">" );
				writer.write( "" + sel.getConnectionType() );
				writer.write( "</" + Tags.SELECTED_OBJECT_CONNECTION + ">" );
					
				writer.write( "<" + Tags.CHOICE_OBJECT + ">" );
				writer.write( "<" + Tags.CHOICE_OBJECT_IDENTIFIER + ">" );
				writer.write( StringUtilities.encodeXMLString( choiceobject.getIdentifier() ) );
				writer.write( "</" + Tags.CHOICE_OBJECT_IDENTIFIER + ">" );
				writer.write( "<" + Tags.CHOICE_OBJECT_SEARCHTYPE + ">" );
				writer.write( "" + choiceobject.getSearchType() );
				writer.write( "</" + Tags.CHOICE_OBJECT_SEARCHTYPE + ">" );
				
				Object value = null;
				Object lowerValue = null;
				Object upperValue = null;
				boolean function = false;
				// Values that are SQLValueObject are written as their key only. is-function="true"
				// and the parents element let the reader wrap them again into
				// DefaultSQLValueObject, which carries the same parent functions.
				if ( choiceobject.getValue() != null &&
						choiceobject.getValue() instanceof SQLValueObject )
				{
					SQLValueObject valueObject = (SQLValueObject) choiceobject.getValue();
					value = valueObject.getKey();
					lowerValue = choiceobject.getLowerValue();
					upperValue = choiceobject.getUpperValue();
					if ( lowerValue != null && lowerValue instanceof SQLValueObject )
					{
						lowerValue = ((SQLValueObject) lowerValue).getKey();
					}
					if ( upperValue != null && upperValue instanceof SQLValueObject )
					{
						upperValue = ((SQLValueObject) upperValue).getKey();
					}
					
					// Parent functions are written inside the choice element, before choice-value.
					if ( valueObject.getSQLParentFunctionNames().size() > 0 )
					{
						writer.write( "<" + Tags.PARENT_FUNCTIONS + ">" );
						for ( Iterator it = valueObject.getSQLParentFunctionNames().iterator(); it.hasNext(); )
						{
							try
							{
								SQLParentFunction parentFunction = valueObject.getSQLParentFunction( (String) it.next() );
								refWriteParentFunction( writer, parentFunction );
							}
							catch ( FunctionNotFoundException e )
							{
							}
						}
						writer.write( "</" + Tags.PARENT_FUNCTIONS + ">" );
					}
					
					function = true;
				}
				else
				{
					value = choiceobject.getValue();
					lowerValue = choiceobject.getLowerValue();
					upperValue = choiceobject.getUpperValue();
				}
				
				Object[] o = DefaultSQLBuilder.generateIndexAndStringFromObject( value );
				// Unlike constants and containers, the class index of a choice value goes into an
				// attribute, not a child element.
				writer.write( "<" + Tags.CHOICE_OBJECT_VALUE + " " +
											Tags.CHOICE_OBJECT_VALUE_CLASS + "=\"" +
											o[0] + "\"" );
				if ( function )
				{
					writer.write( " " + Tags.CHOICE_OBJECT_IS_FUNCTION + "=\"true\"" );
				}
				writer.write( ">" );
				writer.write( StringUtilities.encodeXMLString( (String) o[1] ) );
				writer.write( "</" + Tags.CHOICE_OBJECT_VALUE + ">" );
				
				o = DefaultSQLBuilder.generateIndexAndStringFromObject( lowerValue );
				writer.write( "<" + Tags.CHOICE_OBJECT_LOWERVALUE + " " +
											Tags.CHOICE_OBJECT_VALUE_CLASS + "=\"" +
											o[0] + "\">" );
				writer.write( StringUtilities.encodeXMLString( (String) o[1] ) );
				writer.write( "</" + Tags.CHOICE_OBJECT_LOWERVALUE + ">" );
				
				o = DefaultSQLBuilder.generateIndexAndStringFromObject( upperValue );
				writer.write( "<" + Tags.CHOICE_OBJECT_UPPERVALUE + " " +
											Tags.CHOICE_OBJECT_VALUE_CLASS + "=\"" +
											o[0] + "\">" );
				writer.write( StringUtilities.encodeXMLString( (String) o[1] ) );
				writer.write( "</" + Tags.CHOICE_OBJECT_UPPERVALUE + ">" );
				
				writer.write( "</" + Tags.CHOICE_OBJECT + ">" );
				// Child selections are nested inside their parent selected-object, after the
				// choice. The reader rebuilds the tree from this nesting.
				refWriteSelectedObjects( writer, sel.getSQLSelectedObjects() );
				writer.write( "</" + Tags.SELECTED_OBJECT + ">" );
			}

			writer.write( "</" + Tags.SELECTED_OBJECTS + ">" );
		}
	}

	private void refWriteParentFunction ( BufferedWriter writer,
											SQLParentFunction parentFunction )
								throws IOException
	{
		// A null function writes nothing. Nested parent functions are written recursively inside
		// their parent element.
		if ( parentFunction != null )
		{
			writer.write( "<" + Tags.PARENT_FUNCTION + ">" );
			
			writer.write( "<" + Tags.PARENT_FUNCTION_NAME + ">" );
			writer.write( StringUtilities.encodeXMLString( parentFunction.getName() ) );
			writer.write( "</" + Tags.PARENT_FUNCTION_NAME + ">" );
			
			Object[] o = DefaultSQLBuilder.generateIndexAndStringFromObject( parentFunction.getKey() );
			writer.write( "<" + Tags.PARENT_FUNCTION_VALUE + " " +
										Tags.PARENT_FUNCTION_CLASS + "=\"" +
										o[0] + "\">" );
			writer.write( StringUtilities.encodeXMLString( (String) o[1] ) );
			writer.write( "</" + Tags.PARENT_FUNCTION_VALUE + ">" );
			
			for ( Iterator it = parentFunction.getParentFunctionNames().iterator(); it.hasNext(); )
			{
				try
				{
					SQLParentFunction pf = parentFunction.getParentFunction( (String) it.next() );
					refWriteParentFunction( writer, pf );
				}
				catch ( FunctionNotFoundException e )
				{
				}
			}
			
			writer.write( "</" + Tags.PARENT_FUNCTION + ">" );
		}
	}

	/**
	 * Reads the selection from a stream.
	 * 
	 * @param input input data stream that contains the selection as XML data.
	 * @throws IOException thrown when an IO error occurs while reading the
	 *             stream.
	 * @throws SQLBundleException generic bundle exception.
	 */
	public void readFromStream ( InputStream input )
										throws IOException, SQLBundleException
	{
		if ( input == null )
		{
			return;
		}

		// The whole input is buffered first because the retry path in the catch block parses the
		// same bytes a second time.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ( ( n = input.read( chunk ) ) != -1 )
		{
			bytes.write( chunk, 0, n );
		}
		byte[] buf = bytes.toByteArray();
		
		// Reading replaces the content rather than merging it. The three flags are overwritten
		// only when their elements appear in the data.
		this.containerValues.clear();
		this.constantValues.clear();
		this.orderColumns.clear();
		this.groupByColumns.clear();
		this.prohibitedColumns.clear();
		this.selectedColumns.clear();
		this.selectedObjects.clear();
		
		try
		{
			Handler handler = new Handler();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill in localName, which is the only name the
			// Handler compares against.
			factory.setNamespaceAware( true );
			// External entities are not resolved, so the parse depends only on the buffered bytes.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			SAXParser parser = factory.newSAXParser();
			parser.parse( new ByteArrayInputStream( buf ), handler );
		}
		catch ( SAXParseException saxexc )
		{
			String msg = saxexc.getMessage();
			// Only parse errors whose message names Cp1252 or Cp1250 lead to a second attempt.
			// These are the Java charset names that a writer may have put into the XML
			// declaration. Any other parse error is printed and rethrown as an IOException.
			if ( msg.indexOf( "Cp1252" ) < 0 &&
					msg.indexOf( "Cp1250" ) < 0 )
			{
				saxexc.printStackTrace();
				throw (IOException) new IOException( saxexc.toString() ).initCause( saxexc );
			}
			else
			{
				// try to find encoding and replace it by ISO-8859-1
				String str = new String( buf, "ISO-8859-1" );
				
				int i = -1;
				String enc = null;
				
				// Cp1252 is checked before Cp1250, and only the first occurrence anywhere in the
				// text is replaced. For example, encoding="Cp1252" in the declaration becomes
				// encoding="ISO-8859-1".
				if ( i < 0 && enc == null )
				{
					int index = str.indexOf( "Cp1252" );
					if ( index >= 0 )
					{
						i = index;
						enc = "Cp1252";
					}
				}
				
				if ( i < 0 && enc == null )
				{
					int index = str.indexOf( "Cp1250" );
					if ( index >= 0 )
					{
						i = index;
						enc = "Cp1250";
					}
				}

				StringBuffer xml;
				if ( i >= 0 && enc != null )
				{
					xml = new StringBuffer( str.substring( 0, i ) );
					xml.append( "ISO-8859-1" );
					xml.append( str.substring( i + enc.length(), str.length() ) );
				}
				else
				{
					xml = new StringBuffer( str );
				}
				
				try
				{
					// The first parse may already have added entries before it failed, so
					// everything is cleared again to keep them from appearing twice.
					this.containerValues.clear();
					this.constantValues.clear();
					this.orderColumns.clear();
					this.groupByColumns.clear();
					this.prohibitedColumns.clear();
					this.selectedColumns.clear();
					this.selectedObjects.clear();
					
					Handler handler = new Handler();
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware( true );
					factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
					factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
					SAXParser parser = factory.newSAXParser();
					// The second parse reads the rewritten text as characters rather than bytes.
					parser.parse( new InputSource( new StringReader( xml.toString() ) ), handler );
				}
				catch ( Exception ex )
				{
					ex.printStackTrace();
					throw (IOException) new IOException( ex.toString() ).initCause( ex );
				}
			}
		}
		catch ( Exception ex )
		{
			// Errors are printed and rethrown as an IOException.
			ex.printStackTrace();
			throw (IOException) new IOException( ex.toString() ).initCause( ex );
		}
	}

	/**
	 * Write this selection into an ObjectOutput object using
	 * writeObject().
	 * 
	 * @param out ObjectOutput that is the target for serializing
	 *   this object.
	 * @throws IOException generic io error.
	 */
	public void writeExternal ( ObjectOutput out )
							throws IOException
	{
		// The write order must match readExternal exactly. readExternal replaces the collection
		// instances instead of clearing them.
		out.writeObject( this.selectedColumns );
		out.writeObject( this.prohibitedColumns );
		out.writeObject( this.orderColumns );
		out.writeObject( this.groupByColumns );
		out.writeObject( this.selectedObjects );
		out.writeObject( this.constantValues );
		out.writeObject( this.containerValues );
		out.writeBoolean( this.shouldSelectAll );
		out.writeBoolean( this.shouldAddKeyColumns );
		out.writeObject( this.ascending );
	}

	/**
	 * Read this selection from an ObjectInput object using
	 * readObject().
	 * 
	 * @param in ObjectInput class that has written this object before
	 *   using writeExternal(ObjectOutput).
	 * @throws IOException generic io error.
	 */
	public void readExternal ( ObjectInput in )
							throws IOException, ClassNotFoundException
	{
		this.selectedColumns = (List) in.readObject();
		this.prohibitedColumns = (List) in.readObject();
		this.orderColumns = (List) in.readObject();
		this.groupByColumns = (List) in.readObject();
		this.selectedObjects = (List) in.readObject();
		this.constantValues = (Map) in.readObject();
		this.containerValues = (Map) in.readObject();
		this.shouldSelectAll = in.readBoolean();
		this.shouldAddKeyColumns = in.readBoolean();
		this.ascending = (Boolean) in.readObject();
	}
	
	/**
	 * These names define the XML format. Renaming one makes data written earlier unreadable.
	 */
	private class Tags
	{
		public final static String ROOT = "selection";
		
		public final static String SELECT_ALL_COLUMNS = "select-all-columns";
		
		public final static String ADD_KEY_COLUMNS = "add-key-columns";
		
		public final static String ASCENDING_ORDER = "ascending-order";
		
		public final static String SELECTED_COLUMN = "select-column";
		
		public final static String PROHIBITED_COLUMN = "prohibited-column";

		public final static String ORDER_COLUMN = "order-column";
		
		public final static String ORDER_COLUMN_ASCENDING = "asc";
		
		public final static String GROUP_COLUMN = "group-column";
		
		public final static String CONSTANT_VALUE = "constant";
		
		public final static String CONSTANT_VALUE_NAME = "constant-name";
		
		public final static String CONSTANT_VALUE_CLASS = "constant-class";
		
		public final static String CONSTANT_VALUE_OBJECT = "constant-value";
		
		public final static String CONTAINER_VALUE = "container";
		
		public final static String CONTAINER_VALUE_NAME = "container-name";
		
		public final static String CONTAINER_VALUE_CLASS = "container-class";
		
		public final static String CONTAINER_VALUE_OBJECT = "container-value";
		
		public final static String SELECTED_OBJECTS = "selected-objects";
		
		public final static String SELECTED_OBJECT = "selected-object";
		
		public final static String SELECTED_OBJECT_CONNECTION = "connection-type";

		public final static String CHOICE_OBJECT = "choice";
		
		public final static String CHOICE_OBJECT_IDENTIFIER = "choice-identifier";
		
		public final static String CHOICE_OBJECT_SEARCHTYPE = "choice-searchtype";
		
		public final static String CHOICE_OBJECT_VALUE = "choice-value";
		
		public final static String CHOICE_OBJECT_VALUE_CLASS = "choice-class";
		
		public final static String CHOICE_OBJECT_IS_FUNCTION = "is-function";
		
		public final static String CHOICE_OBJECT_LOWERVALUE = "choice-lowervalue";
		
		public final static String CHOICE_OBJECT_UPPERVALUE = "choice-uppervalue";
		
		public final static String PARENT_FUNCTIONS = "parents";
		
		public final static String PARENT_FUNCTION = "parent";
		
		public final static String PARENT_FUNCTION_NAME = "parent-name";
		
		public final static String PARENT_FUNCTION_CLASS = "parent-class";
		
		public final static String PARENT_FUNCTION_VALUE = "parent-value";
	}

	/**
	 * SAX handler that checks each element against the parent element on the stack and fills the
	 * enclosing selection. Selected objects and parent functions are first collected as
	 * SelectObject and Parent trees and converted when their closing tags are reached.
	 */
	private class Handler extends DefaultHandler
	{
		private java.util.List stack = new java.util.LinkedList();

		private String value = null;

		private boolean orderbyAscending = false;

		private String constantName = null;
		
		private int constantClass = -1;
		
		private String constantValue = null;

		private String containerName = null;
		
		private int containerClass = -1;
		
		private String containerValue = null;

		private SelectObject startSelectObject;

		private SelectObject currentSelectObject;
		
		private Parent currentParent;

		Handler ()
		{
		}

		public void startElement ( String namespaceURI,
										String localName,
										String qName,
										Attributes atts )
						throws SAXException
		{
			// Resetting the collected text at every tag keeps whitespace between elements from
			// being prefixed to the next element's text.
			this.value = null;

			if ( this.stack.size() > 0 )
			{
				// The top of the stack is the enclosing element, and only the listed child names
				// are allowed under it. Any other element throws, and readFromStream catches the
				// exception, prints it and rethrows it as an IOException.
				String level = (String) this.stack.get( this.stack.size() - 1 );
				boolean notvalid = true;

				if ( level.equals( Tags.ROOT ) )
				{
					if ( localName.equals( Tags.SELECTED_COLUMN ) ||
							localName.equals( Tags.ORDER_COLUMN ) ||
							localName.equals( Tags.GROUP_COLUMN ) ||
							localName.equals( Tags.CONSTANT_VALUE ) ||
							localName.equals( Tags.CONTAINER_VALUE ) ||
							localName.equals( Tags.SELECTED_OBJECTS ) ||
							localName.equals( Tags.SELECT_ALL_COLUMNS ) || 
							localName.equals( Tags.ADD_KEY_COLUMNS ) || 
							localName.equals( Tags.ASCENDING_ORDER ) ||
							localName.equals( Tags.PROHIBITED_COLUMN ) )
					{
						notvalid = false;
						
						if ( localName.equals( Tags.SELECTED_OBJECTS ) )
						{
							// The start object is a sentinel whose nextObjects hold the top-level
							// selections. Its before of null marks the top of the tree.
							this.startSelectObject = new SelectObject();
							this.startSelectObject.before = null;
							this.currentSelectObject = this.startSelectObject;
						}
						else if ( localName.equals( Tags.ORDER_COLUMN ) )
						{
							String s = atts.getValue( Tags.ORDER_COLUMN_ASCENDING );
							if ( s == null )
							{
								// A missing asc attribute means ascending.
								this.orderbyAscending = true;
							}
							else
							{
								this.orderbyAscending = "TRUE".equalsIgnoreCase( s );
							}
						}
					}
				}
				else if ( level.equals( Tags.CONSTANT_VALUE ) )
				{
					if ( localName.equals( Tags.CONSTANT_VALUE_NAME ) ||
							localName.equals( Tags.CONSTANT_VALUE_CLASS ) ||
							localName.equals( Tags.CONSTANT_VALUE_OBJECT ) )
					{
						notvalid = false;
					}
				}
				else if ( level.equals( Tags.CONTAINER_VALUE ) )
				{
					if ( localName.equals( Tags.CONTAINER_VALUE_NAME ) ||
							localName.equals( Tags.CONTAINER_VALUE_CLASS ) ||
							localName.equals( Tags.CONTAINER_VALUE_OBJECT ) )
					{
						notvalid = false;
					}
				}
				else if ( level.equals( Tags.SELECTED_OBJECTS ) )
				{
					if ( localName.equals( Tags.SELECTED_OBJECT ) )
					{
						notvalid = false;
						// Linking the new node to its parent through before lets endElement climb
						// back up when the element closes.
						SelectObject newobject = new SelectObject();
						newobject.before = this.currentSelectObject;
						this.currentSelectObject.nextObjects.add( newobject );
						this.currentSelectObject = newobject;
					}
				}
				else if ( level.equals( Tags.SELECTED_OBJECT ) )
				{
					if ( localName.equals( Tags.SELECTED_OBJECTS ) ||
							localName.equals( Tags.CHOICE_OBJECT ) ||
							localName.equals( Tags.SELECTED_OBJECT_CONNECTION ) )
					{
						notvalid = false;
					}
				}
				else if ( level.equals( Tags.CHOICE_OBJECT ) )
				{
					if ( localName.equals( Tags.CHOICE_OBJECT_IDENTIFIER ) ||
							localName.equals( Tags.CHOICE_OBJECT_SEARCHTYPE ) ||
							localName.equals( Tags.CHOICE_OBJECT_VALUE ) || 
							localName.equals( Tags.CHOICE_OBJECT_LOWERVALUE ) || 
							localName.equals( Tags.CHOICE_OBJECT_UPPERVALUE ) || 
							localName.equals( Tags.PARENT_FUNCTIONS ) )
					{
						notvalid = false;
						
						if ( localName.equals( Tags.CHOICE_OBJECT_VALUE ) )
						{
							// Integer.parseInt throws NumberFormatException when the class
							// attribute is missing or not a number. That exception ends the parse.
							this.currentSelectObject.valueClass = Integer.parseInt( atts.getValue( Tags.CHOICE_OBJECT_VALUE_CLASS ) );
							this.currentSelectObject.isFunction = "true".equalsIgnoreCase( atts.getValue( Tags.CHOICE_OBJECT_IS_FUNCTION ) );
						}
						else if ( localName.equals( Tags.CHOICE_OBJECT_LOWERVALUE ) )
						{
							this.currentSelectObject.lowerValueClass = Integer.parseInt( atts.getValue( Tags.CHOICE_OBJECT_VALUE_CLASS ) );
						}
						else if ( localName.equals( Tags.CHOICE_OBJECT_UPPERVALUE ) )
						{
							this.currentSelectObject.upperValueClass = Integer.parseInt( atts.getValue( Tags.CHOICE_OBJECT_VALUE_CLASS ) );
						}
						else if ( localName.equals( Tags.PARENT_FUNCTIONS ) )
						{
							// parentFunctions stays null unless a parents element appears, and
							// recBuildSQLSelectedObject then passes a null list.
							this.currentSelectObject.parentFunctions = new LinkedList();
						}
					}
				}
				else if ( level.equals( Tags.PARENT_FUNCTIONS ) )
				{
					if ( localName.equals( Tags.PARENT_FUNCTION ) )
					{
						notvalid = false;
						
						// A parent function directly under parents starts a new chain with before
						// set to null. Nested ones link back to their enclosing function.
						this.currentParent = new Parent();
						this.currentParent.before = null;
						this.currentSelectObject.parentFunctions.add( this.currentParent );
					}
				}
				else if ( level.equals( Tags.PARENT_FUNCTION ) )
				{
					if ( localName.equals( Tags.PARENT_FUNCTION_NAME ) ||
							localName.equals( Tags.PARENT_FUNCTION_VALUE ) || 
							localName.equals( Tags.PARENT_FUNCTION ) )
					{
						notvalid = false;
						
						if ( localName.equals( Tags.PARENT_FUNCTION_VALUE ) )
						{
							this.currentParent.valueClass = Integer.parseInt( atts.getValue( Tags.PARENT_FUNCTION_CLASS ) );
						}
						else if ( localName.equals( Tags.PARENT_FUNCTION ) )
						{
							Parent newParent = new Parent();
							newParent.before = this.currentParent;
							this.currentParent.parents.add( newParent );
							this.currentParent = newParent;
						}
					}
				}

				if ( notvalid )
				{
					throw new SAXException( "Tag <" + localName + "> is not allowed in tag <" + level + ">." );
				}
				else
				{
					this.stack.add( localName );
				}
			}
			else if ( localName.equals( Tags.ROOT ) )
			{
				this.stack.add( localName );
			}
			else
			{
				throw new SAXException( "No valid bundle definition. Has to start with tag <" + Tags.ROOT + ">" );
			}
		}

		public void endElement ( String namespaceURI, String localName, String qName )
											throws SAXException
		{
			this.value = null;

			if ( this.stack.size() > 0 )
			{
				String starttag = (String) this.stack.get( this.stack.size() - 1 );
				
				if ( starttag.equals( localName ) )
				{
					this.stack.remove( this.stack.size() - 1 );
				}
				else
				{
					throw new SAXException( "Start tag <" + starttag + "> does not match given end tag <" + localName + ">!" );
				}
				
				String level = null;
				if ( this.stack.size() > 0 )
				{
					level = (String) this.stack.get( this.stack.size() - 1 );
				}
				
				if ( level != null )
				{
					if ( level.equals( Tags.ROOT ) && localName.equals( Tags.CONSTANT_VALUE ) )
					{
						// A constant is stored only when its element closes, using the name, class
						// and value collected from its children. Repeated names add further values
						// to the same list, without the duplicate check in addConstantValue.
						List l = (List) DefaultSQLSelection.this.constantValues.get( this.constantName );
						if ( l == null )
						{
							l = new LinkedList();
							DefaultSQLSelection.this.constantValues.put( this.constantName, l );
						}
						l.add( DefaultSQLBuilder.generateObjectFromIndexAndString( this.constantClass, this.constantValue ) );
					}
					else if ( level.equals( Tags.ROOT ) && localName.equals( Tags.CONTAINER_VALUE ) )
					{
						DefaultSQLSelection.this.containerValues.put( this.containerName,
										DefaultSQLBuilder.generateObjectFromIndexAndString( this.containerClass, this.containerValue ) );
					}
					else if ( level.equals( Tags.ROOT ) && localName.equals( Tags.SELECTED_OBJECTS ) )
					{
						try
						{
							// Only the sentinel's direct children become top-level selections.
							// Deeper ones are attached by recBuildSQLSelectedObject.
							for ( Iterator iter = this.startSelectObject.nextObjects.iterator(); iter.hasNext(); )
							{
								SelectObject selobj = (SelectObject) iter.next();
								DefaultSQLSelection.this.selectedObjects.add( recBuildSQLSelectedObject( selobj ) );
							}
							this.startSelectObject = null;
							this.currentSelectObject = this.startSelectObject;
						}
						catch ( ConfigurationException cex )
						{
							throw new SAXException( cex );
						}
					}
					else if ( level.equals( Tags.SELECTED_OBJECTS ) && localName.equals( Tags.SELECTED_OBJECT ) )
					{
						this.currentSelectObject = this.currentSelectObject.before;
					}
					else if ( level.equals( Tags.PARENT_FUNCTIONS ) && localName.equals( Tags.PARENT_FUNCTION ) )
					{
						// Closing a top-level parent function ends the current chain.
						this.currentParent = null;
					}
					else if ( level.equals( Tags.PARENT_FUNCTION ) && localName.equals( Tags.PARENT_FUNCTION ) )
					{
						// Closing a nested parent function returns to the enclosing one.
						this.currentParent = this.currentParent.before;
					}
				}
			}
			else
			{
				throw new SAXException( "No corresponding start tag for end tag <" + localName + ">." );
			}
		}

		public void characters ( char[] ch, int start, int length )
									throws SAXException
		{
			// The parser may deliver one element's text in several calls, so the text is
			// accumulated until the next tag resets it.
			boolean partial = this.value != null;
			if ( this.value != null )
			{
				
				this.value = this.value + new String( ch, start, length );
			}
			else
			{
				this.value = new String( ch, start, length );
			}

			int stacksize = this.stack.size();

			if ( stacksize > 0 )
			{
				String level = null;
				if ( stacksize > 1 )
				{
					// level is the parent element and tag is the current one. Text directly under
					// the root has no parent, so it is ignored.
					level = (String) this.stack.get( stacksize - 2 );
				}
	
				String tag = (String) this.stack.get( stacksize - 1 );
	
				if ( level != null )
				{
					if ( level.equals( Tags.ROOT ) )
					{
						if ( tag.equals( Tags.SELECT_ALL_COLUMNS ) )
						{
							// The flags are compared case-insensitively with "TRUE". Any other
							// text gives false.
							DefaultSQLSelection.this.shouldSelectAll = this.value.equalsIgnoreCase( "TRUE" );
						}
						else if ( tag.equals( Tags.ADD_KEY_COLUMNS ) )
						{
							DefaultSQLSelection.this.shouldAddKeyColumns = this.value.equalsIgnoreCase( "TRUE" );
						}
						else if ( tag.equals( Tags.ASCENDING_ORDER ) )
						{
							if ( this.value.equalsIgnoreCase( "NULL" ) )
							{
								DefaultSQLSelection.this.ascending = null;
							}
							else
							{
								DefaultSQLSelection.this.ascending = new Boolean( this.value.equalsIgnoreCase( "TRUE" ) );
							}
						}
						else if ( tag.equals( Tags.SELECTED_COLUMN ) )
						{
							addOrReplaceLast( DefaultSQLSelection.this.selectedColumns, this.value, partial );
						}
						else if ( tag.equals( Tags.PROHIBITED_COLUMN ) )
						{
							addOrReplaceLast( DefaultSQLSelection.this.prohibitedColumns, this.value, partial );
						}
						else if ( tag.equals( Tags.ORDER_COLUMN ) )
						{
							addOrReplaceLast( DefaultSQLSelection.this.orderColumns, new DefaultSQLOrderByObject( this.value, this.orderbyAscending ), partial );
						}
						else if ( tag.equals( Tags.GROUP_COLUMN ) )
						{
							addOrReplaceLast( DefaultSQLSelection.this.groupByColumns, this.value, partial );
						}
					}
					else if ( level.equals( Tags.CONSTANT_VALUE ) )
					{
						if ( tag.equals( Tags.CONSTANT_VALUE_NAME ) )
						{
							this.constantName = this.value;
						}
						else if ( tag.equals( Tags.CONSTANT_VALUE_CLASS ) )
						{
							// The class index must be a decimal integer, or parsing stops with
							// NumberFormatException.
							this.constantClass = Integer.parseInt( this.value );
						}
						else if ( tag.equals( Tags.CONSTANT_VALUE_OBJECT ) )
						{
							this.constantValue = this.value;
						}
					}
					else if ( level.equals( Tags.CONTAINER_VALUE ) )
					{
						if ( tag.equals( Tags.CONTAINER_VALUE_NAME ) )
						{
							this.containerName = this.value;
						}
						else if ( tag.equals( Tags.CONTAINER_VALUE_CLASS ) )
						{
							this.containerClass = Integer.parseInt( this.value );
						}
						else if ( tag.equals( Tags.CONTAINER_VALUE_OBJECT ) )
						{
							this.containerValue = this.value;
						}
					}
					else if ( level.equals( Tags.SELECTED_OBJECT ) )
					{
						if ( tag.equals( Tags.SELECTED_OBJECT_CONNECTION ) )
						{
							this.currentSelectObject.connection = Integer.parseInt( this.value );
						}
					}
					else if ( level.equals( Tags.CHOICE_OBJECT ) )
					{
						if ( tag.equals( Tags.CHOICE_OBJECT_IDENTIFIER ) )
						{
							this.currentSelectObject.identifier = this.value;
						}
						else if ( tag.equals( Tags.CHOICE_OBJECT_SEARCHTYPE ) )
						{
							this.currentSelectObject.searchtype = Integer.parseInt( this.value );
						}
						else if ( tag.equals( Tags.CHOICE_OBJECT_VALUE ) )
						{
							this.currentSelectObject.value = this.value;
						}
						else if ( tag.equals( Tags.CHOICE_OBJECT_LOWERVALUE ) )
						{
							this.currentSelectObject.lowerValue = this.value;
						}
						else if ( tag.equals( Tags.CHOICE_OBJECT_UPPERVALUE ) )
						{
							this.currentSelectObject.upperValue = this.value;
						}
					}
					else if ( level.equals( Tags.PARENT_FUNCTION ) )
					{
						if ( tag.equals( Tags.PARENT_FUNCTION_NAME ) )
						{
							this.currentParent.name = this.value;
						}
						else if ( tag.equals( Tags.PARENT_FUNCTION_VALUE ) )
						{
							this.currentParent.value = this.value;
						}
					}
				}
			}
		}

		private void addOrReplaceLast ( List l, Object o, boolean partial )
		{
			if ( partial && l.size() > 0 )
			{
				l.set( l.size() - 1, o );
			}
			else
			{
				l.add( o );
			}
		}

		/**
		 * Nested parent functions are built first, in document order, and passed to their parent.
		 */
		private SQLParentFunction recBuildSQLParentFunction ( Parent parent )
		{
			List l = new ArrayList( parent.parents.size() );
			for ( Iterator it = parent.parents.iterator(); it.hasNext(); )
			{
				l.add( recBuildSQLParentFunction( (Parent) it.next() ) );
			}
			return new DefaultSQLParentFunction( parent.name,
					DefaultSQLBuilder.generateObjectFromIndexAndString( parent.valueClass, parent.value ),
					l );
		}

		/**
		 * Builds the selection tree recursively. Class fields that no element set keep 0, and
		 * value fields keep null.
		 */
		private SQLSelectedObject recBuildSQLSelectedObject ( SelectObject obj )
						throws ConfigurationException
		{
			SQLChoiceObject choiceobject = new DefaultSQLChoiceObject( obj.identifier,
																		obj.searchtype );
			Object value = DefaultSQLBuilder.generateObjectFromIndexAndString( obj.valueClass, obj.value );
			Object lowerValue = DefaultSQLBuilder.generateObjectFromIndexAndString( obj.lowerValueClass, obj.lowerValue );
			Object upperValue = DefaultSQLBuilder.generateObjectFromIndexAndString( obj.upperValueClass, obj.upperValue );
			
			if ( obj.isFunction )
			{
				List l = null;
				if ( obj.parentFunctions != null )
				{
					l = new ArrayList( obj.parentFunctions.size() );
					for ( Iterator it = obj.parentFunctions.iterator(); it.hasNext(); )
					{
						Parent parent = (Parent) it.next();
						l.add( recBuildSQLParentFunction( parent ) );
					}
				}
				// The three value objects share the same parent function list, which is null when
				// no parents element was read.
				value = new DefaultSQLValueObject( value, null, l );
				lowerValue = new DefaultSQLValueObject( lowerValue, null, l );
				upperValue = new DefaultSQLValueObject( upperValue, null, l );
			}
			
			choiceobject.setValue( value );
			choiceobject.setLowerValue( lowerValue );
			choiceobject.setUpperValue( upperValue );

			DefaultSQLSelectedObject selectedObject = new DefaultSQLSelectedObject( choiceobject, obj.connection );

			if ( obj.nextObjects != null )
			{
				for ( Iterator it = obj.nextObjects.iterator(); it.hasNext(); )
				{
					selectedObject.addSQLSelectedObject( recBuildSQLSelectedObject( (SelectObject) it.next() ) );
				}
				return selectedObject;
			}
			else
			{
				return selectedObject;
			}
		}
	}

	/**
	 * Intermediate node for one selected-object element. before points to the enclosing node, and
	 * nextObjects holds the nested ones.
	 */
	private class SelectObject
	{
		public String identifier;

		public int searchtype;

		public String value;

		public int valueClass;

		public String lowerValue;

		public int lowerValueClass;

		public String upperValue;

		public int upperValueClass;

		public int connection;

		public SelectObject before;

		public List nextObjects = new LinkedList();
		
		public List parentFunctions;
		
		public boolean isFunction = false;
	}
	
	/**
	 * Intermediate node for one parent function. before points to the enclosing function, and
	 * parents holds the nested ones.
	 */
	private class Parent
	{
		public String name;
		
		public int valueClass;
		
		public String value;
		
		public List parents = new LinkedList();
		
		public Parent before;
	}
}
