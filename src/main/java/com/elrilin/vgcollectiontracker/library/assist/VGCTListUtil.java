package com.elrilin.vgcollectiontracker.library.assist;

import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;

import java.util.Collection;

/**
 * Turns a collection of `BaseObject`s into parallel arrays of ids or names, or into
 * comma-separated strings. Each array follows the collection's iteration order.
 */
public class VGCTListUtil {
    public static final String DELIMITER = ", ";
    /**
     * Kept by reference rather than copied, so later changes to the collection show up in later
     * calls.
     */
    Collection<? extends BaseObject> collection;

    public VGCTListUtil(Collection<? extends BaseObject> collection) {
        this.collection = collection;
    }

    public String getNameArrayToString() {
        // Joins the names with ", ". For example, names A and B give "A, B".
        return TextUtils.join(DELIMITER, toNameArray());
    }

    public String getIdArrayToString() {
        return TextUtils.join(DELIMITER, toIdArray());
    }

    /**
     * Returns primitive longs; `toIdArray` returns the boxed equivalent. A null collection gives
     * null, and an empty one gives an empty array.
     */
    public long[] toIdArrayNative() {
        if (collection == null)
            return null;

        long[] array = new long[collection.size()];
        // A manual index is needed because a `Collection` offers no positional access.
        int i = 0;
        for (BaseObject obj : collection) {
            array[i] = obj.getId();
            i++;
        }
        return array;
    }

    public Long[] toIdArray() {
        if (collection == null)
            return null;

        Long[] array = new Long[collection.size()];
        int i = 0;
        for (BaseObject obj : collection) {
            array[i] = obj.getId();
            i++;
        }
        return array;
    }

    public String[] toNameArray() {
        if (collection == null)
            return null;

        String[] array = new String[collection.size()];
        int i = 0;
        for (BaseObject obj : collection) {
            array[i] = obj.getName();
            i++;
        }
        return array;
    }

}
