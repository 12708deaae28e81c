/*
 * Abstracts the SQLiteDatabase calls the data layer needs, with signatures that mirror
 * SQLiteDatabase's own. Because interface fields are static, LOCK is one instance shared by every
 * implementation and every caller.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elrilin.vgcollectiontracker.library.database.util.DBLock;

/**
 * The SQLite operations the DAOs and query helpers run; implemented over an SQLiteDatabase.
 */
public interface Database {

    /**
     * Locked while the database file is being replaced; operations wait for it.
     */
    DBLock LOCK = new DBLock();

    /**
     * Returns the handle itself, for calls this interface does not declare.
     */
    SQLiteDatabase getDb();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    /**
     * selectionArgs bind in order to the ? placeholders in query.
     */
    Cursor rawQuery(String query, String[] selectionArgs);

    void execSQL(String query) throws SQLException;

    void execSQL(String query, Object[] bindArgs) throws SQLException;

    SQLiteStatement compileStatement(String query) throws SQLException;

    long insert(String table, String nullColumnHack, ContentValues values);

    long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException;

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    /**
     * Like insert, but conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants to
     * choose how a constraint clash is resolved.
     */
    long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);
}
