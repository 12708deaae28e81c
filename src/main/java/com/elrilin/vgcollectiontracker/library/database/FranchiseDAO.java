/*
 * Supplies the column values BaseDAO writes for a franchise. The only value is the name column,
 * filled with the validated name.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Franchise;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Franchises store only a validated name.
 */
public class FranchiseDAO extends BaseDAO<Franchise>
{
    public FranchiseDAO(SQLiteDatabase db)
    {
        super(db, Table.FRANCHISES);
    }

    public FranchiseDAO()
    {
        super(Table.FRANCHISES);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Capacity one, for the single name value.
        final ContentValues values = new ContentValues(1);
        // The column comes from Table.FRANCHISES via the constructor, and the value from
        // validateString in BaseDAO.
        values.put(table.getNameColumn(), validateString(obj.getName()));
        return values;
    }
}
