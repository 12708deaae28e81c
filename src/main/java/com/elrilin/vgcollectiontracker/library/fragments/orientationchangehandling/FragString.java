/*
 * Reads and writes one String under a fixed key in the Bundle returned by getBundle; get returns
 * null when nothing is stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragString extends FragVar<String> {
	public FragString(Fragment fragment, String key) {
		super(fragment, key);
	}

	@Override
	public String get() {
		return getBundle().getString(key);
	}

	@Override
	public void set(String string) {
		getBundle().putString(key, string);
	}
}
