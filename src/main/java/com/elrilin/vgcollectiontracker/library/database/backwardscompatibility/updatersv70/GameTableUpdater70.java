/*
 * Copies each GameTable through the default Updater flow, with GameTableUpdaterHelper editing the
 * insert and select lists. getAllColumns takes the columns from the current table's class columns.
 * The coll and wish checks let the helper tell the collection and wish tables apart.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GameTableUpdaterHelper;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

import java.util.List;

public class GameTableUpdater70 extends Updater implements GameTableHelper
{
	private GameTableUpdaterHelper helper = new GameTableUpdaterHelper(this, this);
	
	public GameTableUpdater70(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, GameTable.values());
	}

	@Override
	public boolean isCollTable()
	{
		// Comparisons are by identity against the GameTable constants, and the current table comes
		// from getTable.
		return getTable() == GameTable.GAME_COLLECTION_TABLE;
	}

	@Override
	public boolean isWishTable()
	{
		return getTable() == GameTable.GAME_WISH_TABLE;
	}

	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		helper.handleInsertColumns(table, insertCols);
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		helper.handleSelectColumns(table, selectCols);
	}
	
	public GameTable getGameTable()
	{
		return (GameTable) getTable();
	}

	@Override
	public String[] getAllColumns()
	{
		// Only the current table's class columns are used as the source column list.
		return getGameTable().getClassColumns();
	}
}
