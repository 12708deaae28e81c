/*
 * Maps platform ids to item ids read from a string-array resource whose entries are "key, value"
 * pairs. The resource is parsed once, on first use, into a LongSparseArray and kept for the life
 * of the instance. getId looks a key up directly, findKey scans the values in reverse, and getKeys
 * lists the keys in the array's sorted key order.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public abstract class ItemRef2<T extends BaseObject> {

    private LongSparseArray<Long> data;
    private int resId;
    private Table table;

    public ItemRef2(Table table, int resId) {
        this.table = table;
        this.resId = resId;
    }

    /**
     * Lazy: the first call reads the resource through the application instance and parses it, and
     * later calls return the cached map. If two pairs share a key, the later pair's value wins.
     */
    private LongSparseArray<Long> getData() {
        if (data != null)
            return data;
        Context context = VGCTApplication.getInstance();
        String[] arrays = context.getResources().getStringArray(resId);
        data = new LongSparseArray<>(arrays.length);
        for (String pair : arrays) {
            // Each entry must be two integers separated by exactly a comma and a space, e.g. "3,
            // 17" gives key 3 and value 17. A lone "3" throws ArrayIndexOutOfBoundsException and
            // "3,17" throws NumberFormatException.
            long[] ap = toLongArray(pair.split(", "));
            long key = ap[0];
            long val = ap[1];
            data.put(key, val);
        }
        return data;
    }

    private long[] toLongArray(String[] items) {
        long[] longArray = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            longArray[i] = Long.parseLong(items[i]);
        }
        return longArray;
    }

    /**
     * Returns 0 when the key is absent.
     */
    public long getId(long platformId) {
        return getData().get(platformId, 0L);
    }

    /**
     * Linear scan over the values. If several keys map to itemId, the smallest key wins because
     * iteration follows sorted key order; returns 0 when nothing matches.
     */
    public long findKey(long itemId) {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            if (getData().valueAt(i) == itemId) {
                return getData().keyAt(i);
            }
        }
        return 0;
    }

    public Long[] getKeys() {
        Long[] keys = new Long[getData().size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = getData().keyAt(i);
        }
        return keys;
    }
}
