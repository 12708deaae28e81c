/*
 * Service that starts at most one database import and one CSV import at a time, chosen by the task
 * id extra of each incoming intent, and that can cancel a running CSV import. A static flag is set
 * when the service starts and cleared when it stops, so other code can ask isRunning whether the
 * service is alive.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ImportDataService extends BaseSerivce {

	public static final String INTENT_EXTRA_TASK_ID = "task_ID";
	public static final String INTENT_EXTRA_CANCEL_CSV_IMPORT = "cancel_csv_import";
	public static final String INTENT_EXTRA_FORCED_IMPORT = "forced_import";
	public static final String INTENT_EXTRA_BACKUP_DB_FILE = "backup_db_file";

	public static final int TASK_DB = 11;
	public static final int TASK_CSV = 12;

	private ImportDatabaseFromSDTask importDbTask;
	private ImportDatabaseFromCSVTask importCsvTask;

	private static boolean isRunning;

	@Override
	protected void onServiceStarted() {
		isRunning = true;
	}

	@Override
	protected void onServiceStopped() {
		isRunning = false;
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);

		// A cancel request is handled before any task is dispatched and never starts a task.
		if (intent.hasExtra(INTENT_EXTRA_CANCEL_CSV_IMPORT)) {
			if (Utils.isRunning(importCsvTask)) {
				importCsvTask.cancel(true);
			} else if (isRunning) {
				// nothing left to cancel, so stop the service
				stopSelf();
			}
			return;
		}

		// A missing task id gives -1, which falls to the default branch and is only logged.
		int taskId = intent.getIntExtra(INTENT_EXTRA_TASK_ID, -1);
		executeTask(intent, taskId);
	}

	private void executeTask(Intent intent, int taskId) {
		switch (taskId) {
		case TASK_DB:
			// A second TASK_DB request while one is running is ignored, together with its file
			// name and forced flag.
			if (!Utils.isRunning(importDbTask)) {
				boolean isForcedImport = intent.getBooleanExtra(
						INTENT_EXTRA_FORCED_IMPORT, false);
				String backupDBFile = intent
						.getStringExtra(INTENT_EXTRA_BACKUP_DB_FILE);
				// A null backup file name makes the task use the default backup database file.
				importDbTask = new ImportDatabaseFromSDTask(this,
						backupDBFile, isForcedImport);
				Utils.executeAsyncTask(importDbTask);
			}
			break;
		case TASK_CSV:
			if (!Utils.isRunning(importCsvTask)) {
				importCsvTask = new ImportDatabaseFromCSVTask(this);
				Utils.executeAsyncTask(importCsvTask);
			}
			break;
		default:
			Utils.MyLog.d(getClass(), "error executing task with id: " + taskId);
		}
	}

	public static boolean isRunning() {
		return isRunning;
	}
}
