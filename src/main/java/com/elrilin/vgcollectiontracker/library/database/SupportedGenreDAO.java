package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedGenre;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Class that allows access to the database and its information
 * <p/>
 * <br/><b>Note:</b> Large operations are recommended to run on a background thread
 */
public class SupportedGenreDAO extends SupportedDAO<SupportedGenre> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public SupportedGenreDAO(SQLiteDatabase database) {
        super(database, Table.SUPPORTED_GENRES);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public SupportedGenreDAO() {
        super(Table.SUPPORTED_GENRES);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedGenre readFromCursor(Cursor cursor, int pos) {
        // The cursor is moved to the requested row before any values are read, so callers may pass
        // any valid position.
        cursor.moveToPosition(pos);

        SupportedGenre gp = new SupportedGenre();
        // The array order is the order the parts are filled from the joined row: the genre itself,
        // then its TheGamesDB and GiantBomb parts.
        BaseObject[] tables = {gp, gp.getTheGamesDBGenre(), gp.getGiantBombGenre()};
        DAOUtils.setValues(cursor, table, tables);

        return gp;
    }

    /** {@inheritDoc} */
    @Override
    public SupportedGenre fetchEntry(long id) {
        Selection selection = new Selection.Builder().equation(table.getIdColumn(), id).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedGenre fetchEntry(String name) {
        Selection selection = new Selection.Builder().equation(table.getNameColumn(), name).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /**
     * Find a SupportedGenre based on a name or relation ID
     *
     * @param name
     *         Name to find (nullable)
     * @param firstRelationId
     *         ID in the first relation table to find (ignored if not positive)
     * @return SupportedGenre found, otherwise null
     */
    public SupportedGenre fetchEntry(String name, long firstRelationId) {
        Selection.Builder builder = new Selection.Builder();
        // A null or empty name adds no name term, leaving the relation ID as the only criterion.
        if (!Utils.isEmpty(name)) {
            builder.equation(table.getNameColumn(), name);
        }

        // Add relations
        ITableBase2[] relations = table.getRelations();
        if (firstRelationId > 0) {
            // The relation term is joined with OR, so a row matching either the name or the first
            // relation ID is returned; this indexes relations[0], so the table must declare at
            // least one relation.
            builder.or().equation(relations[0].getIdColumn(), firstRelationId);
        }

        // Process selection
        Selection selection = builder.build();
        // An empty query means neither a name nor a positive relation ID was given, so null is
        // returned without touching the database.
        return selection.getQuery().length() > 0 ? fetchEntry(table.getAllColumns(), selection) : null;
    }

    /** {@inheritDoc} */
    @Override
    public Table getReferenceTable() {
        return Table.GENRES;
    }

    /** {@inheritDoc} */
    @Override
    protected int getArrayResId() {
        return com.elrilin.vgcollectiontracker.library.R.array.genre_array;
    }

}
