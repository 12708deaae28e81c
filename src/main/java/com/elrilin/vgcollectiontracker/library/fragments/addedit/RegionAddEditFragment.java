/*
 * Region form: the linked supported region code is read from the spinner on save and selected
 * again from a RegionCodeClass preset.
 */
package com.elrilin.vgcollectiontracker.library.fragments.addedit;

import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeClass;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class RegionAddEditFragment extends AdvancedAddEditDialog {

    @Override
    public RegionCodeClass getValueObject() {
        RegionCodeClass regionCodeClassObj = (RegionCodeClass) super.getValueObject();
        // Set the SupportedRegionCode id
        regionCodeClassObj.getSupportedRegionCode().setId(spinnerSupportedValues.getSelectedItemId());

        return regionCodeClassObj;
    }

    @Override
    public void setPresets() {
        super.setPresets();
        // The preset's supported region code id is converted to a spinner position; otherwise the
        // first row is shown.
        if (presetObj instanceof RegionCodeClass) {
            spinnerSupportedValues.setSelection(Utils.getIndex(spinnerSupportedValues,
                    ((RegionCodeClass) presetObj).getSupportedRegionCode().getId()));
        } else {
            spinnerSupportedValues.setSelection(0);
        }
    }

    @Override
    protected long getPresetSupportId() {
        // 0 is passed to the support queries when there is no region preset.
        long id = 0;
        if (presetObj != null && presetObj instanceof RegionCodeClass) {
            id = ((RegionCodeClass) presetObj).getSupportedRegionCode().getId();
        }
        return id;
    }
}
