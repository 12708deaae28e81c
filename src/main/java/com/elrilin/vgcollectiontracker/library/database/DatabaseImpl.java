/*
 * Wraps one SQLiteDatabase behind the Database interface. Every operation except getDb goes
 * through db(), so each call checks the shared lock before it reaches the handle. getDb is the
 * only path to the handle that skips this check, so code that uses the raw handle does not wait on
 * the lock.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Passes every {@link Database} call to the wrapped SQLiteDatabase, after waiting while
 * {@link Database#LOCK} is held.
 */
public class DatabaseImpl implements Database {
    /**
     * Fixed at construction, so every call runs on this one handle.
     */
    private final SQLiteDatabase db;

    public DatabaseImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public SQLiteDatabase getDb() {
        // No lock check here, unlike every method below that goes through db().
        return db;
    }

    private SQLiteDatabase db() {
        // The check runs on each call separately, so beginTransaction, setTransactionSuccessful
        // and endTransaction can each wait on their own.
        LOCK.checkIfLocked();
        return db;
    }

    @Override
    public void beginTransaction() {
        db().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        db().endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return db().inTransaction();
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        // Only the query call is checked; rows are read from the returned Cursor after this method
        // returns.
        return db().rawQuery(query, selectionArgs);
    }

    @Override
    public void execSQL(String query) throws SQLException {
        db().execSQL(query);
    }

    @Override
    public void execSQL(String query, Object[] bindArgs) throws SQLException {
        db().execSQL(query, bindArgs);
    }

    @Override
    public SQLiteStatement compileStatement(String query) throws SQLException {
        return db().compileStatement(query);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return db().insertOrThrow(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        // conflictAlgorithm is passed through unchanged to SQLiteDatabase.
        return db().insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }
}
