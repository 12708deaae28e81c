/*
 * An AutoCompleteTextView that hands its drawable button, listener, keyboard and input-connection
 * handling to a BaseEditTextHelper. Each constructor runs the superclass first, then calls
 * forClass and init on the helper with the same attributes and style.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

@SuppressLint("AppCompatCustomView")
public class MyAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Field initializers run after super(), so the helper exists before the constructor bodies use
     * it.
     */
    private BaseEditTextHelper helper = new BaseEditTextHelper(this);

    public MyAutoCompleteTextView(Context context) {
        super(context);
        helper.forClass(this);
        helper.init(context, null, 0);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        helper.forClass(this);
        helper.init(context, attrs, defStyle);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.forClass(this);
        helper.init(context, attrs, 0);
    }

    public void setDrawableButtonEnabled(boolean enabled){
        helper.setDrawableButtonEnabled(enabled);
    }
    public void setTextViewListener(BaseTextViewHelper.TextViewHelperListener textViewListener){
        helper.setListener(textViewListener);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass fills outAttrs first, then the helper adjusts it; the connection itself
        // is returned as the superclass made it.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        helper.onCreateInputConnection(outAttrs);
        return connection;
    }

    public void clear() {
        // Empties the text by setting an empty string, so any text listeners fire as for a normal
        // edit.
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
}
