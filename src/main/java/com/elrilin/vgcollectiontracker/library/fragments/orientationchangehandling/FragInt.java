/*
 * Reads and writes one int under a fixed key in the Bundle returned by getBundle; get yields 0
 * when nothing is stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragInt extends FragVarBase {

	public FragInt(Fragment fragment, String key) {
		super(fragment, key);
	}

	public int get() {
		return getBundle().getInt(key);
	}

	public void set(int i) {
		getBundle().putInt(key, i);
	}

}
