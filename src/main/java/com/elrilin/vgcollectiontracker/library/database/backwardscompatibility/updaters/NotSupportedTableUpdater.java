/*
 * Rebuilds a table that lacks its support table's id column and refills it, taking each row's
 * support id from a join on the name column, or for platforms and genres also on a TGDB id column.
 * shouldExecuteQuery reports whether that id column is already present, and
 * executeAlternativeQuery runs the rebuild through initNotSupportedTable. On a local upgrade, the
 * table is renamed to "temp", recreated, filled from "temp", and "temp" is then dropped. On an
 * import, the local table is reset and filled from the externalDBName-prefixed source, which is
 * left in place.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class NotSupportedTableUpdater extends Updater 
{
	public NotSupportedTableUpdater(DatabaseBackwardCompatibility dbComp, ITableBase... jointables)
	{
		super(dbComp, jointables);
	}

	@Override
	public boolean shouldExecuteQuery(ITableBase table)
	{
		// True when the table already holds its support table's id column; the cast requires the
		// argument to be a Table.
		return doesColumnExist(table.toString(), Table.getSupportTable((Table) table).getIdColumn());
	}
	
	@Override
	public void executeAlternativeQuery(ITableBase table)
	{
		Table currTable = (Table) table;
		initNotSupportedTable(db, currTable, currTable.getCreateTableQuery());
	}
	
	public void initNotSupportedTable(SQLiteDatabase db, Table oldTable, String createTableQuery)
	{
		String oldTableName = null;
		
		// A non-empty externalDBName selects the import path and is used as a prefix on the source
		// table name.
		boolean isImportingFromExternalDB = !Utils.isEmpty(externalDBName);
		
		if (!isImportingFromExternalDB)
		{
			// Moving the existing table aside lets the create query reuse its name; a leftover
			// table called "temp" would make the rename fail.
			oldTableName = "temp";
			db.execSQL("ALTER TABLE " + oldTable + " RENAME TO " + oldTableName);
			db.execSQL(createTableQuery);
		}
		else
		{
			oldTableName = externalDBName + oldTable;
			DatabaseConnector.resetTable(db, oldTable.toString(), createTableQuery);
		}
		
		ITable table     = Table.getSupportTable(oldTable);		
		ITable temTable  = Table.TGDB_PLATFORMS;
		String tempId2 = null;
		// The second join condition is used only when the TGDB platforms table exists and oldTable
		// is PLATFORMS or GENRES, which are the only cases that set tempId2.
		boolean tableExists = doesTableExist(temTable.toString());
		
		if (oldTable == Table.PLATFORMS)
			tempId2 = Table.TGDB_PLATFORMS.getIdColumn();
		else if (oldTable == Table.GENRES)
			tempId2 = Table.TGDB_GENRES.getIdColumn();
		
		tableExists = tableExists & (tempId2 != null);
		
		String on = "";
		// For PLATFORMS with the TGDB table present, on becomes "a.<name> = b.<support name> OR
		// a.<tgdb id> = b.<tgdb id>".
		on += StringUtils.format("a.%s = b.%s", oldTable.getNameColumn(), table.getNameColumn());
		
		if (tableExists)
		{
			on += " OR ";
			on += StringUtils.format("a.%s = b.%s", tempId2, tempId2);
		}
		
		List<String> insertCols = new ArrayList<String>(getInsertColumns());
		insertCols.add(table.getIdColumn());
		
		List<String> selectCols = new ArrayList<String>(getSelectColumns());
		selectCols.add(table.getIdColumn());
		
		// Every column except the appended support id is read from the old table (alias a), so
		// select [x, y, id] becomes [a.x, a.y, b.id].
		for (int i = 0; i < selectCols.size() - 1; i++)
			selectCols.set(i, "a." + selectCols.get(i));
		
		selectCols.set(selectCols.size() - 1, "b." + selectCols.get(selectCols.size() - 1));
		
		// The LEFT JOIN keeps each old row; a row with no match gets a null support id, and a row
		// matching several support rows is inserted once per match.
		db.execSQL(StringUtils.format(	
			"INSERT INTO %s (%s) " +
			"SELECT %s " +
			"FROM %s a " +
			"LEFT JOIN %s b " +
				"ON(%s)",
			
			oldTable,
			TextUtils.join(",", insertCols),
			TextUtils.join(",", selectCols),
			oldTableName,
			table,
			on
		));
		
		// Only the local "temp" copy is dropped; an external source table is not touched.
		if (!isImportingFromExternalDB)
			db.execSQL("DROP TABLE IF EXISTS " + oldTableName);
	}
}
