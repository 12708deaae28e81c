/*
 * Writes tag rows, turning each integer color column into "#"-prefixed hex text that TagReader can
 * parse back.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Writer for tags
 */
public class TagWriter extends GenericWriter {

    public TagWriter(Cursor cursor) {
        super(cursor);
    }

    @Override
    protected String getValue(Cursor cursor, int col) {
        String column = cursor.getColumnName(col);
        // Any column whose name contains "color" is treated as a color; a NULL cell stays null
        // instead of being read as an integer.
        if (column.contains("color")) {
            if (cursor.isNull(col)) {
                return null;
            }
            int colorInt = cursor.getInt(col);
            return "#" + Utils.convertColorIntToHex(colorInt);
        } else {
            return super.getValue(cursor, col);
        }
    }
}
