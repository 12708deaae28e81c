/*
 * Shows a GridView inside a fragment, with a centred progress indicator standing in for the grid
 * until an adapter arrives. onCreateView builds a FrameLayout holding a progress container
 * (hidden) over a grid container (empty text plus grid). onViewCreated forwards item clicks to
 * onGridItemClick and either applies an adapter set before the view existed or switches to the
 * progress indicator. mGridShown records which container is visible, and setGridShown swaps the
 * two with or without a fade. onDestroyView drops the view references, so setListAdapter then only
 * keeps the adapter for the next view.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListFragment for a GridView: the grid, an empty text and a progress indicator shown while the
 * grid is hidden.
 */
public class GridFragment extends Fragment {
	private ListAdapter mAdapter;
	private GridView mGrid;
	private TextView mEmptyView;
	private View mProgressContainer;
	private View mGridContainer;
	/**
	 * True while the grid container is visible and false while the progress container is;
	 * setGridShown compares against it to decide whether to swap.
	 */
	private boolean mGridShown;

	/**
	 * Builds the views in code; a subclass may nest the returned view in its own layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);

		FrameLayout progressContainer = new FrameLayout(context);
		progressContainer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Starts hidden so the built views match the grid-visible state that onViewCreated first
		// assumes.
		progressContainer.setVisibility(View.GONE);
		root.addView(progressContainer, matchParent());
		mProgressContainer = progressContainer;

		FrameLayout gridContainer = new FrameLayout(context);
		mEmptyView = new TextView(context);
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setVisibility(View.GONE);
		// The empty text is added first so the grid sits above it; it stays GONE until
		// setEmptyText hands it to the grid as the view to show when the adapter is empty.
		gridContainer.addView(mEmptyView, matchParent());
		mGrid = new GridView(context);
		gridContainer.addView(mGrid, matchParent());
		root.addView(gridContainer, matchParent());
		mGridContainer = gridContainer;

		root.setLayoutParams(matchParent());
		return root;
	}

	private static FrameLayout.LayoutParams matchParent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onGridItemClick((GridView) parent, v, position, id);
			}
		});
		// Set to true because the views start with the grid visible; setGridShown(false, false)
		// below then passes its equality check and actually swaps to the progress indicator.
		mGridShown = true;
		if (mAdapter != null) {
			ListAdapter adapter = mAdapter;
			// Cleared so setListAdapter sees the adapter as new; the grid is already marked shown
			// here, so the call only hands the adapter to the GridView.
			mAdapter = null;
			setListAdapter(adapter);
		} else {
			// Until an adapter is set the progress indicator shows.
			setGridShown(false, false);
		}
	}

	@Override
	public void onDestroyView() {
		mGridShown = false;
		// With mGrid null, setListAdapter stores the adapter without touching views until
		// onViewCreated runs again.
		mGrid = null;
		mEmptyView = null;
		mProgressContainer = null;
		mGridContainer = null;
		super.onDestroyView();
	}

	/**
	 * Empty hook for subclasses, reached through the listener set in onViewCreated.
	 */
	public void onGridItemClick(GridView g, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		boolean hadAdapter = mAdapter != null;
		mAdapter = adapter;
		if (mGrid != null) {
			mGrid.setAdapter(adapter);
			// The grid is revealed only by the first adapter while the progress indicator is up;
			// replacing an existing adapter leaves the current state alone.
			if (!mGridShown && !hadAdapter) {
				// Fades only when the view is attached to a window; before that the swap is
				// instant.
				setGridShown(true, getView().getWindowToken() != null);
			}
		}
	}

	public GridView getGridView() {
		return mGrid;
	}

	public void setEmptyText(CharSequence text) {
		mEmptyView.setText(text);
		mGrid.setEmptyView(mEmptyView);
	}

	public void setGridShown(boolean shown) {
		setGridShown(shown, true);
	}

	public void setGridShownNoAnimation(boolean shown) {
		setGridShown(shown, false);
	}

	private void setGridShown(boolean shown, boolean animate) {
		// Returning early avoids restarting fades when the state is already the requested one.
		if (mGridShown == shown) {
			return;
		}
		mGridShown = shown;
		View in = shown ? mGridContainer : mProgressContainer;
		View out = shown ? mProgressContainer : mGridContainer;
		if (animate) {
			out.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
			in.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		} else {
			// Without clearAnimation a fade still running from an earlier animated swap would keep
			// playing over the instant change.
			out.clearAnimation();
			in.clearAnimation();
		}
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
	}
}
