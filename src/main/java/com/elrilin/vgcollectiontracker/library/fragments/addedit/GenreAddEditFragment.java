/*
 * Genre form: it stores the linked supported genre taken from the spinner and restores that
 * selection from the preset.
 */
package com.elrilin.vgcollectiontracker.library.fragments.addedit;

import com.elrilin.vgcollectiontracker.library.assist.model.Genre;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class GenreAddEditFragment extends AdvancedAddEditDialog {

    @Override
    public Genre getValueObject() {
        Genre genreObj = (Genre) super.getValueObject();
        // Set the SupportedGenre id
        genreObj.getSupportedGenre().setId(spinnerSupportedValues.getSelectedItemId());

        return genreObj;
    }

    @Override
    public void setPresets() {
        super.setPresets();
        // Utils.getIndex finds the spinner position of the preset's supported genre id; with no
        // Genre preset, such as after onAddAnother, the first entry is selected.
        if (presetObj instanceof Genre) {
            spinnerSupportedValues.setSelection(Utils.getIndex(spinnerSupportedValues,
                    ((Genre) presetObj).getSupportedGenre().getId()));
        } else {
            spinnerSupportedValues.setSelection(0);
        }
    }

    @Override
    protected long getPresetSupportId() {
        long id = 0;
        if (presetObj != null && presetObj instanceof Genre) {
            id = ((Genre) presetObj).getSupportedGenre().getId();
        }
        return id;
    }
}
