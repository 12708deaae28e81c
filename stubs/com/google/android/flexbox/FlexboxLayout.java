// Stand-in for com.google.android.flexbox.FlexboxLayout (Flexbox library): a ViewGroup that lays its
// children out left to right in rows, starting a new row when a child does not fit; each child sits
// at the top of its row. Inflatable from XML; it reads no attributes of its own.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayout extends ViewGroup {

	private int mWidestRow;

	public FlexboxLayout(Context context) {
		super(context);
	}

	public FlexboxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		int space = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = arrange(space, false);
		setMeasuredDimension(resolveSize(mWidestRow + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Walks the measured children in rows no wider than space; places them when place is set.
	 * Returns the height of all rows and keeps the widest row's width in mWidestRow.
	 */
	private int arrange(int space, boolean place) {
		int rowTop = 0, rowWidth = 0, rowHeight = 0;
		mWidestRow = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This always wraps. The library's FlexboxLayout wraps only when flexWrap is set,
			// because its default is nowrap.
			if (rowWidth > 0 && rowWidth + w > space) {
				rowTop += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			if (place) {
				int left = getPaddingLeft() + rowWidth + lp.leftMargin;
				int top = getPaddingTop() + rowTop + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			rowWidth += w;
			rowHeight = Math.max(rowHeight, h);
			mWidestRow = Math.max(mWidestRow, rowWidth);
		}
		return rowTop + rowHeight;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}
}
