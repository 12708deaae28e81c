/*
 * Maintains a link table that ties one id from a "special" table (the param) to many ids from an
 * "extra" table. Writes go through a Database wrapper, either a proxy around a given
 * SQLiteDatabase or the shared connector instance, and run inside transactions. updateEntries can
 * clear a param's links before inserting new ones. Reads return the linked extra ids for one
 * param, the ids shared by a whole selection of params, or a cursor over the joined extra-table
 * rows.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.IAssociationTable2;
import com.elrilin.vgcollectiontracker.library.database.util.CustomSQLiteQuery;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class BridgeTableDAOImpl implements BridgeTableDAO {
    /**
     * Provides the table name and both id columns; fetchItems also needs it to be an
     * AssociationTable, because it casts it.
     */
    protected final IAssociationTable2 bridgeTable;
    protected final Database db;

    /**
     * An explicit SQLiteDatabase is wrapped in a proxy, while the single-argument constructor uses
     * the shared connector.
     */
    public BridgeTableDAOImpl(SQLiteDatabase db, IAssociationTable2 bridgeTable) {
        this.db = new DatabaseImplProxy(db);
        this.bridgeTable = bridgeTable;
    }

    public BridgeTableDAOImpl(IAssociationTable2 bridgeTable) {
        this.db = DatabaseConnector.getInstance();
        this.bridgeTable = bridgeTable;
    }

    /**
     * Returns null for a null or empty array, and null elements become id 0. Example: [object with
     * id 5, null] gives [5, 0].
     */
    private long[] toLongArray(BaseObject[] colObjs) {
        long[] values = null;
        if (colObjs != null && colObjs.length != 0) {
            values = new long[colObjs.length];
            for (int i = 0; i < colObjs.length; i++) {
                BaseObject obj = colObjs[i];
                long id = obj != null ? obj.getId() : 0;
                values[i] = id;
            }
        }
        return values;
    }

    public boolean updateEntries(BaseObject[] colObjs, long param, boolean deleteOld) {
        return updateEntries(toLongArray(colObjs), param, deleteOld);
    }

    public boolean insertEntries(BaseObject[] colObjs, long param) {
        return insertEntries(toLongArray(colObjs), param);
    }

    @Override
    public boolean insertEntries(long[] values, long param) {
        if (values == null || values.length == 0) return false;
        try {
            db.beginTransaction();
            for (final long value : values) {
                ContentValues cvs = new ContentValues();
                cvs.put(bridgeTable.getSpecialTable().getIdColumn(), param);
                cvs.put(bridgeTable.getExtraTable().getIdColumn(), value);
                // With CONFLICT_IGNORE, a pair that the table's constraints reject is skipped
                // instead of aborting the loop.
                db.insertWithOnConflict(bridgeTable.toString(), null, cvs, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public boolean updateEntries(long[] values, long param, boolean deleteOld) {
        try {
            db.beginTransaction();
            if (deleteOld) {
                deleteEntries(param);
            }
            if (!Utils.isEmpty(values)) {
                insertEntries(values, param);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    @Override
    public int deleteEntries(long param) {
        // Removes every link for the param and returns the number of rows deleted.
        return db.delete(bridgeTable.toString(),
                DatabaseConnector.simpleSelection(bridgeTable.getSpecialTable().getIdColumn(), param), null);
    }

    @Override
    public long[] getIds(long param) {
        long[] ids = null;
        Cursor cursor = db.getDb().query(bridgeTable.toString(), new String[] { bridgeTable.getExtraTable().getIdColumn() },
                bridgeTable.getSpecialTable().getIdColumn() + "=" + param, null, null, null, null);
        try {
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    ids = new long[cursor.getCount()];
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        ids[cursor.getPosition()] = id;
                    }
                }
            }
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return ids;
    }

    @Override
    public long[] getIds(long[] selectedGames) {
        if (selectedGames != null && selectedGames.length > 0) {
            // IF only 1 game selected
            long[] ids = getIds(selectedGames[0]);
            // lastly check if there are multiple selections
            if (selectedGames.length == 1 || Utils.isEmpty(ids)) {
                return ids;
            } else {
                DatabaseConnector.RawQueryObject rawQueryObject = getRawQueryObject(selectedGames);
                String sql = StringUtils.format("SELECT COUNT(*) FROM (SELECT 1 FROM %s %s GROUP BY %s " +
                        "HAVING SUM(%s IN (%s))=COUNT(*) AND COUNT(*)=%d)",
                        bridgeTable, rawQueryObject.q,
                        bridgeTable.getSpecialTable().getIdColumn(),
                        bridgeTable.getExtraTable().getIdColumn(), Utils.join(ids), ids.length);
                long numRows = new SQLBuilder(db).query(sql)
                        .fetchLong();
                if (numRows == selectedGames.length) { // if all items equal...return immediately
                    return ids;
                }
            }
        }
        return null;
    }

    protected DatabaseConnector.RawQueryObject getRawQueryObject(long[] selectedGames) {
        // Fills the helper parameter table with the selected ids before the join is used, so it
        // must run before the count query. No selection arguments are needed.
        DatabaseHelper.createAndFillParamTable(db, selectedGames);
        return new DatabaseConnector.RawQueryObject(StringUtils.format(" JOIN parameter_table on param=%s",
                bridgeTable.getSpecialTable().getIdColumn()), null);
    }

    @Override
    public Cursor fetchItems(long param, String...extraColumns) {
        // Selects the extra-table rows joined through the bridge with an inner join and filtered
        // by the param's id, returning only the requested columns.
        Selection.Builder ls = new Selection.Builder();
        ls.equation(bridgeTable.getSpecialTable().getIdColumn(), Long.valueOf(param));
        AssociationTable ctBridgeTable = (AssociationTable) bridgeTable;
        String extraSql = bridgeTable.getExtraTable().generateJoinQuery(ctBridgeTable,
                JoinType.INNER);
        CustomSQLiteQuery.Builder qbuilder = new CustomSQLiteQuery.Builder();
        qbuilder.table(bridgeTable.getExtraTable());
        qbuilder.extraTables(extraSql+"");
        qbuilder.selection(ls.build());
        qbuilder.columns(extraColumns);
        Cursor cursor = qbuilder.query(db);

        // forces the query to run before the cursor is handed out
        cursor.getCount();

        return cursor;
    }
}
