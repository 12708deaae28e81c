package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

/**
 * Rebuilds TAGS, dropping the support id and the newer styling columns when the source lacks them.
 */
public class TagTableUpdater extends NotSupportedTableUpdater
{
	public TagTableUpdater(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, Table.TAGS);
	}

	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		removeColsIfNotExists(
			Table.getSupportTable((Table) table).getIdColumn());
		
		// These columns were added later; removing them lets rows from older sources still insert.
		removeColsIfNotExists(
			"background_color",
			"foreground_color",
			"tag_description"
		);
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		
	}
}
