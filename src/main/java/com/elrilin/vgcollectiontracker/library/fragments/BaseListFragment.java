package com.elrilin.vgcollectiontracker.library.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;

/**
 * List counterpart of BaseGridFragment: subclasses supply the layout, the adapter and the loader;
 * loader id 0 is used for both the first load and restarts.
 */
public abstract class BaseListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	protected BaseCursorAdapter mAdapter;

	abstract int getLayoutResId();

	abstract void init(Bundle savedInstanceState);

	abstract BaseCursorAdapter createAdapter();

	protected void restartLoader() {
		// Same id as initLoader. The running loader's data is dropped and this fragment receives
		// the new cursor.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list from ListFragment is nested inside the subclass layout, whose root must be a
		// ViewGroup.
		ViewGroup root = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
		root.addView(view);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs before createAdapter and the first load, so state it sets is ready for both.
		init(savedInstanceState);

		setEmptyText("No Results");
		mAdapter = createAdapter();
		setListAdapter(mAdapter);
		// The list stays hidden until onLoadFinished delivers the first cursor.
		setListShown(false);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.setData(data);
		// Animate only while resumed; a load that finishes otherwise, as during a restore, shows
		// the list at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The cursor is about to be closed, so the adapter must drop it.
		mAdapter.setData(null);
	}
}
