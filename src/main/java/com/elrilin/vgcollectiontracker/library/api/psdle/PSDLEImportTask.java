/*
 * Runs a PSDLE file import on a worker thread as a foreground task and reports its state through a
 * notification. doInBackground builds a PSDLEImportHelper from the file, a listener, the shared
 * cancel object and the overwrite flag, then returns the result of importData. The listener passes
 * progress through publishProgress to onProgressUpdate. onTaskStarted shows an indeterminate
 * notification whose content intent carries cancel=true, and onTaskCompleted replaces it with a
 * final title and message and cancel=false. setFile and setOverwriteIfExists only take effect if
 * they are called before doInBackground reads the fields.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CancelListener;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.asynctasks.ForegroundAsyncTask;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.io.IOException;

public class PSDLEImportTask extends ForegroundAsyncTask<Void, Object, Boolean> {

	private static final String importTaskMessage = "Importing games to Collection... Please wait.";

	/**
	 * The same instance is given to the helper in doInBackground, so cancelTask can reach an
	 * import that is already running.
	 */
	private Cancellable cancellable = new CancelListener();

	/**
	 * publishProgress receives value first and max second, and onProgressUpdate reads them back in
	 * that order.
	 */
	PSDLEImportHelper.PSDLEImportListener importListener = new PSDLEImportHelper.PSDLEImportListener() {
		@Override
		public void onProgressChanged(int value, int max) {
			PSDLEImportTask.this.publishProgress(value, max);
		}
	};

	private PSDLEImportHelper importHelper;

	private File file;

	private boolean overwriteIfExists;

	static final int NOTIFICATION_ID = 1444444;

	public PSDLEImportTask(Service context, File file) {
		super(context, NOTIFICATION_ID);
		this.file = file;
	}

	public void setFile(File file) {
		this.file = file;
	}

    public void setOverwriteIfExists(boolean overwriteIfExists) {
        this.overwriteIfExists = overwriteIfExists;
    }

	protected Intent createContentIntent(boolean cancel) {
		Bundle extras = new Bundle();
		extras.putBoolean("cancel", cancel);
		return mNotifBuilder.createContentIntent(
				VGCTApplication.getActivities().getPSDLEImportClass(), extras);
	}

	@Override
	protected void onTaskCancelled() {
		String message = "TGDB PSDLE Import task Cancelled!";
		MyToast.newInstance().showShort(message);
	}

	@Override
	protected void onTaskStarted() {
		mNotifBuilder.setContentIntent(createContentIntent(true));
		mNotifBuilder
				.setTitle("PSDLE Import Task")
				.setTicker("PSDLE Import task started...")
				.setProgressIndeterminate(true)
				.setMessage(importTaskMessage);
	}

	@Override
	protected void onTaskCompleted(Boolean imported) {
		String title = "PSDLE Import ";
		if (imported) title += "Completed";
		else title += "Failed";
		String message = null;
		// importHelper is null if the helper's constructor threw. When the helper has a message,
		// that message replaces the generic success or failure text.
		if (importHelper != null) {
			message = importHelper.getMessage();
		}
		if (message == null) {
			if (imported)
				message = "Successfully imported games";
			else
				message = "Failed to import games";
		}
		mNotifBuilder.setTitle(title).setBigMessage(message)
				.setProgressIndeterminate(false).setTicker(title);

		mNotifBuilder.blinkLight();

		// Once the import is over the extra is false, unlike the true set in onTaskStarted.
		Intent intent = createContentIntent(false);
		mNotifBuilder.setContentIntent(intent);
		mNotifBuilder.update();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// The values arrive as boxed Integers in (value, max) order, but setProgress takes max
		// first.
		int value = (Integer) values[0];
		int max = (Integer) values[1];
		mNotifBuilder.setProgress(max, value).update();
	}

	@Override
	public void cancelTask() {
		super.cancelTask();
		// Besides the task's own cancellation, this signals the Cancellable that the helper holds.
		cancellable.cancel();

	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			importHelper = new PSDLEImportHelper(file, importListener);
			importHelper.setCancelListener(cancellable);
			importHelper.setOverwriteIfExists(overwriteIfExists);

			return importHelper.importData();
		} catch (IOException e) {
			Utils.MyLog.e(getClass(), null, e);
		}

		return false;
	}
}
