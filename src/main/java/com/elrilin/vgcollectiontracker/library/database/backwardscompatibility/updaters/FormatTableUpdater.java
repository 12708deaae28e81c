/*
 * Copies the formats table through Updater's default flow, with one select-side change for older
 * schemas.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

public class FormatTableUpdater extends Updater {

    public FormatTableUpdater(DatabaseBackwardCompatibility dbComp) {
        super(dbComp, Table.FORMATS);
    }

    @Override
    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
        // do nothing by default
    }

    @Override
    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
        // If the old table has no name column, the value is read from its "version" column; if it
        // has one, the select entry stays.
        replaceColumnIfNotExists(Table.FORMATS.getNameColumn(), "version");
    }
}
