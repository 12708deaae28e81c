/*
 * Dialog for editing an image's caption. newInstance stores the image id and the current caption
 * in the arguments. The dialog prefills the text field with the caption, and OK passes the trimmed
 * text with the id to the hosting activity; Cancel just closes.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;

public class ImageTagEditDialogFragment extends MyDialogFragment {

    EditText editText;

    public static ImageTagEditDialogFragment newInstance(GameImage gameImage) {
        ImageTagEditDialogFragment imageLabelEditDialog = new ImageTagEditDialogFragment();
        imageLabelEditDialog.getOrCreateArgs().putLong("image_id", gameImage.getImageId());
        imageLabelEditDialog.getOrCreateArgs().putString("image_caption", gameImage.getImageCaption());
        return imageLabelEditDialog;
    }

    /**
     * The cast throws ClassCastException if the hosting activity does not implement
     * ImageCaptionEditListener.
     */
    ImageCaptionEditListener getListener() {
        return (ImageCaptionEditListener)getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.add_edit_game_gameimagelabel_value, null, false);
        editText = ((EditText) inflate.findViewById(R.id.imageLabeLEdit));
        editText.setText(getArguments().getString("image_caption"));
        // Selecting all means typing replaces the old caption instead of appending to it.
        editText.selectAll();

         return new AlertDialog.Builder(getActivity())
                .setTitle( R.string.image_label_edit_dialog_title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read from the arguments at click time, so it is still there
                        // after recreation.
                        getListener().onImageCaptionChanged(editText.getText().toString().trim(), getOrCreateArgs().getLong("image_id"));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setView(inflate)
                .create();

    }

    public interface ImageCaptionEditListener {
        void onImageCaptionChanged(String newLabel, long imageId);
    }

}
