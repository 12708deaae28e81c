package com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Keeps a value under a key in the fragment's arguments, so it survives recreation. Set values
 * before the fragment is added: arguments can only be attached to a fragment that is not active.
 */
public abstract class FragVarBase {
	private final Fragment fragment;
	/**
	 * Each variable of a fragment needs its own key, or they share one slot.
	 */
	protected final String key;

	public FragVarBase(Fragment fragment, String key) {
		this.fragment = fragment;
		this.key = key;
	}

	protected Bundle getBundle() {
		if (fragment.getArguments() == null) {
			fragment.setArguments(new Bundle());
		}
		return fragment.getArguments();
	}
}
