/*
 * The base for spinner-styled fields that display a single string. A FrameLayout with the spinner
 * background holds one TextView, which shows the current value, or a default text when the value
 * is empty. Subclasses change what is shown by overriding getValue and calling invalidateTextView.
 * Instance state is a Bundle that wraps the frame's own state, plus the value when saving is
 * enabled.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class SpinnerTextView extends FrameLayout {

    /**
     * The Bundle key for the FrameLayout's own saved state. Subclasses add their keys to the same
     * Bundle.
     */
    private static final String KEY_STATE = "state";

    protected static final String KEY_VALUE = "value";

    protected String value;

    protected String defaultValue;

    /**
     * Defaults to false, so the value is neither saved nor restored unless something enables it.
     */
    protected boolean saveValueEnabled;

    private TextView tv;

    public SpinnerTextView(final Context context) {
        this(context, null);
    }

    public SpinnerTextView(final Context context, final AttributeSet attrs) {
        // Using spinnerStyle as the default style gives the frame the platform spinner look.
        super(context, attrs, android.R.attr.spinnerStyle);
        init(context, attrs, android.R.attr.spinnerStyle);
    }

    @TargetApi(23)
    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // The TextView must exist before setDefaultValue below, because that call refreshes its
        // text.
        tv = new TextView(getContext(), null, android.R.attr.spinnerItemStyle);
        // API 23 uses the context-free setTextAppearance and API 11 to 22 use the older overload.
        // Below API 11 the style is not applied.
        if (APIUtils.isCompatWithApiLevel23()) {
            tv.setTextAppearance(R.style.myTextViewStyle);
        } else {
            if (APIUtils.isCompatWithApiLevel11()) {
                tv.setTextAppearance(getContext(), R.style.myTextViewStyle);
            }
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(lp);
        addView(tv);

        if (attrs != null) {
            // The hint attribute becomes the default text. recycle runs in finally, so the
            // TypedArray is released even if reading fails.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpinnerTextView, defStyleAttr, 0);
            try {
                String text = typedArray.getString(R.styleable.SpinnerTextView_hint);
                if (text != null) {
                    setDefaultValue(text);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STATE, super.onSaveInstanceState());
        if (saveValueEnabled) {
            bundle.putString(KEY_VALUE, value);
        }
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_STATE));

            // Skipped when saving is disabled, even if the Bundle holds a value.
            if (saveValueEnabled) {
                setValue(bundle.getString(KEY_VALUE));
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void visible() {
        setVisibility(VISIBLE);
    }

    public void gone() {
        setVisibility(GONE);
    }

    protected TextView getTv() {
        return tv;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
        invalidateTextView();
    }

    protected void invalidateTextView() {
        // Calls the possibly overridden getValue. A null or empty value shows defaultValue, passed
        // through Utils.makeNotNull.
        String value = getValue();
        if (!Utils.isEmpty(value)) {
            tv.setText(value);
        } else {
            tv.setText(Utils.makeNotNull(defaultValue));
        }
    }

    /**
     * @return the defaultValue
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue the defaultValue to set
     */
    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
        invalidateTextView();
    }

    public void setDefaultValueResource(final int resId) {
        setDefaultValue(getContext().getString(resId));
    }

    /**
     * @return the saveValueEnabled
     */
    public boolean isSaveValueEnabled() {
        return saveValueEnabled;
    }

    /**
     * @param saveValueEnabled the saveValueEnabled to set
     */
    public void setSaveValueEnabled(final boolean saveValueEnabled) {
        this.saveValueEnabled = saveValueEnabled;
    }
}
