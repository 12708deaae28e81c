package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedTheme;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Helpful methods for interacting with the various database tables corresponding to POJO
 */
public class SupportedThemeDAO extends SupportedDAO<SupportedTheme> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public SupportedThemeDAO(SQLiteDatabase database) {
        super(database, Table.SUPPORTED_THEMES);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public SupportedThemeDAO() {
        super(Table.SUPPORTED_THEMES);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedTheme readFromCursor(Cursor cursor, int position) {
        // The cursor is moved to the given position before any values are read.
        cursor.moveToPosition(position);

        SupportedTheme st = new SupportedTheme();
        // The theme is filled first and then its GiantBomb part, in the order of the joined
        // columns.
        BaseObject[] tables = {st, st.getGiantBombTheme()};
        DAOUtils.setValues(cursor, table, tables);

        return st;
    }

    /** {@inheritDoc} */
    @Override
    public Table getReferenceTable() {
        return Table.THEMES;
    }

    /** {@inheritDoc} */
    @Override
    protected int getArrayResId() {
        return com.elrilin.vgcollectiontracker.library.R.array.theme_array;
    }

}
