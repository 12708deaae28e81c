/*
 * Base for the app's background tasks. On construction each instance registers itself with the
 * shared manager under a new serial number and a group id. It takes itself out again when its work
 * ends or it is cancelled. The AsyncTask callbacks are final and forward to the onCustom hooks, so
 * subclasses plug in through doLongOperation and those hooks without bypassing that bookkeeping.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import com.litesuits.android.async.AsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VGCTAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements WeakyItem
{
	/**
	 * Group id meaning "no group"; a finder built with it matches tasks of every group.
	 */
	protected static final int DEFAULT_GROUP_ID = Integer.MAX_VALUE;
	private VGCTAsyncTaskManager mgr;
	final long uniqueId;
	private final AtomicBoolean	mRunning	= new AtomicBoolean();

	int groupId;

	/**
	 * Registration happens here, so the task can be found through the manager as soon as it is
	 * created, before execute is called.
	 */
	public VGCTAsyncTask(int groupId)
	{
		mgr = VGCTAsyncTaskManager.getInstance();
		this.groupId = groupId;
		uniqueId = VGCTIDCounter.createID();
		mgr.add(this);
	}
	
	protected void removeCurrentTask()
	{
		mgr.remove(this);
	}

	public VGCTAsyncTask()
	{
		this(DEFAULT_GROUP_ID);
	}
	
	@Override
	public long getSerialNumber()
	{
		return uniqueId;
	}

	/**
	 * True when the status reports RUNNING but doLongOperation is not executing, for example while
	 * the task waits in the executor's queue.
	 */
	public final boolean isWaiting()
	{
		return getStatus() == Status.RUNNING && !isReallyRunning();
	}

	public final boolean isReallyRunning()
	{
		return mRunning.get();
	}

	@Override
	protected final void onProgressUpdate(Progress... values)
	{
		onCustomProgressUpdate(values);
	}

	@Override
	protected final void onCancelled()
	{

	}

	@Override
	protected final void onPreExecute()
	{
		onCustomPreExecute();
	}

	/**
	 * 
	 * Runs on the UI thread before doInBackground(Params...).
	 * 
	 */
	protected void onCustomPreExecute()
	{
	}

	/**
	 * override this method to perform long operations
	 * 
	 * @param params
	 * @return
	 */
	protected abstract Result doLongOperation(Params... params);

	@Override
	protected final Result doInBackground(Params... params)
	{
		// A task cancelled before its turn skips the work and leaves mRunning false.
		if (isCancelled())
		{
			return null;
		}
		mRunning.set(true);
		try
		{
			return doLongOperation(params);
		}
		finally
		{
			// Runs whether doLongOperation returns or throws, so a finished task is always
			// unregistered.
			mRunning.set(false);
			mgr.remove(this);
		}
	}

	@Override
	protected final void onPostExecute(Result result)
	{
		onCustomPostExecute(result);
	}

	protected final void baseCancelTask() {
		cancel(true);
		customCancelTask();
	}

	/**
	 * Removes the task at once only when it is not inside doLongOperation. A running task stays
	 * registered until the finally block in doInBackground removes it.
	 */
	public final void cancelTask() {
		baseCancelTask();
		if(!isReallyRunning()) {
			mgr.remove(this);
		}
	}

	public void customCancelTask() {

	}

	@Override
	protected final void onCancelled(Result result)
	{
		// A task cancelled or dropped before it started never reaches doInBackground's finally.
		mgr.remove(this);
		onCustomCancelled(result);
	}

	protected void onCustomCancelled(Result result) {
		onCustomCancelled();
	}

	protected void onCustomCancelled() {

	}

	protected void onCustomPostExecute(Result result)
	{
	}

	protected void onCustomProgressUpdate(Progress... values)
	{
	}
}
