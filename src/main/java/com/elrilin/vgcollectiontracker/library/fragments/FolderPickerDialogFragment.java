/*
 * Wraps a FolderPickerDialog that starts at the root path given to newInstance; the path is kept
 * in a FragString field and read when the dialog is built.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.dialogs.FolderPickerDialog;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragString;

public class FolderPickerDialogFragment extends MyDialogFragment {

    FragString root = new FragString(this, "root");

    public static FolderPickerDialogFragment newInstance(String root){
        FolderPickerDialogFragment frag = new FolderPickerDialogFragment();
        frag.root.set(root);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        FolderPickerDialog d = new FolderPickerDialog(getActivity(), root.get());
        // The host activity must implement FolderPickerListener, or this cast throws
        // ClassCastException.
        d.setListener((FolderPickerDialog.FolderPickerListener) getActivity());
        return d;
    }
}
