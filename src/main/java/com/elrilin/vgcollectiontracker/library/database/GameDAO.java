/*
 * Contract for game data access, generic over a Game subtype and extending AbsoluteBaseDAO and
 * SuperGameDAOShared. It exposes the backing GameTable and a super DAO, cursor-based list queries
 * (filtered by a list holder, a join field and settings, or by explicit ids), row counting,
 * reading a game from a cursor, and several fetchGame overloads keyed by id, columns or a raw
 * selection.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

public interface GameDAO<T extends Game> extends AbsoluteBaseDAO<T>, SuperGameDAOShared
{
    SuperGameDAOImpl getSuperDAO();

    GameTable getGameTable();

    T readGameFromCursor(Cursor cursor);

    Cursor getGameListCursor(
            String[] columns, ListHolder listContainer, String joinField,
            String joinValue, SharedPreferences settings);

    /**
     * Selects the listed games by id instead of by the list-holder filters of the overload above.
     */
    Cursor getGameListCursor(long[] idList, String[] columns, String displayRating);

    T fetchGame(long rowID, boolean specifyColumns);

    long getRowCount();

    Cursor getAllGames();

    T fetchGame(long gameId);

    boolean doesGameExist(Game game);

    T fetchGame(String[] columns, String selection, String[] selectionArgs, boolean alias);
}
