package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedTag;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

/**
 * Helpful methods for interacting with the various database tables corresponding to POJO
 */
public class SupportedTagDAO extends SupportedDAO<SupportedTag> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public SupportedTagDAO(SQLiteDatabase database) {
        super(database, Table.SUPPORTED_TAGS);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public SupportedTagDAO() {
        super(Table.SUPPORTED_TAGS);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedTag readFromCursor(Cursor cursor, int pos) {
        cursor.moveToPosition(pos);

        SupportedTag st = new SupportedTag();
        // Tags have no related source tables, so only this object is filled.
        BaseObject[] tables = {st};
        DAOUtils.setValues(cursor, table, tables);

        return st;
    }

    /** {@inheritDoc} */
    @Override
    public SupportedTag fetchEntry(long id) {
        // The ID lookup is left to the superclass, unlike the name lookup below it.
        return super.fetchEntry(id);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedTag fetchEntry(String name) {
        // The name must match exactly; if there is no match the result is null.
        Selection selection = new Selection.Builder().equation(table.getNameColumn(), name).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /** {@inheritDoc} */
    @Override
    public Table getReferenceTable() {
        return Table.TAGS;
    }

    /** {@inheritDoc} */
    @Override
    protected int getArrayResId() {
        return com.elrilin.vgcollectiontracker.library.R.array.tag_array;
    }

}
