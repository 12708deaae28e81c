/*
 * Data access for persons in Table.PERSONS, typed as plain BaseObject, writing only the validated
 * name column.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PersonDAO extends BaseDAO<BaseObject>
{
    public PersonDAO(SQLiteDatabase db)
    {
        super(db, Table.PERSONS);
    }

    public PersonDAO()
    {
        super(Table.PERSONS);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Only the name is stored; no other BaseObject field reaches the database here.
        final ContentValues values = new ContentValues(1);
        values.put(table.getNameColumn(), validateString(obj.getName()));
        return values;
    }
}
