/*
 * Screen for choosing a destination folder and starting an HTML export through
 * ExportDataServiceHelper. On creation it sets up the storage chooser, resolves the saved or
 * default location to a path shown in a TextView, and asks whether to cancel a running export when
 * launched with the CANCEL_HTML_EXPORT action. Folder choices arrive in onFolderPicked, which
 * normalises the path and persists it under "export_html_location". The start button builds a
 * bundle with that destination and copy_images, unless the application reports an import or export
 * already in progress. After creation a single-step showcase tutorial shows a warning.
 */
package com.elrilin.vgcollectiontracker.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.ShowcaseViewHelper;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants.ShowCaseViewConstants;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.dialogs.FolderPickerDialog;
import com.elrilin.vgcollectiontracker.library.exportdata.ExportDataService;
import com.elrilin.vgcollectiontracker.library.exportdata.ExportDataServiceHelper;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StorageChooserHelper;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class ExportToHtml extends BaseActivity implements
		FolderPickerDialog.FolderPickerListener, StorageChooserHelper.DialogShower, View.OnClickListener,
		MessageDialogFragment.MessageDialogFragmentListener {

	/**
	 * Appended as a subfolder when IOUtils.getRelativePathOrNull gives null for the picked folder.
	 */
	private static final String FOLDER_NAME = "VGCT html export";
	
	private ExportDataServiceHelper exportHelper;
	private StorageChooserHelper storageHelper;
	private TextView externalStoragePathTv;
	/**
	 * Resolved export destination, shown in externalStoragePathTv, sent as "dest" and saved to
	 * prefs after a pick.
	 */
	private String location;
	
	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.pro_export_to_html);
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		exportHelper = new ExportDataServiceHelper(this);
		storageHelper = new StorageChooserHelper(this, this);
		// initViews must come before initLocation, because setLocation ends in refreshLocationTv,
		// which writes to externalStoragePathTv.
		initViews();
		initLocation();
		handleIntent(getIntent());
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		showTutorial(getFirstTutorialId());
	}
	
	@Override
	public int[] getTutorialScenario() {
		return new int[] { ShowCaseViewConstants.TUTORIAL_WARNING };
	}
	
	private void initLocation() {
    	// Local variable shadowing the field; with no saved preference it falls back to the HTML
    	// backup directory from IOUtils.
    	String location = prefs.getString("export_html_location", null);
    	if (location == null) {
    		location = IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.HTML);
    	}				
    	setLocation(location);
	}
	
	/**
	 * Round-trips the input through a relative path and IOUtils.getFullPathFast. When that yields
	 * no File, the string is kept exactly as given, so the field is always set and the label
	 * always refreshed.
	 */
	private void setLocation(String location) {
		String relativePath = IOUtils.getRelativePathOrNull(location);
		
		File file = IOUtils.getFullPathFast(relativePath);

		this.location = file != null ? file.getPath() : location;
		
		refreshLocationTv();	
	}
	
	private void handleIntent(Intent intent) {
		if ("com.elrilin.vgcollectiontracker.library.CANCEL_HTML_EXPORT".equals(intent.getAction())) {
			showCancelDialog();
			// Clearing the action stops a later handleIntent on this same Intent object from
			// showing the dialog again.
			intent.setAction(null);
		}
		
	}
	
	private void showCancelDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checks again at click time, since the export may have ended while the dialog was
				// open; only then is the cancel action sent to the service.
				if (ExportDataService.isRunning()) {
					exportHelper.startWithAction("com.elrilin.vgcollectiontracker.library.CANCEL_HTML_EXPORT");
				}
			}
		};
		new AlertDialog.Builder(this)
			.setTitle("Cancel Export task?")
			.setMessage("Would like to cancel the Export to HTML task?")
			.setPositiveButton(R.string.yes, listener)
			.setNegativeButton(R.string.no, null)
		.create().show();
	}
	
	private void initViews() {
		externalStoragePathTv = (TextView) findViewById(R.id.exportFolderTv);
		
        View changeLocationBtn = findViewById(R.id.changeLocationBtn);
        
        storageHelper.init(changeLocationBtn, true);
		
	}
	
	class CopyBoxArtCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	prefs.edit().putBoolean("chkCopyBoxArtExportHtml", isChecked).apply();
        	if (isChecked) {
        		showCopyImagesInfo();
        	}
        }
    }
	
	private void showCopyImagesInfo() {
		MessageDialogFragment mdf = MessageDialogFragment.newInstance();
		mdf.setPositiveButton(R.string.ok);
		mdf.setCancelable(true);
		mdf.setMessage(getString(R.string.copy_images_warning));
		ExportToHtml.this.showDialog(mdf);
	}
	
	private void refreshLocationTv() {
		StringBuilder sb = new StringBuilder();
		// Label text is "Location:" on one line and the path on the next.
		sb.append("Location:\n").append(location);
		externalStoragePathTv.setText(sb.toString());
	}

	@Override
	public void showFolderPicker() {
		storageHelper.showDialog();
	}

	@Override
	public void onFolderPicked(String location) {
		// A folder with a relative path is stored by that relative part, which setLocation expands
		// again. Otherwise FOLDER_NAME is appended, so picking "/a/b" gives "/a/b/VGCT html
		// export" before resolution.
		String relativePath = IOUtils.getRelativePathOrNull(location);
		if (relativePath != null) {
			setLocation(relativePath);
		} else {
			setLocation(location + "/" + FOLDER_NAME);
		}
		// Saves the resolved field rather than the raw argument, so initLocation later restores
		// the same path.
		prefs.edit().putString("export_html_location", this.location).apply();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		storageHelper.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return storageHelper.onContextItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.startExportTask) {
			VGCTApplication app = VGCTApplication.getInstance();
			// The export starts only when the application reports no import or export in progress.
			if (!app.isImportingOrExporting(true)) {
				Bundle params = new Bundle();
				// copy_images is always sent as true here.
				boolean copyImages = true;
				params.putBoolean("copy_images", copyImages);
				params.putString("dest", location);
				exportHelper.start(params);
			}
		}

	}
	
	@Override
	public void onDialogButtonClick(MessageDialogFragment dialogFragment, int id, int which) {
		// Dialog button clicks are forwarded to the storage helper, which handles its own dialogs.
		storageHelper.onDialogButtonClick(dialogFragment, id, which);
	}
	
	@Override
	protected void showNextTutorial() {
		super.showNextTutorial();
		// super.showNextTutorial advances tutorialId; TUTORIAL_CLOSE means the scenario is
		// finished, so no showcase is built.
		if (tutorialId == ShowCaseViewConstants.TUTORIAL_CLOSE) {		
			return;
		}
		Utils.MyLog.d(getClass(), "ShowingNextTutorial");
		ShowcaseViewHelper srt = new ShowcaseViewHelper(this, getTutorialFragment(), shouldRunWholeTutorialScenario(), getShotId());
		switch (tutorialId) {
		case ShowCaseViewConstants.TUTORIAL_WARNING:
			srt.setTitle(R.string.showcase_exporthtml_warning_title);
			srt.setMessage(R.string.showcase_exporthtml_warning_message);
			break;
		// The scenario holds only TUTORIAL_WARNING, so any other id reaching here throws.
		default:
			throw new RuntimeException("wrong tutorialId");
		}
		srt.apply();
	}
	
	@Override
	protected int getShotId() {
		return ShowCaseViewConstants.EXPORT_HTML_SHOT_ID;
	}
}
