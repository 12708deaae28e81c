package com.elrilin.vgcollectiontracker.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.psdle.PSDLEImportService;
import com.elrilin.vgcollectiontracker.library.api.psdle.PSDLEImportServiceHelper;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Picks a CSV file exported by PSDLE and starts PSDLEImportService on it; the service's
 * notification shows the progress and the result, and opens this screen with the "cancel" extra.
 */
public class PSDLEImport extends BaseActivity implements View.OnClickListener {

	private static final int PICK_FILE_REQUEST = 1;
	private static final String PICKED_FILE = "psdle_import.csv";
	private static final String KEY_FILE = "psdle_file";

	private PSDLEImportServiceHelper serviceHelper;
	private TextView fileTv;
	private CheckBox overwriteChk;
	private File file;

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.psdle_import);
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setTitle(R.string.psdle_import_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		serviceHelper = new PSDLEImportServiceHelper(this);
		fileTv = (TextView) findViewById(R.id.psdleFileTv);
		overwriteChk = (CheckBox) findViewById(R.id.psdleOverwriteChk);

		if (savedInstanceState != null && savedInstanceState.getString(KEY_FILE) != null) {
			file = new File(savedInstanceState.getString(KEY_FILE));
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent.getBooleanExtra("cancel", false)) {
			// Removed so that recreating the screen does not ask again.
			intent.removeExtra("cancel");
			if (PSDLEImportService.isRunning()) {
				showCancelDialog();
			}
		}
	}

	private void showCancelDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.psdle_import_cancel_title)
				.setMessage(R.string.psdle_import_cancel_message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The import can finish while the dialog is open.
						if (PSDLEImportService.isRunning()) {
							Bundle params = new Bundle();
							params.putInt(PSDLEImportService.INTENT_EXTRA_COMMAND,
									PSDLEImportService.COMMAND_CANCEL_ALL);
							serviceHelper.start(params);
						}
					}
				})
				.setNegativeButton(R.string.no, null)
				.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.psdlePickFileBtn) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, getString(R.string.psdle_import_pick_file)),
					PICK_FILE_REQUEST);
		} else if (v.getId() == R.id.psdleStartBtn) {
			startImport();
		}
	}

	private void startImport() {
		if (file == null) {
			showMessageShort(R.string.psdle_import_no_file);
		} else if (PSDLEImportService.isRunning()) {
			showMessageShort(R.string.psdle_import_running);
		} else if (!VGCTApplication.getInstance().isImportingOrExporting(true)) {
			Bundle params = new Bundle();
			params.putInt(PSDLEImportService.INTENT_EXTRA_COMMAND, PSDLEImportService.COMMAND_EXECUTE_TASK);
			params.putString(PSDLEImportService.INTENT_EXTRA_FILE, file.getAbsolutePath());
			params.putBoolean(PSDLEImportService.INTENT_EXTRA_OVERWRITE_EXISTING, overwriteChk.isChecked());
			serviceHelper.start(params);
			showMessageLong(R.string.psdle_import_started);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_FILE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		file = copyToCache(uri);
		if (file != null) {
			fileTv.setText(getString(R.string.psdle_import_file, getDisplayName(uri)));
		} else {
			fileTv.setText(R.string.psdle_import_no_file);
			showMessageLong(R.string.psdle_import_file_error);
		}
	}

	/**
	 * The service reads a file path, so the picked document is copied into the cache folder.
	 */
	private File copyToCache(Uri uri) {
		InputStream in;
		try {
			in = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			Utils.MyLog.e(getClass(), null, e);
			return null;
		}
		File copy = new File(getCacheDir(), PICKED_FILE);
		return in != null && IOUtils.copyStreamToFile(in, copy) ? copy : null;
	}

	private String getDisplayName(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
		String name = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name != null ? name : uri.getLastPathSegment();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString(KEY_FILE, file.getAbsolutePath());
		}
	}
}
