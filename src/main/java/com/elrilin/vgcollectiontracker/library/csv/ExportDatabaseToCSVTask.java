/*
 * Exports every table listed in VGCTCSVWriter.TABLES to CSV files in the CSV backup directory
 * while showing a horizontal, non-cancelable progress dialog. doInBackground checks that storage
 * is mounted and the directory exists, then writes each table in turn through a VGCTCSVWriter. The
 * writer's progress listener forwards counts to publishProgress, and onProgressUpdate sets the
 * dialog's max, progress and message. exportTaskMessage is written on the background thread and
 * read on the UI thread by createDialog and onProgressUpdate. On success, the CSV files are
 * reported to the application listener as modified. On failure, the specific message or a generic
 * failure string is shown.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.SQLException;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.utils.CSVUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Export VGCT Database (All Tables) to CSV files.
 */
public class ExportDatabaseToCSVTask extends SpecialAsyncTask<String, Integer, Boolean> {

    /**
     * Set to "Writing <csv file name>..." before each table is exported, and shown by the dialog.
     */
    public String exportTaskMessage;
    /**
     * Set only when storage is unmounted or the directory cannot be created. Other failures leave
     * it null, so the generic export-failed string is shown.
     */
    private String message;
    private static final String TAG = ExportDatabaseToCSVTask.class.getSimpleName();
    private static final String exportTaskMessageFormat = "Writing %s...";
    private static final String exportTaskTitle = "Exporting Data to CSV";


    /**
     * The numeric progress callback is forwarded to the dialog. The text callback is ignored.
     */
    private VGCTWriter vgctWriter = new VGCTCSVWriter(
            new VGCTWriter.ProgressListener() {
                @Override
                public void onProgressChanged(int progress, int max) {
                    // Arrives in onProgressUpdate as values[0] = progress and values[1] = max.
                    publishProgress(progress, max);

                }

                @Override
                public void onProgressChanged(String message) {
                }
            });

    public ExportDatabaseToCSVTask(TaskFragment taskFragment) {
        super(taskFragment);
    }

    @Override
    public ProgressDialog createDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(exportTaskTitle);
        // Falls back to "Calculating..." when the dialog is created before the first table has set
        // a message.
        if (!Utils.isEmpty(exportTaskMessage))
            progressDialog.setMessage(exportTaskMessage);
        else
            progressDialog.setMessage("Calculating...");
        progressDialog.setIcon(R.drawable.ic_action_import_export);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    protected Boolean doInBackground(String... params) throws SQLException, RuntimeException, IllegalStateException {
        if (!OnMediaMountedReceiver.isSDMounted()) {
            message = VGCTApplication.getInstance().getString(R.string.error_sdcard_is_not_mounted);
            return false;
        }

        File dir = new File(IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.CSV));
        // The exists() check comes first because mkdirs() also returns false for a directory that
        // already exists.
        if (!dir.exists() && !dir.mkdirs()) {
            Utils.MyLog.e(TAG, "Can't create directory.");
            message = "Error, can't create backup directory";
            return false;
        }

        // If TABLES is empty, the loop never runs, finish() is skipped and the task reports
        // failure.
        boolean result = false;
        try {
            for (ITableBase table : VGCTCSVWriter.TABLES) {
                exportTaskMessage = String.format(exportTaskMessageFormat, table.getCsvFileName());
                result = vgctWriter.exportTable(table);
                // Stops at the first table that fails, leaving later tables unwritten and finish()
                // uncalled.
                if (!result)
                    return result;
            }
            if (result)
                vgctWriter.finish();

        } catch (Exception e) {
            // Any exception is logged and reported as failure. message stays unset here, so the
            // generic failure toast is shown.
            Utils.MyLog.e(TAG, null, e);
            return false;
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int i = values[0];
        int i1 = values[1];

        ProgressDialog progressDialog = getProgressDialog();
        progressDialog.setMax(i1);
        progressDialog.setMessage(exportTaskMessage);
        // Progress is applied only when it does not exceed max. For example, progress 12 with max
        // 10 updates the max and message but keeps the bar's previous value.
        if (i <= i1) {
            progressDialog.setProgress(i);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onTaskCompleted(Activity activity, Boolean result) {
        if (result) {
            MyToast.newInstance().showLong(R.string.exportsuccess);
            String[] CSVFilesArray = CSVUtils.getCSVFilesArray();
            // When the CSV file list is null, the toast is still shown but no files are reported
            // as modified.
            if (CSVFilesArray != null) {
                ArrayList<String> modifiedFiles = new ArrayList<>(Arrays.asList(CSVFilesArray));
                VGCTApplication.getListener().onFilesModified(modifiedFiles, false);
            }
        } else {
            if (!Utils.isEmpty(message))
                MyToast.newInstance().showLong(message);
            else
                MyToast.newInstance().showLong(R.string.exportfailed);
        }
    }

}
