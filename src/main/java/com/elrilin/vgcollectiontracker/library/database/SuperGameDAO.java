/*
 * Extends the shared game-DAO contract with table-aware lookups: finding the GameTable for a games
 * id, row and saved-URL counts, row id by collection type, and updating date modified.
 */
package com.elrilin.vgcollectiontracker.library.database;

import com.elrilin.vgcollectiontracker.library.api.BaseListObject;
import com.elrilin.vgcollectiontracker.library.assist.model.CollectionType;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

public interface SuperGameDAO extends SuperGameDAOShared {

    GameTable findGameTable(long gamesId);

    @Override
    String getGameValue(long gamesId, String column);

    long getRowCount();

    long findRowID(BaseListObject base, CollectionType type);

    long getSavedUrlCount();

    boolean updateDateModified(long rowId);

    boolean updateDateModified(long rowId, String dateModified);
}
