/*
 * Copies the Steam cache table on every upgrade, because shouldExecuteQuery always returns true,
 * and resets the table whenever it is skipped. Before the copy, two select columns are
 * substituted: "ignore" and the cache's game-table id column.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.CacheTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

import java.util.List;

public class SteamTableUpdater extends Updater
{
	public SteamTableUpdater(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, CacheTable.STEAM_CACHE_TABLE);
	}
	
	@Override
	public boolean shouldExecuteQuery(ITableBase table)
	{
		return true;
	}
	
	@Override
	public void onTableSkipped(ITableBase table)
	{
		// A skipped cache table is reset rather than kept.
		resetTable();
	}
	
	private CacheTable getCacheTable()
	{
		return (CacheTable) getTable();
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		// When no "ignore" column is found, the select reads the literal 0 in its place.
		replaceColumnIfNotExists("ignore", "0");
		// When no game id column is found, the select reads the old collection table's id column
		// under it.
		replaceColumnIfNotExists(getCacheTable().getGameTable().getIdColumn(), GameTableOld.GAME_COLLECTION_TABLE.getIdColumn());
	}

	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		
	}
}
