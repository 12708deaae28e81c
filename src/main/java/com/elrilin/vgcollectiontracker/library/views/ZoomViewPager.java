/*
 * A ViewPager that yields horizontal drags to a TouchImageView child. It asks the image
 * canScrollHor with the negated drag delta and lets the image pan, rather than changing page,
 * while that returns true.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ZoomViewPager extends ViewPager {

    public ZoomViewPager(final Context context) {
        super(context);
    }

    public ZoomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(final View v, final boolean checkV, final int dx, final int x, final int y) {
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).canScrollHor(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
