/*
 * Saves child fragments' state into the parent fragment's Bundle and gives it back to new child
 * instances, all through the wrapped fragment's child manager. Each entry is keyed by a fragment's
 * id and tag, so a restore only finds state saved under the same pair.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class NestedFragmentHelper {
	private Fragment mFrag;

	public NestedFragmentHelper(Fragment f) {
		mFrag = f;
	}
	
	public void saveInstances(Bundle outState, int...keys) {
		for (int key : keys) {
			saveInstance(key, outState);
		}
	}

	public void saveInstance(int key, Bundle outState) {
		Fragment f = mFrag.getChildFragmentManager().findFragmentById(key);
		if (f != null) {
			saveInstance(f, outState);
		}
	}
	
	private String createKey(Fragment f) {
		return createKey(f.getId(), f);
	}

	private String createKey(int id, Fragment f) {
		// For example, id 7 and tag "list" give "frag_7_list"; a null tag goes through
		// Utils.makeNotNull first.
		return "frag_" + id + "_" + Utils.makeNotNull(f.getTag());
	}

	public void saveInstance(Fragment f, Bundle outState) {
		Fragment.SavedState savedState = mFrag.getChildFragmentManager()
				.saveFragmentInstanceState(f);
		outState.putParcelable(createKey(f), savedState);
	}
	
	public void restoreInstance(Fragment f, Bundle savedInstanceState) {
		restoreInstance(f, f.getId(), savedInstanceState);
	}

	private void restoreInstance(Fragment f, int id, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Fragment.SavedState savedState = savedInstanceState.getParcelable(createKey(id, f));
			f.setInitialSavedState(savedState);
		}
	}
	
	public void restoreAndAttach(Fragment f, int containerId, Bundle savedInstanceState) {
		// State goes in before the add, since setInitialSavedState is refused once a fragment is
		// added; containerId matches the id that a fragment saved from that container reported.
		restoreInstance(f, containerId, savedInstanceState);
		mFrag.getChildFragmentManager().beginTransaction().add(containerId, f).commit();
	}
}
