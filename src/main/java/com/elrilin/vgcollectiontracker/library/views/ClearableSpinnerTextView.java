/*
 * An abstract spinner-like text view that adds a clear icon through BaseTextViewHelper and acts as
 * that helper's listener. The icon shows while getValue() is non-empty, and tapping it sets the
 * value to null. Any other tap is passed to an optional ClearableSpinnerTextViewListener.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class ClearableSpinnerTextView extends SpinnerTextView implements BaseTextViewHelper.TextViewHelperListener {
	interface ClearableSpinnerTextViewListener {
		void onShowView(ClearableSpinnerTextView tv);
	}
	private ClearableSpinnerTextViewListener listener;
	private BaseTextViewHelper helper;

	public ClearableSpinnerTextView(Context context) {
		this(context, null);
	}

	public ClearableSpinnerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The whole view is given as the touch layout and getTv() as the text view, so taps
		// anywhere on this view are checked against the icon.
		helper = new BaseTextViewHelper(this, getTv(), this);
		helper.forClass(this);
		helper.init(context, attrs, 0);
	}

	public void clear() {
		getTv().setText("");
	}

	@Override
	public void visible() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void gone() {
		setVisibility(View.GONE);
	}

	@Override
	public void onNormalClick(TextView tv) {
		// With no listener set, normal taps do nothing.
		if(listener != null) {
			listener.onShowView(this);
		}
	}

	@Override
	public void onDrawableButtonClick(TextView tv) {
		setValue(null);
	}

	@Override
	public boolean shouldShowDrawableButton(TextView tv) {
		return !Utils.isEmpty(getValue());
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(ClearableSpinnerTextViewListener listener) {
		this.listener = listener;
	}

}
