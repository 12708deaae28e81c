/*
 * Runs an HTML export in the background and handles requests to cancel it. A normal start intent
 * reads the destination folder and two image flags from its extras, then launches a new export
 * task. The cancel action cancels the running task, or stops the service if no task is running. A
 * static flag follows the service's started and stopped callbacks so that other code can poll it.
 */
package com.elrilin.vgcollectiontracker.library.exportdata;

import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

/**
 * simple class that will start the ExportDatabaseToHtmlTask and handle cancel
 * requests
 * 
 */
public class ExportDataService extends BaseSerivce {
	public static final String INTENT_EXTRA_COPY_IMAGES = "copy_images";
	public static final String INTENT_EXTRA_REF_IMAGES = "ref_images";

	public static final String INTENT_EXTRA_DEST = "dest";

	public static final String ACTION_CANCEL_ALL = "com.elrilin.vgcollectiontracker.library.CANCEL_HTML_EXPORT";

	private ExportDatabaseToHtmlTask exportHtmlTask;

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		final String action = intent.getAction();
		if (ACTION_CANCEL_ALL.equals(action)) {
			// With no task running there is nothing to cancel, so the service stops itself instead
			// of staying alive.
			if (!Utils.isRunning(exportHtmlTask)) {
				stopSelf();
			} else {
				exportHtmlTask.cancelTask();
			}
		} else {
			// The dest extra is required, because new File(null) throws a NullPointerException
			// when it is missing.
			final String dest = intent.getStringExtra(INTENT_EXTRA_DEST);
			final boolean copyImages = intent.getBooleanExtra(
					INTENT_EXTRA_COPY_IMAGES, false);
			final boolean refImages = intent.getBooleanExtra(
					INTENT_EXTRA_REF_IMAGES, false);

			// Each start intent replaces the field with a new task, so a later cancel reaches only
			// the task started most recently.
			exportHtmlTask = new ExportDatabaseToHtmlTask(this,
					new File(dest), copyImages, refImages);
			Utils.executeAsyncTask(exportHtmlTask);
		}
	}

	private static boolean isRunning;

	@Override
	protected void onServiceStarted() {
		isRunning = true;
	}

	@Override
	protected void onServiceStopped() {
		isRunning = false;
	}

	public static boolean isRunning() {
		return isRunning;
	}

}
