/*
 * Declares one callback, post, which takes a database handle, two tables and one column name for
 * each table.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

public interface DatabaseExecutor {

    void post(SQLiteDatabase db, ITableBase table, ITableBase table2, String column, String column2);
}
