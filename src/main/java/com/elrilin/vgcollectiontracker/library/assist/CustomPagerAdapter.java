package com.elrilin.vgcollectiontracker.library.assist;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter whose pages are the views returned by instantiateItem, which subclasses add to the
 * container themselves.
 */
public abstract class CustomPagerAdapter extends PagerAdapter {

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, so an identity check is enough, and destroyItem
		// relies on the same cast to View.
		return view == object;
	}
}
