/*
 * Merges each GameTableOld table into the given parent table through MergerUpdater, tagging every
 * copied row with its source table's game type. GameTableUpdaterHelper adjusts the column lists,
 * using this class both as the updater and for the coll/wish checks. Source tables are never
 * dropped after copying.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GameTableUpdaterHelper;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

import java.util.List;

public class GameMergerUpdater extends MergerUpdater implements GameTableHelper
{
	/**
	 * The helper is built during field initialisation, so it can use this only for calls made
	 * later through its handle methods.
	 */
	private GameTableUpdaterHelper helper = new GameTableUpdaterHelper(this, this);
	
	public GameMergerUpdater(DatabaseBackwardCompatibility dbComp, ITableBase parentTable)
	{
		super(dbComp, parentTable, GameTableOld.values());
	}
	
	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		helper.handleInsertColumns(table, insertCols);
		
		// game_type is appended after the helper's changes, so it is always the last insert
		// column.
		insertCols.add("game_type");
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		helper.handleSelectColumns(table, selectCols);
		
		// The value is the current table's game-type key in SQL notation, so each source table's
		// rows get that table's type.
		replaceValue("game_type", getGameTable().getGameType().getKeyInSqlNotation());
	}
	
	public GameTableOld getGameTable()
	{
		return (GameTableOld) getTable();
	}

	@Override
	public boolean isCollTable()
	{
		return getTable() == GameTableOld.GAME_COLLECTION_TABLE;
	}

	@Override
	public boolean isWishTable()
	{
		return getTable() == GameTableOld.GAME_WISH_TABLE;
	}

	@Override
	public boolean shouldDropTableAfterExecute()
	{
		// The source tables are kept even on a local upgrade, overriding MergerUpdater's default
		// of dropping them.
		return false;
	}
}
