package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;

/**
 * An Updater that merges the rows of several tables into a single
 * superclass table.
 * */
public class MergerUpdater extends Updater
{
	/**
	 * The single target that all subtables are inserted into.
	 */
	ITableBase superClassTable;
	
	/**
	 * Creates a new updater that fills a superclass table.
	 * 
	 * @param superClassTable The superclass table that receives the rows.
	 * @param subtables The subtables to be merged.
	 * */
	public MergerUpdater(DatabaseBackwardCompatibility dbComp, ITableBase superClassTable, ITableBase[] subtables)
	{
		super(dbComp, subtables);
		this.superClassTable = superClassTable;
	}
	
	@Override
	public String[] getAllColumns()
	{
		return superClassTable.getAllColumns();
	}
	
	@Override
	public boolean shouldSkipTable(ITableBase table)
	{
		// A subtable missing from the source is skipped, so sources with only some subtables still
		// merge.
		return !doesTableExist(getTableFromInsert());
	}
	
	@Override
	public boolean onStart()
	{
		// The target is reset once, before any subtable is copied. A reset per table would erase
		// the rows merged before it.
		DatabaseConnector.resetTable(db, superClassTable.toString(), superClassTable.getCreateTableQuery());
		
		return true;
	}
	
	public String getTableFromInsert()
	{
		return getTable().toString();
	}
	
	@Override
	public void executeQuery()
	{
		// externalDBName is put directly in front of the source name, so an external source is
		// read in place.
		String query = "INSERT INTO " + superClassTable +
			" (" + getInsertColumnsJoined() + ") " +
			"SELECT " + getSelectColumnsJoined() +
			" FROM " + externalDBName + getTableFromInsert() + " AS temp;";
		
		db.execSQL(query);
		
		if (shouldDropTableAfterExecute())
			db.execSQL("DROP TABLE " + getTable());
	}
	
	/**
	 * Whether the source table is dropped after its rows are copied; by
	 * default only when not importing from an external database. Subclasses
	 * whose source table is still needed afterwards override this.
	 * */
	public boolean shouldDropTableAfterExecute()
	{
		return !isImportingFromExternalDB();
	}
}
