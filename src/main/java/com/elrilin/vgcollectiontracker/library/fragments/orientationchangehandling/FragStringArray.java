/*
 * FragVarArray specialised to String, keeping a String array under its key in the Bundle from
 * getBundle; get returns null when it is absent.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public class FragStringArray extends FragVarArray<String> {
	public FragStringArray(Fragment fragment, String key) {
		super(fragment, key);
	}

	@Override
	public String[] get() {
		return getBundle().getStringArray(key);
	}

	@Override
	public void set(String[] stringArray) {
		getBundle().putStringArray(key, stringArray);
	}
}
