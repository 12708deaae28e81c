/*
 * Pairs a list-style view group with its game list adapter and gives typed access to both,
 * returning null when the held object is not of the requested type. Its main job is to capture the
 * scroll state as a position and pixel-offset pair.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class ListViewObject {
  public ViewGroup viewGroup;
  public BaseGameListAdapter adapter;


  /**
   * Pixel distance of the first child's top from the top padding; zero when there is no child, as
   * in an empty list.
   */
  private int getOffset(ViewGroup vg, View v) {
    return (v == null) ? 0 : v.getTop() - vg.getPaddingTop();
  }

  /**
   * Staggered grids report one entry per span, with -1 for spans that have no match, so the first
   * non-negative entry is taken; the result is -1 if every entry is negative.
   */
  private int notNegative(int[] arr) {
    for (int i : arr) {
      if (i >= 0) {
        return i;
      }
    }
    return -1;
  }

  public int[] getFirstVisiblePosition() {
    if (viewGroup == null) {
      return null;
    }
    int index;
    int pos;

    if (viewGroup instanceof AbsListView) {
      index = getOffset(viewGroup, viewGroup.getChildAt(0));
      pos = ((AbsListView) viewGroup).getFirstVisiblePosition();
    } else if (viewGroup instanceof RecyclerView) {
      // Recycler views report no offset, and with any layout manager other than a staggered grid
      // the result stays {-1, 0}; passing null lets the manager allocate the per-span array.
      pos = -1;
      index = 0;
      RecyclerView.LayoutManager lm = ((RecyclerView) viewGroup).getLayoutManager();
      if (lm instanceof StaggeredGridLayoutManager) {
        StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;

        pos = notNegative(sglm.findFirstCompletelyVisibleItemPositions(null));
        if (pos < 0) {
          pos = notNegative(sglm.findFirstVisibleItemPositions(null));
        }
      }
    } else {
      return null;
    }

    return new int[]{pos, index};
  }

  public ViewGroup getViewGroup() {
    return viewGroup;
  }

  public RecyclerView getRecylerView() {
    return (viewGroup instanceof RecyclerView) ? (RecyclerView) viewGroup : null;
  }

  public AbsListView getAbsListView() {
    return (viewGroup instanceof AbsListView) ? (AbsListView) viewGroup : null;
  }

  public GameListCursorAdapter getCursorAdapter() {
    return (adapter instanceof GameListCursorAdapter) ? (GameListCursorAdapter) adapter : null;
  }

  public GameListRecyclerAdapter getRecyclerAdapter() {
    return (adapter instanceof GameListAdapterHelper) ? (GameListRecyclerAdapter) adapter : null;
  }
}
