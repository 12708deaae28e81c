/*
 * Base for wrappers that build a fragment-bound task and start it; cancel returns false unless
 * overridden.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

public abstract class AsyncTaskContainer {
	public abstract SpecialAsyncTask<?,?,?> create(TaskFragment taskFragment);
	public abstract void execute();
	public boolean cancel(){
		return false;
	}
}
