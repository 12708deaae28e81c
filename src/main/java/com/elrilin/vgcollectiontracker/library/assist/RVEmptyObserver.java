/*
 * Swaps between a RecyclerView and a placeholder view according to whether the adapter has items.
 * It checks once when built and again whenever the adapter reports a full change, an insertion or
 * a removal while this observer is registered on it.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RVEmptyObserver extends RecyclerView.AdapterDataObserver
{
    private View emptyView;
    private RecyclerView recyclerView;

    public RVEmptyObserver(RecyclerView rv, View ev)
    {
        this.recyclerView = rv;
        this.emptyView = ev;
        checkIfEmpty(true);
    }
    private void checkIfEmpty(boolean initial)
    {
        // Nothing happens without an empty view or while the list has no adapter; such a list
        // keeps whatever visibility it had.
        if (emptyView != null && recyclerView.getAdapter() != null)
        {
            final boolean isEmptyAfterUpdating = recyclerView.getAdapter().getItemCount() == 0;

            // show the emptyView when there is no data, otherwise show the recyclerView
            emptyView.setVisibility(isEmptyAfterUpdating ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmptyAfterUpdating ? View.GONE : View.VISIBLE);
        }
    }
    @Override
    public void onChanged() {
        checkIfEmpty(false);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        checkIfEmpty(false);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        checkIfEmpty(false);
    }
}
