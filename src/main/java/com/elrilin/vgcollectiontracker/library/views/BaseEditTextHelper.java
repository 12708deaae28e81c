/*
 * Adapts the clear-button helper to an EditText. Its default listener shows the end drawable only
 * while the field holds text, and tapping the drawable empties the field. Before the shared setup
 * it reads an extra overrideAction style attribute. When that attribute is set, the done action is
 * forced into the editor info. Requests to show or hide the keyboard are forwarded to Utils.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class BaseEditTextHelper extends BaseTextViewHelper {
	protected boolean alwaysShowDoneButton;
	/**
	 * One listener instance is shared by every helper built with the single-argument constructor.
	 * It keeps no state, so the sharing is harmless.
	 */
	private static final TextViewHelperListener DEFAULT_LISTENER = new TextViewHelperListener() {

		@Override
		public boolean shouldShowDrawableButton(TextView tv) {
			return tv.length() > 0;
		}

		@Override
		public void onNormalClick(TextView tv) {

		}

		@Override
		public void onDrawableButtonClick(TextView tv) {
			tv.setText("");
		}
	};

	public BaseEditTextHelper(EditText tv) {
		super(tv, DEFAULT_LISTENER);
	}

	public void onCreateInputConnection(EditorInfo eInfo) {
		if(alwaysShowDoneButton) {
			// This call replaces all IME options on the view with just the done action.
			tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
			/*
			 * Replace the action with the done action and make sure the
			 * enter key is allowed to perform it.
			 */
			final int oriOptions = eInfo.imeOptions;
			final int oriActionId = oriOptions & EditorInfo.IME_MASK_ACTION;
			// The action bits are swapped for done only when the original action id shares a bit
			// with the done id.
			if ((oriActionId & EditorInfo.IME_ACTION_DONE) != 0) {
				eInfo.imeOptions &= ~oriActionId;
				eInfo.imeOptions |= EditorInfo.IME_ACTION_DONE;
			}
			// Clearing NO_ENTER_ACTION lets the enter key fire the action instead of being left to
			// the view.
			if ((eInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
				eInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
			}
		}
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// Without attributes the flag keeps its default of false.
		if (attrs != null) {
			TypedArray mAttrs = context.obtainStyledAttributes(attrs,
					R.styleable.MyEditText, defStyle, 0);

			try {
				alwaysShowDoneButton = mAttrs.getBoolean(R.styleable.MyEditText_overrideAction,
						false);
			} finally {
				// The typed array is recycled even if a read throws.
				mAttrs.recycle();
			}
		}

		super.init(context, attrs, defStyle);
	}

	public void hideKeyboard() {
		Utils.hideKeyboard((EditText) tv);
	}

	public void showKeyboard() {
		Utils.showKeyboard((EditText) tv);
	}
}
