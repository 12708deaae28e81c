/*
 * Replaces the app database with a backup file in the background. It first checks that the
 * backup's storage is mounted and the file is non-empty, then copies the live database to a temp
 * file. It then either imports through DatabaseConnector or, when forced, copies the backup
 * straight over the database file. On failure the temp copy is restored, and message holds the
 * error text that setTaskCompleted shows. A successful forced import also opens the start activity
 * with reset_db_first set.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.app.Service;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.ImportDatabaseResult;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

/**
 * Imports a backed-up database file, restoring the previous database if the
 * import fails.
 */
public class ImportDatabaseFromSDTask extends AbstractImportTask<Void, Void, Boolean> {

	public static final String TAG = "ImportDatabaseFromSDTask";

	// dialog messages
	private static final String importDatabaseTitle = "Importing Database";
	private static final String importDatabaseMessage = "Importing... Please wait.";

	/**
	 * This flag is also passed as undo mode to setTaskCompleted, so forced imports get the
	 * broadcast-based tap handling.
	 */
	private boolean isForcedImport = false;

	private File backupdbFile;

	public ImportDatabaseFromSDTask(Service service, String backupDBFile) {
		super(service);
		// A null path falls back to the default backup database file from IOUtils.
		this.backupdbFile = backupDBFile != null ? new File(backupDBFile) : IOUtils
				.getBackupDatabaseFile();
	}

	public ImportDatabaseFromSDTask(Service service, String backupDBFile,
			boolean isForcedImport) {
		this(service, backupDBFile);
		this.isForcedImport = isForcedImport;
	}

	public ImportDatabaseFromSDTask(Service service) {
		this(service, null);
	}
	

	@Override
	protected void onTaskStarted() {
		// Progress is indeterminate because the task publishes no progress values.
		mNotifBuilder.setBigMessage(importDatabaseMessage)
		.setTicker("Import DB Task started...")
		.setContentIntent(
				VGCTApplication.getActivities().getMainActivityClass())
		.setTitle(importDatabaseTitle);
		mNotifBuilder.setProgressIndeterminate(true);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {

		if (!OnMediaMountedReceiver.isSDMounted(backupdbFile.getParentFile())) {
			this.message = "Error, SD card is not present";
			return false;
		}

		// File.length returns 0 both for an empty file and for one that does not exist, so this
		// one check covers both cases.
		if (backupdbFile.length() == 0) {
			this.message = "Error, database file not present or empty: \n"
					+ backupdbFile.getAbsolutePath();
			return false;
		}
		boolean success = false;

		tempdbFile = Utils.getCurrentAppTempFile("VGCollection.db");

		File dbFile = VGCTApplication.getInstance().getDatabasePath(
				"VGCollection.db");

		// keep a copy of the current database to recover from a failed import
		if (!IOUtils.copyFile(dbFile, tempdbFile)) {
			this.message = "error, could not copy db file";
			return false;
		}
		// A cancel that arrives after the safety copy deletes that copy before any import is
		// attempted.
		if (isCancelled()) {
			tempdbFile.delete();
			return false;
		}
		
		try {
			if (!isForcedImport) {
                DatabaseConnector dbCon = DatabaseConnector.getInstance();
                ImportDatabaseResult idr = dbCon.importDatabase(backupdbFile);

				// A non-null error message from the importer is kept even when the importer
				// reports success.
				success = idr.isSuccess();
				if (idr.getErrorMessage() != null) {
					this.message = idr.getErrorMessage();
				}
			} else {
				// a forced import replaces the current database file
				success = IOUtils.copyFile(backupdbFile, DatabaseConnector.getDatabaseFile());
			}

		} finally {

			try {
				// restore the copy of the original database if the import failed
				if (!success && !IOUtils.recoverDatabase(tempdbFile, dbFile)) {
					this.message = "Could not recover initial database";
				}
			} catch (Throwable t) {
				this.message = "Could not recover initial database";
				Utils.MyLog.e(TAG, this.message, t);
			}
		}
		

		return success;
	}

	@Override
	protected void onTaskCompleted(Boolean result) {
		Service service = getService();

		setTaskCompleted(this.message, result, isForcedImport);

		if (VGCTApplication.isDeveloperMode()) {
			System.out.println("isForcedImport: " + isForcedImport
					+ " sucess : " + result);
		}

		// Only a successful forced import goes on to the start activity, with the reset_db_first
		// extra set to true.
		if (isForcedImport && result) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("reset_db_first",
					true);
			service.startActivity(mNotifBuilder.createContentIntent(
					VGCTApplication.getActivities().getStartActivity(), bundle));
		}
	}

}
