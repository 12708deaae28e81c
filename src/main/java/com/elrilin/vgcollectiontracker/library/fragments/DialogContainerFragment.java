/*
 * Shows a fragment of a class chosen in newInstance inside a plain titled Dialog, keeping the
 * class and title in FragSerializable and FragString fields. onCreate builds a
 * NestedFragmentHelper before it is used: onViewCreated builds a new child and hands it to the
 * helper with the saved state, and onSaveInstanceState has the helper save that child. On
 * dismissal the activity is told if it implements DialogContainerListener.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.NestedFragmentHelper;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragSerializable;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragString;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class DialogContainerFragment extends MyDialogFragment {
    public interface DialogContainerListener {
        public void onDismissed(DialogContainerFragment frag);
    }

    private FragSerializable<Class<? extends Fragment>> childFragClass = new FragSerializable<Class<? extends Fragment>>(this, "child_frag_class");
    private FragString title = new FragString(this, "dialog_title");
    private NestedFragmentHelper helper;

    public static <T extends Fragment> DialogContainerFragment newInstance(String title, Class<T> childFragClass) {
        DialogContainerFragment frag = new DialogContainerFragment();
        frag.title.set(title);
        frag.childFragClass.set(childFragClass);

        return frag;
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = new Dialog(requireActivity());
        d.setTitle(title.get());
        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getListener() != null) {
            getListener().onDismissed(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Fragment childFrag = getChildFragmentManager().findFragmentById(R.id.frag_container);
        // Only saves when the fragment in frag_container is exactly the configured class, not a
        // subclass or another fragment.
        if (childFragClass.get() == childFrag.getClass()) {
            helper.saveInstance(childFrag, outState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new NestedFragmentHelper(this);
    }

    /**
     * Resolves the activity on every call, so after detach getActivity() is null and no listener
     * is returned.
     */
    DialogContainerListener getListener() {
        FragmentActivity act = getActivity();
        if (act instanceof DialogContainerListener) {
            return (DialogContainerListener) act;
        } else {
            return null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.generic_fragment_container, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh child is made each time the view is built and passed with savedInstanceState to
        // the helper, which attaches it to frag_container.
        Fragment childFrag = Utils.createNewInstance(childFragClass.get());
        // The child gets the container's own arguments, so values meant for it must be set on the
        // container.
        childFrag.setArguments(getArguments());
        helper.restoreAndAttach(childFrag, R.id.frag_container, savedInstanceState);
    }
}
