/*
 * Keeps a process-wide record of which tip ids were shown. The one lazily created instance loads
 * the stored ids once. setIsShown and clear change only memory, and writeChanges persists the ids
 * flagged true as one ", "-joined string under "shown_tips".
 */
package com.elrilin.vgcollectiontracker.library.assist.tip;

import android.content.SharedPreferences;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShowTipsRegistry {
    private static ShowTipsRegistry sInstance;
    private static final String SEPARATOR = ", ";

    public static ShowTipsRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new ShowTipsRegistry();
        }
        return sInstance;
    }

    private SharedPreferences prefs;
    /**
     * Ids absent from the map count as not shown.
     */
    private LongSparseArray<Boolean> registry;

    private ShowTipsRegistry() {
        this(0);
    }

    @SuppressWarnings("unused")
    private ShowTipsRegistry(int initialCapacity) {
        prefs = VGCTApplication.getSharedPrefs();
        registry = new LongSparseArray<>(initialCapacity);
        // Needs prefs already set, so it runs last in the constructor.
        init();
    }

    /**
     * Clears memory only; a later writeChanges then stores null.
     */
    public ShowTipsRegistry clear() {
        registry.clear();
        return this;
    }

    public boolean wasShown(final Tip tip) {
        return registry.get(tip.getId(), Boolean.FALSE);
    }

    public ShowTipsRegistry setIsShown(long id, boolean b) {
        registry.put(id, b);
        return this;
    }

    /**
     * Saves changes.
     */
    public void writeChanges() {
        // Example: 2→true, 5→false, 7→true stores "2, 7"; with no true entries null is stored.
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < registry.size(); i++) {
            if (registry.valueAt(i)) {
                ids.add(registry.keyAt(i));
            }
        }

        if (ids.size() == 0) {
            saveValue(null);
        } else {
            saveValue(TextUtils.join(SEPARATOR, ids));
        }
    }

    private void init() {
        long[] ids = readValueAsArray();
        if (ids != null) {
            for (long id : ids) {
                registry.put(id, true);
            }
        }
    }

    private void saveValue(String newValue) {
        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(getClass(), "Writing shown tip ids: " + newValue);
        }
        // Per the SharedPreferences editor contract, a null value removes the key; apply writes
        // asynchronously.
        prefs.edit().putString("shown_tips", newValue).apply();
    }

    private String readValueAsString() {
        return prefs.getString("shown_tips", null);
    }

    private long[] readValueAsArray() {
        String val = readValueAsString();
        if (val != null) {
            // Splits on the same separator writeChanges joins with, so "2, 7" gives ["2", "7"].
            String[] strArray = val.split(SEPARATOR);
            long[] array = new long[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                array[i] = Utils.toLong(strArray[i]);
            }
            return array;
        }
        return null;
    }
}
