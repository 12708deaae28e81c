/*
 * Gives callers a view of the shared task manager limited to one finder. Every count, lookup and
 * cancel passes the same finder, so each one applies only to tasks of that exact class and group.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import java.util.List;

public class VGCTAsyncHelper<T extends VGCTAsyncTask<?, ?, ?>>
{
	private VGCTAsyncTaskManager  mgr;
	private VGCTTaskFinder<T> taskFinder;

	public VGCTAsyncHelper(VGCTTaskFinder<T> taskFinder)
	{
		this.taskFinder = taskFinder;
		mgr = VGCTAsyncTaskManager.getInstance();
	}

	public boolean hasTasks()
	{
		return !isEmpty();
	}

	public int getAsyncTaskCount() {
		List<T> asyncTasks = getAsyncTasks();
		return asyncTasks != null ? asyncTasks.size() : 0;
	}

	/**
	 * Asks for just the first match instead of building the full list.
	 */
	public boolean isEmpty()
	{
		return getAsyncTask() == null;
	}
	
	public void cancelAll()
	{
		mgr.cancelAll(taskFinder);
	}

	public T getAsyncTask() {
		return mgr.getAsyncTask(taskFinder);
	}

	public List<T> getAsyncTasks() {
		return mgr.getAsyncTasks(taskFinder);
	}
}
