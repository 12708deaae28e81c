/*
 * Copies the superclass game table, using GameTableUpdaterHelper to edit the column lists and
 * appending "game_type" to the insert list. The helper receives an inline GameTableHelper that
 * answers false to both coll and wish, so it never treats this table as the collection or wish
 * table.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70;

import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GameTableUpdaterHelper;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;

import java.util.List;

public class SuperGameTableUpdater70 extends Updater
{
	/**
	 * Both checks are fixed to false because the superclass table holds every game type, not one
	 * specific list.
	 */
	private GameTableUpdaterHelper helper = new GameTableUpdaterHelper(this, new GameTableHelper() {
		@Override
		public boolean isWishTable()
		{
			return false;
		}
		
		@Override
		public boolean isCollTable()
		{
			return false;
		}
	});
	
	public SuperGameTableUpdater70(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, SuperClassTable.GAME_TABLE);
	}
	
	@Override
	public void handleInsertColumns(ITableBase table, List<String> insertCols)
	{
		helper.handleInsertColumns(table, insertCols);
		
		// Only the insert list is extended here; the select list gets nothing beyond the helper's
		// own changes.
		insertCols.add("game_type");
	}

	@Override
	public void handleSelectColumns(ITableBase table, List<String> selectCols)
	{
		helper.handleSelectColumns(table, selectCols);
	}
}
