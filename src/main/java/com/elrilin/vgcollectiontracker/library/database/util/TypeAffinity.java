package com.elrilin.vgcollectiontracker.library.database.util;

/**
 * SQLite column type affinities
 */
public enum TypeAffinity {
    TEXT, NUMERIC, INTEGER, REAL, NONE
}
