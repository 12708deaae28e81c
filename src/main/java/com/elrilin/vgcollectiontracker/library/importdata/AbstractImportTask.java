/*
 * Shared base for import tasks that run in the foreground from a Service, all posting to one fixed
 * notification id. While they work, subclasses put error text in message and a safety copy of the
 * database in tempdbFile. When they finish they call setTaskCompleted, which turns the outcome
 * into the final notification: its title, text, actions and the intent fired when it is tapped.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.asynctasks.ForegroundAsyncTask;
import com.elrilin.vgcollectiontracker.library.receiver.ImportDataReceiver;

import java.io.File;

public abstract class AbstractImportTask<Params, Progress, Result> extends
		ForegroundAsyncTask<Params, Progress, Result> {

	private static final int NOTIF_ID = 1234567;

	protected String message;

	protected File tempdbFile;

	public AbstractImportTask(Service service) {
		super(service, NOTIF_ID);
	}

	/**
	 * In undo mode the tap goes through a broadcast to ImportDataReceiver that carries the
	 * notification id and the target intent as extras. Otherwise the builder's own pending intent
	 * opens the target directly.
	 */
	protected void setTaskCompleted(String importedFileName,
			boolean importSuccess, boolean undoMode) {
		int resTitle;
		String contentMessage;
		ImportUtil importUtil = new ImportUtil(mNotifBuilder);

		if (importSuccess) {
			resTitle = R.string.import_task_completed;
			contentMessage = ImportUtil.getMessage(importedFileName, undoMode);
			importUtil.addActions();
		} else {
			resTitle = R.string.import_task_failed;
			// A failed import with no message set falls back to the generic unknown-error text.
			if (this.message == null) {
				this.message = getContext().getString(R.string.error_unknown);
			}
			contentMessage = this.message;
			importedFileName = contentMessage; // the result dialog shows the same message
		}
		String title = getContext().getString(resTitle);

		mNotifBuilder.setTitle(title).setBigMessage(contentMessage);

		mNotifBuilder.setTicker(title).setProgressIndeterminate(false);

		Intent intentTarget = importUtil.createContentIntent(importedFileName,
				importSuccess);

		PendingIntent contentIntent;
		if (undoMode) {
			Intent intent = new Intent(
					ImportDataReceiver.ACTION_CONTENT_CLICK);
			intent.putExtra(ImportDataReceiver.INTENT_EXTRA_CANCEL_NOTIFICATION,
					mNotifBuilder.getNotificationId());
			intent.putExtra(ImportDataReceiver.INTENT_EXTRA_TARGET_INTENT,
					intentTarget);
			// FLAG_CANCEL_CURRENT cancels any earlier pending broadcast with request code 0, so
			// the extras always come from this completion.
			contentIntent = PendingIntent.getBroadcast(
					mNotifBuilder.getContext(), 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			contentIntent = mNotifBuilder.createPendingIntent(intentTarget);
		}

		importUtil.init(importedFileName, importSuccess, !undoMode,
				contentIntent);

		mNotifBuilder.update();
	}

	public interface ImportTaskListener {

		void onOk();

		void onUndo(boolean undoSuccess);
	}

}
