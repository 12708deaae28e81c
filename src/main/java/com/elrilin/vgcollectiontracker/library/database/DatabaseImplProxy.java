package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The {@link Database} that code outside this package wraps around a raw SQLiteDatabase handle.
 */
public class DatabaseImplProxy extends DatabaseImpl {

    /**
     * Adds nothing. It behaves exactly as DatabaseImpl, including the LOCK wait.
     */
    public DatabaseImplProxy(SQLiteDatabase db) {
        super(db);
    }
}
