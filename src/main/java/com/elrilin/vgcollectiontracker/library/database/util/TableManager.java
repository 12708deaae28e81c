/*
 * Loads seed rows from Android array resources into tables, and keeps tables with a support table
 * linked to it. manageTable reads one or more arrays, turns each row into ContentValues through
 * putContent and writes it with saveContent according to DML_Mode. When the table was empty
 * beforehand, it then checks that the row count matches the number of items.
 * manageNotSupportedTable either copies names and ids from the support table with INSERT ...
 * SELECT, or nulls dangling references and links rows again through a
 * ManageNotSupportedTableHelper.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GBPlatformRef;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.ReadOnlyDAO;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class TableManager {

    private static final String TAG = "TableManager";

    public final SQLiteDatabase db;

    private final Context mContext;

    /**
     * Links target rows that have no support id and whose name equals the support row's name.
     * table1 is the support table and table2 the target; the name is bound, not inlined.
     */
    private ManageNotSupportedTableHelper defaultHelper = new ManageNotSupportedTableHelper() {
        @Override
        public Selection getUpdateQuery(Table table1, Table table2, Cursor cursor) {
            String name = cursor.getString(cursor.getColumnIndex(table1.getNameColumn()));
            return new Selection.Builder(20).isNull(table1.getIdColumn()).and().equation(table2.getNameColumn(), name).build();
        }
    };

    public TableManager(SQLiteDatabase db) {
        this.db = db;
        this.mContext = VGCTApplication.getInstance();
    }

    /**
     * Checks that every row of the values matrix has the same length
     *
     * @return the common row length
     * @throws VGCTException if the lengths differ
     */
    private static int validateValuesItemLength(Object[][] array) throws VGCTException {
        // Requires at least one row. The common length is the number of rows to write.
        int length = array[0].length;
        for (int i = 1; i < array.length; i++) {
            int actual = array[i].length;
            if (length != actual) {
                throw new VGCTException("size of values matrix differentiate " + Utils.formatString("(%d!=%d)", length,
                        actual));
            }
        }
        return length;
    }

    /**
     * Numbers are passed as long to DatabaseConnector.putForeignKeyContent, and empty strings are
     * stored as NULL. Any other type throws IllegalArgumentException.
     */
    private static void putContent(ContentValues cv, String column, Object value) {

        if (value == null) {
            cv.putNull(column);
            return;
        }

        if (value instanceof Number) {
            DatabaseConnector.putForeignKeyContent(cv, column, ((Number) value).longValue());
        } else if (value instanceof String) {
            String stringValue = (String) value;
            if (!stringValue.isEmpty())
                cv.put(column, stringValue);
            else
                cv.putNull(column);
        } else
            throw new IllegalArgumentException("part is from an unknown type");

    }

    /**
     * INSERT uses db.insert, which reports a failure by returning -1 rather than throwing. UPDATE
     * and FORCE need a value in idCol and throw NullPointerException without one.
     */
    private void saveContent(String table, ContentValues cv, String idCol,
            DML_Mode writeMode) {
        if (writeMode == DML_Mode.INSERT) {
            db.insert(table, null, cv);
        } else if (writeMode == DML_Mode.UPDATE
                || writeMode == DML_Mode.FORCE) {
            Object value = cv.get(idCol);
            if (value == null)
                throw new NullPointerException("value is null");

            String selection;
            String[] args = null;
            // Numeric ids are inlined into the WHERE text, and other ids are bound, so args stays
            // null for numbers.
            if (value instanceof Number) {
                selection = idCol + "=" + value;
            } else {
                args = new String[]{String.valueOf(value)};
                selection = DatabaseConnector.simpleSelection(idCol);
            }

            // UPDATE
            if (writeMode == DML_Mode.UPDATE) {
                db.update(table, cv, selection, args);
            } else {
                // FORCE: insert, fall back to update if the row already exists
                try {
                    // FORCE inserts first and updates the matching row only when the insert
                    // throws; a failure of that update is ignored.
                    db.insertOrThrow(table, null, cv);
                } catch (SQLException e) {
                    Utils.MyLog.d(TAG, "insertOrThrowErr", e);
                    Utils.MyLog.d(TAG, "attempting to update | Write Mode = FORCE");
                    try {
                        db.update(table, cv, selection, args);
                    } catch (SQLException e1) {
                    }
                }
            }
        }
    }

    public void manageNotSupportedTable(Table table, DML_Mode writeMode) {
        Table supportTable = Table.getSupportTable(table);
        Selection selection;
        // Only for a PLATFORMS insert: copies support rows that have a TGDB id, or whose GB id is
        // one of the GBPlatformRef keys, which are bound to the IN placeholders.
        if (table == Table.PLATFORMS && writeMode == DML_Mode.INSERT) {
            Selection.Builder builder = new Selection.Builder();
            Long[] keys = new GBPlatformRef().getKeys();
            builder.isNotNull(Table.TGDB_PLATFORMS.getIdColumn()).or()
                    .columnIn(Table.GB_PLATFORMS.getIdColumn(), keys.length);
            builder.addToSelectionArgs(keys);
            selection = builder.build();
        } else {
            selection = null;
        }
        manageNotSupportedTable(table, writeMode, selection,
                table == Table.LANGUAGES ? DatabaseConnector.upperSQL("supported_language_iso_code")
                        : supportTable.getNameColumn(),
                table == Table.LANGUAGES ? new ManageNotSupportedTableHelper() {
                    @Override
                    public Selection getUpdateQuery(Table table1, Table table2, Cursor cursor) {
                        String name = cursor.getString(cursor.getColumnIndex(table1.getNameColumn()));
                        String isoCode = cursor.getString(cursor.getColumnIndex("supported_language_iso_code"));
                        return new Selection.Builder(20).isNull(table1.getIdColumn()).and()
                                .columnIn(table2.getNameColumn(), isoCode, name).build();
                    }
                } : defaultHelper);
    }

    public void manageNotSupportedTable(Table table, DML_Mode writeMode, Selection selection, String nameSource,
            ManageNotSupportedTableHelper helper) {
        Table supportTable = Table.getSupportTable(table);
        // Tables without a support table are left untouched.
        if (supportTable == null)
            return;
        if (writeMode == DML_Mode.INSERT) {
            // Produces, for example, "INSERT INTO t (name, sid) SELECT src,sid FROM s WHERE ...",
            // and binds the selection arguments only when a WHERE clause exists.
            String sql = StringUtils.format("INSERT INTO %s (%s, %s) SELECT %s,%s FROM %s%s",
                    table, table.getNameColumn(), supportTable.getIdColumn(), nameSource,
                    supportTable.getIdColumn(), supportTable, selection != null ? " WHERE " + selection : "");
            if (selection != null)
                db.execSQL(sql, selection.getSelectionArgs());
            else
                db.execSQL(sql);
        } else if (writeMode == DML_Mode.UPDATE || writeMode == DML_Mode.FORCE) {
            // clear references to rows that no longer exist in the support table
            String sql = StringUtils.format(
                    "UPDATE %1$s SET %2$s=NULL WHERE NOT EXISTS(SELECT 1 FROM %3$s AS b WHERE %1$s.%2$s=b.%2$s)",
                    table, supportTable.getIdColumn(), supportTable);
            // Clearing runs first so that stale references become NULL, and the helper's IS NULL
            // condition can then pick those rows up when linking again.
            db.execSQL(sql);
            Cursor cursor = new ReadOnlyDAO(db, supportTable).getAllColumnsCursor();
            if (cursor != null) {
                try {
                    // For each support row, the helper's selection finds target rows, whose
                    // support id column is then set to this row's id.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(supportTable.getIdColumn()));
                        ContentValues cv = new ContentValues(1);
                        cv.put(supportTable.getIdColumn(), id);
                        Selection updateQuery = helper.getUpdateQuery(supportTable, table, cursor);
                        db.update(table.toString(), cv, updateQuery.query, updateQuery.selectionArgs);
                    }
                } catch (Throwable e) {
                    // Closes the cursor on any failure before rethrowing; the normal path closes
                    // it once the loop ends.
                    Utils.closeCursorIfOpen(cursor);
                    throw e;
                }
            }
            Utils.closeCursorIfOpen(cursor);
        }
    }

    public void manageTable(ITable table, int resId, DML_Mode writeMode) throws VGCTException {
        manageTable(table.toString(), table.getAllColumns(), new int[]{resId}, writeMode);
    }

    public void manageTable(String table, String[] columns, int resId, DML_Mode writeMode) throws VGCTException {
        manageTable(table, columns, new int[]{resId}, writeMode);
    }

    public void manageTable(String table, String[] columns, int[] resIds, DML_Mode writeMode) throws VGCTException {
        // The count taken before writing decides whether the final row-count check runs.
        long initialRowCount = DatabaseConnector.fetchRowCount(db, table, null);
        int resIdSize = resIds.length;
        Object[][] values = new Object[resIdSize][];
        for (int i = 0; i < resIdSize; i++) {
            int resId = resIds[i];
            // resources whose name ends with "ids" are integer arrays, the rest string arrays
            if (mContext.getResources().getResourceEntryName(resId).endsWith("ids")) {
                values[i] = Utils.toObject(mContext.getResources().getIntArray(resId));
            } else {
                values[i] = mContext.getResources().getStringArray(resId);
            }
        }
        int rowCount = validateValuesItemLength(values);
        // A single ContentValues is reused for every row. Each row sets every column, possibly to
        // null, so no value carries over from the previous row.
        ContentValues cv = new ContentValues(columns.length);
        if (resIdSize == 1) {
            // each item holds all column values separated by ", "
            for (Object item : values[0]) {
                // For columns [id, name], the item "3, Nintendo" gives id=3 as a long and name
                // "Nintendo". Columns beyond the parts count are set to null.
                String[] parts = item.toString().split(", ");
                for (int i = 0; i < columns.length; i++) {
                    Object value;
                    if (i < parts.length) {
                        if (TextUtils.isDigitsOnly(parts[i]))
                            value = Utils.toLong(parts[i]);
                        else
                            value = parts[i];
                    } else {
                        value = null;
                    }
                    putContent(cv, columns[i], value);
                }
                // The first column serves as the id column for UPDATE and FORCE.
                saveContent(table, cv, columns[0], writeMode);
            }
        } else {
            // With several resources, each resource supplies one column, and values[col][row] is
            // the cell.
            if (columns.length != resIdSize)
                throw new VGCTException("table:" + table + " columns size != resIDSize");
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columns.length; col++) {
                    putContent(cv, columns[col], values[col][row]);
                }
                saveContent(table, cv, columns[0], writeMode);
            }
        }
        if (initialRowCount == 0) {
            long currentRowCount = DatabaseConnector.fetchRowCount(db, table, null);
            // For example, 12 items with only 11 rows present afterwards, such as when one insert
            // was rejected, throws VGCTException.
            if (currentRowCount != rowCount) {
                throw new VGCTException(StringUtils.format("table:%s currRowC:%d desiredRowC:%d",
                        table, currentRowCount, rowCount));
            }
        }
    }

    /**
     * table1 is the support table and table2 the target table. The cursor is positioned on the
     * current support row.
     */
    interface ManageNotSupportedTableHelper {
        Selection getUpdateQuery(Table table1, Table table2, Cursor cursor);
    }

    public enum DML_Mode {
        UPDATE,
        INSERT,
        FORCE
    }
}
