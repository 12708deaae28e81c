/*
 * LinkedList that skips null elements. add refuses them, and set returns null instead of storing a
 * null or throwing for an out-of-range index.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import java.util.Collection;
import java.util.LinkedList;

public class MyLinkedList<T> extends LinkedList<T> {

    private static final long serialVersionUID = 7680445362536836221L;

    public MyLinkedList() {
        super();
    }

    public MyLinkedList(Collection<? extends T> collection) {
        super(collection);
    }

    public MyLinkedList(T[] ary) {
        this();
        // Goes through add, so null entries in the array are dropped.
        for (T t : ary) {
            add(t);
        }
    }

    @Override
    public boolean add(T object) {
        if (object == null) {
            return false;
        } else {
            return super.add(object);
        }
    }

    @Override
    public T set(int location, T object) {
        if (object == null || location < 0 || location >= size()) {
            return null;
        } else {
            return super.set(location, object);
        }
    }
}
