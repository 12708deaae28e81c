/*
 * Typed FragVar that keeps one Parcelable under its key in the Bundle from getBundle, casting the
 * stored value back to T on get.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

public class FragParcelable<T extends Parcelable> extends FragVar<T> {
	public FragParcelable(Fragment fragment, String key) {
		super(fragment, key);
	}

	@Override
	public T get() {
		return (T) getBundle().getParcelable(key);
	}

	@Override
	public void set(T value) {
		getBundle().putParcelable(key, value);
	}
}
