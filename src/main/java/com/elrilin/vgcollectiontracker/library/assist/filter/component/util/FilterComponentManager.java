/*
 * Keeps filter components in registration order under their preference keys, so each key's index
 * in keys is its component's position, and persists their values to SharedPreferences. A
 * component's value comes from its live view via getData, from the savedStateArray snapshot taken
 * in onRemoveView, or from the stored preference. setPrefs must be called before any preference is
 * read or written.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.FilterComponent;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import java8.util.Maps;

public class FilterComponentManager {
    private SharedPreferences prefs;
    /**
     * A LinkedHashMap, so forEach in setActivity and savePrefs visits components in registration
     * order.
     */
    private HashMap<String, FilterComponent> map = new LinkedHashMap<>();
    private List<String> keys = new ArrayList<>();
    /**
     * setSavedStateArray stores the given map itself, so later snapshots go into that same map.
     */
    private HashMap<String, Object> savedStateArray = new HashMap<>();

    public void setSavedStateArray(HashMap<String, Object> savedStateArray) {
        this.savedStateArray = savedStateArray;
    }

    public HashMap<String, Object> getSavedStateArray() {
        return savedStateArray;
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public FilterComponent getComponent(int position) {
        return map.get(keys.get(position));
    }

    public int indexOf(FilterComponent filterComponent) {
        return keys.indexOf(filterComponent.getPrefKey());
    }

    public int getCount() {
        return keys.size();
    }

    public void add(String prefKey, FilterComponent filterComponent) {
        // A duplicate key throws before anything changes, keeping map and keys in step.
        if (map.containsKey(prefKey)) {
            throw new IllegalArgumentException("containsKey: " + prefKey);
        }
        filterComponent.setPrefKey(prefKey);
        map.put(prefKey, filterComponent);
        keys.add(prefKey);
    }

    public void setActivity(BaseActivity activity) {
        Maps.forEach(map, (key, component) ->
                component.setActivity(activity));

    }

    public void onRemoveView(int position) {
        FilterComponent filterComponent = getComponent(position);
        // The value is captured before destroyView so it outlives the view.
        savedStateArray.put(filterComponent.getPrefKey(), filterComponent.getData());
        filterComponent.destroyView();
    }

    @SuppressWarnings("unchecked")
    private boolean isComponentEmpty(FilterComponent component) {
        // Empty only when both the snapshot and the current source are empty: live data if the
        // view exists, otherwise the stored preference. A key missing from the snapshot gives
        // null, which counts as empty.
        boolean isInSavedState = isEmpty(savedStateArray.get(component.getPrefKey()));
        if (component.isViewCreated()) {
            return isInSavedState && isEmpty(component.getData());
        }
        return isInSavedState && isEmpty(getPrefValue(component.getPrefKey(), component.getParamterClass()));
    }

    public String getTabTitle(int position, boolean forceShowTitle) {
        FilterComponent component = getComponent(position);
        // A "*" marks a component holding a value, e.g. a snapshot Integer 3 turns a title Genre
        // into *Genre.
        return (isComponentEmpty(component) ? "" : "*")
                + component.getTitle(forceShowTitle);
    }

    @SuppressWarnings("unchecked")
    private boolean isEmpty(Object object) {
        // Strings are empty at length 0, Integers when negative (matching the -1 default),
        // Booleans when false; null and every other type count as empty.
        if (object instanceof String) {
            return ((String) object).length() == 0 ? true : false;
        } else if (object instanceof Integer) {
            return ((Integer) object) < 0 ? true : false;
        } else if (object instanceof Boolean) {
            return !((Boolean) object);
        } else {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getPrefValue(String prefKey, Class<T> paramterClass) {
        // Missing keys yield defaults: null for String, -1 for Long, Integer and Float, false for
        // Boolean.
        try {
            if (String.class.equals(paramterClass)) {
                return (T) prefs.getString(prefKey, null);
            } else if (Long.class.equals(paramterClass)) {
                return (T) Long.valueOf(prefs.getLong(prefKey, -1l));
            } else if (Integer.class.equals(paramterClass)) {
                return (T) Integer.valueOf(prefs.getInt(prefKey, -1));
            } else if (Boolean.class.equals(paramterClass)) {
                return (T) Boolean.valueOf(prefs.getBoolean(prefKey, false));
            } else if (Float.class.equals(paramterClass)) {
                return (T) Float.valueOf(prefs.getFloat(prefKey, -1));
            } else {
                throw new IllegalArgumentException();
            }
        } catch (ClassCastException e) {
            // SharedPreferences throws ClassCastException when the key holds another type; it is
            // rethrown naming the key and class.
            throw new RuntimeException("getPrefValue: " + prefKey + " " + paramterClass.getSimpleName(), e);
        }

    }

    public <T> void setPresetValue(FilterComponent<T> filterComponent, Class<T> paramterClass) {
        // containsKey rather than a null check, so a snapshotted null still wins over the stored
        // preference.
        if (savedStateArray.containsKey(filterComponent.getPrefKey())) {
            filterComponent.onPresetData((T) savedStateArray.get(filterComponent.getPrefKey()));
        } else {
            filterComponent.onPresetData(getPrefValue(filterComponent.getPrefKey(), paramterClass));

        }
    }

    @SuppressLint("CommitPrefEdits")
    public void resetPrefs() {
        // clear() drops every entry in this preferences file, not only registered keys.
        prefs.edit().clear().apply();
    }

    public void savePrefs() {
        SharedPreferences.Editor ed = prefs.edit();
        // Live view data wins, then the snapshot, else null; null removes the key so getPrefValue
        // later returns its default. All edits share one editor, applied once.
        Maps.forEach(map, (key, component) -> {
                    Object data;
                    if (component.isViewCreated()) {
                        data = component.getData();
                    } else if (savedStateArray.containsKey(key)) {
                        data = savedStateArray.get(key);
                    } else {
                        data = null;
                    }
                    if (data == null) {
                        ed.remove(key);
                    } else {
                        savePref(ed, key, component.getParamterClass(), data);
                    }
                });
        ed.apply();
    }

    @SuppressWarnings("unchecked")
    private <T> void savePref(SharedPreferences.Editor ed, String key, Class<T> classType, T data) {
        // Dispatch uses the runtime type of data; classType only appears in the error. Throwing
        // here exits savePrefs before apply, so none of its edits are written.
        if (data instanceof Integer) {
            ed.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            ed.putLong(key, (Long) data);
        } else if (data instanceof String) {
            ed.putString(key, (String) data);
        } else if (data instanceof Boolean) {
            ed.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            ed.putFloat(key, (Float) data);
        } else {
            throw new IllegalArgumentException("savePref -> " + classType);
        }
    }

}
