/*
 * Reads and writes an int array under a fixed key in the Bundle returned by getBundle; get returns
 * null when no array was stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragIntArray extends FragVarBase {

	public FragIntArray(Fragment fragment, String key) {
		super(fragment, key);
	}

	public int[] get() {
		return getBundle().getIntArray(key);
	}

	public void set(int[] intArray) {
		getBundle().putIntArray(key, intArray);
	}

}
