/*
 * Single-choice field backed by a MySpinner filled from a DAO cursor. initViews finds the spinner,
 * gives it a stable id and builds the adapter over the DAO's name column, keeping the cursor for
 * close(). setDefaults picks the first row shown, using the DAO's table to find both the extras
 * key and the preference key.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.os.Bundle;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

public abstract class SpinnerComponent<T extends Game> extends BaseSpinnerComponent<T> {

    private MySpinner spinner;

    @Override
    public void initViews(View viewRoot, Bundle savedInstanceState) {
        spinner = (MySpinner) viewRoot.findViewById(R.id.spinner);
        setUniqueId(spinner);
        initSpinner();
    }

    @Override
    public void setDefaults() {
        // Select the id passed in the extras, or else the stored default
        Table table = getDAO().getTable();
        // The table's id column is the extras key and its default-value key is the preference key.
        setSpinnerDefaultSelection(table, table.getDefaultValuePrefKey());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_spinner;
    }

    private void setSpinnerDefaultSelection(ITable table, String defaultValuePrefKey) {
        Bundle extras = getExtras();
        long selectedPrefsId;
        // Missing extras or a missing key both give 0, which falls through to the preference.
        if (extras != null)
            selectedPrefsId = extras.getLong(table.getIdColumn());
        else
            selectedPrefsId = 0L;
        // Example: extras holding 5 under the id column select row 5; with 0 or no entry the saved
        // preference is used, itself 0 if never stored.
        if (selectedPrefsId > 0)
            Utils.setSpinnerSelection(spinner, selectedPrefsId);
        else
            Utils.setSpinnerSelection(spinner, getPrefs().getLong(defaultValuePrefKey, 0L));
    }

    public MySpinner getSpinner() {
        return spinner;
    }

    public String getValueString() {
        // String.valueOf turns a null selection into the text "null" rather than null.
        return String.valueOf(spinner.getSelectedItem());
    }

    public long getValueId() {
        // Follows the AdapterView rule: when nothing is selected this is INVALID_ROW_ID, not 0.
        return spinner.getSelectedItemId();
    }

    protected void initSpinner() {
        BaseDAO<? extends BaseObject> dao = getDAO();
        // Kept in the inherited field so close() from the base class can release it.
        setCursor(dao.getSpinnerCursor());
        Utils.setSpinnerAdapter(getActivity(), spinner,
                dao.getTable().getNameColumn(), getCursor());
    }

    protected void setSpinnerSelection(long selectionId) {
        // Same helper as setDefaults, for subclasses that choose a row themselves.
        Utils.setSpinnerSelection(spinner, selectionId);
    }
}
