package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Dialog fragment that owns one background task created by an AsyncTaskContainer and shows that
 * task's progress dialog; it is retained so the task survives configuration changes.
 */
public class TaskFragment extends MyDialogFragment {
    private static final String TAG = TaskFragment.class.getSimpleName();
	private static final String KEY_DIALOG_PROGRESS = "progress";
	private static final String KEY_DIALOG_MAX = "max";

    // The task we are running.
    private SpecialAsyncTask<?, ?, ?> mTask;
    private AsyncTaskContainer container;
    
    public void setAsyncTaskContainer(AsyncTaskContainer container) {
    	// The task is created here, so this must be called before the fragment is added; otherwise
    	// onCreate finds no task and dismisses itself.
    	mTask = container.create(this);
    	this.container = container;
    }
    
    public boolean isTaskRunning() {
    	return mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING; 
    }
    
    public Class<?> getTaskClass() {
    	if (mTask == null) {
    		return null;
    	}
    	
    	return mTask.getClass();
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	if (mTask == null) {
    		Utils.MyLog.d(TAG, "onCreateDialog() mTask=null");
    		return super.onCreateDialog(savedInstanceState);
    	}
    	
		ProgressDialog dialog = mTask.createDialog();
		// Progress and max are restored only for determinate dialogs, and only if
		// onSaveInstanceState stored them; missing keys read back as 0.
		if (savedInstanceState != null && !dialog.isIndeterminate()) {
			dialog.setProgress(savedInstanceState.getInt(KEY_DIALOG_PROGRESS));
			dialog.setMax(savedInstanceState.getInt(KEY_DIALOG_MAX));
		}
		return dialog;
    }
    
    public ProgressDialog getProgressDialog() {
    	if (getDialog() instanceof ProgressDialog) {
    		return (ProgressDialog) getDialog();
    	} else {
    		return null;
    	}
    }
    
    /**
     * This method will only be called once when the retained
     * Fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        // Not cancelable, so the dialog cannot be dismissed while the task runs, and the user
        // cannot leave the task orphaned.
        setCancelable(false);
        
        // The task starts once, on first creation; a retained fragment does not run onCreate again
        // after rotation.
        if (mTask != null && container != null) {
        	container.execute();
        } else {
        	Utils.MyLog.d(TAG, "dismissing tf because : mTask==null || container==null");
        	dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Cancel the ongoing background operation.
     * The container gets the first chance to cancel; otherwise the task itself is cancelled.
     */
    public void cancel() {
    	if (mTask != null && container != null) {
    		// If the container reports that it handled cancellation, the task itself is not
    		// interrupted.
    		if(!container.cancel()){
    			mTask.cancel(true);
    		}    		
    	}
    }
    
    public AsyncTask<?, ?, ?> getTask() {
    	return mTask;
    }
    
    /**
     * Note that this method is <em>not</em> called when the configuration changes 
     * and the Fragment is retained.  That is, this method is only called when 
     * the Fragment's lifecycle is actually ending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
		cancel();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// The activity reference is cleared while paused so the task never touches a stopped
    	// activity.
    	if (mTask != null) mTask.setActivity(null);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	if (mTask != null) mTask.setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The new activity is reattached after re-creation because onResume alone may run later
    	// than the task's first callback.
    	if (mTask != null) mTask.setActivity(getActivity());
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	ProgressDialog dialog = getProgressDialog();
    	if (dialog != null) {
        	outState.putInt(KEY_DIALOG_MAX, dialog.getMax());
        	outState.putInt(KEY_DIALOG_PROGRESS, dialog.getProgress());
    	}
    }
}
