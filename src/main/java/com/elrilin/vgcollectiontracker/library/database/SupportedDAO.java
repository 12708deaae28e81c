package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.CustomSQLiteQuery;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

import java.util.ArrayList;

import java8.util.function.IntFunction;
import java8.util.function.Predicate;
import java8.util.stream.RefStreams;

/**
 * Base for lookup tables whose entries come from an array resource and are joined to a reference
 * table; all writes throw, so it is read-only.
 */
public abstract class SupportedDAO<T extends BaseObject>
        extends BaseDAO<T> {
    /**
     * Alias of the "id - name" column built when there is no search text.
     */
    public static final String ID_VALUE_COLUMN_ALIAS = "id_value";
    /**
     * Alias of the display name used for sorting filter results.
     */
    public static final String SPECIAL_COLUMN = "special_column";

    protected SupportedDAO(SQLiteDatabase db, Table table) {
        super(db, table);
    }

    protected SupportedDAO(Table table) {
        super(table);
    }

    /**
     * Returns a long array that contains the supported ids.
     * <br>
     * <br>
     * Each item of the array resource must start with the id, followed by the other values separated by commas.
     *
     * @return The array of supported ids
     */
    public long[] getSupportedIds() {
        int resId = getArrayResId();
        String[] items = VGCTApplication.getInstance().getResources().getStringArray(resId);
        long[] ids = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            // Only the text before the first comma is parsed, e.g. "12,foo" gives 12.
            String s = StringUtils.getFirstPart(item, ",");
            // A non-numeric first part throws NumberFormatException, failing the whole array.
            ids[i] = Long.parseLong(s); // may throw exception
        }
        return ids;
    }

    public boolean doesEntryExist(long id) {
        final String s = "SELECT COUNT(*) FROM %s WHERE %s=%d";
        String format = StringUtils.format(s, table, table.getIdColumn(), id);
        return new SQLBuilder(db).query(format).fetchLong() > 0;
    }

    /**
     * Gets the resId containing the string array as defined in arrays.xml.
     *
     * @return The resource of the array holding the supported values
     */
    protected abstract int getArrayResId();

    /**
     * Filters the entries using a search query.
     *
     * @param constraint    The search query to filter the values to get.
     * @param filterWhich   True to LEFT JOIN the reference table, otherwise an INNER JOIN is used.
     * @param prerequisites Required platform columns, or null.
     *
     * @return a new cursor containing the desired values.
     */
    public Cursor filter(String constraint, boolean filterWhich,
                         @Nullable ArrayList<PlatformSpinnerView.Prerequisite> prerequisites) {
        // Build the columns to get
        // Build the main selection to execute
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
        Selection.Builder selection = new Selection.Builder();

        // Get all the columns names in the reference table
        // Here the id table is used instead of the main table
        Columns columns = new Columns(getReferenceTable());
        // The reference table's id comes first so the result rows are keyed by it.
        columns.add(getReferenceTable(), getReferenceTable().getIdColumn());

        columns.add(table.getAllColumns());
        // Adds the relation columns up to depth 6 for the platform source tables.
        columns.addRelations(6, Table.TGDB_PLATFORMS, Table.GB_PLATFORMS);
        columns.add(Table.GB_PLATFORMS, "giantbomb_abbreviation", "giantbomb_aliases");

        columns.add(getReferenceTable(), getReferenceTable().getNameColumn());
        String[] columnNames = columns.toArray(false, false);

        // Handle the prerequisites
        handlePrerequisites(prerequisites, selection);

        // Here, create a group to maintain proper order
        // This requires: BEGIN (...ANDed conditions ... ) END
        if (!Utils.isEmpty(constraint)) {
            selection.appendAndIfPossible().startBrackets()
                    // Search all of the non-id columns
                    .likeGroup(RefStreams.of(columnNames).filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) {
                            return !s.endsWith("id");
                        }
                    }).toArray(new IntFunction<String[]>() {
                        @Override
                        public String[] apply(int length) {
                            return new String[length];
                        }
                    }), constraint)
                    .endBrackets();
        }

        // Columns of the result, plus the display name column
        final JoinType joinType = filterWhich ? JoinType.LEFT : JoinType.INNER;
        Columns tempColumns = new Columns(table);
        tempColumns.add(columnNames);
        // Falls back to the table's name when the reference row has none, so every row has a sort
        // key.
        tempColumns.add(StringUtils.format("ifnull(%s, %s) AS %s", getReferenceTable().getNameColumnRef(),
                table.getNameColumnRef(), SPECIAL_COLUMN));
        builder.columns(tempColumns.toArray(true, true));

        // Set the table to build
        builder
                .table(table)
                .selection(selection.build())
                        // Keep this ordered
                .orderBy(SPECIAL_COLUMN + " COLLATE NOCASE")
                .extraTables(table.generateJoinQuery(getReferenceTable(), joinType));

        // Reference rows without a table row are added only when there are no prerequisites, since
        // such rows have no platform columns to test.
        if (Utils.isEmpty(prerequisites)) {
            builder.setUnionQuery(filterReferenceTable(constraint));
        }

        return builder.query(DatabaseConnector.getInstance());
    }

    /**
     * Null means no extra columns; subclasses may return more columns to search and show.
     */
    public String[] getExtraSearchColumns() {
        return null;
    }

    private void handlePrerequisites(@Nullable ArrayList<PlatformSpinnerView.Prerequisite> prerequisites,
                                     Selection.Builder selection) {
        if (prerequisites != null) {
            for (PlatformSpinnerView.Prerequisite prerequisite : prerequisites) {
                switch (prerequisite) {
                    // Each prerequisite adds an AND condition, so all requested sources must have
                    // a platform value.
                    case AMAZON:
                        selection.appendAndIfPossible().isNotNull("amazon_platform");
                        break;
                    case GIANTBOMB:
                        selection.appendAndIfPossible().isNotNull("giantbomb_platform");
                        break;
                    case THEGAMESDB:
                        selection.appendAndIfPossible().isNotNull("thegamesdb_platform");
                        break;
                }
            }
        }
    }

    private CustomSQLiteQuery.Builder filterReferenceTable(String search) {
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
        Selection.Builder where = new Selection.Builder();
        where.isNull(getReferenceTable().getAlias() + "." + table.getIdColumn());
        if (!Utils.isEmpty(search))
            where.and().like(getReferenceTable().getNameColumn(), search);

        Columns columns = new Columns(getReferenceTable());
        columns.addIdAndNameColumn();
        columns.addIdColumn();
        // Same alias as the main query, so the union sorts on one column.
        columns.add(getReferenceTable().getNameColumnRef() + " AS " + SPECIAL_COLUMN);

        builder.columns(columns.toArray(true, true)).table(getReferenceTable()).selection(where.build());
        return builder;
    }

    /**
     * Gets a table for references such as platforms.
     */
    public abstract Table getReferenceTable();

    /**
     * Gets a cursor to a list of elements that are not added yet.
     * <br>
     * <br>
     * Note: the Cursor must be closed by the caller. Failure to do so will cause a memory leak.
     *
     * @param includeDefault Whether an empty row is added.
     * @param search         The search query, or empty for no filtering.
     * @param currentId      The primary ID of the entry currently set. If this value is 0 or below, it will be ignored.
     */
    public Cursor getNotAddedItemsCursor(boolean includeDefault, String search, long currentId) {
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
        // Keeps entries not yet in the reference table; the bracket keeps the OR with the current
        // id apart from the search condition.
        Selection.Builder selectionBuilder = new Selection.Builder()
                .startBrackets()
                .column(getReferenceTable(), table.getIdColumn())
                .isNull();

        // The current entry stays listed even though it is already added.
        if (currentId > 0)
            selectionBuilder.or()
                    .column(table, table.getIdColumn()).isEqualTo(currentId);

        String[] extraSearchColumns = getExtraSearchColumns();

        selectionBuilder.endBrackets();

        // Here, create a group to maintain proper order
        // This requires: BEGIN (...ANDed conditions ... ) END
        if (!Utils.isEmpty(search)) {
            selectionBuilder
                    .and()
                    .startBrackets()
                    .like(table.getNameColumn(), search);

            if (extraSearchColumns != null) {
                for (String name_or_abbr_alias : extraSearchColumns) {
                    selectionBuilder.or()
                            .like(name_or_abbr_alias, search);
                }
            }
            selectionBuilder.endBrackets();
        }

        // Build the columns to get
        Columns columns = new Columns(table).addAllColumns();

        // Only concatenate if there is no search query.
        if (Utils.isEmpty(search)) {
            // Builds "id - name", e.g. "3 - Foo"; added only without search text.
            columns.addConcatenated(" - ", ID_VALUE_COLUMN_ALIAS, table, table.getIdColumn(), table.getNameColumn());
            // Also add the extra search columns
            if (extraSearchColumns != null) {
                columns.add(extraSearchColumns);
            }
        }

        builder.columns(columns.toArray(true, true));

        // Set the table to build
        builder.table(table).selection(selectionBuilder.build())
                .orderBy("2")
                .extraTables(table.generateJoinQuery(getReferenceTable()))
                        // Add an empty row
                .addEmptyRow(includeDefault);
        return builder.query(DatabaseConnector.getInstance());
    }

    @Override
    public long insertEntry(BaseObject object) {
        // Supported entries come from the resource array, so writes are rejected here.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updateEntry(BaseObject updatedObject) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean deleteEntry(long rowId) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ContentValues getContentValues(BaseObject object) {
        return null;
    }
}
