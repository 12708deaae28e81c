/*
 * Keeps BaseDAO's read behaviour for a given Table but blocks every write path. insertEntry,
 * updateEntry and deleteEntry each throw UnsupportedOperationException instead of touching the
 * database.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * This class is used to read values. Write methods such as insertEntry cannot be used.
 */
public class ReadOnlyDAOBase<T extends BaseObject> extends BaseDAO<T> {

    public ReadOnlyDAOBase(SQLiteDatabase db, Table table) {
        super(db, table);
    }

    public ReadOnlyDAOBase(Table table) {
        super(table);
    }

    @Override
    public long insertEntry(BaseObject object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateEntry(BaseObject updatedObject) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteEntry(long rowId) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ContentValues getContentValues(BaseObject object) {
        // Builds no ContentValues; the three write overrides above throw without ever calling it.
        return null;
    }

}
