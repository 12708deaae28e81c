/*
 * Decides when to ask the user to back up the game database, and shows that prompt. The preference
 * "date_last_db_backup" holds the time of the last "no" answer. isReady needs the scheduler
 * enabled, at least 7 days since that time and, if a backup file exists, at least 7 days since it
 * was modified. shouldPromptToBck also needs no import or export in progress; outside the free
 * version it further needs the last Dropbox upload to be over 20 days old or never done. Yes opens
 * the activity's export prompt; no restarts the 7-day wait.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.GameListPager;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.DontAskAgainListener;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class BackupScheduler {
    /**
     * Counted in days, because it is compared with getDateDiff in TimeUnit.DAYS.
     */
    static final long DIFF = 7; // 1 week
    GameListPager mActivity;
    SharedPreferences prefs;

    public BackupScheduler(GameListPager activity) {
        mActivity = activity;
        prefs = VGCTApplication.getSharedPrefs();
    }

    /**
     * Storing the current time keeps isReady false for the next 7 days.
     */
    public void delaySchedule() {
        prefs.edit().putLong("date_last_db_backup", System.currentTimeMillis()).apply();
    }

    public boolean isEnabled() {
        // Defaults to true, so prompts stay on until this key is stored as false.
        return prefs.getBoolean("backup_scheduler", true);
    }

    /**
     * A value of 0 or less means never, which counts as due. Example: a time 8 days ago gives a
     * diff of 8, which is at least 7, so it returns true; 6 days ago returns false.
     */
    private boolean validateMilis(long millis) {
        long latest = millis;
        if (latest > 0) {
            long diff = Utils.getDateDiff(new Date(latest), new Date(System.currentTimeMillis()), TimeUnit.DAYS);
            if (diff >= DIFF) {//1 week
                return true;
            }
        } else {//or never was done.
            return true;
        }
        return false;
    }

    /**
     * Both ages must pass; a missing backup file counts as due.
     */
    public boolean isReady() {
        if (isEnabled()) {
            long latest = prefs.getLong("date_last_db_backup", 0);
            if (validateMilis(latest)) {
                File f = IOUtils.getBackupDatabaseFile();
                if (f.exists()) {
                    return validateMilis(f.lastModified());
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private AlertDialog.Builder getDialogBuilder(DialogInterface.OnClickListener onYesListener, DialogInterface.OnClickListener onNoListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.schedule_backup_prompt_title);

        builder.setPositiveButton(R.string.yes, onYesListener);

        builder.setNegativeButton(R.string.no, onNoListener);
        return builder;
    }

    @SuppressLint("InflateParams")
    protected void showPromptToBackupDialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.message_with_checkbox, null);
        CheckBox chk1 = ((CheckBox) view.findViewById(R.id.chk1));
        // Uses the same key that isEnabled reads, so ticking the box can turn the scheduler off.
        chk1.setOnCheckedChangeListener(new DontAskAgainListener("backup_scheduler"));
        AlertDialog.Builder builder = getDialogBuilder((dialog, which) -> mActivity.promptToExportDatabase(), (dialog, which) -> delaySchedule()).setView(view);
        chk1.setText(R.string.dontAskAgain);
        ((TextView) view.findViewById(R.id.tv1)).setText(R.string.schedule_backup_prompt_msg);
        builder.show();
    }

    public void promptIfShould() {
        if (shouldPromptToBck()) {
            showPromptToBackupDialog();
        }
    }

    public boolean shouldPromptToBck() {
        // Checks the cheap global state first; isReady also reads the backup file on disk.
        if (VGCTApplication.getInstance().isImportingOrExporting(false) || !isReady()) {
            return false;
        }
        if (Utils.isFreeVersion()) {
            return true;
        } else {
            long lastUpload = prefs.getLong("dropbox_last_upload_date", 0);
            if (lastUpload > 0) {
                long diff = Utils.getDateDiff(new Date(lastUpload), new Date(System.currentTimeMillis()), TimeUnit.DAYS);
                // Strictly greater, so an upload exactly 20 days old does not prompt.
                if (diff > 20) {
                    return true;
                }
            } else {//Never done
                return true;
            }
            return false;
        }
    }
}
