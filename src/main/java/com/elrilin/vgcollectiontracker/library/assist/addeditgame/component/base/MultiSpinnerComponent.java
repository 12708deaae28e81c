/*
 * Component for picking several database rows in a MultiSpinner. initViews finds the view by a
 * fixed id, gives it a stable id and opens a spinner cursor from the DAO, kept in the inherited
 * cursor field so close() can release it. The spinner items wrap that cursor. Selections can be
 * reset from an array of objects and read back either as generic objects or through a creator.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.os.Bundle;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.CustomCreator;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.spinner.SpinnerItemsCursor;
import com.elrilin.vgcollectiontracker.library.views.MultiSpinner;

public abstract class MultiSpinnerComponent<T extends Game> extends BaseSpinnerComponent<T> implements CursorCloseableExtension {

    MultiSpinner multiSpinner;

    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        // The view id is fixed here, not supplied by an overridable getter as in the text-based
        // fields.
        multiSpinner = (MultiSpinner) viewRoot.findViewById(R.id.multiSpinner);
        setUniqueId(multiSpinner);
        initMultiSpinner();
    }

    protected void initMultiSpinner() {
        // Calls getSpinnerCursor with null, unlike the single spinner's no-argument form; the
        // cursor is stored before the items are built from it.
        setCursor(getDAO().getSpinnerCursor(null));
        multiSpinner.setSpinnerItems(new SpinnerItemsCursor(getCursor()))
                .setPromptTitle(getActivity().getString(getPromptResId()))
                .init();
    }

    protected void refreshMultiSpinner(BaseObject[] baseObjects) {
        // Same builder chain as initMultiSpinner, ending with init(); the boolean selection array
        // is cleared before the given objects are set.
        multiSpinner
                .setSelectedBooleanArray(null)
                .setSelectedItems(baseObjects)
                .init();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_multi_spinner;
    }

    protected int getPromptResId() {
        return R.string.multispinner_component_prompt_generic;
    }

    public MultiSpinner getMultiSpinner() {
        return multiSpinner;
    }

    public BaseObject[] getValues() {
        // Read from the spinner's current selection at call time.
        return multiSpinner.convertSelectedToVGCTObjectArray();
    }

    public <B extends BaseObject> B[] getValues(CustomCreator<B> creator) {
        // Typed variant: the creator decides the element type of the returned array.
        return multiSpinner.convertSelectedToArray(creator);
    }
}
