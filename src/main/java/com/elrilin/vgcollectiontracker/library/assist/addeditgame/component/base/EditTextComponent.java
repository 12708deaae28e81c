/*
 * Text field component around a MyEditText, with an optional hint and helpers to read, set and
 * focus the value. A focus listener lets short multi-line fields grow while being edited and
 * shrink back afterwards.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;

public abstract class EditTextComponent<T extends Game> extends Component<T> {

    private MyEditText editText;

    /**
     * Line limit taken from the layout, kept so it can be restored when focus leaves.
     */
    private int maxLinesOriginal;

    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        editText = (MyEditText) viewRoot.findViewById(getEditTextId());
        setUniqueId(editText);
        // Set the hint
        int hintResId = getHintResourceId();
        if (hintResId > 0)
            editText.setHint(hintResId);
        maxLinesOriginal = editText.getMaxLines();
        // Expand the line limit while focused, restore it afterwards
        if (maxLinesOriginal > 0 && maxLinesOriginal < 10)
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                int maxLines = hasFocus ? 100 : maxLinesOriginal;
                editText.setMaxLines(maxLines);
            });
    }

    @Override public int getLayoutResId() {
        return R.layout.component_edit_text;
    }

    protected int getEditTextId() {
        return R.id.edittext;
    }

    public int getHintResourceId() {
        return 0;
    }

    public void requestFocus() {
        getEditText().requestFocus();
    }

    public boolean isEmpty() {
        // Whitespace-only text counts as empty, in line with getValue.
        return editText.getText().toString().trim().isEmpty();
    }

    public MyEditText getEditText() {
        return editText;
    }

    public void setValue(CharSequence text) {
        getEditText().setText(text);
    }

    @Nullable
    public String getValue() {
        // Trimmed, then passed through nullifyEmpty, so a blank field can give null.
        return Utils.nullifyEmpty(editText.getText()
                .toString().trim());
    }
}
