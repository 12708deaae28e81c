/*
 * Presents a database cursor as spinner items, reading each label and id by moving the cursor to
 * the requested row.
 */
package com.elrilin.vgcollectiontracker.library.assist.spinner;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;

public class SpinnerItemsCursor implements SpinnerItems {

	private Cursor c;
	private String labelColumn;
	private String idColumn;

	public SpinnerItemsCursor(Cursor c) {
		super();
		this.c = c;
		// With no column names given, the first column is taken as the id and the second as the
		// label, so the cursor needs at least two columns.
		String[] columnNames = c.getColumnNames();
		idColumn = columnNames[0];
		labelColumn = columnNames[1];
	}

	public SpinnerItemsCursor(Cursor c, String idColumn, String labelColumn) {
		super();
		this.c = c;
		this.idColumn = idColumn;
		this.labelColumn = labelColumn;
	}

	public Cursor getCursor() {
		return c;
	}

	@Override
	public int getCount() {
		return c.getCount();
	}

	@Override
	public String getItem(int position) {
		// Reading an item moves the cursor, so anything else sharing the cursor sees its position
		// changed.
		c.moveToPosition(position);
		return DatabaseConnector.getString(c, labelColumn);
	}

	@Override
	public long getItemId(int position) {
		c.moveToPosition(position);
		return DatabaseConnector.getLong(c, idColumn);
	}

	private String[] fetchItems() {
		String[] result = new String[c.getCount()];
		// The position is saved and restored, so listing every label leaves the cursor where it
		// was.
		int originalPosition = c.getPosition();
		for (int i = 0; i < c.getCount(); i++) {
			result[i] = getItem(i);
		}
		c.moveToPosition(originalPosition);
		return result;
	}

	@Override
	public String[] getItems() {
		return fetchItems();
	}

}
