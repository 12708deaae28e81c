/*
 * Wraps a YoopsieService connection; with no service available, all tasks count as finished and
 * cancelAll does nothing and returns false.
 */
package com.elrilin.vgcollectiontracker.library.api.yoopsie;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class YoopsieServiceHelper extends ServiceHelper<YoopsieService> {

	public YoopsieServiceHelper(Context context) {
		super(context);
	}

	public boolean areAllTasksFinished() {
		return getService() == null || getService().areAllTasksFinished();
	}

	@Override
	public void stop() {
		super.stop();
	}

	public boolean cancelAll() {
		final YoopsieService service = getService();
		if (service != null) {
			service.cancelAll();
			return true;
		}
		return false;
	}

}
