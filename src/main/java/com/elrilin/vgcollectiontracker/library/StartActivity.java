package com.elrilin.vgcollectiontracker.library;

import android.app.AlertDialog;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.assist.DBUpgradeAlrightTool;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * The launcher screen: opens (and so creates or upgrades) the database before the main screen
 * starts. If that fails, the error stays on screen with the offer to send the bug report.
 */
public abstract class StartActivity extends BaseActivity {

	private boolean crashed;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		try {
			DatabaseConnector.getInstance();
		} catch (RuntimeException e) {
			crashed = true;
			Utils.MyLog.e(StartActivity.class, null, e);
			new AlertDialog.Builder(this)
					.setTitle(R.string.errorTitle)
					.setMessage("The database could not be opened: " + e.getMessage() + "\n\nSend the bug report?")
					.setPositiveButton(android.R.string.ok, (dialog, which) -> new DBUpgradeAlrightTool(this).sendReport())
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
					.show();
		}
	}

	protected boolean hasCrashed() {
		return crashed;
	}

	protected void startMainActivity() {
		startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));
		finish();
	}
}
