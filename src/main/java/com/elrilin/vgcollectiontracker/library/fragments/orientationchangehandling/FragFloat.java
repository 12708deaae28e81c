/*
 * Reads and writes one float under a fixed key in the Bundle returned by getBundle; get yields
 * 0.0f when nothing is stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragFloat extends FragVarBase {

	public FragFloat(Fragment fragment, String key) {
		super(fragment, key);
	}

	public float get() {
		return getBundle().getFloat(key);
	}

	public void set(float f) {
		getBundle().putFloat(key, f);
	}

}
