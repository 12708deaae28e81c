/*
 * Lets the user pick which storage volume a folder picker starts from. init wires a button. With a
 * secondary volume, a click opens a context menu whose choice reaches onContextItemSelected;
 * without one, the folder picker opens directly if storage is mounted. The chosen path is kept in
 * root, which getRoot hands to the picker, defaulting to primary external storage. On KitKat and
 * later, choosing the secondary volume first shows a confirm dialog, and onDialogButtonClick then
 * switches root to the app's own folder on that volume.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.MyEnvironmentCompat;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.fragments.ConfirmFragment;
import com.elrilin.vgcollectiontracker.library.fragments.FolderPickerDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageChooserHelper implements MessageDialogFragment.MessageDialogFragmentListener {

	public interface DialogShower {
		public void showFolderPicker();
	}

	static final String D_T 				= "confg_diaog";

	/**
	 * Only set when a secondary volume exists. Index 0 is primary external storage and index 1 the
	 * secondary one.
	 */
	private List<File> volumes;
	private BaseActivity mVgctActivity;
	private DialogShower mDialogShower;
	/**
	 * Null means no volume has been chosen yet, and getRoot then falls back to primary external
	 * storage.
	 */
	private String root = null;

	private boolean hasSecondaryStorage;

	public StorageChooserHelper(BaseActivity vgctActivity, DialogShower dialogShower) {
		this.hasSecondaryStorage = StorageUtils.hasSecondaryStorage();
		this.mVgctActivity = vgctActivity;
		this.mDialogShower = dialogShower;

		if (hasSecondaryStorage) {
			volumes = new ArrayList<File>(2);
			volumes.add(StorageUtils.EXTERNAL_STORAGE);
			volumes.add(StorageUtils.SECONDARY_STORAGE);
		}
	}

	/**
	 * Sets up the click listener; with a secondary storage, a click opens the volume Context Menu
	 * 
	 * @param v - The button to listen to
	 */
	public void init(View v, final boolean checkIfImporting) {
		// Registering is what lets openContextMenu below show the volume menu for this view.
		if (hasSecondaryStorage)
			mVgctActivity.registerForContextMenu(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When requested, a click during an import or export is ignored.
				if (checkIfImporting) {
					if (VGCTApplication.getInstance().isImportingOrExporting(true))
						return;
				}
				if (hasSecondaryStorage()) {
					mVgctActivity.openContextMenu(v);
				} else {
					if (OnMediaMountedReceiver.isSDMounted())
						mDialogShower.showFolderPicker();
					else
						MyToast.newInstance().showLong(R.string.error_sdcard_is_not_mounted);
				}
			}
		});
	}

	public boolean hasSecondaryStorage() {
		return hasSecondaryStorage;
	}

	public List<File> getVolumes() {
		return volumes;
	}

	public void showDialog() {
		//Pass in our values to our new Dialog
		FolderPickerDialogFragment folderPickerDialog = FolderPickerDialogFragment.newInstance(getRoot());
		mVgctActivity.showDialog(folderPickerDialog);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		mVgctActivity.getMenuInflater().inflate(R.menu.context_storage_volume_menu, menu);
		menu.setHeaderTitle("Choose Storage");
	}

	/**
	 * Handles the chosen storage volume
	 */
	public boolean onContextItemSelected(MenuItem item) {
		File volume;
		if (volumes != null) {
			// The menu item's order is used as the list index, so the items in the menu resource
			// are expected to have orders 0 and 1, in the same order as volumes.
			volume = volumes.get(item.getOrder());
		} else {
			volume = StorageUtils.EXTERNAL_STORAGE;
		}

		if (volume == null) {
			// Incase we have not found an external directory
			MyToast.newInstance().showLong(R.string.error_unknown);
			return true;
		}

		// Root is cleared so the picker waits for the confirm dialog's answer instead of opening
		// here.
		if (isSDCardRestricted(volume)) {
			root = null;
			showWarningDialogKitkat();
		} else {
			root = volume.getAbsolutePath();
		}

		if (root != null) {
			if (OnMediaMountedReceiver.isSDMounted(root)) {
				mDialogShower.showFolderPicker();
			} else {
				MyToast.newInstance().showLong(R.string.error_sdcard_is_not_mounted);
			}
		}

		return true;
	}

	public String getRoot() {
		if (root == null) {
			root = MyEnvironmentCompat.getExternalStorageDirectory().getAbsolutePath();
		}
		return root;
	}

	final private void showWarningDialogKitkat() {
		String packageExternalStoragePath = StorageUtils.getPackageExternalStoragePath(StorageUtils.SECONDARY_STORAGE);
		String warnStr = mVgctActivity.getString(R.string.warning_kitkat_sdcard) + ":\n%s\n\nWARNING: If you uninstall this app, Android will delete that folder!";
		// 177 is the request type that onDialogButtonClick matches to recognise this dialog's
		// answer.
		ConfirmFragment dialog = ConfirmFragment.newInstance(177);
		dialog.setTitle(R.string.attention);
		dialog.setMessage(StringUtils.format(warnStr, new Object[]{packageExternalStoragePath}));
		mVgctActivity.showDialog(dialog, D_T);
	}

	private boolean isSDCardRestricted(File volume) {
		// Only the secondary volume on KitKat or later counts as restricted.
		return APIUtils.isCompatWith(Build.VERSION_CODES.KITKAT) && volume.equals(StorageUtils.SECONDARY_STORAGE);
	}

	@Override
	public void onDialogButtonClick(MessageDialogFragment fragment, int requestType, int whichButton) {
		if (requestType == 177) {
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// The app's own folder on the secondary volume replaces the volume root the user
				// picked.
				root = StorageUtils.getPackageExternalStoragePath(StorageUtils.SECONDARY_STORAGE);
				if (OnMediaMountedReceiver.isSDMounted(root)) {
					mDialogShower.showFolderPicker();
				} else {
					MyToast.newInstance().showLong(R.string.error_sdcard_is_not_mounted);
				}
			} else if (whichButton == ConfirmFragment.RE_SHOW) {
				showWarningDialogKitkat();
			}
		}
	}
}
