package com.elrilin.vgcollectiontracker.library.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MyFragment extends Fragment {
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
}
