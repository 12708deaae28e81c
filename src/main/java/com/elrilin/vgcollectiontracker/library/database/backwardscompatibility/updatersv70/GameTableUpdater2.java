/*
 * For each GameTableOld table, resets the matching GameTable and copies the rows into it through
 * dbexec.post. GameTableUpdaterHelper adjusts the insert and select lists, and getAllColumns swaps
 * the first class column for the new table's id column. handleTable resets the target before the
 * inherited handling runs, so each copy writes into a freshly created table.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GameTableUpdaterHelper;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

import java.util.List;

public class GameTableUpdater2 extends Updater implements GameTableHelper
{
	private GameTableUpdaterHelper helper = new GameTableUpdaterHelper(this, this);
	
	public GameTableUpdater2(DatabaseBackwardCompatibility dbComp)
	{
		super(dbComp, GameTableOld.values());
	}
	
	public GameTableOld getGameTable()
	{
		return (GameTableOld) getTable();
	}

	@Override
	public void handleTable(ITableBase table)
	{
		// The reset comes before super.handleTable so that the copy made during the inherited
		// handling lands in an empty table.
		DatabaseConnector.resetTable(db, getGameTable().getNewGameTable());
		
		super.handleTable(table);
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
	
	@Override
	public String[] getAllColumns()
	{
		String[] cols = getGameTable().getClassColumns();
		// The first class column is taken to be the id and is renamed to the new table's id
		// column, so source ids keep their position in the list.
		cols[0] = getGameTable().getNewGameTable().getIdColumn();
		
		return cols;
	}
	
	@Override
	public String getFirstColumn()
	{
		return getFirstColumn(getGameTable());
	}
	
	@Override
	public String getCreateTableQuery()
	{
		return getGameTable().getCreateTableQuery();
	}
	
	@Override
	public boolean shouldSkipTable(ITableBase table)
	{
		// Skipping is decided on the current game table, not on the table argument.
		return super.shouldSkipTable(getGameTable());
	}
	
	@Override
	public void executeQuery()
	{
		GameTableOld oldTable = getGameTable();
		GameTable newTable = getGameTable().getNewGameTable();
		
		// The new table is passed before the old one, and the column lists are joined only after
		// both handle methods have edited them.
		dbexec.post(db, newTable, oldTable, getInsertColumnsJoined(), getSelectColumnsJoined());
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
}
