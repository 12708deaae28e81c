// Stand-in for com.google.android.flexbox.FlexboxLayoutManager (Flexbox library) for the support
// RecyclerView: items run left to right in rows (FlexDirection.ROW), each at the top of its row
// (AlignItems.FLEX_START); with FlexWrap.WRAP an item that does not fit starts a new row, with
// JustifyContent.CENTER each row is centred. The list scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

	private int mFlexWrap;
	private int mJustifyContent;

	/** Bounds of every item (margins and decorations included) in content coordinates. */
	private final List<Rect> mItemBounds = new ArrayList<>();
	private int mContentHeight;
	private int mScrollY;

	/**
	 * This leaves flexWrap at 0, so items stay in one row until setFlexWrap(FlexWrap.WRAP) is
	 * called. The library's constructor sets WRAP itself.
	 */
	public FlexboxLayoutManager(Context context) {
	}

	/** Rows are the only direction laid out, so FlexDirection.ROW changes nothing. */
	public void setFlexDirection(int flexDirection) {
	}

	public void setFlexWrap(int flexWrap) {
		mFlexWrap = flexWrap;
		requestLayout();
	}

	public void setJustifyContent(int justifyContent) {
		mJustifyContent = justifyContent;
		requestLayout();
	}

	/** Items always sit at the top of their row, so AlignItems.FLEX_START changes nothing. */
	public void setAlignItems(int alignItems) {
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}

	@Override
	public boolean canScrollVertically() {
		return true;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		mItemBounds.clear();
		int space = getWidth() - getPaddingLeft() - getPaddingRight();
		List<View> row = new ArrayList<>();
		int rowTop = getPaddingTop(), rowWidth = 0, rowHeight = 0;
		for (int i = 0; i < state.getItemCount(); i++) {
			View view = recycler.getViewForPosition(i);
			measureChildWithMargins(view, 0, 0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
			int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
			if (mFlexWrap == FlexWrap.WRAP && !row.isEmpty() && rowWidth + w > space) {
				placeRow(row, rowTop, space - rowWidth, recycler);
				rowTop += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			row.add(view);
			mItemBounds.add(new Rect(rowWidth, 0, rowWidth + w, h));
			rowWidth += w;
			rowHeight = Math.max(rowHeight, h);
		}
		placeRow(row, rowTop, space - rowWidth, recycler);
		mContentHeight = rowTop + rowHeight + getPaddingBottom();
		int scrollY = clampScroll(mScrollY);
		if (scrollY != mScrollY) {
			mScrollY = scrollY;
			fill(recycler);
		}
	}

	/**
	 * Moves the row's bounds to their place (the free space is split when centring) and adds the
	 * views that show; the others go back to the recycler.
	 */
	private void placeRow(List<View> row, int rowTop, int freeSpace, RecyclerView.Recycler recycler) {
		// Any value but CENTER starts the row at the left, so FLEX_END and the SPACE_ values act
		// as FLEX_START here, unlike in the library.
		int dx = getPaddingLeft() + (mJustifyContent == JustifyContent.CENTER ? Math.max(freeSpace, 0) / 2 : 0);
		for (View view : row) {
			Rect bounds = mItemBounds.get(getPosition(view));
			bounds.offset(dx, rowTop);
			if (isShown(bounds)) {
				addView(view);
				layoutDecoratedWithMargins(view, bounds.left, bounds.top - mScrollY, bounds.right, bounds.bottom - mScrollY);
			} else {
				recycler.recycleView(view);
			}
		}
		row.clear();
	}

	private boolean isShown(Rect bounds) {
		if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
			return true;
		}
		return bounds.bottom > mScrollY && bounds.top < mScrollY + getHeight();
	}

	private int clampScroll(int scrollY) {
		if (getHeightMode() == View.MeasureSpec.UNSPECIFIED) {
			return 0;
		}
		return Math.max(0, Math.min(scrollY, mContentHeight - getHeight()));
	}

	/** Shows the items inside the scrolled window from the bounds worked out by the last layout. */
	private void fill(RecyclerView.Recycler recycler) {
		detachAndScrapAttachedViews(recycler);
		for (int i = 0; i < mItemBounds.size(); i++) {
			Rect bounds = mItemBounds.get(i);
			if (isShown(bounds)) {
				View view = recycler.getViewForPosition(i);
				addView(view);
				measureChildWithMargins(view, 0, 0);
				layoutDecoratedWithMargins(view, bounds.left, bounds.top - mScrollY, bounds.right, bounds.bottom - mScrollY);
			}
		}
		for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
			recycler.recycleView(holder.itemView);
		}
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int scrollY = clampScroll(mScrollY + dy);
		int scrolled = scrollY - mScrollY;
		if (scrolled != 0) {
			mScrollY = scrollY;
			fill(recycler);
		}
		return scrolled;
	}

	@Override
	public int computeVerticalScrollOffset(RecyclerView.State state) {
		return mScrollY;
	}

	@Override
	public int computeVerticalScrollExtent(RecyclerView.State state) {
		return getHeight();
	}

	@Override
	public int computeVerticalScrollRange(RecyclerView.State state) {
		return mContentHeight;
	}
}
