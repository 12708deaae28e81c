/*
 * Narrows FragVar to array values of T, adding no behaviour of its own.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public abstract class FragVarArray<T> extends FragVar<T[]> {
	public FragVarArray(Fragment fragment, String key) {
		super(fragment, key);
	}
}
