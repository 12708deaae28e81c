/*
 * Base class for add/edit-game fields built around one MyAutoCompleteTextView. initViews finds the
 * view by an id that subclasses can override, gives it a stable generated id through the shared
 * Component registry, applies an optional hint and then passes the view to the
 * initAutoCompleteTextView hook. getValueString reads the text back.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;

public abstract class AutoCompleteTextViewComponent<T extends Game> extends Component<T> {

    private MyAutoCompleteTextView autoCompleteTextView;

    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        autoCompleteTextView = (MyAutoCompleteTextView) viewRoot.findViewById(getAutoCompleteTextViewId());
        setUniqueId(autoCompleteTextView);
        int hintResId = getHintResourceId();
        // A hint id of zero or less means no hint, which is what the default getHintResourceId
        // returns.
        if (hintResId > 0)
            autoCompleteTextView.setHint(hintResId);
        initAutoCompleteTextView(autoCompleteTextView);
    }

    /**
     * Hook that runs after the id and hint are set; does nothing by default, and the DB-backed
     * subclass uses it to load suggestions.
     */
    protected void initAutoCompleteTextView(MyAutoCompleteTextView autoCompleteTextView) { }

    @Override
    public int getLayoutResId() {
        return R.layout.component_auto_complete_text_view;
    }

    protected int getAutoCompleteTextViewId() {
        return R.id.autoCompleteTextView;
    }

    protected int getHintResourceId() { return 0; }

    public MyAutoCompleteTextView getAutoCompleteTextView() {
        return autoCompleteTextView;
    }

    @Nullable
    public String getValueString() {
        // Text is trimmed before Utils.nullifyEmpty, so whitespace-only input is handled like an
        // empty field and the result may be null.
        return Utils.nullifyEmpty(autoCompleteTextView.getText().toString().trim());
    }
}
