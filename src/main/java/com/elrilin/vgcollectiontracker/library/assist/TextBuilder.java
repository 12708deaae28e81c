/*
 * Collects values in insertion order and joins them into one string with a chosen delimiter;
 * because the class is Iterable, TextUtils.join walks the backing list directly.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextBuilder<T> implements Iterable<T> {
    private List<T> list;

    public TextBuilder(int capacity) {
        super();
        list = new ArrayList<T>(capacity);
    }

    public TextBuilder() {
        this(0);
    }

    @SuppressWarnings("unchecked")
    public void add(T... objects) {
        for (T object : objects) {
            list.add(object);
        }
    }

    /**
     * An empty builder yields an empty string; after add(1, 2, 3), toString(", ") gives "1, 2, 3".
     */
    public String toString(CharSequence delimiter) {
        return TextUtils.join(delimiter, this);
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }
}
