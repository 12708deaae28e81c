/*
 * Base dialog that shows a checkable list. The subclass supplies the title, the labels and the
 * initial checked states; the base wires up select-all, select-none, OK and Cancel. The checked
 * state lives only in the ListView, so a subclass reads listView in onOk to see what was chosen.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.R;

public abstract class MultichoiceDialogFragment extends MyDialogFragment implements AdapterView.OnItemClickListener {

    protected ListView listView;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set on the dialog before the content view exists.
        getDialog().setTitle(getTitle());
        return inflater.inflate(R.layout.generic_listview_multichoice_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        listView = (ListView) view.findViewById(android.R.id.list);



        view.findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loopThroughItems(listView, true);
            }
        });

        view.findViewById(R.id.btn_select_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loopThroughItems(listView, false);
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The order of the labels fixes the list positions, and getSelected is read against those
        // same positions.
        listView.setAdapter(new ArrayAdapter<> (requireActivity(), android.R.layout.simple_list_item_multiple_choice, getLabels()));

        // The i-th boolean checks or unchecks the i-th row.
        int i=0;
        for (boolean selected : getSelected()) {
            listView.setItemChecked(i++, selected);
        }


        listView.setOnItemClickListener(this);


        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the subclass hook runs.
                dismiss();
                onCancel();
            }
        });

        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onOk();
            }
        });
    }

    /**
     * Left empty because the ListView toggles check marks itself in CHOICE_MODE_MULTIPLE.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sets every adapter item up to getCount to the same state.
     */
    private void loopThroughItems(ListView listView, boolean check) {
        for (int i=0; i<listView.getCount(); i++) {
            listView.setItemChecked(i, check);
        }
    }

    /**
     * No-op hooks; subclasses override them to act on OK or Cancel.
     */
    protected void onOk() {

    }

    protected void onCancel() {

    }

    @NonNull
    protected abstract String[] getLabels();

    protected abstract String getTitle();

    @NonNull
    protected abstract boolean[] getSelected();


}
