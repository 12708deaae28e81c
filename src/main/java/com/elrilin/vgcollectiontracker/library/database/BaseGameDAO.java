/*
 * Provides the shared storage logic for one table of games, generic over the game model type. Each
 * instance pairs its own GameTable with a SuperGameDAOImpl, which handles images, tag colors, row
 * lookup, deletion and the super-table part of inserts and updates. Inserts and updates first call
 * the super DAO and then write this table's row, both inside one transaction. Subclasses supply
 * the column values and can add insert or update hooks. Reads use the connector's custom game
 * query and turn rows into models through readGameFromCursor. Operations on a selection of ids
 * build their filter with getRawQueryObject, which works through the super-class table.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BaseListObject;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListUtils;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * T is the concrete game model: readGameFromCursor builds rows into it through
 * createNewEntityInstance, and moveTo compares entityClass to tell two DAOs apart.
 */
public abstract class BaseGameDAO<T extends Game> extends AbsoluteBaseDAOImpl<T> implements GameDAO<T> {
    /**
     * Never null after construction, because the private constructor throws when it is; every
     * method here relies on that.
     */
    protected final GameTable gameTable;
    /**
     * Each DAO creates its own SuperGameDAOImpl, and most lookups, deletes and image loads are
     * forwarded to it.
     */
    protected SuperGameDAOImpl superDAO;
    private static final String TAG = BaseGameDAO.class.getSimpleName();

    /**
     * A caller-supplied database is passed up with the proxy flag set to true; the table-only
     * constructor below passes the default database with the flag false.
     */
    public BaseGameDAO(SQLiteDatabase db, GameTable gameTable) {
        this(db, gameTable, true);
    }

    public BaseGameDAO(GameTable gameTable) {
        this(getDefaultDB(), gameTable, false);
    }

    private BaseGameDAO(SQLiteDatabase db, GameTable gameTable, boolean isProxy) {
        super(db, isProxy);
        this.gameTable = gameTable;

        // The check runs after super() and the field assignment, so a null table still aborts
        // construction with a NullPointerException before superDAO is created.
        if (gameTable == null) throw new NullPointerException("gametable is null!!!");

        superDAO = new SuperGameDAOImpl();
    }

    @Override
    public SuperGameDAOImpl getSuperDAO() {
        return superDAO;
    }

    @Override
    public void loadImages(Game game) {
        superDAO.loadImages(game);
    }

    @Override
    public void loadTagColors(Game game) {
        superDAO.loadTagColors(game);
    }

    @Override
    public GameTable getTable() {
        return getGameTable();
    }

    @Override
    public Cursor getGameListCursor(String[] columns, ListHolder listHolder, String selExtra, String orderBy, SharedPreferences prefs) {
        return null;
    }

    @Override
    public Cursor getGameListCursor(long[] gameids, String[] columns, String orderBy) {
        // Restrictions are off here, so only the given ids decide which rows the fragment matches;
        // its selection arguments travel with it into the query.
        DatabaseConnector.RawQueryObject rawQueryObject = getRawQueryObject(gameids, false);
        return getDatabaseConnector().customGameQuery(gameTable, rawQueryObject.q, columns, null,
                rawQueryObject.selectionArgs, null, orderBy);
    }

    @Override
    public Cursor getAllGames() {
        return getDatabaseConnector().customGameQuery(gameTable, gameTable.getListColumns(), null, null, null, null);
    }

    public Cursor getAllGamesCSV() {
        return getDatabaseConnector().customGameQuery(gameTable, gameTable.getCSVColumns(), null, null, null, null);
    }

    public Cursor getAllGamesHtml() {
        // Only the HTML export is ordered, using GameListUtils' order for this table; the list and
        // CSV queries pass no ordering.
        return getDatabaseConnector().customGameQuery(gameTable, gameTable.getHtmlColumns(), null, null, null,
                GameListUtils.generateOrderBy(gameTable, true));
    }

    /**
     * The two flags choose which values are produced and whether required fields are checked; a
     * VGCTException thrown here is turned into a failed result by insertGame and updateGame.
     */
    protected abstract ContentValues getContentValues(Game game, boolean updateValues, boolean checkRequired) throws VGCTException;

    /**
     * Returns the game followed by its platform, format and region code, in that fixed order.
     */
    protected BaseObject[] getVGCTObjs(T game) {
        return new BaseObject[] { game,
                game.getPlatform(), game.getFormat(), game.getRegionCode()};
    }

    @Override
    public T readGameFromCursor(Cursor cursor) {
        // A fresh instance of T is created and the super DAO fills it from the current cursor row,
        // so the cursor must already be positioned.
        T game = createNewEntityInstance();
        superDAO.readGameFromCursor(cursor, game);
        return game;
    }

    @Override
    public long getRowCount() {
        return getDatabaseConnector().getRowCount(gameTable.toString());
    }

    @Override
    public long findRowID(Game game) {
        return superDAO.findRowID(game);
    }

    /**
     * Inserts the game as a new row through insertGame and returns the new id, or -1 on failure.
     */
    public long duplicateGame(Game game) {
        return insertGame(game);
    }

    @Override
    public long findRowID(BaseListObject obj) {
        return superDAO.findRowID(obj, gameTable.getGameType());
    }

    @Override
    public GameTable getGameTable() {
        return gameTable;
    }

    /**
     * Copies each game in ids and returns a description of every game whose insert failed. An
     * SQLiteException is logged and ends the loop early, so the games not yet reached are neither
     * copied nor reported.
     */
    public ArrayList<SmallGameDetail> duplicateGames(long[] ids, boolean duplicateImages) {
        ArrayList<SmallGameDetail> errors = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getGameListCursor(ids, gameTable.getAllColumns(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    T game = readGameFromCursor(cursor);
                    // Images are loaded before the insert so that the copy carries them and the
                    // file copying below can go through them.
                    loadImages(game);
                    // One timestamp is used for both fields, so the copy's created and modified
                    // dates match.
                    String dateStr = Utils.getCurrentTime();
                    game.setDateCreated(dateStr).setDateModified(dateStr);
                    long newgameid = duplicateGame(game);
                    if (newgameid > 0) { // success
                        // File copying only handles images whose path is non-empty and whose file
                        // exists; other images are skipped.
                        if (duplicateImages) {
                            // database duplicate images
                            GameImagesDAO imageDAO = new GameImagesDAOImpl();
                            // file duplicate images
                            for (GameImage image : game.getGameimages()) {
                                String imagePath = image.getFullImagePath();
                                if (!Utils.isEmpty(imagePath)) {
                                    File imageFile = new File(imagePath);
                                    if (imageFile.exists()) {
                                        // The copy goes to a path from IOUtils.getUniqueFile
                                        // rather than the original path, so the original file is
                                        // kept as it is.
                                        imageFile = IOUtils.getUniqueFile(imagePath);
                                        if (IOUtils.copyFile(new File(imagePath), imageFile)) {
                                            imagePath = imageFile.getAbsolutePath();
                                            image.setImagePathShortIfPossible(imagePath);
                                            imageDAO.update(image);
                                            // The listener receives the new path after a
                                            // successful copy, and null when the copy fails.
                                            VGCTApplication.getListener().onFilesModified(Collections.singleton(imagePath));
                                        } else {
                                            VGCTApplication.getListener().onFilesModified(null);
                                        }
                                    }
                                }

                            }
                        }
                    } else { // an error occurred
                        // A failed insert returns zero or less, and the game's short description
                        // is added to the result list.
                        SmallGameDetail errorObj = game.createSmallGameDetail();
                        errors.add(errorObj);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Utils.MyLog.e(getClass().getSimpleName(), null, e);
        } finally {
            // The cursor is closed on every path, including the logged exception.
            Utils.closeCursorIfOpen(cursor);
        }
        return errors;
    }

    /**
     * insertOrThrow reports a failed insert by throwing an SQLException rather than returning -1.
     * onInsertHandled is called only when the new row id is positive.
     */
    protected long handleInsert(Game game) throws VGCTException, SQLException {
        ContentValues cvs = getContentValues(game, true, false);
        long success_bru = db.insertOrThrow(gameTable.toString(), null, cvs);
        if (success_bru > 0) {
            onInsertHandled(game);
        }
        return success_bru;
    }

    /**
     * called after {@link #handleInsert(com.elrilin.vgcollectiontracker.library.assist.model.Game)}
     * @return true for success. False for errors.
     */
    protected boolean onInsertHandled(Game game) throws VGCTException {
        return true;
    }

    /**
     * called after {@link #handleUpdate(com.elrilin.vgcollectiontracker.library.assist.model.Game, boolean)}
     * @return true for success
     */
    protected boolean onUpdateHandled(Game game, boolean partialUpdate) throws VGCTException {
        return true;
    }

    /**
     * partialUpdate is passed as the update-values flag and required fields are always checked.
     * The row is matched by the game's id, and onUpdateHandled runs only when at least one row
     * changed.
     */
    protected boolean handleUpdate(Game game, boolean partialUpdate) throws VGCTException {
        ContentValues cvs = getContentValues(game, partialUpdate, true);
        boolean success_bru = db.update(gameTable.toString(), cvs, DatabaseConnector.simpleSelection(
                gameTable.getIdColumn(), game.getId()), null) > 0;
        if (success_bru) {
            onUpdateHandled(game, partialUpdate);
        }
        return success_bru;
    }

    /**
     * Synchronized, so only one insert through this DAO runs at a time. The super insert must
     * return a positive id before this table's row is written. Only when both succeed is the
     * transaction marked successful; in every other case endTransaction rolls both back. For
     * example, a super insert returning 0 short-circuits, handleInsert never runs, and -1 is
     * returned.
     */
    @Override
    public synchronized long insertGame(Game game) {
        long success_bru = -1;
        try {
            db.beginTransaction();
            if (superDAO.insertGame(game) > 0L && (success_bru = handleInsert(game)) > 0) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            Utils.MyLog.e(getClass(), null, e);
            // The finally block still runs after this return, so the unmarked transaction is
            // rolled back.
            return -1;
        } catch (VGCTException e) {
            Utils.MyLog.e(getClass(), null, e);
            return -1;
        } finally {
            db.endTransaction();
        }

        return success_bru;
    }

    @Override
    public boolean updateGame(Game game, boolean partialUpdate, boolean updatePrimaryContent) {
        boolean success_bru = false;
        try {
            db.beginTransaction();
            superDAO.updateGame(game, partialUpdate, updatePrimaryContent);
            success_bru = handleUpdate(game, partialUpdate);
            if (success_bru) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            Utils.MyLog.e(getClass(), null, e);
            return false;
        } catch (VGCTException e) {
            Utils.MyLog.e(getClass(), null, e);
            return false;
        } finally {
            db.endTransaction();
        }

        return success_bru;
    }

    @Override
    public boolean deleteGames(long[] ids, boolean updateBackup) {
        return superDAO.deleteGames(ids, updateBackup);
    }

    @Override
    public T fetchGame(long _id, boolean loadImages) {
        // Matches on the qualified id column reference, which the joined custom game query needs.
        return fetchGame(gameTable.getAllColumns(), DatabaseConnector.simpleSelection(gameTable.getIdColumnRef(), _id),
                null, loadImages);
    }

    @Override
    public T fetchGame(long _id) {
        return fetchGame(_id, true);
    }

    @Override
    public T fetchGame(String[] columns, String selection, String[] selectionArgs, boolean loadImages) {
        // Only the first matching row is read. The result is null when no row matches or an
        // SQLiteException occurs.
        Cursor cursor = null;
        T game = null;
        try {
            cursor = getDatabaseConnector().customGameQuery(gameTable,
                    columns, selection, selectionArgs, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                game = readGameFromCursor(cursor);
                if (loadImages) loadImages(game);
            }
        } catch (SQLiteException e) {
            Utils.MyLog.e(TAG, null, e);
            game = null;
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return game;
    }

    @Override
    public String getGameValue(long gameId, String columnName) {
        // The column name and table are written straight into the SQL text; the id is formatted
        // with %d as a number.
        String sql = StringUtils.format("SELECT %s FROM %s WHERE %s=%d",
                columnName, gameTable.toString(), gameTable.getIdColumn(), gameId);

        if (VGCTApplication.isDeveloperMode()) Utils.MyLog.d(TAG, "getgamevalue: " + sql);

        return new SQLBuilder(db).query(sql).fetchString();
    }

    @Override
    public Object getGameValue(long[] selectedGames, String colName) {
        if (selectedGames != null && selectedGames.length > 0) {
            // IF only 1 game selected
            String value = getGameValue(selectedGames[0], colName);
            // lastly check if there are multiple selections
            if (selectedGames.length == 1 || Utils.isEmpty(value)) {
                return value;
            } else {
                // The numeric flag makes Selection build the comparison as a number rather than a
                // string.
                boolean isNumberString = Utils.isNumeric(value); // if column is numeric, the query differs
                Selection selection = new Selection.Builder().equation(colName, value, isNumberString).build();
                DatabaseConnector.RawQueryObject rawQueryObject = getRawQueryObject(selectedGames, false);
                String sql = StringUtils.format("SELECT COUNT(*) FROM %s %s WHERE %s",
                        gameTable.getTableWithJoinAndAlias(), rawQueryObject.q, selection.query);
                // The raw query's arguments are added before the selection's, matching the order
                // of their placeholders, since the join fragment comes before the WHERE clause.
                long numRows = new SQLBuilder(db).query(sql)
                        .addArgs(rawQueryObject.selectionArgs, selection.selectionArgs)
                        .fetchLong();
                // the value is shared only if every selected game has it
                if (numRows == selectedGames.length) {
                    return value;
                }
            }
        }
        return null;
    }

    @Override
    public boolean updateGameColumnValues(long[] selectedGames, String[] updateCols, Object[] updateVals) {
        // updateCols and updateVals are read as parallel arrays of column and value.
        ContentValues cvs = SuperGameDAOImpl.getContentValuesMultiUpdate(updateCols, updateVals);

        // Restrictions are enabled for bulk updates. The date-modified stamp is only refreshed for
        // the same selection when at least one row changed.
        DatabaseConnector.RawQueryObject rawQueryObject = getRawQueryObject(selectedGames, true);
        int success_bru = db.update(gameTable.toString(), cvs, rawQueryObject.q, rawQueryObject.selectionArgs);

        if (success_bru > 0) { // success
            superDAO.updateDateModified(rawQueryObject, Utils.getCurrentTime());
        }
        return success_bru > 0;
    }

    @Override
    public boolean doesGameExist(Game game) {
        // A game counts as existing only when its found row id is positive.
        return findRowID(game) > 0;
    }

    public SmallGameDetail getSmallGameDetailObject(long gameId) {
        // Has no catch, so query errors reach the caller, while the finally block still closes the
        // cursor. Returns null when the id has no row.
        Cursor cursor = null;
        try {
            cursor = getDatabaseConnector().customGameQuery(gameTable,
                    new String[]{"title", Table.PLATFORMS.getNameColumnRef(), "edition"},
                    DatabaseConnector.simpleSelection(gameTable.getIdColumnRef(), gameId), null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new SmallGameDetail(DatabaseConnector.getString(cursor, "title"),
                        DatabaseConnector.getString(cursor, Table.PLATFORMS.getNameColumn()),
                        DatabaseConnector.getString(cursor, "edition"), null);
            }
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return null;
    }

    /**
     * Writes the game into the target DAO's table with handleInsert, without the super insert,
     * then deletes the source row by its old id. Deleting no rows throws, which aborts the
     * caller's whole transaction.
     */
    private long moveTo(BaseGameDAO<? extends Game> gameDao, Game game) throws SQLException, VGCTException {
        long gameId = game.getId();
        long newId = gameDao.handleInsert(game);
        int rowsDeleted = db.delete(gameTable.toString(), DatabaseConnector.simpleSelection(gameTable.getIdColumn(), gameId), null);
        if (rowsDeleted == 0) throw new SQLiteException("rowsDeleted==0");
        return newId;
    }

    public boolean moveTo(BaseGameDAO<? extends Game> gameDAO, long[] gameIds) {
        // Moving to a DAO with the same entity class is refused at once with false.
        if (gameDAO.getEntityClass() == entityClass) return false;
        // All ids are moved in one transaction, so any failure rolls back every move made so far
        // and returns false.
        db.beginTransaction();
        try {
            for (long gameId : gameIds) {
                // A fresh instance of the target's type with only its id set is what gets inserted
                // into the target table.
                Game game = gameDAO.createNewEntityInstance();
                game.setId(gameId);
                long newId = moveTo(gameDAO, game);
                if (newId > 0) {
                    // After each successful insert, the super record is given the target table's
                    // game type.
                    superDAO.updateGameType(newId, game.getGameTable().getGameType(), true);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Utils.MyLog.e(getClass(), null, e);
            return false;
        } catch (VGCTException e) {
            Utils.MyLog.e(getClass(), null, e);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    protected DatabaseConnector.RawQueryObject getRawQueryObject(long[] gameids, boolean enableRestrictions) {
        // The filter is built against the super-class table, so the ids are matched there rather
        // than in this table.
        return SuperGameDAOImpl.getRawQueryObject(db, gameids, enableRestrictions, gameTable.getSuperClassTable());
    }
}
