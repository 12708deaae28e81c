/*
 * Extends the name form with a "Linked to" spinner and autocomplete suggestions for the name
 * field. Both draw on cursors from a supported-values DAO, chosen from the support table that
 * belongs to the edited table. initFirst creates that DAO; initViews then builds the base field,
 * the spinner and the autocomplete, in that order. Picking a spinner row fills an empty name
 * field, and picking a suggestion selects the spinner row with the same id. onDestroy closes both
 * adapters' cursors, and subclasses supply the preset's linked id through getPresetSupportId.
 */
package com.elrilin.vgcollectiontracker.library.fragments.addedit;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.SupportedDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

/**
 * Represents an add/edit dialog with an auto complete list and spinner displaying supported values.
 */
public abstract class AdvancedAddEditDialog extends AddEditFragment {

    protected MySpinner spinnerSupportedValues;
    private SupportedDAO<?> supportDAO;

    /**
     * The spinner cursor is queried with the flag true, no text constraint and the preset's linked
     * id; Utils.setSpinnerAdapter binds it using the "id_value" column.
     */
    private void initSpinner() {
        spinnerSupportedValues = (MySpinner) getView().findViewById(R.id.spinnerSupportedValues);
        ((TextView) getView().findViewById(R.id.spinnerLabel)).setText("Linked to:");

        long supportedId = getPresetSupportId();
        Cursor supportTableCursor = getSupportedDAO().getNotAddedItemsCursor(true, null, supportedId);
        Utils.setSpinnerAdapter(getContext(),
                spinnerSupportedValues, "id_value", supportTableCursor);

        spinnerSupportedValues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition,
                                       long id) {
                // Only fill in the name text when it is empty and the first entry isn't selected
                if (valueEt.length() == 0 && selectedPosition > 0) {
                    SimpleCursorAdapter adapter = (SimpleCursorAdapter) parent.getAdapter();
                    setText(getCursorValue((Cursor) adapter.getItem(selectedPosition)));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void initFirst(BaseActivity fragment, BaseDAO<?> selectedDAO) {
        super.initFirst(fragment, selectedDAO);
        // Runs after super so that table is set; supportDAO must exist before initViews, because
        // both initSpinner and initAutoEt query it.
        supportDAO = DAOFactory.createSupportedDAO(Table.getSupportTable((Table) table));
    }

    /**
     * Uses the same DAO query as the spinner, but with the flag false and the typed text as the
     * constraint.
     */
    private Cursor getAutoCompleteTextViewCursor(String constraint) {
        return getSupportedDAO().getNotAddedItemsCursor(false, constraint,
                getPresetSupportId());
    }

    private String getCursorValue(Cursor cursor) {
        return DatabaseConnector.getString(cursor, getSupportedDAO().getTable().getNameColumn());
    }

    protected abstract long getPresetSupportId();

    /**
     * initAutoEt and closeObjects use the result without a null check, so the layout's valueEdit
     * view has to be an AutoCompleteTextView.
     */
    protected AutoCompleteTextView getAutoCompleteTextView() {
        if (valueEt instanceof AutoCompleteTextView) {
            return (AutoCompleteTextView) valueEt;
        } else {
            return null;
        }
    }

    private void initAutoEt() {
        // Init the auto completes
        String[] displayFields = new String[]{getSupportedDAO().getTable().getNameColumn()};
        int[] displayViews = new int[]{android.R.id.text1};

        // The initial cursor has no constraint; typing then swaps in filtered cursors through the
        // query provider below.
        Cursor cursor = getAutoCompleteTextViewCursor(null);
        // Init the words ET autocomplete
        @SuppressWarnings("deprecation")
        SimpleCursorAdapter myWords = new SimpleCursorAdapter(getContext(),
                Utils.getDefaultSpinnerDropDownResourceID(),
                cursor, displayFields, displayViews);

        final AutoCompleteTextView autoCompleteTextView = getAutoCompleteTextView();

        autoCompleteTextView.setAdapter(myWords);

        // Each filter pass runs a fresh DAO query with the current text.
        myWords.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor supportedCursor = getAutoCompleteTextViewCursor(String
                        .valueOf(constraint));
                return supportedCursor;
            }
        });
        // Makes a chosen suggestion put the support table's name column into the field, rather
        // than the cursor's default string form.
        myWords.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {

            @Override
            public CharSequence convertToString(Cursor itemCursor) {
                String value = getCursorValue(itemCursor);
                return value;
            }
        });
        // The id passed here is the suggestion's row id, which is matched against the spinner
        // rows. A spinner with a single entry is left alone.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Select the matching supported entry in the spinner, if it has more than one entry
                if (spinnerSupportedValues.getCount() > 1) {
                    Utils.setSpinnerSelection(spinnerSupportedValues, id);
                }
            }
        });
    }

    @Override
    public int getLayoutResID() {
        return R.layout.add_edit_dialog_special_auto_complete;
    }

    @Override
    protected void initViews() {
        // super.initViews must come first, because it assigns valueEt, which initSpinner's
        // listener and initAutoEt both use.
        super.initViews();
        initSpinner();
        initAutoEt();
    }

    /**
     * Closes the cursor held by each adapter if it is a SimpleCursorAdapter.
     */
    private void closeObjects() {
        Adapter[] toClose = new Adapter[]{
                getAutoCompleteTextView().getAdapter(), spinnerSupportedValues.getAdapter()};
        for (Adapter adapter : toClose) {
            if (adapter instanceof SimpleCursorAdapter) {
                Cursor cursor = ((SimpleCursorAdapter) adapter).getCursor();
                Utils.closeCursorIfOpen(cursor);
            }
        }
    }

    @Override
    public void onDestroy() {
        closeObjects();
        super.onDestroy();
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        final AutoCompleteTextView actv = getAutoCompleteTextView();
        if (actv != null) {
            actv.post(new Runnable() {

                @Override
                public void run() {
                    actv.dismissDropDown();
                }
            });
        }
    }

    protected final SupportedDAO<?> getSupportedDAO() {
        return supportDAO;
    }
}
