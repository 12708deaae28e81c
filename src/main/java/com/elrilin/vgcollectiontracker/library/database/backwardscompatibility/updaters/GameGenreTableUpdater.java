/*
 * Rebuilds the collection and wish genre bridge tables instead of copying them: shouldExecuteQuery
 * returns false, so a table that exists gets no copy. A skipped table is reset to its create
 * query. normalizeTable then fills it by splitting the comma-separated genre text of the matching
 * old game table into bridge rows. When importing from an external database, the table is created
 * first and normalizeTable returns at once, leaving the reset table empty.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elrilin.vgcollectiontracker.library.database.BridgeTableDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

public class GameGenreTableUpdater extends Updater implements GameTableHelper {

    public GameGenreTableUpdater(DatabaseBackwardCompatibility dbComp) {
        super(dbComp, AssociationTableOld.GAME_COLL_GENRE_TABLE,
                AssociationTableOld.GAME_WISH_GENRE_TABLE);
    }

    @Override
    public boolean shouldSkipTable(ITableBase table) {
        // Creating the table here puts it in place before the base existence check runs.
        if (isImportingFromExternalDB()) {
            db.execSQL(table.getCreateTableQuery());
        }
        return super.shouldSkipTable(table);
    }

    @Override
    public boolean shouldExecuteQuery(ITableBase table) {
        return false;
    }

    @Override
    public void onTableSkipped(ITableBase table) {
        resetTable();
        // getSpecialTable must give a GameTableOld, or the cast throws ClassCastException.
        normalizeTable(db, (GameTableOld) getLookupTable().getSpecialTable());
    }

    @Override
    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
        // do nothing by default
    }

    @Override
    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
        // do nothing by default
    }

    public AssociationTableOld getLookupTable() {
        return (AssociationTableOld) getTable();
    }

    @Override
    public boolean isCollTable() {
        return getTable() == AssociationTableOld.GAME_COLL_GENRE_TABLE;
    }

    @Override
    public boolean isWishTable() {
        return getTable() == AssociationTableOld.GAME_WISH_GENRE_TABLE;
    }

    // Fills the genre bridge table from the comma separated genres of the old game table
    private void normalizeTable(SQLiteDatabase db, GameTableOld tableSpecial) {
        if (isImportingFromExternalDB()) {
            return;
        }
        // select data from old game tables. We need to select the genre column,
        // whose name depends on the schema of the old table
        String gameTableOldMain = externalDBName + tableSpecial.getTableString();
        // Check the schema to determine what query to use
        boolean version9 = doesColumnExist(tableSpecial.getTableString(), "genre");
        String idColumn = getGameIDColumn(tableSpecial);
        String query = "SELECT " + idColumn + ", " + (version9 ? "genre" : "genres")
                + " FROM " + gameTableOldMain;
        Cursor allGames = db.rawQuery(query, null);

        if (allGames != null && allGames.getCount() > 0) {
            BridgeTableDAOImpl dao = new BridgeTableDAOImpl(db, tableSpecial.getGameGenreTable());

            // generic games table, insert all the genres into the new tables
            while (allGames.moveToNext()) {
                try {
                    // Column 1 is the genre text and column 0 the game id, following the SELECT
                    // order. Example: "Action, RPG" splits into two names, which
                    // getCorrespondingGenresVGCT maps before insertEntries links them to the id.
                    String genres = allGames.getString(1);
                    if (!Utils.isEmpty(genres)) {
                        dao.insertEntries(
                                DatabaseConnector.getCorrespondingGenresVGCT(db, genres.split(", ")),
                                allGames.getLong(0));
                    }
                } catch (SQLiteException e) {
                    // The exception is logged per row, so the remaining games are still processed.
                    Utils.MyLog.e(getClass(), null, e);
                }
            }
        }
        // Closes the cursor on every path, including when there are zero rows.
        Utils.closeCursorIfOpen(allGames);
    }
}
