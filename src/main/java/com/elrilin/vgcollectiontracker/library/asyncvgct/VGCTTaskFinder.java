/*
 * Names the tasks a query targets. It holds a class obtained from Utils.getParameterClass on the
 * finder's own subclass, plus a group id. The manager matches the class exactly and then calls
 * filter, which accepts any group when the finder was built with the default id.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class VGCTTaskFinder<T extends VGCTAsyncTask<?, ?, ?>>
{
	private final Class<T>	taskClass;
	private int groupId;
	private boolean hasNoId;

	public VGCTTaskFinder()
	{
		this(VGCTAsyncTask.DEFAULT_GROUP_ID);
	}

	public VGCTTaskFinder(int groupId) {
		taskClass = Utils.getParameterClass(getClass());
		this.groupId = groupId;
		this.hasNoId = groupId == VGCTAsyncTask.DEFAULT_GROUP_ID;
	}

	protected Class<T> getTaskClass() {
		return taskClass;
	}

	public boolean filter(@NonNull T task)
	{
		if (hasNoId) return true;
		return groupId == task.groupId;
	}

	public int getGroupId() {
		return groupId;
	}
}
