/*
 * Narrows FragVar to List values of T, adding no behaviour of its own.
 */
package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.support.v4.app.Fragment;

import java.util.List;

public abstract class FragVarList<T> extends FragVar<List<T>> {
	public FragVarList(Fragment fragment, String key) {
		super(fragment, key);
	}
}
