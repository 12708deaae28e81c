/*
 * An EditText that hands its drawable button, listener, keyboard and input-connection handling to
 * an EditTextHelper. Each constructor runs the superclass first, then calls forClass and init on
 * the helper with the same attributes and style.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class MyEditText extends EditText {

    /**
     * Field initializers run after super(), so the helper already exists when forClass and init
     * are called in each constructor body.
     */
    private EditTextHelper helper = new EditTextHelper(this);

    public MyEditText(Context context) {
        super(context);
        helper.forClass(this);
        helper.init(context, null, 0);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper.forClass(this);
        helper.init(context, attrs, defStyle);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.forClass(this);
        helper.init(context, attrs, 0);
    }

    public void setTextViewListener(BaseTextViewHelper.TextViewHelperListener textViewListener){
        helper.setListener(textViewListener);
    }
    public void setDrawableButtonEnabled(boolean enabled){
        helper.setDrawableButtonEnabled(enabled);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // outAttrs is first filled by the superclass and only then passed to the helper, which may
        // change the editor options.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        helper.onCreateInputConnection(outAttrs);
        return connection;
    }

    public void clear() {
        // Setting an empty string goes through normal text changes, so any attached watchers see
        // it.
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
