/*
 * Base fragment with two helpers. getOrCreateArgs attaches an empty argument Bundle when none
 * exists, so callers can always write into the arguments. requireContext throws
 * IllegalStateException instead of returning null.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MyFragment extends Fragment {
	protected Bundle getOrCreateArgs() {
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
		return getArguments();
	}

	/**
	 * Support library 27.0.2 has no Fragment.requireContext(): the context, never null.
	 */
	public Context requireContext() {
		if (getContext() == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to a context.");
		}
		return getContext();
	}
}
