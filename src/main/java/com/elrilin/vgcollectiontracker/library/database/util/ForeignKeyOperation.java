/*
 * Foreign-key actions accepted by SQLite; toString() gives their SQL spelling, writing the
 * two-word actions with a space instead of an underscore.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

public enum ForeignKeyOperation {
	SET_NULL,
	SET_DEFAULT,
	CASCADE,
	RESTRICT,
	NO_ACTION
	;

    @Override
    public String toString() {
        switch (this) {
            case NO_ACTION:
                return "NO ACTION";
            case SET_DEFAULT:
                return "SET DEFAULT";
            case SET_NULL:
                return "SET NULL";
            default:
                return name();
        }
    }
}
