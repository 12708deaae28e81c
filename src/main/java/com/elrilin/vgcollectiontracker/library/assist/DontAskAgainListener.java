/*
 * Saves the inverse of a checkbox under the given preference key: ticking "don't ask again" stores
 * false, and unticking stores true.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.widget.CompoundButton;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;

public class DontAskAgainListener implements CompoundButton.OnCheckedChangeListener {

    private String key;

    public DontAskAgainListener(String key) {
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        VGCTApplication.getSharedPrefs().edit().putBoolean(key, !checked).apply();
    }
}
