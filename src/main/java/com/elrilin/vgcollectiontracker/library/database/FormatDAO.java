/*
 * Supplies the column values BaseDAO writes for a format: the name column alone, filled with the
 * validated name.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Format;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Formats store only a validated name.
 */
public class FormatDAO extends BaseDAO<Format>
{
    public FormatDAO(SQLiteDatabase db)
    {
        super(db, Table.FORMATS);
    }

    public FormatDAO()
    {
        super(Table.FORMATS);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Sized for the single value put below.
        final ContentValues values = new ContentValues(1);
        // table is the one given to the constructor, Table.FORMATS, and validateString from
        // BaseDAO produces the stored form of the name.
        values.put(table.getNameColumn(), validateString(obj.getName()));
        return values;
    }
}
