/*
 * Updater for the genres table, built on NotSupportedTableUpdater, with one insert-side rule.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

public class GenreTableUpdater extends NotSupportedTableUpdater {

    public GenreTableUpdater(DatabaseBackwardCompatibility dbComp) {
        super(dbComp, Table.GENRES);
    }

    @Override
    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
        // table must be a Table for the cast; the support table's id column is dropped from the
        // insert list when the old genres table lacks it.
        removeColsIfNotExists(Table.getSupportTable((Table) table).getIdColumn());
    }

    @Override
    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
        // do nothing by default
    }
}
