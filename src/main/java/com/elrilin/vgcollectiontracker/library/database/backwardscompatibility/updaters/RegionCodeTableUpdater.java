/*
 * Copies the region codes table through the default Updater flow and hands its support table's id
 * column to removeColsIfNotExists; the select columns are left unchanged.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

public class RegionCodeTableUpdater extends Updater
{
	public RegionCodeTableUpdater(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, Table.REGION_CODES);
	}

	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		// The cast requires a Table, and getSupportTable must map REGION_CODES to a support table
		// for this to run.
		removeColsIfNotExists(
			Table.getSupportTable((Table) table).getIdColumn());
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		
	}
	
}
