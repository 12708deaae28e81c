/*
 * Adapts AbsListView and RecyclerView scroll callbacks to one ScrollInterface that reports a
 * vertical delta and a four-value scroll state, including whether the user is dragging the
 * fast-scroll thumb. Subclasses of the two abstract listeners implement ScrollInterface. Each
 * listener lazily builds a private tracker on its first callback; the tracker finds the widget's
 * fast scroller by reflection and rereads that scroller's private mState on scroll events. When
 * the scroller or its fields are absent, the tracker keeps a non-dragging state, so callers see
 * only the touch, fling and idle states.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.lang.reflect.Field;

public final class ScrollListeners{
	private ScrollListeners() {
	}

	public static interface ScrollInterface {
		/**
		 * The view is not scrolling. Note navigating the list using the trackball jumps the
		 * selected position of the list in increments equal to the number of visible views. This
		 * is considered fling.
		 */
		int SCROLL_STATE_IDLE = 0;

		/**
		 * The user is scrolling using touch, and their finger is still on the screen
		 */
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		/**
		 * The user had previously been scrolling using touch and had performed a fling. The
		 * animation is now coasting to a stop
		 */
		int SCROLL_STATE_FLING = 2;
		
		/**
		 * The user had previously been scrolling using with scrollbar.
		 */
		int SCROLL_STATE_DRAGGING = 3;

		/**
		 * Receives one of the four SCROLL_STATE_* values above.
		 */
		void onScrollUpOrDownStateChanged(ViewGroup view, int scrollState);

		/**
		 * 
		 * @param view
		 * @param deltaY The number of pixels scrolled vertically since the last call
		 * @param visibleItemCount
		 * @param totalItemCount
		 */
		void onScrollUpOrDown(ViewGroup view, int deltaY, int visibleItemCount, int totalItemCount);
	}

	public static abstract class MyRecyclerViewScrollListener extends RecyclerView.OnScrollListener
			implements ScrollInterface {
		private CustomRecyclerViewFastScrollListener fastScrollTracker;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (recyclerView == null) {
				return;
			}
			final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			// Only StaggeredGridLayoutManager lists produce onScrollUpOrDown calls here; other
			// lists still get state changes through onScrollStateChanged.
			if (layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager sgLayoutManager = (StaggeredGridLayoutManager) layoutManager;
				int visibleItemCount = sgLayoutManager.getChildCount();
				int totalItemCount = sgLayoutManager.getItemCount();

				// The tracker stays bound to the first RecyclerView passed here and is reused for
				// every later call.
				CustomRecyclerViewFastScrollListener fastScrollTracker = getFastScrollTracker(recyclerView);
				int oldFastScrollState = fastScrollTracker.getState();

				fastScrollTracker.onScrolled(recyclerView, dx, dy);

				int newFastScrollState = fastScrollTracker.getState();
				// Fires only when thumb dragging starts or stops: entering it reports
				// SCROLL_STATE_DRAGGING, and leaving it reports 0, which is SCROLL_STATE_IDLE;
				// other changes in the scroller's state are not reported here.
				if ((oldFastScrollState == CustomRecyclerViewFastScrollListener.STATE_THUMB_DRAGGING) != (newFastScrollState == CustomRecyclerViewFastScrollListener.STATE_THUMB_DRAGGING)) {
					onScrollUpOrDownStateChanged(recyclerView, newFastScrollState == CustomRecyclerViewFastScrollListener.STATE_THUMB_DRAGGING ? SCROLL_STATE_DRAGGING : 0);
				}
				// dy is passed unchanged as deltaY, positive when scrolling toward later items.
				this.onScrollUpOrDown(recyclerView, dy, visibleItemCount, totalItemCount);
			}
		}
		
		public CustomRecyclerViewFastScrollListener getFastScrollTracker(RecyclerView recyclerView) {
			if (fastScrollTracker == null){
				fastScrollTracker = new CustomRecyclerViewFastScrollListener(recyclerView);
			}
			return fastScrollTracker;
		}
		
		/**
		 * Reads the state cached by the last onScrolled call; false until a staggered-grid scroll
		 * has built the tracker.
		 */
		public boolean isFastScrolling() {
			if (fastScrollTracker == null)
				return false;
			return fastScrollTracker.isFastScrolling();
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			int state = SCROLL_STATE_IDLE;

			// While the thumb is dragged, every RecyclerView state is reported as
			// SCROLL_STATE_DRAGGING. Otherwise idle, dragging and settling map to idle, touch
			// scroll and fling, and any other value stays idle.
			if (!isFastScrolling()) {
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					state = SCROLL_STATE_IDLE;
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					state = SCROLL_STATE_TOUCH_SCROLL;
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					state = SCROLL_STATE_FLING;
					break;
				}
			} else {
				state = SCROLL_STATE_DRAGGING;
			}
			onScrollUpOrDownStateChanged(recyclerView, state);
		}

	}

	/**
	 * Feeds both a fast-scroll tracker and a ListViewScrollTracker from AbsListView callbacks,
	 * turning positional scroll events into pixel deltas for onScrollUpOrDown.
	 */
	public static abstract class MyAbsListViewScrollListener implements ScrollInterface, AbsListView.OnScrollListener {

		private ListViewScrollTracker scrollTracker;
		private CustomFastScrollListener fastScrollTracker;
		

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (view == null) {
				return;
			}
			// The tracker is refreshed before isFastScrolling is asked, so the state chosen below
			// reflects the scroller as of this callback.
			getFastScrollTracker(view).onScrollStateChanged(view, scrollState);

			int state = ScrollInterface.SCROLL_STATE_IDLE;

			if (!isFastScrolling()) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					state = ScrollInterface.SCROLL_STATE_IDLE;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					state = ScrollInterface.SCROLL_STATE_TOUCH_SCROLL;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					state = ScrollInterface.SCROLL_STATE_FLING;
					break;
				}
			} else {
				state = ScrollInterface.SCROLL_STATE_DRAGGING;
			}
			onScrollUpOrDownStateChanged(view, state);
		}
		
		private CustomFastScrollListener getFastScrollTracker(AbsListView view) {
			if (fastScrollTracker == null){
				fastScrollTracker = new CustomFastScrollListener(view);
			}
			return fastScrollTracker;
		}
		
		public boolean isFastScrolling() {
			if (fastScrollTracker == null)
				return false;
			return fastScrollTracker.isFastScrolling();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (view == null) {
				return;
			}
			
			getFastScrollTracker(view).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			
			// A new ListViewScrollTracker is built when the listener moves to a different list, so
			// offsets from one list are never used against another.
			if (scrollTracker == null) {
				scrollTracker = new ListViewScrollTracker(view);
			} else if (scrollTracker.getListView() != view) {
				scrollTracker = new ListViewScrollTracker(view);
			}
			// The delta comes from ListViewScrollTracker.calculateIncrementalOffset, given the
			// first visible position and the visible count.
			this.onScrollUpOrDown(view, scrollTracker.calculateIncrementalOffset(firstVisibleItem, visibleItemCount), visibleItemCount, totalItemCount);
		}

	}
	
	/**
	 * Reflects into AbsListView's private fast-scroller object to read its current state and its
	 * own drag-state constant.
	 */
	private final static class CustomFastScrollListener implements AbsListView.OnScrollListener{
		
		/**
		 * Starts at -1, so with no fast scroller found isFastScrolling stays false against the
		 * default STATE_DRAGGING of 0.
		 */
		private int mState = -1;
		private Object mFastScroller;
		private Field stateField = null;
		//state dragging
		private int STATE_DRAGGING;
		
	    public CustomFastScrollListener(AbsListView abs) {
	    	
	    	// The private field holding the fast scroller has a different name from API 21 on, so
	    	// the name is chosen by SDK level.
	    	String  FAST_SCROLLER = Build.VERSION.SDK_INT >= 21 ? "mFastScroll" : "mFastScroller";
	    	
	    	try {
				Field f = AbsListView.class.getDeclaredField(FAST_SCROLLER);
				f.setAccessible(true);
				mFastScroller = f.get(abs);
				
				if (mFastScroller != null){
					f = mFastScroller.getClass().getDeclaredField("STATE_DRAGGING");
					f.setAccessible(true);
					// The drag constant is read from the scroller itself instead of being fixed in
					// code.
					STATE_DRAGGING = f.getInt(mFastScroller);
					
					f = mFastScroller.getClass().getDeclaredField("mState");
					f.setAccessible(true);
					stateField = f;
					
					mState = f.getInt(mFastScroller);
				}
				
			} catch (NoSuchFieldException e) {
				Utils.MyLog.d(getClass(), null, e);
			} catch (IllegalAccessException e) {
				Utils.MyLog.d(getClass(), null, e);
			}
		}

		/**
		 * stateField is null when reflection failed, which leaves mState at its last value.
		 */
		private void updateScrollState(){
			try {
				if (stateField != null)
					mState = stateField.getInt(mFastScroller);
			} catch (IllegalAccessException e) {
				Utils.MyLog.e(getClass(), null, e);
			}
		}

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        updateScrollState();
	    }

	    public boolean isFastScrolling()
	    {
	        return mState == STATE_DRAGGING;
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        updateScrollState();
	    }
	}
	
	/**
	 * Finds a RecyclerView item decoration whose simple class name is FastScroller and reads its
	 * private mState, treating 2 as thumb dragging.
	 */
	static class CustomRecyclerViewFastScrollListener extends RecyclerView.OnScrollListener{
		
		private int mState;
		static final String FAST_SCROLLER_NAME = "FastScroller";
		private Object mFastScroller;
		private Field stateField = null;
		
		private static final int STATE_THUMB_DRAGGING =  2;

	    public CustomRecyclerViewFastScrollListener(RecyclerView abs) {
	    	// Only decorations present at construction are searched; a fast scroller added later
	    	// is not seen, and mState stays 0.
	    	for (int i = 0; i < abs.getItemDecorationCount(); i++){
	    		RecyclerView.ItemDecoration itemDecor = abs.getItemDecorationAt(i);
	    		if (itemDecor.getClass().getSimpleName().equals(FAST_SCROLLER_NAME)){
	    			mFastScroller = itemDecor;
	    			break;
	    		}
	    	}

	    	Field f;
			
			try {
				if (mFastScroller != null){
					f = mFastScroller.getClass().getDeclaredField("mState");
					stateField = f;
					f.setAccessible(true);
					mState = f.getInt(mFastScroller);
				}
				
			} catch (NoSuchFieldException e) {
				Utils.MyLog.d(getClass(), null, e);
			} catch (IllegalAccessException e) {
				Utils.MyLog.d(getClass(), null, e);
			}
		}
	    
	    public int getState() {
			return mState;
		}

		private void updateScrollState(){
			Utils.MyLog.d(getClass(), "updateScrollState");
			try {
				if (stateField != null){
					mState = stateField.getInt(mFastScroller);
					if (VGCTApplication.isDeveloperMode()){
						Utils.MyLog.d(getClass(), "updateScrollState: "+ mState);
					}
				}
					
			} catch (IllegalAccessException e) {
				Utils.MyLog.e(getClass(), null, e);
			}
		}

	    public boolean isFastScrolling()
	    {
	        return mState == STATE_THUMB_DRAGGING;
	    }

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			updateScrollState();
		}
	}
	
}
