/*
 * Tag form: it adds a description field, background and foreground color editors hosted as child
 * fragments, and a live preview drawn by TagHelper. Typing in the name field or changing a color
 * schedules a delayed preview, which rebuilds a Tag from every input through getValueObject.
 * Colors can also arrive from a palette fragment or the AmbilWarna picker. Each is routed to the
 * ColorEditFragment whose resource id comes with the callback or is recorded by the activity.
 */
package com.elrilin.vgcollectiontracker.library.fragments.addedit;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.AddEditInfo;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.color.ColorObject;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.TagHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.fragments.ColorEditFragment;
import com.elrilin.vgcollectiontracker.library.fragments.ColorFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TagAddEditFragment extends AdvancedAddEditDialog
        implements ColorFragment.ColorFragmentListener, ColorEditFragment.ColorEditFragmentListener,
        AmbilWarnaDialog.OnAmbilWarnaListener {

    private MyEditText descriptionEdit;

    private Handler mHandler = new Handler();

    /**
     * Reads every view through getValueObject, so it is only safe to post once initViews has set
     * descriptionEdit and tagHelper.
     */
    Runnable doPreview = new Runnable() {
        public void run() {
            Tag tag = getValueObject();
            tagHelper.initViews(tag);
        }
    };
    private TagHelper tagHelper;

    @Override
    public Tag getValueObject() {
        Tag tag = (Tag) super.getValueObject();
        tag.getSupportedTag().setId(spinnerSupportedValues.getSelectedItemId());
        tag.setDescription(Utils.nullifyEmpty(descriptionEdit.getText().toString()));

        // The color editors are looked up through the fragment manager on each call, so both
        // fragments must be present in the activity.
        tag.setBackgroundColor(getBackgroundColorFrag().getColor());
        tag.setForegroundColor(getForegroundColorFrag().getColor());

        return tag;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.add_edit_dialog_tag;
    }

    @Override
    protected void initViews() {
        super.initViews();
        descriptionEdit = (MyEditText) getView().findViewById(R.id.descriptionEdit);
        ViewGroup layout = (ViewGroup) getView().findViewById(R.id.tagLayout);
        // The preview is drawn in the tagLayout view group; the "image_background" preference
        // defaults to false when it is unset.
        tagHelper = new TagHelper(layout, false, false,
                VGCTApplication.getSharedPrefs().getBoolean("image_background", false));

        valueEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When typing, refresh the preview
                refreshPreview();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing

            }
        });
        // Registering this class lets onColorChanged refresh the preview whenever either color
        // editor changes.
        getBackgroundColorFrag().setListener(this);
        getForegroundColorFrag().setListener(this);
    }

    private ColorEditFragment findColorEditFrag(int id) {
        return (ColorEditFragment) getActivity().getSupportFragmentManager().findFragmentById(id);
    }

    public ColorEditFragment getBackgroundColorFrag() {
        return findColorEditFrag(R.id.frag_tag_background);
    }

    public ColorEditFragment getForegroundColorFrag() {
        return findColorEditFrag(R.id.frag_tag_foreground);
    }

    /**
     * Debounces updates: three keystrokes within 100 ms each cancel the pending run, so the
     * preview is rebuilt once, 100 ms after the last change.
     */
    private void refreshPreview() {
        // Set a little delay so the tag preview isn't refreshed on every change
        mHandler.removeCallbacks(doPreview);
        mHandler.postDelayed(doPreview, 100);
    }

    @Override
    public void setPresets() {
        super.setPresets();
        Tag presetTag = null;
        if (presetObj instanceof Tag) {
            presetTag = (Tag) presetObj;
            spinnerSupportedValues.setSelection(Utils.getIndex(spinnerSupportedValues,
                    ((Tag) presetObj).getSupportedTag().getId()));
        } else {
            spinnerSupportedValues.setSelection(0);
        }
        // The description is cleared when there is no Tag preset.
        descriptionEdit.setText(presetTag != null ? presetTag.getDescription() : "");

        // A missing preset, or a null preset color, falls back to TagHelper's default colors.
        getBackgroundColorFrag()
                .setColor(presetTag != null && presetTag.getBackgroundColor() != null
                        ? presetTag.getBackgroundColor() : tagHelper.getDefaultBg());
        getForegroundColorFrag()
                .setColor(presetTag != null && presetTag.getForegroundColor() != null
                        ? presetTag.getForegroundColor() : tagHelper.getDefaultFg());
    }

    /**
     * callbackFragResID names the color editor that opened the palette; the activity's current
     * dialog is closed once the color has been applied.
     */
    @Override
    public void onColorSelected(ColorObject c, int callbackFragResID) {

        ColorEditFragment frag = (ColorEditFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(callbackFragResID);
        frag.setColor(c.getColorInt());
        getActivity().getCurrentDialog().dismiss();

    }

    @Override
    public void onColorChanged(ColorEditFragment frag) {
        refreshPreview();
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        // The ID is the Frag resID
        int resID = ((AddEditInfo) getActivity()).getAmbilId();
        ColorEditFragment frag = findColorEditFrag(resID);
        if (frag != null) {
            frag.setColor(color);
        }
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
        // Do nothing

    }

    @Override
    protected long getPresetSupportId() {
        long id = 0;
        if (presetObj != null && presetObj instanceof Tag) {
            id = ((Tag) presetObj).getSupportedTag().getId();
        }
        return id;
    }

}
