/*
 * Base for activity-facing tasks hosted by a TaskFragment, which owns the progress dialog. The
 * task holds weak references to the fragment and the current activity, so it can outlive an
 * activity being recreated. When finished, onPostExecute delivers the result through
 * onTaskCompleted, which BaseActivity defers until resumed, and marks the task completed.
 * Completion dismisses the fragment once an activity is attached, either at that moment or later
 * in setActivity.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.elrilin.vgcollectiontracker.library.base.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class SpecialAsyncTask<Params, Progress, Result> 
extends AsyncTask<Params, Progress, Result> {

	/**
	 * Ensures the fragment is dismissed at most once.
	 */
	private boolean isDismissed = false;
	private WeakReference<Activity> mActivity;
	/**
	 * Remembers completion, so an activity attached after the task finished still triggers the
	 * dismissal.
	 */
	private boolean mCompleted = false;
	private final WeakReference<TaskFragment> taskFragment;
	
	public SpecialAsyncTask(TaskFragment f){									
		this.taskFragment = new WeakReference<TaskFragment>(f);
	}
	private TaskFragment getTaskFragment(){
		return taskFragment.get();
	}
	protected FragmentActivity getActivity(){
		if(getTaskFragment() == null)
			return null;
		else
			return getTaskFragment().getActivity();
	}	
	protected ProgressDialog getProgressDialog(){		
		// Throws NullPointerException if the fragment has already been collected.
		return getTaskFragment().getProgressDialog();		
	}
	public abstract ProgressDialog createDialog();
	
	/* Subclasses handle the result in onTaskCompleted instead of this method. */	
	@Override
	protected final void onPostExecute(final Result result){		
		// This can be null if the fragment was collected; onTaskCompleted then gets a null
		// activity through the else branch.
		final Activity activity = getActivity();
		// BaseActivity defers the completion until it is resumed
		if(activity instanceof BaseActivity){				
			((BaseActivity)activity).postOnResume(new Runnable() {
				
				@Override
				public void run() {
					setCompleted();
					onTaskCompleted(activity, result);
				}			
			}, getClass().getSimpleName());
		} else {
			setCompleted();
			onTaskCompleted(activity, result);	
		}			
	}	
	protected final void setCompleted(){
		mCompleted = true;
		this.notifiyActivityTaskCompleted();
	}
	public void setActivity(Activity a){
		mActivity = new WeakReference<Activity>(a);		
		if(mCompleted)
			notifiyActivityTaskCompleted();
	}
	private void notifiyActivityTaskCompleted(){
		// Dismissal needs a live attached activity and fragment; otherwise it waits for a later
		// setActivity call.
		if(mActivity != null 
				&& mActivity.get() != null 
				&& this.taskFragment.get() != null 
				&& !isDismissed){
			this.taskFragment.get().dismiss();
			isDismissed = true;
		}
	}
	protected void onTaskCompleted(Activity a, Result result){}

	public static interface AsyncTaskListener {
		public abstract void onPreExecute();
		public abstract void doInBackground();
		public abstract void onPostExecute();
	}
	
}
