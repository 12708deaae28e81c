/*
 * Shows a settings screen for the app's external storage folder, the CSV separator symbol and a
 * flag that forces date values to be written as text. Folder choice is handed to
 * StorageChooserHelper, which receives this activity as its dialog shower. A picked folder comes
 * back through onFolderPicked into the path TextView, which also survives recreation through the
 * instance state. Dialog button clicks and context menu events are forwarded to the same helper.
 * saveSettings stores the separator and flag and, when no dialog is showing, moves app storage to
 * the displayed path through ChangeAppStorageDirHelper before the editor is applied.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.ChangeAppStorageDirHelper;
import com.elrilin.vgcollectiontracker.library.base.BaseSettingsActivity;
import com.elrilin.vgcollectiontracker.library.dialogs.FolderPickerDialog;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StorageChooserHelper;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StorageSettings extends BaseSettingsActivity
		implements StorageChooserHelper.DialogShower,
		FolderPickerDialog.FolderPickerListener,
		MessageDialogFragment.MessageDialogFragmentListener {

	private CheckBox chkForceDateValuesAsText;
	private List<String> separatorSymbolArray;
	private Button pickExternalStorageBtn;
	private MySpinner spinnerSeparators;
	private StorageChooserHelper storageHelper;
	private TextView externalStoragePathTv;

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);

		// The helper must exist before initViews runs, because initViews calls storageHelper.init.
		storageHelper = new StorageChooserHelper(this, this);

		// A list position is used as a spinner position in both directions: indexOf when loading
		// and get when saving.
		separatorSymbolArray = new ArrayList<>(Arrays.asList(getResources()
				.getStringArray(R.array.separator_symbol_array)));

		initViews();
	}

	@Override
	public void showFolderPicker() {
		storageHelper.showDialog();
	}

	@Override
	public void onFolderPicked(String folder) {
		// The picked folder is only shown at this point; it is written when saveSettings runs.
		File pickedFile = IOUtils.getExternalStorageFromPath(folder);
		externalStoragePathTv.setText(pickedFile.getAbsolutePath());
	}

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.settings_storage);
	}

	@Override
	protected ViewGroup getViewGroupForPadding() {
		// Padding goes to the first child of the base container rather than to the container
		// itself.
		return (ViewGroup) super.getViewGroupForPadding().getChildAt(0);
	}

	@Override
	public void onDialogButtonClick(MessageDialogFragment dialog,
									int dialogId, int buttonId) {
		storageHelper.onDialogButtonClick(dialog, dialogId, buttonId);

	}

	public void initViews() {
		pickExternalStorageBtn = (Button) findViewById(R.id.pick_external_storage_folder);
		externalStoragePathTv = (TextView) findViewById(R.id.external_storage_folder_path);
		storageHelper.init(pickExternalStorageBtn, true);

		spinnerSeparators = (MySpinner) findViewById(R.id.spinnerSeparators);
		chkForceDateValuesAsText = (CheckBox) findViewById(R.id.chkForceDatesExcel);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps a picked but unsaved path across activity recreation, and onRestoreInstanceState
		// puts it back.
		outState.putString("externalStorageDir", externalStoragePathTv.getText().toString());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		externalStoragePathTv.setText(savedInstanceState.getString("externalStorageDir"));
	}

	@Override
	protected void setSavedPreferences() {
        String externalDir = IOUtils.getCurrentExternalAppStorageDirectory();
		externalStoragePathTv.setText(externalDir);

		// indexOf gives -1 when nothing is stored or the symbol is not in the array. The check
		// also skips index 0, so for example a stored symbol at index 2 selects position 2, while
		// -1 or 0 leaves the spinner where it is.
		int separatorPosition = separatorSymbolArray.indexOf(prefs.getString("csv_separator", null));
		if (separatorPosition > 0) {
			spinnerSeparators.setSelection(separatorPosition);
		}

		chkForceDateValuesAsText.setChecked(prefs.getBoolean(
                "chkForceDatesAsText", false));
	}

    @Override
    protected void saveSettings(SharedPreferences.Editor editor) {

        // The selected position indexes the separator array, so the stored value is the symbol
        // itself rather than the position.
        editor.putString("csv_separator", separatorSymbolArray.get(spinnerSeparators.getSelectedItemPosition()));
        editor.putBoolean("chkForceDatesAsText", chkForceDateValuesAsText.isChecked());

        // The storage move is skipped while a dialog is showing.
        if (!isDialogShowing()) {
            String externalStorageDir = externalStoragePathTv.getText().toString();
            ChangeAppStorageDirHelper helper = new ChangeAppStorageDirHelper(this, externalStorageDir, true);
            helper.moveAndSave();
        }

        editor.apply();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		storageHelper.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context menu selections are handled entirely by the storage helper, and its result is
		// returned.
		return storageHelper.onContextItemSelected(item);
	}
}
