/*
 * A MultiAutoCompleteTextView whose keyboard handling comes from a BaseEditTextHelper. It also
 * provides a tokenizer that treats single spaces as the separators between completion tokens. The
 * helper is created in a field initializer and set up in the constructors after the superclass.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

@SuppressLint("AppCompatCustomView")
public class MyMultiAutoCompleteTextView extends MultiAutoCompleteTextView {

    private BaseEditTextHelper helper = new BaseEditTextHelper(this);

    public MyMultiAutoCompleteTextView(Context context) {
        super(context);
        helper.forClass(this);
        helper.init(context, null, 0);
    }


    public MyMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper.forClass(this);
        helper.init(context, attrs, defStyle);
    }

    public MyMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.init(context, attrs, 0);
    }

    public void clear() {
        setText("");
    }

    public void visible() {
        setVisibility(View.VISIBLE);
    }

    public void gone() {
        setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        helper.hideKeyboard();
    }

    public void showKeyboard() {
        helper.showKeyboard();
    }

    /**
     * Tokens are runs of non-space characters; the view calls these methods to find the word being
     * completed and to end a picked suggestion.
     */
    public static class SpaceTokenizer implements Tokenizer {
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            // Walks back to just after the previous space. Example: in "foo bar" with the cursor
            // at 7 this stops at 4, so the token is "bar".
            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }

            return i;
        }

        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            // Returns the first space at or after the cursor, or the text length. Example: "foo
            // bar" with the cursor at 0 gives 3.
            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                // Styled text is copied into a new SpannableString with a space appended, and its
                // spans are copied over from offset 0 so the styling stays on the same characters.
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + "" + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                            Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }
    }
}
