/*
 * Maps numeric keys to lists of database objects, using a string array resource whose entries have
 * the form "key, id1, id2, ...". The first lookup parses the whole resource, fetches each id
 * through the DAO for the given table, and caches the result. getItem and getItems look up by key,
 * and findKey searches the other way, from an item id to its key.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for managing a referenced list item set.
 */
public abstract class ItemRef<T extends BaseObject> {

    /***
     * Maps each reference key to its linked items, loaded lazily from a string array resource.
     */
    private LongSparseArray<List<T>> data;
    private int resId;

    private Table table;

    public ItemRef(Table table, int resId) {
        this.table = table;
        this.resId = resId;
    }

    private LongSparseArray<List<T>> getData() {
        // The map is built on the first call and reused after that, so the resource and the DAO
        // are read only once.
        if (data != null) return data;

        BaseDAO baseDAO = DAOFactory.createDAO(table);
        String[] strings = VGCTApplication.getInstance().getResources().getStringArray(resId);
        data = new LongSparseArray<>(strings.length);

        // Each entry is "key, id1, id2, ..."
        for (String str : strings) {

            // Entries must be separated by a comma and one space: "7, 12, 15" gives key 7 and ids
            // [12, 15]. Any other separator leaves text that Long.parseLong rejects with
            // NumberFormatException.
            String[] values = str.split(", ");
            long key = toLongArray(values)[0];
            long[] value = Arrays.copyOfRange(toLongArray(values), 1, toLongArray(values).length);

            List<T> list;
            // A single id is stored in an immutable singletonList; callers still get a mutable
            // copy from getItems.
            if (value.length == 1) {
                list = Collections.singletonList((T) baseDAO.fetchEntryBasic(value[0]));
            } else {
                list = new ArrayList<>(value.length);
                for (long l : value) {
                    list.add((T) baseDAO.fetchEntryBasic(l));
                }
            }
            // If two entries share a key, the later entry replaces the earlier one.
            data.put(key, list);
        }
        return data;
    }

    public long findKey(long itemId) {
        // Calling getData() in the loop header ensures the map is built before data is read
        // directly below.
        for (int i = 0, dataSize = getData().size(); i < dataSize; i++) {
            for (T item : data.valueAt(i)) {
                if (item.getId() == itemId) {
                    return data.keyAt(i);
                }
            }
        }
        // Returns 0 when no list contains the id, which cannot be told apart from a real key of 0.
        return 0;
    }

    private long[] toLongArray(String[] strings) {
        long[] longs = new long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            longs[i] = Long.parseLong(strings[i]);
        }
        return longs;
    }

    public T getItem(long key) {
        List<T> list = getData().get(key);
        // Returns the first linked item, or null when the key is not present.
        return list != null ? list.get(0) : null;
    }

    public List<T> getItems(long key) {
        List<T> list = getData().get(key);
        // Returns a copy, so changes the caller makes do not alter the cached list.
        return list != null ? new ArrayList<>(list) : null;
    }
}
