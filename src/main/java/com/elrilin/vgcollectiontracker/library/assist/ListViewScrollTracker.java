/*
 * Measures scroll distance between calls by recording each visible row's top, keyed by adapter
 * position, and comparing it with the snapshot from the previous call.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.widget.AbsListView;

@SuppressLint("UseSparseArrays")
public class ListViewScrollTracker{
    private SparseArray<Integer> mPositions;
    private AbsListView mListView;

    public ListViewScrollTracker(AbsListView listView) {
        this.mListView = listView;
    }

    public AbsListView getListView() {
        return mListView;
    }

    /**
     * Returns old top minus new top for the lowest position present in both snapshots: position 5
     * moving from 100 to 70 gives 30. Returns 0 on the first call, after clear(), or with no
     * overlap. Expects visibleChildCount children to exist.
     */
    public int calculateIncrementalOffset(int firstVisibleChild, int visibleChildCount) {
        // Get the tops of all visible views in the current ListView
        SparseArray<Integer> newPositions = mPositions;
        // The previous snapshot is set aside before recording, so each call compares only with the
        // call just before it.
        mPositions = new SparseArray<Integer>();
        for (int i = 0; i < visibleChildCount; i++) {
        	// position, child top
            mPositions.put(firstVisibleChild + i, mListView.getChildAt(i).getTop());
        }

        // Compare the visible view tops with the last stored state
        if (newPositions != null) {
            for (int i = 0; i < newPositions.size(); i++) {
                int position = newPositions.keyAt(i);
                int top = newPositions.get(position);
                Integer newTop = mPositions.get(position);
                if(newTop != null){
                	return top - newTop;
                }
            }
        }
        return 0;
    }

    public void clear() {
        mPositions = null;
    }
}
