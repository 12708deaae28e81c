package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedTheme;
import com.elrilin.vgcollectiontracker.library.assist.model.Theme;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

/**
 * Helpful methods for interacting with the various database tables corresponding to POJO
 */
public class ThemeDAO extends BaseDAO<Theme> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public ThemeDAO(SQLiteDatabase database) {
        super(database, Table.THEMES);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public ThemeDAO() {
        super(Table.THEMES);
    }

    /** {@inheritDoc} */
    @Override
    protected ContentValues getContentValues(BaseObject item) {
        ContentValues cv = new ContentValues(2);
        cv.put(table.getNameColumn(), validateString(item.getName()));

        // A Theme stores its supported theme's ID, while a SupportedTheme supplies its own ID as
        // the foreign key.
        if (item instanceof Theme) {
            Theme theme = (Theme) item;

            // Support object
            DatabaseConnector.putForeignKeyContent(cv, table.getRelation().getIdColumn(), theme.getSupportedTheme().getId());
        } else if (item instanceof SupportedTheme) {
            // Support object
            SupportedTheme support = (SupportedTheme) item;
            DatabaseConnector.putForeignKeyContent(cv, table.getRelation().getIdColumn(), support.getId());
        }

        return cv;
    }

    /** {@inheritDoc} */
    @Override
    public Theme readFromCursor(Cursor cursor, int pos) {
        cursor.moveToPosition(pos);

        Theme theme = new Theme();
        // The order is the theme, then its supported theme, then its GiantBomb part, matching the
        // joined columns.
        BaseObject[] objects = {theme, theme.getSupportedTheme(), theme.getGiantBombTheme()};
        DAOUtils.setValues(cursor, table, objects);

        return theme;
    }

    /**
     * Search for the Theme using the same ID as its SupportedTheme
     *
     * @param id
     *         SupportedTheme ID
     * @return Theme found, otherwise null
     */
    public Theme fetchEntryUsingSupportedIdMin(long id) {
        // Create selection
        Selection.Builder builder = new Selection.Builder();
        // The filter is on the support table's ID column, so the match is against the linked
        // SupportedTheme and not the theme's own ID.
        builder.equation(Table.getSupportTable(table).getIdColumn(), id);

        // Create columns
        Columns columns = new Columns(table);
        // Only the ID and name are selected, so the related parts of the returned Theme are not
        // filled.
        columns.addIdAndNameColumn();

        return fetchEntry(columns.toArray(false, false), builder.build());
    }

}
