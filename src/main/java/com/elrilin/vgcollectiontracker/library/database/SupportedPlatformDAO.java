package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Class that allows access to the database and its information
 * <p/>
 * <br/><b>Note:</b> Large operations are recommended to run on a background thread
 */
public class SupportedPlatformDAO extends SupportedDAO<SupportedPlatform> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public SupportedPlatformDAO(SQLiteDatabase database) {
        super(database, Table.SUPPORTED_PLATFORMS);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public SupportedPlatformDAO() {
        super(Table.SUPPORTED_PLATFORMS);
    }

    /** {@inheritDoc} */
    @Override
    public String[] getExtraSearchColumns() {
        Columns columns = new Columns(getReferenceTable());
        columns.add(Table.TGDB_PLATFORMS, "thegamesdb_platform");
        columns.add(Table.GB_PLATFORMS, "giantbomb_platform", "giantbomb_aliases", "giantbomb_abbreviation");
        // The reference table's columns are extended with the TheGamesDB and GiantBomb name, alias
        // and abbreviation columns, so a search can match on those too.
        return columns.toArray(false, false);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedPlatform readFromCursor(Cursor cursor, int pos) {
        cursor.moveToPosition(pos);

        SupportedPlatform sp = new SupportedPlatform();
        // The array order gives the order the joined parts are filled: the platform, then its
        // TheGamesDB, Amazon and GiantBomb parts.
        BaseObject[] tables = {sp, sp.getTheGamesDBPlatform(), sp.getAmazonPlatform(), sp.getGiantBombPlatform()};
        DAOUtils.setValues(cursor, table, tables);

        return sp;
    }

    /**
     * Find a SupportedPlatform by the ID of a related foreign key table
     *
     * @param foreignKeyTable
     *         Foreign key table used to extract the correct ID
     * @param foreignKey
     *         Foreign key ID
     * @return SupportedPlatform
     */
    public SupportedPlatform fetchEntry(Table foreignKeyTable, long foreignKey) {
        // The ID column is taken from the given foreign key table, so that table must be among the
        // columns joined into this DAO's query.
        Selection selection = new Selection.Builder().equation(foreignKeyTable.getIdColumn(), foreignKey).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /**
     * Find a SupportedPlatform based on a TheGamesDB id
     *
     * @param tgdbId
     *         TheGamesDB ID to find
     * @return SupportedPlatform found, otherwise null
     */
    @Deprecated
    public SupportedPlatform fetchEntryUsingTgdbId(long tgdbId) {
        // A TheGamesDB ID is a foreign key in the TheGamesDB platform table, so lookup is
        // delegated to the general foreign key search.
        return fetchEntry(Table.TGDB_PLATFORMS, tgdbId);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedPlatform fetchEntry(long id) {
        return super.fetchEntry(id);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedPlatform fetchEntry(String name) {
        Selection selection = new Selection.Builder().equation(table.getNameColumn(), name).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /**
     * Find a SupportedPlatform based on a name or relation IDs
     *
     * @param name
     *         Name to find (nullable)
     * @param firstRelationId
     *         ID in the first relation table to find (ignored if not positive)
     * @param secondRelationId
     *         ID in the second relation table to find (ignored if not positive)
     * @return SupportedPlatform found, otherwise null
     */
    public SupportedPlatform fetchEntry(String name, long firstRelationId, long secondRelationId) {
        Selection.Builder builder = new Selection.Builder();
        if (!Utils.isEmpty(name)) {
            builder.equation(table.getNameColumn(), name);
        }

        // Add relations
        ITableBase2[] relations = table.getRelations();
        if (firstRelationId > 0) {
            // Each relation term is joined with OR, so any single match on name or either ID
            // selects the row.
            builder.or().equation(relations[0].getIdColumn(), firstRelationId);
        }
        if (secondRelationId > 0) {
            // This indexes relations[1], so the table must declare at least two relations whenever
            // secondRelationId is positive.
            builder.or().equation(relations[1].getIdColumn(), secondRelationId);
        }

        // Process selection
        Selection selection = builder.build();
        // With no name and no positive IDs the query is empty, and null is returned without
        // running it.
        return selection.getQuery().length() > 0 ? fetchEntry(table.getAllColumns(), selection) : null;
    }

    /** {@inheritDoc} */
    @Override
    public Table getReferenceTable() {
        return Table.PLATFORMS;
    }

    /** {@inheritDoc} */
    @Override
    protected int getArrayResId() {
        return com.elrilin.vgcollectiontracker.library.R.array.platform_array;
    }

}
