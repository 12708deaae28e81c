/*
 * A MySpinner subclass that only passes its constructors through and overrides
 * onDetachedFromWindow with a plain call to the superclass.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.util.AttributeSet;

public class CloseableSpinner extends MySpinner {
	
	public CloseableSpinner(Context context) {
		super(context);
	}

	public CloseableSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CloseableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
