/*
 * Builds email intents that send either a diagnostic bug report or a database backup, and opens a
 * chooser for them. Both builders copy the live database, and for reports the preferences, into
 * temp files tracked in temp, turn the files into stream URIs and fill in a subject and body.
 * deleteTemp later schedules those copies for removal. Each build clears temp first, so only the
 * latest email's copies are tracked.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.csv.VGCTCSVWriter;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.util.BeforeUpgradeBackupUtil;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.Maps;
import java8.util.stream.StreamSupport;

public class DBUpgradeAlrightTool {

    /**
     * Temp copies made for the latest email; the intent builders clear it before adding, and
     * deleteTemp acts on what remains.
     */
    List<File> temp = new ArrayList<File>();
    Activity baseActivity;

    public DBUpgradeAlrightTool(Activity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void deleteTemp() {
        // Deletion is deferred by 60 seconds per file, so the copies still exist for a moment
        // after the receiving app gets their URIs.
        StreamSupport.stream(temp).forEach(f -> Utils.deleteFileLater(f, TimeUnit.SECONDS.toMillis(60L)));
    }

    private File copyPrefsToReadableLocation() {
        File file = Utils.getDefaultAppTempFile("prefs.txt");
        // Deleting first makes sure no earlier prefs copy is left in place before the new text is
        // written.
        file.delete();
        IOUtils.writeText(file, buildPrefsText());
        temp.add(file);
        return file;
    }

    public void sendReport() {
        // If no activity can take the chooser, a long toast is shown instead of the exception
        // escaping.
        try {
            baseActivity.startActivity(Intent.createChooser(createIntent(),
                    "Send bug report using"));
        }
        catch (android.content.ActivityNotFoundException ex) {
            MyToast.newInstance().showLong("There are no email clients installed.");
        }
    }

    /**
     * Same as sendReport(), but the outcome is delivered to the activity's onActivityResult under
     * requestCode.
     */
    public void sendReport(int requestCode) {
        try {
            baseActivity.startActivityForResult(Intent.createChooser(createIntent(), "Send bug report using"), requestCode);

        }
        catch (android.content.ActivityNotFoundException ex) {
            MyToast.newInstance().showLong("There are no email clients installed.");
        }
    }

    public void backupDatabaseToEmail(int requestCode) {
        try {
            baseActivity.startActivityForResult(Intent.createChooser(createIntentEmailBackup(),
                    "Send backup email using"), requestCode);

        }
        catch (android.content.ActivityNotFoundException ex) {
            MyToast.newInstance().showLong("There are no email clients installed.");
        }
    }

    private String createBackupEmailMessage() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Row count of each table:\n");

        // One line per table in VGCTCSVWriter.TABLES, with underscores in its name shown as
        // spaces, e.g. "- game platform: 12" for a table named game_platform holding 12 rows.
        for (ITableBase tableBase : VGCTCSVWriter.TABLES) {
            long rowCount = DatabaseConnector.getInstance().getRowCount(tableBase);
            stringBuilder.append("- ");
            stringBuilder.append(tableBase.toString().replace("_", " "));
            stringBuilder.append(": ");
            stringBuilder.append(rowCount);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }

    private Intent createIntentEmailBackup() {
        // Clearing first means deleteTemp after this email covers only this database copy.
        temp.clear();
        File db = copyDatabaseToReadableLocation();
        Uri[] uris = Utils.toUriArray(new LinkedList<>(Arrays.asList(db)));
        ArrayList<Uri> files = new ArrayList<>(Arrays.asList(uris));

        String msg = createBackupEmailMessage();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The message/rfc822 type steers the chooser toward email apps rather than every app that
        // accepts files.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, "VGCollectionTracker Database Backup " + Utils.getCurrentDate());
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        return intent;
    }

    private Intent createIntent() {
        temp.clear();
        File db = copyDatabaseToReadableLocation();
        // Up to five attachments: the database and prefs copies are created here, while the newest
        // pre-upgrade backup, the custom backup and the log may be null or absent and are filtered
        // out below.
        File dbAlrightBackup = new BeforeUpgradeBackupUtil().getNewestBackup();
        File customBackup = IOUtils.getBackupDatabaseFile();
        File log = Utils.CustomLogWriter.getLogFile();
        File prefs = copyPrefsToReadableLocation();

        List<File> files = new LinkedList<>(Arrays.asList(db, dbAlrightBackup, customBackup, log, prefs));
        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(getClass(), "----FILES EMAIL DB ALRIGHT----");
            int i = 1;
            for (File file : files) {
                Utils.MyLog.d(getClass(),
                        "File " + i++ + ": " + (file != null && file.exists()));
            }
        }
        {
            // Drops null or non-existent files before conversion, so only real files become
            // attachment URIs; the iterator is used so entries can be removed while walking the
            // list.
            Iterator<File> iterator = files.iterator();
            while (iterator.hasNext()) {
                File file = iterator.next();
                if (file == null || !file.exists()) {
                    iterator.remove();
                }
            }
        }

        Uri[] uris = Utils.toUriArray(files);
        ArrayList<Uri> uriList = new ArrayList<>(Arrays.asList(uris));

        ErrorReporter reporter = ErrorReporter.getInstance();
        String errorInfo = reporter.CreateInformationString();
        // The body puts device details from ErrorReporter first, then a prompt for the user to
        // describe the bug.
        String msg = "==Device Info==" + Utils.getLineSeparator() + errorInfo + "=========================\n" +
                Utils.getLineSeparator() +
                "bug description (please fill this in): ";

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, "VGCT Bug Report");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreports@example.com"});
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        return intent;
    }

    private File copyDatabaseToReadableLocation() {
        File file = Utils.getDefaultAppTempFile("VGCollection.db");
        // Deleting first avoids reusing a stale copy; the file joins temp before copying, so it is
        // tracked for deleteTemp even if the copy throws.
        file.delete();
        temp.add(file);
        IOUtils.copyFile(DatabaseConnector.getDatabaseFile(), file);
        return file;
    }

    private String buildPrefsText() {
        final StringBuilder sb = new StringBuilder();
        // One line per preference, e.g. key chkIgnoreTheFromTitle with value true becomes
        // k:'chkIgnoreTheFromTitle' v:'true'.
        Maps.forEach(VGCTApplication.getSharedPrefs().getAll(), (k, v) ->
                sb.append(String.format("k:'%s' v:'%s'\n", k, v)));
        return sb.toString();
    }
}
