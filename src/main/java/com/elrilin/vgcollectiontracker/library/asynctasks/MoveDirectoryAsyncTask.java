/*
 * Moves the app storage directory from one path to another as a foreground service job with a
 * notification. onTaskStarted sets up an indeterminate notification, and doInBackground performs
 * the move. onTaskCompleted either commits the new path or restores the old one in shared
 * preferences, updates the notification text and calls an optional listener. In testing mode no
 * files are moved and the old path is restored.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public class MoveDirectoryAsyncTask extends ForegroundAsyncTask<Void,Void,Boolean>{	
	
	private final static int NOTIFICATION_ID = 1247787771; 
	public final static boolean TESTING_MODE = false;
	private MoveDirListener listener;
	private String 
	from,
	to;
	
	/**
	 * VGCTApplication decides whether testing mode is on, with TESTING_MODE as its input.
	 */
	boolean isTestingMode(){
		return VGCTApplication.isDeveloperMode(TESTING_MODE);
	}
	
	public static interface MoveDirListener{
		public abstract void onMoved(boolean success);
	}
	
	public MoveDirectoryAsyncTask(Service service, String from, String to) {
		super(service, NOTIFICATION_ID);
        this.from = from;
        this.to = to;
	}
	
	public void setListener(MoveDirListener l){
		this.listener = l;
	}	
	
	@Override
	protected void onTaskStarted() {
		mNotifBuilder.setTitle("Moving App Storage Directory")
		.setTicker("Moving App Storage Directory")
		.setProgressIndeterminate(true);
		// The content intent wraps an empty Intent and is one-shot.
		mNotifBuilder.setBigMessage(StringUtils.format("Copying files from '%s' to '%s'", from, to))
		.setContentIntent(PendingIntent.getActivity(getService().getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_ONE_SHOT));
	}
	
	@Override
	protected void onTaskCompleted(Boolean success) {
		// Runs on failure or in testing mode. It writes the old path back to the
		// externalStorageDir preference and reloads it. apply updates the in-memory preferences
		// before saving, so the reload sees the old value.
		if(isTestingMode() || !success){
			// Restore the previous path if the directory was not moved
			VGCTApplication.getSharedPrefs().edit()
				.putString("externalStorageDir", from)
				.apply();
			IOUtils.loadPrefAppStoragePath();
		}
		
		// Only a real, successful move notifies the application of the new path.
		if(!isTestingMode() && success){					
			VGCTApplication.getInstance().onAppStoragePathChanged();					
		}		
		String title,message;
		if(success){
			title = "Successfully Moved Directory";			
			message = StringUtils.format("All files were successfully moved from '%s' to '%s'", from, to);
		} else {
			title = "Failed to Move Directory";
			message = StringUtils.format("Failed to move one or more files from '%s' to '%s'", from , to);
		}
		mNotifBuilder.setBigMessage(message)
		.setTicker(title)
		.update();
		// The listener is optional, because setListener may never be called.
		if(listener != null){
			listener.onMoved(success);
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// In testing mode the task reports success without touching any file.
		if(!isTestingMode())
			return IOUtils.moveDirectory(from, to, true);
		else
			return true;
	}
	
}
