/*
 * Settings screen for box art downloads, stored in the shared preferences. onBaseCreate finds the
 * views and fills the source spinner with a "No preference" entry followed by every BoxArtSource
 * name. setSavedPreferences loads each stored value into its view, and saveSettings parses and
 * writes them back.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.BoxArtSource;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

/**
 * Settings screen for the maximum box art size, the preferred box art source and what else is
 * downloaded with it (back cover, screenshots).
 */
public abstract class BoxArtSettings extends BaseSettingsActivity {

	private EditText imageMaxSizeEdit;
	private MySpinner spinnerBoxArtSource;
	private CheckBox chkDownloadBackCover;
	private EditText screenshotsCountEdit;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_boxart);
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		imageMaxSizeEdit = (EditText) findViewById(R.id.imageMaxSizeEdit);
		chkDownloadBackCover = (CheckBox) findViewById(R.id.chkDownloadBackCover);
		screenshotsCountEdit = (EditText) findViewById(R.id.screenshotsCountEdit);

		// Position 0 means no preferred source; the others hold the names getBoxArtSource reads.
		spinnerBoxArtSource = (MySpinner) findViewById(R.id.spinnerBoxArtSource);
		Utils.setSpinnerAdapter(this, spinnerBoxArtSource, Utils.joinArrays(
				String.class, new String[] { "No preference" }, Utils.getStringArray(BoxArtSource.class)));
	}

	@Override
	protected void setSavedPreferences() {
		// The default 0 is shown as the text "0".
		imageMaxSizeEdit.setText(String.valueOf(prefs.getInt("image_max_size_px", 0)));
		BoxArtSource source = BoxArtSource.getBoxArtSource(prefs.getString("prefBoxArtSource", null));
		// The spinner position is the ordinal plus one for the leading entry, e.g. the first
		// constant is position 1; a missing or unknown name gives null and selects position 0.
		spinnerBoxArtSource.setSelection(source != null ? source.ordinal() + 1 : 0);
		chkDownloadBackCover.setChecked(prefs.getBoolean("tgdb_download_back_cover", false));
		screenshotsCountEdit.setText(String.valueOf(prefs.getInt("download_screenshots_count",
				PrefDefaults.DOWNLOAD_SCREENSHOTS_COUNT)));
	}

	@Override
	protected void saveSettings(SharedPreferences.Editor editor) {
		// An empty or invalid number is stored as 0.
		editor.putInt("image_max_size_px", Utils.toInt(imageMaxSizeEdit.getText().toString()));
		// Stores the selected item's text so getBoxArtSource can map it back; position 0 stores
		// null, which the SharedPreferences editor treats as removing the key.
		editor.putString("prefBoxArtSource", spinnerBoxArtSource.getSelectedItemPosition() > 0
				? spinnerBoxArtSource.getSelectedItem().toString() : null);
		editor.putBoolean("tgdb_download_back_cover", chkDownloadBackCover.isChecked());
		editor.putInt("download_screenshots_count", Utils.toInt(screenshotsCountEdit.getText().toString()));
		editor.apply();
	}
}
