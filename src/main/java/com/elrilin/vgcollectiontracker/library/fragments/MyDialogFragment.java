package com.elrilin.vgcollectiontracker.library.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.elrilin.vgcollectiontracker.library.base.BaseActivity;

/**
 * Dialog fragment base with argument and host activity helpers.
 */
public class MyDialogFragment extends DialogFragment {
	/**
	 * Never returns null; the first call attaches an empty Bundle so later puts land in the
	 * fragment's arguments.
	 */
	protected Bundle getOrCreateArgs() {
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
		return getArguments();
	}

	/**
	 * Support library 27.0.2's Fragment has no requireActivity yet: this is its 27.1 form.
	 */
	public FragmentActivity requireActivity() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
		}
		return activity;
	}

	/**
	 * The hosting activity, which must be a BaseActivity.
	 */
	protected BaseActivity getBaseActivity() {
		// Throws ClassCastException when hosted by another activity; null while detached.
		return (BaseActivity) getActivity();
	}
}
