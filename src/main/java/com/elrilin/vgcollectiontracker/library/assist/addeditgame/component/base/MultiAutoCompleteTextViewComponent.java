/*
 * Component for a multi-value auto-complete field whose text is turned into database objects.
 * initViews finds the view, gives it a stable generated id and an optional hint; no suggestion
 * list is set up here. getValues passes the trimmed text and the subclass's DAO to
 * DatabaseConnector.readMultiValueField to build the object array.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyMultiAutoCompleteTextView;

public abstract class MultiAutoCompleteTextViewComponent<T extends Game> extends Component<T> {

    MyMultiAutoCompleteTextView multiAutoCompleteTextView;

    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        multiAutoCompleteTextView = (MyMultiAutoCompleteTextView) viewRoot.findViewById(getMultiAutoCompleteTextViewId());
        setUniqueId(multiAutoCompleteTextView);
        int hintResId = getHintResourceId();
        // A hint id of zero or less leaves the view without a hint.
        if (hintResId > 0)
            multiAutoCompleteTextView.setHint(hintResId);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_mutli_auto_complete_text_view;
    }

    protected int getMultiAutoCompleteTextViewId() {
        return R.id.mutliAutoCompleteTextView;
    }

    protected int getHintResourceId() { return 0; }

    public MyMultiAutoCompleteTextView getMultiAutoCompleteTextView() {
        return multiAutoCompleteTextView;
    }

    @Nullable
    public String getValueString() {
        // Text is trimmed first, so whitespace-only input counts as empty and may come back as
        // null.
        return Utils.nullifyEmpty(multiAutoCompleteTextView.getText().toString().trim());
    }

    @Nullable
    public BaseObject[] getValues() {
        // The string handed to readMultiValueField may be null when the field is blank.
        return DatabaseConnector.readMultiValueField(getValueString(), getDAO());
    }

    protected abstract BaseDAO getDAO();
}
