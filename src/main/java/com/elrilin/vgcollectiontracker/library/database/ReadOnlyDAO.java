/*
 * Binds ReadOnlyDAOBase to BaseObject so callers get a non-generic read-only DAO; both
 * constructors just forward to the base class.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class ReadOnlyDAO extends ReadOnlyDAOBase<BaseObject
        > {

    public ReadOnlyDAO(SQLiteDatabase db, Table table) {
        super(db, table);
    }

    public ReadOnlyDAO(Table table) {
        super(table);
    }
}
