/*
 * Copies the locations table with Updater's default flow: both hooks leave the columns alone, so
 * each current column is filled from the same-named old column, except entry 0, which reads the
 * table's first column. A missing table is skipped, and is cleared when importing.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

public class LocationTableUpdater extends Updater {

    public LocationTableUpdater(DatabaseBackwardCompatibility dbComp) {
        super(dbComp, Table.LOCATIONS);
    }

    @Override
    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
        // do nothing by default
    }

    @Override
    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
        // do nothing by default
    }
}
