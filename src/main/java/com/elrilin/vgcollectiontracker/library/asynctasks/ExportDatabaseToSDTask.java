/*
 * Exports the app database to external storage in the background, behind a titled, non-cancelable
 * dialog. doInBackground first checks that the SD card is mounted and otherwise delegates to
 * IOUtils. onTaskCompleted picks a toast and then notifies the activity through
 * ExportDatabaseTaskListener.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class ExportDatabaseToSDTask extends SpecialAsyncTask<String, Void, Boolean> {
	private static final String exportDatabaseMessage = "Exporting... Please wait";
	private static final String exportDatabaseTitle = "Exporting Database";
	/**
	 * Set on the worker thread only when the card is not mounted. onTaskCompleted reads it to
	 * choose a specific failure toast.
	 */
	private String message;
	public interface ExportDatabaseTaskListener{
		void onExportCompleted(boolean success);
	}	
	
	private ExportDatabaseTaskListener getListener(){
		return (ExportDatabaseTaskListener)getActivity();
	}
	public ExportDatabaseToSDTask(TaskFragment f){
		super(f);
	}
	@Override
	public ProgressDialog createDialog() {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setTitle(exportDatabaseTitle);
		d.setIcon(R.drawable.ic_action_import_export);
		d.setMessage(exportDatabaseMessage);
		d.setCancelable(false);
		return d;
	}
	
	@Override
	protected Boolean doInBackground(String... filename) {
		// The filename arguments are never read; IOUtils decides the export target.
		if(!OnMediaMountedReceiver.isSDMounted()){
			message = VGCTApplication.getInstance().getString(R.string.error_sdcard_is_not_mounted);
			return false;
		}
		return IOUtils.exportDatabase();
	}

	@Override
	protected void onTaskCompleted(Activity a, Boolean success) {
		// Toast order is: the success text; else the stored message if it is non-empty; else the
		// generic failure text.
		if (success)
			MyToast.newInstance().showLong(R.string.exportsuccess);
		else if(!Utils.isEmpty(message))
			MyToast.newInstance().showLong(message);
		else 
			MyToast.newInstance().showLong(R.string.exportfailed); 
		// The listener runs after the toast in all three cases.
		getListener().onExportCompleted(success);
	}	

	@Override
	protected void onPreExecute() {}
}
