/*
 * Reads and writes a boolean array under a fixed key in the Bundle returned by getBundle; get
 * returns null when no array was stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragBooleanArray extends FragVarBase {

	public FragBooleanArray(Fragment fragment, String key) {
		super(fragment, key);
	}

	public boolean[] get() {
		return getBundle().getBooleanArray(key);
	}

	public void set(boolean[] booleanArray) {
		getBundle().putBooleanArray(key, booleanArray);
	}

}
