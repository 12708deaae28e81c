/*
 * Generic base for a value of type T held under a key, with abstract get and set that the
 * subclasses map to Bundle calls.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

public abstract class FragVar<T> extends FragVarBase {
	public FragVar(Fragment fragment, String key) {
		super(fragment, key);
	}

	public abstract T get();

	public abstract void set(T value);
}
