/*
 * Base for grid screens that are fed by a cursor loader. Subclasses supply the layout, the
 * initialisation and the adapter. This class nests the grid inside that layout and runs loader 0,
 * whose cursor goes to the adapter.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;

public abstract class BaseGridFragment extends GridFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	protected BaseCursorAdapter mAdapter;

	abstract int getLayoutResId();

	abstract void init(Bundle savedInstanceState);

	abstract BaseCursorAdapter createAdapter();

	/**
	 * Uses the same id 0 and null arguments as initLoader, so the existing loader reloads instead
	 * of a second one being created.
	 */
	protected void restartLoader() {
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The subclass layout must have a ViewGroup root, because the grid view built by the
		// parent class is added into it.
		ViewGroup root = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
		root.addView(view);
		return root;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs before createAdapter, so a subclass can prepare any state its adapter needs.
		init(savedInstanceState);

		setEmptyText("No Results");
		mAdapter = createAdapter();
		setListAdapter(mAdapter);
		// The grid stays hidden until the first cursor arrives. onLoadFinished shows it, animating
		// only when the fragment is resumed.
		setGridShown(false);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.setData(data);
		if (isResumed()) {
			setGridShown(true);
		} else {
			setGridShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset clears the adapter's data so it stops using the cursor the loader is releasing.
		mAdapter.setData(null);

	}

}
