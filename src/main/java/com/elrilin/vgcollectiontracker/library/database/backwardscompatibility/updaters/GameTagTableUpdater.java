/*
 * Resets the collection and wish tag bridge tables without copying any rows. shouldExecuteQuery
 * returns false, so an existing table is left as it is, and a skipped one is rebuilt empty by
 * resetTable.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

import java.util.List;

public class GameTagTableUpdater extends Updater implements GameTableHelper {

    public GameTagTableUpdater(DatabaseBackwardCompatibility dbComp) {
        super(dbComp, AssociationTableOld.GAME_COLL_TAG_TABLE,
                AssociationTableOld.GAME_WISH_TAG_TABLE);
    }

    @Override
    public boolean shouldSkipTable(ITableBase table) {
        // When importing, the table is created in the target before the base existence check runs.
        if (isImportingFromExternalDB()) {
            // create the table first
            db.execSQL(table.getCreateTableQuery());
        }
        return super.shouldSkipTable(table);
    }

    @Override
    public void onTableSkipped(ITableBase table) {
        // resetTable works on getTable(), which is the same table here because update() passes
        // getTable().
        resetTable();
    }

    @Override
    public boolean isCollTable() {
        // Both checks compare against the loop's current table, not an argument.
        return getTable() == AssociationTableOld.GAME_COLL_TAG_TABLE;
    }

    @Override
    public boolean isWishTable() {
        return getTable() == AssociationTableOld.GAME_WISH_TAG_TABLE;
    }

    @Override
    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
        // do nothing by default
    }

    @Override
    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
        // do nothing by default
    }

    @Override
    public boolean shouldExecuteQuery(ITableBase table) {
        // no data is copied for this table
        return false;
    }

}
