/*
 * Decides which game details are shown and which columns the game list query must select. getKeys
 * builds the ordered list of detail keys for the collection or wish table, and the constructor
 * marks keys as enabled from a preset: "All", "None" or a ", "-separated list of keys.
 * generateQueryColumns turns the enabled keys into column references and caches the result in
 * queryColumns. Call setViewMode before the first getSelectedColumns, and call refresh after
 * changing it, because the cached columns are otherwise reused.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import com.elrilin.vgcollectiontracker.library.GameListPager;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.columns.OwnedGameColumns;
import com.elrilin.vgcollectiontracker.library.database.columns.TagColumns;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WhichDetailsToShow {

    private static final String TAG = "WhichDetailsToShow";

    /**
     * Keys are stored after getCorrectColumnName normalisation; a key with no entry counts as
     * hidden.
     */
    private final HashMap<String, Boolean> gameDetailsShouldShowMap = new HashMap<>();
    private final GameTable gameTable;
    private final String[] keys;
    /**
     * Stays 0 until setViewMode is called.
     */
    private int viewMode;
    /**
     * Null until the first getSelectedColumns or refresh call.
     */
    private String[] queryColumns;

    public static String[] getKeys(GameTable gameTable) {

        // Only the collection table gets the owned-game keys; every other table gets
        // release_status instead.
        final boolean isOwned = GameTable.GAME_COLLECTION_TABLE == gameTable;
        
        // The order of this list is the order in which generateQueryColumns appends columns.
        ArrayList<String> keysList = new ArrayList<>(10);
        keysList.add("image_path");
        if (isOwned) {
            keysList.add("rating_percentage");
            keysList.add("difficulty");
        }
        keysList.add("edition");
        keysList.add("aliases");

        // These keys are association aliases that generateQueryColumns later maps to
        // group-concatenated name columns.
        AssociationTable[] namedTables = {AssociationTable.GAME_GENRE_TABLE, AssociationTable.GAME_THEME_TABLE,
                AssociationTable.GAME_PUBLISHER_TABLE, AssociationTable.GAME_DEVELOPER_TABLE,
                AssociationTable.GAME_FRANCHISE_TABLE};
        for (AssociationTable assoTable : namedTables) {
            keysList.add(assoTable.getFieldForNamesAlias());
        }

        keysList.add(Table.FORMATS.getNameColumnRef());
        keysList.add("product_id");
        keysList.add("barcode");

        AssociationTable[] languageTables = {AssociationTable.GAME_SCREEN_LANGUAGE_TABLE,
                AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE};
        for(AssociationTable table : languageTables) {
            keysList.add(table.getFieldForNamesAlias());
        }

        if (isOwned) {
            keysList.add(Table.PURCHASE_LOCATIONS.getNameColumnRef());
            keysList.add("date_purchased");
            keysList.add("date_completed");
            keysList.add(Table.LOCATIONS.getNameColumnRef());
            keysList.add("loaned_to");
            keysList.add("borrowed_from");
        }

        keysList.add("notes");
        if (isOwned) {
            keysList.add("progress_notes");
        }
        keysList.add("release_date");
        if (!isOwned) {
            keysList.add("release_status");
        }
        keysList.add(Table.REGION_CODES.getNameColumnRef());
        keysList.add("players");
        keysList.add("size");
        if (isOwned) {
            keysList.add("market_value");
            keysList.add("purchase_price");
            keysList.add("times_completed");
            keysList.add("time_played");
            keysList.add("high_score");
        }
        keysList.add(AssociationTable.GAME_TAG_TABLE.getFieldForNamesAlias());

        return keysList.toArray(new String[keysList.size()]);
    }

    public WhichDetailsToShow(GameTable gameTable) {
        this(gameTable, getDefaultPresetValue(gameTable));
    }

    public WhichDetailsToShow(GameTable gameTable, String presetValue) {
        this.gameTable = gameTable;
        keys = getKeys(this.gameTable);
        // Both preset words match case-insensitively. Otherwise the split needs a comma plus a
        // space: "notes, barcode" enables two keys, but "notes,barcode" enables the single key
        // "notes,barcode".
        if ("All".equalsIgnoreCase(presetValue)) {
            setAllEnabled(keys, true);
        }
        else if ("None".equalsIgnoreCase(presetValue)) {
            setAllEnabled(keys, false);
        }
        else {
            // Names not found in keys are still stored, so shouldShowDetail returns true for them,
            // but the query ignores them because generateQueryColumns only walks keys.
            String[] detailsToShow = presetValue.split(", ");
            setAllEnabled(detailsToShow, true);
        }
    }

    /**
     * Only the collection and wish tables have a preference key; any other table throws.
     */
    private static String getDefaultPresetValue(GameTable gameTable) {
        String prefKey;
        switch (gameTable) {
            case GAME_COLLECTION_TABLE:
                prefKey = "detailsToShowGameCollList";
                break;
            case GAME_WISH_TABLE:
                prefKey = "detailsToShowGameWishList";
                break;
            default:
                throw new NullPointerException("strange error occurred");
        }
        // Falls back to showing every detail when the preference has never been saved.
        return VGCTApplication.getSharedPrefs().getString(prefKey, "All");
    }
    
    private void setAllEnabled(String[] details, boolean enabled) {
        for (String keyUnfiltered : details) {
            // Normalised the same way as in shouldShowDetail, so lookups with either spelling of a
            // key match.
            String key = DatabaseConnector.getCorrectColumnName(keyUnfiltered);
            gameDetailsShouldShowMap.put(key, enabled);
        }
    }
    
    /**
     * Returns this for chaining; it does not clear queryColumns.
     */
    public WhichDetailsToShow setViewMode(int viewMode) {
        this.viewMode = viewMode;
        return this;
    }

    public void refresh() {
        queryColumns = generateQueryColumns();
    }
    
    public String[] getSelectedColumns() {
        return queryColumns != null ? queryColumns : (queryColumns = generateQueryColumns());
    }

    public GameTable getGameTable() {
        return gameTable;
    }

    public String[] getKeys() {
        return keys;
    }

    private ArrayList<String> getBaseColumnList() {
        // Every query starts with the priority columns, then the table's own id column under the
        // generic id name.
        ArrayList<String> columnsList = new ArrayList<>(Arrays.asList(DatabaseConnector.PRIORITY_COLUMNS));
        columnsList.add(DatabaseConnector.toGenericIDCol(gameTable.getIdColumnRef()));
        return columnsList;
    }

    private String[] generateQueryColumns() {
        ArrayList<String> columnsList = getBaseColumnList();

        // list mode
        if (viewMode == GameListPager.VIEWMODE_LIST) {

            for (String key : keys) {

                // release_status is never queried in list mode, even when it is enabled.
                if (key.equalsIgnoreCase("release_status")) {
                    continue;
                }

                if (shouldShowDetail(key)) {

                    boolean foundInAssociations = false;

                    // An association key is replaced by its concatenated-names column; for the
                    // tags table the tag colour columns are added as well.
                    for(AssociationTable assoTable : AssociationTable.values()) {
                        if (key.equals(assoTable.getFieldForNamesAlias())) {
                            columnsList.add(assoTable.getGroupConcatNamesRef());
                            foundInAssociations = true;
                            if (assoTable.getExtraTable() == Table.TAGS) {
                                DatabaseConnector.addTagColorConcatColumns(columnsList);
                            }
                            break;
                        }
                    }


                    if (!foundInAssociations) {

                        // Loan keys map to the referenced person-name columns rather than raw
                        // column names.
                        if (key.equals("loaned_to")) {
                            columnsList.add(OwnedGameColumns.PERSON_LOANED_TO_REF);
                        }
                        else if (key.equals("borrowed_from")) {
                            columnsList.add(OwnedGameColumns.PERSON_BORROWED_FROM_REF);
                        }
                        else {
                            columnsList.add(key);
                            // When box art is not stored locally, the original image URI is needed
                            // alongside image_path.
                            if (!VGCTApplication.isSaveBoxArtEnabled() && key.equals("image_path")) {
                                columnsList.add("original_image_source_uri");
                            }
                            // A purchase price is selected together with its currency code.
                            if (key.equals("purchase_price")) {
                                columnsList.add("currency_code");
                            }
                        }

                    }

                }

            }
            
        }
        else {
            // Grid modes only need the cover image, whatever the preset enables.
            columnsList.add("image_path");
            if (!VGCTApplication.isSaveBoxArtEnabled()) {
                columnsList.add("original_image_source_uri");
            }
        }

        // The favourite column is appended in both list and grid modes.
        if (GameListUtils.shouldAddFavCol()) {
            columnsList.add(TagColumns.Alias.FAVORITE_FULL_DEF);
        }

        return columnsList.toArray(new String[columnsList.size()]);
    }
    
    /**
     * Unknown or disabled keys give false.
     */
    public boolean shouldShowDetail(String key) {
        key = DatabaseConnector.getCorrectColumnName(key);
        Boolean result = gameDetailsShouldShowMap.get(key);
        return result != null && result;
    }

}
