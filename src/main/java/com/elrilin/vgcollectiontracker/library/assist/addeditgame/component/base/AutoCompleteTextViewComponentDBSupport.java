/*
 * Auto-complete field whose suggestions and stored value come from a database table reached
 * through the subclass's DAO. While initViews runs, the inherited hook loads the DAO's name-column
 * entries as suggestions. getValueId turns the current text into a row id.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AddEditGameUtils;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;

import java.util.List;

public abstract class AutoCompleteTextViewComponentDBSupport<T extends Game> extends AutoCompleteTextViewComponent<T> {

    @Override
    protected void initAutoCompleteTextView(MyAutoCompleteTextView autoCompleteTextView) {
        // Suggestions are read once, at view creation; entries added later are not shown until the
        // views are rebuilt.
        List<String> nameEntries = getDAO().getNameColumnEntries();
        AddEditGameUtils.initAutoCompleteTextView(getActivity(), autoCompleteTextView, nameEntries);
    }

    protected abstract BaseDAO<? extends BaseObject> getDAO();

    @Nullable
    public long getValueId() {
        // May be null for a blank field; the id is whatever fetchOrInsert returns for that trimmed
        // text.
        String value = getValueString();
        return getDAO().fetchOrInsert(value);
    }
}
