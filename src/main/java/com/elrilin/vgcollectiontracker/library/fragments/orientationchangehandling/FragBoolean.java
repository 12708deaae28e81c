/*
 * Reads and writes one boolean under a fixed key in the Bundle returned by getBundle; get yields
 * false when nothing was stored.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragBoolean extends FragVarBase {

	public FragBoolean(Fragment fragment, String key) {
		super(fragment, key);
	}

	public boolean get() {
		return getBundle().getBoolean(key);
	}

	public void set(boolean b) {
		getBundle().putBoolean(key, b);
	}

}
