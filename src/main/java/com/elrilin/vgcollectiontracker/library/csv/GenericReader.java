package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

/**
 * A generic reader for tables that just have a name column
 */
public class GenericReader extends RowReader {

    /**
     * Used for every table that has only a name column.
     */
    public GenericReader(String[] columns) {
        super(columns);
    }

    @Override
    public BaseObject read(ColumnValuesReader r) {

        BaseObject bo = new BaseObject();
        // Reads the name column and nothing else, so any later columns in the row are never
        // consumed.
        bo.setName(readNameValue(r));
        return bo;
    }
}
