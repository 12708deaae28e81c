/*
 * Applies the game-table column rules on behalf of an Updater. Coll and wish decisions are
 * delegated to another GameTableHelper, and list edits go through the updater's
 * removeColsIfNotExists and replaceColumnIfNotExists. handleInsertColumns is meant to be called
 * from the updater's insert hook and handleSelectColumns from its select hook, because those
 * helpers edit the updater's current lists and read its current table. The insertColumns argument
 * is expected to be the updater's own insert list, since edits made directly on it and edits made
 * through the updater must land on the same list.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.ExistHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.GameTableHelper;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.Updater;
import com.elrilin.vgcollectiontracker.library.database.columns.OwnedGameColumns;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * Helper for updating the game tables on behalf of an {@link Updater}.
 */
public class GameTableUpdaterHelper implements GameTableHelper {
    private Updater updater;
    private GameTableHelper helper;

    public GameTableUpdaterHelper(Updater table, GameTableHelper helper) {
        this.updater = table;
        this.helper = helper;
    }

    @Override
    public boolean isCollTable() {
        return helper.isCollTable();
    }

    @Override
    public boolean isWishTable() {
        return helper.isWishTable();
    }

    /**
     * Removes virtual entries, which contain "(", and sanitizes the rest in place. The index only
     * moves forward for entries that are kept.
     */
    public void processColumns(List<String> allColumns) {
        // i counts kept entries, so it is the current element's index after earlier removals.
        // Example: ["a", "max(b)", "c"] becomes ["a", "c"], and "c" is sanitized at index 1.
        int i = 0;

        Iterator<String> itr = allColumns.iterator();
        String column;
        while (itr.hasNext()) {
            column = itr.next();

            // remove all virtual columns, prevents from adding mistakes
            if (column.contains("(")) {
                itr.remove();
                continue;
            } else {
                allColumns.set(i, DatabaseConnector.getCorrectColumnName(column));
            }
            i++;
        }
    }

    public void handleInsertColumns(ITableBase table, List<String> insertColumns) {
        // Virtual columns are removed first, so none of the checks below see them.
        processColumns(insertColumns);
        // do the same for both the wish list and the coll
        updater.removeColsIfNotExists("barcode", "product_id");
        updater.removeColsIfNotExists("original_image_source_uri");
        updater.removeColsIfNotExists("edition");
        updater.removeColsIfNotExists("aliases");
        updater.removeColsIfNotExists("size");

        if (isCollTable()) {
            updater.removeColsIfNotExists("high_score");
            updater.removeColsIfNotExists("person_borrowed_from_id");
            updater.removeColsIfNotExists("difficulty");
            updater.removeColsIfNotExists("market_value");
            updater.removeColsIfNotExists("purchase_location_id");
            updater.removeColsIfNotExists("progress_notes");
            // Both dates go together, and date_purchased alone decides.
            updater.removeColsIfNotExists("date_purchased", "date_completed");

            // An old "loaned_to" entry is renamed in place, keeping the position that the matching
            // select entry will have.
            int loanedToIndex = insertColumns.indexOf("loaned_to");
            if (loanedToIndex >= 0) {
                insertColumns.set(loanedToIndex, "person_loaned_to_id");
            }

            // don't have this column in the wish list
            updater.removeColsIfNotExists("location_id");

            updater.removeColsIfNotExists("loaned_to");
        }

        // The reference columns are dropped whether or not the old table has them; remove does
        // nothing when an entry is absent.
        insertColumns.remove(OwnedGameColumns.PERSON_BORROWED_FROM_REF);
        insertColumns.remove(OwnedGameColumns.PERSON_LOANED_TO_REF);

        updater.removeColsIfNotExists("region_code_id");
        updater.removeColsIfNotExists("players");
        updater.removeColsIfNotExists("publisher", "developer");
        updater.removeColsIfNotExists("description");


        if (isWishTable()) {
            updater.removeColsIfNotExists("format_id");
        }
    }

    public void handleSelectColumns(ITableBase table, List<String> selectColumns) {
        // Each call below keeps the select entry when the old table has that column, and otherwise
        // reads the older column or a computed expression. Example: with no title column,
        // game_title is read.
        updater.replaceColumnIfNotExists("title", "game_title");

        if (isCollTable()) {
            updater.replaceColumnIfNotExists("format_id", "version_id");
            // A stored year of 0 becomes NULL; price below uses the same CASE form.
            updater.replaceColumnIfNotExists("release_date", Utils.formatString("(case %1$s when 0 then NULL else %1$s end)", "year_of_release"));
            // Example: a stored rating of 3.5 gives CAST(3.5/5*100) = 70.
            updater.replaceColumnIfNotExists("rating_percentage", Utils.formatString("CAST((%s/5*100) AS INTEGER)", "rating"));
            // Hours become minutes: 2 hours played gives 120.
            updater.replaceColumnIfNotExists("time_played", Utils.formatString("%s*60", "hours_played"));
            updater.replaceColumnIfNotExists("purchase_price", Utils.formatString("(case %1$s when 0 then NULL else %1$s end)", "price"));

            // take the person from the loaned-to table if that table exists
            if (new ExistHelper(updater.db, false).doesTableExist(DatabaseBackwardCompatibility.LOANED_TO_TABLE)) {
                updater.replaceColumnIfNotExists("person_loaned_to_id",
                        StringUtils.format("(select %1$s from %2$s lo where lo.%3$s=temp.%4$s)",
                                Table.PERSONS.getIdColumn(),
                                DatabaseBackwardCompatibility.LOANED_TO_TABLE,
                                GameTable.GAME_COLLECTION_TABLE.getIdColumn(),
                                selectColumns.get(0)));
            } else {
                // Without that table, the person comes from the old person_id column.
                updater.replaceColumnIfNotExists("person_loaned_to_id", "person_id");
            }
        }

        // Barcode and product id are pulled from the barcode-product table only for the generic
        // game table, and only when that table exists.
        if (table == SuperClassTable.GAME_TABLE) {
            GameTable gameTable = GameTable.GAME_COLLECTION_TABLE;
            if (new ExistHelper(updater.db, false).doesTableExist(DatabaseBackwardCompatibility.BAR_PROD_TABLE)) {
                updater.replaceColumnIfNotExists("barcode",
                        StringUtils.format("(select %1$s from %2$s lo where lo.%3$s=temp.%4$s)",
                                "barcode",
                                DatabaseBackwardCompatibility.BAR_PROD_TABLE,
                                gameTable.getIdColumn(),
                                selectColumns.get(0)));
                updater.replaceColumnIfNotExists("product_id",
                        StringUtils.format("(select %1$s from %2$s lo where lo.%3$s=temp.%4$s)",
                                "product_id",
                                DatabaseBackwardCompatibility.BAR_PROD_TABLE,
                                gameTable.getIdColumn(),
                                selectColumns.get(0)));
            }
        }
    }
}
