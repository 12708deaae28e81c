/*
 * Wraps access to SteamImportService; isBusy is false when no service is available and otherwise
 * asks the service.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.ServiceHelper;

public class SteamImportServiceHelper extends ServiceHelper<SteamImportService> {

	public SteamImportServiceHelper(Context context) {
		super(context);
	}

	public boolean isBusy() {
		return this.getService() != null && this.getService().isBusy();
	}

}
