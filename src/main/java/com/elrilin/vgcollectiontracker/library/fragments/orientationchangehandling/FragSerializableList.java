/*
 * Stores a list of Serializable elements as a nested Bundle under its own key, with each element
 * held under its decimal index, and get rebuilds the list by reading consecutive indices.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragSerializableList<T extends Serializable> extends FragVarList<T> {
	public FragSerializableList(Fragment fragment, String key) {
		super(fragment, key);
	}

	@NonNull
	private Bundle toBundle(List<T> list) {
		Bundle data = new Bundle();

		// A null list is stored as an empty nested Bundle, so a later get returns an empty list
		// rather than null.
		if (list == null) {
			return data;
		}

		// For example, the list [a, b] becomes the entries "0" -> a and "1" -> b.
		for (int i = 0; i < list.size(); i++) {
			data.putSerializable(key(i), list.get(i));
		}
		return data;
	}

	private String key(int i) {
		return String.valueOf(i);
	}

	private List<T> toList(Bundle data) {
		// A missing nested Bundle yields null, unlike a stored null list, which yields an empty
		// list.
		if (data == null) {
			return null;
		}

		List<T> list = new ArrayList<>();

		int i = 0;
		// entries are stored under consecutive index keys starting at 0
		while (data.containsKey(key(i))) {
			T obj = (T) data.getSerializable(key(i));
			list.add(obj);
			i++;
		}
		return list;
	}

	@Override
	public void set(List<T> values) {
		getBundle().putBundle(key, toBundle(values));
	}

	@Override
	public List<T> get() {
		return toList(getBundle().getBundle(key));
	}
}
