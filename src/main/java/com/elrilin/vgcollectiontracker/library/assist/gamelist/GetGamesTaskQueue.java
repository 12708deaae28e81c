/*
 * Keeps the three most recently pushed GetGamesTasks in a ring buffer. A fourth push cancels and
 * drops the oldest, and tasks can be cancelled all at once or by holder.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class GetGamesTaskQueue {
	protected static final int MAX = 3;
	protected GetGamesTask[] tasks = new GetGamesTask[MAX];
	protected int index = 0;

	public GetGamesTaskQueue() {
	}

	/**
	 * After three pushes index is 3; the next push wraps it to 0 and cancels the task in slot 0.
	 * Only a task that has not been started yet is executed, but it is stored in either case.
	 */
	public void pushAndExecute(GetGamesTask task, ListHolder holder, String keywords) {
		deleteOldTasks();
		tasks[index] = task;
		if (Utils.isPending(task)){
			task.execute(holder, keywords);
		}
		index++;
	}

	public void cancelAllTasks() {
		for (GetGamesTask task : tasks) {
			if (task != null) {
				task.cancelTask();
			}
		}
	}

	public void cancelTask(ListHolder holder) {
		for (GetGamesTask task : tasks) {
			if (task != null && task.getHolder() == holder) {
				task.cancelTask();
			}
		}
	}

	protected void deleteOldTasks() {
		if (index >= MAX) {
			index = 0;
		}
		GetGamesTask task = tasks[index];
		if (task != null) {
			task.cancelTask();
			tasks[index] = null;
		}
	}
}
