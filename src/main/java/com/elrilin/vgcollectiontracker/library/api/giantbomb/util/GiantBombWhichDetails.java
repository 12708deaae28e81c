/*
 * Tracks which game details a user wants fetched: three image kinds and a fixed list of text
 * fields, held in an ordered map from key to a selected flag that starts as true for each.
 * Position in that insertion order is the shared index. getKeys, getLabels and getSelected return
 * arrays in that order, and the array and SparseBooleanArray loaders assign by it, so these stay
 * aligned only while no new key is added.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;

import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java8.util.J8Arrays;
import java8.util.Maps;

public class GiantBombWhichDetails implements Serializable {
    /**
     * Insertion-ordered so that array positions match keys; a put on an existing key keeps its
     * place, while a new key goes last.
     */
    private LinkedHashMap<String, Boolean> map;
    public static final String KEY_BACK_COVER = "back_cover";
    public static final String KEY_FRONT_COVER = "front_cover";
    public static final String KEY_SCREENSHOTS = "screenshots";

    /**
     * Static and refilled by each constructor call; re-putting the same keys keeps one entry each,
     * and the LinkedHashMap instance makes front, back and screenshots the first three keys.
     */
    static HashMap<String, String> imageLabels = new LinkedHashMap<>(); /* TODO: maybe this should be in resources strings */

    public GiantBombWhichDetails(GameTable gameTable) {
        imageLabels.put(KEY_FRONT_COVER, "Front Cover");
        imageLabels.put(KEY_BACK_COVER, "Back Cover");
        imageLabels.put(KEY_SCREENSHOTS, "Screenshots");

        map = new LinkedHashMap<>();
        List<String> keys = new ArrayList<>();
        getKeys(keys, gameTable);
        for (String key : keys) {
            map.put(key, true);
        }
    }

    public boolean isSelectedImages() {
        String[] imageKeys = imageLabels.keySet().toArray(new String[imageLabels.size()]);
        return J8Arrays.stream(imageKeys).anyMatch(this::isSelected);
    }

    /**
     * Needs imageLabels filled, which a constructor call does; before that, no image keys are
     * added.
     */
    static void getKeys(List<String> keys, GameTable gameTable) {
        Maps.forEach(imageLabels, (k, v) -> keys.add(k));
        keys.add("title");
        keys.add("aliases");
        keys.add("platform");
        keys.add("region_code");
        keys.add("release_date");
        keys.add("players");
        keys.add(AssociationTable.GAME_GENRE_TABLE.getFieldForNamesAlias());
        keys.add(AssociationTable.GAME_THEME_TABLE.getFieldForNamesAlias());
        keys.add(AssociationTable.GAME_PUBLISHER_TABLE.getFieldForNamesAlias());
        keys.add(AssociationTable.GAME_DEVELOPER_TABLE.getFieldForNamesAlias());
        keys.add(AssociationTable.GAME_FRANCHISE_TABLE.getFieldForNamesAlias());
        keys.add("description");
        keys.add("barcode");
    }

    public void loadSelections(SparseBooleanArray checked) {
        // Indexes missing from the array read as false, so unchecked rows clear their key.
        int i = 0;
        for (Map.Entry<String, Boolean> entry: map.entrySet())
            entry.setValue(checked.get(i++));
    }

    public void loadSelections(boolean[] selected) {
        // The array needs at least map.size() entries, else ArrayIndexOutOfBoundsException.
        int i = 0;
        for (Map.Entry<String, Boolean> entry: map.entrySet())
            entry.setValue(selected[i++]);
    }

    public String[] getLabels() {
        String[] keys = getKeys();
        String[] labels = new String[keys.length];
        GameColumnLabelMap columnLabelMap = GameColumnLabelMap.getInstance();

        for (int i=0; i<keys.length; i++) {
            String k = keys[i];
            String l = imageLabels.get(k);
            // Non-image keys take their label from the column label map, whatever it holds for
            // that key.
            if (l == null)
                l = columnLabelMap.get(k);
            labels[i] = l;
        }

        return labels;
    }

    public boolean[] getSelected() {
        boolean[] selected = new boolean[map.size()];
        int i = 0;
        for (Boolean b: map.values())
            selected[i++] = b == null ? false : b;
        return selected;
    }

    public String[] getSelectedKeys() {
        List<String> keys = new ArrayList<>(map.size());
        for (Map.Entry<String, Boolean> entry : map.entrySet())
            if (entry.getValue())
                keys.add(entry.getKey());
        return keys.toArray(new String[keys.size()]);
    }

    public String[] getKeys() {
        String[] keys;
        keys = new String[map.size()];

        int i=0;
        for (String key : map.keySet())
            keys[i++] = key;

        return keys;
    }

    public void clear() {
        // Keeps every key and only unsets it, so positions stay unchanged.
        for (Map.Entry<String, Boolean> entry: map.entrySet())
            entry.setValue(false);
    }

    public void setSelected(@NonNull String key, boolean selected) {
        // An unknown key is appended at the end, so later arrays grow by one.
        map.put(key, selected);
    }

    public void select(@NonNull String key) {
        map.put(key, true);
    }

    public void loadSelections(String[] keys) {
        // Only sets keys to true and leaves the others as they are; a null array does nothing.
        if (keys != null)
            for (String key : keys) {
                map.put(key, true);
            }
    }

    public boolean isSelected(String key) {
        Boolean b = map.get(key);
        return b == null ? false : b;
    }

    public boolean isSelected(Table column) {
        return isSelected(column.getNameColumn());
    }

    public boolean isSelected(AssociationTable table) {
        // Uses the same alias that getKeys stored, so association fields match their keys.
        return isSelected(table.getFieldForNamesAlias());
    }


}
