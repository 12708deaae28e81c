/*
 * Service helper whose isBusy gives false while getService returns null, and otherwise asks the
 * BulkDownloaderService.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class BulkDownloaderServiceHelper extends ServiceHelper<BulkDownloaderService> {

	public BulkDownloaderServiceHelper(Context context) {
		super(context);
	}

	public boolean isBusy() {
		return getService() != null && getService().isBusy();
	}

}
