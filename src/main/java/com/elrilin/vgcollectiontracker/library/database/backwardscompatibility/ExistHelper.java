/*
 * Probes a database for whether tables and columns exist and what columns a table has. Each probe
 * runs "SELECT * FROM prefix+table LIMIT 0" and reads the cursor's metadata, so no rows are
 * fetched. The existence checks consult a map first when cacheEnabled is set. getColumns and
 * getFirstColumn always query. The constructor that takes a DatabaseBackwardCompatibility copies
 * that object's db and external prefix.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.HashMap;

public class ExistHelper {

    public SQLiteDatabase db;
    public boolean cacheEnabled;
    /**
     * Keys are the bare table name for doesTableExist and "table.column" for doesColumnExist,
     * without the external prefix.
     */
    public HashMap<String, Boolean> cacheMap;
    /**
     * Prepended directly to table names in every probe query.
     */
    public String externalDBName = "";

    public ExistHelper(SQLiteDatabase db, boolean cacheEnabled) {
        this.db = db;
        cacheMap = new HashMap<>();
    }

    public ExistHelper(SQLiteDatabase db, @NonNull String externalDBName, boolean cacheEnabled) {
        this(db, cacheEnabled);
        this.externalDBName = externalDBName;
    }

    public ExistHelper(final DatabaseBackwardCompatibility backward) {
        this(backward.db, false);
        externalDBName = backward.externalDBName;
    }

    public boolean doesTableExist(ITableBase table) {
        return doesTableExist(table.toString());
    }

    /**
     * On a cache miss, validateQuery runs the LIMIT 0 probe. The result is stored only when
     * cacheEnabled is true.
     */
    public boolean doesTableExist(String tableName) {
        Boolean bool = checkCache(tableName);
        if (bool != null) {
            return bool;
        }
        String query = "SELECT * FROM " + externalDBName + tableName + " LIMIT 0";
        boolean result = DatabaseConnector.validateQuery(db, query);
        if(cacheEnabled) {
            cacheMap.put(tableName.toString(), result);
        }
        return result;
    }

    /**
     * Counts as present when the cursor's getColumnIndex is not -1. An SQLException, such as one
     * from a missing table, leaves exists false, so a missing table reads as a missing column.
     */
    public boolean doesColumnExist(String table, String column) {
        Boolean bool = checkCache(table + "." + column);
        if (bool != null) {
            return bool;
        }
        String query = "SELECT * FROM " + externalDBName + table + " LIMIT 0";

        boolean exists = false;
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            exists = c != null && c.getColumnIndex(column) != -1;
        } catch (SQLException ex) {
        } finally {
            Utils.closeCursorIfOpen(c);
        }
        if(cacheEnabled) {
            cacheMap.put(table + "." + column, exists);
        }
        return exists;
    }

    /**
     * Returns null when the table cannot be queried or has no columns. Otherwise it returns the
     * first declared column, which callers treat as the id. For example, columns [game_id, name]
     * give "game_id".
     */
    public String getFirstColumn(String table) {
        String[] columns = getColumns(table);
        return columns != null && columns.length > 0 ? columns[0] : null;
    }

    public String getFirstColumn(ITableBase table) {
        return getFirstColumn(table.toString());
    }

    public String getGameIDColumn(ITableBase game) {
        return getFirstColumn(game);
    }

    /**
     * Null means unknown, which covers both caching turned off and a key not yet stored; callers
     * then run the query.
     */
    private Boolean checkCache(String input) {
        return cacheEnabled ? cacheMap.get(input): null;
    }

    /**
     * True whenever a non-empty prefix is set, meaning probes address the external database's
     * tables.
     */
    public final boolean isImportingFromExternalDB() {
        return !Utils.isEmpty(externalDBName);
    }

    /**
     * Returns column names in the order the cursor reports them, or null on an SQLException or a
     * zero-column result.
     */
    public String[] getColumns(String table) {
        String query = "SELECT * FROM " + externalDBName + table + " LIMIT 0";

        String[] columns = null;
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c != null && c.getColumnCount() > 0) {
                return c.getColumnNames();
            }
        } catch (SQLException ex) {
        } finally {
            Utils.closeCursorIfOpen(c);
        }
        return columns;
    }
}
