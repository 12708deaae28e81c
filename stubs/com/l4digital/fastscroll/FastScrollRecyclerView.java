// Stand-in for com.l4digital.fastscroll.FastScrollRecyclerView (L4 Digital FastScroll): a support
// RecyclerView with a FastScroller on its right edge whose bubble shows the section indexer's text.
package com.l4digital.fastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FastScrollRecyclerView extends RecyclerView {

	private final FastScroller mFastScroller;

	public FastScrollRecyclerView(Context context) {
		this(context, null);
	}

	public FastScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The library's styling attributes, such as bubbleColor and handleColor, are ignored here,
		// and the colours are fixed.
		mFastScroller = new FastScroller(this);
	}

	/** Null shows the thumb without a bubble. */
	public void setSectionIndexer(FastScroller.SectionIndexer sectionIndexer) {
		mFastScroller.setSectionIndexer(sectionIndexer);
	}
}
