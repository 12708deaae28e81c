/*
 * Field backed by a DateView: initViews finds it, gives it a stable generated id and sets its
 * default text from a string resource, and getValue returns the view's date string.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.os.Bundle;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.views.DateView;

public abstract class DateViewComponent<T extends Game> extends Component<T> {

    private DateView dateView;

    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        dateView = (DateView) viewRoot.findViewById(getDateViewId());
        setUniqueId(dateView);
        // Needs the activity set before views are created. The default text comes from
        // getHintResourceId, which is package-private, so only classes in this package can
        // override it.
        dateView.setDefaultValue(getActivity().getString(getHintResourceId()));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_date_view;
    }

    protected int getDateViewId() {
        return R.id.dateView;
    }

    int getHintResourceId() {
        return R.string.multispinner_component_prompt_generic;
    }

    public DateView getDateView() {
        return dateView;
    }

    public String getValue() {
        return dateView.getDate();
    }
}
