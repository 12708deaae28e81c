/*
 * Runs the not-supported-table rebuild for the platforms table, passing the support id column to
 * removeColsIfNotExists and leaving the select columns unchanged.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

public class PlatformTableUpdater extends NotSupportedTableUpdater
{
	public PlatformTableUpdater(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, Table.PLATFORMS);
	}

	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		// Edits the column list through the inherited helper rather than through insertCols; the
		// cast requires a Table.
		removeColsIfNotExists(
			Table.getSupportTable((Table) table).getIdColumn());
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		
	}
}
