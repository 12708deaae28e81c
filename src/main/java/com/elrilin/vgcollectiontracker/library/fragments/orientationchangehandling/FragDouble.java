/*
 * Reads and writes one double under a fixed key in the Bundle returned by getBundle; get yields
 * 0.0 when nothing is stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragDouble extends FragVarBase {

	public FragDouble(Fragment fragment, String key) {
		super(fragment, key);
	}

	public double get() {
		return getBundle().getDouble(key);
	}

	public void set(double f) {
		getBundle().putDouble(key, f);
	}

}
