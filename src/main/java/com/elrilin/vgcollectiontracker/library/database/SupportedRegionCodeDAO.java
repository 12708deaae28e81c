package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedRegionCode;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

/**
 * Helpful methods for interacting with the various database tables corresponding to POJO
 */
public class SupportedRegionCodeDAO extends SupportedDAO<SupportedRegionCode> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public SupportedRegionCodeDAO(SQLiteDatabase database) {
        super(database, Table.SUPPORTED_REGION_CODES);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public SupportedRegionCodeDAO() {
        super(Table.SUPPORTED_REGION_CODES);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedRegionCode readFromCursor(Cursor cursor, int pos) {
        cursor.moveToPosition(pos);

        SupportedRegionCode srp = new SupportedRegionCode();
        // Region codes have no related source tables, so only this object is filled from the row.
        BaseObject[] tables = {srp};
        DAOUtils.setValues(cursor, table, tables);

        return srp;
    }

    /** {@inheritDoc} */
    @Override
    public SupportedRegionCode fetchEntry(long id) {
        // The ID lookup is left to the superclass, unlike the name lookup below it.
        return super.fetchEntry(id);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedRegionCode fetchEntry(String name) {
        // The name must match exactly; if there is no match the result is null.
        Selection selection = new Selection.Builder().equation(table.getNameColumn(), name).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /** {@inheritDoc} */
    @Override
    public Table getReferenceTable() {
        return Table.REGION_CODES;
    }

    /** {@inheritDoc} */
    @Override
    protected int getArrayResId() {
        return com.elrilin.vgcollectiontracker.library.R.array.region_array;
    }

}
