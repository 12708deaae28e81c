/*
 * Base for tasks run from a Service as a foreground job with a progress notification. onPreExecute
 * clears a leftover notification, lets the subclass set up its notification, then goes foreground.
 * onPostExecute flushes queued updates, adjusts the notification, calls onTaskCompleted and stops
 * the service. onCancelled runs onTaskCancelled and stops the service with the notification
 * removed.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;

import com.elrilin.vgcollectiontracker.library.assist.VGCTNotificationBuilder;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class ForegroundAsyncTask<Params, Progress, Result> 
extends AsyncTask<Params, Progress, Result> {		
	protected final VGCTNotificationBuilder mNotifBuilder;
	
	public ForegroundAsyncTask(Service service, int notificationId){
		mNotifBuilder = new VGCTNotificationBuilder(service, notificationId);			
	}
	
	private void stopService(boolean cancelNotification){
		mNotifBuilder.stopForeground(cancelNotification);		
		// Below API 11 the notification is also cancelled explicitly.
		if(!APIUtils.isCompatWithApiLevel11())
			mNotifBuilder.cancel();														
		getService().stopSelf();
	}
	@Override
	protected void onCancelled(){				
		// The finally block stops the service even if the subclass's onTaskCancelled throws.
		try {
			onTaskCancelled();
		} finally{
			stopService(true);
		}
	}
	/**
	 * Optional code to run in case of cancel
	 */
	protected void onTaskCancelled(){		
	}
	public void cancelTask(){
		cancel(true);
	}
	protected abstract void onTaskStarted();
	@Override
	protected void onPreExecute(){
		// Cancels any notification still shown under the base id plus one before a new run starts.
		Utils.cancelNotification(getContext(), mNotifBuilder.getNotificationId()+1);

		onTaskStarted();									
		
		mNotifBuilder.setOngoingService(true);
		mNotifBuilder.startForeground();
	}
	protected abstract void onTaskCompleted(Result result);
	
	@Override
	protected void onPostExecute(Result result){
		mNotifBuilder.setForceSynchronized(true);
		if(mNotifBuilder.hasQueuedNotifications()){
			mNotifBuilder.cancelQueuedNotifications();			
			mNotifBuilder.update(); // make sure the last notification is sent
		}
		// These settings are applied before onTaskCompleted, so the subclass's final update uses
		// them.
		mNotifBuilder.setOngoingService(false)
			.setProgressIndeterminate(false)
			.incrementNotificationId();						
		
		onTaskCompleted(result);	
	
		// removes itself from FOREGROUND list and stops the service	
		mNotifBuilder.stopForeground(true);	
		
		getService().stopSelf();
	}
	protected Context getContext() {
		return mNotifBuilder.getContext();
	}
	protected Service getService(){
		// The cast assumes the builder's context is the Service given to the constructor.
		return (Service)getContext();
	}
	
	
}
