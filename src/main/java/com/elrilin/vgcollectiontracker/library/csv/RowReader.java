/*
 * Picks a table-specific reader for CSV import and gives all readers a shared step for reading the
 * name. Each reader here consumes the name as its first value from the ColumnValuesReader before
 * any id or extra columns.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Abstract row reader
 */
public abstract class RowReader {

    public static RowReader create(Table table, String[] columns) {
        switch (table) {
            case PLATFORMS:
                return new PlatformReader(columns);
            case LANGUAGES:
                return new LanguageReader(columns);
            case GENRES:
               return new GenreReader(columns);
            case TAGS:
                return new TagReader(columns);
            case THEMES:
                return new ThemeReader(columns);
            case REGION_CODES:
                return new RegionCodeReader(columns);
            // Any other table falls back to GenericReader, which reads only a name.
            default: //tables with just a name column
                return new GenericReader(columns);
        }
    }

    public RowReader(String[] columns) {}

    public abstract BaseObject read(ColumnValuesReader reader);

    /**
     * Reads the next column as a name value
     * @return the read value
     */
    protected String readNameValue(ColumnValuesReader reader) {
        // Every ", " is removed, not just the first, so "Foo, Bar" becomes "FooBar".
        return reader.getNextString().replace(", ", "");
    }
}
