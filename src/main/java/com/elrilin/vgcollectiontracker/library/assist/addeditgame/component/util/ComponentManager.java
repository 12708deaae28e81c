/*
 * Keeps one table's order and visibility of add/edit components, and stores both in the app's
 * shared preferences. The constructor copies the given types as the default order, then merges in
 * any saved order. moveUp and moveDown change only the in-memory list, which reaches preferences
 * when saveSortedList is called. Visibility goes straight through preferences for each component
 * and defaults to visible. resetPrefs restores the default order, saves it and makes each default
 * component visible.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.table.ISpecialTable;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ComponentManager {
    private final static String SORTING_SEP = ", ";

    private final static String FORMAT_SORTING = "comporder";
    private final static String FORMAT_VISIBLITY = "component_%s_visible";
    private final static String FORMAT_BASE = "addedit-%s-";

    /**
     * Current order; get, getCount and the move methods all index into this list.
     */
    private List<ComponentType> values;
    /**
     * Default order from the constructor; it is only read afterwards, by reset and by the merge of
     * a saved order.
     */
    private List<ComponentType> valuesOriginal;

    private SharedPreferences prefs = VGCTApplication.getSharedPrefs();
    private ISpecialTable table;

    public ComponentManager(ISpecialTable table, Collection<ComponentType> componentTypes) {
        this.table = table;
        valuesOriginal = new ArrayList<>(componentTypes);
        initValues();
    }

    public void resetPrefs() {
        values = new ArrayList<>(valuesOriginal);
        saveSortedList();
        StreamSupport
                .stream(values)
                .forEach(_arg -> setVisible(_arg, true));
    }

    public ComponentType get(int index) {
        return values.get(index);
    }

    /**
     * One key per table name, so each table keeps its own order; a table named "games" gives
     * "addedit-games-comporder".
     */
    private static String getSortingKey(ISpecialTable table) {
        return StringUtils.format(FORMAT_BASE + FORMAT_SORTING, table.getName());
    }

    /**
     * Built from the component's game table and its constant name (toString), so renaming a
     * constant loses its stored visibility.
     */
    private static String getVisibilityKey(ComponentType component) {
        return StringUtils.format(FORMAT_BASE + FORMAT_VISIBLITY, component.getGameTable(), component);
    }

    public boolean isVisible(ComponentType component) {
        return prefs.getBoolean(getVisibilityKey(component), true);
    }

    public void setVisible(ComponentType component, boolean visible) {
        prefs.edit().putBoolean(getVisibilityKey(component), visible).apply();
    }

    private void initValues() {
        List<String> spref = getSavedSortedList();

        // Null means no order has been saved yet, and the default order is used as is.
        if (spref != null) {
            // Saved names that Utils.getEnumValue turns into null are dropped, so stale names are
            // skipped.
            List<ComponentType> list = StreamSupport
                    .stream(spref)
                    .map(e -> Utils.getEnumValue(ComponentType.class, e))
                    .filter(e -> e != null)
                    .collect(Collectors.toList());

            values = new ArrayList<>(list);

            // components missing from the saved order are inserted at their original position
            StreamSupport
                    .stream(valuesOriginal)
                    .forEach(e -> {
                        if (!values.contains(e)) {
                            // Example: default [A, B, C] and saved "C, A" give [C, A]; B is
                            // missing with index 1 and goes in at 1, giving [C, B, A].
                            int index = valuesOriginal.indexOf(e);
                            values.add(Math.min(index, valuesOriginal.size()), e);
                        }
                    });
        } else {
            values = new ArrayList<>(valuesOriginal);
        }
    }

    public boolean canMoveDown(ComponentType component) {
        int pos = values.indexOf(component);
        if (pos < 0) {
            // A component that is not in the list throws rather than returning false.
            throw new IllegalArgumentException();
        }

        return pos < values.size() - 1;
    }

    public boolean canMoveUp(ComponentType component) {
        int pos = values.indexOf(component);
        if (pos < 0) {
            throw new IllegalArgumentException();
        }

        return pos > 0;
    }

    public boolean moveUp(ComponentType component) {
        if (canMoveUp(component)) {
            int pos = values.indexOf(component);
            Collections.swap(values, pos, pos - 1);
            return true;
        }

        return false;
    }

    public boolean moveDown(ComponentType component) {
        if (canMoveDown(component)) {
            int pos = values.indexOf(component);
            Collections.swap(values, pos, pos + 1);
            return true;
        }

        return false;
    }

    public int getCount() {
        return values.size();
    }

    public List<ComponentType> getSortedValues() {
        return new ArrayList<>(values);
    }

    public void saveSortedList() {
        prefs
                .edit()
                .putString(getSortingKey(table), TextUtils.join(SORTING_SEP, values))
                .apply();
    }

    private List<String> getSavedSortedList() {
        String pref = prefs.getString(getSortingKey(table), null);
        if (pref != null) {
            List<String> lst = new ArrayList<>();
            Collections.addAll(lst, pref.split(SORTING_SEP));
            return lst;
        }

        return null;
    }
}
