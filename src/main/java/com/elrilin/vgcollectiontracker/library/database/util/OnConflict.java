/*
 * SQLite conflict-resolution keywords; toString yields the bare name for statement text.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

public enum OnConflict {
    ROLLBACK, ABORT, FAIL, IGNORE, REPLACE;

    @Override
    public String toString() {
        return name();
    }
}
