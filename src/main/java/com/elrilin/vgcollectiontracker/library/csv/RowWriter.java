package com.elrilin.vgcollectiontracker.library.csv;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Abstract writer for rows
 */
public abstract class RowWriter {

    protected final Cursor cursor;

    /**
     * The cursor is shared with the caller, which moves it between rows and closes it.
     */
    public RowWriter(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Writes exactly one CSV line for the row the cursor is currently on.
     */
    public void writeNext(CSVWriter writer) {
        String[] colValues = createColumnValues();
        writer.writeNext(colValues);
    }

    /**
     * Obtains an array containing values for each column in the row
     * @return the values for each column in the row
     */
    protected abstract String[] createColumnValues();

    /**
     * Creates a writer for the given table and cursor
     * @param table the table to create the writer for
     * @param cursor the cursor to create the writer from
     * @return the newly create writer
     */
    public static RowWriter create(ITableBase table, Cursor cursor) {
        // Only TAGS among Table values gets a special writer. Every other table, including
        // non-Table types, writes raw values.
        if (table instanceof Table) {
            switch ((Table)table) {
                case TAGS: return new TagWriter(cursor);
                default: return new GenericWriter(cursor);
            }
        }
        return new GenericWriter(cursor);
    }
}
