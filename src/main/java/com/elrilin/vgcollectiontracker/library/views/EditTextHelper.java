/*
 * Adjusts the soft keyboard's full-screen behaviour for a wrapped EditText. The init step reads
 * the forceFullScreen attribute, and onCreateInputConnection then clears or sets the
 * no-full-screen IME flag based on it.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;

public class EditTextHelper extends BaseEditTextHelper {

    /**
     * Defaults to false, so the no-full-screen flag is added unless the attribute turns it on.
     */
    private boolean forceFullScreen;

    public EditTextHelper(EditText editText) {
        super(editText);
    }

    @Override
    public void onCreateInputConnection(EditorInfo outAttrs) {
        super.onCreateInputConnection(outAttrs);

        int imeFlagNoFullScreen = getNoFullScreenImeOption();

        if (forceFullScreen) {
            // The check before the XOR matters: XOR on a flag that is not set would set it instead
            // of clearing it.
            if ((outAttrs.imeOptions & imeFlagNoFullScreen) != 0) {
                // disable imeFlagNoFullScreen
                outAttrs.imeOptions ^= imeFlagNoFullScreen;
            }
        } else {
            outAttrs.imeOptions |= imeFlagNoFullScreen;
        }
    }

    /**
     * On API 11 and up, IME_FLAG_NO_FULLSCREEN is used; older levels fall back to
     * IME_FLAG_NO_EXTRACT_UI, which keeps the extracted full-screen editor from showing.
     */
    @TargetApi(11)
    private int getNoFullScreenImeOption() {
        int imeOption;
        if (APIUtils.isCompatWithApiLevel11()) {
            imeOption = EditorInfo.IME_FLAG_NO_FULLSCREEN;
        } else {
            imeOption = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }
        return imeOption;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEditText, defStyle, 0);
            try {
                forceFullScreen = a.getBoolean(R.styleable.MyEditText_forceFullScreen, false);
            } finally {
                a.recycle();
            }
        }
    }
}
