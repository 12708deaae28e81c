/*
 * Typed list holder that stores Parcelable elements as an ArrayList under its key. Set copies the
 * given list into a new ArrayList because the Bundle call accepts only that type, and get returns
 * null when nothing is stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragParcelableList<T extends Parcelable> extends FragVarList<T> {
	public FragParcelableList(Fragment fragment, String key) {
		super(fragment, key);
	}

	@Override
	public List<T> get() {
		return getBundle().getParcelableArrayList(key);
	}

	@Override
	public void set(List<T> values) {
		getBundle().putParcelableArrayList(key, new ArrayList<>(values));
	}
}
