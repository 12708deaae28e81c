package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;

/**
 * DAO for a many-to-many bridge table keyed by param on one side and value ids on the other.
 */
public interface BridgeTableDAO {
    boolean insertEntries(long[] values, long param);
    boolean updateEntries(long[] values, long param, boolean removeOld);
    int deleteEntries(long param);
    long[] getIds(long param);
    /**
     * gets bridge entries from bridge table given more than 1 param
     * @param param array of param
     * @return an array of bridge table entries shared by all params or null if there are none
     */
    long[] getIds(long[] param);
    Cursor fetchItems(long param, String... extraColumns);
}
