/*
 * Generic table-backed DAO: a subclass names its Table and supplies getContentValues, and this
 * class provides reads, name lookups and writes over that table. Reads go through
 * CustomSQLiteQuery.Builder or SQLBuilder against the instance's Database handle. Each row becomes
 * an entity via readFromCursor, which creates a blank instance and lets DAOUtils fill it from the
 * table's columns. Insert, update and delete catch SQLException, log it and report failure as -1
 * or false instead of throwing.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.CustomSQLiteQuery;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T extends BaseObject> extends AbsoluteBaseDAOImpl<T> implements DAO<T> {
    protected final Table table;
    
    /**
     * Custom-database constructor; the flag true makes getDatabaseConnector throw for this DAO.
     */
    protected BaseDAO(SQLiteDatabase db, Table table) {
        this(db, table, true);
    }

    /**
     * getDefaultDB is static, so it can run before the instance exists, and it takes the singleton
     * connector's database.
     */
    protected BaseDAO(Table table) {
        this(getDefaultDB(), table, false);
    }

    private BaseDAO(SQLiteDatabase db, Table table, boolean closeDbWhenFinished) {
        super(db, closeDbWhenFinished);
        // Checked after super, which Java requires first, so a missing table fails at construction
        // rather than on the first query.
        if (table == null) {
            throw new NullPointerException("table is null!!!");
        }
        this.table = table;
    }
    
    @Override
    public List<T> fetchEntries() {
        Cursor cursor = getAllColumnsCursor();
        try {
            // An empty table returns null, not an empty list, so callers must check for null.
            if (cursor.getCount() <= 0) {
                return null;
            }

            List<T> entries = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                // readFromCursor moves to the index it is given, and passing the current position
                // keeps the moveToNext walk in step.
                entries.add(readFromCursor(cursor, cursor.getPosition()));
            }
            
            return entries;
        } finally {
            // The cursor is closed even when building an entity throws.
            Utils.closeCursorIfOpen(cursor);
        }
    }
    
    @Override
    public Table getTable() {
        return table;
    }
    
    @Override
    public String getName(long id) {
        // The id is bound as a parameter and LIMIT 1 takes the first match. Any SQLException is
        // turned into a null result.
        String selectName = "SELECT " + table.getNameColumn() + " FROM " + table.toString() + " WHERE " + table.getIdColumn() + "=? LIMIT 1";
        try {
            return new SQLBuilder(db).addArg(id).query(selectName).fetchString();
        } catch (SQLException e) {
            return null;
        }
    }
    
    /**
     * 
     * @return a cursor that is more efficient than getAllColumnsCursor()
     */
    @Override
    public Cursor getListColumnsCursor() {
        // Only the table's list columns, in the table's default order.
        return new CustomSQLiteQuery.Builder()
            .table(table)
            .columns(table.getListColumns())
            .orderBy(table.getOrderBy())
            .query(db);
    }

    @Override
    public Cursor getAllColumnsCursor() {
        return new CustomSQLiteQuery.Builder()
            .table(table)
            .columns(table.getAllColumns())
            .orderBy(table.getOrderBy())
            .query(db);
    }
    
    /**
     * To be used for when you only want the name column.
     * @return a list of all the names entries in the table
     */
    @Override
    public List<String> getNameColumnEntries() {
        // This uses the singleton connector rather than this DAO's db handle, so it does not
        // follow a custom database.
        DatabaseConnector db = DatabaseConnector.getInstance();
        return db.getAllToList(false, table.toString(), table.getNameColumn(), null);
    }
    
    @Override
    public long getId(String search) {
        // Null, empty and whitespace-only input all return 0, the not-found value. Otherwise the
        // name is trimmed, so "  Zelda " is looked up as "Zelda".
        if (search == null) {
            return 0;
        }
        search = search.trim();
        if (search.length() == 0) {
            return 0;
        }
        
        // The name is bound as an argument, and the comparison carries the collation keyword from
        // CreateTableKeyword.
        String query = "SELECT " + table.getIdColumn()
                        +  " FROM " + table.toString()
                        + " WHERE " + table.getNameColumn() + "=? " + CreateTableKeyword.COLLATE_NO_CASE
                        + " LIMIT 1";
        try {
            return new SQLBuilder(db).addArg(search).query(query).fetchLong();
        } catch (SQLException e) {
            // A query error also returns 0, which cannot be told apart from no match.
            return 0;
        } 
    }
    
    @Override
    public long fetchOrInsert(String name) {
        // Empty names return 0 before any query. The lookup trims through getId, but the inserted
        // entry receives the name exactly as passed.
        if (Utils.isEmpty(name)) {
            return 0;
        }
        long id = getId(name);
        if (id > 0) {
            return id;
        } else {
            // A plain BaseObject is inserted, not T, so only what getContentValues writes for a
            // generic entry is stored. For example, BarcodeWebsiteDAO then stores just the name.
            BaseObject entry = new BaseObject(name);
            long insertedId = insertEntry(entry);
            // insertEntry's -1 failure is folded into 0, so callers test a single sentinel.
            if (insertedId > 0) {
                return insertedId;
            }
            return 0;
        }
    }
    
    /**
     * Inserts a new entry into the database
     * @param entry field values for the new entry
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    @Override
    public long insertEntry(BaseObject entry) {
        try {
            // A SQLException, for example from a constraint violation, is logged with the subclass
            // name, and -1 is returned.
            return db.insertOrThrow(table.getName(), null, getContentValues(entry));
        } catch (SQLException e) {
            Utils.MyLog.e(getClass().getSimpleName(), null, e);
            return -1;
        }
    }
    
    /**
     * Updates an existing entry in the database
     * @param entry field values for the new entry
     * @return true if the entry was updated, false otherwise
     */
    @Override
    public boolean updateEntry(BaseObject entry) {
        try {
            // Matches the row by entry.getId(). An id that matches no row gives false, the same as
            // an error.
            return db.update(table.getName(), getContentValues(entry), DatabaseConnector.simpleSelection(table.getIdColumn(), entry.getId()), null) > 0;
        } catch (SQLException e) {
            Utils.MyLog.e(getClass().getSimpleName(), null, e);
            return false;
        }
    }

    /**
     * Deletes an entry in the database
     * @param id ID of the entry
     * @return true if the entry was deleted, false otherwise
     */
    @Override
    public boolean deleteEntry(long id) {
        // A single id goes through the batch path as a one-element array.
        return deleteEntries(new long[] {id});
    }
    
    @Override
    public boolean deleteEntries(long[] ids) {
        try {
            // The selection is built for ids.length values and the ids are bound as strings, so
            // {3, 7} gives two arguments, "3" and "7". A null array throws NullPointerException,
            // which the SQLException handler does not catch.
            String selection = DatabaseConnector.simpleSelectionInStatement(table.getIdColumn(), ids.length);
            String[] selectionArgs = DatabaseConnector.longArrayToStringArray(ids);
            return db.delete(table.getName(), selection, selectionArgs) > 0;
        } catch (SQLException e) {
            Utils.MyLog.e(getClass().getSimpleName(), null, e);
            return false;
        }
    }
    
    @Override
    public T readFromCursor(Cursor cursor, int startingIndex) {
        // The cursor is moved here, so callers may pass any row index. The new entity is filled by
        // DAOUtils from slot 0 of a one-element array.
        cursor.moveToPosition(startingIndex);
        T entry = createNewEntityInstance();
        DAOUtils.setValues(cursor, table, new BaseObject[] {entry}, 0);
        return entry;
    }

    /**
     * See {@link #getSpinnerCursor(Selection, String)}
     */
    public Cursor getSpinnerCursor(String emptyRowValue) {
        // Passes no selection, so every row is eligible.
        return this.getSpinnerCursor(null, emptyRowValue);
    }
    
    /**
     * Get cursor suitable for use with a Spinner
     * @param selection optional selection to prefilter the results
     * @param nada define a row that means "none of the above", e.g. "None" or "Select"
     * @return a cursor given the inputed parameters.
     */
    public Cursor getSpinnerCursor(Selection selection, String nada) {
        // Uses every column of the table, whereas getSpinnerCursorAll uses the table's list
        // columns.
        Columns columns = new Columns(table).addAllColumns();
        // The extra row is added only when nada is non-empty, so "None" adds it while null or ""
        // does not.
        return getSpinnerCursor(columns.toArray(true, false), selection, !Utils.isEmpty(nada), nada);
    }
    
    public Cursor getSpinnerCursorAll(Selection selection, String emptyRowValue) {
        return getSpinnerCursor(table.getListColumns(), selection, !Utils.isEmpty(emptyRowValue), emptyRowValue);
    }

    public Cursor getSpinnerCursor(String[] columns, Selection selection, boolean addEmptyRow, String emptyValue) {
        // The ordering is derived from the requested columns together with the table's default
        // order.
        String orderBy = DatabaseConnector.getOrderBy(columns, table.getOrderBy());
        return new CustomSQLiteQuery.Builder()
            .table(table)
            .columns(columns)
            .orderBy(orderBy)
            .addEmptyRow(addEmptyRow)
            .emptyRowValue(emptyValue)
            .selection(selection)
            .query(db);
    }
    
    public Cursor getSpinnerCursor() {
        // The default label "Select" is non-empty, so this variant always adds the extra row.
        return getSpinnerCursor("Select");
    }
    

    @Override
    public T fetchEntry(String[] columns, Selection selection) {
        Cursor cursor = null;
        T entry = null;
        try {
            CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
            // limit(1) reads at most one row, and the columns passed decide which fields DAOUtils
            // can fill.
            builder.table(table).columns(columns).selection(selection).limit(1);
            cursor = builder.query(db);
            
            // No matching row leaves the entry null, and a SQLException is logged and also returns
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                entry = readFromCursor(cursor, cursor.getPosition());
            }
        } catch (SQLException e) {
            Utils.MyLog.e(getClass().getSimpleName(), null, e);
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return entry;
    }
    

    @Override
    public T fetchEntryBasic(long id) {
        // Ids of 0 or below are treated as absent, matching getId's 0 for not found.
        if (id <= 0) {
            return null;
        }
        // Only the id and name are queried, so the entity's other fields keep the values
        // createNewEntityInstance gave them.
        T entry = fetchEntry(new String[] {table.getIdColumn(), table.getNameColumn()}, new Selection.Builder().equation(table.getIdColumn(), id).build());
        return entry;
    }
    
    private String[] getCompleteColumns() {
        return table.getAllColumnsComplete();
    }

    @Override
    public T fetchEntryComplete(long id) {
        if (id <= 0) {
            return null;
        }

        // Uses getAllColumnsComplete, a different column set from the getAllColumns that
        // fetchEntry(long) uses.
        return fetchEntry(getCompleteColumns(), new Selection.Builder().equation(table.getIdColumn(), id).build());
    }
    
    @Override
    public T fetchEntryComplete(String name) {
        if (Utils.isEmpty(name)) {
            return null;
        }

        // Unlike getId, the name is not trimmed here before matching.
        return fetchEntry(getCompleteColumns(), new Selection.Builder().equation(table.getNameColumn(), name).build());
    }

    @Override
    public T fetchEntry(long id) {
        if (id <= 0) {
            return null;
        }
        return fetchEntry(table.getAllColumns(), new Selection.Builder().equation(table.getIdColumn(), id).build());
    }

    @Override
    public T fetchEntry(String name) {
        if (Utils.isEmpty(name)) {
            return null;
        }
        return fetchEntry(table.getAllColumns(), new Selection.Builder().equation(table.getNameColumn(), name).build());
    }

    /**
     * Maps any BaseObject to column values for insert and update, including the plain entries
     * fetchOrInsert creates.
     */
    protected abstract ContentValues getContentValues(BaseObject entry);
    
}
