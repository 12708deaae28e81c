/*
 * Adds even spacing around the items of a RecyclerView list or grid. Outer edges get the full
 * spacing and inner column edges get half, so two neighbors together form one full gap. The column
 * comes from the staggered grid span index when there is one, otherwise from the adapter position
 * modulo the span count.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration{

    private int space;
    private int spanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    public SpacesItemDecoration(int space){
        this(space, 1);
    }

    private int lastItemInFirstLane = -1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams vlp = (RecyclerView.LayoutParams) view.getLayoutParams();

        int position = vlp.getViewAdapterPosition();

        final int column;
        if (vlp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) vlp).getSpanIndex();
        } else {
            column = position % spanCount;
        }

        // A negative column, such as adapter position -1 with three spans, leaves the offsets
        // unchanged.
        if (column < 0) {
            return;
        }

        if (1 == spanCount) {
            outRect.left = space;
            outRect.right = space;
        } else {
            // With space 10 and three spans, column 0 gets left 10 and right 5, column 1 gets 5
            // and 5, and column 2 gets 5 and 10.
            if (column == 0) {
                outRect.left = space;
            }

            if (column == spanCount - 1) {
                outRect.right = space;
            }

            // sides not set above get half the spacing
            if (outRect.left == 0) {
                outRect.left = space / 2;
            }

            if (outRect.right == 0) {
                outRect.right = space / 2;
            }
        }

        if (position < spanCount && 1 <= spanCount) { // top edge
            // Until a first-row item in the last column has been seen, every item with a position
            // below spanCount gets top spacing; after that, only positions up to that remembered
            // item do.
            if (lastItemInFirstLane < 0) {
                lastItemInFirstLane = position + 1 == spanCount ? position : lastItemInFirstLane;
                outRect.top = space;
            } else if (position <= lastItemInFirstLane) { // add the middle part of the first row as well
                outRect.top = space;
            }
        }
        outRect.bottom = space;
    }
}
