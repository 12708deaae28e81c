/*
 * Stores company-style records that hold only a name: the generic BaseDAO does the table work, and
 * getContentValues supplies the validated name for each write.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class CompanyDAO<T extends BaseObject> extends BaseDAO<T> {
    public CompanyDAO(SQLiteDatabase myDatabase, Table table) {
        super(myDatabase, table);
    }

    public CompanyDAO(Table table) {
        super(table);
    }

    @Override
    protected ContentValues getContentValues(BaseObject item) {
        // A capacity of 1 matches the single name column written.
        ContentValues cvs = new ContentValues(1);
        cvs.put(table.getNameColumn(), validateString(item.getName()));
        return cvs;
    }
}
