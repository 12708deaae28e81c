/*
 * Process-wide registry of live VGCTAsyncTask instances, created lazily by getInstance. Tasks add
 * and remove themselves, and finders query them by exact class and group id. The map holds tasks
 * through weak references, so a task nobody else references can drop out of lookups once it is
 * collected. Each map access runs while synchronized on the manager.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VGCTAsyncTaskManager
{
	private static final boolean	LOGGING	= true;
	private Weaky<VGCTAsyncTask<?, ?, ?>>	queue;

	private static boolean isLogging()
	{
		return LOGGING && VGCTApplication.isDeveloperMode(true);
	}

	private static VGCTAsyncTaskManager	sInstance;

	private VGCTAsyncTaskManager()
	{
		// 200 is WeakyMap's cleanup threshold: cleared references are scanned only once the map
		// holds at least that many entries.
		queue = new WeakyMap<VGCTAsyncTask<?, ?, ?>>(200);
	}

	private Collection<VGCTAsyncTask<?, ?, ?>> getTasks()
	{
		return queue.values();
	}

	protected void add(VGCTAsyncTask<?, ?, ?> task)
	{
		synchronized (this)
		{
			if (isLogging())
			{
				Utils.MyLog.d(getClass(), "add: " + task.getClass().getSimpleName() + " - " + task.groupId);
			}
			queue.add(task);
		}
	}

	/**
	 * Only flags each matching task through baseCancelTask. The tasks leave the map later, through
	 * onCancelled or doInBackground's finally.
	 */
	public <T extends VGCTAsyncTask<?, ?, ?>> void cancelAll(VGCTTaskFinder<T> taskFinder)
	{
		List<T> tasks = getAsyncTasks(taskFinder);
		synchronized (this)
		{
			for (VGCTAsyncTask t : tasks)
			{
				t.baseCancelTask();
			}
		}
	}

	protected void remove(VGCTAsyncTask<?, ?, ?> task)
	{
		synchronized (this)
		{
			queue.remove(task);
			if (isLogging())
			{
				Utils.MyLog.d(getClass(), "remove: " + task.getClass().getSimpleName() + " - " + task.groupId);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends VGCTAsyncTask<?, ?, ?>> T getAsyncTask(VGCTTaskFinder<T> taskFinder)
	{
		synchronized (this)
		{
			Collection<VGCTAsyncTask<?, ?, ?>> tasks = getTasks();
			for (VGCTAsyncTask<?, ?, ?> t : tasks)
			{
				// The class comparison is exact, so subclasses are not matched. Because filter
				// runs only after the class check passes, the unchecked cast hands it the right
				// type.
				if (
					t.getClass() == taskFinder.getTaskClass() && 
					taskFinder.filter((T) t)
				   )
				{
					return (T) t;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T extends VGCTAsyncTask<?, ?, ?>> List<T> getAsyncTasks(@NonNull VGCTTaskFinder<T> taskFinder)
	{
		synchronized (this)
		{
			List<T> list = new ArrayList<T>();
			Collection<VGCTAsyncTask<?, ?, ?>> tasks = getTasks();
			for (VGCTAsyncTask<?, ?, ?> t : tasks)
			{
				if (
					t.getClass() == taskFinder.getTaskClass() && 
					taskFinder.filter((T) t)
				   )
				{
					list.add((T) t);
				}
			}
			return list;
		}
	}

	public static synchronized VGCTAsyncTaskManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new VGCTAsyncTaskManager();
		}
		return sInstance;
	}
}
