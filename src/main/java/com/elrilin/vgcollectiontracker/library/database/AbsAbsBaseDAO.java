/*
 * Shared base for the DAO classes: it holds the Database handle that queries go through and a
 * flag. When the flag is true, getDatabaseConnector refuses to return the singleton connector.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

abstract class AbsAbsBaseDAO {
    protected final Database db;
    protected final boolean isUsingCustomDb;

    /**
     * A raw SQLiteDatabase is wrapped in DatabaseImplProxy, and the boolean is stored as
     * isUsingCustomDb.
     */
    protected AbsAbsBaseDAO(SQLiteDatabase db, boolean closeDbWhenFinished) {
        this(new DatabaseImplProxy(db), closeDbWhenFinished);
    }
    
    protected AbsAbsBaseDAO(Database db, boolean isUsingCustomDB) {
        this.db = db;
        this.isUsingCustomDb = isUsingCustomDB;
    }
    
    protected static SQLiteDatabase getDefaultDB() {
        return DatabaseConnector.getInstance().getDb();
    }
    
    protected DatabaseConnector getDatabaseConnector() {
        if (isUsingCustomDb) {
            throw new UnsupportedOperationException();
        }
        return DatabaseConnector.getInstance();
    }
    
    protected String validateString(String str) {
        return DatabaseConnector.validateForDb(str);
    }
}
