/*
 * Free-text filter where the user types comma-separated names from one database table, stored as a
 * comma-separated list of the matching ids. initViews builds the autocomplete list from every name
 * in the table. It also attaches a watcher that calls onChanged() only after a one-second pause in
 * typing. onPresetData turns stored ids into names for display, and getData resolves the typed
 * names back to ids through DatabaseConnector.readMultiValueField.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AddEditGameUtils;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.FilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class TextBoxFilterComponent extends FilterComponent<String> {
    private MyMultiAutoCompleteTextView textbox;
    private Table table;

    public TextBoxFilterComponent(int labelResId, Table table) {
        super(labelResId);
        this.table = table;
    }

    @Override
    protected void destroyViewImpl() {
        this.textbox = null;
    }

    @Override
    protected void initViews(View mRootView, Bundle savedInstanceState) {
        textbox = (MyMultiAutoCompleteTextView) mRootView.findViewById(R.id.multiAutoCompleteTextView);
        if (textbox == null) {
            // A layout without this view fails here at once rather than on a later call.
            throw new NullPointerException("textbox==null!");
        }
        initAutoCompleteTextViewAll(textbox, table);
        textbox.setHint(table.getLabelPlural());

        // Removing the watcher first keeps the one shared watcher from being registered twice when
        // initViews runs again for the same view.
        textbox.removeTextChangedListener(textWatcher);
        textbox.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.filters_component_multiautocompletetextview;
    }

    @Override
    public void onPresetData(@Nullable String data) {
        String names = DatabaseConnector.convertIdsToNames(table, data);
        if (!Utils.isEmpty(names)) {
            textbox.setText(names);

            // Setting text can open the suggestion dropdown, so the dismiss is posted to run after
            // that text change has been handled.
            textbox.post(() -> textbox.dismissDropDown());
        }
    }

    @Nullable
    @Override
    public String getData() {
        String str = textbox.getText().toString().trim();
        // Blank or whitespace-only input means no filter.
        if (str.isEmpty()) {
            return null;
        }

        // A null lookup result is also treated as no filter. Otherwise each resolved object adds
        // its id, in order.
        BaseObject[] objects = DatabaseConnector.readMultiValueField(str, DAOFactory.createDAO(table));
        if (objects == null) {
            return null;
        }

        List<Long> ids = new ArrayList<>(objects.length);
        for (BaseObject obj : objects) {
            ids.add(obj.getId());
        }

        return TextUtils.join(", ", ids);
    }

    private static void initAutoCompleteTextViewAll(MyMultiAutoCompleteTextView autoCompleteTextView, Table table) {
        List<String> namesArrayList = DAOFactory.createDAO(table).getNameColumnEntries();
        AddEditGameUtils.initAutoCompleteTextView(
                autoCompleteTextView.getContext(),
                autoCompleteTextView,
                namesArrayList);
        // The comma tokenizer lets suggestions complete each name separately after a comma.
        autoCompleteTextView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the component, so the
     * delayed onChanged() runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable r = () -> onChanged();
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Notify only once typing has paused for a second
            handler.removeCallbacks(r);
            // Each edit cancels the pending call and restarts the delay. Edits at 0 s and 0.5 s
            // give one onChanged() at 1.5 s.
            handler.postDelayed(r, 1000);
        }
    };
}
