/*
 * Manages a tappable drawable at the right end of a TextView, by default a clear icon. A
 * TextViewHelperListener decides when the icon is visible and what taps do. init reads style
 * attributes and calls setDrawableButtonEnabled, which loads the drawable, puts a touch listener
 * on the layout view and attaches a text watcher to the TextView. The watcher and the touch
 * handler both call handleDrawableButton, which adds or removes the icon in the right compound
 * slot and records the result in mShowingDrawableButton. Touch hit-testing reads imgCloseButton,
 * so enabling must run before touches are checked.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.Utils.MyLog;

public class BaseTextViewHelper {

	public interface TextViewHelperListener {
		boolean shouldShowDrawableButton(TextView tv);

		void onNormalClick(TextView tv);

		void onDrawableButtonClick(TextView tv);
	}

	private TextViewHelperListener listener;
	protected boolean showDrawableButton = true;
	private int drawableResId;
	private Drawable imgCloseButton;
	protected TextView tv;
	protected View layout;
	private String tag = this.getClass().getSimpleName();
	/**
	 * Redraws only when the listener's answer differs from the recorded state. For example, with
	 * the default listener, typing a second character into a non-empty field changes nothing.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			/*
			 * Only call if something has changed. So don't take time on this
			 * again if the button is already visible.
			 */
			if (mShowingDrawableButton != listener
					.shouldShowDrawableButton(tv)) {
				handleDrawableButton();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * layout receives touch events, while tv holds the text and the drawables; the two may be the
	 * same view.
	 */
	public BaseTextViewHelper(View view, TextView tv, int drawableResId,
			TextViewHelperListener listener) {
		super();
		this.tv = tv;
		this.layout = view;
		this.drawableResId = drawableResId;
		this.listener = listener;
	}

	public BaseTextViewHelper(TextView tv, TextViewHelperListener listener) {
		this(tv, tv, listener);
	}

	public BaseTextViewHelper(View view, TextView tv,
			TextViewHelperListener listener) {
		this(view, tv, R.drawable.ic_clear, listener);
	}

	/**
	 * Only the log tag changes, with the owner's class name appended. It returns this for
	 * chaining.
	 */
	public BaseTextViewHelper forClass(Object obj) {
		this.tag = this.getClass().getSimpleName() + ":"
				+ obj.getClass().getSimpleName();
		return this;
	}

	/**
	 * A touch counts as a hit only if the button should show, a right drawable is set, and x falls
	 * within the icon width left of the right padding. For example, width 300, padding 10 and icon
	 * 24 need x > 266.
	 */
	public boolean isTouchingClearButton(MotionEvent event) {
		return (listener.shouldShowDrawableButton(tv)
				&& tv.getCompoundDrawables()[2] != null && event.getX() > tv
					.getWidth() - tv.getPaddingRight()
					- imgCloseButton.getIntrinsicWidth());
	}

	public void setDrawableButtonEnabled(boolean enabled) {
		if (enabled) {
			imgCloseButton = tv.getContext().getResources()
					.getDrawable(drawableResId);
			// Explicit bounds are required because setCompoundDrawables, unlike the
			// intrinsic-bounds variant, uses the drawable's bounds as given.
			imgCloseButton.setBounds(new Rect(0, 0, imgCloseButton
					.getIntrinsicWidth(), imgCloseButton.getIntrinsicHeight()));

			// Syncs the icon with the current text before any change arrives.
			handleDrawableButton();
			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					boolean isOnClearButton = isTouchingClearButton(event);
					// Consuming ACTION_DOWN on the icon keeps the gesture, so the matching
					// ACTION_UP reaches this handler.
					if (isOnClearButton && action == MotionEvent.ACTION_DOWN) {
						return true;
					}
					else if (isOnClearButton && action == MotionEvent.ACTION_UP) {
						/*
						 * Clear button has been pressed. Act by clearing.
						 */
						listener.onDrawableButtonClick(tv);
						handleDrawableButton();
						return false;
					}
					else if (action == MotionEvent.ACTION_UP) {
						/*
						 * Normal button has been pressed. Act
						 * accordingly.
						 */
						listener.onNormalClick(tv);
						return false;
					}
					else return false;
				}

			});
			// Removing first keeps the watcher from being registered twice when the button is
			// enabled more than once.
			tv.removeTextChangedListener(textWatcher);
			tv.addTextChangedListener(textWatcher);
		}
		else {
			tv.removeTextChangedListener(textWatcher);
			layout.setOnTouchListener(null);
			// Disabling drops all four compound drawables, not only the right one.
			tv.setCompoundDrawables(null, null, null, null);
		}
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray mAttrs = context.obtainStyledAttributes(attrs,
					R.styleable.MyEditText, defStyle, 0);

			try {
				showDrawableButton = mAttrs
						.getBoolean(R.styleable.MyEditText_enableDrawableButton,
								true);
				// drawableResId is read here, before setDrawableButtonEnabled loads it. It keeps
				// the constructor's id when the attribute is absent.
				drawableResId = mAttrs.getResourceId(
						R.styleable.MyEditText_drawableButton, drawableResId);
			} finally {
				mAttrs.recycle();
			}
		}
		MyLog.d(tag, "init: showDrawableButton:" + showDrawableButton);
		setDrawableButtonEnabled(showDrawableButton);
	}

	private boolean mShowingDrawableButton;

	private void handleDrawableButton() {
		Drawable[] drawables = tv.getCompoundDrawables();

		// Only slot 2, the right one, is swapped; the left, top and bottom drawables are kept.
		if (!listener.shouldShowDrawableButton(tv)) {
			MyLog.d(tag, "handleDrawableButton: don't show");
			tv.setCompoundDrawables(drawables[0], drawables[1], null,
					drawables[3]);
			mShowingDrawableButton = false;
		}
		else {
			MyLog.d(tag, "handleDrawableButton: show");
			tv.setCompoundDrawables(drawables[0], drawables[1],
					imgCloseButton, drawables[3]);
			mShowingDrawableButton = true;
		}
	}

	/**
	 * @return the listener
	 */
	public TextViewHelperListener getListener() {
		return listener;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(TextViewHelperListener listener) {
		this.listener = listener;
		// Refreshes the icon at once so it follows the new listener's rule.
		handleDrawableButton();
	}
}
