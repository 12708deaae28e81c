/*
 * Writes game image rows like GenericWriter but turns the is_main_cover integer into "Yes" or
 * "No".
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.database.Cursor;

/**
 * Writes game images
 */
public class GameImagesWriter extends GenericWriter {

    GameImagesWriter(Cursor cursor) {
        super(cursor);
    }

    @Override
    protected String getValue(Cursor cursor, int col) {
        String column = cursor.getColumnName(col);
        switch (column) {
            case "is_main_cover":
                // Only 1 counts as a main cover; 0 or any other integer becomes "No".
                boolean mainCover = (cursor.getInt(col) == 1);
                return mainCover ? "Yes" : "No";
            default:
                return super.getValue(cursor, col);
        }
    }
}
