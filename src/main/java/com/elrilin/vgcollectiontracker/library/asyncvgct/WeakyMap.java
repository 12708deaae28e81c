/*
 * Weaky store backed by a LongSparseArray from serial number to WeakReference, so stored items can
 * still be garbage collected. add and remove use getSerialNumber as the key, and adding an item
 * with an existing number replaces the old entry. values() first runs cleanUp and then returns a
 * new list of the items whose references are still set.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import android.util.LongSparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class WeakyMap<T extends WeakyItem> implements Weaky<T>
{
	private final LongSparseArray<WeakReference<T>> map = new LongSparseArray<>();
	private int cleanThreshold;

	public WeakyMap(int cleanThreshold) {
		this.cleanThreshold = cleanThreshold;
	}

	private void cleanUp() {
		int s = map.size();
		if (s >= cleanThreshold) {
			ArrayList<Integer> indexes = new ArrayList<Integer>();
			for (int i = 0; i < s; i++) {
				WeakyItem item = map.valueAt(i).get();
				if (item == null) indexes.add(i);
			}
			for(int i : indexes) {
				map.removeAt(i);
			}
		}
	}

	@Override
	public Collection<T> values()
	{
		cleanUp();
		Collection<T> collection = new ArrayList<T>();
		for (int i = 0, s = map.size(); i < s; i++) {
			WeakyItem item = map.valueAt(i).get();
			if (item != null) collection.add((T) item);
		}
		return collection;
	}

	@Override
	public int size()
	{
		// Counts all entries, including those whose items have already been collected.
		return map.size();
	}

	@Override
	public boolean remove(T t)
	{
		map.remove(t.getSerialNumber());
		return true;
	}

	@Override
	public boolean add(T t)
	{
		map.put(t.getSerialNumber(), new WeakReference<T>(t));
		return true;
	}
}
