/*
 * Keeps a list of Strings as an ArrayList under its key in the Bundle from getBundle. Set copies
 * the input into a new ArrayList, because the Bundle call accepts only that type.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragStringList extends FragVarList<String> {
	public FragStringList(Fragment fragment, String key) {
		super(fragment, key);
	}

	@Override
	public List<String> get() {
		return getBundle().getStringArrayList(key);
	}

	@Override
	public void set(List<String> stringList) {
		getBundle().putStringArrayList(key, new ArrayList<>(stringList));
	}
}
