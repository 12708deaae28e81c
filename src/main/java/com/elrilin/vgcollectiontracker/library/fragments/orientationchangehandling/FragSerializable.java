/*
 * Keeps one Serializable value of type T under its key in the Bundle from getBundle, and get
 * returns null when the key holds nothing.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FragSerializable<T extends Serializable> extends FragVar<T> {
	public FragSerializable(Fragment fragment, String key) {
		super(fragment, key);
	}

	/**
	 * @throws ClassCastException
	 *             if stored obj is not of type T
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T get() {
		return (T) getBundle().getSerializable(key);
	}

	@Override
	public void set(T value) {
		getBundle().putSerializable(key, value);
	}
}
