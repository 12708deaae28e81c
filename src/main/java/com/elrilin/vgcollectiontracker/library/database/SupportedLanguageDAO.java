package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedLanguage;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

/**
 * Class that allows access to the database and its information
 * <p/>
 * <br/><b>Note:</b> Large operations are recommended to run on a background thread
 */
public class SupportedLanguageDAO extends SupportedDAO<SupportedLanguage> {

    /**
     * Create a DAO
     *
     * @param database
     *         Database that will be used to perform DAO operations
     */
    public SupportedLanguageDAO(SQLiteDatabase database) {
        super(database, Table.SUPPORTED_LANGUAGES);
    }

    /**
     * Create a DAO using the normal database connector
     */
    public SupportedLanguageDAO() {
        super(Table.SUPPORTED_LANGUAGES);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedLanguage readFromCursor(Cursor cursor, int pos) {
        cursor.moveToPosition(pos);

        SupportedLanguage sl = new SupportedLanguage();
        // Only the language object is filled, because it has no related source tables.
        BaseObject[] tables = {sl};
        DAOUtils.setValues(cursor, table, tables);

        // The ISO code is not covered by the shared value mapping, so it is read from its own
        // column after the other values are set.
        sl.setISOCode(DatabaseConnector.getString(cursor, "supported_language_iso_code"));

        return sl;
    }

    /** {@inheritDoc} */
    @Override
    public SupportedLanguage fetchEntry(long id) {
        Selection selection = new Selection.Builder().equation(table.getIdColumn(), id).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /** {@inheritDoc} */
    @Override
    public SupportedLanguage fetchEntry(String name) {
        Selection selection = new Selection.Builder().equation(table.getNameColumn(), name).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /**
     * Get a {@link SupportedLanguage} entry by its ISO code
     *
     * @param iso
     *         Supported language ISO code
     * @return Supported language if it exists, otherwise null
     */
    public SupportedLanguage fetchEntryUsingISOCode(String iso) {
        // A null or unknown code gives no row and the result is null.
        Selection selection = new Selection.Builder().equation("supported_language_iso_code", iso).build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /**
     * Search for the supported language using an entry name that is assumed to be from the Steam API
     * <p/>
     * <i>Made to search for non-conventional language names</i>
     *
     * @param name
     *         Name of the language from the Steam API
     * @return SupportedLanguage found, otherwise null
     */
    public SupportedLanguage fetchEntryUsingSteamLanguage(String name) {
        // Create query
        Selection.Builder builder = new Selection.Builder();

        // Match the full name
        builder.equation(table.getNameColumn(), name);

        // Separate language into segments
        String[] segments = name.split(" ");
        // A single-word name has no separate last segment, so only the full-name match is kept.
        // For "Simplified Chinese" the query also matches "Chinese".
        if (segments.length >= 2) {
            // Also match the last segment on its own
            String lastSegment = segments[segments.length - 1];
            builder.or().equation(table.getNameColumn(), lastSegment);
        }

        Selection selection = builder.build();
        return fetchEntry(table.getAllColumns(), selection);
    }

    /** {@inheritDoc} */
    @Override
    public Table getReferenceTable() {
        return Table.LANGUAGES;
    }

    /** {@inheritDoc} */
    @Override
    protected int getArrayResId() {
        return com.elrilin.vgcollectiontracker.library.R.array.language_array;
    }

}
