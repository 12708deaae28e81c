/*
 * Settings screen with two checkboxes for notification ticker toasts and the backup reminder,
 * loaded from and written back to the shared preferences.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;

/**
 * Settings screen for the toast ticker of notifications and the backup reminder.
 */
public abstract class GeneralSettings extends BaseSettingsActivity {

	private CheckBox chkToastTicker;
	private CheckBox chkBackupScheduler;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_general);
	}

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		chkToastTicker = (CheckBox) findViewById(R.id.chkToastTicker);
		chkBackupScheduler = (CheckBox) findViewById(R.id.chkBackupScheduler);
	}

	@Override
	protected void setSavedPreferences() {
		// The unset default comes from PrefDefaults, while the backup reminder below defaults to
		// on.
		chkToastTicker.setChecked(prefs.getBoolean("enable_toast_notification_ticker",
				PrefDefaults.ENABLE_TOAST_NOTIFICATION_TICKER));
		chkBackupScheduler.setChecked(prefs.getBoolean("backup_scheduler", true));
	}

	@Override
	protected void saveSettings(SharedPreferences.Editor editor) {
		editor.putBoolean("enable_toast_notification_ticker", chkToastTicker.isChecked());
		editor.putBoolean("backup_scheduler", chkBackupScheduler.isChecked());
		// apply writes the change to disk in the background rather than blocking.
		editor.apply();
	}
}
