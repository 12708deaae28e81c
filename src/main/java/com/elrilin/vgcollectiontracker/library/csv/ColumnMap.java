/*
 * Maps CSV header names to column positions and reads the current row's values by heading. The
 * constructor indexes the headings, then calls exceptions() so subclasses can alias alternative
 * headings to existing positions through addException. A row must be supplied with setColumnValues
 * before any get call, and the typed getters convert the trimmed string through Utils.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;

public class ColumnMap {

	private String[] columnValues;
	private final HashMap<String, Integer> columnPosMap;
	private final String[] csvColumns;

	public ColumnMap(String[] csvColumns) {
		this.csvColumns = csvColumns;
		this.columnPosMap = new HashMap<>(csvColumns.length);
		for (int i = 0, csvColumnsLength = csvColumns.length; i < csvColumnsLength;
		         i++)
		{
			String column = csvColumns[i];
			// Null or empty headings are not indexed. A repeated heading overwrites the earlier
			// entry, so for ["Name","","Name"] the heading Name maps to 2.
			if (column != null && column.length() > 0)
				columnPosMap.put(column, i);
		}
		// Runs from the constructor, so a subclass override executes before that subclass's own
		// field initializers.
		exceptions();
	}

	/**
	 * Leaves the map and the headings null, so inherited methods that read them throw
	 * NullPointerException.
	 */
	protected ColumnMap() {
		columnPosMap = null;
		csvColumns = null;
	}

	public boolean containsKey(String column) {
		return columnPosMap.containsKey(column);
	}

	public float getFloat(String column) {
		return Utils.toFloat(get(column));
	}

	public long getLong(String column) {
		return Utils.toLong(get(column));
	}

	public int getInt(String column) {
		return Utils.toInt(get(column));
	}

	public String get(AssociationTable table) {
		return get(table.getFieldForNamesAlias());
	}


	/**
	 * Returns the trimmed value at the heading's position, or null when the heading is not mapped.
	 * It throws if no row was set or the heading is null or empty.
	 */
	public String get(String columnHeading) {
		if (columnValues == null) {
			throw new NullPointerException("columnValues == NULL");
		} else if (columnHeading == null || columnHeading.length() == 0) {
			throw new IllegalArgumentException("column is empty or NULL");
		}

		Integer i = getIndex(columnHeading);
		if (i != null) {
			return columnValues[i].trim();
		} else {
			return null;
		}
	}

	private Integer getIndex(String column) {
		return columnPosMap.get(column);
	}

	protected void exceptions() {
		// Subclasses register alternative headings here via addException
	}

	/**
	 * Leaves exceptionHeading unchanged if it is already a real heading. Otherwise it maps
	 * exceptionHeading to the first accepted heading present. For example, with headings
	 * ["Title"], addException("Name", "GameName", "Title") maps Name to 0.
	 */
	protected void addException(String exceptionHeading, String... acceptedHeadings) {
		if (getIndex(exceptionHeading) != null) {
			return; // heading is already mapped
		}

		Integer i = findIndex(acceptedHeadings);
		if (i != null) {
			columnPosMap.put(exceptionHeading, i);
		}
	}

	/**
	 * Checks the names in order and returns the first match. It returns null for an empty array or
	 * when no name matches.
	 */
	private Integer findIndex(String[] names) {
		Integer i = null;
		for (String name : names) {
			i = getIndex(name);
			if (i != null) {
				break;
			}
		}
		return (i);
	}

	public void setColumnValues(String[] columnValues) {
		this.columnValues = columnValues;
	}

	public String[] getCsvColumns() {
		// Returns a copy, so callers cannot alter the stored headings.
		return Arrays.copyOf(csvColumns, csvColumns.length);
	}
}
