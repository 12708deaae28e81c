package com.elrilin.vgcollectiontracker.library.database;

import com.elrilin.vgcollectiontracker.library.api.BaseListObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;

/**
 * Game operations used by every game table DAO.
 */
public interface SuperGameDAOShared {

    /**
     * Finds the row id of the saved entry matching the passed Game object.
     *
     * @param game The Game object to look up.
     *
     * @return The row id of the matching entry, otherwise -1.
     */
    long findRowID(Game game);

    /**
     * Finds the row id of the saved entry matching the passed list object.
     */
    long findRowID(BaseListObject base);

    /**
     * Reads one column for several game ids at once; the return type depends on the
     * implementation.
     */
    Object getGameValue(long[] gamesIds, String column);

    String getGameValue(long gamesId, String column);

    /**
     * Inserts a Game directly to the Database.
     *
     * @param game The Game instance to insert.
     *
     * @return The row ID of the newly inserted row, or -1 if an error occurred.
     */
    long insertGame(Game game);

    /**
     * Updates an entry using the Game instance.
     *
     * @param updatedGame The updated values you want to save to the database.
     * @param images      A boolean value that determines whether the passed
     *                    Game object have updated images.
     * @param tags        A boolean value that determines whether the passed
     *                    Game object have updated tags.
     *
     * @return True if it was successfully updated, otherwise a false value is
     * returned.
     */
    boolean updateGame(Game updatedGame, boolean images, boolean tags);

    /**
     * Columns and newObjects are paired by index and applied to every id in gameIds, so both
     * arrays must have the same length.
     */
    boolean updateGameColumnValues(long[] gameIds, String[] columns, Object[] newObjects);

    /**
     * Returns the default game table the implementing class uses.
     *
     * @return The games table table.
     */
    ITableBase3 getTable();

    /**
     * Gets the URLs (cover images, screenshots, etc.) from the table that is
     * unloaded. The ImageValues are used to determine whether it is updated/new
     * or not.
     */
    void loadImages(Game base);

    /**
     * Gets the tag colors from the database that have a non-zero value. If the
     * tag does not have a color, then it won't be included in the array.
     *
     * @param game The Game object containing the games id of the object to get
     *             the tag colors from.
     */
    void loadTagColors(Game game);

    /**
     * Deletes multiple games using games IDs.
     *
     * @param rowIds      The game ids of the games you want to remove the entries
     *                    from the database.
     * @param clearImages A boolean value indicating whether the image cache + saved images should
     *                    also be cleared.
     *
     * @return True if it was successfully deleted, otherwise a false value is
     * returned.
     */
    boolean deleteGames(long[] rowIds, boolean clearImages);
}
