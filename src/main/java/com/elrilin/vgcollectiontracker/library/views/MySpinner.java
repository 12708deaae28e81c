/*
 * Subclasses the framework Spinner without adding any behavior. Each constructor forwards its
 * arguments unchanged to the matching Spinner constructor, so the class works wherever a plain
 * Spinner is expected, including inflation from XML through the two-argument form.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class MySpinner extends Spinner {

    /**
     * Needs API 23. popupTheme themes the dropdown popup, and mode picks between dialog and
     * dropdown presentation.
     */
    @TargetApi(23)
    public MySpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes, final int mode, final Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
    }

    @TargetApi(21)
    public MySpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes, final int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    public MySpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds without attributes but with an explicit dialog or dropdown mode.
     */
    public MySpinner(final Context context, final int mode) {
        super(context, mode);
    }

    public MySpinner(final Context context) {
        super(context);
    }
}
