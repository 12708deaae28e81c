/*
 * Base for settings screens built on BaseActivity and its inherited prefs. onStart loads the saved
 * preferences through the subclass's setSavedPreferences. onPause hands an editor to the
 * subclass's saveSettings. The options menu offers a reset that clears every preference. The
 * isStartingUp flag is true from onBaseCreate until the first onStart has applied the saved
 * values, and subclasses can query it through isStartingUp().
 */
package com.elrilin.vgcollectiontracker.library.base;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public abstract class BaseSettingsActivity extends BaseActivity {

    private boolean isStartingUp;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Stays true while setSavedPreferences first populates the screen in onStart.
        isStartingUp = true;
    }

    protected void resetToDefaults(String msg) {
        // Does nothing while the application reports an import or export in progress, so
        // preferences are not cleared mid-transfer.
        if (VGCTApplication.getInstance().isImportingOrExporting(true))
            return;

        // Removes every key, not only this screen's, before the storage path and the screen are
        // rebuilt from defaults.
        prefs.edit().clear().apply();
        IOUtils.loadPrefAppStoragePath(); // Rebuild the paths
        // Re-applies the now-default values before the reload.
        setSavedPreferences();
        Utils.reload(this);
        new MyToast().showShort(msg);
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onPause() {
        super.onPause();
        // The editor is passed on without apply or commit here, so persisting the edits is left to
        // the subclass's saveSettings.
        saveSettings(prefs.edit());
    }

    @Override
    protected void onStart() {
        super.onStart();
        setSavedPreferences();
        // Cleared only after setSavedPreferences, so callbacks fired while values are restored
        // still see isStartingUp() as true.
        isStartingUp = false;
    }

    protected abstract void saveSettings(SharedPreferences.Editor editor);

    protected abstract void setSavedPreferences();

    protected boolean isStartingUp() {
        return isStartingUp;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.resetToDefaults) {
            resetToDefaults("Settings have been reset");
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

}
