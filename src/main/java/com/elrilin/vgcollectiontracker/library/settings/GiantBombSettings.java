/*
 * Shows a settings screen for a Giant Bomb API key and a region choice, both kept in shared
 * preferences. The layout is set in onPreBaseCreate and the views are wired in initViews from
 * onBaseCreate. setSavedPreferences fills the views from the "giantbomb_api_key" and
 * "pref_giantbomb_region" keys, and saveSettings writes them back under the same keys. onStart
 * pre-fills an empty key field from the clipboard when the clipboard text looks like a key.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.assist.MyClipboardManager;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.BaseTextViewHelper;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

public abstract class GiantBombSettings extends BaseSettingsActivity {

	private MyEditText apiKeyEdit;
	private MySpinner spinnerRegions;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_giantbomb);
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		initViews();
	}

    private void showInfoDialog() {
        // The check keeps a second tutorial dialog from opening over the first; the message is an
        // HTML string resource rendered through Html.fromHtml.
        if (!isDialogShowing()) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance();
            dialogFragment.setMessage(Html.fromHtml(getString(R.string.giantbomb_api_key_tutorial)), true);
            dialogFragment.setCancelable(true);
            showDialog(dialogFragment);
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
        // look for api keys in clipboard
        if (apiKeyEdit.length() == 0) {
            // The clipboard is read only while the field is empty, so a key already typed or
            // loaded is never overwritten.
            String apiKey = MyClipboardManager.getInstance().readFromClipboard();
            // The value is taken only if it is exactly 40 characters of lowercase letters and
            // digits; uppercase text or text padded with spaces is rejected.
            if (apiKey != null && apiKey.length() == 40 && apiKey.matches("^[a-z0-9]*$")) { // look for a match
                apiKeyEdit.setText(apiKey);
            }
        }
	}

	public void initViews() {
        apiKeyEdit = (MyEditText) findViewById(R.id.apiKeyEdit);
        // The field's drawable button is always shown and opens the API key tutorial; plain clicks
        // on the field do nothing.
        apiKeyEdit.setTextViewListener(new BaseTextViewHelper.TextViewHelperListener() {
            @Override
            public void onNormalClick(TextView v) {

            }

            @Override
            public boolean shouldShowDrawableButton(TextView v) {
                return true;
            }

            @Override
            public void onDrawableButtonClick(TextView v) {
                showInfoDialog();
            }
        });

        spinnerRegions = (MySpinner) findViewById(R.id.spinnerRegions);
        // Position 0 holds the "Select Region" placeholder and the region enum names follow it, so
        // the placeholder matches no region.
        Utils.setSpinnerAdapter(this, spinnerRegions, Utils.joinArrays(
            String.class, new String[] { "Select Region" }, Utils.getStringArray(GiantBombRegionEnum.class))
        );
	}

	@Override
	protected void setSavedPreferences() {
		// The stored key wins; the field's current text is used only when the key has never been
		// saved.
		String apiKey = prefs.getString("giantbomb_api_key", apiKeyEdit.getText().toString());
		apiKeyEdit.setText(apiKey);
        // The spinner holds the region names, so the stored id is selected by its region's name.
        GiantBombRegionEnum region = GiantBombRegionEnum.fromId(prefs.getLong("pref_giantbomb_region", 0L));
        Utils.setSpinnerSelection(spinnerRegions, region != null ? region.toString() : null);
	}

    /**
     * Maps the spinner's selected text back to a region id by comparing it with each enum's
     * toString; the "Select Region" placeholder matches none and yields 0.
     */
    private long getRegionId() {
        long regionId = 0;
        String regionName = spinnerRegions.getSelectedItem().toString();
        for (GiantBombRegionEnum gfre : GiantBombRegionEnum.values()) {
            if (regionName.equals(gfre.toString())) {
                return gfre.getId();
            }
        }
        return regionId;
    }

    @Override
    protected void saveSettings(SharedPreferences.Editor editor) {
        // The key is trimmed before saving, so stray whitespace from pasting is not stored.
        editor.putString("giantbomb_api_key", apiKeyEdit.getText().toString().trim());
        editor.putLong("pref_giantbomb_region", getRegionId());
		editor.apply();
	}

}
