/*
 * Lazily built singleton that maps database column names to the labels shown for game fields. The
 * first getInstance call builds the instance, and its constructor fills the map once from
 * getColumnLabelMap. get normalizes a column name through DatabaseConnector.getCorrectColumnName
 * before looking it up, and getKey scans the entries in reverse to find a column for a label. Some
 * labels belong to more than one column, so getKey's answer for those depends on HashMap iteration
 * order.
 */
package com.elrilin.vgcollectiontracker.library.database;

import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.HashMap;
import java.util.Map;

public class GameColumnLabelMap
{
    /**
     * Stays null until the first getInstance call, after which every caller shares this one
     * instance.
     */
    private static GameColumnLabelMap instance;
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private HashMap<String, String> map;

    private GameColumnLabelMap()
    {
        // instantiate map
        map = getColumnLabelMap();
    }

    public static GameColumnLabelMap getInstance()
    {
        if (instance == null)
            instance = new GameColumnLabelMap();

        return instance;
    }

    /**
     * Returns null for any column that has no label, including names the normalizer leaves
     * unknown.
     */
    public String get(String key)
    {
        key = DatabaseConnector.getCorrectColumnName(key);
        return map.get(key);
    }

    /**
     * Linear reverse lookup over all entries, returning null when no label matches. "ID" is mapped
     * from both "_id" and the game table's id column, so which of those keys comes back is not
     * fixed by this code.
     */
    public String getKey(String value)
    {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value))
                return entry.getKey();
        }

        return null;
    }

    private static HashMap<String, String> getColumnLabelMap()
    {
        HashMap<String, String> map = new HashMap<>(15);

        // populate map
        map.put("_id", "ID");
        // Shares the "ID" label with "_id"; if this id column is itself "_id", the put just
        // rewrites the same entry.
        map.put(SuperClassTable.GAME_TABLE.getIdColumn(), "ID");
        map.put("image_path", "Box Art");
        map.put("title", "Title");
        map.put("edition", "Edition");
        map.put("aliases", "Aliases");
        map.put(Table.PLATFORMS.getNameColumn(), "Platform");

        // association tables
        for (AssociationTable t : AssociationTable.values() ) {
            map.put(t.getFieldForNamesAlias(), t.getLabelPlural());
        }

        map.put(Table.FORMATS.getNameColumn(), "Format");
        map.put("notes", "Notes");
        map.put("size", "Size");
        map.put("progress_notes", "Progress Notes");
        map.put(Table.REGION_CODES.getNameColumn(), "Region");
        map.put("players", "Players");
        map.put("market_value", "Market Value");
        map.put("date_created", "Date Added");
        map.put("date_modified", "Date Modified");
        map.put(Table.FRANCHISES.getNameColumn(), "Franchise");
        map.put("rating_percentage", "Rating");
        map.put("difficulty", "Difficulty");
        map.put("currency_code", "Currency Code");
        map.put(Table.LOCATIONS.getNameColumn(), "Location");
        map.put(Table.PURCHASE_LOCATIONS.getNameColumn(), "Purchase Location");
        // The single-element array adds only "loaned_to".
        String[] loanedColumns = {"loaned_to"};
        for (String label : loanedColumns)
            map.put(label, "Loaned To");
        map.put("borrowed_from", "Borrowed From");
        map.put("purchase_price", "Purchase Price");
        map.put("time_played", "Times Played");
        map.put("high_score", "High Score");
        map.put("date_completed", "Date Completed");
        map.put("date_purchased", "Purchase Date");
        map.put("times_completed", "Times Completed");
        map.put("release_date", "Release Date");
        map.put("release_status", "Release Status");
        map.put("description", "Description");
        map.put("barcode", "Barcode");
        map.put("product_id", "Product ID");

        return map;
    }
}
