/*
 * Drives one HTML export on a background thread and reports through a foreground notification. The
 * constructor wires a progress listener into the HTML writer, so each writer callback becomes a
 * publishProgress call. onProgressUpdate then tells a String (a new status line) apart from an
 * Integer pair (progress, max). doInBackground checks the storage card, then calls init,
 * exportTables and finish in that order, stopping at the first false. On completion the
 * notification shows success or the stored error. On success a file listener is also told when the
 * export went to the current HTML backup folder.
 */
package com.elrilin.vgcollectiontracker.library.exportdata;

import android.app.Service;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.asynctasks.ForegroundAsyncTask;
import com.elrilin.vgcollectiontracker.library.csv.VGCTHTMLWriter;
import com.elrilin.vgcollectiontracker.library.csv.VGCTHTMLWriter2;
import com.elrilin.vgcollectiontracker.library.csv.VGCTWriter;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;

/**
 * Class that will handle the export of data from the database to the HTML file
 * 
 */
public class ExportDatabaseToHtmlTask extends
		ForegroundAsyncTask<String, Object, Boolean> {
	private static final String TAG =  ExportDatabaseToHtmlTask.class.getSimpleName();
	private static final int NOTIFICATION_ID = 932388888;
	public static final String FILE_NAME = "VGCollectionTracker.html";

	private static final String exportTaskTitle = "Exporting Data to HTML";
	private static final String exportTaskMessageFormat = "Generating %s...";
	public String exportTaskMessage = "Initializing...";

	private String message;
	private VGCTHTMLWriter vgctWriter;
	private File destFolder;

	public ExportDatabaseToHtmlTask(Service service, File destFolder,
			boolean copyImages, boolean refImages) {
		super(service, NOTIFICATION_ID);
		this.destFolder = destFolder;
		// Titles and counts arrive as different types so onProgressUpdate can split them by the
		// first value. For example, progress 3 of 10 publishes [3, 10] as the varargs array.
		VGCTWriter.ProgressListener progressListener = new VGCTWriter.ProgressListener() {

			@Override
			public void onProgressChanged(int progress, int max) {
				publishProgress(new Integer[] { progress, max });

			}

			@Override
			public void onProgressChanged(String title) {
				publishProgress(title);

			}
		};
		vgctWriter = new VGCTHTMLWriter2(progressListener, destFolder,
				copyImages);
	}

	@Override
	public void cancelTask() {
		// The writer is cancelled first so its own work can stop. Then cancel(true) marks the task
		// cancelled and requests interruption of the background thread.
		vgctWriter.cancel();
		cancel(true);
	}

	@Override
	protected void onTaskCancelled() {
		MyToast.newInstance().showLong(getTitle() + " cancelled!");
	}

	private Intent getCancelIntent() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("cancel_csv_import", true);
		return mNotifBuilder.createContentIntent(VGCTApplication.getActivities().getExportToHtmlClass(), bundle);
	}

	@Override
	protected void onTaskStarted() {
		mNotifBuilder.setContentIntent(getCancelIntent());
		mNotifBuilder.setBigMessage(exportTaskMessage)
		            .setTitle(exportTaskTitle)
		            .setTicker(getTitle() + " started...")
		            .setProgressIndeterminate(true);

	}

	@Override
	protected Boolean doInBackground(final String... args)
			throws SQLException, RuntimeException, IllegalStateException {
		// Only this branch sets message. Any other failure leaves it null, and onTaskCompleted
		// then falls back to the generic error text.
		if (!OnMediaMountedReceiver.isSDMounted()) {
			message = VGCTApplication.getInstance().getString(R.string.error_sdcard_is_not_mounted);
			return false;
		}

		// Any exception is logged and turned into false, so it reaches onTaskCompleted as an
		// ordinary failure rather than crashing the background thread.
		try {

			boolean result = vgctWriter.init();
			if (!result) {
				return false;
			}

			publishProgress(String.format(exportTaskMessageFormat, FILE_NAME));
			result = vgctWriter.exportTables(FILE_NAME);
			if (!result) {
				return result;
			}
			result = vgctWriter.finish();

			return result;
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// A String replaces the status line. Anything else is read as an Integer progress followed
		// by its max, exactly as the listener publishes them.
		Object obj = values[0];
		if (obj instanceof String) {
			exportTaskMessage = obj.toString();
			mNotifBuilder.setBigMessage(exportTaskMessage);
		} else {
			int progress = (Integer) obj;
			int max = (Integer) values[1];
			mNotifBuilder.setProgress(max, progress);
		}
		// One update call pushes either kind of change to the visible notification.
		mNotifBuilder.update();
	}

	@Override
	protected void onTaskCompleted(Boolean result) {
		final String title;
		String msg;
		if (result) {
			title = getTitle() + " Completed";
			msg = getService().getString(R.string.exportsuccess);
			syncDropbox();
		} else {
			title = getTitle() + " Failed";
			msg = message;
			if(msg == null){
				msg = getService().getString(R.string.error_unknown); 
			}
			
		}
		mNotifBuilder.setTitle(title)
	                .setTicker(title)
	                .setBigMessage(msg)
	                .update();

	}
	
    private void syncDropbox() {
    	// Files are reported as modified only when the export folder is the configured HTML backup
    	// folder. Exports to any other destination are left alone.
    	if(IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.HTML).equals(destFolder.getPath())){
    		ArrayList<String> dest = IOUtils.list(destFolder, true);
    		VGCTApplication.getListener().onFilesModified(dest, false);
       	}
    }


	
	
	private String getTitle(){
		return "Export to HTML task";
	}

}
