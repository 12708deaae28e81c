/*
 * A text field for a decimal price. It limits the keyboard to decimal numbers, caps the length,
 * accepts a comma as the decimal separator and parses the entry to a Float, or to null.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

@SuppressLint("AppCompatCustomView")
public class PriceEditText extends EditText {

    /**
     * Set to the length of Float.MAX_VALUE as text before init reads it. That text is
     * 3.4028235E38, which is 12 characters.
     */
    private int maxLength;

    public static final float MAX = Float.MAX_VALUE;

    public PriceEditText(final Context context) {
        super(context);
        maxLength = String.valueOf(MAX).length();
        init();
    }

    public PriceEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        maxLength = String.valueOf(MAX).length();
        init();
    }

    public PriceEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        maxLength = String.valueOf(MAX).length();
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public String getPriceString() {
        // Normalises a decimal comma; for example, 12,50 becomes 12.50.
        return getText().toString().replace(',', '.');
    }

    @Nullable
    public Float getPrice() throws NumberFormatException, IllegalArgumentException {
        try {
            String price = getPriceString();
            if (!Utils.isEmpty(price)) {
                return Utils.convertStringToFloat(price, MAX, 2);
            }
        } catch (Exception e) {
            Utils.MyLog.e(PriceEditText.class.getSimpleName(), null, e);
        }
        return null;
    }
}
