/*
 * Platform form: the spinner selection becomes the linked supported platform, and a Platform
 * preset's link is shown again when editing.
 */
package com.elrilin.vgcollectiontracker.library.fragments.addedit;

import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class PlatformAddEditFragment extends AdvancedAddEditDialog {

    @Override
    public Platform getValueObject() {
        Platform platformObj = (Platform) super.getValueObject();
        // Set the SupportedPlatform id
        platformObj.getSupportedPlatform().setId(spinnerSupportedValues.getSelectedItemId());

        return platformObj;
    }

    @Override
    public void setPresets() {
        super.setPresets();
        // A non-Platform or null preset resets the spinner to position 0.
        if (presetObj instanceof Platform) {
            spinnerSupportedValues.setSelection(Utils.getIndex(spinnerSupportedValues,
                    ((Platform) presetObj).getSupportedPlatform().getId()));
        } else {
            spinnerSupportedValues.setSelection(0);
        }
    }

    @Override
    protected long getPresetSupportId() {
        long id = 0;
        if (presetObj != null && presetObj instanceof Platform) {
            id = ((Platform) presetObj).getSupportedPlatform().getId();
        }
        return id;
    }
}
