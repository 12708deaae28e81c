/*
 * Full-screen dialog that hosts an ImageSelectionFragment over a list of image URLs and reports
 * which ones the user picked. newInstance stores the title, choice mode and URLs in the arguments.
 * onViewCreated passes those same arguments to the child fragment. OK sends the child adapter's
 * selection flags, with this dialog's tag, to the hosting activity, which must implement Callback.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectionDialogFragment extends MyDialogFragment {
    static final String KEY_TITLE = "title";

    public interface Callback {
        void onImagesSelected(String tag, List<Boolean> selected);
    }

    private Callback getCallback() {
        // Throws ClassCastException if the activity does not implement Callback.
        return (Callback) requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyFullScreenDialogTheme);
    }

    private ImageSelectionFragment getImageSelectionFragment() {
        return (ImageSelectionFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_selection_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());


        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            dismiss();
            // The tag lets one activity tell apart several dialogs that share its Callback.
            getCallback().onImagesSelected(getTag(), getImageSelectionFragment().getAdapter().getSelectedArray());
        });

        // After recreation the fragment manager restores the child, so it is added only when
        // absent to avoid a duplicate.
        if (getImageSelectionFragment() == null) {
            Fragment fragment = ImageSelectionFragment.newInstance();
            fragment.setArguments(getArguments());

            getChildFragmentManager().beginTransaction()
                    .add(R.id.frag_container, fragment)
                    .commit();
        }
    }

    private void setTitle(String title) {
        // Kept in the arguments so the title survives recreation of the fragment.
        getOrCreateArgs().putString(KEY_TITLE, title);
    }

    private String getTitle() {
        return getOrCreateArgs().getString(KEY_TITLE);
    }

    public static ImageSelectionDialogFragment newInstance(List<String> URLs, String title, int choiceMode) {
        ImageSelectionDialogFragment f = new ImageSelectionDialogFragment();
        f.setTitle(title);
        f.getOrCreateArgs().putInt("choice_mode", choiceMode);
        // The URLs are copied into a new ArrayList, which the Bundle method requires, so the
        // caller's list itself is not stored.
        f.getOrCreateArgs().putStringArrayList("items", new ArrayList<>(URLs));
        return f;
    }
}
