// Stand-in for com.l4digital.fastscroll.FastScroller (L4 Digital FastScroll): the fast-scroll thumb
// of a FastScrollRecyclerView. It draws a thumb on the right edge of the list; dragging along that
// edge scrolls the list to the matching item and shows the item's section text in a bubble.
package com.l4digital.fastscroll;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;

public class FastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

	/** Gives the text shown in the bubble for an adapter position. */
	public interface SectionIndexer {
		String getSectionText(int position);
	}

	private final RecyclerView mRecyclerView;
	private final float mDensity;
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SectionIndexer mSectionIndexer;
	private boolean mDragging;
	private float mDragY;

	FastScroller(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		mDensity = recyclerView.getResources().getDisplayMetrics().density;
		mBubblePaint.setColor(Color.DKGRAY);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(24 * mDensity);
		recyclerView.addItemDecoration(this);
		recyclerView.addOnItemTouchListener(this);
	}

	void setSectionIndexer(SectionIndexer sectionIndexer) {
		mSectionIndexer = sectionIndexer;
		mRecyclerView.invalidate();
	}

	private boolean isScrollable() {
		return mRecyclerView.computeVerticalScrollRange() > mRecyclerView.computeVerticalScrollExtent();
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (!isScrollable()) {
			return;
		}
		int height = parent.getHeight();
		int range = parent.computeVerticalScrollRange();
		int extent = parent.computeVerticalScrollExtent();
		float thumbHeight = Math.max(48 * mDensity, (float) height * extent / range);
		float fraction = mDragging ? mDragY / height
				: (float) parent.computeVerticalScrollOffset() / (range - extent);
		float top = Math.max(0, Math.min(1, fraction)) * (height - thumbHeight);
		float right = parent.getWidth();
		float width = 6 * mDensity;
		mThumbPaint.setColor(mDragging ? Color.DKGRAY : Color.GRAY);
		c.drawRoundRect(new RectF(right - width, top, right, top + thumbHeight), width / 2, width / 2, mThumbPaint);

		String text = mDragging && mSectionIndexer != null ? mSectionIndexer.getSectionText(positionAt(mDragY)) : null;
		if (!TextUtils.isEmpty(text)) {
			float radius = 36 * mDensity;
			float cx = right - width - 8 * mDensity - radius;
			float cy = Math.max(radius, Math.min(height - radius, top + thumbHeight / 2));
			c.drawCircle(cx, cy, radius, mBubblePaint);
			c.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
	}

	private int positionAt(float y) {
		int count = mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
		float fraction = Math.max(0, Math.min(1, y / mRecyclerView.getHeight()));
		return Math.min(count - 1, (int) (fraction * count));
	}

	private void scrollTo(float y) {
		mDragY = y;
		int position = positionAt(y);
		if (position >= 0) {
			RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
			} else {
				mRecyclerView.scrollToPosition(position);
			}
		}
		mRecyclerView.invalidate();
	}

	/**
	 * Takes every event of a gesture that starts on the right edge, handling it here too, as the
	 * RecyclerView asks this again for each event of a gesture it started handling itself.
	 */
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDragging = isScrollable() && e.getX() >= rv.getWidth() - 24 * mDensity;
		}
		if (!mDragging) {
			return false;
		}
		onTouchEvent(rv, e);
		return true;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				scrollTo(e.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				rv.invalidate();
				break;
		}
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
