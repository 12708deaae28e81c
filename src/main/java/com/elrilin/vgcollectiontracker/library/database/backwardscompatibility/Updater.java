/*
 * Copies rows from an older schema into the current tables, one table at a time. update() walks
 * the tables array with the shared index i, which getTable reads. A table that shouldSkipTable
 * rejects goes to onTableSkipped; every other table goes to handleTable. handleTable builds the
 * insert column list from the table's current columns, lets the insert hook prune it and sanitizes
 * the names. It then copies that list into the select list with entry 0 replaced by the first
 * column, lets the select hook rewrite entries and posts the copy to dbexec. The column helpers
 * edit those two lists, so they only make sense inside the hooks for the current table.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility;

import android.database.SQLException;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.MyLinkedList;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public class Updater extends ExistHelper {
    public ITableBase[] tables;
    /**
     * Loop index set by update(); getTable and every helper that defaults to the current table
     * read it, so changing it inside a hook changes which table the later steps of handleTable
     * work on.
     */
    public int i;
    public LinkedList<String> insertColumnList;
    public LinkedList<String> selectColumnList;
    public DatabaseExecutor dbexec;
    public final int mOldVersionCurrent, mOldVersionExternal;

    public Updater(DatabaseBackwardCompatibility dbComp,
                   ITableBase... tables) {
        super(dbComp.db, true);
        this.tables = tables;
        this.externalDBName = dbComp.externalDBName;
        this.dbexec = dbComp.dbexec;
        this.mOldVersionCurrent = dbComp.mOldVersionCurrent;
        this.mOldVersionExternal = dbComp.mOldVersionExternal;
    }

    /**
     * Default for a skipped table: its rows are deleted only when importing from an external
     * database. An SQLException is only logged, so one failing table does not stop the loop in
     * update().
     */
    public void onTableSkipped(ITableBase table) {
        if (isImportingFromExternalDB()) {
            try {
                // new table, need to clear all data so that
                // new data can be inserted into the table
                db.execSQL("DELETE FROM " + table);
            } catch (SQLException e) {
                Utils.MyLog.d(getClass(), null, e);
            }
        }
    }

    public void handleTable(ITableBase table) {
        String[] allColumns = getAllColumns();
        insertColumnList = new MyLinkedList<>(allColumns);
        // Insert removals happen here, before the select list is copied, so both lists keep the
        // same length and order.
        handleInsertColumns(table, insertColumnList);

        // sanitize columns
        for (int i = 0; i < insertColumnList.size(); i++) {
            insertColumnList.set(i, DatabaseConnector.
                    getCorrectColumnName(insertColumnList.get(i)));
        }
        // The select list starts as a copy of the sanitized insert list, so select entry k feeds
        // insert column k; only entry 0 is replaced, by the table's first column from
        // getFirstColumn.
        selectColumnList = new MyLinkedList<>(insertColumnList);
        String idColumn = getFirstColumn(table);
        selectColumnList.set(0, idColumn);
        handleSelectColumns(table, selectColumnList);

        if (shouldExecuteQuery(table)) {
            executeQuery();
        } else {
            executeAlternativeQuery(table);
        }
    }

    /**
     * Can be overridden in subclasses; does nothing by default.
     */
    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
    }

    /**
     * Can be overridden in subclasses; does nothing by default.
     */
    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
    }

    public void executeAlternativeQuery(ITableBase table) {
        // do nothing by default
    }

    /**
     * Can be overridden in subclasses; returns true by default.
     */
    public boolean shouldExecuteQuery(ITableBase table) {
        return true;
    }

    public boolean shouldSkipTable(ITableBase table) {
        return !doesTableExist(table);
    }

    public void onFinish() {
        // do nothing by default
    }

    public boolean onStart() {
        // do nothing by default
        return true;
    }

    public final void update() {
        onStart();

        for (i = 0; i < tables.length; i++) {
            if (!shouldSkipTable(getTable())) {
                handleTable(getTable());
            } else {
                onTableSkipped(getTable());
            }
        }

        onFinish();
    }

    public ITableBase getTable() {
        // Clamped so that after the loop, when i equals tables.length, a caller such as onFinish
        // still gets the last table.
        return tables[Math.min(i, tables.length - 1)];
    }

    public String getInsertColumnsJoined() {
        return TextUtils.join(", ", insertColumnList);
    }

    public List<String> getInsertColumns() {
        return insertColumnList;
    }

    public String getSelectColumnsJoined() {
        return TextUtils.join(", ", selectColumnList);
    }

    public List<String> getSelectColumns() {
        return selectColumnList;
    }

    @Override
    public boolean doesTableExist(ITableBase table) {
        return doesTableExist(table.toString());
    }

    public boolean doesColumnExist(ITableBase table, String column) {
        return doesColumnExist(table.toString(), column);
    }

    public boolean doesColumnExist(String column) {
        return doesColumnExist(getTable(), column);
    }

    /**
     * Returns false when oldName is not in the select list. Otherwise it returns whether oldName
     * exists in the current table. When it does not exist, the select entry is swapped for
     * newName, which may be another column or an SQL expression. Example: the formats table has no
     * name column, so "version" is selected in its place.
     */
    public boolean replaceColumnIfNotExists(String oldName, String newName) {
        if (!getSelectColumns().contains(oldName)) {
            return false;
        }
        boolean result = doesColumnExist(oldName);
        if (!result) {
            replaceValue(oldName, newName);
        }
        return result;
    }

    public void replaceValue(String oldValue, String newValue) {
        getSelectColumns().set(getSelectColumns().indexOf(oldValue),
                newValue);
    }

    /**
     * Returns false when none of the columns is in the insert list, which also covers an empty
     * argument list before columns[0] is read. Otherwise only the first column's presence in the
     * current table decides: if it exists, true is returned and all the columns stay; if not, all
     * of them are removed. Example: ("barcode", "product_id") drops both when barcode is missing,
     * even if product_id exists.
     */
    public boolean removeColsIfNotExists(String... columns) {
        boolean exists = false;

        // if none of these columns are among the insert columns,
        // nothing will be removed
        for (String column : columns) {
            if (getInsertColumns().contains(column)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            return false;
        }

        // the first column decides whether the group exists
        exists = doesColumnExist(columns[0]);

        // only if the column doesn't exist do we remove
        if (!exists) {
            for (String column : columns) {
                boolean removed = getInsertColumns().remove(column);
                if (VGCTApplication.isDeveloperMode()) {
                    Utils.MyLog.d(getClass(), "Removed: " + column + " really? " + removed);
                }
            }
        }
        return exists;
    }

    public boolean doesTableExist() {
        return doesTableExist(getTable());
    }

    public String getFirstColumn() {
        return getFirstColumn(getTable());
    }

    public void executeQuery() {
        // copy all values
        dbexec.post(db,
                getTable(),
                getTable(),
                getInsertColumnsJoined(),
                getSelectColumnsJoined());
    }

    public String getCreateTableQuery() {
        return getTable().getCreateTableQuery();
    }

    public String[] getAllColumns() {
        return getTable().getAllColumns();
    }

    public void resetTable() {
        DatabaseConnector.resetTable(db, getTable().toString(), getCreateTableQuery());
    }
}
