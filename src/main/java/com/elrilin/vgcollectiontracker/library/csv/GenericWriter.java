/*
 * Turns the cursor's current row into one string per column, in cursor column order, by calling
 * getValue for each index; subclasses override getValue to reformat particular columns.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.database.Cursor;

/**
 * Writer for generic tables
 */
public class GenericWriter extends RowWriter {

    public GenericWriter(Cursor cursor) {
        super(cursor);
    }

    protected String getValue(Cursor cursor, int col) {
        return cursor.getString(col);
    }

    @Override
    protected String[] createColumnValues() {

        String[] colValues = new String[cursor.getColumnCount()];
        for (int c = 0; c < colValues.length; c++) {
            colValues[c] = getValue(cursor, c);
        }

        return colValues;
    }
}
